/*
 * Shows prefectures as groups, with train lines or stations as children, read from a content
 * provider through a CursorLoader, and reports the chosen line or station to the host. When
 * AppSettings.isDayElapsedSince returns true for the update key and the network is up, an ApiTask
 * with a TrainLineParser runs first and its onResult starts the loader; otherwise the loader reads
 * the stored rows. Each newly created loader, on its first result, selects the line or station
 * named in the host intent. The host must implement OnTrainLineSelectedListener and must be a
 * DestinationActivity, because onCreate and onCreateView cast it.
 */
package net.brisavik.android.ui.fragment;

import app.widget.ExpandableListFragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.TrainLineExpandableAdapter;
import app.database.PrefectureLookup;
import app.database2.TrainLineUris;
import app.dialog.FinishableDialog;
import app.listener.JwsTask;
import app.net.NetworkUtils;
import app.search.AppSettings;
import app.xml.ApiTask;
import app.xml.TrainLineParser;

import java.util.LinkedHashMap;

import net.brisavik.android.R;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.KeyboardHelper;
import net.brisavik.android.analytics.Page;

public final class TrainLineExpandableListFragment extends ExpandableListFragment implements LoaderManager.LoaderCallbacks<Cursor>, JwsTask.ResultCallback<TrainLineParser> {

    public interface OnTrainLineSelectedListener {
        void onTrainStationSelected(String prefectureCode, String prefectureName, String trainStationCode, String trainStationName, int lat, int lon);
        void onTrainLineSelected(String prefectureCode, String prefectureName, String trainLineCode, String trainLineName);
    }

