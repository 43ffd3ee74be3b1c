/*
 * Lists the large areas of one prefecture and reports the one the user taps. The prefecture code
 * comes from the fragment arguments, and the loader built by AreaLookup uses it as its only
 * selection argument. Once a cursor arrives, the list scrolls to the area code given in the host
 * activity's intent. A tap sends the row's code, name and detail to the host's
 * ForeignProgressListener. Loading starts only when the host is a ForeignDestinationActivity.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import net.brisavik.android.R;
import net.brisavik.android.activity.ForeignDestinationActivity;
import net.brisavik.android.adapter.ForeignLargeAreaAdapter;
import net.brisavik.android.db.AreaLookup;

public final class ForeignLargeAreaListFragment extends ListFragment
    implements androidx.loader.app.LoaderManager.LoaderCallbacks
{

    public ForeignLargeAreaListFragment()
    {
    }

    private void startLoading()
    {
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * The preselected code is read from the intent again each time a cursor arrives. An empty
     * code, or one the adapter cannot find (-1), leaves the scroll position alone.
     */
    private void selectInitialArea()
    {
        largeAreaCode = getActivity().getIntent().getStringExtra("foreign_large_area_code");
        if(!TextUtils.isEmpty(largeAreaCode))
        {
            int position = adapter.findPosition(largeAreaCode);
            if(position != -1)
                setSelection(position);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        String selectionArgs[] = new String[1];
        selectionArgs[0] = prefectureCode;
        return areaLookup.createLoader(selectionArgs);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        showCursor(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        adapter.changeCursor(null);
    }

    public void showCursor(Loader<Cursor> loader, Cursor cursor)
    {
        // changeCursor closes the previous cursor, and the selection is applied only after the new
        // rows are in the adapter.
        adapter.changeCursor(cursor);
        selectInitialArea();
        if(isResumed())
            setListShown(true);
        else
            setListShownNoAnimation(true);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // With any other host, no adapter is set and no load starts.
        if(getActivity() instanceof ForeignDestinationActivity)
        {
            ForeignDestinationActivity foreignDestinationActivity = (ForeignDestinationActivity)getActivity();
            // The host's empty view is shown before the load begins.
            foreignDestinationActivity.setEmptyViewVisible(Boolean.valueOf(true));
            adapter = new ForeignLargeAreaAdapter(foreignDestinationActivity);
            setListAdapter(adapter);
            setListShown(false);
            startLoading();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            areaListener = (ForeignProgressListener)activity;
            // The prefecture code is read inside the try block, but the catch only rewrites the
            // message of a failed listener cast.
            prefectureCode = getArguments().getString("key_prefecture_code");
        }
        catch(ClassCastException classCastException)
        {
            throw new ClassCastException((new StringBuilder()).append(activity.toString()).append(" must implement OnAreaSelectedListener").toString());
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setRetainInstance(true);
        ForeignDestinationActivity foreignDestinationActivity = (ForeignDestinationActivity)getActivity();
        // onAttach has already run, so getActivity() returns the host here.
        areaLookup = new AreaLookup(foreignDestinationActivity);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.fragment_simple_list_content, viewGroup, false);
        // ids that ListFragment looks up for its progress and list containers
        ProgressBar progressBar = (ProgressBar)view.findViewById(android.R.id.progress);
        LinearLayout progressContainer = (LinearLayout)progressBar.getParent();
        progressContainer.setId(16711682);
        ListView listview = (ListView)view.findViewById(android.R.id.list);
        // Rows do not take focus, so taps reach onListItemClick.
        listview.setItemsCanFocus(false);
        FrameLayout listContainer = (FrameLayout)listview.getParent();
        listContainer.setId(16711683);
        return view;
    }

    @Override
    public void onListItemClick(ListView listview, View view, int i, long l)
    {
        Cursor cursor = (Cursor)listview.getItemAtPosition(i);
        // Columns 1 to 3 of the area cursor are passed on as the code, the name and the detail.
        String areaCode = cursor.getString(1);
        String areaName = cursor.getString(2);
        String areaDetail = cursor.getString(3);
        areaListener.onPrefectureSelected(areaCode, areaName, areaDetail);
    }

    private ForeignLargeAreaAdapter adapter;
    private AreaLookup areaLookup;
    ForeignProgressListener areaListener;
    private String largeAreaCode;
    private String prefectureCode;
}
