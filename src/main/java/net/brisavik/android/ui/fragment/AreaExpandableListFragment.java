/*
 * Shows groups keyed by prefecture or major-city codes, each with large areas as children, in an
 * expandable list fed by a CursorLoader. It reports single picks, confirmed multi-selections and
 * current-location requests to the host activity through OnAreaSelectedListener. onAttach decides
 * whether area-list mode (multi-select header and footer, confirm button, map/list switch) is on,
 * and onCreateView builds the views for that mode. onActivityCreated then creates the adapter and
 * either refreshes area data over the network or starts the loader. Each load finishes in
 * onLoadFinished, which restores any preselection carried in the launching Intent and scrolls to
 * it after layout. The selectedAreas list is the shared selection state, and the
 * programmaticSelection and groupExpanding flags let expand, touch and scroll handling tell
 * code-driven changes from user gestures.
 */
package net.brisavik.android.ui.fragment;

import app.widget.ExpandableListFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.dialog.CancelableDialog;
import app.dialog.FinishableDialog;
import app.dialog.MessageDialog;
import app.dialog.SimpleMessageDialog;

import app.adapter.AreaCursorTreeAdapter;
import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.database2.LargeAreaContract;
import app.listener.JwsTask;
import app.net.NetworkUtils;
import app.search.DialogFactory;
import util.DisplayUtils;
import app.search.LocationFinder;
import app.search.PermissionUtils;
import app.search.AppSettings;
import app.xml.ApiTask;
import app.xml.AreaSearchHandler;

import abtest.AbTestRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.KeyboardHelper;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

