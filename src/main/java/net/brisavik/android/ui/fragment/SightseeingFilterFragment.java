/*
 * Lets the user edit search filter settings for one of several categories and hands them back to
 * the launching activity as an activity result. Settings arrive through the launching intent in
 * onAttach. onCreateView shows them as groups of mutually exclusive toggle buttons, two date
 * fields and a genre label. Genre and calendar sub-screens change them, and their answers come
 * back through onActivityResult. In filterWannaGo mode only per-category sort orders are edited,
 * through a sort dialog; choosing the nearby order first runs a location-permission request and a
 * location fix before the result is returned. The sightseeingCondition object is shared mutable
 * state that the handlers write into before apply sends it back.
 */
package net.brisavik.android.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.dialog.CancelableDialog;
import net.brisavik.android.ui.dialog.SightseeingSortSelectDialogFragment;
import app.dialog.MessageDialog;

import fk.DateConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import app.search.AppSettings;
import app.search.LocationFinder;
import app.search.PermissionUtils;

import net.brisavik.android.R;
import net.brisavik.android.activity.SightseeingCalendarActivity;
import net.brisavik.android.activity.SightseeingFilterActivity;
import net.brisavik.android.condition.SightseeingCondition;
import net.brisavik.android.ui.JalanFooterBar;

import geo.GeoPoint;
import geo.GeoUtils;

public class SightseeingFilterFragment extends Fragment implements SightseeingSortSelectDialogFragment.SortSelectListener, LocationFinder.Callback2 {

    /**
     * Request codes for the genre screen and the two calendar screens. REQUEST_CATEGORY is also
     * stored in requestCode, where it is the key that handlePermissionResults switches on.
     */
    private static final int REQUEST_CATEGORY = 100;
    private static final int REQUEST_START = 200;
    private static final int REQUEST_END = 300;

    /**
     * Ids of the sort toggles, bound as one single-choice group by bindToggleGroup; toggle_1 is
     * the fallback choice in onCreateView and reset.
     */
    public static final int[] wannaGoButtonIds = {R.id.toggle_1, R.id.toggle_2, R.id.toggle_3};
    /**
     * Must stay in calendar order, January first, because selectCurrentMonth indexes this array by
     * Calendar.MONTH. Every id here is also in categoryButtonIds, so checking a month clears the
     * other category toggles.
     */
    public static final int[] monthButtonIds = {R.id.toggle_jan, R.id.toggle_feb, R.id.toggle_mar, R.id.toggle_apr,
            R.id.toggle_may, R.id.toggle_jun, R.id.toggle_jul, R.id.toggle_aug, R.id.toggle_sep, R.id.toggle_oct,
            R.id.toggle_nov, R.id.toggle_dec};
    /**
     * One single-choice group in the category section; getCheckedText walks it in this order, so
     * toggle_any is tested first.
     */
    public static final int[] categoryButtonIds = {R.id.toggle_any, R.id.toggle_today, R.id.toggle_this_week,
            R.id.toggle_next_week, R.id.toggle_specified, R.id.toggle_jan, R.id.toggle_feb, R.id.toggle_mar,
            R.id.toggle_apr, R.id.toggle_may, R.id.toggle_jun, R.id.toggle_jul, R.id.toggle_aug, R.id.toggle_sep,
            R.id.toggle_oct, R.id.toggle_nov, R.id.toggle_dec, R.id.toggle_month};

    /**
     * Read from the intent and replaced by the genre screen's result; its "1", "2" and "3" values
     * pick the layout section, the condition fields and the sort fields used throughout.
     */
    public String category;
    /**
     * Edited in place and returned whole by the apply button; onAttach makes it non-null whenever
     * the fragment is attached to an Activity.
     */
    public SightseeingCondition sightseeingCondition;
    /**
     * Only decides whether monthToggle and anyDateToggle can be tapped.
     */
    public boolean mapEnabled;
    /**
     * specifiedLocation and fromReservation preselect the proximity label when no order is stored;
     * together with isMyLocation they make reset pick toggle_3 or toggle_month instead of the
     * default.
     */
    public boolean specifiedLocation;
    public boolean fromReservation;
    public boolean isMyLocation;

