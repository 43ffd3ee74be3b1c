/*
 * Builds a full-width, top-anchored dialog that sums up a package search before the user goes on.
 * It shows outward and homeward flight details, airport names, the stay summary, the area, hotel
 * and plan filters, and up to three notice texts. newInstance packs every input into the fragment
 * arguments. onCreateDialog sets up the window, calls bindViews to fill the view fields, then
 * reads the arguments and fills each view, mostly hiding a view whose source value is null or
 * empty. Button presses and notice texts that AuthUriBuilder.showText rejects are reported through
 * getListener, which prefers the target fragment over the host activity, and onResume logs a page
 * view on each resume.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import app.database.AirportDataSource;
import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.database.SmallAreaStore;
import net.brisavik.android.condition.ConditionSummary;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.ui.BetterDialogFragment;
import app.search.DpUtils;
import app.search.AirlineLogos;
import net.brisavik.android.util.DisplayTextUtils;
import util.DisplayUtils;
import app.search.AuthUriBuilder;
import app.search.CommonUtils;

/**
 * All data comes from the arguments bundle, so the dialog can be rebuilt from the same inputs
 * whenever onCreateDialog runs again; the view fields hold nothing until bindViews has run inside
 * onCreateDialog.
 */
public class DpConditionConfirmationDialogFragment extends BetterDialogFragment {
    /**
     * The implementation is looked up by getListener at the moment each event fires; if neither
     * the target fragment nor the activity implements this interface, every event is dropped
     * without notice.
     */
    public interface ConfirmationListener {
        public void onConfirmed();
        public void onCancelled();
        /**
         * Can be called while the dialog is still being built, once for each notice text that
         * AuthUriBuilder.showText rejects, so it may come more than once before any button is
         * shown.
         */
        public void onValidationFailed();
    }

    // ステートバンドル
    private static final String KEY_CARRIER_ID = "key_carrier_id";
    /**
     * Together with KEY_CARRIER_ID above, these are the argument keys written by newInstance and
     * read back in onCreateDialog and onResume; a key changed on one side only comes back as null,
     * 0 or false.
     */
    private static final String KEY_AIR_BASIC_INFO = "key_air_basic_info";
    private static final String KEY_OUTWARD_AIR_INFO = "key_outward_air_info";
    private static final String KEY_HOMEWARD_AIR_INFO = "key_homeward_air_info";
    private static final String KEY_SEARCH_CONDITION = "key_search_condition";
    private static final String KEY_LOCATION_CONDITION = "key_location_condition";
    private static final String KEY_HOTEL_CONDITION = "key_hotel_condition";
    private static final String KEY_PLAN_CONDITION = "key_plan_condition";
    private static final String KEY_IS_CART_CHANGE = "key_is_cart_change";
    private static final String KEY_DIALOG_BUTTON = "key_dialog_button";


    // バンドル用定数
    public static final int DIALOG_BUTTON_BACK = 2;
    /**
     * Values for the dialogButton argument: BACK relabels the continue button and NONE hides it,
     * while any other value, such as 0, keeps it with the go-on label. The back-to-condition
     * button stays visible in all three cases.
     */
    public static final int DIALOG_BUTTON_NONE = 3;


    // ビュー
    private TextView outwardTitle;
    /**
     * Outward-leg views, filled by bindViews; each one has a homeward counterpart below, and both
     * groups are filled by parallel steps in onCreateDialog.
     */
    private TextView outwardSubtitle;
    private ImageView outwardCarrierLogo;
    private TextView outwardFlightNumber;
    private TextView outwardCarrierNotice;
    private TextView outwardTransitBadge;
    private TextView outwardDepartureAirport;
    private TextView outwardDepartureAirportAlt;
    private TextView outwardDepartureTime;
    private TextView outwardArrivalAirport;
    private TextView outwardArrivalAirportAlt;
    private TextView outwardArrivalTime;
    private TextView outwardWarningView;