    public OnTrainLineSelectedListener listener;
    /**
     * Created in onActivityCreated and released in onDestroyView; the loader callbacks use it in
     * between.
     */
    public TrainLineExpandableAdapter adapter4;
    /**
     * Set whenever a loader is created and cleared after its first result, so intent selection
     * runs once per loader, not on every cursor update.
     */
    public boolean needsIntentSelection;
    public ApiTask<TrainLineParser> loadTask;
    public Page page;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        needsIntentSelection = true;
        return new CursorLoader(getActivity(), TrainLineUris.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter4.changeCursor(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter4 = new TrainLineExpandableAdapter(getActivity());
        setListAdapter(adapter4);
        // The list stays hidden until onLoadFinished shows it.
        setListShownAnimated(false);

        if (AppSettings.isDayElapsedSince(getActivity().getApplicationContext(), "net.brisavik.android.train_line_update")) {
            // ignoreError is true, so an automatic refresh while offline shows no dialog.
            loadTrainLines(true);
        } else {
            startLoader();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnTrainLineSelectedListener) context;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with a message naming the host.
            throw new ClassCastException(context.toString() + " must implement OnTrainLineSelectedListener");
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        KeyboardHelper.hideKeyboard(getActivity());
        Cursor groupCursor = adapter4.getGroup(groupPosition);
        Cursor childCursor = adapter4.getChild(groupPosition, childPosition);

        // A child row with a train_station_kana_name column is treated as a station and reported
        // with the prefecture name looked up from its prefecture_code and coordinates from x and
        // y; other rows are reported as lines.
        if (childCursor.getColumnIndex("train_station_kana_name") != -1) {
            PrefectureLookup lookup = new PrefectureLookup(getContext());
            String prefectureName = lookup.getNameByCode(childCursor.getString(
                        childCursor.getColumnIndexOrThrow("prefecture_code")));
            // Group columns 1 and 2 are read by position as prefecture code and name, so the group
            // cursor's column order matters.
            listener.onTrainStationSelected(groupCursor.getString(1),
                    prefectureName,
                    childCursor.getString(childCursor.getColumnIndexOrThrow("train_station_code")),
                    childCursor.getString(childCursor.getColumnIndexOrThrow("train_station_name")),
                    childCursor.getInt(childCursor.getColumnIndexOrThrow("x")),
                    childCursor.getInt(childCursor.getColumnIndexOrThrow("y")));
            return true;
        }

        listener.onTrainLineSelected(groupCursor.getString(1),
                groupCursor.getString(2),
                childCursor.getString(childCursor.getColumnIndexOrThrow("train_line_code")),
                childCursor.getString(childCursor.getColumnIndexOrThrow("train_line_name")));
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // page comes from the activity on first creation and from saved state after recreation;
        // onSaveInstanceState stores it only when non-null, so it can be null here.
        if (savedInstanceState == null) {
            DestinationActivity activity = (DestinationActivity) getActivity();
            page = activity.getTrainLineTabPage();
        } else {
            page = savedInstanceState.getParcelable("page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DestinationActivity context = (DestinationActivity) getActivity();
        FrameLayout root = new FrameLayout(context);

        //
        // Progress container
        //

        LinearLayout pframe = new LinearLayout(context);
        pframe.setId(16711682);
        pframe.setOrientation(LinearLayout.VERTICAL);
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        pframe.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(pframe, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        View lframe = (RelativeLayout) inflater.inflate(R.layout.list_daychoice_cells, container, false);
        lframe.setId(16711683);

        // The inflated layout must hold an ExpandableListView with id android.R.id.list; its
        // default group indicator is turned off.
        ExpandableListView lv = (ExpandableListView) lframe.findViewById(android.R.id.list);
        lv.setDrawSelectorOnTop(false);
        lv.setGroupIndicator(null);

        root.addView(lframe, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

        root.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return root;
    }

    @Override
    public void onDestroyView() {
        // Any pending network load is cancelled before the adapter is released.
        cancelLoadTask();
        adapter4.release();
        super.onDestroyView();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        KeyboardHelper.hideKeyboard(getActivity());
        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (page != null) {
            outState.putParcelable("page", page);
        }
    }

    public final void cancelLoadTask() {
        // Does nothing when there is no task or it is already cancelled; cancel(true) may
        // interrupt the running thread.
        if (null != loadTask) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
        }
    }

    public final void startLoader() {
        // initLoader reuses loader 0 if it exists, so a repeat call does not create a new loader
        // and does not set needsIntentSelection again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResult(TrainLineParser result) {
        // Called when the ApiTask finishes; the loader then reads whatever the provider holds.
        startLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter4.changeCursor(data);
        if (needsIntentSelection) {
            Intent intent = getActivity().getIntent();
            // The line code is used when present, otherwise the station code, and either is
            // matched as a child under train_prefecture_code.
            if (!TextUtils.isEmpty(intent.getStringExtra("train_line_code"))
                    || !TextUtils.isEmpty(intent.getStringExtra("train_station_code"))) {
                String tpc = intent.getStringExtra("train_prefecture_code");
                String lc = intent.getStringExtra("train_line_code");
                if (TextUtils.isEmpty(lc)) {
                    lc = intent.getStringExtra("train_station_code");
                }
                selectItem(tpc, lc);
            }
            needsIntentSelection = false;
        }

        if (this.isResumed()) {
            setListShownAnimated(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    public final void selectItem(String trainPrefectureCode, String trainLineCode) {
        // Empty inputs or an unknown prefecture leave the list as it is; example: prefecture at
        // group 3 with no matching code selects group 3 only, while a match at child 5 expands
        // group 3 and selects child 5.
        if (TextUtils.isEmpty(trainPrefectureCode) || TextUtils.isEmpty(trainLineCode)) {
            return;
        }
        int gi = adapter4.findGroupPosition(trainPrefectureCode);
        if (gi == -1) {
            return;
        }
        int ci = adapter4.findChildPosition(gi, trainLineCode);
        if (ci == -1) {
            setSelectedGroup(gi);
        } else {
            expandGroup(gi);
            setSelectedChild(gi, ci, false);
        }
    }


    public final void loadTrainLines(boolean ignoreError) {
        cancelLoadTask();
        // Offline, the loader shows what the provider already holds, and the finishable dialog
        // appears only when errors are not ignored.
        if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
            startLoader();
            if (!ignoreError) {
                FinishableDialog dialog = FinishableDialog.newInstance();
                dialog.show(getFragmentManager(), null);
            }
        } else {
            loadTask = new ApiTask<TrainLineParser>(getActivity(), new TrainLineParser(getActivity().getApplicationContext()));
            loadTask.setCallback(this);
            // Runs on the thread-pool executor with an empty parameter array; the parser was given
            // to the task when it was constructed.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[0]);
        }
    }

}
