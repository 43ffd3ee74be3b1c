/*
 * Shows one room plan from a package search, made of a flight and a hotel stay, and keeps the
 * chosen flight keys in step with the server. onCreateView reads the hotel, plan and condition
 * objects from the arguments. onViewCreated binds the views, builds the request map once and calls
 * loadPlan, which starts a separate point-balance fetch and the plan request. A successful
 * response first updates the stored flight keys, then fills the views, then copies the response
 * back into the search and work-data conditions. Errors open ErrorDialog, whose buttons come back
 * through onDialogAction; only backupFlightKeys is kept across recreation, through the saved
 * instance state.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.ErrorDialog;
import app.dialog.MessageDialog4;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.search.CommonUtils;
import app.search.MailPointFetcher;
import app.search.AppSettings;
import app.search.SearchCallback;
import app.search.SearchErrors;

import app.location3.FlutterScreen;

import app.net.NetworkUtils;

import util.DisplayUtils;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.DpTopActivity;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.JalanFlutterActivity;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.rest.DpSearchPlanResponse;
import net.brisavik.android.rest.client.DpSearchPlanClient;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.MealTypeView;
import net.brisavik.android.ui.PlanImageView;

import abtest.AbTestRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the error-dialog listener so dialog buttons return here, and the point listener so
 * the point fetch result arrives in onSuccess or onFailure.
 */