    private TextView homewardTitle;
    private TextView homewardSubtitle;
    private ImageView homewardCarrierLogo;
    private TextView homewardFlightNumber;
    private TextView homewardCarrierNotice;
    private TextView homewardTransitBadge;
    private TextView homewardDepartureAirport;
    private TextView homewardDepartureAirportAlt;
    private TextView homewardDepartureTime;
    private TextView homewardArrivalAirport;
    private TextView homewardArrivalAirportAlt;
    private TextView homewardArrivalTime;
    private TextView homewardWarningView;

    /**
     * Condition views; locationCondition, hotelCondition and planCondition share their names with
     * locals in onCreateDialog, which is why that method writes these fields through this.
     */
    private TextView conditionSummary;
    private TextView locationCondition;
    private TextView hotelCondition;
    private TextView planCondition;
    private TextView hotelPlanCondition;
    private TextView thirdWarningView;


    /**
     * carrierId drives the airport-name lookup, the logo and the fallback carrier for a leg
     * without a carrier code. Only the two seat legs are marked nullable, though onCreateDialog
     * checks airBasicInfo and the condition objects for null as well. isCartChange is read only by
     * onResume for analytics.
     */
    public static DpConditionConfirmationDialogFragment newInstance(int carrierId, AirBasicInfo airBasicInfo,
            @Nullable DpVacantSeat outwardAirInfo,
            @Nullable DpVacantSeat homewardAirInfo,
            DpSearchCondition searchCondition, DpLocationCondition locationCondition, DpHotelCondition hotelCondition,
            DpPlanCondition planCondition, boolean isCartChange, int dialogButton) {
        DpConditionConfirmationDialogFragment f = new DpConditionConfirmationDialogFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_CARRIER_ID, carrierId);
        args.putSerializable(KEY_AIR_BASIC_INFO, airBasicInfo);
        args.putSerializable(KEY_OUTWARD_AIR_INFO, outwardAirInfo);
        args.putSerializable(KEY_HOMEWARD_AIR_INFO, homewardAirInfo);
        // The condition objects go in as Parcelables and the flight objects as Serializables, so
        // each must be read back with the matching getter.
        args.putParcelable(KEY_SEARCH_CONDITION, searchCondition);
        args.putParcelable(KEY_LOCATION_CONDITION, locationCondition);
        args.putParcelable(KEY_HOTEL_CONDITION, hotelCondition);
        args.putParcelable(KEY_PLAN_CONDITION, planCondition);
        args.putBoolean(KEY_IS_CART_CHANGE, isCartChange);
        args.putInt(KEY_DIALOG_BUTTON, dialogButton);
        f.setArguments(args);

        // Back presses and outside touches are ignored, so the dialog closes only through its two
        // buttons.
        f.setCancelable(false);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an activity there is no context for the dialog, the strings or the database
        // lookups, so null is returned before anything is built.
        Activity activity = getActivity();
        if (activity == null) return null;