    /**
     * View references kept from onCreateView so the reset and result handlers can update the
     * screen; they are valid only after onCreateView has run.
     */
    public ToggleButton wannaGoToggle;
    public ToggleButton anyDateToggle;
    public ToggleButton monthToggle;
    public TextView startDateText;
    public TextView endDateText;
    public TextView genreText;

    // 「自分の行きたい」の場合
    public boolean filterWannaGo;
    /**
     * These six values are edited only in filterWannaGo mode, and returnResult sends all of them
     * back whatever the current category is.
     */
    public String spotSortOrder;           // 絞り込み(観光施設)の場合のソート順
    public String gourmetSortOrder;        // 絞り込み(グルメ)の場合のソート順
    public String eventSortOrder;          // 絞り込み(イベント)の場合のソート順
    public int spotSortPosition;           // 観光施設のソート位置
    public int gourmetSortPosition;        // グルメのソート位置
    public int eventSortPosition;          // イベントのソート位置
    public TextView sortLabel;             // ソートラベル

    public LocationFinder locationManager;
    /**
     * Set when exactly one of the requested permissions is granted; while it is set, the denial
     * callbacks return without showing anything.
     */
    public boolean permissionPending = false;
    /**
     * Set by requestLocation before permissions are requested; handlePermissionResults acts only
     * when it equals REQUEST_CATEGORY.
     */
    public int requestCode;
    /**
     * Registered in a field initializer because AndroidX requires registration before the fragment
     * is created. Each result map is passed to onPermissionResultMap.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            map -> onPermissionResultMap(map));

    public SightseeingFilterFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every setting is read from the launching activity's intent on the first attach only.
        // Without an Activity context the fields keep their Java defaults.
        if (context instanceof Activity && sightseeingCondition == null) {
            Activity activity = (Activity) context;
            category = activity.getIntent().getStringExtra("category");
            mapEnabled = activity.getIntent().getBooleanExtra("map", false);
            sightseeingCondition = activity.getIntent().getParcelableExtra("sightseeingCondition");
            // A fresh condition is created when the intent carries none, so every later handler
            // can dereference it without a null check.
            if (sightseeingCondition == null) sightseeingCondition = new SightseeingCondition();
            specifiedLocation = activity.getIntent().getBooleanExtra("specifiedLocation", false);
            fromReservation = activity.getIntent().getBooleanExtra("fromReservation", false);
            isMyLocation = activity.getIntent().getBooleanExtra("isMyLocation", false);

            // 自分の行きたいの場合（絞り込みからの遷移時）
            filterWannaGo = activity.getIntent().getBooleanExtra("filterWannaGo", false);
            // Sort orders pass straight through and may be null; positions default to 0 when
            // absent.
            spotSortOrder = activity.getIntent().getStringExtra("filterWannaGoSpotSortOrder");
            gourmetSortOrder = activity.getIntent().getStringExtra("filterWannaGoGourmetSortOrder");
            eventSortOrder = activity.getIntent().getStringExtra("filterWannaGoEventSortOrder");
            spotSortPosition = activity.getIntent().getIntExtra("filterWannaGoSpotSortPosition", 0);
            gourmetSortPosition = activity.getIntent().getIntExtra("filterWannaGoGourmetSortPosition", 0);
            eventSortPosition = activity.getIntent().getIntExtra("filterWannaGoEventSortPosition", 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields survive configuration changes, which is why onAttach reads
        // the intent only while sightseeingCondition is still null.
        setRetainInstance(true);
        // The finder reports back through the Callback2 methods onLocation, onLastLocation and
        // onTimeout further down.
        locationManager = new LocationFinder(getActivity());
        locationManager.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sightseeing_filter, container, false);

        LinearLayout categoryView = view.findViewById(R.id.category_layout);
        LinearLayout sortView = view.findViewById(R.id.sort_layout);
        LinearLayout wannaGoView = view.findViewById(R.id.filter_wanna_go_layout);

        // Only one of the three sections is visible, but all three are wired below, so sortLabel,
        // monthToggle, startDateText and genreText are always set. Example: filterWannaGo true
        // shows only the wannaGo section even when category is "2".
        if (filterWannaGo) {
            wannaGoView.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.GONE);
            sortView.setVisibility(View.GONE);
        } else if ("2".equals(category)) {
            categoryView.setVisibility(View.GONE);
            sortView.setVisibility(View.VISIBLE);
            wannaGoView.setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            sortView.setVisibility(View.GONE);
            wannaGoView.setVisibility(View.GONE);
        }

        // ソートラベル
        sortLabel = wannaGoView.findViewById(R.id.label_sort);
        sortLabel.setText(getSortOrder(category));
        sortLabel.setOnClickListener((v_) -> showSortDialog(v_));

        monthToggle = sortView.findViewById(R.id.toggle_3);
        monthToggle.setEnabled(mapEnabled);
        wannaGoToggle = sortView.findViewById(R.id.toggle_1);

        // The checked sort toggle is found by button text: first the stored sortOrderCode, else
        // the proximity label when the screen was opened for a specified location or from a
        // reservation, else null.
        String sortOrder = null;
        if (!TextUtils.isEmpty(sightseeingCondition.sortOrderCode)) {
            sortOrder = sightseeingCondition.sortOrderCode;
        } else if (specifiedLocation || fromReservation) {
            sortOrder = getString(R.string.label_sort_order_proximity);
        }
        // When no toggle text matches, a null label included, toggle_1 becomes the checked
        // default.
        if (!bindToggleGroup(sortView, wannaGoButtonIds, sortOrder)) {
            wannaGoToggle.setChecked(true);
        }

        RelativeLayout startDateButton = sortView.findViewById(R.id.button_start_date);
        startDateButton.setOnClickListener((v_) -> pickStartDate(v_));
        RelativeLayout endDateButton = sortView.findViewById(R.id.button_end_date);
        endDateButton.setOnClickListener((v_) -> pickEndDate(v_));

        startDateText = sortView.findViewById(R.id.text_start_date);
        endDateText = sortView.findViewById(R.id.text_end_date);
        // Hints appear only when both dates are missing; if either is present, both are formatted.
        if (sightseeingCondition.startDate == null && sightseeingCondition.endDate == null) {
            startDateText.setText(R.string.hint_date);
            endDateText.setText(R.string.hint_date);
        } else {
            setDateText(startDateText, sightseeingCondition.startDate);
            setDateText(endDateText, sightseeingCondition.endDate);
        }

        anyDateToggle = categoryView.findViewById(R.id.toggle_month);
        anyDateToggle.setEnabled(mapEnabled);
        // Same fallback as above, worked out separately for orderOption and orderOptionSub;
        // category "1" binds the category toggles with orderOption and any other category with
        // orderOptionSub.
        String orderOption = null;
        if (!TextUtils.isEmpty(sightseeingCondition.orderOption)) {
            orderOption = sightseeingCondition.orderOption;
        } else if (specifiedLocation || fromReservation) {
            orderOption = getString(R.string.label_sort_order_proximity);
        }
        String orderOptionSub = null;
        if (!TextUtils.isEmpty(sightseeingCondition.orderOptionSub)) {
            orderOptionSub = sightseeingCondition.orderOptionSub;
        } else if (specifiedLocation || fromReservation) {
            orderOptionSub = getString(R.string.label_sort_order_proximity);
        }

        boolean bind;
        if ("1".equals(category)) {
            bind = bindToggleGroup(categoryView, categoryButtonIds, orderOption);
        } else {
            bind = bindToggleGroup(categoryView, categoryButtonIds, orderOptionSub);
        }
        // Without a match the toggle for the current calendar month is checked.
        if (!bind) {
            selectCurrentMonth(categoryView, monthButtonIds);
        }

        TextView categoryLabel = categoryView.findViewById(R.id.category_label);
        categoryLabel.setText(getString("1".equals(category)
                ? R.string.label_genre
                : R.string.label_gourmet));
        genreText = categoryView.findViewById(R.id.default_genre_text);
        // The genre label keeps its layout text unless both names are non-empty. When both equal
        // the fixed escaped string, that string is shown alone; otherwise both names are formatted
        // into label_selected_genre.
        if ("1".equals(category)) {
            // 観光施設の場合
            if (!TextUtils.isEmpty(sightseeingCondition.spotCategoryName) &&
                    !TextUtils.isEmpty(sightseeingCondition.spotTagName)) {
                if ("\u3059\u3079\u3066".equals(sightseeingCondition.spotCategoryName) &&
                        "\u3059\u3079\u3066".equals(sightseeingCondition.spotTagName)) {
                    genreText.setText("\u3059\u3079\u3066");
                } else {
                    genreText.setText(getString(R.string.label_selected_genre,
                            sightseeingCondition.spotCategoryName, sightseeingCondition.spotTagName));
                }
            }
        } else if ("3".equals(category)) {
            // グルメの場合
            if (!TextUtils.isEmpty(sightseeingCondition.spotNameKeyword) &&
                    !TextUtils.isEmpty(sightseeingCondition.spotKeyword)) {
                if ("\u3059\u3079\u3066".equals(sightseeingCondition.spotNameKeyword) &&
                        "\u3059\u3079\u3066".equals(sightseeingCondition.spotKeyword)) {
                    genreText.setText("\u3059\u3079\u3066");
                } else {
                    genreText.setText(getString(R.string.label_selected_genre,
                            sightseeingCondition.spotNameKeyword, sightseeingCondition.spotKeyword));
                }
            }
        }

        // ジャンル選択画面を開く
        LinearLayout categoryLayout = categoryView.findViewById(R.id.category_wrapper);
        categoryLayout.setOnClickListener((v_) -> openGenreList(v_));

        JalanFooterBar footer = view.findViewById(R.id.jalan_footer_bar);
        // Apply receives the root view because getCheckedText must reach toggles in either
        // section. Reset receives categoryView for selectCurrentMonth.
        footer.getPositiveButton().setText(getString(filterWannaGo ?
                R.string.button_decide : R.string.button_apply));
        footer.getPositiveButton().setOnClickListener((v_) -> onApplyClick(view, v_));
        footer.getNegativeButton().setOnClickListener((v_) -> onResetClick(categoryView, v_));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results change nothing. data is read without a null check, so an OK result
        // must carry an intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CATEGORY:
                // The category itself is replaced, so later apply, reset and sort calls follow the
                // category chosen on the genre screen.
                category = data.getStringExtra("category");
                String genreCategoryId = data.getStringExtra("genreCategoryId");
                String genreCategoryName = data.getStringExtra("genreCategoryName");
                String genreTagId = data.getStringExtra("genreTagId");
                String genreTagName = data.getStringExtra("genreTagName");
                // Category "1" stores ids and names in the spotCategory and spotTag fields, and
                // "3" in the Sub and keyword fields. Any other category only updates the label.
                if ("1".equals(category)) {
                    sightseeingCondition.spotCategory = genreCategoryId;
                    sightseeingCondition.spotCategoryName = genreCategoryName;
                    sightseeingCondition.spotTag = genreTagId;
                    sightseeingCondition.spotTagName = genreTagName;
                } else if ("3".equals(category)) {
                    sightseeingCondition.spotCategorySub = genreCategoryId;
                    sightseeingCondition.spotNameKeyword = genreCategoryName;
                    sightseeingCondition.spotTagSub = genreTagId;
                    sightseeingCondition.spotKeyword = genreTagName;
                }
                if (!TextUtils.isEmpty(genreCategoryName) && !TextUtils.isEmpty(genreTagName)) {
                    if ("\u3059\u3079\u3066".equals(genreCategoryName)
                            && "\u3059\u3079\u3066".equals(genreTagName)) {
                        genreText.setText("\u3059\u3079\u3066");
                    } else {
                        genreText.setText(getString(R.string.label_selected_genre, genreCategoryName, genreTagName));
                    }
                }
                break;
            case REQUEST_START:
                // After a new start date the end date is kept no earlier than it.
                // isDateBefore(start, end) is true when end falls before start, and a missing end
                // is filled too. Example: with end on the 10th, choosing start on the 12th sets
                // end to the 12th. addDays(…, 0) gives each field its own Date object.
                sightseeingCondition.startDate = (Date) data.getSerializableExtra("date");
                setDateText(startDateText, sightseeingCondition.startDate);
                if (sightseeingCondition.endDate == null || isDateBefore(sightseeingCondition.startDate, sightseeingCondition.endDate)) {
                    sightseeingCondition.endDate = addDays(sightseeingCondition.startDate, 0);
                    setDateText(endDateText, sightseeingCondition.endDate);
                }
                break;
            case REQUEST_END:
                // Mirror of the start case: a missing start, or a start later than the new end, is
                // set to the end date.
                sightseeingCondition.endDate = (Date) data.getSerializableExtra("date");
                setDateText(endDateText, sightseeingCondition.endDate);
                if (sightseeingCondition.startDate == null || isDateBefore(sightseeingCondition.startDate, sightseeingCondition.endDate)) {
                    sightseeingCondition.startDate = addDays(sightseeingCondition.endDate, 0);
                    setDateText(startDateText, sightseeingCondition.startDate);
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the finder reports it is paused, the permission check and location request are
        // started again.
        if (locationManager.isPaused()) {
            requestLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop(true) runs on every pause; onResume then uses isPaused to decide whether to request
        // again.
        locationManager.stop(true);
    }

    @Override
    public void onLocation(Location location) {
        returnResult(true, location);
    }

    @Override
    public void onLastLocation(Location location) {
        // A last known location is handled exactly like a fresh fix.
        onLocation(location);
    }

    @Override
    public void onTimeout() {
        // Only shows a message; nothing is returned and the screen stays open. The
        // permission-denied path reuses it.
        MessageDialog.newInstanceFromResId(R.string.alert_location_timeout).show(getFragmentManager(), null);
    }

    /**
     * Makes a group behave like radio buttons. The checked button becomes unclickable so tapping
     * cannot uncheck it, and every other checked button in ids is unchecked and made clickable
     * again. Unchecking fires their listeners with isChecked false, which return at once, so there
     * is no recursion. Example: checking toggle_2 while toggle_1 is on unchecks and unlocks
     * toggle_1 and locks toggle_2.
     */
    public static void clearOtherToggles(View container, int[] ids, CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) return;

