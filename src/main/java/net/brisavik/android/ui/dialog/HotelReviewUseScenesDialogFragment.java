/*
 * Shows a single-choice list of use scenes loaded through a CursorLoader and reports the tapped
 * row's code to the hosting activity. newInstance stores the current code in the arguments and
 * onAttach reads it into useSceneCode. When the loader delivers rows, onLoadFinished gives them to
 * the adapter and restoreSelection checks the matching row. Because the fragment is retained,
 * onCreateDialog reassigns adapter and listView for each new dialog.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import net.brisavik.android.R;
import net.brisavik.android.adapter.UseSceneCursorAdapter;
import app.database.UseSceneDataSource;
import app.database2.UseSceneTable;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class HotelReviewUseScenesDialogFragment extends BetterDialogFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface OnUseSceneSelectListener {
        /**
         * Receives the column-1 value of the tapped row.
         */
        public void onUseSceneSelected(String usSceneCode);
    }

    private UseSceneCursorAdapter adapter;
    private String useSceneCode;
    private ListView listView;

    public static HotelReviewUseScenesDialogFragment newInstance(String useSceneCode) {
        HotelReviewUseScenesDialogFragment f =
                new HotelReviewUseScenesDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_use_scene_code", useSceneCode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        useSceneCode = getArguments().getString("key_use_scene_code");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.hotel_review_use_scenes, null);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                // The hosting activity must implement OnUseSceneSelectListener, or this cast
                // throws ClassCastException.
                OnUseSceneSelectListener listener = (OnUseSceneSelectListener) getActivity();
                if (listener != null) {
                    // Column 1 is compared in restoreSelection too, so both places depend on the
                    // column order of UseSceneDataSource.PROJECTION.
                    listener.onUseSceneSelected(c.getString(1));
                }
                // The dialog closes even when no listener is attached.
                dismiss();
            }
        });

        // The adapter starts with no cursor, and rows appear only after onLoadFinished swaps one
        // in.
        adapter = new UseSceneCursorAdapter(getActivity(), null);
        listView.setAdapter(adapter);

        // initLoader reuses an existing loader with id 0 and redelivers its data if it is already
        // loaded, which also reruns restoreSelection.
        getLoaderManager().initLoader(0, null, this);

        AlertDialog ad = AlertDialogFactory.createBuilder(getActivity())
                .setTitle("\u5229\u7528\u30b7\u30fc\u30f3\u3092\u9078\u629e")
                .setView(view)
                .create();
        ad.setCancelable(true);
        // Back and outside taps close the list without calling the listener.
        ad.setCanceledOnTouchOutside(true);
        return ad;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), UseSceneTable.CONTENT_URI,
                UseSceneDataSource.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the previous cursor, which stays owned by the loader.
        adapter.swapCursor(data);
        restoreSelection();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes its cursor.
        adapter.swapCursor(null);
    }

    private void restoreSelection() {
        // When no code was passed in, no row is checked.
        if (TextUtils.isEmpty(useSceneCode)) {
            return;
        }

        Cursor c = adapter.getCursor();

        int position = 0;
        // Walks the rows until moveToPosition fails past the end. Example: with column-1 values
        // "a", "b", "c" and useSceneCode "b", row 0 is unchecked, row 1 is checked and the loop
        // stops, leaving row 2 unchanged. With no match, every row is unchecked.
        while (c.moveToPosition(position)) {
            boolean checked =
                    TextUtils.equals(c.getString(1), useSceneCode);
            // List positions count header views, so the cursor position is shifted by that number.
            listView.setItemChecked(position + listView.getHeaderViewsCount(), checked);

            if (checked) {
                break;
            }
            ++position;
        }
    }
}