        final Dialog dialog = new Dialog(activity);
        // The feature is requested before setContentView, because a window refuses new features
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_dp_condition_confirmation);
        // Color 0 is fully transparent, so the window's default background disappears and only the
        // layout's own drawing shows. The attributes below then stretch the window to full width,
        // wrap its height and pin it to the top.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(params);

        dialog.findViewById(R.id.btn_confirmation_continue).setOnClickListener(this::onConfirmClicked);
        dialog.findViewById(R.id.btn_confirmation_backto_condition).setOnClickListener(this::onCancelClicked);

        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();
        int carrierId = args.getInt(KEY_CARRIER_ID);
        AirBasicInfo airBasicInfo = (AirBasicInfo) args.getSerializable(KEY_AIR_BASIC_INFO);
        DpVacantSeat outwardAirInfo = (DpVacantSeat) args.getSerializable(KEY_OUTWARD_AIR_INFO);
        DpVacantSeat homewardAirInfo = (DpVacantSeat) args.getSerializable(KEY_HOMEWARD_AIR_INFO);
        DpSearchCondition searchCondition = args.getParcelable(KEY_SEARCH_CONDITION);
        DpLocationCondition locationCondition = args.getParcelable(KEY_LOCATION_CONDITION);
        DpHotelCondition hotelCondition = args.getParcelable(KEY_HOTEL_CONDITION);
        DpPlanCondition planCondition = args.getParcelable(KEY_PLAN_CONDITION);
        // A missing value reads as 0, which falls through to the go-on label branch at the end.
        int dialogButton = args.getInt(KEY_DIALOG_BUTTON);


        // This must run before any view field below is touched; it also hides the trailing notice
        // view.
        bindViews(dialog);


        // 往路のタイトルを設定
        if ((airBasicInfo != null) && !TextUtils.isEmpty(airBasicInfo.title)) {
            // Title text from airBasicInfo wins, and the search condition's title for leg 1 is the
            // fallback. Both pass through reformatDate with the from-hotel and to-hotel strings.
            String title = CommonUtils.reformatDate(airBasicInfo.title, activity.getString(R.string.fromhotel), activity.getString(R.string.tohotel));
            outwardTitle.setText(title);
        } else if ((searchCondition != null) && !TextUtils.isEmpty(searchCondition.getBoardDate(1))) {
            String title = CommonUtils.reformatDate(searchCondition.getBoardDate(1), activity.getString(R.string.fromhotel), activity.getString(R.string.tohotel));
            outwardTitle.setText(title);
        } else {
            outwardTitle.setText("");
        }

        if ((airBasicInfo != null) && !TextUtils.isEmpty(airBasicInfo.subtitle)) {
            outwardSubtitle.setText(airBasicInfo.subtitle);
            outwardSubtitle.setVisibility(View.VISIBLE);
        } else {
            outwardSubtitle.setVisibility(View.GONE);
        }

        // 往路の航空会社情報を設定
        String carrierName = "";
        // Only the first comma-separated carrier code decides the logo and the notice, e.g.
        // "AA,BB" gives "AA". The notice shows only when DpUtils.matchesSpecialCarrier accepts
        // that code with argument 1.
        if (outwardAirInfo != null && !TextUtils.isEmpty(outwardAirInfo.carrierCode)) {
            String[] carriers = outwardAirInfo.carrierCode.split(",");
            carrierName = carriers[0];
            if (DpUtils.matchesSpecialCarrier(carrierName, 1)) {
                outwardCarrierNotice.setVisibility(View.VISIBLE);
            } else {
                outwardCarrierNotice.setVisibility(View.GONE);
            }
        } else {
            // Without a carrier code the name falls back to one of two fixed codes: carrierId 1
            // gives the first, and any other id gives the second.
            if (carrierId == 1) {
                carrierName = "JAL";
            } else {
                carrierName = "ANA";
            }
            outwardCarrierNotice.setVisibility(View.GONE);
        }
        // The logo depends on carrierId plus the name chosen above, so it is set after both
        // branches.
        outwardCarrierLogo.setBackgroundResource(AirlineLogos.getCarrierLogoId(activity, carrierId, null, carrierName, null));

        // The flight number is followed by the flightnumber string resource, e.g. "123" plus that
        // suffix.
        if (outwardAirInfo != null && !TextUtils.isEmpty(outwardAirInfo.flightNumber)) {
            StringBuilder flightNo = new StringBuilder();
            flightNo.append(outwardAirInfo.flightNumber).append(activity.getString(R.string.flightnumber));
            outwardFlightNumber.setText(flightNo);
            outwardFlightNumber.setVisibility(View.VISIBLE);
        } else {
            outwardFlightNumber.setVisibility(View.GONE);
        }

        // The badge shows only for the exact string "1"; null, "0" or any other value hides it.
        if (outwardAirInfo != null && "1".equals(outwardAirInfo.airTransitFlag)) {
            outwardTransitBadge.setVisibility(View.VISIBLE);
        } else {
            outwardTransitBadge.setVisibility(View.GONE);
        }

        if (outwardAirInfo != null && !TextUtils.isEmpty(outwardAirInfo.departureTimeLabel)) {
            outwardDepartureTime.setText(outwardAirInfo.departureTimeLabel);
            outwardDepartureTime.setVisibility(View.VISIBLE);
        } else {
            outwardDepartureTime.setVisibility(View.GONE);
        }
        if (outwardAirInfo != null && !TextUtils.isEmpty(outwardAirInfo.arrivalTimeLabel)) {
            outwardArrivalTime.setText(outwardAirInfo.arrivalTimeLabel);
            outwardArrivalTime.setVisibility(View.VISIBLE);
        } else {
            outwardArrivalTime.setVisibility(View.GONE);
        }

        // 往路のテキスト表示
        if (airBasicInfo != null && airBasicInfo.firstNotices != null && !airBasicInfo.firstNotices.isEmpty()) {
            // Only the first notice in the list is shown. A false return from showText is treated
            // as a condition error and reported, but the dialog is still built and returned.
            if (!AuthUriBuilder.showText(airBasicInfo.firstNotices.get(0).message, activity, outwardWarningView)) {
                // 条件エラー
                ConfirmationListener listener = getListener();
                if (listener != null) {
                    listener.onValidationFailed();
                }
            }
        }

        // 復路のタイトルを設定
        if ((airBasicInfo != null) && !TextUtils.isEmpty(airBasicInfo.homewardTitleText)) {
            // Same fallback order as the outward title, but with the homeward text fields and
            // board date 2.
            String title = CommonUtils.reformatDate(airBasicInfo.homewardTitleText, activity.getString(R.string.fromhotel), activity.getString(R.string.tohotel));
            homewardTitle.setText(title);
        } else if ((searchCondition != null) && !TextUtils.isEmpty(searchCondition.getBoardDate(2))) {
            String title = CommonUtils.reformatDate(searchCondition.getBoardDate(2), activity.getString(R.string.fromhotel), activity.getString(R.string.tohotel));
            homewardTitle.setText(title);
        } else {
            homewardTitle.setText("");
        }

        if ((airBasicInfo != null) && !TextUtils.isEmpty(airBasicInfo.homewardSubtitleText)) {
            homewardSubtitle.setText(airBasicInfo.homewardSubtitleText);
            homewardSubtitle.setVisibility(View.VISIBLE);
        } else {
            homewardSubtitle.setVisibility(View.GONE);
        }

        // 復路の航空会社情報を設定
        String homewardCarrierName = "";
        // Mirrors the outward carrier steps. Because carrierId is shared, two legs without carrier
        // codes both get the same fallback name.
        if (homewardAirInfo != null && !TextUtils.isEmpty(homewardAirInfo.carrierCode)) {
            String[] homewardCarriers = homewardAirInfo.carrierCode.split(",");
            homewardCarrierName = homewardCarriers[0];
            if (DpUtils.matchesSpecialCarrier(homewardCarrierName, 1)) {
                homewardCarrierNotice.setVisibility(View.VISIBLE);
            } else {
                homewardCarrierNotice.setVisibility(View.GONE);
            }
        } else {
            if (carrierId == 1) {
                homewardCarrierName = "JAL";
            } else {
                homewardCarrierName = "ANA";
            }
            homewardCarrierNotice.setVisibility(View.GONE);
        }
        homewardCarrierLogo.setBackgroundResource(AirlineLogos.getCarrierLogoId(activity, carrierId, null, homewardCarrierName, null));

        if (homewardAirInfo != null && !TextUtils.isEmpty(homewardAirInfo.flightNumber)) {
            StringBuilder flightNo = new StringBuilder();
            flightNo.append(homewardAirInfo.flightNumber).append(activity.getString(R.string.flightnumber));
            homewardFlightNumber.setText(flightNo);
            homewardFlightNumber.setVisibility(View.VISIBLE);
        } else {
            homewardFlightNumber.setVisibility(View.GONE);
        }

        if (homewardAirInfo != null && "1".equals(homewardAirInfo.airTransitFlag)) {
            homewardTransitBadge.setVisibility(View.VISIBLE);
        } else {
            homewardTransitBadge.setVisibility(View.GONE);
        }

        if (homewardAirInfo != null && !TextUtils.isEmpty(homewardAirInfo.departureTimeLabel)) {
            homewardDepartureTime.setText(homewardAirInfo.departureTimeLabel);
            homewardDepartureTime.setVisibility(View.VISIBLE);
        } else {
            homewardDepartureTime.setVisibility(View.GONE);
        }
        if (homewardAirInfo != null && !TextUtils.isEmpty(homewardAirInfo.arrivalTimeLabel)) {
            homewardArrivalTime.setText(homewardAirInfo.arrivalTimeLabel);
            homewardArrivalTime.setVisibility(View.VISIBLE);
        } else {
            homewardArrivalTime.setVisibility(View.GONE);
        }

        // 復路のテキスト表示
        if (airBasicInfo != null && airBasicInfo.secondNotices != null && !airBasicInfo.secondNotices.isEmpty()) {
            // Same check as for the outward notice, applied to the homeward warning view.
            if (!AuthUriBuilder.showText(airBasicInfo.secondNotices.get(0).message, activity, homewardWarningView)) {
                // 条件エラー
                ConfirmationListener listener = getListener();
                if (listener != null) {
                    listener.onValidationFailed();
                }
            }
        }


        // 空港名を設定
        AirportDataSource airportDB = new AirportDataSource(activity.getApplicationContext());
        // The screen-size check is made once and applied to all four airports, so every name goes
        // to either the normal or the alternative views.
        boolean showAlternativeAirportName = DisplayUtils.isSmallScreen(activity);
        // 往路出発空港
        String outwardDepartureAirportName = "";
        // Departure takes the first code and arrival the last, so a list "X1,X2,X3" is shown as X1
        // to X3. Without seat data the code comes from the search condition; with neither, the
        // name stays empty but the view is still made visible by setAirportText.
        if (outwardAirInfo != null && !TextUtils.isEmpty(outwardAirInfo.departureAirports)) {
            String[] outDepartureAirport = outwardAirInfo.departureAirports.split(",");
            outwardDepartureAirportName = airportDB.getAirportName(carrierId, outDepartureAirport[0]);
        } else if (searchCondition != null && !TextUtils.isEmpty(searchCondition.outwardDepAptCd)) {
            outwardDepartureAirportName = airportDB.getAirportName(carrierId, searchCondition.outwardDepAptCd);
        }
        setAirportText(outwardDepartureAirportName,  outwardDepartureAirport, outwardDepartureAirportAlt, showAlternativeAirportName);

        // 往路到着空港
        String outwardArrivalAirportName = "";
        if (outwardAirInfo != null && !TextUtils.isEmpty(outwardAirInfo.arrivalAirports)) {
            String[] outArrivalAirport = outwardAirInfo.arrivalAirports.split(",");
            outwardArrivalAirportName = airportDB.getAirportName(carrierId, outArrivalAirport[outArrivalAirport.length - 1]);
        } else if (searchCondition != null && !TextUtils.isEmpty(searchCondition.outwardArrAptCd)) {
            outwardArrivalAirportName = airportDB.getAirportName(carrierId, searchCondition.outwardArrAptCd);
        }
        setAirportText(outwardArrivalAirportName, outwardArrivalAirport, outwardArrivalAirportAlt, showAlternativeAirportName);

        // 復路出発空港
        String homewardDepartureAirportName = "";
        if (homewardAirInfo != null && !TextUtils.isEmpty(homewardAirInfo.departureAirports)) {
            String[] inDepartureAirport = homewardAirInfo.departureAirports.split(",");
            homewardDepartureAirportName = airportDB.getAirportName(carrierId, inDepartureAirport[0]);
        } else if (searchCondition != null && !TextUtils.isEmpty(searchCondition.homewardDepAptCd)) {
            homewardDepartureAirportName = airportDB.getAirportName(carrierId, searchCondition.homewardDepAptCd);
        }
        setAirportText(homewardDepartureAirportName, homewardDepartureAirport, homewardDepartureAirportAlt, showAlternativeAirportName);

        // 復路到着空港
        String homewardArrivalAirportName = "";
        if (homewardAirInfo != null && !TextUtils.isEmpty(homewardAirInfo.arrivalAirports)) {
            String[] inArrivalAirport = homewardAirInfo.arrivalAirports.split(",");
            homewardArrivalAirportName = airportDB.getAirportName(carrierId, inArrivalAirport[inArrivalAirport.length - 1]);
        } else if (searchCondition != null && !TextUtils.isEmpty(searchCondition.homewardArrAptCd)) {
            homewardArrivalAirportName = airportDB.getAirportName(carrierId, searchCondition.homewardArrAptCd);
        }
        setAirportText(homewardArrivalAirportName, homewardArrivalAirport, homewardArrivalAirportAlt, showAlternativeAirportName);


        // 条件の概要を表示
        if (searchCondition != null
                && !TextUtils.isEmpty(searchCondition.getStayDateKey())
                && (searchCondition.getStayDays() > 0)) {
            // Shown only when the stay key is set and stayDays is positive; otherwise the view
            // keeps its layout text. The reformatted label and the day count fill the n_person
            // format string in that order.
            String classTypeLabel = CommonUtils.reformatDate(searchCondition.getStayDateKey(), activity.getString(R.string.fromhotel), activity.getString(R.string.tohotel));
            String classTypeCount = String.format(activity.getString(R.string.n_person), classTypeLabel, searchCondition.getStayDays());
            conditionSummary.setText(classTypeCount);
        }

        StringBuilder sb;
        // エリアを表示
        if (locationCondition != null) {
            sb = new StringBuilder();
            // Area names nest. The large area is added only after a prefecture, and the small area
            // only after a large area, each joined by selection_gap, so a small area code without
            // a large one is ignored. With no prefecture code the builder stays empty and the view
            // is left untouched.
            if (!TextUtils.isEmpty(locationCondition.prefectureCode)) {
                PrefectureLookup conv = new PrefectureLookup(activity);
                sb.append(conv.getNameByCode(locationCondition.prefectureCode));
                if (!TextUtils.isEmpty(locationCondition.largeAreaCode)) {
                    sb.append(activity.getString(R.string.selection_gap));
                    LargeAreaDataSource conv2 = new LargeAreaDataSource(activity);
                    sb.append(conv2.getLargeAreaName(locationCondition.largeAreaCode));
                    if (!TextUtils.isEmpty(locationCondition.smallAreaCode)) {
                        sb.append(activity.getString(R.string.selection_gap));
                        SmallAreaStore conv3 = new SmallAreaStore(activity);
                        sb.append(conv3.findSmallAreaName(locationCondition.smallAreaCode));
                    }
                }
            }
            if (sb.length() > 0) {
                // this is needed because the local variable of the same name holds the
                // DpLocationCondition.
                this.locationCondition.setText(sb.toString());
            }
        }

        // ホテル特徴を表示
        if ((searchCondition != null)
                && !TextUtils.isEmpty(searchCondition.getGuestSummary(activity.getResources()))) {
            // getGuestSummary is called twice, once for the empty check and once for the
            // text.
            this.hotelCondition.setText(searchCondition.getGuestSummary(activity.getResources()));
        }

        // プランタイプを表示
        if (searchCondition != null) {
            // Set whenever a search condition exists, even if the price range text is empty.
            this.planCondition.setText(searchCondition.getPriceRangeText(activity.getResources()));
        }

        // The combined hotel and plan text needs both conditions; if either is null the view keeps
        // its layout text.
        if (hotelCondition != null && planCondition != null) {
            hotelPlanCondition.setText(ConditionSummary.build(activity, hotelCondition, planCondition));
        }

        // 末尾の注意テキスト
        if (airBasicInfo != null && airBasicInfo.thirdNotices != null && !airBasicInfo.thirdNotices.isEmpty()) {
            // bindViews hid this view earlier, yet the listener is still told whenever showText
            // returns false here.
            if (!AuthUriBuilder.showText(airBasicInfo.thirdNotices.get(0).message, activity, thirdWarningView)) {
                // 条件エラー
                ConfirmationListener listener = getListener();
                if (listener != null) {
                    listener.onValidationFailed();
                }
            }
        }

        // The continue button keeps its onConfirmClicked handler in every case, so a button
        // relabelled to back still reports onConfirmed.
        if (dialogButton == DIALOG_BUTTON_NONE) {
            dialog.findViewById(R.id.btn_confirmation_continue).setVisibility(View.GONE);
        } else if (dialogButton == DIALOG_BUTTON_BACK) {
            MaterialButton btnContinue = dialog.findViewById(R.id.btn_confirmation_continue);
            btnContinue.setText(activity.getString(R.string.back));
        } else {
            MaterialButton btnContinue = dialog.findViewById(R.id.btn_confirmation_continue);
            btnContinue.setText(activity.getString(R.string.go_on));
        }

        return dialog;
    }

    /**
     * Dismisses before notifying, so the listener runs after the dialog has been asked to close;
     * onCancelClicked follows the same order.
     */
    private void onConfirmClicked(View v) {
        dismiss();
        ConfirmationListener listener = getListener();
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    private void onCancelClicked(View v) {
        dismiss();
        ConfirmationListener listener = getListener();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * Takes the Dialog rather than a View because the layout was set with setContentView on it; an
     * id missing from dialog_dp_condition_confirmation leaves its field null.
     */
    private void bindViews(Dialog rootView) {
        this.outwardTitle = rootView.findViewById(R.id.tv_outward_title);
        this.outwardSubtitle = rootView.findViewById(R.id.tv_outward_subtitle);
        this.outwardCarrierLogo = rootView.findViewById(R.id.iv_outward_carrier_logo);
        this.outwardFlightNumber = rootView.findViewById(R.id.tv_outward_flight_number);
        this.outwardCarrierNotice = rootView.findViewById(R.id.outward_carrier_notice);
        this.outwardTransitBadge = rootView.findViewById(R.id.tv_outward_issued_by);
        this.outwardDepartureAirport = rootView.findViewById(R.id.tv_confirmation_outward_departure_aiport);
        this.outwardDepartureAirportAlt = rootView.findViewById(R.id.tv_confirmation_outward_departure_aiport_alt);
        this.outwardDepartureTime = rootView.findViewById(R.id.tv_confirmation_outward_departure_ampm);
        this.outwardArrivalAirport = rootView.findViewById(R.id.tv_confirmation_outward_arrival_aiport);
        this.outwardArrivalAirportAlt = rootView.findViewById(R.id.tv_confirmation_outward_arrival_aiport_alt);
        this.outwardArrivalTime = rootView.findViewById(R.id.tv_confirmation_outward_arrival_ampm);
        this.outwardWarningView = rootView.findViewById(R.id.tv_confirmation_outward_warning);

        this.homewardTitle = rootView.findViewById(R.id.tv_homeward_title);
        this.homewardSubtitle = rootView.findViewById(R.id.tv_homeward_subtitle);
        this.homewardCarrierLogo = rootView.findViewById(R.id.iv_homeward_carrier_logo);
        this.homewardFlightNumber = rootView.findViewById(R.id.tv_homeward_flight_number);
        this.homewardCarrierNotice = rootView.findViewById(R.id.homeward_carrier_notice);
        this.homewardTransitBadge = rootView.findViewById(R.id.tv_homeward_issued_by);
        this.homewardDepartureAirport = rootView.findViewById(R.id.tv_confirmation_homeward_departure_aiport);
        this.homewardDepartureAirportAlt = rootView.findViewById(R.id.tv_confirmation_homeward_departure_aiport_alt);
        this.homewardDepartureTime = rootView.findViewById(R.id.tv_confirmation_homeward_departure_time);
        this.homewardArrivalAirport = rootView.findViewById(R.id.tv_confirmation_homeward_arrival_aiport);
        this.homewardArrivalAirportAlt = rootView.findViewById(R.id.tv_confirmation_homeward_arrival_aiport_alt);
        this.homewardArrivalTime = rootView.findViewById(R.id.tv_confirmation_homeward_arrival_ampm);
        this.homewardWarningView = rootView.findViewById(R.id.tv_confirmation_warning);

        this.conditionSummary = rootView.findViewById(R.id.tv_confirmation_condition_summary);
        this.locationCondition = rootView.findViewById(R.id.tv_confirmation_location);
        this.hotelCondition = rootView.findViewById(R.id.tv_confirmation_hotel_filter);
        this.planCondition = rootView.findViewById(R.id.tv_condition_confirmation_plan);
        this.hotelPlanCondition = rootView.findViewById(R.id.tv_cart_confirmation_hotel_plan);
        this.thirdWarningView = rootView.findViewById(R.id.tv_confirmation_end);

        // 現状OFFのまま
        this.thirdWarningView.setVisibility(View.GONE);
    }


    /**
     * Afterwards exactly one of the two views is visible: the alternative one on small screens,
     * the normal one otherwise. The hidden view's text is left as it was.
     */
    private void setAirportText(String airportName, TextView airportTextView, TextView alternativeAirportTextView, boolean showAlternativeText) {
        if (showAlternativeText) {
            alternativeAirportTextView.setText(airportName);
            alternativeAirportTextView.setVisibility(View.VISIBLE);
            airportTextView.setVisibility(View.GONE);
        } else {
            airportTextView.setText(airportName);
            airportTextView.setVisibility(View.VISIBLE);
            alternativeAirportTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The target fragment wins over the activity, so a fragment set as target receives the
     * callbacks even when its activity also implements ConfirmationListener.
     */
    @Nullable
    private ConfirmationListener getListener() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof ConfirmationListener) {
            return (ConfirmationListener) targetFragment;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ConfirmationListener) {
            return (ConfirmationListener) activity;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged on every resume, not only the first show, so returning to the dialog counts
        // again; carrierId and isCartChange come from the same arguments that onCreateDialog
        // reads.
        int carrierId = getArguments().getInt(KEY_CARRIER_ID);
        boolean isCartChange = getArguments().getBoolean(KEY_IS_CART_CHANGE);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackDpPageView(Page.DP_CONDITION_SETTING, carrierId, isCartChange);
    }

    /**
     * 航空会社基本情報
     */
    public static class AirBasicInfo implements Serializable {
        /** 往路タイトル */
        public String title;
        /** 往路サブタイトル */
        public String subtitle;
        /** 往路の注意情報 */
        public ArrayList<DpMessage> firstNotices;
        /** 復路タイトル */
        public String homewardTitleText;
        /** 復路サブタイトル */
        public String homewardSubtitleText;
        /** 復路の注意情報 */
        public ArrayList<DpMessage> secondNotices;
        /** 末尾の注意情報 */
        public ArrayList<DpMessage> thirdNotices;
    }

}