public class DpRoomPlanFragment extends Fragment
        implements ErrorDialog.ErrorDialogListener, MailPointFetcher.PointListener {

    /**
     * Replaced by each requestSearchPlan call and null before the first one. Its isCanceled flag
     * decides whether a result or error is still handled.
     */
    public DpSearchPlanClient searchPlanClient;
    /**
     * When true, the stock and price containers and the point row stay hidden, the point fetch and
     * flight-key tracking are skipped, and errors use a fixed message or the wider error filter.
     */
    public boolean isPlanDetailDialog = false;

    public LinearLayout planContainer;

    public TextView planNameView;
    public FlowLayout facilityLayout;
    public TextView roomTypeExplainView;
    public TextView planExplainView;
    public TextView pointNameView;
    public TextView pointValueView;
    public LinearLayout pointLayout;

    public TextView roomTypeView;
    public MealTypeView mealTypeView;
    public TextView checkinTimeView;
    public TextView checkoutTimeView;
    public ImageView roomTypeIcon;
    public LinearLayout stockContainer;


    /**
     * Read in onCreateView; one of the three conditions onSuccess needs before it shows the point
     * row.
     */
    public boolean isMember;

    /**
     * Set in onAttach and then used with no null check by the dialog callbacks, the network dialog
     * and showPlanDetails.
     */
    public SearchCallback host;
    /**
     * Held only for the duration of loadPlan.
     */
    public final ReentrantLock lock = new ReentrantLock();

    public String hotelName;
    public String hotelCode;
    /**
     * Upper bound for the point value shown in onSuccess; zero or less hides the point row.
     */
    public int pointLimit;
    public String planCode;
    public String roomCode;
    /**
     * Selects the client instance, the afCd value and the per-carrier slots in backupFlightKeys
     * and in the saved preferences; defaults to 0 when absent.
     */
    public int carrierId;
    public DpSearchCondition searchCondition;
    public DpHotelCondition hotelCondition;
    public DpPlanCondition planCondition;
    public DpLocationCondition locationCondition;
    public DpWorkDataCondition workDataCondition;
    /**
     * Read back from the saved state in onCreateView before the arguments are tried, and written
     * again in onSaveInstanceState.
     */
    public DpBackupFlightKeys backupFlightKeys;
    /**
     * Recomputed on every resume; decides which dialog and request code updateFlightKeys uses when
     * a flight key changed.
     */
    public boolean hasReservation;
    /**
     * Chooses the flight-changed message, and is cleared after the first such dialog so later
     * changes use the ordinary message.
     */
    public boolean fromLastConsiderPlan;
    /**
     * Built once per view in onViewCreated; the LinkedHashMap keeps insertion order, and a later
     * put on an existing key replaces the value but keeps its original position.
     */
    public LinkedHashMap<String, String> requestParams;
    public MailPointFetcher planLoader;
    /**
     * Set only when the response carries a non-null response body; showPlanDetails and
     * applyResponseToConditions read it.
     */
    public DpSearchPlanResponse searchPlanResponse;

    /**
     * The bundle is read only in onCreateView, so every key must already be in args when the
     * fragment is created.
     */
    public static DpRoomPlanFragment newInstance(Bundle args) {
        DpRoomPlanFragment fragment = new DpRoomPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When both the activity and the parent fragment implement SearchCallback, the parent
        // check runs second and wins.
        if (context instanceof SearchCallback) {
            host = (SearchCallback) context;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof SearchCallback) {
            host = (SearchCallback) parent;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Inflated before the argument check; returning null when there are no arguments leaves
        // the fragment without a view, so onViewCreated does not run and no request is made.
        final View view = inflater.inflate(R.layout.dp_fragment_room_plan, container, false);
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        // Restored backup keys take priority over the arguments. When none were restored, the
        // arguments are used, then an empty instance.
        if (savedInstanceState != null) {
            backupFlightKeys = savedInstanceState.getParcelable("dp_backup_flight_keys");
        }
        if (savedInstanceState == null || backupFlightKeys == null) {
            backupFlightKeys = args.getParcelable("dp_backup_flight_keys");
            if (backupFlightKeys == null) {
                backupFlightKeys = new DpBackupFlightKeys();
            }
        }
        // The remaining values come only from the arguments, whether or not state was restored.
        hotelName = args.getString("hotel_name");
        fromLastConsiderPlan = args.getBoolean("key_dp_backup_fight_keys_from_dp_last_consider_plan", false);
        hotelCode = args.getString("hotel_code");
        planCode = args.getString("plan_code");
        roomCode = args.getString("room_code");
        carrierId = args.getInt("dp_carrier_id", 0);
        // Each missing condition parcel is replaced by an empty instance, so buildRequestParams
        // and the save and apply methods can dereference them without null checks.
        searchCondition = args.getParcelable("dp_search_condition");
        if (searchCondition == null) {
            searchCondition = new DpSearchCondition();
        }
        hotelCondition = args.getParcelable("dp_hotel_condition");
        if (hotelCondition == null) {
            hotelCondition = new DpHotelCondition();
        }
        planCondition = args.getParcelable("dp_plan_condition");
        if (planCondition == null) {
            planCondition = new DpPlanCondition();
        }
        locationCondition = args.getParcelable("dp_location_condition");
        if (locationCondition == null) {
            locationCondition = new DpLocationCondition();
        }
        workDataCondition = args.getParcelable("dp_work_data_condition");
        if (workDataCondition == null) {
            workDataCondition = new DpWorkDataCondition();
        }
        isPlanDetailDialog = args.getBoolean("dp_is_plan_detail_dialog", false);
        Context context = requireContext();
        // Both point settings are reread on every view creation, so a change made elsewhere
        // applies the next time the view is built.
        isMember = AppSettings.isDpPointAvailable(context);
        pointLimit = AppSettings.getDpPointMax(context);
        return view;

    }

    @Override
    public void onDestroyView() {
        // Cancels the plan request and the point fetch before the view goes away, so neither
        // callback runs against views that no longer exist.
        releaseRequests();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flight keys are saved, because they are the only state changed after creation
        // that is not read again from the arguments.
        outState.putParcelable("dp_backup_flight_keys", backupFlightKeys);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same test as hasWorkData; a workId written by applyResponseToConditions takes
        // effect here only on the next resume.
        hasReservation = (workDataCondition != null) && !TextUtils.isEmpty(workDataCondition.workId);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views must be bound before buildRequestParams and loadPlan run, since the point and
        // plan callbacks write into them.
        stockContainer = view.findViewById(R.id.dp_plan_stock_container);
        planContainer = view.findViewById(R.id.dp_plan_container);
        planNameView = view.findViewById(R.id.dp_room_plan_plan_name);
        mealTypeView = view.findViewById(R.id.dp_plan_meal_type_view);
        checkinTimeView = view.findViewById(R.id.dp_plan_checkin_text);
        checkoutTimeView = view.findViewById(R.id.dp_plan_checkoff_text);
        roomTypeIcon = view.findViewById(R.id.dp_room_plan_room_type_icon);
        roomTypeView = view.findViewById(R.id.dp_room_plan_room_type);
        facilityLayout = view.findViewById(R.id.dp_plan_facility);
        roomTypeExplainView = view.findViewById(R.id.dp_room_plan_room_type_explain);
        planExplainView = view.findViewById(R.id.dp_room_plan_plan_explain);
        pointLayout = view.findViewById(R.id.dp_point_layout);
        pointNameView = view.findViewById(R.id.dp_point_name);
        pointValueView = view.findViewById(R.id.dp_point_value);
        // In plan-detail-dialog mode the stock and price blocks stay hidden even though
        // showPlanDetails still fills them.
        if (isPlanDetailDialog) {
            stockContainer.setVisibility(View.GONE);
            planContainer.setVisibility(View.GONE);
        }
        // requestSearchPlan reads requestParams, so the map must be built before loadPlan.
        buildRequestParams();
        loadPlan();
    }

    /**
     * The static helpers below let the anonymous callbacks and the dialog listener reach this
     * instance's members through an explicit reference.
     */
    public static SearchCallback getHost(DpRoomPlanFragment f) {
        return f.host;
    }

    public static void handleSearchSuccess(DpRoomPlanFragment f, DpSearchPlanResponse r) {
        f.handleSearchResponse(r);
    }

    public static void handleSearchFailure(DpRoomPlanFragment f, RetrofitError error) {
        f.showSearchError(error);
    }

    /**
     * The value is capped at pointLimit or else rounded down to a whole hundred: point 2350 with
     * limit 5000 gives 2300, and point 7350 with limit 5000 gives 5000 with no rounding.
     * Visibility checks the raw point, so 999 hides the row even for a member. A name longer than
     * six characters keeps its first six and gets the suffix string. The number uses the
     * default-locale grouping, so 2300 shows as "2,300" where that locale groups with commas.
     */
    @Override
    public void onSuccess(String name, int point) {
        int value = point;
        if (value > pointLimit) {
            value = pointLimit;
        } else {
            value -= value % 100;
        }
        boolean canApplyPoint = isMember && (point >= 1000) && (pointLimit > 0);
        if (isPlanDetailDialog || !canApplyPoint) {
            pointLayout.setVisibility(View.GONE);
        } else {
            NumberFormat formatter = NumberFormat.getNumberInstance();
            if (name.length() > 6) {
                String newName = name.substring(0, 6) + getString(R.string.dp_point_suffix);
                pointNameView.setText(newName);
            } else {
                pointNameView.setText(name);
            }
            pointValueView.setText(formatter.format(value));
            pointLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure() {
        // A failed point fetch only hides the row; the plan display is not affected.
        pointLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDialogAction(int requestCode, int which, int action) {
        // Action 3 refreshes through the host, actions 4 and 5 both leave for the calling screen,
        // and any other action is ignored.
        switch (action) {
            case 3:
                // リトライ
                host.onRefresh();
                break;
            case 4:
            case 5:
                handleLinkTop();
                break;
        }
    }

    @Override
    public void onDialogShown(int requestCode, String value) {
        // Only request code 1 forwards the chosen value to the host.
        if (requestCode == 1) {
            host.onSelected(value);
        }
    }

    /**
     * Entries go in a fixed order, with the condition objects adding their own keys between the
     * fixed ones. Later puts replace any same key an earlier step added. Values are taken as they
     * are, so a null field gives a null map value.
     */
    public final void buildRequestParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("outputMode", "2");
        params.put("yadNo", hotelCode);
        params.put("planCd", planCode);
        params.put("roomTypeCd", roomCode);

        searchCondition.toQueryParams(params);
        hotelCondition.addParams(params);
        planCondition.addToMap(params);

        params.put("kenCd", locationCondition.prefectureCode);
        params.put("lrgCd", locationCondition.largeAreaCode);

        // The three work-data entries are sent only together, and only when a workId exists.
        if (!TextUtils.isEmpty(workDataCondition.workId)) {
            params.put("wkId", workDataCondition.workId);
            params.put("wkSearchConditionEncrypt", workDataCondition.encryptedWorkSearchCondition);
            params.put("rsvDataEncrypt", workDataCondition.encryptedRsvData);
        }
        params.put("distCd", "01");
        params.put("roomPlanImageSize", "5");

        // Any other carrierId, including the default 0, sends no afCd entry.
        if (carrierId == 2) {
            params.put("afCd", "AJ");
        } else if (carrierId == 1) {
            params.put("afCd", "JJ");
        }

        // The token is read while the map is built, so a token obtained later is sent only after
        // the view is rebuilt and the map is built again.
        String accessToken = JalanAuth.getAccessToken(requireContext());
        if (!TextUtils.isEmpty(accessToken)) {
            params.put("token", accessToken);
        }

        // The outward key is stored in the backup slot and the homeward key in the flight slot;
        // updateFlightKeys writes the response's keys back into the same slots, so the next build
        // sends the keys the server last chose.
        params.put("selectedOutwardFlightKey", backupFlightKeys.getBackupKey(carrierId));
        params.put("selectedHomewardFlightKey", backupFlightKeys.getFlightKey(carrierId));
        requestParams = params;
    }

    /**
     * The finally block releases the lock even when requireContext or requireActivity throws
     * because the fragment is detached.
     */
    public final void loadPlan() {
        lock.lock();
        try {
            // With no network the method shows a dialog and returns without starting either fetch;
            // confirming the dialog asks the host to refresh.
            if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                MessageDialog4.newInstance(null, getString(R.string.dp_message_failed_network))
                        .setListener(new MessageDialog4.Listener() {
                            @Override
                            public void onConfirm(@Nullable String action) {
                                getHost(DpRoomPlanFragment.this).onRefresh();
                            }
                        }).show(requireActivity().getSupportFragmentManager(), "dlg");
                return;
            }
            // The point fetch runs beside the plan request and reports through onSuccess or
            // onFailure; the plan-detail dialog has no point row, so the fetch is skipped there.
            if (!isPlanDetailDialog) {
                planLoader = new MailPointFetcher(requireContext());
                planLoader.setListener(this);
                planLoader.fetch();
            }
            // Stops a request still running from an earlier load before the field is replaced by a
            // new client.
            cancelApiRequest();
            requestSearchPlan();
        } finally {
            lock.unlock();
        }
    }

    public final void requestSearchPlan() {
        Context context = requireContext();
        // A new client is made on every call, so the cancel state checked by the result handlers
        // belongs to the latest request.
        searchPlanClient = DpSearchPlanClient.newInstance(context, carrierId);
        searchPlanClient.callbackApi(requestParams, new Callback<DpSearchPlanResponse>() {
            @Override
            public void success(final DpSearchPlanResponse response, final Response r) {
                handleSearchSuccess(DpRoomPlanFragment.this, response);
            }

            @Override
            public void failure(final RetrofitError error) {
                handleSearchFailure(DpRoomPlanFragment.this, error);
            }
        });
    }

    public final void showSearchError(final RetrofitError error) {
        // Errors are dropped once the current client is canceled or the fragment is detached. Both
        // branches use request code 1, so the dialog's buttons come back through onDialogAction.
        if (!searchPlanClient.isCanceled() && !isDetached()) {
            if (isPlanDetailDialog) {
                // プラン詳細ダイアログからの表示
                SearchErrors.ErrorInfo info = new SearchErrors.ErrorInfo();
                info.level = 3;
                info.message = getString(R.string.dp_search_plans_error);
                showErrorDialog(1, info);
            } else {
                showRetrofitErrorDialog(1, error);
            }
        }
    }


    /**
     * A null response is ignored without any dialog. With a body, the order matters:
     * updateFlightKeys compares the response keys with the stored ones before overwriting them,
     * and any save it makes stores the conditions as they were before applyResponseToConditions
     * copies this response in.
     */
    public final void handleSearchResponse(final DpSearchPlanResponse response) {
        if (!searchPlanClient.isCanceled() && !isDetached()) {
            if (response != null) {
                if (response.response != null) {
                    searchPlanResponse = response;
                    updateFlightKeys();
                    showPlanDetails();
                    applyResponseToConditions();
                } else {
                    // Without a body, the error list is combined with filter 10 in dialog mode and
                    // 3 otherwise; a null result shows nothing.
                    int filter = isPlanDetailDialog ? 10 : 3;
                    SearchErrors.ErrorInfo info = SearchErrors.combineErrors(response.errorList, filter);
                    if (info != null) {
                        showErrorDialog(1, info);
                    }
                }
            }
        }
    }


    /**
     * Null or "" gives 0 and "12" gives 12; text that is not an integer throws
     * NumberFormatException.
     */
    public final int parseIntOrZero(final String number) {
        if (!TextUtils.isEmpty(number)) {
            return Integer.parseInt(number);
        } else {
            return 0;
        }
    }

    /**
     * Passing this fragment to the builder makes the dialog report back through onDialogAction and
     * onDialogShown; both error helpers share the same tag.
     */
    public void showErrorDialog(int requestCode, SearchErrors.ErrorInfo info) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(info)
                .setTag("dialog_error")
                .setRequestCode(requestCode)
                .show(false);
    }

    public void showRetrofitErrorDialog(int requestCode, RetrofitError error) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setError(error, 1)
                .setTag("dialog_error")
                .setRequestCode(requestCode)
                .show(false);
    }

    /**
     * The caller comes from the host activity's intent; a missing or empty value and any unknown
     * value both lead to DpTopActivity.
     */
    public final void handleLinkTop() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String from = activity.getIntent().getStringExtra("dp_called_from");
        if (TextUtils.isEmpty(from)) {
            from = "dp_top";
        }
        Intent intent;
        switch (from) {
            case "hotels":
                // For the hotels caller, the A/B flag chooses between the screen passed in the
                // intent extra and HotelsActivity.
                if (AbTestRepository.ensureInstance(activity).isVisible24_4()) {
                    final FlutterScreen returnTo = (FlutterScreen) activity.getIntent().getSerializableExtra("error_return_to_flutter_screen");
                    intent = JalanFlutterActivity.createIntent((JalanApplication) activity.getApplicationContext(), returnTo);
                } else {
                    intent = new Intent(activity, HotelsActivity.class);
                }
                break;
            case "hotel_detail":
                intent = new Intent(activity, HotelDetailActivity.class);
                break;
            case "dp_top":
            default:
                intent = new Intent(activity, DpTopActivity.class);
                break;
        }
        // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task has the
        // activities above it finished and receives this intent instead of a new instance being
        // created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * Called only from updateFlightKeys when there is no work data. The summary is saved first,
     * then all four conditions write into one per-carrier preferences editor, and apply commits
     * them together without blocking.
     */
    public final void saveSearchConditions() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AppSettings.saveLastConsiderPlan(activity,
                carrierId, hotelName, hotelCode, planCode, roomCode, backupFlightKeys);

        SharedPreferences prefs = AppSettings.getLastConsiderPlanPreferences(activity, carrierId);
        SharedPreferences.Editor editor = prefs.edit();
        searchCondition.saveToPreferences(carrierId, editor);
        locationCondition.savePreferences(carrierId, editor);
        hotelCondition.saveToPrefs(carrierId, editor);
        planCondition.saveToPreferences(carrierId, editor);
        editor.apply();
    }

    /**
     * Requires a non-null response body with at least one room plan, because the encrypted
     * reservation data comes from element 0. Traveller counts arrive as text and go through
     * parseIntOrZero, so an empty count becomes 0.
     */
    public final void applyResponseToConditions() {
        DpSearchPlanResponse.Response response = searchPlanResponse.response;
        searchCondition.outwardBoardYear = response.outwardBoardYear;
        searchCondition.setOutwardMonth(response.outwardBoardMonth);
        searchCondition.setOutwardDay(response.outwardBoardDay);
        searchCondition.outwardDepAptCd = response.outwardDepartureAirportCode;
        searchCondition.outwardArrAptCd = response.outwardArrivalAirportCode;
        searchCondition.selectedOutwardFlightKey = response.selectedOutwardFlightKey;
        searchCondition.homewardBoardYear = response.homewardBoardYear;
        searchCondition.setHomewardMonth(response.homewardBoardMonth);
        searchCondition.setHomewardDay(response.homewardBoardDay);
        searchCondition.homewardDepAptCd = response.homewardDepartureAirportCode;
        searchCondition.homewardArrAptCd = response.homewardArrivalAirportCode;
        searchCondition.selectedHomewardFlightKey = response.selectedHomewardFlightKey;
        searchCondition.stayYear = response.stayYear;
        searchCondition.stayMonth = response.stayMonth;
        searchCondition.stayDay = response.stayDay;
        searchCondition.stayCount = response.stayCount;
        searchCondition.roomCount = response.roomCount;
        searchCondition.adultNum = parseIntOrZero(response.adultNum);
        searchCondition.childSchoolNum = parseIntOrZero(response.scNum);
        searchCondition.childBedMealNum = parseIntOrZero(response.lcBedMealNum);
        searchCondition.childMealOnlyNum = parseIntOrZero(response.lcMealOnlyNum);
        searchCondition.childBedOnlyNum = parseIntOrZero(response.lcBedOnlyNum);
        searchCondition.childNoBedMealNum = parseIntOrZero(response.lcNoBedMealNum);
        searchCondition.childAccompaniedNum = parseIntOrZero(response.lcAccompaniedNum);
        workDataCondition.workId = response.workId;
        workDataCondition.encryptedRsvData = response.roomPlanList.get(0).reservationDataEncrypt;
        workDataCondition.encryptedAirPrice = response.airPriceEncrypt;
        workDataCondition.encryptedWorkSearchCondition = response.workSearchConditionEncrypt;
        workDataCondition.encryptedAirSearchTime = response.airSearchTimeEncrypt;
    }

    /**
     * Called only for stock below 10. Values 4 to 9 use one static icon; anything else, including
     * 0 and negatives, looks up a drawable by name built from the raw text, so stockString "3"
     * looks up anim_list_residual_room_3 and "03" would look up anim_list_residual_room_03.
     */
    public final void showStockIcon(ImageView stockImage, int stock, String stockString) {
        // The icon is drawn as the background, so any earlier foreground image is cleared first.
        stockImage.setImageDrawable(null);
        if ((4 <= stock) && (stock <= 9)) {
            stockImage.setBackgroundResource(R.drawable.dp_plan_icon_stock_small);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            stockImage.setLayoutParams(lp);
        } else {
            String imageName = "anim_list_residual_room_" + stockString;
            Context context = stockImage.getContext();
            int animRoomImage = getResources()
                    .getIdentifier(imageName, "drawable", context.getPackageName());
            // The resource found must be an animation-list, because the background is cast to
            // AnimationDrawable and started.
            stockImage.setBackgroundResource(animRoomImage);
            ((AnimationDrawable) stockImage.getBackground()).start();
        }
        stockImage.setVisibility(View.VISIBLE);
    }

    /**
     * The tag source names a drawable in this app's package. Bounds are set to the intrinsic size
     * because an image span drawn from a drawable with no bounds has zero size.
     */
    private Drawable loadIconDrawable(Resources res, String name) {
        Context context = planNameView.getContext();
        String packageName = context.getPackageName();
        Drawable drawable = ResourcesCompat.getDrawable(res, res.getIdentifier(name, "drawable", packageName), null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public final void addStockInfo(DpSearchPlanResponse.Response response, ViewGroup container) {
        LayoutInflater inflater = getLayoutInflater();
        // With a root and no attach flag, inflate attaches the layout to container and returns
        // container, so the lookups below search the whole container.
        View layout = inflater.inflate(R.layout.dp_include_plan_stock_info, container);

        if (response != null) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            text.append(getString(R.string.dp_stock_info_booked_date, getString(R.string.dp_common_date,
                    CommonUtils.stripLeadingZeros(response.stayYear),
                    CommonUtils.stripLeadingZeros(response.stayMonth),
                    CommonUtils.stripLeadingZeros(response.stayDay))));
            String stockStr = response.roomPlanList.get(0).stockRoomCount;
            // Integer.parseInt throws for a stock text that is not numeric or is null.
            int stock = Integer.parseInt(stockStr);
            // Any stock of 10 or more shows as "10" plus the plus and remaining-room strings; for
            // stock 25 the text still reads 10.
            if (10 <= stock) {
                // stockが10以上の場合は、+、残室という文字に変更
                int spanStart = text.length();
                text.append("10");
                text.append(getString(R.string.dp_stock_info_plus));
                text.append(getString(R.string.dp_stock_info_residual_room));
                // The span covers only the two characters "10": if the date text ends at 20, the
                // span runs from 20 to 22.
                int spanEnd = spanStart + 2;
                int textSize = getResources().getDimensionPixelSize(R.dimen.dp_stock_more_text_size);
                text.setSpan(new AbsoluteSizeSpan(textSize), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                View icon = layout.findViewById(R.id.dp_stock_icon);
                icon.setVisibility(View.GONE);
            } else {
                ImageView stockImage = layout.findViewById(R.id.dp_stock_icon);
                showStockIcon(stockImage, stock, stockStr);
            }
            TextView textView = layout.findViewById(R.id.dp_stock_info);
            textView.setText(text);
        }
    }

    /**
     * Inflated without attaching, so the caller adds the view to planContainer itself.
     */
    public final View createPlanView(DpRoomPlan plan) {
        LayoutInflater inflater = getLayoutInflater();
        View planView = inflater.inflate(R.layout.dp_room_plan_single_price_view, planContainer, false);
        if (plan != null) {
            SpannableStringBuilder price = new SpannableStringBuilder();
            price.append(getString(R.string.per_room_1_adult));
            price.append(plan.roomPlanPriceAdultLabel);
            price.append(getString(R.string.currency_suffix));

            TextView priceView = planView.findViewById(R.id.dp_plan_price_view);
            priceView.setText(price);

            // 合計金額
            SpannableStringBuilder allPeopleTotal = new SpannableStringBuilder();
            allPeopleTotal.append(getString(R.string.total_price));
            allPeopleTotal.append(getString(R.string.paren_left));
            allPeopleTotal.append(plan.roomPlanPriceLabel);
            priceView = planView.findViewById(R.id.dp_plan_total_money_view);
            priceView.setText(allPeopleTotal);

            // 獲得ポイント
            TextView totalMoneyView = planView.findViewById(R.id.dp_plan_total_money_amount);
            totalMoneyView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(plan.acquisitionPoint)) {
                int point = Integer.parseInt(plan.acquisitionPoint);
                Context context = getContext();
                if (point >= 1 && context != null) {
                    // The number format pattern comes from a string resource. The size span is set
                    // before the label is appended, so only the number is enlarged. A point below
                    // 1 or a missing context leaves the row hidden.
                    DecimalFormat nf = new DecimalFormat(getString(R.string.dp_card_label_point));
                    String formattedPoint = nf.format(point);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(formattedPoint);
                    int size = DisplayUtils.toPixelSize(context, 14);
                    builder.setSpan(
                            new AbsoluteSizeSpan(size),
                            0,
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(getString(R.string.dp_point_label));
                    totalMoneyView.setText(builder);
                    totalMoneyView.setVisibility(View.VISIBLE);
                }
            }
        }
        return planView;
    }

    /**
     * Does nothing without a view or a stored response; reads only the first room plan. Each call
     * adds another price view and another stock block, so it is meant to run once per load.
     */
    public final void showPlanDetails() {
        View view = getView();
        if (view != null) {
            if (searchPlanResponse != null) {
                DpRoomPlan plan = searchPlanResponse.response.roomPlanList.get(0);
                if (plan == null) {
                    return;
                }

                // The host is told before the views are filled, and only after a non-null plan is
                // found.
                host.onClose();

                addStockInfo(searchPlanResponse.response, stockContainer);

                View planPriceView = createPlanView(plan);
                planContainer.addView(planPriceView);

                // プラン名
                showPlanName(plan);
                // プラン画像
                ArrayList<NameValueBean> beans = new ArrayList<>();
                ArrayList<DpRoomPlan.PlanPhoto> pictures = plan.planPictList;
                if (pictures != null) {
                    for (DpRoomPlan.PlanPhoto planPhoto : pictures) {
                        beans.add(new NameValueBean(planPhoto.roomPlanCaption, planPhoto.roomPlanPictURL));
                    }
                }
                PlanImageView picturesView = view.findViewById(R.id.dp_plan_plan_pictures);
                picturesView.setPlanImages(beans);

                // 食事
                mealTypeView.setMealType(buildMealTypeText(plan));

                // replaceFirst strips leading zeros, so "09:00" becomes "9:00"; without an end
                // time the text ends at the tilde.
                if (!TextUtils.isEmpty(plan.checkinStartTimeLabel)) {
                    //"15:00～" や "15:00～15:30" のように設定する。checkinLastTimeLabel には値が無い場合も有る。
                    StringBuilder s = new StringBuilder();
                    s.append(plan.checkinStartTimeLabel.replaceFirst("^0+", ""));
                    s.append("～");
                    if (!TextUtils.isEmpty(plan.checkinLastTimeLabel)) {
                        s.append(plan.checkinLastTimeLabel.replaceFirst("^0+", ""));
                    }
                    checkinTimeView.setText(s.toString());
                    checkinTimeView.setVisibility(View.VISIBLE);
                } else {
                    checkinTimeView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(plan.checkoutLastTimeLabel)) {
                    //"～11:00"
                    checkoutTimeView.setText("～" + plan.checkoutLastTimeLabel.replaceFirst("^0+", ""));
                    checkoutTimeView.setVisibility(View.VISIBLE);
                } else {
                    checkoutTimeView.setVisibility(View.GONE);
                }

                showFacilityIcons(plan);

                // 部屋名
                showRoomTypeIcon(plan);
                // 部屋内容
                roomTypeExplainView.setText(plan.roomTypeExplainLabel);
                // プラン内容
                if (TextUtils.isEmpty(plan.planExplainLabel)) {
                    View planExplainTitle = view.findViewById(R.id.dp_room_plan_plan_explain_title);
                    planExplainTitle.setVisibility(View.GONE);
                    View roomInfoView = view.findViewById(R.id.dp_plan_info_view);
                    roomInfoView.setBackgroundResource(R.drawable.dp_room_plan_info_rounded_all);
                } else {
                    planExplainView.setText(plan.planExplainLabel);
                }
            }
        }
    }

    /**
     * 選択されたフライトキーを記録し、変更されていればダイアログを表示する。
     * ワークデータが無い場合は検索条件を保存する。
     */
    public final void updateFlightKeys() {
        // Plan-detail-dialog mode neither tracks the flight keys nor saves the search conditions.
        if (isPlanDetailDialog) return;
        boolean isBackupOrFlightChanged = false;
        if (backupFlightKeys.isBackupKeyChanged(carrierId,
                searchPlanResponse.response.selectedOutwardFlightKey)) {
            backupFlightKeys.setBackupChecked(carrierId, false);
            isBackupOrFlightChanged = true;
        }
        if (backupFlightKeys.isFlightKeyChanged(carrierId,
                searchPlanResponse.response.selectedHomewardFlightKey)) {
            backupFlightKeys.setFlightChecked(carrierId, false);
            isBackupOrFlightChanged = true;
        }
        // Both keys are overwritten after the comparisons above, so a later response is compared
        // with this one.
        backupFlightKeys.setBackupKey(carrierId, searchPlanResponse.response.selectedOutwardFlightKey);
        backupFlightKeys.setFlightKey(carrierId, searchPlanResponse.response.selectedHomewardFlightKey);
        if (isBackupOrFlightChanged) {
            // フライト変更の場合はダイアログを出す
            SearchErrors.ErrorInfo info = new SearchErrors.ErrorInfo();
            // With a reservation the dialog uses request code 1, so its buttons return through
            // onDialogAction; without one, code 0 with level 1 is used.
            if (hasReservation) {
                info.level = 4;
                info.message = getString(R.string.dp_has_reservation_changed_flight_key);
                showErrorDialog(1, info);
            } else {
                info.level = 1;
                if (fromLastConsiderPlan) {
                    info.message = getString(R.string.dp_last_consider_plan_changed_flight_key);
                } else {
                    info.message = getString(R.string.dp_changed_flight_key);
                }
                showErrorDialog(0, info);
            }
            fromLastConsiderPlan = false;
        }
        if (!hasWorkData()) {
            saveSearchConditions();
        }
    }

    public final void showPlanName(DpRoomPlan plan) {
        Resources res = getResources();

        planNameView.setText(plan.planName);

        // Produces a line break followed by one image tag whose source is a drawable name;
        // loadIconDrawable turns that name into the icon, placing it on its own line below the
        // plan name.
        StringBuilder html = new StringBuilder();
        html.append("<br>");
        html.append("<img src=\"");
        // Only "1" picks the settlement-only icon; any other value, including null, picks the
        // other icon.
        if ("1".equals(plan.settlementFlag)) {
            html.append("dp_card_settlement_only");
        } else {
            html.append("dp_card_other_settlement");
        }
        html.append("\" />");

        planNameView.append(Html.fromHtml(html.toString(), source -> loadIconDrawable(res, source), null));
        planNameView.append(getString(R.string.personal_info));
    }

    public final void showRoomTypeIcon(DpRoomPlan plan) {
        roomTypeView.setText(plan.roomTypeName);
        // Clears the previous icon first. The checks are not exclusive and each match overwrites
        // the last, so the last true flag in this order wins: twin and single both "1" show the
        // single icon, and no flag leaves no icon.
        roomTypeIcon.setImageResource(0);
        if ("1".equals(plan.twinCode)) {
            // ツイン
            roomTypeIcon.setImageResource(R.drawable.dp_icon_twin);
        }
        if ("1".equals(plan.doubleCode)) {
            // ダブル
            roomTypeIcon.setImageResource(R.drawable.dp_icon_double);
        }
        if ("1".equals(plan.semiDoubleCode)) {
            // セミダブル
            roomTypeIcon.setImageResource(R.drawable.dp_icon_semi_double);
        }
        if ("1".equals(plan.japaneseWesternRoomCode)) {
            // 和洋室
            roomTypeIcon.setImageResource(R.drawable.dp_icon_japanese_western_room);
        }
        if ("1".equals(plan.japaneseRoomCode)) {
            // 和室
            roomTypeIcon.setImageResource(R.drawable.dp_icon_japanese_room);
        }
        if ("1".equals(plan.tripleCode)) {
            // トリプル
            roomTypeIcon.setImageResource(R.drawable.dp_icon_triple);
        }
        if ("1".equals(plan.quadCode)) {
            // ４人部屋
            roomTypeIcon.setImageResource(R.drawable.dp_icon_quad);
        }
        if ("1".equals(plan.singleCode)) {
            // シングル
            roomTypeIcon.setImageResource(R.drawable.dp_icon_single);
        }
        if ("1".equals(plan.otherRoomCode)) {
            // その他部屋
            roomTypeIcon.setImageResource(R.drawable.dp_icon_other);
        }
    }

    public final CharSequence buildMealTypeText(DpRoomPlan plan) {
        // Only the four "0"/"1" combinations give a label; null or any other value for either flag
        // gives an empty string.
        if ("0".equals(plan.breakfastFlag) && "0".equals(plan.dinnerFlag)) {
            return getString(R.string.dp_meal_type_no_meal);
        }
        if ("1".equals(plan.breakfastFlag) && "0".equals(plan.dinnerFlag)) {
            return getString(R.string.dp_meal_type_breakfast_only);
        }
        if ("0".equals(plan.breakfastFlag) && "1".equals(plan.dinnerFlag)) {
            return getString(R.string.dp_meal_type_dinner_only);
        }
        if ("1".equals(plan.breakfastFlag) && "1".equals(plan.dinnerFlag)) {
            return getString(R.string.dp_meal_type_breakfast_and_dinner);
        }
        return "";
    }

    public final void showFacilityIcons(DpRoomPlan plan) {
        // Old icons are removed so repeated calls do not stack. All icons share one layout params
        // object and appear in the fixed order below.
        facilityLayout.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rounds the density to about one density-independent pixel: density 2.0 gives 2.5 and so
        // 2 pixels, and 2.75 gives 3.25 and so 3.
        int margin = (int) (getResources().getDisplayMetrics().density + 0.5f);
        lp.topMargin = margin;
        if ("1".equals(plan.internetCode)) {
            // インターネット
            ImageView iv = new ImageView(facilityLayout.getContext());
            iv.setImageResource(R.drawable.dp_icon_free_internet);
            facilityLayout.addView(iv, lp);
        }
        if ("1".equals(plan.openAirBathCode)) {
            // 露天風呂
            ImageView iv = new ImageView(facilityLayout.getContext());
            iv.setImageResource(R.drawable.dp_icon_open_air_bath);
            facilityLayout.addView(iv, lp);
        }
        if ("1".equals(plan.specialRoomCode)) {
            // 特別な部屋
            ImageView iv = new ImageView(facilityLayout.getContext());
            iv.setImageResource(R.drawable.dp_icon_special_room);
            facilityLayout.addView(iv, lp);
        }
        if ("1".equals(plan.nonSmokingRoomCode)) {
            // 禁煙部屋
            ImageView iv = new ImageView(facilityLayout.getContext());
            iv.setImageResource(R.drawable.dp_icon_no_smoking_room);
            facilityLayout.addView(iv, lp);
        }
    }

    public final void releaseRequests() {
        cancelApiRequest();
        cancelPlanLoader();
    }

    public final void cancelPlanLoader() {
        if (planLoader != null) {
            planLoader.cancel();
        }
    }

    public final void cancelApiRequest() {
        // Skips a client that is missing or already canceled, so calling this twice is harmless.
        if ((searchPlanClient != null) && (!searchPlanClient.isCanceled())) {
            searchPlanClient.cancel();
        }
    }

    /**
     * Same test as the one onResume uses for hasReservation, but read at call time, so it sees a
     * workId written since the last resume.
     */
    public final boolean hasWorkData() {
        return (workDataCondition != null) && !TextUtils.isEmpty(workDataCondition.workId);
    }
}