public final class AreaExpandableListFragment extends ExpandableListFragment
    implements
        AdapterView.OnItemClickListener,
        JwsTask.ResultCallback<AreaSearchHandler>,
        LoaderManager.LoaderCallbacks<Cursor>,
        LocationFinder.Callback2,
        AreaCursorTreeAdapter.AreaSelectionListener,
        DialogFragmentStateHandler.HandlerSupplier
{
    /**
     * Length of the window after a user expands a group, during which scroll handling pins the
     * expanded group and drag gestures are cancelled; onGroupExpand casts it to an int delay of
     * 700 ms.
     */
    private static final double AUTO_COLLAPSE_DELAY_MS = 700.0;
    /**
     * Number of times a post-layout scroll Runnable may repost itself while the footer still
     * reports height 0: with count checked as count <= 10, it reposts up to 11 times and then
     * scrolls anyway.
     */
    private static final int POSITION_RETRY_MAX = 10;
    /**
     * Stored in permissionRequestCode by requestCurrentLocation; handlePermissionResults ignores
     * any result unless this code was the last one set.
     */
    private static final int PERMISSION_REQUEST_FOR_LOCATION = 100;
    private static final String KEY_PAGE = "page";
    /**
     * Single loader id shared by initLoader and restartLoader, so a restart replaces the same
     * loader instead of adding a second one.
     */
    private static final int LOADER_LARGE_AREA = 0;
    /**
     * Fixed view ids given to the progress frame and to the inflated list layout that onCreateView
     * places in the root FrameLayout.
     */
    private static final int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
    private static final int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;

    /**
     * Returned by createHandler and added as a lifecycle observer in onCreate; every dialog this
     * fragment shows goes through it.
     */
    @NonNull
    public final DialogFragmentStateHandler dialogStateHandler;

    public Context appContext;
    /**
     * The host context cast in onAttach; onAttach throws a ClassCastException if the host does not
     * implement this interface, so it is set once the fragment is attached.
     */
    public OnAreaSelectedListener areaSelectedListener;
    public LargeAreaDataSource largeAreaSource;
    public PrefectureLookup prefectureNameLookup;
    /**
     * Also the host context; called from onLoadFinished after every load while area-list mode is
     * on.
     */
    public OnAreaLoadCompleteListener loadCompleteListener;

    /**
     * Only inflated when a LocationManager exists and the page is not FLUTTER_TOP, so it can stay
     * null; code that touches it either checks for null or passes it where null is tolerated.
     */
    public View currentLocationHeader;
    public View mapHeaderView;
    /**
     * List header that holds the multi-select switch, toggle and description. Its twin,
     * multiSelectFooterView, is a fixed view in the layout that scroll handling shows once the
     * list has scrolled away from the top.
     */
    public View multiSelectHeaderView;

    public View multiSelectFooterView;

    /**
     * Only looked up in the dual layouts, so every use is guarded by isMapModeAvailable.
     */
    public View mapModeFooter;

    public TextView currentLocationText;
    /**
     * Only present in the dual layouts. When it is set, its height is added to the scroll offset,
     * and the scroll Runnables add 1 to the index they pass for the target child.
     */
    public View scrollHeaderView;

    public AreaCursorTreeAdapter expandableAdapter;

    public View bottomLayout;
    public Switch headerSwitch;
    public Switch footerSwitch;
    public ToggleButton headerToggle;
    public ToggleButton footerToggle;
    public View bottomSpacer;
    public Button confirmButton;
    /**
     * One listener shared by the header and footer switches and toggles, so flipping any of them
     * changes multipleSelectEnabled and resets the selection; setSwitchesChecked detaches it while
     * it syncs all four.
     */
    public CompoundButton.OnCheckedChangeListener switchCheckListener;
    public ApiTask<AreaSearchHandler> areaLoadTask;
    /**
     * Capped at maxSelectionCount by addSelectedArea. restoreSelectionFromIntent can replace the
     * whole list with the one carried in the Intent.
     */
    public ArrayList<AreaItem> selectedAreas;
    /**
     * Set to 3 in onAttach; it is the cap checked in addSelectedArea and the number shown in the
     * description text and the limit dialog.
     */
    public int maxSelectionCount;
    public ImageView arrowIcon;
    /**
     * Position of the group the user just expanded, or -1 once the expand window has closed.
     */
    public int expandedGroup;
    public boolean groupExpanding;
    public boolean multipleSelectEnabled;
    public boolean areaListEnabled;
    /**
     * Set while code expands or selects rows so that onGroupExpand does not open the user expand
     * window; each selection path resets it when done or when it bails out.
     */
    public boolean programmaticSelection;
    public LocationFinder locationHelper;
    /**
     * Set by the reset methods so the next onLoadFinished skips restoring the Intent selection and
     * shows the list without animation; onLoadFinished clears it again.
     */
    public boolean suppressLoaderReload;
    public Page page;
    public final ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * While true, the denial callbacks in handlePermissionResults return without showing anything.
     */
    public boolean permissionDenied;
    public int permissionRequestCode;
    /**
     * Set each time onCreateLoader runs and cleared after the first restore, so the Intent
     * preselection is applied once per loader creation.
     */
    public boolean needsIntentLoad;
    public ExpandableListView expandableListView;
    /**
     * Derived in onCreateView from the stored segment ("map" means true) and changed later by the
     * view-mode radio group.
     */
    public boolean mapMode;
    public String viewMode;
    /**
     * From the Intent; the part before the first ':' is the group code selected when a map-mode
     * load finishes.
     */
    public String selectMapInfo;
    @AbTestAnnotation(targetVersion = "SMJALAN_21556")
    public String abTestVariant;
    public RadioGroup viewModeGroup;
    public RadioGroup.OnCheckedChangeListener viewModeListener;

    /**
     * The permission launcher is registered here because the Activity Result API requires
     * registration before the fragment is created; its results come back through
     * handlePermissionResult.
     */
    public AreaExpandableListFragment(){
        dialogStateHandler = new DialogFragmentStateHandler(this);
        selectedAreas = new ArrayList<>();
        expandedGroup = -1;
        multipleSelectEnabled = false;
        suppressLoaderReload = false;
        permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            this::handlePermissionResult
        );
    }

    /**
     * Converts the result map into two parallel arrays, so index i of each array describes the
     * same permission as long as the map's keys and values iterate in matching order.
     */
    private void handlePermissionResult(@NonNull Map<String, Boolean> permissionResults) {
        final String[] permissions = permissionResults.keySet().toArray(new String[0]);
        final Boolean[] results = permissionResults.values().toArray(new Boolean[0]);
        handlePermissionResults(permissions, results);
    }

    /**
     * Handler for the confirm button. It stores the multi-select choice, forces the stored segment
     * back to "list" when map mode is available, and sorts the selection so major cities come
     * first before handing it to the host with a null unselected key.
     */
    private void confirmMultipleSelection(View v) {
        if (areaSelectedListener == null) {
            return;
        }
        Context applicationContext = getActivity().getApplicationContext();
        AppSettings.setMultipleSelectSegment(applicationContext, multipleSelectEnabled);
        if (isMapModeAvailable()) {
            AppSettings.setAreaSelectSegment(applicationContext, "list");
        }
        Collections.sort(selectedAreas, new AreaExpandableListFragment.AreaItemMajorCityBasedComparator());
        areaSelectedListener.onMultipleLargeAreaSelected(selectedAreas, null);

    }

    /**
     * While a user expand window is open, a drag is rewritten to ACTION_CANCEL, fed to the view
     * and consumed, so the user cannot scroll against the pinning done in onScroll; all other
     * events return false and reach the list normally.
     */
    private boolean interceptTouchWhileExpanding(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE && groupExpanding) {
            event.setAction(MotionEvent.ACTION_CANCEL);
            view.onTouchEvent(event);
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter takes the new cursor first, because the restore and group lookups below
        // query it by position.
        expandableAdapter.changeCursor(data);

        // Applies the Intent preselection only on the first delivery after a fresh onCreateLoader,
        // and never on a delivery that follows a reset.
        if (!suppressLoaderReload && needsIntentLoad) {
            restoreSelectionFromIntent();
            needsIntentLoad = false;
        }

        // A normal load is revealed with animation once resumed. A load that follows a reset, or
        // arrives before resume, is shown without animation, and the suppress flag is cleared so
        // the next load behaves normally.
        if (isResumed() && !suppressLoaderReload) {
            setListShownAnimated(true);
        } else {
            setListShownNoAnimation(true);
            suppressLoaderReload = false;
        }

        // Selects the group named by the prefix of selectMapInfo; for example "p1:rest" splits to
        // "p1", whose group is found and selected.
        if (isMapModeAvailable() && mapMode && !TextUtils.isEmpty(selectMapInfo)) {
            setSelectedGroup(expandableAdapter.findGroupPosition(selectMapInfo.split(":")[0]));
        }

        // The touch and scroll listeners are installed again on every load, and each call replaces
        // the listener set by the previous one.
        if (isAreaListEnabled()) {
            loadCompleteListener.onAreaLoadComplete();
            final ExpandableListView lv = getExpandableListView();
            lv.setOnTouchListener((v, event) -> interceptTouchWhileExpanding(v, event));

            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only in list mode. If the first visible child is not the current-location
                    // header, the top of the list has scrolled away, so the fixed footer and arrow
                    // are shown and the map footer hidden; with the header on top, this is
                    // reversed. When that header is null, the first branch always applies.
                    if ((isMapModeAvailable() && mapMode) == false) {
                        if (lv.getChildAt(0) != currentLocationHeader) {
                            multiSelectFooterView.setVisibility(View.VISIBLE);
                            arrowIcon.setVisibility(View.VISIBLE);
                            if (isMapModeAvailable()) mapModeFooter.setVisibility(View.GONE);

                        } else {
                            multiSelectFooterView.setVisibility(View.GONE);
                            arrowIcon.setVisibility(View.GONE);
                            if (isMapModeAvailable()) mapModeFooter.setVisibility(View.VISIBLE);
                        }

                        int groupPosition = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(expandedGroup));
                        // Pins the expanded group when it is within about two rows of the top and
                        // the expand window is still open; the pinning is posted so it runs after
                        // the current scroll pass.
                        if (groupPosition - 1 <= firstVisibleItem + 1 && groupExpanding) {
                            final Handler handler = new Handler();
                            handler.post(new Runnable() {
                                int count = 0;
                                @Override
                                public void run() {
                                    // The group's top is placed below the overlays by using the
                                    // footer height plus the scroll header height as the offset,
                                    // for example 120 + 80 = 200 px. headerOffset adds 1 to the
                                    // flat position when the scroll header exists.
                                    int offset = 0;
                                    int headerOffset = 0;
                                    if (multiSelectFooterView != null) {
                                        offset += multiSelectFooterView.getHeight();
                                    }
                                    if (scrollHeaderView != null) {
                                        offset += scrollHeaderView.getHeight();
                                        headerOffset = 1;
                                    }

                                    ExpandableListView listView = getExpandableListView();
                                    // A footer height of 0 means layout has not happened yet, so
                                    // the Runnable reposts itself up to 11 times before scrolling
                                    // with whatever height it has.
                                    if (multiSelectFooterView != null && multiSelectFooterView.getHeight() == 0) {
                                        if (count <= 10) {
                                            // 高さが決まるまで再試行する
                                            count++;
                                            handler.post(this);
                                            return;
                                        }
                                    }
                                    int pos = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(expandedGroup));
                                    if (multiSelectFooterView != null) {
                                        listView.setSelectionFromTop(pos + headerOffset, offset);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only on the location request code. It resets permissionDenied, then lets
     * PermissionUtils sort the results into granted, denied or permanently denied, each handled by
     * one of the callbacks below.
     */
    public final void handlePermissionResults(
        @NonNull String[] permissions,
        @NonNull Boolean[] results
    ) {
        if(permissionRequestCode == PERMISSION_REQUEST_FOR_LOCATION) {
            permissionDenied = false;
            PermissionUtils.notifyResultsFragment(AreaExpandableListFragment.this, permissions, results,
                new PermissionUtils.PermissionResultCallback() {
                @Override
                public void onPermissionsDenied(@NonNull String[] permissions) {
                    if (permissionDenied) {
                        return;
                    }

                    // A plain denial reuses onTimeout to show the location-failure message, posted
                    // to the next loop turn rather than shown inside the permission callback.
                    new Handler().post(() -> onTimeout());
                }

                @Override
                public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
                    if (permissionDenied) {
                        return;
                    }
                    Context context = getContext();
                    if (context != null) {
                        // On the first permanent denial, the stored flag is cleared and the
                        // ordinary denial message is shown. On later ones, a cancelable dialog
                        // with the denial text is shown instead.
                        if (AppSettings.isFirstLocationPermissionDenied(context)) {
                            AppSettings.setFirstLocationPermissionDenied(context, false);
                            onPermissionsDenied(permissions);
                        } else {
                            new Handler().post(() -> CancelableDialog
                                .newInstance(
                                    getString(R.string.common_gps_permission_message_error_title),
                                    getString(R.string.area_expand_list_gps_permission_denied)
                                )
                                .showWithHandler(createHandler(), null));
                        }
                    }
                }

                @Override
                public void onPermissionsGranted(@NonNull String[] permissions) {
                    // Starts locating as soon as one or more permissions are granted.
                    // permissionDenied becomes true when exactly one permission is reported
                    // granted, which silences the denial callbacks.
                    if (permissions.length >= 1) {
                        new Handler().post(() -> locationHelper.start());
                        permissionDenied = permissions.length == 1;
                    }
                }
            });
        }
    }

    /**
     * Finds the group for the given code and returns at once if it is -1. An empty area code means
     * the first child, and a child that cannot be found, or map mode, means only the group is
     * selected rather than the child.
     */
    public void selectAndScrollToArea(final String majorCityCode, final String largeAreaCode) {
        final int groupPosition = expandableAdapter.findGroupPosition(majorCityCode);
        int childPosition;

        if (groupPosition == -1) {
            return;
        }
        // Raised before expandGroup so that the onGroupExpand it triggers does not treat this as a
        // user expand.
        programmaticSelection = true;
        if(!TextUtils.isEmpty(largeAreaCode)){
            childPosition = expandableAdapter.findChildPosition(groupPosition, largeAreaCode);
        }else{
            childPosition = 0;
        }

        if(childPosition == -1 || (isMapModeAvailable() && mapMode)){
            setSelectedGroup(groupPosition);
        }else{
            expandGroup(groupPosition);
            setSelectedChild(groupPosition, childPosition, false);
        }

        // Layoutが終わった後でリストビューをスクロールさせる
        final Handler handler = new Handler();
        // Scrolls after layout so the footer height is known. The child index passed to
        // getPackedPositionForChild is shifted by headerOffset; for example, child 2 with a scroll
        // header becomes packed child 3, scrolled to 200 px from the top when the footer is 120 px
        // and the header 80 px.
        handler.post(new Runnable() {
            int count = 0;
            public void run() {
                programmaticSelection = false;
                int offset = 0;
                int headerOffset = 0;
                if(multiSelectFooterView != null) {
                    offset += multiSelectFooterView.getHeight();
                }
                if(scrollHeaderView != null){
                    offset += scrollHeaderView.getHeight();
                    headerOffset = 1;
                }

                final ExpandableListView listView = getExpandableListView();
                if(multiSelectFooterView != null){
                    if (multiSelectFooterView.getHeight() == 0) {
                        if (count <= POSITION_RETRY_MAX) {
                            // 高さが決まるまで再試行する
                            count++;
                            handler.post(this);
                            return;
                        }
                    }

                    int pos = listView.getFlatListPosition(
                        ExpandableListView.getPackedPositionForChild(groupPosition, childPosition + headerOffset));
                    listView.setSelectionFromTop(pos, offset);
                }
            }
        });
        // The expand above has already run with the flag raised, so it is lowered here at once;
        // the posted Runnable lowers it again when it runs.
        programmaticSelection = false;
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_21556")
    public void restartLoader(){
        getLoaderManager().restartLoader(LOADER_LARGE_AREA, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every new loader re-arms the one-time Intent restore in onLoadFinished.
        needsIntentLoad = true;
        // In the matching A/B variant, map mode reads CONTENT_URI and list mode reads
        // CONTENT_URI_ALT; every other variant always reads CONTENT_URI.
        if(AbTestRepository.isSmjalan21556(abTestVariant)) {
            return isMapMode() ?
                new CursorLoader(getActivity(), LargeAreaContract.CONTENT_URI, null, null, null, null):
                new CursorLoader(getActivity(), LargeAreaContract.CONTENT_URI_ALT, null, null, null, null);
        }
        return new CursorLoader(getActivity(), LargeAreaContract.CONTENT_URI, null, null, null, null);
    }

    /**
     * エリアを選択する場合のdefaultを選択する処理
     */
    public final void restoreSelectionFromIntent() {
        // Called from onLoadFinished after the cursor is in place. It reads the preselection
        // extras from the host activity's Intent, resolves them to a group and child, and selects,
        // scrolls and records them.
        Intent intent = getActivity().getIntent();

        selectMapInfo = intent.getStringExtra("key_select_map_info");
        String majorCityCode = intent.getStringExtra("major_city_code");
        String selectedPrefCode = intent.getStringExtra("prefecture_code");
        String selectedAreaCode = intent.getStringExtra("large_area_code");
        @SuppressWarnings("unchecked")
        ArrayList<AreaItem> areaItems = (ArrayList<AreaItem>) intent
            .getSerializableExtra("large_area_list");

        // In area-list mode, no list, no prefecture code and no current selection means there is
        // nothing to restore, so the confirm button is disabled. A train line, station or onsen
        // extra also stops the restore, leaving any selection as it is.
        if (isAreaListEnabled()) {
            if ((areaItems == null || areaItems.size() == 0)
                && TextUtils.isEmpty(selectedPrefCode) && selectedAreas.isEmpty()) {
                confirmButton.setEnabled(false);
                return;
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("train_line_code"))
                || !TextUtils.isEmpty(intent.getStringExtra("train_station_code"))
                || !TextUtils.isEmpty(intent.getStringExtra("onsen_area_id"))) {
                // 選択済みであっても、路線・駅、温泉による場合は選択しない
                return;
            }

            programmaticSelection = true;

            // An Intent list replaces the selection. Outside map mode, each item's group is
            // expanded, then the list is sorted so major cities lead, and its first item drives
            // the scroll target below. majorCityCode is cleared so that the first item's code is
            // the one looked up.
            if(areaItems != null){
                selectedAreas = areaItems;
                if(!isMapModeAvailable() || !mapMode){
                    for(AreaItem item : selectedAreas){
                        final int groupPos = expandableAdapter.findGroupPosition(item.prefectureCode);
                        if (groupPos != -1) {
                            expandGroup(groupPos);
                        }
                    }
                }
                Collections.sort(selectedAreas, new AreaExpandableListFragment.AreaItemMajorCityBasedComparator());
                if (!selectedAreas.isEmpty()) {
                    AreaItem item = selectedAreas.get(0);
                    selectedPrefCode = item.prefectureCode;
                    selectedAreaCode = item.largeAreaCode;
                    majorCityCode = null;
                }
            }
        }else{
            // エリアリストが適用されない場合は、都道府県コードが空なら何もしない
            if(TextUtils.isEmpty(selectedPrefCode))
                return;
            // 路線・駅、温泉がある場合は何もせずに抜けます
            if (!TextUtils.isEmpty(intent.getStringExtra("train_line_code"))
                || !TextUtils.isEmpty(intent.getStringExtra("train_station_code"))
                || !TextUtils.isEmpty(intent.getStringExtra("onsen_area_id"))) {
                return;
            }
        }

        final int groupPosition;
        // A major-city code takes priority over the prefecture code when choosing the group.
        if(!TextUtils.isEmpty(majorCityCode)){
            groupPosition = expandableAdapter.findGroupPosition(majorCityCode);
        }else{
            groupPosition = expandableAdapter.findGroupPosition(selectedPrefCode);
        }

        if (groupPosition == -1) {
            programmaticSelection = false;
            return;
        }
        int childPosition;
        // Map mode never expands children; it only selects the group and ends the programmatic
        // selection.
        if(isMapModeAvailable() && mapMode) {
            setSelectedGroup(groupPosition);
            programmaticSelection = false;
        }else {
            if (!TextUtils.isEmpty(selectedAreaCode)) {
                childPosition = expandableAdapter.findChildPosition(groupPosition, selectedAreaCode);
            } else {
                childPosition = 0;
            }
            // A missing child ends a single-select restore with nothing selected, while
            // multi-select still selects the group so the restored items stay in view.
            if (childPosition == -1) {
                if (!multipleSelectEnabled) {
                    programmaticSelection = false;
                    return;
                } else {
                    setSelectedGroup(groupPosition);
                }
            } else {
                expandGroup(groupPosition);
                setSelectedChild(groupPosition, childPosition, false);
            }

            // Same post-layout scroll as selectAndScrollToArea, except that the footer height is
            // only counted while the footer is visible.
            if (isAreaListEnabled()) {
                // Layoutが終わった後でリストビューをスクロールさせる
                final Handler handler = new Handler();
                final int finalChildPosition = childPosition;

                handler.post(new Runnable() {
                    int count = 0;

                    public void run() {
                        programmaticSelection = false;
                        int offset = 0;
                        int headerOffset = 0;
                        if (multiSelectFooterView != null && multiSelectFooterView.getVisibility() == View.VISIBLE) {
                            offset += multiSelectFooterView.getHeight();
                        }
                        if (scrollHeaderView != null) {
                            offset += scrollHeaderView.getHeight();
                            headerOffset = 1;
                        }

                        final ExpandableListView listView = getExpandableListView();
                        if (multiSelectFooterView != null) {
                            if (multiSelectFooterView.getHeight() == 0) {
                                if (count <= POSITION_RETRY_MAX) {
                                    // 高さが決まるまで再試行する
                                    count++;
                                    handler.post(this);
                                    return;
                                }
                            }
                            int pos = listView.getFlatListPosition(
                                ExpandableListView.getPackedPositionForChild(groupPosition,
                                    finalChildPosition + headerOffset));
                            listView.setSelectionFromTop(pos, offset);
                        }
                    }
                });
            }


            // Only when no list came in the Intent and a child was found, the selection is rebuilt
            // as a single item from the cursors. Column 2 of the group cursor holds the name, and
            // the stored code is the major-city code when one was given, otherwise the prefecture
            // code.
            if (isAreaListEnabled() && areaItems == null && childPosition != -1) {
                // 自動選択時のみ
                selectedAreas = new ArrayList<>();
                final Cursor cursorGroup = expandableAdapter.getGroup(groupPosition);
                final Cursor cursorChild = expandableAdapter.getChild(groupPosition, childPosition);
                final String prefName = cursorGroup.getString(2);
                final String categName = cursorChild.getString(cursorChild
                    .getColumnIndex("large_area_name"));

                selectedAreas.add(new AreaItem(TextUtils.isEmpty(majorCityCode) ? selectedPrefCode : majorCityCode,
                    prefName, selectedAreaCode, categName));
            }
        }

        // Syncs the switches and the host with multipleSelectEnabled, then re-applies map or list
        // visibility when map mode is available.
        if (areaListEnabled) {
            notifySelectionChanged();
        }
        if (isMapModeAvailable()) {
            updateModeViews();
        }
    }

    /**
     * Cancels any running fetch first. Offline, it falls back to the existing local data through
     * the loader and shows an error dialog unless silent. Online, it runs an ApiTask on the
     * thread-pool executor so it does not queue behind serial AsyncTasks, and onResult starts the
     * loader when the task reports back.
     */
    public final void fetchAreaList(boolean silent) {
        cancelAreaFetch();
        if (!NetworkUtils.isOnline(getActivity().getApplicationContext())) {
            initLoader();
            if(!silent) FinishableDialog.newInstance().showWithHandler(createHandler(), null);
        } else {
            areaLoadTask = new ApiTask<>(getActivity(), new AreaSearchHandler(getActivity().getApplicationContext()));
            areaLoadTask.setCallback(this);
            areaLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[0]);
        }
    }

    /**
     * Resumes the location helper and marks the request code before the permission check, because
     * handlePermissionResults ignores results whose code does not match. When the check completes,
     * the launcher asks for fine and coarse location, and the result returns through
     * handlePermissionResult.
     */
    public final void requestCurrentLocation(){
        locationHelper.resume();
        permissionRequestCode = PERMISSION_REQUEST_FOR_LOCATION;

        PermissionUtils.notifyRationaleFragment(this,
            new String [] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            }, new PermissionUtils.PermissionRationaleCallback() {
                @Override
                public void onPermissionsCheckComplete(@NonNull String[] permissions) {
                    permissionLauncher.launch(permissions);
                }

                @Override
                public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {
                    // 現状無し
                }
            });
    }

    /**
     * Each tap flips the area in or out of the selection. A 2-character code is tracked as a
     * major-city tap, matching the comparator's rule that major cities have the shorter codes.
     */
    public void toggleMultiSelectArea(final String prefectureCode, final String prefectureName,
                                      final String areaCode, final String areaName){
        if(isAreaSelected(areaCode)){
            removeSelectedArea(areaCode);
        }else{
            addSelectedArea(prefectureCode, prefectureName, areaCode, areaName, false);
        }

        // 都市を選択したら
        if (prefectureCode.length() == 2) {
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.DESTINATION_TAP_MAJOR_CITY);
        }
    }

    /**
     * Removes every entry with the given code, so duplicates cannot survive. The confirm button is
     * disabled when nothing is left, and the adapter redraws its checked state from
     * isAreaSelected.
     */
    public final void removeSelectedArea(final String areaCode){
        Iterator<AreaItem> listIterator = selectedAreas.listIterator();
        while(listIterator.hasNext()){
            if(listIterator.next().largeAreaCode.equals(areaCode)){
                listIterator.remove();
            }
        }
        if (selectedAreas.isEmpty()) {
            confirmButton.setEnabled(false);
        }
        expandableAdapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DialogFragmentStateHandler createHandler() {
        return dialogStateHandler;
    }

    /**
     * Shows or hides the bottom button bar, its spacer, and the spacing and description frames in
     * both the list header and the fixed footer together, so the two copies always match.
     */
    public void setFooterVisibility(boolean visible){
        int vis;
        if(visible){
            vis = View.VISIBLE;
        }else{
            vis = View.GONE;
        }

        bottomLayout.setVisibility(vis);
        bottomSpacer.setVisibility(vis);

        multiSelectHeaderView.findViewById(R.id.spaceHeader1).setVisibility(vis);
        multiSelectFooterView.findViewById(R.id.spaceHeader1).setVisibility(vis);

        multiSelectHeaderView.findViewById(R.id.multiSelectHeaderDescFrame).setVisibility(vis);
        multiSelectFooterView.findViewById(R.id.multiSelectHeaderDescFrame).setVisibility(vis);
    }

    /*
     * Implements LocationFinder.Callback2
     */
    @Override
    public void onLocation(Location l) {
        // Reports the fix to the host with a fixed place label and tracks the success with the
        // location attached.
        areaSelectedListener.onMyLocationSelected(l, "\u73fe\u5728\u5730");
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackLocation(Action.DESTINATION_LARGE_AREA_LIST_ACQUISITION_CURRENT_PRESENT_SUCCESS, l);
    }

    /*
     * Implements LocationFinder.Callback2
     */
    @Override
    public void onTimeout() {
        // Also reached from the permission-denied path, so one message covers both a GPS timeout
        // and a refused permission.
        MessageDialog.newInstanceFromResId(R.string.area_expand_list_gps_start_fail).showWithHandler(createHandler(), null);
    }

    @Override
    public boolean isAreaSelected(final String areaCode){
        for(final AreaItem item : selectedAreas){
            if(areaCode.equals(item.largeAreaCode)) return true;
        }
        return false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so no row reads from a cursor the
        // loader is releasing.
        expandableAdapter.changeCursor(null);
    }

    public final void cancelAreaFetch(){
        // Skips a task that is missing or already cancelled; cancel(true) also interrupts a
        // running background thread.
        if(areaLoadTask != null && !areaLoadTask.isCancelled()) {
            areaLoadTask.cancel(true);
        }
    }

    /**
     * The shared listener is detached while the checked state is set and reattached afterwards;
     * otherwise every setChecked would fire a reset and reload.
     */
    public void setSwitchesChecked(boolean checked){
        headerSwitch.setOnCheckedChangeListener(null);
        footerSwitch.setOnCheckedChangeListener(null);

        headerToggle.setOnCheckedChangeListener(null);
        footerToggle.setOnCheckedChangeListener(null);

        headerSwitch.setChecked(checked);
        footerSwitch.setChecked(checked);

        headerToggle.setChecked(checked);
        footerToggle.setChecked(checked);

        headerSwitch.setOnCheckedChangeListener(switchCheckListener);
        footerSwitch.setOnCheckedChangeListener(switchCheckListener);

        headerToggle.setOnCheckedChangeListener(switchCheckListener);
        footerToggle.setOnCheckedChangeListener(switchCheckListener);
    }

    /**
     * Same detach-and-reattach pattern, so checking a radio button from code does not run the
     * mode-switch reset.
     */
    public final void setViewModeChecked(boolean b) {
        viewModeGroup.setOnCheckedChangeListener(null);
        viewModeGroup.check(b ? R.id.areaModeMap : R.id.areaModeList);
        viewModeGroup.setOnCheckedChangeListener(viewModeListener);
    }

    /*
     * Implements LocationFinder.Callback2
     */
    @Override
    public void onLastLocation(Location l) {
        onLocation(l);
    }

    /**
     * Looks up both display names by code, then adds the area and scrolls to it.
     */
    public void selectLargeArea(String prefectureCode, String largeAreaCode) {
        addSelectedArea(prefectureCode, prefectureNameLookup.getNameByCode(prefectureCode), largeAreaCode,
            largeAreaSource.getLargeAreaName(largeAreaCode), true);
    }

    /**
     * An area that is already selected is ignored. At the cap (for example, a fourth pick with
     * maxSelectionCount 3), a dialog shows the limit and nothing is added; otherwise the area is
     * appended and the confirm button enabled. The adapter is refreshed in every case.
     */
    public final void addSelectedArea(final String prefectureCode, final String prefectureName,
                                 final String areaCode, final String areaName, boolean scrollToLargeArea){
        if(!isAreaSelected(areaCode)){
            if (selectedAreas.size() >= maxSelectionCount) {
                SimpleMessageDialog.newInstanceWithText(
                    appContext.getString(R.string.area_expand_list_select_max, maxSelectionCount))
                    .showWithHandler(createHandler(), null);
            }else{
                selectedAreas.add(new AreaItem(prefectureCode, prefectureName, areaCode, areaName));
                if(!selectedAreas.isEmpty()){
                    confirmButton.setEnabled(true);
                }
            }
        }

        expandableAdapter.notifyDataSetChanged();

        if(scrollToLargeArea){
            selectAndScrollToArea(prefectureCode, areaCode);
        }
    }

    public void clearSelectedAreas() {
        selectedAreas.clear();

        confirmButton.setEnabled(false);

        expandableAdapter.notifyDataSetChanged();
    }

    /**
     * Reset for a switch change: it clears the selection, rebuilds the adapter and calls
     * initLoader, which keeps the existing loader and redelivers its cursor. suppressLoaderReload
     * makes that delivery skip the Intent restore and the animation.
     */
    public final void resetSelectionAndInitLoader() {

        groupExpanding = false;
        clearSelectedAreas();
        suppressLoaderReload = true;
        createAdapter();
        initLoader();
        setFooterVisibility(multipleSelectEnabled && !(isMapModeAvailable() && mapMode));
    }

    /**
     * Same reset, but restartLoader makes onCreateLoader run again so a new URI can be chosen for
     * the new mode.
     */
    public final void resetSelectionAndRestartLoader() {
        groupExpanding = false;
        clearSelectedAreas();
        suppressLoaderReload = true;
        createAdapter();
        restartLoader();
        setFooterVisibility(multipleSelectEnabled && !(isMapModeAvailable() && mapMode));
    }

    /**
     * The adapter is chosen in this order: map mode outside an offers flow, built with the
     * Intent's map info; the sightseeing page; multi-select in area-list mode; otherwise the plain
     * adapter. The list is then hidden until onLoadFinished reveals it.
     */
    public void createAdapter() {
        DestinationActivity destinationActivity = (DestinationActivity) getActivity();

        if(!destinationActivity.getIntent().getBooleanExtra("from_offers",false) &&
            isMapModeAvailable() && mapMode) {
            expandableAdapter = new AreaCursorTreeAdapter(getActivity(), destinationActivity.getIntent().getStringExtra("key_select_map_info"), false);
        }else if(Page.SIGHTSEEING.equals(destinationActivity.getCurrentPage())){
            expandableAdapter = new AreaCursorTreeAdapter(getActivity(), destinationActivity.getCurrentPage());
        }else {
            if (isAreaListEnabled() && multipleSelectEnabled) {
                expandableAdapter = new AreaCursorTreeAdapter(getActivity(), true);
            } else {
                expandableAdapter = new AreaCursorTreeAdapter(getActivity());
            }
        }

        setListAdapter(expandableAdapter);
        setListShownAnimated(false);

        if (isAreaListEnabled()) {
            expandableAdapter.setListener(AreaExpandableListFragment.this);

        }
    }

    /**
     * Reuses an existing loader with this id if one is alive, otherwise creates one through
     * onCreateLoader.
     */
    public final void initLoader() {
        getLoaderManager().initLoader(LOADER_LARGE_AREA, null, this);
    }

    /**
     * Map mode hides the mode label, fixed footer, arrow and location text and removes both list
     * headers. Returning to list mode re-adds the headers in the same order as onCreateView
     * (location, then multi-select), with the adapter detached while they are added and reattached
     * afterwards. Either way, the radio group is synced without firing its listener.
     */
    public final void updateModeViews() {
        final int visibility = mapMode ? View.GONE : View.VISIBLE;
        mapHeaderView.setVisibility(visibility);
        multiSelectFooterView.setVisibility(visibility);
        arrowIcon.setVisibility(visibility);
        if (currentLocationText != null) currentLocationText.setVisibility(visibility);
        if(isMapModeAvailable()) mapModeFooter.setVisibility(visibility);
        if (mapMode && expandableListView.getHeaderViewsCount() > 0) {
            expandableListView.removeHeaderView(multiSelectHeaderView);
            expandableListView.removeHeaderView(currentLocationHeader);
        } else if(! mapMode && expandableListView.getHeaderViewsCount() == 0) {
            setListAdapter(null);
            if (currentLocationHeader != null) expandableListView.addHeaderView(currentLocationHeader);
            expandableListView.addHeaderView(multiSelectHeaderView);
            setListAdapter(expandableAdapter);
        }
        setViewModeChecked(mapMode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        if(isAreaListEnabled()) {
            multipleSelectEnabled = getActivity().getIntent().getBooleanExtra("key_multiple_area_select_enable", false);
            setSwitchesChecked(multipleSelectEnabled);
            setFooterVisibility(multipleSelectEnabled && !(isMapModeAvailable() && mapMode));
        }
        if (isMapModeAvailable()) {
            if (TextUtils.isEmpty(viewMode)) {
                setViewModeChecked(false);
                viewMode = "list";
                mapMode = false;
                AppSettings.setAreaSelectSegment(getContext(), viewMode);
            }
            updateModeViews();
        }
    	
        createAdapter();
        
        if(AppSettings.isDayElapsedSince(getActivity(), "net.brisavik.android.area_update")){
            fetchAreaList(true);
        }else{
            initLoader();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }

        try {
            areaSelectedListener = (OnAreaSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnAreaSelectedListener");
        }

        try {
            loadCompleteListener = (OnAreaLoadCompleteListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnAreaLoadCompleteListener");
        }

        maxSelectionCount = 3;
        prefectureNameLookup = new PrefectureLookup(context.getApplicationContext());
        largeAreaSource = new LargeAreaDataSource(context.getApplicationContext());
        boolean from_offers = activity.getIntent().getBooleanExtra("from_offers", false);
        boolean from_area_vacant_rooms = activity.getIntent().getBooleanExtra("from_area_vacant_rooms", false);
        if(context instanceof DestinationActivity &&
            Page.SIGHTSEEING.equals(((DestinationActivity)context).getCurrentPage())){
            areaListEnabled = false;
        }else if (from_area_vacant_rooms) {
            areaListEnabled = false;
        }else if (from_offers) {
            areaListEnabled = false;
        }else{
            areaListEnabled = true;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        KeyboardHelper.hideKeyboard(getActivity());
        final Cursor cursorGroup = expandableAdapter.getGroup(groupPosition);
        final Cursor cursorChild = expandableAdapter.getChild(groupPosition, childPosition);

        if(isAreaListEnabled()){
            if(multipleSelectEnabled){
                toggleMultiSelectArea(
                        cursorGroup.getString(1),
                        cursorGroup.getString(2),
                        cursorChild.getString(cursorChild.getColumnIndex("large_area_code")),
                        cursorChild.getString(cursorChild.getColumnIndex("large_area_name")));
            }else{
                areaSelectedListener.onLargeAreaSelected(
                        cursorGroup.getString(1),
                        cursorGroup.getString(2),
                        cursorChild.getString(cursorChild.getColumnIndex("large_area_code")),
                        cursorChild.getString(cursorChild.getColumnIndex("large_area_name")));
                if (isMapModeAvailable()) {
                    AppSettings.setAreaSelectSegment(getContext(), "list");
                }
            }
        }else{
            areaSelectedListener.onLargeAreaSelected(
                    cursorGroup.getString(1),
                    cursorGroup.getString(2),
                    cursorChild.getString(cursorChild.getColumnIndex("large_area_code")),
                    cursorChild.getString(cursorChild.getColumnIndex("large_area_name")));
            if (isMapModeAvailable()) {
                AppSettings.setAreaSelectSegment(getContext(), "list");
            }
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(dialogStateHandler);

        setRetainInstance(true);

        if (savedInstanceState == null) {
            page = ((DestinationActivity) getActivity()).getAreaTabPage();
        } else {
            page = (Page) savedInstanceState.getParcelable(KEY_PAGE);
        }
        abTestVariant = AbTestRepository.ensureInstance(getActivity()).getSmjalan21556Case();

        locationHelper = new LocationFinder(getActivity());
        locationHelper.setMode(LocationFinder.ErrorMode.SHOW_MESSAGE_ONLY);
        locationHelper.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        DestinationActivity context = (DestinationActivity) getActivity();
        FrameLayout root = new FrameLayout(context);

        // ------------------------------------------------------------------
        // Create the progress container
        // ------------------------------------------------------------------
        LinearLayout pframe = new LinearLayout(context);
        // The progress frame starts hidden, because the list layout is added on top of it in the
        // same root.
        pframe.setId(INTERNAL_PROGRESS_CONTAINER_ID);
        pframe.setOrientation(LinearLayout.VERTICAL);
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        View progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        pframe.addView(progress, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(pframe, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ------------------------------------------------------------------

        viewMode = AppSettings.getAreaSelectSegment(getActivity().getApplicationContext());
        // The layout is chosen by two flags, map mode available and area-list mode on, giving one
        // of four layouts; only the dual layouts have the mode switch, scroll header and map
        // footer.
        mapMode = "map".equals(viewMode);
        RelativeLayout layout;
        if (isMapModeAvailable()) {
            if (isAreaListEnabled()) {
                layout = (RelativeLayout)inflater.inflate(R.layout.fragment_area_expandable_list_dual, container, false);
            }else {
                layout = (RelativeLayout)inflater.inflate(R.layout.fragment_area_expandable_list_dual_no_multi_mode, container, false);
            }
            scrollHeaderView = layout.findViewById(R.id.scroll_header_view);
            viewModeGroup = (RadioGroup) layout.findViewById(R.id.selectAreaModeGroup);
            viewModeListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A user switch updates the mode, re-applies the views and resets the
                    // selection. In the matching A/B variant the loader is restarted so the mode's
                    // URI is used; otherwise the existing loader is reused.
                    mapMode = checkedId == R.id.areaModeMap;
                    viewMode = (isMapModeAvailable() && mapMode) ? "map": "list";
                    updateModeViews();
                    if (AbTestRepository.isSmjalan21556(abTestVariant)){
                        resetSelectionAndRestartLoader();
                    } else {
                        resetSelectionAndInitLoader();
                    }
                    AnalyticsUtils.getInstance(getActivity().getApplication())
                        .trackCotentPageView(mapMode ? State.DESTINATION_LARGE_AREA_MAP : State.DESTINATION_LARGE_AREA_LIST);
                    programmaticSelection = false;
                }
            };
            mapModeFooter = layout.findViewById(R.id.mapModeGroupFoot);
            mapHeaderView = layout.findViewById(R.id.selectAreaModeGroupLabel);
        }else{
            if (isAreaListEnabled()) {
                layout = (RelativeLayout)inflater.inflate(R.layout.fragment_area_expandable_list_simple, container, false);
            }else{
                layout = (RelativeLayout)inflater.inflate(R.layout.fragment_area_expandable_list_simple_no_multi_mode, container, false);
            }
        }

        layout.setId(INTERNAL_LIST_CONTAINER_ID);

        expandableListView = (ExpandableListView) layout.findViewById(android.R.id.list);
        expandableListView.setDrawSelectorOnTop(false);

        // Removes the default expand indicator from each group row.
        expandableListView.setGroupIndicator(null);


        // The current-location header exists only when location is available and the page is not
        // FLUTTER_TOP. Its label text and visibility depend on area-list mode, and in map mode the
        // label, text and mode header are hidden.
        if (locationHelper.getLocationManager() != null && !Page.FLUTTER_TOP.equals(page)) {
            currentLocationHeader = inflater.inflate(R.layout.list_item_gps, null, false);

            TextView localAroundHeader = (TextView) currentLocationHeader.findViewById(
                R.id.moreTitle);
            localAroundHeader.setText("\u73fe\u5728\u5730\u5468\u8fba");
            localAroundHeader.setVisibility(View.VISIBLE);

            currentLocationText = (TextView) currentLocationHeader.findViewById(android.R.id.text1);
            currentLocationText.setText("\u73fe\u5728\u5730");

            if(isAreaListEnabled()){
                localAroundHeader.setVisibility(View.GONE);
                currentLocationText.setText("\u73fe\u5728\u5730\u5468\u8fba");
            }

            if (isMapModeAvailable()) {
                if (mapMode) {
                    localAroundHeader.setVisibility(View.GONE);
                    currentLocationText.setVisibility(View.GONE);
                    mapHeaderView.setVisibility(View.GONE);
                }
            }

            currentLocationText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.gps, 0, 0, 0);
            currentLocationText.setCompoundDrawablePadding(DisplayUtils.dpToPx(appContext, 4.0F));
            currentLocationText.setPadding(DisplayUtils.dpToPx(appContext, 16.0F), 0, 0, 0);

            expandableListView.addHeaderView(currentLocationHeader);
            expandableListView.setOnItemClickListener(this);
        }

        // Area-list mode adds the multi-select header and wires the same switch listener and
        // reset-on-tap listener to both the header and footer copies. The toggles are wired but
        // hidden, and both descriptions show the selection cap.
        if (isAreaListEnabled()) {
            multiSelectHeaderView = inflater.inflate(R.layout.view_multi_select_toggle, null);
            multiSelectFooterView = layout.findViewById(R.id.multiSelectToggleFooter);
            arrowIcon = (ImageView) layout.findViewById(R.id.multiSelectToggleArrow);

            expandableListView.addHeaderView(multiSelectHeaderView);
            // Consumes clicks on the fixed footer so they do not reach the list rows beneath it.
            multiSelectFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 何もしないイベント。
                }
            });

            View.OnClickListener resetClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardHelper.hideKeyboard(getActivity());
                    clearSelectedAreas();
                }
            };

            switchCheckListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    multipleSelectEnabled = isChecked;
                    notifySelectionChanged();
                    resetSelectionAndInitLoader();
                }
            };

            multiSelectHeaderView.findViewById(R.id.multiSelectHeaderDescFrame).setOnClickListener(resetClick);
            multiSelectFooterView.findViewById(R.id.multiSelectHeaderDescFrame).setOnClickListener(resetClick);

            headerSwitch = (Switch) multiSelectHeaderView.findViewById(R.id.multiSelectHeaderSwitch);
            headerSwitch.setOnCheckedChangeListener(switchCheckListener);
            footerSwitch = (Switch) multiSelectFooterView.findViewById(R.id.multiSelectHeaderSwitch);
            footerSwitch.setOnCheckedChangeListener(switchCheckListener);

            headerToggle = (ToggleButton) multiSelectHeaderView.findViewById(R.id.destSpaceMultiSwitch);
            headerToggle.setOnCheckedChangeListener(switchCheckListener);
            footerToggle = (ToggleButton) multiSelectFooterView.findViewById(R.id.destSpaceMultiSwitch);
            footerToggle.setOnCheckedChangeListener(switchCheckListener);

            bottomLayout = layout.findViewById(R.id.multiSelectButtonLayout);
            confirmButton = (Button) layout.findViewById(R.id.areaSelectConfirmButton);
            bottomSpacer = layout.findViewById(R.id.spaceFooter2);

            TextView desc = (TextView) multiSelectHeaderView.findViewById(R.id.multiSelectHeaderDesc);
            desc.setText(getActivity().getString(R.string.area_expand_list_select_note, maxSelectionCount));
            desc = (TextView) multiSelectFooterView.findViewById(R.id.multiSelectHeaderDesc);
            desc.setText(getActivity().getString(R.string.area_expand_list_select_note, maxSelectionCount));
            headerToggle.setVisibility(View.GONE);
            footerToggle.setVisibility(View.GONE);
        }

        root.addView(layout, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT));

        // confirmButton is only assigned in area-list mode, and isMapModeAvailable already
        // requires area-list mode, so this condition is true exactly when the button exists.
        if (isAreaListEnabled() || (isMapModeAvailable() && mapMode)){
            confirmButton.setOnClickListener(v -> confirmMultipleSelection(v));
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        cancelAreaFetch();
        
        expandableAdapter.clearCursors();

        if(expandableListView != null && expandableListView.getHeaderViewsCount() > 0) {
            expandableListView.removeHeaderView(currentLocationHeader);
            expandableListView.removeHeaderView(multiSelectHeaderView);
            setListAdapter(null);
        }

    	super.onDestroyView();
    }

    @Override
	public void onDetach() {
        // The adapter holds an activity context, so it is dropped when the retained fragment
        // detaches.
        expandableAdapter = null;
		super.onDetach();
	}

	@Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        // Let the event fall through: if the group is expandable we want to expand it.
        KeyboardHelper.hideKeyboard(getActivity());
        // Returning false lets the list expand or collapse the group itself.
        return false;
    }
    
    @Override
    public void onGroupExpand(int groupPosition) {
        super.onGroupExpand(groupPosition);

        if (isAreaListEnabled()
                && !programmaticSelection) {
            groupExpanding = true;
            expandedGroup = groupPosition;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupExpanding = false;
                    expandedGroup = -1;
                }
            }, (int)AUTO_COLLAPSE_DELAY_MS);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // If it's the current location item, select the current location.
        KeyboardHelper.hideKeyboard(getActivity());
        if (view.equals(currentLocationHeader)) {
            if(isAreaListEnabled() && !selectedAreas.isEmpty()){
                DialogFactory.createDialogBuilder(getActivity())
                    .setMessage(R.string.area_expand_list_delete_note)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedAreas.clear();
                            onItemClick(parent, view, position, id);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
                return;
            }
            if(((DestinationActivity)getActivity()).getCallingActivity() != null){
                areaSelectedListener.onMyLocationSelected(null, "\u73fe\u5728\u5730");
            }else {
                requestCurrentLocation();
            }
        }
    }
    
    @Override
    public void onPause() {
        // Stops location updates while not in the foreground.
        locationHelper.stop(true);
        super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        // If the helper was paused while a request was pending, the permission check and request
        // are repeated on return.
        if (locationHelper.isPaused()) {
            requestCurrentLocation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (page != null) {
            // Only the page is saved; onCreate reads it back when savedInstanceState is not null.
            outState.putParcelable(KEY_PAGE, page);
        }
    }


    public final void notifySelectionChanged(){
        // Tells the host the current multi-select state, then syncs the four switches without
        // firing their listener and shows the description frames only in multi-select mode.
        areaSelectedListener.onAreaSelectChanged(multipleSelectEnabled);

        setSwitchesChecked(multipleSelectEnabled);

        int vis;
        if(multipleSelectEnabled){
            vis = View.VISIBLE;
        }else{
            vis = View.GONE;
        }

        multiSelectHeaderView.findViewById(R.id.multiSelectHeaderDescFrame).setVisibility(vis);
        multiSelectFooterView.findViewById(R.id.multiSelectHeaderDescFrame).setVisibility(vis);
    }

    public interface OnAreaSelectedListener{
        /**
         * Single pick with the group code and name and the large-area code and name.
         */
        void onLargeAreaSelected(String majorCityCode, String prefectureName, String largeAreaCode, String largeAreaName);
        /**
         * Confirmed multi-selection, sorted with major cities first.
         */
        void onMultipleLargeAreaSelected(final ArrayList<AreaItem> selectedAreas, final String unSelectedLocationKey);
        /**
         * Current-location choice; the location is null when the activity was started for a
         * result.
         */
        void onMyLocationSelected(Location l, String placeName);
        /**
         * Called on every change to the multi-select mode.
         */
        void onAreaSelectChanged(boolean multipleSelectEnabled);
    }

    public interface OnAreaLoadCompleteListener{
        void onAreaLoadComplete();
    }
    
    /**
     * One selected area, carried through the Intent as part of a Serializable list. equals and
     * compareTo look only at largeAreaCode, so two items with the same area code count as the same
     * even if their names differ; a null code makes compareTo throw.
     */
    public static class AreaItem implements Serializable, Comparable<AreaItem> {
        private static final long serialVersionUID = 7829784277093809438L;
        public String prefectureCode;
        public String largeAreaCode;
        public String largeAreaName;
        public String prefectureName;

        public AreaItem(final String prefectureCode, final String prefectureName, final String largeAreaCode, final String largeAreaName) {
        	this.prefectureCode = prefectureCode;
        	this.prefectureName = prefectureName;
            this.largeAreaCode = largeAreaCode;
            this.largeAreaName = largeAreaName;
        }

        @Override
        public boolean equals(Object o){
            if (o instanceof AreaItem) {
                return this.compareTo((AreaItem) o) == 0;
            }
            return false;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((largeAreaCode == null) ? 0 : largeAreaCode.hashCode());
            result = prime * result + ((largeAreaName == null) ? 0 : largeAreaName.hashCode());
            result = prime * result + ((prefectureCode == null) ? 0 : prefectureCode.hashCode());
            result = prime * result + ((prefectureName == null) ? 0 : prefectureName.hashCode());
            return result;
        }

        @Override
        public int compareTo(AreaItem another) {
            return largeAreaCode.compareTo(another.largeAreaCode);
        }
    }

    /**
     * エリア選択時の項目並び替えComparator
     * 政令指定都市を一番上にする。
     */
    public static class AreaItemMajorCityBasedComparator implements Comparator<AreaExpandableListFragment.AreaItem>{
        @Override
        public int compare(AreaExpandableListFragment.AreaItem item1, AreaExpandableListFragment.AreaItem item2) {
            // Items from different groups sort by code length first, so a 2-character major-city
            // code comes before a longer prefecture code, and then by code text. Items in the same
            // group sort by large-area code.
            if(!item1.prefectureCode.equals(item2.prefectureCode)){
                // コードの短い政令指定都市を前に、それ以外を後ろに来させる
                if(item1.prefectureCode.length() != item2.prefectureCode.length()){
                    return item1.prefectureCode.length() - item2.prefectureCode.length();
                }
                return item1.prefectureCode.compareTo(item2.prefectureCode);
            }
            return item1.compareTo(item2);
        }
    }

    /**
     * 地図モードかどうか。
     * @return true:地図モード
     */
    public boolean isMapMode() {
        return mapMode;
    }
    /**
     * 地図選択機能を利用可能かどうか。trueなら利用可能。エリアリストが無効ならfalse
     * @return true 地図選択が利用可能
     */
    public boolean isMapModeAvailable() {
        // True only when the stored setting allows map selection and area-list mode is on.
        return AppSettings.isMapSelectionAvailable(getActivity()) && areaListEnabled;
    }

    public final boolean isAreaListEnabled() {
        return areaListEnabled;
    }

    @Override
    public void onResult(AreaSearchHandler handler) {
        initLoader();
    }
}