        int id = buttonView.getId();
        ToggleButton checkedToggleButton = container.findViewById(id);
        checkedToggleButton.setClickable(false);

        for (int targetId : ids) {
            if (targetId != id) {
                ToggleButton toggleButton = container.findViewById(targetId);
                if (toggleButton.isChecked()) {
                    toggleButton.setChecked(false);
                    toggleButton.setClickable(true);
                }
            }
        }
    }

    /**
     * Static accessors are used by the anonymous callbacks below.
     */
    public static ActivityResultLauncher<String[]> getPermissionLauncher(SightseeingFilterFragment fragment) {
        return fragment.permissionLauncher;
    }

    public static boolean isPermissionPending(SightseeingFilterFragment fragment) {
        return fragment.permissionPending;
    }

    public static boolean setPermissionPending(SightseeingFilterFragment fragment, boolean permissionPending) {
        // Returns the value just stored.
        return fragment.permissionPending = permissionPending;
    }

    public static LocationFinder getLocationManager(SightseeingFilterFragment fragment) {
        return fragment.locationManager;
    }

    /**
     * The launcher reports each permission with its grant flag as a map; keys and values are split
     * into arrays for handlePermissionResults.
     */
    private void onPermissionResultMap(Map<String, Boolean> resultMap) {
        Boolean[] allow = resultMap.values().toArray(new Boolean[]{});
        String[] permission = resultMap.keySet().toArray(new String[]{});
        handlePermissionResults(permission, allow);
    }

    public final void handlePermissionResults(@NonNull String[] permissions, @NonNull Boolean[] allows) {
        // Acts only for the request marked by requestLocation. Pending is cleared first, then
        // PermissionUtils dispatches to the callbacks below.
        switch (requestCode) {
        case REQUEST_CATEGORY:
            permissionPending = false;
            PermissionUtils.notifyResultsFragment(SightseeingFilterFragment.this, permissions, allows,
                    new PermissionUtils.PermissionResultCallback() {
                        @Override
                        public void onPermissionsGranted(@NonNull String[] permissions) {
                            // An empty grant list does nothing.
                            if (permissions.length < 1) {
                                return;
                            }
                            // Starting the finder is posted to the current thread's handler, so it
                            // runs after this callback returns. Two permissions are requested, so
                            // granting just one sets pending. A denial reported while pending is
                            // set is ignored, and location still starts.
                            new Handler().post(() -> startLocation());
                            setPermissionPending(SightseeingFilterFragment.this, permissions.length == 1);
                        }

                        @Override
                        public void onPermissionsDenied(@NonNull String[] permissions) {
                            // A denial while pending is set is ignored; otherwise the timeout
                            // message is shown.
                            if (isPermissionPending(SightseeingFilterFragment.this)) return;
                            new Handler().post(() -> showTimeout());
                        }

                        @Override
                        public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
                            if (isPermissionPending(SightseeingFilterFragment.this)) return;
                            Context context = getContext();
                            if (context == null) return;
                            // The first permanent denial is downgraded: the stored flag is cleared
                            // and the ordinary denial message is shown. Later permanent denials
                            // open the settings dialog.
                            if (AppSettings.isFirstLocationPermissionDenied(context)) {
                                AppSettings.setFirstLocationPermissionDenied(context, false);
                                onPermissionsDenied(permissions);
                                return;
                            }
                            new Handler().post(() -> showSettingsDialog());
                        }

                        private void startLocation() {
                            LocationFinder manager = getLocationManager(SightseeingFilterFragment.this);
                            // The fix from this start arrives in onLocation and finishes the
                            // screen.
                            manager.start();
                        }

                        private void showTimeout() {
                            onTimeout();
                        }

                        private void showSettingsDialog() {
                            String message = getString(R.string.settings_location_permission_message);
                            CancelableDialog.newInstance(getString(R.string.settings_location_permission_title), message).showWithTransaction(getFragmentManager(), null, true);
                        }
                    });
        }
    }

    private void openGenreList(View v_) {
        // The genre screen gets the current category and the genre_list flag. Its answer arrives
        // in onActivityResult under REQUEST_CATEGORY.
        Intent intent = new Intent(getActivity(), SightseeingFilterActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("genre_list", true);
        startActivityForResult(intent, REQUEST_CATEGORY);
    }

    private void pickStartDate(View view) {
        // Each calendar opens on the stored date, which may be null.
        openCalendar(R.string.calendar_title_start, sightseeingCondition.startDate, REQUEST_START);
    }

    private void pickEndDate(View view) {
        openCalendar(R.string.calendar_title_end, sightseeingCondition.endDate, REQUEST_END);
    }

    public final void selectCurrentMonth(View container, int[] ids) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH is zero-based, so ids needs at least twelve entries in month order.
        // Example: in March MONTH is 2, so ids[2] (toggle_mar for monthButtonIds) is checked. Its
        // group listener, set earlier by bindToggleGroup, then clears the other toggles.
        int toggleId = ids[today.get(Calendar.MONTH)];
        ToggleButton toggle = container.findViewById(toggleId);
        toggle.setChecked(true);
    }

    public final void setDateText(TextView textView, Date date) {
        // SimpleDateFormat(String) formats with the pattern from format_date_short in the default
        // locale.
        textView.setText(new SimpleDateFormat(getString(R.string.format_date_short)).format(date));
    }

    public final Date addDays(Date date, int days) {
        // Calendar arithmetic rolls over month and year ends. For example, 31 January plus 1 gives
        // 1 February. getTime returns a new Date, so a days value of 0 yields a separate copy.
        Calendar cal = DateConverter.toCalendar(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    public final boolean isDateBefore(Date date, Date baseDate) {
        // Returns true only when baseDate is strictly earlier than date, so equal instants give
        // false.
        Calendar cal1 = DateConverter.toCalendar(baseDate);
        Calendar cal2 = DateConverter.toCalendar(date);
        return cal1.before(cal2);
    }

    private void onResetClick(LinearLayout categoryView, View v_) {
        // 自分の行きたい時
        if (filterWannaGo) {
            // ソート順のみリセット＆初期ソートポジション
            resetSpotSortOrder(category);
            resetSortPosition(category);
            sortLabel.setText(getSortOrder(category));
            return;
        }
        // For "2" both dates are cleared. The sort group returns to toggle_3 when the screen was
        // opened with a location context, else to toggle_1, and checking either clears the rest
        // through the group listener.
        if ("2".equals(category)) {
            sightseeingCondition.startDate = null;
            sightseeingCondition.endDate = null;
            startDateText.setText(R.string.hint_date);
            endDateText.setText(R.string.hint_date);
            if (specifiedLocation || fromReservation || isMyLocation) {
                monthToggle.setChecked(true);
            } else {
                wannaGoToggle.setChecked(true);
            }
        } else {
            // Category "1" clears the spot genre fields and orderOption, and "3" clears the Sub
            // and keyword fields and orderOptionSub. These changes reach the caller only when
            // apply is pressed.
            if ("1".equals(category)) {
                sightseeingCondition.spotCategory = null;
                sightseeingCondition.spotCategoryName = null;
                sightseeingCondition.spotTag = null;
                sightseeingCondition.spotTagName = null;
                sightseeingCondition.orderOption = null;
            } else if ("3".equals(category)) {
                sightseeingCondition.spotCategorySub = null;
                sightseeingCondition.spotNameKeyword = null;
                sightseeingCondition.spotTagSub = null;
                sightseeingCondition.spotKeyword = null;
                sightseeingCondition.orderOptionSub = null;
            }
            genreText.setText(getString(R.string.button_genre_pick));
            // toggle_month is checked for a location context; otherwise the current month is
            // checked.
            if (specifiedLocation || fromReservation || isMyLocation) {
                anyDateToggle.setChecked(true);
            } else {
                selectCurrentMonth(categoryView, monthButtonIds);
            }
        }
    }

    private void onApplyClick(View v, View v_) {
        // 絞り込み(自分の行きたい)からの遷移の時
        if (filterWannaGo) {
            // The nearby order needs coordinates, so apply starts the permission and location
            // flow, and onLocation sends the result later. Any other order is returned at once
            // without coordinates.
            if (getSortOrder(category).equals(getString(R.string.label_sort_nearby))) {
                // 座標取得処理
                requestLocation();
            } else {
                returnResult(false, null);
            }
            return;
        }

        Intent intent = new Intent();
        if ("2".equals(category)) {
            // The checked toggle's text, or null when none is checked, goes into the category's
            // own order field. Categories other than "1", "2" and "3" store nothing here.
            sightseeingCondition.sortOrderCode = getCheckedText(v, wannaGoButtonIds);
        } else if ("1".equals(category)) {
            sightseeingCondition.orderOption = getCheckedText(v, categoryButtonIds);
        } else if ("3".equals(category)) {
            sightseeingCondition.orderOptionSub = getCheckedText(v, categoryButtonIds);
        }
        intent.putExtra("category", category);
        intent.putExtra("sightseeingCondition", sightseeingCondition);

        // The category and the whole condition go back as the result, and the screen closes.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onSortSelected(String sortOrder, int position) {
        // Called by the sort dialog. Categories "1" and "3" have their own fields; every other
        // category, "2" included, writes the event fields. The label updates at once.
        if ("1".equals(category)) {
            spotSortOrder = sortOrder;
            spotSortPosition = position;
        } else if ("3".equals(category)) {
            gourmetSortOrder = sortOrder;
            gourmetSortPosition = position;
        } else {
            // イベントの場合
            eventSortOrder = sortOrder;
            eventSortPosition = position;
        }
        sortLabel.setText(sortOrder);
    }

    public final void resetSpotSortOrder(String category) {
        // Same branch split as onSortSelected: only the current category's order is reset, to the
        // default label.
        if ("1".equals(category)) {
            spotSortOrder = getString(R.string.label_sort_order_default);
        } else if ("3".equals(category)) {
            gourmetSortOrder = getString(R.string.label_sort_order_default);
        } else {
            eventSortOrder = getString(R.string.label_sort_order_default);
        }
    }

    public final void resetSortPosition(String category) {
        // Position 0 is the first entry the sort dialog preselects.
        if ("1".equals(category)) {
            spotSortPosition = 0;
        } else if ("3".equals(category)) {
            gourmetSortPosition = 0;
        } else {
            // イベントの場合
            eventSortPosition = 0;
        }
    }

    /**
     * 各絞り込みたい項目の値をセットし、レスポンスとして親画面へ返す
     */
    public final void returnResult(boolean hasLocation, Location currentLocation) {
        // All six values are sent whatever the category, so values for the other categories go
        // back as they came in.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("filterWannaGoSpotSortOrder", spotSortOrder);
        resultIntent.putExtra("filterWannaGoGourmetSortOrder", gourmetSortOrder);
        resultIntent.putExtra("filterWannaGoEventSortOrder", eventSortOrder);
        resultIntent.putExtra("filterWannaGoSpotSortPosition", spotSortPosition);
        resultIntent.putExtra("filterWannaGoGourmetSortPosition", gourmetSortPosition);
        resultIntent.putExtra("filterWannaGoEventSortPosition", eventSortPosition);
        // 現在地表示フラグが有効の時のみ緯度と経度を付与する
        if (hasLocation && currentLocation != null) {
            // Coordinates are converted through GeoUtils.toGeoPoint; a null location passed from
            // onLocation returns the result without them.
            GeoPoint geoPoint = GeoUtils.toGeoPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
            resultIntent.putExtra("filterWannaGoLatitude", geoPoint.getLatitude());
            resultIntent.putExtra("filterWannaGoLongitude", geoPoint.getLongitude());
        }
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    /**
     * 選択されたソート順を返す
     */
    public final String getSortOrder(String category) {
        // Defaults to the spot order, so any category other than "2" or "3", null included, reads
        // spotSortOrder. onApplyClick compares this value with the nearby label.
        String orderText = spotSortOrder;
        if ("3".equals(category)) {
            orderText = gourmetSortOrder;
        } else if ("2".equals(category)) {
            orderText = eventSortOrder;
        }
        return orderText;
    }

    /**
     * カテゴリに応じたソート位置を返す
     */
    public final int getSortPosition(String category) {
        // Same category split as getSortOrder; the value preselects the sort dialog's entry.
        int currentPosition = spotSortPosition;
        if ("3".equals(category)) {
            currentPosition = gourmetSortPosition;
        } else if ("2".equals(category)) {
            currentPosition = eventSortPosition;
        }
        return currentPosition;
    }

    /**
     * ソートオーダーを選択するダイアログを表示する
     */
    private void showSortDialog(View v) {
        // 既に選択されたものを渡すようにする
        SightseeingSortSelectDialogFragment dialog = SightseeingSortSelectDialogFragment.newInstance(getSortPosition(category), true);
        // The dialog delivers onSortSelected here through the target fragment. The current
        // position preselects its entry.
        dialog.setTargetFragment(SightseeingFilterFragment.this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), null, true);
    }

    /**
     * 位置情報の権限を確認し、現在地の取得を開始する
     */
    public final void requestLocation() {
        // Resumes the finder and marks the request for handlePermissionResults, then checks fine
        // and coarse location. When the check completes, the launcher asks for both and the answer
        // reaches onPermissionResultMap. The rationale hook is empty, so no explanation is shown
        // first.
        locationManager.resume();
        requestCode = REQUEST_CATEGORY;
        PermissionUtils.notifyRationaleFragment(SightseeingFilterFragment.this,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionUtils.PermissionRationaleCallback() {
                    @Override
                    public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {
                    }

                    @Override
                    public void onPermissionsCheckComplete(@NonNull String[] permissions) {
                        getPermissionLauncher(SightseeingFilterFragment.this).launch(permissions);
                    }
                }
        );
    }

    /**
     * カレンダー画面を開く
     */
    public final void openCalendar(int titleId, Date initialSelectedDate, int requestCode) {
        // The calendar receives a title and an initial date. Its chosen date comes back as the
        // serializable "date" extra under the given request code.
        Intent intent = new Intent(getActivity(), SightseeingCalendarActivity.class);
        intent.putExtra("title", getString(titleId));
        intent.putExtra("date", initialSelectedDate);
        startActivityForResult(intent, requestCode);
    }

    /**
     * ToggleButton群からテキストを取得
     */
    public final String getCheckedText(View container, int[] ids) {
        // Returns the text of the first checked toggle in array order, or null when none is
        // checked.
        for (int id : ids) {
            ToggleButton toggleButton = container.findViewById(id);
            if (toggleButton.isChecked()) {
                return toggleButton.getText().toString();
            }
        }
        return null;
    }

    /**
     * 複数のToggleButtonをグループとして1つのみ選択状態にする
     */
    public final boolean bindToggleGroup(View container, final int[] ids, String checkedLabel) {
        // Each toggle gets the group listener before it can be checked, so a check made here also
        // clears the others and locks the checked one. Matching compares button text with
        // checkedLabel, and null never matches. If several buttons share the text, each check
        // clears the one before, so the last stays checked. The result tells whether anything
        // matched.
        boolean found = false;
        for (int id : ids) {
            ToggleButton toggleButton = container.findViewById(id);
            toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                clearOtherToggles(container, ids, buttonView, isChecked);
            });

            if (toggleButton.getText().equals(checkedLabel)) {
                toggleButton.setChecked(true);
                found = true;
            }
        }
        return found;
    }
}
