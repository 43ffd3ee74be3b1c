/*
 * Shows a multiple-choice list of hotel features loaded from a content provider through a
 * CursorLoader. Two header rows sit above the feature rows. Each row's "jws_name" column (index 5
 * in the projection) maps it to one field of a ForeignHotelCondition. When a cursor arrives, the
 * check marks are set from the condition that the host activity supplies. saveCheckedToCondition
 * writes the check marks back into a condition the caller passes in. Clicks clear the list or
 * limit how many features can be checked at once.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.adapter.OtherFeatureCursorAdapter;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignOtherConditionGetters;
import app.database2.DpProviderContract;

public final class ForeignHotelFeatureListFragment extends ListFragment
    implements androidx.loader.app.LoaderManager.LoaderCallbacks
{

    public ForeignHotelFeatureListFragment()
    {
    }

    /**
     * Walks the cursor rows in order. List positions include the header rows, so each cursor index
     * is shifted by the header count before its check mark is set. A field that is null or empty
     * leaves its row unchecked, and a name matching no field is always unchecked.
     */
    private void syncCheckedFromCondition()
    {
        ForeignHotelCondition foreignHotelCondition = conditionGetter.getHotelCondition();
        ListView listview = getListView();
        Cursor cursor = adapter.getCursor();
        for(int i = 0; cursor.moveToPosition(i); i++)
        {
            String jwsName = cursor.getString(5);
            boolean unchecked;
            if("pool".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.pool);
            else
            if("careFitnessCenter".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.fitness);
            else
            if("restaurant".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.restaurant);
            else
            if("kids_act".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.kidsAct);
            else
            if("free_b".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.freeBreakfast);
            else
            if("meeting".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.meeting);
            else
            if("pet".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.pet);
            else
            if("w_chair".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.wheelchair);
            else
            if("kitchen".equalsIgnoreCase(jwsName))
                unchecked = TextUtils.isEmpty(foreignHotelCondition.kitchen);
            else
                unchecked = true;
            listview.setItemChecked(listview.getHeaderViewsCount() + i, !unchecked);
        }

    }

    /**
     * Clears every position, header rows included.
     */
    private static void uncheckAll(ListView listview)
    {
        int count = listview.getCount();
        for(int i = 0; i < count; i++)
            listview.setItemChecked(i, false);

    }

    // at most three features may be checked at once
    private boolean canCheckMore()
    {
        // Only data rows between the headers and footers are counted. The loop stops as soon as
        // the count passes three, so three checked rows plus a newly checked one gives 4 and
        // returns false.
        ListView listview = getListView();
        int end = listview.getCount() - listview.getFooterViewsCount();
        int checkedCount = 0;
        for(int position = listview.getHeaderViewsCount(); position < end; position++)
        {
            if(listview.isItemChecked(position))
                checkedCount++;
            if(checkedCount > 3)
                return false;
        }

        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        // A single selection argument fills the "category = ?" placeholder. Rows come back ordered
        // by type, descending.
        ArrayList selectionArgs = new ArrayList();
        selectionArgs.add("\u3053\u3060\u308f\u308a\u6761\u4ef6");
        return new CursorLoader(getActivity(), DpProviderContract.CONTENT_URI, projection, "category = ?", (String[])selectionArgs.toArray(new String[selectionArgs.size()]), "type DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        showCursor(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // The adapter drops its cursor when the loader resets, so it no longer reads from a cursor
        // the loader is releasing.
        adapter.swapCursor(null);
    }

    /**
     * The cursor must be swapped in first, because syncCheckedFromCondition reads it back from the
     * adapter. The list fades in only when the fragment is resumed, and otherwise it appears
     * without animation.
     */
    public void showCursor(Loader<Cursor> loader, Cursor cursor)
    {
        adapter.swapCursor(cursor);
        syncCheckedFromCondition();
        if(isResumed())
            setListShown(true);
        else
            setListShownNoAnimation(true);
    }

    /**
     * Writes "1" for each checked feature row and null for each unchecked one. A name matching no
     * field changes nothing, and fields whose rows are not in the list keep their values.
     */
    public void saveCheckedToCondition(ForeignHotelCondition foreignHotelCondition)
    {
        ListView listview = getListView();
        int end = listview.getCount() - listview.getFooterViewsCount();
        for(int position = listview.getHeaderViewsCount(); position < end; position++)
        {
            // Each data position yields the adapter's cursor moved to that row.
            String jwsName = ((Cursor)listview.getItemAtPosition(position)).getString(5);
            String value;
            if(listview.isItemChecked(position))
                value = "1";
            else
                value = null;
            if("pool".equalsIgnoreCase(jwsName))
                foreignHotelCondition.pool = value;
            else
            if("careFitnessCenter".equalsIgnoreCase(jwsName))
                foreignHotelCondition.fitness = value;
            else
            if("restaurant".equalsIgnoreCase(jwsName))
                foreignHotelCondition.restaurant = value;
            else
            if("kids_act".equalsIgnoreCase(jwsName))
                foreignHotelCondition.kidsAct = value;
            else
            if("free_b".equalsIgnoreCase(jwsName))
                foreignHotelCondition.freeBreakfast = value;
            else
            if("meeting".equalsIgnoreCase(jwsName))
                foreignHotelCondition.meeting = value;
            else
            if("pet".equalsIgnoreCase(jwsName))
                foreignHotelCondition.pet = value;
            else
            if("w_chair".equalsIgnoreCase(jwsName))
                foreignHotelCondition.wheelchair = value;
            else
            if("kitchen".equalsIgnoreCase(jwsName))
                foreignHotelCondition.kitchen = value;
        }

    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // The adapter starts with no cursor, and the list stays hidden until onLoadFinished
        // delivers data through showCursor.
        adapter = new OtherFeatureCursorAdapter(getActivity(), null);
        setListAdapter(adapter);
        setListShown(false);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host activity supplies the hotel condition that is read on every load. It must
            // implement ForeignOtherConditionGetters.
            conditionGetter = (ForeignOtherConditionGetters)activity;
        }
        catch(ClassCastException classCastException)
        {
            throw new ClassCastException((new StringBuilder()).append(activity.toString()).append(" must implement ForeignOtherConditionGetters").toString());
        }
        getActivity().getIntent();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Both header rows are inflated from the same layout, and only their text and, for the
        // second, its colour differ.
        selectAllHeader = (TextView)layoutInflater.inflate(2130903298, null);
        selectAllHeader.setText(2131165538);
        clearHeader = (TextView)layoutInflater.inflate(2130903298, null);
        clearHeader.setText(2131165558);
        clearHeader.setTextColor(getResources().getColor(2131361934));
        ListView listview = (ListView)view.findViewById(android.R.id.list);
        // Multiple choice: several features can be checked at once.
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Headers are added here, before onActivityCreated sets the adapter. Older platform
        // versions of ListView require header views to be added before an adapter is set. The
        // first header sits at position 0 and the second at position 1.
        listview.addHeaderView(selectAllHeader);
        listview.addHeaderView(clearHeader);
        return view;
    }

    @Override
    public void onListItemClick(ListView listview, View view, int position, long l)
    {
        // Tapping the first header clears every check mark. For any other row, a click that pushes
        // the checked count past the limit is undone by unchecking that row.
        if(view.equals(selectAllHeader))
            uncheckAll(listview);
        else
        if(!canCheckMore())
            listview.setItemChecked(position, false);
    }

    /**
     * The column order matters: index 5 is "jws_name", which both sync methods read.
     */
    private static final String projection[] = {
        "_id", "type", "category", "text1", "text2", "jws_name", "jws_value"
    };
    private OtherFeatureCursorAdapter adapter;
    private TextView clearHeader;
    private ForeignOtherConditionGetters conditionGetter;
    private TextView selectAllHeader;

}
