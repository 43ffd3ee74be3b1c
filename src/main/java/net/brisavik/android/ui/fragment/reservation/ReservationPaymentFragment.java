/*
 * Drives the payment step of a reservation form. It shows the price breakdown and lets the user
 * pick up to two coupons, a number of points, on-site or card payment, and a registered or newly
 * entered card, writing each choice back into the shared Reservation object. The host calls
 * setData, which runs initReservation to derive coupon and point options, initViews to bind and
 * configure views, then refreshViews, the central routine that recomputes prices through
 * PriceCalculator and redraws the screen. Dialog results, widget listeners and onActivityResult
 * each change reservation, then call refreshViews and the validators. After each refresh the host
 * is notified through ReservationDataChangedListener. The reserve button hands control to
 * SelectPaymentListener.onPaymentRequested only after card, coupon and point validation pass.
 */
package net.brisavik.android.ui.fragment.reservation;

import app.widget.CharCounterWatcher;
import app.widget.FocusValidator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import abtest.AbTestRepository;
import app.dialog.MessageDialog;
import app.dialog.SelectionListDialog;
import app.dialog.SingleChoiceDialog;
import res.DrawableUtil;
import expand.CheckGroup;
import expand.ExpandAnimator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.search.CalendarUtils;
import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.DiscountPolicy;
import app.search.FeatureToggle;
import app.search.HtmlLinkSpan;
import app.search.OptionLabels;
import app.search.PointTypeUtils;
import app.search.AppSettings;
import app.search.SnackbarHelper;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.activity.InputCreditCardActivity;
import net.brisavik.android.activity.LinkTouchMovementMethod;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.json.model.CardInfo;
import net.brisavik.android.auth.json.model.CreditCard;
import net.brisavik.android.auth.json.model.DiscountCoupon;
import net.brisavik.android.auth.json.model.GoToTravelDiscount;
import net.brisavik.android.auth.json.model.PointInfo;
import net.brisavik.android.auth.json.model.SelectedCoupon;
import net.brisavik.android.auth.json.model.UnavailableGoToTravelDiscountInfo;
import net.brisavik.android.auth.json.model.reservation.Plan;
import net.brisavik.android.auth.json.model.reservation.ReservationCheck;
import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.auth.json.model.reservation.SettleTypeChangeInfo;
import net.brisavik.android.model.InputCreditCard;
import net.brisavik.android.model.PointRewardCampaign;
import net.brisavik.android.model.Reservation;
import net.brisavik.android.ui.MarkedButton;
import net.brisavik.android.ui.ReservationTopicPathView;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.R;

public final class ReservationPaymentFragment extends Fragment implements SingleChoiceDialog.ItemChosenListener, View.OnTouchListener {

    /**
     * Callback contract the host activity must implement; onAttach casts the context to it and
     * throws ClassCastException when the host does not implement it.
     */
    public interface SelectPaymentListener {

        /**
         * Called from onItemChosen after a first or second coupon change when DiscountPolicy
         * reports a goToTravelDiscount. This class always passes false then true here, and in that
         * case skips its own validateCouponAndPoint call, leaving the follow-up to the host.
         */
        void onCouponChanged(boolean isChanged, boolean isShortPointNoAppTest);

        /**
         * Called by both reserve-button handlers, only after validateCreditCard and
         * validateCouponAndPoint both return true and the reservation has been handed to
         * dataChangedListener.
         */
        void onPaymentRequested();

    }

    /**
     * Input filter for the security-code field that keeps only the ASCII digits 0 to 9 from each
     * edit; initViews chains it before a LengthFilter of 4.
     */
    public static final class DigitOnlyInputFilter implements InputFilter {

        public DigitOnlyInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the filtered text char by char over [start, end), so pasting "12a3" yields
            // "123" and typing a lone letter yields an empty string, which rejects that edit.
            StringBuilder sb = new StringBuilder(source.length());
            for (int i = start; i < end; ++i) {
                char c = source.charAt(i);
                boolean isNumberChar = c >= '0' && c <= '9';
                if (isNumberChar) {
                    sb.append(c);
                }
            }

            String charSequence = sb.toString();

            // For styled input, spans from the source are copied onto the shorter result so
            // formatting survives; plain input is returned as a String.
            if (source instanceof Spanned) {
                SpannableString result = new SpannableString(charSequence);
                TextUtils.copySpansFrom((Spanned) source, start, start + charSequence.length(), null, result, 0);
                return result;
            } else {
                return charSequence;
            }
        }
    }

    /**
     * Plain integer arithmetic over the price inputs, refilled by refreshViews on every redraw.
     * setPriceInputs, setCapPoint and setJalanPoint load the numbers, computeCoupons derives
     * discountAmount, and the getters then give balance, service amount, points shown and amount
     * due. Parsing uses Integer.parseInt, so a non-numeric non-empty string passed to the setters
     * throws NumberFormatException.
     */
    public static final class PriceCalculator {
        public int totalPrice = 0; // 合計金額
        public int discountAmount = 0; // 割引額
        /**
         * Points chosen in the point dialog (reservation.useCapPoint); together with jalanPoint it
         * forms getTotalPointsUsed.
         */
        public int capPoint = 0;
        public int jalanPoint = 0;
        /**
         * serviceCharge is the fixed charge from reservationCheck.service and serviceRate a whole
         * percentage; getServiceAmount decides which of the two applies.
         */
        public int serviceCharge = 0;
        public int serviceRate = 0;

        /**
         * Adds the goToTravelDiscount price to discountAmount only when the discount checkbox is
         * on and the price is non-empty; a non-numeric price counts as 0 instead of throwing.
         */
        public final void addDiscount(@Nullable String price, boolean isGoToTravelDiscount) {
            if (!TextUtils.isEmpty(price) && isGoToTravelDiscount) {
                int gttPrice = 0;
                try {
                    gttPrice = Integer.parseInt(price);
                } catch (NumberFormatException ignore) {
                }

                discountAmount += gttPrice;
            }
        }

        /**
         * Reads field 1 of a coupon string split on underscores, the layout built by toCouponInfo:
         * "C1_500_1_Name" gives 500 and an empty field gives 0. An array with fewer than two
         * fields throws ArrayIndexOutOfBoundsException.
         */
        public final int parseCouponDiscount(String[] couponInfoArray) {
            int discountPrice = 0;
            String strDiscountPrice = couponInfoArray[1];
            if (!TextUtils.isEmpty(strDiscountPrice)) {
                discountPrice = Integer.parseInt(strDiscountPrice);
            }

            return discountPrice;
        }

        /**
         * Loads the per-refresh inputs. service and serviceRate fall back to 0 when empty, while
         * totalPrice is parsed unconditionally and so must be numeric.
         */
        public void setPriceInputs(@NonNull String totalPrice, @Nullable String service, @Nullable String serviceRate) {
            serviceCharge = TextUtils.isEmpty(service) ? 0 : Integer.parseInt(service);
            this.serviceRate = TextUtils.isEmpty(serviceRate) ? 0 : Integer.parseInt(serviceRate);
            this.totalPrice = Integer.parseInt(totalPrice);
        }

        /**
         * Null or empty input resets capPoint to 0, which is how a cleared reservation.useCapPoint
         * reaches the totals.
         */
        public void setCapPoint(@Nullable String capPointStr) {
            if (!TextUtils.isEmpty(capPointStr)) {
                capPoint = Integer.parseInt(capPointStr);
            } else {
                capPoint = 0;
            }
        }

        /**
         * Same rule as setCapPoint, applied to reservation.useJalanPoint.
         */
        public void setJalanPoint(@Nullable String jalanPoint) {
            if (!TextUtils.isEmpty(jalanPoint)) {
                this.jalanPoint = Integer.parseInt(jalanPoint);
            } else {
                this.jalanPoint = 0;
            }
        }

        /**
         * Recomputes discountAmount from scratch: coupon amounts first, then the
         * goToTravelDiscount amount, then a cap. Field 2 of either coupon equal to "1" marks a
         * card-settle coupon. Example: totalPrice 400 with one coupon "C1_500_1_X" gives 500,
         * which reaches the cap; because field 2 is "1" the discount becomes 300, leaving 100 to
         * pay. Without that flag and with settleFlg not "2" it would be exactly 400.
         */
        public final void computeDiscount(@Nullable String coupon, @Nullable String coupon2, @Nullable String gttPrice, boolean isGoToTravelDiscount, @NonNull String settleFlg) {
            boolean hasCardSettleCoupon = false;
            discountAmount = 0;
            if (!TextUtils.isEmpty(coupon)) {
                // split without a limit also breaks underscores inside the coupon name, but only
                // fields 1 and 2 are read here, so the result is unaffected.
                String[] couponInfoArray = coupon.split("_");

                // 割引額の合計を算出
                discountAmount = parseCouponDiscount(couponInfoArray);

                // カードクーポン
                hasCardSettleCoupon = TextUtils.equals(couponInfoArray[2], "1");

                // クーポン2
                if (!TextUtils.isEmpty(coupon2)) {
                    // The second coupon is read only when a first one exists; its amount adds to
                    // the first.
                    String[] couponInfoArray2 = coupon2.split("_");
                    discountAmount += parseCouponDiscount(couponInfoArray2);

                    // カードクーポン
                    if (!hasCardSettleCoupon) {
                        // Once either coupon carries the card flag the result stays true.
                        hasCardSettleCoupon = TextUtils.equals(couponInfoArray2[2], "1");
                    }
                }
            }

            // GoToトラベル
            addDiscount(gttPrice, isGoToTravelDiscount);

            // 割引額が合計金額以上の場合は上限を設ける
            if (discountAmount >= totalPrice) {
                // A card-settle coupon or settleFlg "2" keeps the discount 100 below the total;
                // otherwise the discount absorbs the whole total and the balance becomes 0.
                if (hasCardSettleCoupon || TextUtils.equals(settleFlg, "2")) {
                    discountAmount = totalPrice - 100;
                } else {
                    discountAmount = totalPrice;
                }
            }
        }

        /**
         * Entry point used by refreshViews. With no first coupon and no discount price the
         * discount is simply 0. A non-empty gttPrice still goes through computeDiscount when the
         * checkbox is off, where addDiscount then ignores it.
         */
        public void computeCoupons(@Nullable String coupon, @Nullable String coupon2, @NonNull String settleFlg, @Nullable String gttPrice, boolean isGoToTravelDiscount) {
            if (TextUtils.isEmpty(coupon) && TextUtils.isEmpty(gttPrice)) {
                discountAmount = 0;
            } else {
                computeDiscount(coupon, coupon2, gttPrice, isGoToTravelDiscount, settleFlg);
            }
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        /**
         * When jalanPoint points are used and a service charge exists, the charge becomes
         * serviceRate percent of the price after those points, truncated. Example: totalPrice
         * 10000, jalanPoint 2000, serviceRate 5 gives 8000 * 0.05 = 400. capPoint does not enter
         * this formula, and with no jalanPoint the fixed serviceCharge is returned.
         */
        public int getServiceAmount() {
            if (jalanPoint > 0 && serviceCharge > 0) {
                return (int) ((totalPrice - jalanPoint) * (serviceRate / 100.0f));
            }
            return serviceCharge;
        }

        public int getTotalPointsUsed() {
            return jalanPoint + capPoint;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }

        /**
         * Amount left after discount and all points; it goes negative when points exceed what
         * remains, e.g. total 3000, discount 1000, points 2500 gives -500.
         */
        public int getBalance() {
            return totalPrice - getDiscountAmount() - getTotalPointsUsed();
        }

        /**
         * @param settleFlgInfo 決済区分
         * @param payment       支払方法
         */
        public int getRemainingPoints(@NonNull String settleFlgInfo, @NonNull String payment) {
            // Normally the points actually used. When they cover everything (balance 0 or below)
            // the figure is clamped to total minus discount, then lowered by 100 more when
            // positive and payment is "1" or settleFlg "2". Example: total 3000, discount 1000,
            // points 2500 gives 2000, then 1900 for payment "1".
            int remainingUsePointsAmount = jalanPoint + capPoint;
            if (getBalance() <= 0) {
                remainingUsePointsAmount = totalPrice - getDiscountAmount();
                if ((TextUtils.equals(payment, "1") || TextUtils.equals(settleFlgInfo, "2")) && remainingUsePointsAmount > 0) {
                    remainingUsePointsAmount -= 100;
                }
            }
            return remainingUsePointsAmount;
        }

        public int getUsablePoints(@NonNull String payment, @NonNull String realPointRemainingAmount) {
            // Upper bound of points the user may apply, always a multiple of 100: the available
            // amount rounded down to 100, capped by the rounded price after discount. Example:
            // totalPrice 10250, discount 1000, available "5370" gives 5300, which is below 9200,
            // so 5300 is returned.
            int possibleTotalUsePoints = totalPrice / 100 * 100;
            int possibleUsePointsAmountWithDiscount = (totalPrice - discountAmount) / 100 * 100;
            // realPointRemainingAmount must be numeric; initReservation stores it in
            // reservationCheck.availableTotalPoint as a String.
            int remainingPrice = Integer.parseInt(realPointRemainingAmount) / 100 * 100;
            if (possibleUsePointsAmountWithDiscount < remainingPrice) {
                remainingPrice = possibleUsePointsAmountWithDiscount;
            }
            // For a price that is an exact multiple of 100 paid with payment "1", a further 100 is
            // held back when the available points could cover the whole discounted price. Example:
            // totalPrice 3000, no discount, available "5000" caps to 3000 and then returns 2900.
            // Otherwise a zero or negative result is clamped to 0.
            if (totalPrice % 100 == 0 && TextUtils.equals(payment, "1") && remainingPrice > 0 && Integer.parseInt(realPointRemainingAmount) >= possibleTotalUsePoints - discountAmount) {
                remainingPrice -= 100;
            } else if (remainingPrice <= 0) {
                remainingPrice = 0;
            }
            return remainingPrice;
        }

        // 支払額
        public int getPaymentAmount(@NonNull String settleFlg, @NonNull String payment) {
            // Amount due including the service amount. Example: total 10000, service 0, discount
            // 500, points 2000 gives 7500.
            int result = getTotalPrice() + getServiceAmount() - getDiscountAmount() - getTotalPointsUsed();
            // When discount and points cover the whole price only the service amount remains, plus
            // 100 for payment "1" or settleFlg "2", the same 100 held back in computeDiscount,
            // getRemainingPoints and getUsablePoints.
            if (getBalance() <= 0) {
                if (TextUtils.equals(payment, "1") || TextUtils.equals(settleFlg, "2")) {
                    result = getServiceAmount() + 100;
                } else {
                    result = getServiceAmount();
                }
            }
            return result;
        }
    }

    // request code
    private static final int REQUEST_INPUTCREDITCARD = 1;
    /**
     * Fragment-manager tag shared by both coupon dialogs, so onCouponClick and onSecondCouponClick
     * refuse to open another coupon dialog while one with this tag exists.
     */
    public static final String TAG_COUPON_DIALOG = "tag_coupon_dialog";
    /**
     * Request codes passed to SingleChoiceDialog and SelectionListDialog and returned to
     * onItemChosen; REQUEST_CREDIT_CARD is handled by its final else branch.
     */
    private static final int REQUEST_COUPON = 0;
    private static final int REQUEST_SECOND_COUPON = 1;
    private static final int REQUEST_USE_POINT = 2;
    private static final int REQUEST_CREDIT_CARD = 3;
    /**
     * Bundle keys for the card-selection state that onSaveInstanceState writes and onCreateView
     * reads back.
     */
    private static final String KEY_INPUT_CREDIT_CARD = "key_input_credit_card";
    private static final String KEY_SELECTED_CREDIT_CARD_INDEX = "key_selected_credit_card_index";
    private static final String KEY_OLD_CREDIT_PAYMENT_NO = "key_old_credit_payment_no";

    /**
     * Display density read in onAttach, used to turn dp sizes such as 14 into pixels with the
     * usual +0.5 rounding.
     */
    public float density;

    public TextView totalPriceText;
    public TextView usePointAmountText;
    public TextView discountAmountText;
    public View goToTravelDiscountRow;
    public TextView goToTravelDiscountAmountText;
    public TextView payPriceText;
    public TextView paymentAmountText;
    public TextView totalLabelText;
    public TextView paymentMethodNoteText;
    public TextView totalAmountText;
    public TextView commissionAmountText;
    public TextView commissionContentText;
    public TextView couponDiscountLabel;
    public LinearLayout paymentMethodLayout;
    public LinearLayout pointLayout;
    public LinearLayout noPointLayout;
    public View creditCardArea;
    public Button creditCardButton;
    public View saveCardArea;
    public MaterialButton newCardButton;
    public View cardExpirationRow;
    public TextView cardExpirationText;
    public TextView cardWarningText;
    public TextInputLayout securityCodeLayout;
    public TextInputEditText securityCodeEdit;
    public CheckBox saveCardCheckBox;
    public TextView securityCodeNote;
    public ScrollView scrollView;
    public ReservationTopicPathView topicPathView;
    public LinearLayout securityCodeContainer;
    public TextView creditCardTitle;
    public LinearLayout creditCardContainer;
    public TextView creditCardLabel;
    public CheckBox goToTravelCheckBox;
    public ActivityHelper activityHelper;
    public TextView pointNoteText;
    public MarkedButton couponButton;
    public MarkedButton secondCouponButton;
    public TextView goToTravelCouponNote;
    public Button pointSelectButton;
    public RadioGroup paymentRadioGroup;
    public RadioButton onSitePaymentRadioButton;
    public RadioButton creditPaymentRadioButton;
    public TextView settleTypeChangeAlertText;
    public TextView cardNoteText;
    public TextView priceLabelText;

    /**
     * The annotated fields below make up a stay summary that initViews binds and shows only when
     * AbTestRepository.isSmjalan22798 accepts abTest22798Case.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public TextView roomCountText;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public TextView guestCountText;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public TextView childCountText;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public TextView hotelNameText;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public LinearLayout roomDetailsLayout;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public TextView roomGuestCountText;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public TextView roomChildCountText;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public TextView roomTitleText;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public ImageView expandIcon;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public LinearLayout reservationSummaryLayout;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public LinearLayout guestSummaryLayout;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public CheckGroup expandGroup;
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public LinearLayout roomItemLayout;
    /**
     * A/B case strings read in onCreateView; abTest21276Case chooses which reserve button
     * initViews shows and how updateReserveButtonText formats its text.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public String abTest22798Case;

    @AbTestAnnotation(targetVersion = "SMJALAN_21276")
    public String abTest21276Case;

    // クレジットカード情報
    public String oldCreditPaymentNo;
    /**
     * Built in onAttach from a pattern resource and used to format every amount refreshViews
     * draws.
     */
    public DecimalFormat priceFormat;

    /**
     * Model objects supplied by setData. reservation is changed in place by this class and handed
     * back through dataChangedListener after changes.
     */
    public Reservation reservation;
    public ReservationPlan reservationPlan;
    public PointInfo pointInfo;
    public ReservationCheck reservationCheck;
    public CardInfo cardInfo;

    /**
     * Both icons get bounds in onAttach because setCompoundDrawables, used by showErrorIcon and
     * validateCouponAndPoint, draws a drawable only with its bounds already set.
     */
    public Drawable errorIcon;
    public Drawable defaultIcon;
    /**
     * Recreated by initReservation on each setData and refilled by refreshViews before every use.
     */
    public PriceCalculator priceCalculator;
    /**
     * Number of registered cards from cardInfo; it keeps its previous value when
     * cardInfo.creditCard is null.
     */
    public int creditCardCount;
    public int pointNameResId;
    /**
     * Index into the card list built by setUpCreditCardList, where an entered card takes slot 0
     * and registered cards follow; -1 means nothing selected. refreshViews subtracts 1 before
     * reading cardInfo.creditCard when an entered card exists.
     */
    public int selectedCreditCardIndex = -1;
    /**
     * Slot of the priority or entered card chosen by setUpCreditCardList; refreshViews restores
     * selectedCreditCardIndex to it whenever payment is "0".
     */
    public int defaultCreditCardIndex = -1;
    /**
     * Card entered in InputCreditCardActivity, built in onActivityResult and saved across
     * recreation under KEY_INPUT_CREDIT_CARD; null until the user enters one.
     */
    public InputCreditCard inputCreditCard = null;
    /**
     * Copied from setData's disableNewCard; when true refreshViews disables newCardButton and
     * swaps its label.
     */
    public boolean newCardDisabled;
    public boolean isUpdatingViews; // 画面更新中のチェック変更イベントを無視する

    public Context appContext;
    /**
     * Point amounts offered in the point dialog: 0 first, then descending multiples of 100 from
     * the available maximum; null when no option of at least 100 exists.
     */
    public ArrayList<Integer> usablePointOptions;
    public SelectPaymentListener selectPaymentListener;
    public ReservationInputFragment.ReservationDataChangedListener dataChangedListener;
    /**
     * Coupons eligible as the second coupon, recomputed by filterSecondCoupons whenever a first
     * coupon is set; when empty refreshViews hides secondCouponButton.
     */
    public List<DiscountCoupon> secondCoupons = new ArrayList<>();

    /**
     * Snapshot of the coupon fields taken by saveCoupons just before a dialog choice overwrites
     * them, so restoreCoupons can put them back.
     */
    public String savedCoupon;
    public String savedCouponCapitalKbn;
    public String savedCouponGttDeductionFlg;
    public String savedCoupon2;
    public String savedCoupon2GttDeductionFlg;

    /**
     * Note views bound in onViewCreated rather than initViews, because showGoToTravelNotes, called
     * from initViews, needs them first.
     */
    public View goToTravelNotesArea;
    public View limitDeductionNgArea;
    public View couponCombineNgArea;
    public TextView couponCombineNgNotesText;
    public TextView couponCombineNgDetailNotesText;
    public TextView limitDeductionNgNotesText;
    public TextView limitDeductionNgDetailNotesText;
    public View goToTravelNotesDivider;

    /**
     * Writes "1" or "0" into creditCardSaveFlg on every check change, including setChecked calls
     * from updateSaveCardFlag and initViews that flip the state, and notifies the host each time.
     */
    public CompoundButton.OnCheckedChangeListener saveCardCheckedChangeListener = (buttonView, isChecked) -> {
        reservation.creditCardSaveFlg = isChecked ? "1" : "0";
        dataChangedListener.onReservationUpdated(reservation);
    };

    /**
     * Ignored while refreshViews runs, because refreshViews itself calls paymentRadioGroup.check
     * and would otherwise re-enter setPayment. The button must also report checked before payment
     * changes.
     */
    private void onPaymentCheckedChanged(View view, RadioGroup group, int checkedId) {
        if (!isUpdatingViews) {
            // initViews binds checked_id to the on-site button and checked_id_2 to the card
            // button, so they map to payment 0 and 1.
            if (checkedId == R.id.checked_id && ((RadioButton) view.findViewById(R.id.checked_id)).isChecked()) {
                setPayment(0);
            } else if (checkedId == R.id.checked_id_2 && ((RadioButton) view.findViewById(R.id.checked_id_2)).isChecked()) {
                setPayment(1);
            }
        }
    }

    /**
     * Builds labels from pointInfo.discountCoupon and preselects reservation.coupon. onItemChosen
     * treats position 0 as no coupon, so label positions are one ahead of the coupon list.
     */
    private void onCouponClick(View view) {
        ArrayList<String> labels = OptionLabels.couponLabels(requireContext(), pointInfo.discountCoupon);
        int selected = OptionLabels.couponIndex(pointInfo.discountCoupon, reservation.coupon);
        // Refuses to open a second coupon dialog while one with TAG_COUPON_DIALOG is already in
        // the fragment manager.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(TAG_COUPON_DIALOG) == null) {
            SingleChoiceDialog.newInstance(REQUEST_COUPON, getString(R.string.reservation_payment_fragment_text), selected, labels, this)
                    .show(getActivity().getSupportFragmentManager(), TAG_COUPON_DIALOG);
        }
    }

    /**
     * Same as onCouponClick, but over the filtered secondCoupons list and reservation.coupon2,
     * with REQUEST_SECOND_COUPON.
     */
    private void onSecondCouponClick(View view) {
        ArrayList<String> labels = OptionLabels.couponLabels(requireContext(), secondCoupons);
        int selected = OptionLabels.couponIndex(secondCoupons, reservation.coupon2);
        if (getActivity().getSupportFragmentManager().findFragmentByTag(TAG_COUPON_DIALOG) == null) {
            SingleChoiceDialog.newInstance(REQUEST_SECOND_COUPON, getString(R.string.reservation_payment_fragment_text), selected, labels, this)
                    .show(getActivity().getSupportFragmentManager(), TAG_COUPON_DIALOG);
        }
    }

    /**
     * Offers usablePointOptions with the current useCapPoint preselected through
     * OptionLabels.indexOfValue; the choice returns to onItemChosen as REQUEST_USE_POINT.
     */
    private void onUsePointClick(View view) {
        ArrayList<String> labels = OptionLabels.countLabels(requireContext(), usablePointOptions);
        int selected = OptionLabels.indexOfValue(usablePointOptions, reservation.useCapPoint);
        SingleChoiceDialog.newInstance(REQUEST_USE_POINT, getString(R.string.reservation_payment_fragment_text_2, getString(R.string.point_view_text)),
                selected, labels, this).show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Flips the single expand entry that setUpExpandGroup registered under key "1".
     */
    private void onExpandToggleClick(View view) {
        if (expandGroup.get("1").isExpanded()) {
            expandGroup.collapse("1");
        } else {
            expandGroup.expand("1");
        }
    }

    /**
     * Opens the card picker with the labels and per-card availability flags built by
     * setUpCreditCardList; the chosen position returns to onItemChosen's final branch.
     */
    private void onCreditCardClick(ArrayList<String> paymentMethodSummaryList, ArrayList<String> cardSettleAvaliableList, View view) {
        SelectionListDialog.newInstance(REQUEST_CREDIT_CARD, getString(R.string.reservation_payment_fragment_text_3), selectedCreditCardIndex, paymentMethodSummaryList, cardSettleAvaliableList, this)
                .show(requireActivity().getSupportFragmentManager(), null);
    }

    /**
     * Opens the first landing path of the unavailable-discount info as an external view intent;
     * the path is made absolute by buildUrl and launched through activityHelper.
     */
    private void onGoToTravelFirstLinkClick(@NonNull final UnavailableGoToTravelDiscountInfo unavailableGoToTravelDiscountInfo, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(unavailableGoToTravelDiscountInfo.goToTravelLpPathKind1)));
        activityHelper.startSafely(intent);
    }

    /**
     * Same as the first link, using the second landing path.
     */
    private void onGoToTravelSecondLinkClick(@NonNull final UnavailableGoToTravelDiscountInfo unavailableGoToTravelDiscountInfo, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(unavailableGoToTravelDiscountInfo.goToTravelLpPathKind2)));
        activityHelper.startSafely(intent);
    }

    /**
     * Fires on every check change, so totals are recomputed with the new checkbox state before
     * validating with dialogs.
     */
    private void onGoToTravelCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refreshViews();
        validateCouponAndPoint(true);
    }

    /**
     * Runs on clicks only, not on programmatic setChecked, so useGttCouponFlg records the user's
     * explicit choice; initViews reads it back to restore the checkbox.
     */
    private void onGoToTravelClick(View view) {
        reservation.useGttCouponFlg = ((CheckBox) view).isChecked() ? "1" : "0";
        dataChangedListener.onReservationUpdated(reservation);
    }

    /**
     * Opens the discount policy page built from goToTravelPolicyLpLinkPath through buildUrl.
     */
    private void onGoToTravelPolicyClick(@NonNull final GoToTravelDiscount goToTravelDiscount, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(goToTravelDiscount.goToTravelPolicyLpLinkPath)));
        activityHelper.startSafely(intent);
    }

    /**
     * Supplier for the security-code FocusValidator: returns a message when invalid and null when
     * valid. Example: "" gives the empty message, "12" the length message, while "123" and "1234"
     * pass; the digit and length filters keep other input out.
     */
    private String validateSecurityCode() {
        if (TextUtils.isEmpty(reservation.creditCardSecCd)) {
            return getString(R.string.reservation_payment_fragment_text_4);
        }
        if (reservation.creditCardSecCd.length() != 3 && reservation.creditCardSecCd.length() != 4) {
            return getString(R.string.reservation_payment_fragment_text_5);
        }
        return null;
    }

    /**
     * Each text change stores the code, notifies the host and re-runs the FocusValidator attached
     * in initViews, so its error state follows the typing.
     */
    private void onSecurityCodeChanged(int id, String s) {
        reservation.creditCardSecCd = s;
        dataChangedListener.onReservationUpdated(reservation);
        ((FocusValidator) securityCodeLayout.getOnFocusChangeListener()).validate();
    }

    /**
     * Passes h_id to the card entry screen; its result arrives in onActivityResult under
     * REQUEST_INPUTCREDITCARD, and the tap is tracked for analytics.
     */
    private void onNewCardClick(View view) {
        Intent intent = new Intent(getActivity(), InputCreditCardActivity.class);
        intent.putExtra("h_id", reservation.h_id);
        startActivityForResult(intent, REQUEST_INPUTCREDITCARD);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.RESERVATION_PAYMENT_INPUT_TAP_REGISTER_NEW_CARD);
    }

    private void onReserveClick(MaterialButton btnRegisterReservation, View view) {

        // Credit card is validated first, and because of ||, coupon and point checks are skipped
        // when the card check already fails.
        if (!validateCreditCard(true) || !validateCouponAndPoint(true)) { return;}

        // The button stays disabled during the synchronous hand-off below and is enabled again
        // afterwards.
        btnRegisterReservation.setEnabled(false);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // The host receives the latest reservation before being asked to proceed, so
        // onPaymentRequested sees current values.
        dataChangedListener.onReservationUpdated(reservation);
        selectPaymentListener.onPaymentRequested();

        btnRegisterReservation.setEnabled(true);
    }

    /**
     * Handler for the reserve button with a note, shown for the other A/B case; its steps match
     * onReserveClick.
     */
    private void onReserveWithNoteClick(MaterialButton btnRegisterReservation, View view) {

        if (!validateCreditCard(true) || !validateCouponAndPoint(true)) { return;}

        btnRegisterReservation.setEnabled(false);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        dataChangedListener.onReservationUpdated(reservation);
        selectPaymentListener.onPaymentRequested();

        btnRegisterReservation.setEnabled(true);
    }

    /**
     * Scrolls to an absolute y made of the accumulated container offset plus the target's top
     * inside its container.
     */
    private void scrollToError(final int contentHeight, final int targetViewTop) {
        scrollView.scrollTo(0, contentHeight + targetViewTop);
    }

    /**
     * Opens the campaign link taken from app settings in an external viewer through
     * ActivityHelper.
     */
    private void onCampaignLinkClick(@NonNull PointRewardCampaign.Campaign campaign, View view) {
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.linkUrl)));
    }

    /**
     * Entry for both radio buttons: stores 0 or 1 as a string, redraws (refreshViews may override
     * the choice under coupon rules), validates the card silently and coupons and points with
     * dialogs.
     */
    public final void setPayment(int payment) {
        reservation.payment = String.valueOf(payment);
        refreshViews();
        validateCreditCard(false);
        validateCouponAndPoint(true);
    }

    /**
     * Registers one ExpandAnimator for the room details under key "1" and wires the toggle view to
     * flip it.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public final void setUpExpandGroup(View view, int toggleResId, int contentResId) {
        expandGroup.put("1", createExpandAnimator(view, view.findViewById(toggleResId), view.findViewById(contentResId)));
        view.findViewById(toggleResId).setOnClickListener(v -> onExpandToggleClick(v));
    }

    /**
     * Maps a one-letter brand code from an entered card to a display name; null, empty or unknown
     * codes fall back to the same other-brand label.
     */
    @NonNull
    public final String getCardBrandName(String cardBrandCode) {
        String cardBrand;
        if (TextUtils.isEmpty(cardBrandCode)) {
            return "その他";
        }

        switch (cardBrandCode) {
            case "J":
                cardBrand = "JCB";
                break;
            case "V":
                cardBrand = "Visa";
                break;
            case "M":
                cardBrand = "Master";
                break;
            case "A":
                cardBrand = "AMEX";
                break;
            case "D":
                cardBrand = "Diners";
                break;
            default:
                cardBrand = "その他";
        }

        return cardBrand;
    }

    // 1枚目のクーポンと区分が異なるクーポンを2枚目の候補とする
    public final List<DiscountCoupon> filterSecondCoupons() {
        // Example: if the first coupon's capital kbn is "G", only coupons whose kbn is not "G"
        // qualify; if it is anything else, null included, only "G" coupons qualify. A null coupon
        // list yields an empty result.
        List<DiscountCoupon> coupons = new ArrayList<>();
        if (pointInfo.discountCoupon != null) {
            boolean isFirstCapitalG = isCapitalKbnG(reservation.selected1stCouponCapitalKbn);
            for (DiscountCoupon coupon : pointInfo.discountCoupon) {
                if (isFirstCapitalG != isCapitalKbnG(coupon.discountCouponCapitalKbn)) {
                    coupons.add(coupon);
                }
            }
        }
        return coupons;
    }

    /**
     * Single result handler for all four pickers, told apart by requestCode; any code other than
     * the three coupon and point codes falls into the card branch.
     */
    @Override
    public void onItemChosen(int requestCode, int position, String label) {
        if (requestCode == REQUEST_COUPON) {
            // Position 0 is the no-coupon entry, so real coupons start at position 1.
            DiscountCoupon coupon = position == 0 ? null : pointInfo.discountCoupon.get(position - 1);
            String couponInfo = toCouponInfo(coupon);
            // Any explicit pick clears defaultCouponSetFlg, even one equal to the current coupon.
            reservation.defaultCouponSetFlg = "0";
            // Re-picking the same coupon changes nothing else and triggers no redraw.
            if (TextUtils.equals(couponInfo, reservation.coupon)) {
                return;
            }
            // Snapshot taken before overwriting, so restoreCoupons can undo this change.
            saveCoupons();
            reservation.coupon = couponInfo;
            // Changing the first coupon always drops the second, because the second list depends
            // on the first coupon's capital kbn.
            reservation.coupon2 = null;
            reservation.coupon2GttDeductionFlg = "0";
            reservation.selected1stCouponCapitalKbn = coupon != null ? coupon.discountCouponCapitalKbn : null;
            reservation.couponGttDeductionFlg = coupon != null ? coupon.goToTravelDeductionFlg : "0";
            // With no first coupon secondCoupons keeps its previous list, but refreshViews hides
            // the second button whenever reservation.coupon is empty.
            if (couponInfo != null) {
                secondCoupons = filterSecondCoupons();
            }
            refreshViews();
            // With a goToTravelDiscount present the host is notified instead of validating here.
            if (DiscountPolicy.isGoToTravelDiscount(pointInfo.goToTravelDiscount)) {
                selectPaymentListener.onCouponChanged(false, true);
            } else {
                validateCouponAndPoint(true);
            }
        } else if (requestCode == REQUEST_SECOND_COUPON) {
            // Same offset-by-one scheme over secondCoupons; only the second coupon fields change.
            DiscountCoupon coupon = position != 0 ? secondCoupons.get(position - 1) : null;
            String couponInfo = toCouponInfo(coupon);
            reservation.defaultCouponSetFlg = "0";
            if (TextUtils.equals(couponInfo, reservation.coupon2)) {
                return;
            }
            saveCoupons();
            reservation.coupon2 = couponInfo;
            reservation.coupon2GttDeductionFlg = coupon != null ? coupon.goToTravelDeductionFlg : "0";
            refreshViews();
            if (DiscountPolicy.isGoToTravelDiscount(pointInfo.goToTravelDiscount)) {
                selectPaymentListener.onCouponChanged(false, true);
            } else {
                validateCouponAndPoint(true);
            }
        } else if (requestCode == REQUEST_USE_POINT) {
            // usablePointOptions holds 0 at index 0, so position maps directly; 0 is stored as
            // null, meaning no points.
            int point = usablePointOptions.get(position).intValue();
            reservation.useCapPoint = point == 0 ? null : String.valueOf(point);
            // Clears any error icon left on the point button by an earlier failed validation
            // before revalidating.
            pointSelectButton.setCompoundDrawables(null, null, null, null);
            refreshViews();
            validateCouponAndPoint(true);
        } else {
            // Card picker result, indexed in setUpCreditCardList's combined list. The security
            // code is cleared on every change because it belongs to one card.
            selectedCreditCardIndex = position;
            reservation.creditCardSecCd = null;
            securityCodeEdit.setText("");
            // Only an entered card carries a masked number here; for a registered card
            // refreshViews fills the card fields from cardInfo instead.
            if (isNewCardSelected()) {
                reservation.creditCardNo = inputCreditCard.maskedCcNumber;
            } else {
                reservation.creditCardNo = null;
            }
            refreshViews();
            validateCreditCard(false);
            dataChangedListener.onReservationUpdated(reservation);
        }
    }

    /**
     * The toggle is disabled while an animation runs and re-enabled at its end, so a tap
     * mid-animation cannot start an opposite one. The icon uses image_2 only after collapsing and
     * the other image in every other state; animations last 150 ms with accelerate-decelerate
     * easing.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public final ExpandAnimator createExpandAnimator(View view, View toggleView, View contentView) {
        ExpandAnimator expandAnimator = new ExpandAnimator(contentView, new ExpandAnimator.ExpandAnimatorListener() {
            @Override
            public void onExpandEnd(ExpandAnimator animator) {
                expandIcon.setBackgroundResource(R.drawable.reservation_payment_fragment_image);
                toggleView.setEnabled(true);
            }

            @Override
            public void onExpandStart(ExpandAnimator animator) {
                toggleView.setEnabled(false);
                expandIcon.setBackgroundResource(R.drawable.reservation_payment_fragment_image);
            }

            @Override
            public void onCollapseStart(ExpandAnimator animator) {
                toggleView.setEnabled(false);
                expandIcon.setBackgroundResource(R.drawable.reservation_payment_fragment_image);
            }

            @Override
            public void onCollapseEnd(ExpandAnimator animator) {
                expandIcon.setBackgroundResource(R.drawable.reservation_payment_fragment_image_2);
                toggleView.setEnabled(true);
            }
        });
        expandAnimator.setDuration(150);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return expandAnimator;
    }

    // クーポン情報を「ID_割引額_カード決済フラグ_名称」の形式にする
    public final String toCouponInfo(DiscountCoupon coupon) {
        // Example: id C1, price 500, cardSettleFlg 1, name Spring gives "C1_500_1_Spring". Null
        // input gives null, which callers use as the no-coupon value. Readers take fields 1 and 2
        // by position after splitting on underscores, so underscores only inside the name keep
        // them in place.
        if (coupon != null) {
            return coupon.discountCouponId + "_" + coupon.discountPrice + "_" + coupon.cardSettleFlg + "_"
                    + coupon.discountCouponName;
        }
        return null;
    }

    /**
     * Entry point from the host, expected once the view exists: stores the models, counts
     * registered cards, then runs initReservation, initViews, refreshViews and a validation in
     * that order. initReservation comes first because initViews reads usablePointOptions and
     * reservation.useCapPoint, and refreshViews needs its priceCalculator.
     */
    public void setData(Reservation reservation, ReservationPlan reservationPlan, PointInfo pointInfo, ReservationCheck reservationCheck, CardInfo cardInfo, boolean disableNewCard,
            boolean showError, boolean scrollToTop) {
        this.reservation = reservation;
        this.reservationPlan = reservationPlan;
        this.pointInfo = pointInfo;
        this.reservationCheck = reservationCheck;
        this.cardInfo = cardInfo;
        // A null card list leaves creditCardCount at its previous value.
        ArrayList<CreditCard> creditCard = cardInfo.creditCard;
        if (creditCard != null) {
            creditCardCount = creditCard.size();
        }
        newCardDisabled = disableNewCard;
        initReservation();
        initViews(scrollToTop);
        refreshViews();
        // showError lets the caller suppress error icons and error views while the coupon and
        // point checks still run.
        validateCouponAndPoint(true, showError);
    }

    /**
     * Example: "/a/b" and "a/b" both become the JwsSettings base URL followed by "a/b"; the joined
     * string is then passed through AnalyticsUtils.buildURL.
     */
    public final String buildUrl(@NonNull String path) {
        String baseUrl = JwsSettings.c(getContext());
        String relativePath = path.startsWith("/") ? path.substring(1) : path;
        return AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL(baseUrl + relativePath);
    }

    /**
     * Builds four consecutive styled runs, each with its own color and size span; only the third
     * run takes discountRate as a format argument. Spans use EXCLUSIVE_EXCLUSIVE so each stays on
     * its own run as more text is appended.
     */
    public final SpannableStringBuilder buildGoToTravelRateText(Context context, String discountRate) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = builder.length();
        builder.append(getString(R.string.reservation_payment_fragment_text_6));
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_calendar_adapter_color_4)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.reservation_input_fragment_size)), start,
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder.length();
        builder.append(getString(R.string.reservation_payment_fragment_text_7));
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.reservation_payment_fragment_color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.reservation_input_fragment_size)), start,
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder.length();
        builder.append(getString(R.string.reservation_payment_fragment_text_8, discountRate));
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.reservation_payment_fragment_color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.reservation_payment_fragment_size)), start,
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder.length();
        builder.append(getString(R.string.reservation_payment_fragment_text_9));
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_calendar_adapter_color_4)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.reservation_input_fragment_size)), start,
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The flag is "1" only when the checkbox is both enabled and checked, so a box disabled by the
     * five-card rule yields "0". The box is then set to match, which also fires
     * saveCardCheckedChangeListener if its state changes.
     */
    public final void updateSaveCardFlag(CompoundButton button) {
        reservation.creditCardSaveFlg = button.isEnabled() && button.isChecked() ? "1" : "0";
        button.setChecked(TextUtils.equals(reservation.creditCardSaveFlg, "1"));
    }

    /**
     * Label for a registered card: optional partner name on its own line, brand name, then the
     * text after the last hyphen_separator in the card number. When the separator is absent
     * lastIndexOf gives -1 and the whole number is used.
     */
    @NonNull
    public final String getCreditCardLabel(@NonNull CreditCard card) {

        StringBuilder label = new StringBuilder();

        if (!TextUtils.isEmpty(card.partnerCardName)) {
            label.append(card.partnerCardName).append("\n");
        }

        if (!TextUtils.isEmpty(card.cardBrandName)) {
            label.append(card.cardBrandName);
        }

        if (!TextUtils.isEmpty(card.creditCardNo)) {
            label.append(getString(R.string.reservation_payment_fragment_text_10));
            label.append(card.creditCardNo.substring(card.creditCardNo.lastIndexOf(getString(R.string.hyphen_separator)) + 1));
        }
        return label.toString();
    }

    /**
     * Inverse of saveCoupons; it restores the five coupon fields but not secondCoupons, and does
     * not redraw.
     */
    public void restoreCoupons() {
        reservation.coupon = savedCoupon;
        reservation.selected1stCouponCapitalKbn = savedCouponCapitalKbn;
        reservation.couponGttDeductionFlg = savedCouponGttDeductionFlg;
        reservation.coupon2 = savedCoupon2;
        reservation.coupon2GttDeductionFlg = savedCoupon2GttDeductionFlg;
    }

    /**
     * Label for an entered card: brand name from getCardBrandName, then the last four characters
     * of maskedCcNumber, or a fixed resource text when the number is shorter than four.
     */
    @NonNull
    public final String getInputCreditCardLabel(@NonNull InputCreditCard creditCard) {
        StringBuilder label = new StringBuilder();
        String cardNum;
        label.append(getCardBrandName(creditCard.cardBrandCode));

        if (!TextUtils.isEmpty(creditCard.maskedCcNumber)) {
            label.append(getString(R.string.reservation_payment_fragment_text_10));

            if (creditCard.maskedCcNumber.length() < 4) {
                cardNum = getString(R.string.reservation_payment_fragment_text_11);
            } else {
                int len = creditCard.maskedCcNumber.length();
                cardNum = creditCard.maskedCcNumber.substring(len - 4, creditCard.maskedCcNumber.length());
            }

            label.append(cardNum);
        }
        return label.toString();
    }

    // カード有効期限に関する案内の表示
    public final void showCardExpirationNotice(View view) {
        // Chooses among three messages from app settings for a card expiry notice; a missing
        // display flag, date or extended flag returns before the text view is touched.
        final Context appContext = getActivity().getApplicationContext();

        String noticeFlag = AppSettings.getCardExtensionDispFlag(appContext);
        String noticeDate = AppSettings.getCardExtensionReleaseDate(appContext);
        String extendedFlag = AppSettings.getCardExtensionReleaseFlag(appContext);
        String description = AppSettings.getCardExtensionBeforeMessage(appContext);
        String sameMonthText = AppSettings.getCardExtensionJustBeforeMessage(appContext);
        String extendedText = AppSettings.getCardExtensionAfterMessage(appContext);

        if (TextUtils.isEmpty(noticeFlag) || TextUtils.isEmpty(noticeDate) || TextUtils.isEmpty(extendedFlag)) {
            return;
        }

        // Hidden first so each refresh starts clean; only a non-empty description shows it again.
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        textView.setVisibility(View.GONE);

        // Display flag not "1" shows nothing; extended flag "1" shows the after message.
        // Otherwise, a date in the checkout month that is not after checkout shows the just-before
        // message, a date in that month but after checkout keeps the before message read above,
        // and any other month shows nothing.
        if (noticeFlag != null && noticeFlag.equals("1")) {
            if (extendedFlag != null && extendedFlag.equals("1")) {
                description = extendedText;
            } else if (isSameMonthAsCheckOut(noticeDate)) {
                if (!isAfterCheckOut(noticeDate)) {
                    description = sameMonthText;
                }
            } else {
                description = "";
            }
        } else {
            description = null;
        }
        if (!TextUtils.isEmpty(description)) {
            // HtmlLinkSpan turns the message into linkable text and LinkMovementMethod makes those
            // links tappable.
            textView.setText(HtmlLinkSpan.linkifyWithoutView(getActivity(), description));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks which of three campaign rows to use from the visibility of the payment method layout
     * and the no-point layout, so the campaign appears inside whichever section is on screen.
     */
    public final int getCampaignRowId() {
        if (paymentMethodLayout.getVisibility() == View.VISIBLE) {
            return R.id.reservation_payment_fragment_view;
        }
        if (noPointLayout.getVisibility() == View.VISIBLE) {
            return R.id.reservation_payment_fragment_view_2;
        }
        return R.id.reservation_payment_fragment_view_3;
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public final void initExpandGroup(View view) {

        // The first call creates the group and registers the animator; later calls from each
        // setData only collapse it, so the room details start collapsed after every data load.
        if (expandGroup == null) {
            expandGroup = new CheckGroup();
            setUpExpandGroup(view, R.id.reservation_payment_fragment_view_4, R.id.reservation_payment_fragment_view_5);
            return;
        }

        expandGroup.collapse("1");

    }

    /**
     * Sums the five child-count lists at one room index, skipping lists that are null or too
     * short. Example: child1Num ["1","0"] and child3Num ["2"] give 3 for index 0 and 0 for index
     * 1. Entries must be numeric strings.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public final int getChildNum(int idx) {
        int childrenNum = 0;
        List<String> child1Num = reservation.child1Num;
        if (child1Num != null && child1Num.size() > idx) {
            childrenNum += Integer.parseInt(child1Num.get(idx));
        }
        List<String> child2Num = reservation.child2Num;
        if (child2Num != null && child2Num.size() > idx) {
            childrenNum += Integer.parseInt(child2Num.get(idx));
        }
        List<String> child3Num = reservation.child3Num;
        if (child3Num != null && child3Num.size() > idx) {
            childrenNum += Integer.parseInt(child3Num.get(idx));
        }
        List<String> child4Num = reservation.child4Num;
        if (child4Num != null && child4Num.size() > idx) {
            childrenNum += Integer.parseInt(child4Num.get(idx));
        }
        List<String> child5Num = reservation.child5Num;
        if (child5Num != null && child5Num.size() > idx) {
            childrenNum += Integer.parseInt(child5Num.get(idx));
        }
        return childrenNum;
    }

    /**
     * Rebuilds the picker labels and availability flags and may choose the default card. An
     * entered card, when present, is slot 0 and registered cards follow; index tracks each card's
     * slot so selectedCreditCardIndex lines up with the label list.
     */
    public final void setUpCreditCardList(boolean selectInputCard) {
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<String> cardSettleAvaliableList = new ArrayList<>();
        boolean selectPriorityCard = false;
        int index;

        // 新規入力カード
        if (inputCreditCard != null) {
            labels.add(getInputCreditCardLabel(inputCreditCard));
            cardSettleAvaliableList.add("0");

            // Called with true right after a card is entered: selects it, marks it available and
            // copies its fields into the reservation, clearing any registered-card payment number.
            if (selectInputCard) {
                selectedCreditCardIndex = 0;
                cardSettleAvaliableList.set(0, "1");
                defaultCreditCardIndex = 0;
                oldCreditPaymentNo = null;
                reservation.creditPaymentNo = null;

                reservation.creditCardNo = inputCreditCard.maskedCcNumber;
                reservation.cardValidateTranId = inputCreditCard.cardValidateTranId;
                reservation.binNo = inputCreditCard.binNo;
                reservation.ccExpiration = inputCreditCard.ccExpiration;
                reservation.maskedCardNumberForAccertify = reservation.creditCardNo;
            }
            // Registered cards will therefore start at slot 1.
            index = 0;
        } else {
            // Without an entered card slots start at 0. The priority card is auto-selected unless
            // the current selection still points at a card whose creditPaymentNo equals
            // oldCreditPaymentNo; no selection or an out-of-range index also re-selects.
            index = -1;
            if (selectedCreditCardIndex != -1) {
                if (cardInfo.creditCard != null && cardInfo.creditCard.size() > selectedCreditCardIndex) {
                    CreditCard creditCard = cardInfo.creditCard.get(selectedCreditCardIndex);
                    selectPriorityCard = !TextUtils.equals(oldCreditPaymentNo, creditCard.creditPaymentNo);
                } else {
                    selectPriorityCard = true;
                }
            } else {
                selectPriorityCard = true;
            }
        }

        // 登録済みカード
        if (cardInfo.creditCard != null && creditCardCount > 0) {

            for (CreditCard card : cardInfo.creditCard) {

                labels.add(getCreditCardLabel(card));
                cardSettleAvaliableList.add(card.availableFlg);
                // Slot of this card in the label list.
                index++;

                // If several cards have priorityFlg "1" the last one wins. With an entered card
                // present selectPriorityCard stays false, so the entered card's selection is kept.
                if (selectPriorityCard && "1".equals(card.priorityFlg)) {
                    selectedCreditCardIndex = index;
                    defaultCreditCardIndex = index;
                    oldCreditPaymentNo = card.creditPaymentNo;
                    reservation.creditPaymentNo = oldCreditPaymentNo;
                }
            }
        }

        // The listener captures these two lists, so each rebuild replaces what the picker will
        // show.
        creditCardButton.setOnClickListener(view -> onCreditCardClick(labels, cardSettleAvaliableList, view));
    }

    /**
     * クーポンの割引情報のフォーマット
     */
    public final void showCouponInfo(String couponInfo, boolean isShowGoToTravelMark, String gttDecuctionFlg, MarkedButton coupon) {
        // Limit 4 keeps underscores inside the coupon name in field 3. Field 2 "1" or "0" appends
        // one of the two payment-method suffixes; any other value appends none.
        final String[] couponInfoArray = couponInfo.split("_", 4);
        String strPrice = couponInfoArray[1];
        int discountPrice = 0;
        if (!TextUtils.isEmpty(strPrice)) {
            discountPrice = Integer.parseInt(strPrice);
        }

        final StringBuilder sb = new StringBuilder(getString(R.string.reservation_payment_fragment_text_12, discountPrice, couponInfoArray[3]));
        if (TextUtils.equals(couponInfoArray[2], "1")) {
            sb.append(getString(R.string.reservation_payment_fragment_text_13, getString(R.string.reservation_payment_fragment_text_14)));
        } else if (TextUtils.equals(couponInfoArray[2], "0")) {
            sb.append(getString(R.string.reservation_payment_fragment_text_13, getString(R.string.reservation_payment_fragment_text_15)));
        }

        // GoToトラベル割引適用型クーポンの場合に対象にマークをつける
        if (isShowGoToTravelMark) {
            // INVISIBLE keeps the mark's space so the buttons stay aligned while marks are in use;
            // GONE removes it when marks are off.
            coupon.setMarkVisibility("1".equals(gttDecuctionFlg) ? View.VISIBLE : View.INVISIBLE);
        } else {
            coupon.setMarkVisibility(View.GONE);
        }

        coupon.setContentText(sb);
    }

    /**
     * Only shows errors; hiding the error view is done by validateCouponAndPoint before it
     * validates.
     */
    public final void showCouponError(@NonNull View view, boolean showError) {
        if (showError) {
            view.findViewById(R.id.reservation_payment_fragment_view_6).setVisibility(View.VISIBLE);
            showButtonError(couponButton);
            showButtonError(secondCouponButton);
        }
    }

    /**
     * Scrolls to the first error only. The offset adds the tops of nested containers so a top
     * inside creditCardContainer maps to a scrollView coordinate, and the matching area is tinted
     * as an error.
     */
    public final void scrollToErrors(List<View> errorViews) {
        if (errorViews.isEmpty()) {
            return;
        }
        final int offset = topicPathView.getBottom() + creditCardArea.getTop() + creditCardTitle.getBottom() + creditCardContainer.getTop();
        int top;
        // view_7 is creditCardButton's id, so a missing card scrolls to the card label; any other
        // error view is the security code layout.
        if (errorViews.get(0).getId() == R.id.reservation_payment_fragment_view_7) {
            top = creditCardLabel.getTop();
            creditCardContainer.setBackgroundColor(ContextCompat.getColor(appContext, R.color.reservation_input_fragment_color_3));
        } else {
            top = securityCodeContainer.getTop();
            securityCodeLayout.setBoxBackgroundColor(ContextCompat.getColor(securityCodeLayout.getContext(), R.color.reservation_input_fragment_color_3));
            securityCodeLayout.setBoxStrokeColor(ContextCompat.getColor(securityCodeLayout.getContext(), R.color.reservation_input_fragment_color));
        }
        final int targetTop = top;
        // Posted so the scroll runs on a later message-loop turn, after pending layout from the
        // color changes above.
        scrollView.post(() -> scrollToError(offset, targetTop));
    }

    // 選択済みクーポンを予約情報に復元する
    public final void restoreSelectedCoupons() {
        // Rebuilds coupon fields from pointInfo.selectedCouponIdList: the first matched id becomes
        // coupon 1, the second coupon 2, and any further ids are ignored.
        reservation.clearCouponInfo();
        List<SelectedCoupon> selectedCouponIdList = pointInfo.selectedCouponIdList;
        if (selectedCouponIdList == null || selectedCouponIdList.isEmpty()) {
            return;
        }
        // Linear search per id. An id with no match in discountCoupon makes toCouponInfo return
        // null and stops the whole loop, keeping whatever was restored so far.
        for (SelectedCoupon selectedCoupon : selectedCouponIdList) {
            DiscountCoupon found = null;
            for (DiscountCoupon coupon : pointInfo.discountCoupon) {
                if (TextUtils.equals(selectedCoupon.selectedCouponId, coupon.discountCouponId)) {
                    found = coupon;
                    break;
                }
            }
            String couponInfo = toCouponInfo(found);
            if (TextUtils.isEmpty(couponInfo)) {
                break;
            }
            if (reservation.coupon == null) {
                reservation.coupon = couponInfo;
                reservation.selected1stCouponCapitalKbn = found.discountCouponCapitalKbn;
                reservation.couponGttDeductionFlg = found.goToTravelDeductionFlg;
                continue;
            }
            // The second match fills coupon 2 and the loop ends.
            reservation.coupon2 = couponInfo;
            reservation.coupon2GttDeductionFlg = found.goToTravelDeductionFlg;
            break;
        }
        // secondCoupons is recomputed only when a first coupon was restored.
        if (reservation.coupon != null) {
            secondCoupons = filterSecondCoupons();
        }
    }

    /**
     * Sets the right-hand error icon on an enabled view when asked and never clears one;
     * validateCouponAndPoint resets the point button to defaultIcon first.
     */
    public final void showErrorIcon(@NonNull TextView view, boolean showError) {
        if (view.isEnabled() && showError) {
            view.setCompoundDrawables(null, null, errorIcon, null);
        }
    }

    /**
     * Prepares reservation state before views are built: restores coupons, creates a new
     * PriceCalculator, derives point options and the maximum usable points, and fixes
     * reservation.payment from reservationCheck.settleFlg. The security code is cleared, so it has
     * to be typed again after each setData.
     */
    public final void initReservation() {
        restoreSelectedCoupons();
        priceCalculator = new PriceCalculator();
        boolean canUseRealPoint = TextUtils.equals(reservationCheck.realPointCanUseFlg, "1");
        int availablePoint = 0;
        if (canUseRealPoint) {
            usablePointOptions = new ArrayList<>();
            String totalCommonGetPoint = pointInfo.point.totalCommonGetPoint;
            // Owned points and the price are floored to 100s; the per-reservation limit is used as
            // is. Example: owned "1234" gives 1200, price "9980" gives 9900, limit "1000" gives
            // availablePoint 1000. A null limit makes availablePoint 0.
            int ownedPoint = totalCommonGetPoint == null ? 0 : Integer.parseInt(totalCommonGetPoint) / 100 * 100;
            int totalPrice = Integer.parseInt(reservationCheck.totalPrice) / 100 * 100;
            String realPointUseLimitOneRsv = reservationCheck.realPointUseLimitOneRsv;
            availablePoint = Math.min(ownedPoint,
                    Math.min(totalPrice, realPointUseLimitOneRsv == null ? 0 : Integer.parseInt(realPointUseLimitOneRsv)));
            // 100ポイント単位の選択肢を作成する
            for (int point = availablePoint; point >= 100; point -= 100) {
                usablePointOptions.add(point);
            }
            // Example continued: options become 0, 1000, 900, and so on down to 100. With
            // availablePoint below 100 no option exists and the list becomes null, which skips the
            // point selector logic in refreshViews.
            if (!usablePointOptions.isEmpty()) {
                usablePointOptions.add(0, 0);
            } else {
                usablePointOptions = null;
            }
            // A previously chosen point amount survives only if it is still one of the options.
            if (TextUtils.isEmpty(reservation.useCapPoint) || usablePointOptions == null || !containsPoint(usablePointOptions, reservation.useCapPoint)) {
                reservation.useCapPoint = null;
            }
        } else {
            usablePointOptions = null;
            reservation.useCapPoint = null;
        }
        // Stored as a string for getUsablePoints; 0 when real points cannot be used.
        reservationCheck.availableTotalPoint = String.valueOf(availablePoint);
        // settleFlg "1" keeps an existing payment or defaults to cardPaymentFlg; "2" forces
        // payment "1" and any other value forces "0".
        if (TextUtils.equals(reservationCheck.settleFlg, "1")) {
            if (TextUtils.isEmpty(reservation.payment)) {
                reservation.payment = String.valueOf(reservationCheck.cardPaymentFlg);
            }
        } else if (TextUtils.equals(reservationCheck.settleFlg, "2")) {
            reservation.payment = "1";
        } else {
            reservation.payment = "0";
        }
        reservation.creditCardSecCd = null;
    }

    /**
     * Marks an enabled coupon button as erroneous by icon and text color; validateCouponAndPoint
     * resets both at its start.
     */
    public final void showButtonError(@NonNull MarkedButton button) {
        if (button.isEnabled()) {
            button.setIcon(errorIcon);
            button.setContentTextColor(ContextCompat.getColor(getContext(), R.color.marked_button_color));
        }
    }

    /**
     * Shows a campaign block only when the plan names a campaign with an end date, app settings
     * hold a complete entry with that id, and checkout is not after the end date. Every early
     * return leaves the row hidden because it is hidden first.
     */
    public final void showPointRewardCampaign(View view) {
        if (FeatureToggle.isCampaignHidden()) {
            return;
        }
        View campaignRowView = view.findViewById(getCampaignRowId());
        campaignRowView.setVisibility(View.GONE);

        net.brisavik.android.auth.json.model.reservation.PointRewardCampaign pointRewardCampaign = reservationPlan.plan.yad.pointRewardCampaign;
        if (pointRewardCampaign == null ||
                TextUtils.isEmpty(pointRewardCampaign.pointRewardCampaignId) ||
                TextUtils.isEmpty(reservationPlan.plan.yad.pointRewardCampaign.pointRewardCampaignEndDate)) {
            return;
        }

        String stayDay = reservation.stayDay;
        String pointRewardCampaignEndDate = reservationPlan.plan.yad.pointRewardCampaign.pointRewardCampaignEndDate;

        Date dateStayDay = null;
        Date dateRewardCampaignEndDate = null;
        if (!TextUtils.isEmpty(stayDay) && !TextUtils.isEmpty(pointRewardCampaignEndDate)) {
            try {
                // Both dates use the same format resource; any parse failure nulls both and hides
                // the block.
                DateFormat dateFormat = new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault());
                dateStayDay = dateFormat.parse(stayDay);
                dateRewardCampaignEndDate = dateFormat.parse(pointRewardCampaignEndDate);
            } catch (Exception ignore) {
                dateStayDay = null;
                dateRewardCampaignEndDate = null;
            }
        }

        if (dateStayDay == null || dateRewardCampaignEndDate == null) {
            return;
        }

        PointRewardCampaign.Campaign campaign = null;
        for (PointRewardCampaign.Campaign element : AppSettings.getPointRewardCampaigns(appContext)) {
            if (TextUtils.equals(element.id, reservationPlan.plan.yad.pointRewardCampaign.pointRewardCampaignId)) {
                campaign = element;
                break;
            }
        }

        if (campaign == null ||
                TextUtils.isEmpty(campaign.title) ||
                TextUtils.isEmpty(campaign.text) ||
                TextUtils.isEmpty(campaign.linkTitle) ||
                TextUtils.isEmpty(campaign.linkUrl)) {
            return;
        }

        // Checkout is stayDay plus stayCount days, compared by date alone in the Tokyo calendar. A
        // checkout on the campaign end date itself still shows the block, since only a later
        // checkout returns.
        Calendar stayDayCalendar = CalendarUtils.getTokyoCalendar();
        stayDayCalendar.setTime(dateStayDay);
        stayDayCalendar.add(Calendar.DATE, reservation.stayCount);
        CalendarUtils.clearTimeOfDay(stayDayCalendar); // 時間無視

        Calendar pointRewardCampaignEndDateCalendar = CalendarUtils.getTokyoCalendar();
        pointRewardCampaignEndDateCalendar.setTime(dateRewardCampaignEndDate);
        CalendarUtils.clearTimeOfDay(pointRewardCampaignEndDateCalendar); // 時間無視

        if (stayDayCalendar.after(pointRewardCampaignEndDateCalendar)) {
            return;
        }

        ((TextView) campaignRowView.findViewById(R.id.reservation_payment_fragment_view_8)).setText(campaign.title);
        ((TextView) campaignRowView.findViewById(R.id.reservation_payment_fragment_view_9)).setText(campaign.text);
        Button buttonCampaign = (Button) campaignRowView.findViewById(R.id.button_campaign);
        buttonCampaign.setText(campaign.linkTitle);
        // Adds underline to the existing paint flags rather than replacing them.
        buttonCampaign.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | buttonCampaign.getPaintFlags());
        final PointRewardCampaign.Campaign selectedCampaign = campaign;
        buttonCampaign.setOnClickListener(v -> onCampaignLinkClick(selectedCampaign, v));
        campaignRowView.setVisibility(View.VISIBLE);
    }

    /**
     * Binding and static configuration, run from setData after initReservation, and a no-op
     * without a view or activity. It sets the visibility of summary, discount, coupon, point,
     * price, card and button sections from the models and installs listeners. It ends with silent
     * validation so icons reflect the initial state without dialogs.
     */
    public final void initViews(boolean scrollToTop) {
        View view = getView();
        FragmentActivity activity = getActivity();
        if (view == null || activity == null) {
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        // The root may itself be the ScrollView or contain it.
        if (view instanceof ScrollView) {
            scrollView = (ScrollView) view;
        } else {
            scrollView = (ScrollView) view.findViewById(R.id.scroll_view_2);
        }
        if (scrollView != null && scrollToTop) {
            scrollView.scrollTo(0, 0);
        }
        topicPathView = (ReservationTopicPathView) view.findViewById(R.id.reservation_input_fragment_view_7);
        topicPathView.setStep(1);
        ((ReservationTopicPathView) view.findViewById(R.id.reservation_input_fragment_view_7)).setStep(1);
        ((ReservationTopicPathView) view.findViewById(R.id.reservation_input_fragment_view_8)).setStep(1);
        showGoToTravelNotes();
        reservationSummaryLayout = (LinearLayout) view.findViewById(R.id.reservation_summary_layout);
        guestSummaryLayout = (LinearLayout) view.findViewById(R.id.guest_summary_layout);
        // Only the A case shows the hotel, stay and guest summary.
        if (AbTestRepository.isSmjalan22798(abTest22798Case)) {
            reservationSummaryLayout.setVisibility(View.VISIBLE);
            hotelNameText = (TextView) view.findViewById(R.id.hotel_name_text);
            hotelNameText.setText(reservationPlan.plan.yad.yadName);
            String stayDate = CommonUtils.reformatDate(reservation.stayDay, "yyyyMMdd", "yyyy年M月d日(E)");
            ((TextView) view.findViewById(R.id.reservation_payment_fragment_view_10))
                    .setText(String.format(getString(R.string.reservation_payment_fragment_text_16), stayDate, Integer.valueOf(reservation.stayCount)));
            guestSummaryLayout.setVisibility(View.VISIBLE);
            roomCountText = (TextView) view.findViewById(R.id.room_count_text_2);
            roomCountText.setVisibility(View.GONE);
            guestCountText = (TextView) view.findViewById(R.id.guest_count_text);
            childCountText = (TextView) view.findViewById(R.id.child_count_text);
            childCountText.setVisibility(View.GONE);
            expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
            expandIcon.setVisibility(View.GONE);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.reservation_payment_fragment_view_5);
            roomDetailsLayout = layout;
            if (layout != null) {
                layout.removeAllViews();
            }
            // Several rooms: a row is inflated per room with its adults (men plus women) and
            // children, and the header shows totals plus the expand icon; missing list entries
            // count as 0.
            if (reservation.roomCount > 1) {
                int adultTotal = 0;
                int childTotal = 0;
                for (int i = 0; i < reservation.roomCount; i++) {
                    List<String> manCnt = reservation.manCnt;
                    int men = manCnt != null && manCnt.size() > i ? Integer.parseInt(reservation.manCnt.get(i)) : 0;
                    List<String> womanCnt = reservation.womanCnt;
                    int adults = men + (womanCnt != null && womanCnt.size() > i
                            ? Integer.parseInt(reservation.womanCnt.get(i)) : 0);
                    adultTotal += adults;
                    childTotal += getChildNum(i);
                    // Inflated without a parent, so rooms after the first get explicit layout
                    // params with a 4 dp top margin.
                    View roomView = getLayoutInflater().inflate(R.layout.fragment_reservation_payment, null);
                    roomItemLayout = (LinearLayout) roomView.findViewById(R.id.room_item_layout);
                    roomGuestCountText = (TextView) roomView.findViewById(R.id.guest_count_text);
                    roomChildCountText = (TextView) roomView.findViewById(R.id.child_count_text);
                    roomTitleText = (TextView) roomView.findViewById(R.id.room_title_text);
                    roomTitleText.setText(String.format(getString(R.string.reservation_payment_fragment_text_17), i + 1));
                    roomGuestCountText.setText(String.format(getString(R.string.reservation_payment_fragment_text_18), Integer.valueOf(adults)));
                    if (i > 0) {
                        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, DisplayUtils.dpToPx(appContext, 4.0F), 0, 0);
                        roomItemLayout.setLayoutParams(params);
                    }
                    roomDetailsLayout.addView(roomView);
                    // A room's child text is set only when that room has children.
                    if (getChildNum(i) > 0) {
                        roomChildCountText.setText(String.format(getString(R.string.reservation_payment_fragment_text_19), Integer.valueOf(getChildNum(i))));
                    }
                }
                guestCountText.setText(String.format(getString(R.string.reservation_payment_fragment_text_20), Integer.valueOf(adultTotal)));
                if (childTotal > 0) {
                    childCountText.setText(String.format(getString(R.string.reservation_payment_fragment_text_19), Integer.valueOf(childTotal)));
                    childCountText.setVisibility(View.VISIBLE);
                }
                expandIcon.setVisibility(View.VISIBLE);
                roomCountText.setText(String.format(getString(R.string.reservation_payment_fragment_text_21), Integer.valueOf(reservation.roomCount)));
                roomCountText.setVisibility(View.VISIBLE);
            } else {
                List<String> manCnt = reservation.manCnt;
                // A single room reads index 0 only when each list holds exactly one entry;
                // otherwise that count is 0.
                int men = manCnt != null && manCnt.size() == 1 ? Integer.parseInt(reservation.manCnt.get(0)) : 0;
                List<String> womanCnt = reservation.womanCnt;
                int women = womanCnt != null && womanCnt.size() == 1 ? Integer.parseInt(reservation.womanCnt.get(0)) : 0;
                int children = getChildNum(0);
                guestCountText.setText(String.format(getString(R.string.reservation_payment_fragment_text_18), Integer.valueOf(men + women)));
                if (children > 0) {
                    childCountText.setText(String.format(getString(R.string.reservation_payment_fragment_text_19), Integer.valueOf(children)));
                    childCountText.setVisibility(View.VISIBLE);
                }
            }
            // Called after rows are added so the animator wraps the finished details layout.
            initExpandGroup(view);
        } else {
            reservationSummaryLayout.setVisibility(View.GONE);
            guestSummaryLayout.setVisibility(View.GONE);
        }

        View goToTravelArea = view.findViewById(R.id.go_to_travel_area);
        View unavailableGoToTravelArea = view.findViewById(R.id.unavailable_go_to_travel_area);
        goToTravelArea.setVisibility(View.GONE);
        unavailableGoToTravelArea.setVisibility(View.GONE);
        activityHelper = ActivityHelper.of(activity);
        final UnavailableGoToTravelDiscountInfo unavailableGoToTravelDiscountInfo = pointInfo.unavailableGoToTravelDiscountInfo;
        // Unavailable-discount info takes precedence; the active discount block appears only when
        // that info is null and DiscountPolicy accepts pointInfo.goToTravelDiscount. Each text row
        // shows only when its text is present, and each link only when both its label and path are
        // present.
        if (unavailableGoToTravelDiscountInfo != null) {
            TextView sectionTitleText = (TextView) view.findViewById(R.id.section_title_text);
            if (!TextUtils.isEmpty(unavailableGoToTravelDiscountInfo.unavailableGoToTravelSectionTitle)) {
                sectionTitleText.setText(unavailableGoToTravelDiscountInfo.unavailableGoToTravelSectionTitle);
                sectionTitleText.setVisibility(View.VISIBLE);
            } else {
                sectionTitleText.setVisibility(View.GONE);
            }
            View attentionTitleRow = view.findViewById(R.id.attention_title_row);
            if (!TextUtils.isEmpty(unavailableGoToTravelDiscountInfo.unavailableGoToTravelAttentionNotesTitle)) {
                ((TextView) view.findViewById(R.id.reservation_payment_fragment_view_11))
                        .setText(unavailableGoToTravelDiscountInfo.unavailableGoToTravelAttentionNotesTitle);
                attentionTitleRow.setVisibility(View.VISIBLE);
            } else {
                attentionTitleRow.setVisibility(View.GONE);
            }
            TextView attentionNotesText = (TextView) view.findViewById(R.id.attention_notes_text);
            if (!TextUtils.isEmpty(unavailableGoToTravelDiscountInfo.unavailableGoToTravelAttentionNotes)) {
                attentionNotesText.setText(unavailableGoToTravelDiscountInfo.unavailableGoToTravelAttentionNotes);
                attentionNotesText.setVisibility(View.VISIBLE);
            } else {
                attentionNotesText.setVisibility(View.GONE);
            }
            TextView firstLinkText = (TextView) view.findViewById(R.id.first_link_text_2);
            if (!TextUtils.isEmpty(unavailableGoToTravelDiscountInfo.goToTravelLpPathNotesKind1)
                    && !TextUtils.isEmpty(unavailableGoToTravelDiscountInfo.goToTravelLpPathKind1)) {
                firstLinkText.setText(unavailableGoToTravelDiscountInfo.goToTravelLpPathNotesKind1);
                firstLinkText.setPaintFlags(firstLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                firstLinkText.setOnClickListener(v -> onGoToTravelFirstLinkClick(unavailableGoToTravelDiscountInfo, v));
                firstLinkText.setVisibility(View.VISIBLE);
            } else {
                firstLinkText.setVisibility(View.GONE);
            }
            TextView secondLinkText = (TextView) view.findViewById(R.id.second_link_text_2);
            if (!TextUtils.isEmpty(unavailableGoToTravelDiscountInfo.goToTravelLpPathNotesKind2)
                    && !TextUtils.isEmpty(unavailableGoToTravelDiscountInfo.goToTravelLpPathKind2)) {
                secondLinkText.setText(unavailableGoToTravelDiscountInfo.goToTravelLpPathNotesKind2);
                secondLinkText.setPaintFlags(secondLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                secondLinkText.setOnClickListener(v -> onGoToTravelSecondLinkClick(unavailableGoToTravelDiscountInfo, v));
                secondLinkText.setVisibility(View.VISIBLE);
            } else {
                secondLinkText.setVisibility(View.GONE);
            }
            unavailableGoToTravelArea.setVisibility(View.VISIBLE);
        } else if (DiscountPolicy.isGoToTravelDiscount(pointInfo.goToTravelDiscount)) {
            final GoToTravelDiscount goToTravelDiscount = pointInfo.goToTravelDiscount;
            TextView policyNameText = (TextView) view.findViewById(R.id.policy_name_text);
            if (!TextUtils.isEmpty(goToTravelDiscount.goToTravelPolicyName)) {
                policyNameText.setText(getString(R.string.reservation_payment_fragment_text_22, goToTravelDiscount.goToTravelPolicyName));
                policyNameText.setVisibility(View.VISIBLE);
            } else {
                policyNameText.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.reservation_payment_fragment_view_12))
                    .setText(buildGoToTravelRateText(applicationContext, goToTravelDiscount.goToTravelDiscountRate));
            TextView empNotesText = (TextView) view.findViewById(R.id.emp_notes_text);
            if (!TextUtils.isEmpty(goToTravelDiscount.goToTravelEmpAttentionNotes)) {
                // Appends a trailing newline to the first note only when the second note is
                // present.
                StringBuilder builder = new StringBuilder();
                builder.append(goToTravelDiscount.goToTravelEmpAttentionNotes);
                if (!TextUtils.isEmpty(goToTravelDiscount.goToTravelUsuAttentionNotes)) {
                    builder.append("\n");
                }
                empNotesText.setText(builder.toString());
                empNotesText.setVisibility(View.VISIBLE);
            } else {
                empNotesText.setVisibility(View.GONE);
            }
            TextView usuNotesText = (TextView) view.findViewById(R.id.usu_notes_text);
            if (!TextUtils.isEmpty(goToTravelDiscount.goToTravelUsuAttentionNotes)) {
                usuNotesText.setText(goToTravelDiscount.goToTravelUsuAttentionNotes);
                usuNotesText.setVisibility(View.VISIBLE);
            } else {
                usuNotesText.setVisibility(View.GONE);
            }
            goToTravelCheckBox = (CheckBox) view.findViewById(R.id.go_to_travel_check_box);
            // The user's stored choice wins; without one the default flag from pointInfo decides.
            if (TextUtils.isEmpty(reservation.useGttCouponFlg)) {
                goToTravelCheckBox.setChecked("1".equals(goToTravelDiscount.goToTravelDiscountFlgDefault));
            } else {
                goToTravelCheckBox.setChecked("1".equals(reservation.useGttCouponFlg));
            }
            // Listeners are attached after setChecked, so restoring the state here triggers
            // neither a recompute nor a stored flag.
            goToTravelCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onGoToTravelCheckedChanged(buttonView, isChecked));
            goToTravelCheckBox.setOnClickListener(v -> onGoToTravelClick(v));
            TextView policyLinkText = (TextView) view.findViewById(R.id.policy_link_text);
            if (!TextUtils.isEmpty(goToTravelDiscount.goToTravelPolicyName)
                    && !TextUtils.isEmpty(goToTravelDiscount.goToTravelPolicyLpLinkPath)) {
                policyLinkText.setText(getString(R.string.reservation_payment_fragment_text_23, goToTravelDiscount.goToTravelPolicyName));
                policyLinkText.setPaintFlags(policyLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                policyLinkText.setOnClickListener(v -> onGoToTravelPolicyClick(goToTravelDiscount, v));
                policyLinkText.setVisibility(View.VISIBLE);
            } else {
                policyLinkText.setVisibility(View.GONE);
            }
            goToTravelArea.setVisibility(View.VISIBLE);
        }

        couponButton = (MarkedButton) view.findViewById(R.id.departure_time_label);
        secondCouponButton = (MarkedButton) view.findViewById(R.id.second_coupon_button);
        couponButton.setMarkText(getString(R.string.reservation_payment_fragment_text_24));
        secondCouponButton.setMarkText(getString(R.string.reservation_payment_fragment_text_24));
        couponButton.setOnClickListener(v -> onCouponClick(v));
        secondCouponButton.setOnClickListener(v -> onSecondCouponClick(v));
        List<DiscountCoupon> discountCoupon = pointInfo.discountCoupon;
        // Coupon title and selector rows appear only when at least one coupon exists.
        if (discountCoupon != null && !discountCoupon.isEmpty()) {
            view.findViewById(R.id.reservation_payment_fragment_view_13).setVisibility(View.VISIBLE);
            view.findViewById(R.id.reservation_payment_fragment_view_14).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.reservation_payment_fragment_view_13).setVisibility(View.GONE);
            view.findViewById(R.id.reservation_payment_fragment_view_14).setVisibility(View.GONE);
        }
        goToTravelCouponNote = (TextView) view.findViewById(R.id.go_to_travel_coupon_note);
        pointNoteText = (TextView) view.findViewById(R.id.point_note_text);
        pointSelectButton = (Button) view.findViewById(R.id.point_select_button);
        pointSelectButton.setEnabled(true);
        pointSelectButton.setOnClickListener(v -> onUsePointClick(v));
        View pointTitleRow = view.findViewById(R.id.main_button);
        View pointSelectRow = view.findViewById(R.id.point_select_row);
        pointTitleRow.setBackgroundResource(R.drawable.reservation_payment_fragment_image_3);
        pointSelectRow.setBackgroundResource(R.drawable.review_pickup_view_image);
        pointSelectRow.setVisibility(View.VISIBLE);
        SpannableStringBuilder pointBuilder = new SpannableStringBuilder();
        // Type "9" in either field shows one of two notes chosen by PointTypeUtils and hides
        // selection; type "8" in either shows another note and hides selection. Otherwise
        // selection stays, and realPointNotUseType "0", "1" or "2" disables the point button with
        // a message and clears useCapPoint.
        if (!TextUtils.equals(reservationCheck.pointNotUseType, "9") && !TextUtils.equals(reservationCheck.realPointNotUseType, "9")) {
            if (!TextUtils.equals(reservationCheck.pointNotUseType, "8") && !TextUtils.equals(reservationCheck.realPointNotUseType, "8")) {
                if (TextUtils.equals(reservationCheck.realPointNotUseType, "0")) {
                    pointBuilder.append(getString(R.string.reservation_payment_fragment_text_25));
                } else if (TextUtils.equals(reservationCheck.realPointNotUseType, "1")) {
                    pointBuilder.append(getString(R.string.reservation_payment_fragment_text_26));
                } else if (TextUtils.equals(reservationCheck.realPointNotUseType, "2")) {
                    pointBuilder.append(getString(R.string.reservation_payment_fragment_text_27));
                }
                View pointNoticeView = view.findViewById(R.id.point_notice_view);
                pointNoticeView.setVisibility(View.GONE);
                // Any message text means points cannot be chosen; otherwise the PointTypeUtils
                // check may reveal a notice view.
                if (pointBuilder.length() > 0) {
                    pointBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4)), 0,
                            pointBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pointSelectButton.setText(pointBuilder);
                    pointSelectButton.setEnabled(false);
                    reservation.useCapPoint = null;
                } else if (PointTypeUtils.isDocomoQuitPoint(pointInfo)) {
                    pointNoticeView.setVisibility(View.VISIBLE);
                }
                // Without options a fixed note replaces the point summary, which refreshViews
                // writes only when options exist.
                if (usablePointOptions == null) {
                    pointNoteText.setText(getString(R.string.reservation_payment_fragment_text_28));
                }
            } else {
                pointBuilder.append(getString(R.string.reservation_payment_fragment_text_29));
                // 14 dp converted to pixels with rounding.
                pointBuilder.setSpan(new AbsoluteSizeSpan((int) (getResources().getDisplayMetrics().density * 14.0F
                        + 0.5F)), 0, pointBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4)), 0,
                        pointBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointNoteText.setText(pointBuilder);
                pointTitleRow.setBackgroundResource(R.drawable.review_pickup_view_image);
                pointSelectRow.setVisibility(View.GONE);
            }
        } else {
            int messageResId;
            int colorResId;
            // PointTypeUtils picks both the message and its color for this case.
            if (PointTypeUtils.isDocomoQuitPoint(pointInfo)) {
                messageResId = R.string.reservation_payment_fragment_text_30;
                colorResId = R.color.reservation_input_fragment_color;
            } else {
                colorResId = R.color.coupon_calendar_adapter_color_4;
                messageResId = R.string.reservation_payment_fragment_text_31;
            }
            pointBuilder.append(getString(messageResId));
            pointBuilder.setSpan(new AbsoluteSizeSpan((int) (getResources().getDisplayMetrics().density * 14.0F + 0.5F)),
                    0, pointBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, colorResId)), 0, pointBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointNoteText.setText(pointBuilder);
            pointTitleRow.setBackgroundResource(R.drawable.review_pickup_view_image);
            pointSelectRow.setVisibility(View.GONE);
        }
        // Hides selection for realPointNotUseType "2" with no options and total points "0",
        // whatever the branches above decided.
        if (TextUtils.equals(reservationCheck.realPointNotUseType, "2") && usablePointOptions == null
                && TextUtils.equals("0", pointInfo.point.totalCommonGetPoint)) {
            pointSelectRow.setVisibility(View.GONE);
            pointNameResId = R.string.point_view_text;
        }
        pointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
        noPointLayout = (LinearLayout) view.findViewById(R.id.no_point_layout);
        // The no-point layout replaces the point layout only when there is no point selector, no
        // coupon row and no goToTravelDiscount; getCampaignRowId later reads these visibilities.
        if (pointSelectRow.getVisibility() == View.GONE && view.findViewById(R.id.reservation_payment_fragment_view_13).getVisibility() == View.GONE
                && pointInfo.goToTravelDiscount == null) {
            pointLayout.setVisibility(View.GONE);
            noPointLayout.setVisibility(View.VISIBLE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
            noPointLayout.setVisibility(View.GONE);
        }
        priceLabelText = (TextView) view.findViewById(R.id.price_label_text_2);
        totalPriceText = (TextView) view.findViewById(R.id.total_price_text);
        usePointAmountText = (TextView) view.findViewById(R.id.use_point_amount_text);
        discountAmountText = (TextView) view.findViewById(R.id.discount_amount_text);
        goToTravelDiscountRow = view.findViewById(R.id.go_to_travel_discount_row);
        goToTravelDiscountAmountText = (TextView) view.findViewById(R.id.go_to_travel_discount_amount_text);
        payPriceText = (TextView) view.findViewById(R.id.pay_price_text);
        paymentAmountText = (TextView) view.findViewById(R.id.payment_amount_text);
        totalLabelText = (TextView) view.findViewById(R.id.total_label_text);
        paymentMethodLayout = (LinearLayout) view.findViewById(R.id.payment_method_layout);
        commissionAmountText = (TextView) view.findViewById(R.id.commission_amount_text);
        View couponDiscountRow = view.findViewById(R.id.coupon_discount_row);
        couponDiscountLabel = (TextView) view.findViewById(R.id.coupon_discount_label);
        List<DiscountCoupon> discountCoupon1 = pointInfo.discountCoupon;
        // The price label text depends on whether any discount source, coupons or
        // goToTravelDiscount, exists.
        if (discountCoupon1 != null && !discountCoupon1.isEmpty()) {
            couponDiscountRow.setVisibility(View.VISIBLE);
            couponDiscountLabel.setVisibility(View.VISIBLE);
            priceLabelText.setText(getString(R.string.reservation_payment_fragment_text_32));
        } else {
            couponDiscountRow.setVisibility(View.GONE);
            couponDiscountLabel.setVisibility(View.GONE);
            if (pointInfo.goToTravelDiscount == null) {
                priceLabelText.setText(getString(R.string.reservation_payment_fragment_text_33));
            } else {
                priceLabelText.setText(getString(R.string.reservation_payment_fragment_text_32));
            }
        }
        paymentRadioGroup = (RadioGroup) view.findViewById(R.id.payment_radio_group);
        // The lambda captures view so onPaymentCheckedChanged can look the buttons up by id.
        paymentRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onPaymentCheckedChanged(view, group, checkedId));
        onSitePaymentRadioButton = (RadioButton) view.findViewById(R.id.checked_id);
        creditPaymentRadioButton = (RadioButton) view.findViewById(R.id.checked_id_2);
        onSitePaymentRadioButton.setText(getString(R.string.reservation_payment_fragment_text_15));
        creditPaymentRadioButton.setText(getString(R.string.reservation_payment_fragment_text_14));
        settleTypeChangeAlertText = (TextView) view.findViewById(R.id.settle_type_change_alert_text);
        cardNoteText = (TextView) view.findViewById(R.id.card_note_text);
        // Fills the note with AnalyticsUtils.getVid and renders it as HTML;
        // LinkTouchMovementMethod handles taps on its links.
        cardNoteText.setText(Html.fromHtml(getString(R.string.reservation_payment_fragment_text_34,
                AnalyticsUtils.getInstance(getActivity().getApplication()).getVid())));
        cardNoteText.setMovementMethod(new LinkTouchMovementMethod());
        paymentMethodNoteText = (TextView) view.findViewById(R.id.payment_method_note_text);
        creditCardArea = view.findViewById(R.id.credit_card_area);
        totalAmountText = (TextView) view.findViewById(R.id.total_amount_text);
        commissionContentText = (TextView) view.findViewById(R.id.commission_content_text);
        // Each brand logo shows only when cardInfo.cardBrand flags that brand with "1".
        view.findViewById(R.id.reservation_payment_fragment_view_15).setVisibility(TextUtils.equals(cardInfo.cardBrand.cardBrandVisa, "1") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.reservation_payment_fragment_view_16).setVisibility(TextUtils.equals(cardInfo.cardBrand.cardBrandMast, "1") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.reservation_payment_fragment_view_17).setVisibility(TextUtils.equals(cardInfo.cardBrand.cardBrandDns, "1") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.reservation_payment_fragment_view_18).setVisibility(TextUtils.equals(cardInfo.cardBrand.cardBrandJcb, "1") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.reservation_payment_fragment_view_19).setVisibility(TextUtils.equals(cardInfo.cardBrand.cardBrandAmex, "1") ? View.VISIBLE : View.GONE);
        creditCardButton = (Button) view.findViewById(R.id.reservation_payment_fragment_view_7);
        // Builds the card list without auto-selecting an entered card; it has to follow the
        // creditCardButton lookup because it installs that button's click listener.
        setUpCreditCardList(false);
        cardExpirationRow = view.findViewById(R.id.card_expiration_row);
        cardExpirationText = (TextView) view.findViewById(R.id.card_expiration_text);
        cardWarningText = (TextView) view.findViewById(R.id.card_warning_text);
        creditCardTitle = (TextView) view.findViewById(R.id.credit_card_title);
        creditCardContainer = (LinearLayout) view.findViewById(R.id.credit_card_container);
        creditCardLabel = (TextView) view.findViewById(R.id.credit_card_label);
        securityCodeContainer = (LinearLayout) view.findViewById(R.id.security_code_container);
        securityCodeContainer.setVisibility(View.VISIBLE);
        securityCodeLayout = (TextInputLayout) view.findViewById(R.id.security_code_layout);
        // FocusValidator runs validateSecurityCode; validateCreditCard and onSecurityCodeChanged
        // fetch it back through getOnFocusChangeListener, so this listener must stay a
        // FocusValidator.
        securityCodeLayout.setOnFocusChangeListener(new FocusValidator(securityCodeLayout, true, () -> validateSecurityCode()));
        // onTouch makes the layout focusable on touch so focus changes reach the validator.
        securityCodeLayout.setOnTouchListener(this);
        securityCodeEdit = (TextInputEditText) view.findViewById(R.id.security_code_edit);
        securityCodeEdit.setText(reservation.creditCardSecCd);
        // Digits only and at most 4, so validateSecurityCode only has to reject empty input and
        // lengths below 3.
        securityCodeEdit.setFilters(new InputFilter[]{new DigitOnlyInputFilter(), new InputFilter.LengthFilter(4)});
        // CharCounterWatcher reports each change to onSecurityCodeChanged, which writes the code
        // into reservation.
        securityCodeEdit.addTextChangedListener(new CharCounterWatcher((id, s) -> onSecurityCodeChanged(id, s)));
        securityCodeEdit.setText(reservation.creditCardSecCd);
        securityCodeNote = (TextView) view.findViewById(R.id.security_code_note);
        saveCardArea = view.findViewById(R.id.save_card_area);
        TextView saveCardNoteText = (TextView) view.findViewById(R.id.save_card_note_text);
        TextView creditCardGuideText = (TextView) view.findViewById(R.id.credit_card_guide_text);
        view.findViewById(R.id.dp_person_fragment_view_4).setVisibility(View.VISIBLE);
        saveCardNoteText.setText(getResources().getString(R.string.reservation_payment_fragment_text_35));
        saveCardCheckBox = (CheckBox) view.findViewById(R.id.dp_person_fragment_view_3);
        saveCardCheckBox.setOnCheckedChangeListener(saveCardCheckedChangeListener);
        // Checked by default when no card number is stored yet or the stored save flag is "1".
        saveCardCheckBox.setChecked(TextUtils.isEmpty(reservation.creditCardNo) || TextUtils.equals(reservation.creditCardSaveFlg, "1"));
        newCardButton = (MaterialButton) view.findViewById(R.id.new_card_button);
        newCardButton.setOnClickListener(v -> onNewCardClick(v));
        // 登録済みカードが5枚以上の場合はカードを保存できない
        if (creditCardCount >= 5) {
            creditCardGuideText.setText(getString(R.string.reservation_payment_fragment_text_36));
            creditCardButton.setVisibility(View.VISIBLE);
            saveCardNoteText.setVisibility(View.VISIBLE);
            saveCardCheckBox.setEnabled(false);
        } else if (creditCardCount > 0 && !TextUtils.equals(cardInfo.cardInfoDispKbn, "1")) {
            creditCardGuideText.setText(getString(R.string.reservation_payment_fragment_text_37));
            creditCardButton.setVisibility(View.VISIBLE);
            saveCardNoteText.setVisibility(View.GONE);
            saveCardCheckBox.setEnabled(true);
        } else {
            creditCardGuideText.setText(getString(R.string.reservation_payment_fragment_text_37));
            creditCardButton.setVisibility(View.GONE);
            saveCardNoteText.setVisibility(View.GONE);
            saveCardCheckBox.setEnabled(true);
        }
        // One of two reserve buttons is shown depending on abTest21276Case; both handlers validate
        // and request payment the same way.
        MaterialButton reserveButton = (MaterialButton) view.findViewById(R.id.submit);
        MaterialButton reserveWithNoteButton = (MaterialButton) view.findViewById(R.id.styled_submit);
        if (AbTestRepository.isSmjalan21276B(abTest21276Case)) {
            reserveButton.setVisibility(View.GONE);
            reserveWithNoteButton.setVisibility(View.VISIBLE);
            reserveWithNoteButton.setEnabled(true);
            reserveWithNoteButton.setOnClickListener(v -> onReserveWithNoteClick(reserveWithNoteButton, v));
        } else {
            reserveButton.setVisibility(View.VISIBLE);
            reserveWithNoteButton.setVisibility(View.GONE);
            reserveButton.setEnabled(true);
            reserveButton.setOnClickListener(v -> onReserveClick(reserveButton, v));
        }
        // Silent validation: no dialogs, so opening the screen shows only icons and colors.
        validateCreditCard(false);
        validateCouponAndPoint(false);
    }

    /**
     * Shows a message dialog only when show is true and the fragment is attached; the boolean lets
     * callers pass their dialog condition straight in.
     */
    public final void showMessage(boolean show, @NonNull String message) {
        FragmentActivity activity = getActivity();
        if (activity != null && show) {
            MessageDialog.newInstanceFromText(message).showWithTransaction(activity.getSupportFragmentManager(), null, true);
        }
    }

    /**
     * True when point is a digits-only string equal to one of the options; "500" is found among 0,
     * 1000 and so on down to 100, while "-100", "1e3" or "" are not.
     */
    public final boolean containsPoint(List<Integer> points, String point) {
        if (!TextUtils.isEmpty(point) && TextUtils.isDigitsOnly(point)) {
            int value = Integer.parseInt(point);
            for (Integer option : points) {
                if (option.intValue() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    // 指定日がチェックアウト日より後かどうか
    public final boolean isAfterCheckOut(String targetDate) {
        // Checkout is stayDay plus stayCount days in the default calendar, and the target must be
        // strictly later. Unparseable dates give false.
        DateFormat df = new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault());
        try {
            Date date = df.parse(targetDate);
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(date);

            Date dateStart = df.parse(reservation.stayDay);
            Calendar checkOutCalendar = Calendar.getInstance();
            checkOutCalendar.setTime(dateStart);
            checkOutCalendar.add(Calendar.DAY_OF_MONTH, reservation.stayCount);

            if (targetCalendar.after(checkOutCalendar)) {
                return true;
            }
        } catch (ParseException ignore) {
        }
        return false;
    }

    /**
     * Captures the five coupon fields so restoreCoupons can roll back; onItemChosen calls it
     * before each coupon change.
     */
    public final void saveCoupons() {
        savedCoupon = reservation.coupon;
        savedCouponCapitalKbn = reservation.selected1stCouponCapitalKbn;
        savedCouponGttDeductionFlg = reservation.couponGttDeductionFlg;
        savedCoupon2 = reservation.coupon2;
        savedCoupon2GttDeductionFlg = reservation.coupon2GttDeductionFlg;
    }

    /**
     * True only when a discount exists, the checkbox was bound by initViews and it is checked;
     * refreshViews uses it to split the discount display.
     */
    public boolean isGoToTravelDiscountApplied() {
        return DiscountPolicy.isGoToTravelDiscount(pointInfo.goToTravelDiscount) && goToTravelCheckBox != null && goToTravelCheckBox.isChecked();
    }

    /**
     * Each note group shows only when both its short and detail texts exist; the divider appears
     * only when both groups show, and the area hides when neither does, when no discount exists,
     * or when FeatureToggle hides campaigns.
     */
    public final void showGoToTravelNotes() {
        if (pointInfo.goToTravelDiscount != null && !FeatureToggle.isCampaignHidden()) {
            boolean showLimitDeductionNg = !TextUtils.isEmpty(pointInfo.goToTravelDiscount.goToTravelLimitDeductionNgNotes)
                    && !TextUtils.isEmpty(pointInfo.goToTravelDiscount.goToTravelLimitDeductionNgDetailNotes);
            if (showLimitDeductionNg) {
                limitDeductionNgNotesText.setText(pointInfo.goToTravelDiscount.goToTravelLimitDeductionNgNotes);
                limitDeductionNgDetailNotesText.setText(pointInfo.goToTravelDiscount.goToTravelLimitDeductionNgDetailNotes);
                limitDeductionNgArea.setVisibility(View.VISIBLE);
            } else {
                limitDeductionNgArea.setVisibility(View.GONE);
            }
            boolean showCouponCombineNg = !TextUtils.isEmpty(pointInfo.goToTravelDiscount.goToTravelCouponCombineNgNotes)
                    && !TextUtils.isEmpty(pointInfo.goToTravelDiscount.goToTravelCouponCombineNgDetailNotes);
            if (showCouponCombineNg) {
                couponCombineNgNotesText.setText(pointInfo.goToTravelDiscount.goToTravelCouponCombineNgNotes);
                couponCombineNgDetailNotesText.setText(pointInfo.goToTravelDiscount.goToTravelCouponCombineNgDetailNotes);
                couponCombineNgArea.setVisibility(View.VISIBLE);
            } else {
                couponCombineNgArea.setVisibility(View.GONE);
            }
            goToTravelNotesDivider.setVisibility(showLimitDeductionNg && showCouponCombineNg ? View.VISIBLE : View.GONE);
            goToTravelNotesArea.setVisibility(showLimitDeductionNg || showCouponCombineNg ? View.VISIBLE : View.GONE);
            return;
        }
        goToTravelNotesArea.setVisibility(View.GONE);
    }

    /**
     * An entered card always occupies slot 0, so slot 0 with an entered card present means it is
     * the selection.
     */
    public final boolean isNewCardSelected() {
        return inputCreditCard != null && selectedCreditCardIndex == 0;
    }

    /**
     * Shows the settle-type change alert only for payment "0" when the plan carries flag "1" and a
     * non-empty limit message; a missing plan, plan body or change info returns without change.
     */
    public final void showSettleTypeChangeAlert(ReservationPlan reservationPlan) {
        if (null == reservationPlan) {
            return;
        }
        Plan plan = reservationPlan.plan;
        if (null == plan) {
            return;
        }
        SettleTypeChangeInfo settleTypeChangeInfo = plan.settleTypeChangeInfo;
        if (null == settleTypeChangeInfo) {
            return;
        }
        String settleTypeChangeFlg = settleTypeChangeInfo.settleTypeChangeFlg;
        String settleTypeChangeLimitMsg = settleTypeChangeInfo.settleTypeChangeLimitMsg;
        if (!"1".equals(settleTypeChangeFlg) || TextUtils.isEmpty(settleTypeChangeLimitMsg) || !"0".equals(reservation.payment)) {
            return;
        }
        settleTypeChangeAlertText.setText(getString(R.string.reservation_payment_fragment_text_38, settleTypeChangeLimitMsg));
        settleTypeChangeAlertText.setVisibility(View.VISIBLE);
    }

    /**
     * A registered card counts as selected only with a valid selection, at least one card, no
     * entered card in that slot, a card list, and cardInfoDispKbn not "1".
     */
    public final boolean isRegisteredCardSelected() {
        return selectedCreditCardIndex != -1 && creditCardCount != 0 && !isNewCardSelected() && cardInfo.creditCard != null && !TextUtils.equals(cardInfo.cardInfoDispKbn, "1");
    }

    /**
     * Chooses text_39 only when neither the card radio button is checked nor payment is "1",
     * otherwise text_40. The B case builds a bold first line and a smaller second line for the
     * note button; the other case sets plain text on the plain button.
     */
    public final void updateReserveButtonText(@NonNull View view) {
        int messageResId;
        if (paymentRadioGroup.getCheckedRadioButtonId() != R.id.checked_id_2 && !TextUtils.equals(reservation.payment, "1")) {
            messageResId = R.string.reservation_payment_fragment_text_39;
        } else {
            messageResId = R.string.reservation_payment_fragment_text_40;
        }

        MaterialButton reserveButton = view.findViewById(R.id.submit);
        MaterialButton reserveWithNoteButton = view.findViewById(R.id.styled_submit);

        if (AbTestRepository.isSmjalan21276B(abTest21276Case)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(getResources().getString(messageResId));
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.reservation_input_fragment_size)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
            int start = builder.length();
            builder.append(getResources().getString(R.string.reservation_payment_fragment_text_41));
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.room_rate_view_price_size)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (reserveWithNoteButton != null) {
                reserveWithNoteButton.setText(builder);
            }
        } else if (reserveButton != null) {
            reserveButton.setText(messageResId);
        }
    }

    /*
     * 画面リフレッシュ
     * 1. ユーザーが選択した情報を Reservation に反映する
     * 2. 画面に反映する
     * 3. Reservation の変更を通知する
     */
    public void refreshViews() {
        // Central redraw; returns silently without a view or activity. Prices are recomputed
        // first, payment rules may then change reservation.payment, card fields are cleared for
        // on-site payment, and point limits may clear useCapPoint and are fed back into the
        // calculator. Only then is every amount and section drawn and the host notified once at
        // the end.
        View view = getView();
        Context context = getActivity();
        if (view == null || context == null) {
            return;
        }

        final Context applicationContext = context.getApplicationContext();

        // Guards onPaymentCheckedChanged against the paymentRadioGroup.check calls made further
        // down.
        isUpdatingViews = true;

        // Inputs are reloaded from scratch so values from a previous refresh never linger.
        priceCalculator.setPriceInputs(reservationCheck.totalPrice, reservationCheck.service, reservationCheck.serviceRate);
        priceCalculator.setCapPoint(reservation.useCapPoint);
        priceCalculator.setJalanPoint(reservation.useJalanPoint);
        priceCalculator.computeCoupons(reservation.coupon, reservation.coupon2, reservationCheck.settleFlg,
                pointInfo.goToTravelDiscount == null ? null : pointInfo.goToTravelDiscount.goToTravelDiscountPrice,
                goToTravelCheckBox != null && goToTravelCheckBox.isChecked());

        // 支払方法を切り替えられるかどうか
        boolean canChangePayment;
        // Only settleFlg "1" lets the user choose. For any other value canChangePayment stays true
        // here, and the radio logic below hides the method layout for "2" with payment "1" and for
        // "0" with payment "0".
        if (TextUtils.equals(reservationCheck.settleFlg, "1")) {
            if (TextUtils.isEmpty(reservation.coupon) && !isGoToTravelDiscountApplied()) {
                // No coupon and no applied discount: switching is allowed unless card payment was
                // chosen with a zero balance, in which case a snackbar is shown and payment falls
                // back to "0".
                if (!TextUtils.equals(reservation.payment, "1") || priceCalculator.getBalance() != 0) {
                    canChangePayment = true;
                } else {
                    SnackbarHelper.show(getView(), getString(R.string.reservation_payment_fragment_text_42, priceLabelText.getText()), 0);
                    reservation.payment = "0";
                    canChangePayment = false;
                }
            } else {
                // With coupons, getPaymentOnCoupons gives the method they require, if any. A
                // required "1" forces card payment when the balance is non-zero and a required "0"
                // forces on-site; each forced or already matching case locks the choice.
                String onCoupons = reservation.getPaymentOnCoupons();
                if (!TextUtils.isEmpty(onCoupons)) {
                    if (TextUtils.equals("1", onCoupons) && !TextUtils.equals(reservation.payment, "1") && priceCalculator.getBalance() != 0) {
                        SnackbarHelper.show(getView(), getString(R.string.reservation_payment_fragment_text_43), 0);
                        reservation.payment = "1";
                        canChangePayment = false;
                    } else if (TextUtils.equals("0", onCoupons) && !TextUtils.equals(reservation.payment, "0")) {
                        SnackbarHelper.show(getView(), getString(R.string.reservation_payment_fragment_text_44), 0);
                        reservation.payment = "0";
                        canChangePayment = false;
                    } else if (TextUtils.equals("1", onCoupons) && TextUtils.equals(reservation.payment, "1")) {
                        reservation.payment = "1";
                        canChangePayment = false;
                    } else if (!TextUtils.equals("0", onCoupons) || !TextUtils.equals(reservation.payment, "0")) {
                        // Reached when no forced case applies, e.g. a required "1" with on-site
                        // payment and a zero balance.
                        canChangePayment = true;
                    } else {
                        reservation.payment = "0";
                        canChangePayment = false;
                    }
                } else if (TextUtils.equals("1", onCoupons) || !TextUtils.equals(reservation.payment, "1")
                        || priceCalculator.getBalance() != 0) {
                    // No required method: the same zero-balance rule as the coupon-free branch.
                    canChangePayment = true;
                } else {
                    SnackbarHelper.show(getView(), getString(R.string.reservation_payment_fragment_text_42, priceLabelText.getText()), 0);
                    reservation.payment = "0";
                    canChangePayment = false;
                }
            }

            // A zero balance always locks the choice for settleFlg "1", overriding the branches
            // above.
            if (priceCalculator.getBalance() == 0) {
                canChangePayment = false;
            }
        } else {
            canChangePayment = true;
        }

        // On-site payment discards all card input, including the security code text, and returns
        // the selection to the default card slot.
        if (TextUtils.equals(reservation.payment, "0")) {
            securityCodeEdit.setText("");
            selectedCreditCardIndex = defaultCreditCardIndex;
            oldCreditPaymentNo = null;
            reservation.creditCardNo = null;
            reservation.creditCardOwner = null;
            reservation.creditCardSaveFlg = null;
            reservation.creditCardSecCd = null;
            reservation.cardValidateTranId = null;
            reservation.binNo = null;
            reservation.maskedCardNumberForAccertify = null;
        }

        // クーポン入力欄の表示切り替え
        if (!TextUtils.isEmpty(reservation.coupon)) {
            // Marks and the coupon note appear only when the discount checkbox is on, deduction
            // notes exist and at least one selected coupon has deduction flag "1".
            boolean needGoToTravelInfo = goToTravelCheckBox != null && goToTravelCheckBox.isChecked()
                    && pointInfo.goToTravelDiscount != null
                    && !TextUtils.isEmpty(pointInfo.goToTravelDiscount.goToTravelDeductionNotes)
                    && ("1".equals(reservation.couponGttDeductionFlg) || "1".equals(reservation.coupon2GttDeductionFlg));

            showCouponInfo(reservation.coupon, needGoToTravelInfo, reservation.couponGttDeductionFlg, couponButton);

            if (secondCoupons.isEmpty()) {
                // 2枚目のクーポンが使えない場合
                secondCouponButton.setVisibility(View.GONE);
            } else {
                secondCouponButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(reservation.coupon2)) {
                    secondCouponButton.setContentText(getString(R.string.reservation_payment_fragment_text_45));
                    // An empty second coupon keeps an invisible mark placeholder while marks are
                    // in use so both buttons align.
                    secondCouponButton.setMarkVisibility(needGoToTravelInfo ? View.INVISIBLE : View.GONE);
                } else {
                    showCouponInfo(reservation.coupon2, needGoToTravelInfo, reservation.coupon2GttDeductionFlg, secondCouponButton);
                }
            }

            if (needGoToTravelInfo) {
                goToTravelCouponNote.setText(getString(R.string.reservation_payment_fragment_text_46, pointInfo.goToTravelDiscount.goToTravelDeductionNotes));
                goToTravelCouponNote.setVisibility(View.VISIBLE);
            } else {
                goToTravelCouponNote.setVisibility(View.GONE);
            }

        } else {
            couponButton.setContentText(getString(R.string.reservation_payment_fragment_text_47));
            couponButton.setMarkVisibility(View.GONE);
            secondCouponButton.setVisibility(View.GONE);
            secondCouponButton.setContentText(getString(R.string.reservation_payment_fragment_text_45));
            secondCouponButton.setMarkVisibility(View.GONE);
            goToTravelCouponNote.setVisibility(View.GONE);
        }

        totalPriceText.setText(priceFormat.format(priceCalculator.getTotalPrice()));

        // Computed with the current discount, so the point button can be disabled when fewer than
        // 100 points could be applied.
        int possibleJalanPointUse = priceCalculator.getUsablePoints(reservation.payment, reservationCheck.availableTotalPoint);

        // Below 100 usable points the button is greyed out and any chosen points are cleared.
        if (usablePointOptions != null && !usablePointOptions.isEmpty()) {
            if (possibleJalanPointUse >= 100) {
                pointSelectButton.setEnabled(true);

                if (!TextUtils.isEmpty(reservation.useCapPoint)) {
                    pointSelectButton.setText(getString(R.string.point_to_be_added_view_text_3, reservation.useCapPoint));
                } else {
                    pointSelectButton.setText(getString(R.string.reservation_payment_fragment_text_47));
                    reservation.useCapPoint = null;
                }

                pointSelectButton.setEnabled(true);
            } else {
                SpannableStringBuilder ss_limit = new SpannableStringBuilder();
                ss_limit.append(getString(R.string.reservation_payment_fragment_text_48));
                ss_limit.setSpan(new ForegroundColorSpan(Color.GRAY), 0, ss_limit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pointSelectButton.setText(ss_limit);
                pointSelectButton.setEnabled(false);
                reservation.useCapPoint = null;
            }
        }

        // Reloaded because the step above may have cleared useCapPoint; every total below uses the
        // updated value.
        priceCalculator.setCapPoint(reservation.useCapPoint);
        priceCalculator.setJalanPoint(reservation.useJalanPoint);

        if (usablePointOptions != null && !usablePointOptions.isEmpty()) {
            SpannableStringBuilder pointNoteSpannable = new SpannableStringBuilder();
            pointNoteSpannable.append(priceFormat.format(possibleJalanPointUse));
            pointNoteSpannable.append(getString(R.string.point_view_text)).append("\n");
            pointNoteSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(appContext, R.color.coupon_calendar_adapter_color_4)),
                    0, pointNoteSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointNoteSpannable.setSpan(new AbsoluteSizeSpan((int) (density * 14.0f + 0.5f)),
                    0, pointNoteSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = pointNoteSpannable.length();

            // Usable minus chosen points: non-negative shows what is left, negative shows the
            // excess in red. Example: usable 3000 and chosen 3500 give -500, shown as 500 in red.
            int remaining = possibleJalanPointUse - priceCalculator.getTotalPointsUsed();
            if (remaining >= 0) {
                pointNoteSpannable.append(getString(R.string.reservation_payment_fragment_text_49, priceFormat.format(remaining)));
                pointNoteSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(appContext, R.color.review_adapter_color)),
                        start, pointNoteSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                pointNoteSpannable.append(getString(R.string.reservation_payment_fragment_text_50, priceFormat.format(Math.abs(remaining))));
                pointNoteSpannable.setSpan(new ForegroundColorSpan(Color.RED),
                        start, pointNoteSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            pointNoteSpannable.setSpan(new AbsoluteSizeSpan((int) (density * 12.0f + 0.5f)),
                    start, pointNoteSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointNoteText.setText(pointNoteSpannable);
        }

        // Non-positive values are formatted plainly; positive ones use text_51, the same format
        // applied to the other deducted amounts below.
        int remainingPaymentPoint = priceCalculator.getRemainingPoints(reservationCheck.settleFlg, reservation.payment);
        if (remainingPaymentPoint <= 0) {
            usePointAmountText.setText(priceFormat.format(remainingPaymentPoint));
        } else {
            usePointAmountText.setText(getString(R.string.reservation_payment_fragment_text_51, priceFormat.format(remainingPaymentPoint)));
        }

        // payPrice excludes the service amount and equals the figure drawn into payPriceText
        // further down.
        reservation.payPrice = priceCalculator.getPaymentAmount(reservationCheck.settleFlg, reservation.payment) - priceCalculator.getServiceAmount();

        int discountPrice;
        // When the discount checkbox applies, its amount has its own row, so it is subtracted from
        // the coupon figure. Example: coupon 500 plus discount 2000 gives 2500, shown as 500 here
        // and 2000 on the discount row.
        if (isGoToTravelDiscountApplied()) {
            discountPrice = priceCalculator.getDiscountAmount() - Integer.parseInt(pointInfo.goToTravelDiscount.goToTravelDiscountPrice);
        } else {
            discountPrice = priceCalculator.getDiscountAmount();
        }

        if (discountPrice <= 0) {
            discountAmountText.setText(priceFormat.format(discountPrice));
        } else {
            discountAmountText.setText(getString(R.string.reservation_payment_fragment_text_51, priceFormat.format(discountPrice)));
        }

        if (isGoToTravelDiscountApplied()) {
            TextView textName = (TextView) view.findViewById(R.id.text_name);
            if (!TextUtils.isEmpty(pointInfo.goToTravelDiscount.goToTravelPolicyName)) {
                textName.setText(getString(R.string.reservation_payment_fragment_text_52, pointInfo.goToTravelDiscount.goToTravelPolicyName));
                textName.setVisibility(View.VISIBLE);
            } else {
                textName.setText(null);
                textName.setVisibility(View.INVISIBLE);
            }

            int intGoToTravelDiscountPrice = 0;
            try {
                intGoToTravelDiscountPrice = Integer.parseInt(pointInfo.goToTravelDiscount.goToTravelDiscountPrice);
            } catch (NumberFormatException ignore) {}
            // A zero amount is shown plainly, a non-zero amount with the deducted-amount format.
            goToTravelDiscountAmountText.setText(intGoToTravelDiscountPrice == 0 ? priceFormat.format(intGoToTravelDiscountPrice) : getString(R.string.reservation_payment_fragment_text_51, priceFormat.format(intGoToTravelDiscountPrice)));
            goToTravelDiscountRow.setVisibility(View.VISIBLE);

        } else {
            goToTravelDiscountAmountText.setText(null);
            goToTravelDiscountRow.setVisibility(View.GONE);
        }

        payPriceText.setText(priceFormat.format(priceCalculator.getPaymentAmount(reservationCheck.settleFlg, reservation.payment) - priceCalculator.getServiceAmount()));
        paymentAmountText.setText(priceFormat.format(priceCalculator.getPaymentAmount(reservationCheck.settleFlg, reservation.payment)));

        // reservationCheck.service is parsed here; a positive charge shows the commission text and
        // two related rows.
        if (Integer.parseInt(reservationCheck.service) > 0) {
            totalLabelText.setText(getString(R.string.reservation_payment_fragment_text_53));
            commissionAmountText.setVisibility(View.VISIBLE);
            commissionAmountText.setText(getString(R.string.reservation_payment_fragment_text_54, reservationCheck.serviceRate, priceFormat.format(
                    priceCalculator.getServiceAmount()
            )));
            view.findViewById(R.id.point_row).setVisibility(View.VISIBLE);
            view.findViewById(R.id.reservation_payment_fragment_view_20).setVisibility(View.VISIBLE);
        } else {
            totalLabelText.setText(getString(R.string.reservation_payment_fragment_text_55));
            commissionAmountText.setVisibility(View.GONE);
            view.findViewById(R.id.point_row).setVisibility(View.GONE);
            view.findViewById(R.id.reservation_payment_fragment_view_20).setVisibility(View.GONE);
        }

        // The coupon label's top margin depends on whether the commission text above it is
        // visible.
        if (couponDiscountLabel.getVisibility() == View.VISIBLE) {
            int id = commissionAmountText.getVisibility() == View.VISIBLE ? R.dimen.room_type_picture_adapter_size_5 : R.dimen.marked_button_base_padding;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) couponDiscountLabel.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, getResources().getDimensionPixelSize(id), layoutParams.rightMargin, layoutParams.bottomMargin);
        }

        // Total line: bold amount at 18 dp, bold suffix at 16 dp, then a note at 12 dp, each
        // converted with density.
        SpannableStringBuilder note = new SpannableStringBuilder();
        note.append(priceFormat.format(priceCalculator.getPaymentAmount(reservationCheck.settleFlg, reservation.payment)));
        note.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.reservation_payment_fragment_color)),
                0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        note.setSpan(new AbsoluteSizeSpan((int) (density * 18.0f + 0.5f)), 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        note.setSpan(new StyleSpan(Typeface.BOLD), 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start = note.length();

        note.append(getString(R.string.room_rate_view_text_7));
        note.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.reservation_payment_fragment_color)),
                start, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        note.setSpan(new AbsoluteSizeSpan((int) (density * 16.0f + 0.5f)), start, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        note.setSpan(new StyleSpan(Typeface.BOLD), start, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = note.length();

        note.append(getString(R.string.reservation_payment_fragment_text_55));
        note.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.review_adapter_color)),
                start, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        note.setSpan(new AbsoluteSizeSpan((int) (density * 12.0f + 0.5f)), start, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalAmountText.setText(note);

        if (Integer.parseInt(reservationCheck.service) > 0) {
            commissionContentText.setVisibility(View.VISIBLE);
            commissionContentText.setText(getString(R.string.reservation_payment_fragment_text_56, reservationCheck.serviceRate, priceFormat.format(priceCalculator.getServiceAmount())));
        } else {
            commissionContentText.setVisibility(View.GONE);
        }

        // reservation.payment is parsed as an integer: 0 shows on-site, 1 shows the card area, and
        // any other number leaves the radio group and card area as they were.
        int paymentPattern = Integer.parseInt(reservation.payment);

        paymentMethodNoteText.setVisibility(View.VISIBLE);
        paymentMethodLayout.setVisibility(View.VISIBLE);
        onSitePaymentRadioButton.setEnabled(true);
        onSitePaymentRadioButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4));
        creditPaymentRadioButton.setEnabled(true);
        creditPaymentRadioButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4));
        cardNoteText.setTextColor(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4));
        if (paymentPattern != 0) {
            if (paymentPattern == 1) {
                creditCardArea.setVisibility(View.VISIBLE);
                paymentMethodNoteText.setText(getString(R.string.reservation_payment_fragment_text_57));
                paymentRadioGroup.check(R.id.checked_id_2);
                // settleFlg "2", for which initReservation forces payment "1", hides the method
                // choice entirely; otherwise a locked choice greys out the on-site button.
                if (TextUtils.equals(reservationCheck.settleFlg, "2")) {
                    paymentMethodLayout.setVisibility(View.GONE);
                    pointLayout.setBackgroundResource(R.drawable.reservation_payment_fragment_image_4);
                    noPointLayout.setBackgroundResource(R.drawable.reservation_payment_fragment_image_4);
                } else if (!canChangePayment) {
                    onSitePaymentRadioButton.setEnabled(false);
                    onSitePaymentRadioButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.reservation_payment_fragment_color_2));
                }
            }
        } else {
            creditCardArea.setVisibility(View.GONE);
            paymentMethodNoteText.setVisibility(View.GONE);
            paymentRadioGroup.check(R.id.checked_id);
            // settleFlg "0" hides the method choice; otherwise a locked choice greys out the card
            // button and its note.
            if (TextUtils.equals(reservationCheck.settleFlg, "0")) {
                paymentMethodLayout.setVisibility(View.GONE);
                creditCardArea.setVisibility(View.GONE);
                pointLayout.setBackgroundResource(R.drawable.reservation_payment_fragment_image_4);
                noPointLayout.setBackgroundResource(R.drawable.reservation_payment_fragment_image_4);
            } else if (!canChangePayment) {
                creditPaymentRadioButton.setEnabled(false);
                creditPaymentRadioButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.reservation_payment_fragment_color_2));
                cardNoteText.setTextColor(ContextCompat.getColor(applicationContext, R.color.reservation_payment_fragment_color_2));
            }
        }

        // Registered card: its data is copied into the reservation and the security code is
        // required; the entered card's token fields are cleared so only one card's data remains in
        // the reservation.
        if (isRegisteredCardSelected()) {
            // The slot index is one higher than the list index when an entered card occupies slot
            // 0.
            CreditCard selectedCreditCard = cardInfo.creditCard.get(inputCreditCard != null ? selectedCreditCardIndex - 1 : selectedCreditCardIndex);
            creditCardButton.setText(getCreditCardLabel(selectedCreditCard));
            creditCardButton.setVisibility(View.VISIBLE);
            creditCardButton.setEnabled(true);

            // Save flag "2" marks a registered card, distinct from the checkbox values "1" and
            // "0".
            reservation.creditCardSaveFlg = "2";
            reservation.creditPaymentNo = selectedCreditCard.creditPaymentNo;
            cardWarningText.setVisibility(View.GONE);
            reservation.cardValidateTranId = cardInfo.cardValidateTranId;
            reservation.binNo = selectedCreditCard.binNumber;
            // Expiry is the year string followed by the month string.
            reservation.ccExpiration = selectedCreditCard.creditCardLimitYear + selectedCreditCard.creditCardLimitMonth;
            reservation.creditCardOwner = selectedCreditCard.creditCardOwner;
            reservation.maskedCardNumberForAccertify = selectedCreditCard.creditCardNo;
            saveCardArea.setVisibility(View.GONE);
            oldCreditPaymentNo = selectedCreditCard.creditPaymentNo;
            cardExpirationRow.setVisibility(View.VISIBLE);
            cardExpirationText.setText(getString(R.string.reservation_payment_fragment_text_58, selectedCreditCard.creditCardLimitYear, selectedCreditCard.creditCardLimitMonth));
            creditCardContainer.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.light_text_and_ground));
            securityCodeContainer.setVisibility(View.VISIBLE);
            securityCodeLayout.setVisibility(View.VISIBLE);
            securityCodeNote.setVisibility(View.VISIBLE);
            reservation.creditCardSbpsToken = null;
            reservation.creditCardSbpsTokenKey = null;
        } else {
            // Entered card: its token, holder, masked number and validation data are copied in,
            // and no security code is asked for.
            if (isNewCardSelected()) {
                creditCardContainer.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.light_text_and_ground));
                creditCardButton.setText(getInputCreditCardLabel(inputCreditCard));
                creditCardButton.setVisibility(View.VISIBLE);
                creditCardButton.setEnabled(true);
                cardExpirationText.setText(CommonUtils.reformatDate(inputCreditCard.ccExpiration, getString(R.string.reservation_payment_fragment_text_59), getString(R.string.reservation_payment_fragment_text_60)));

                cardExpirationRow.setVisibility(View.VISIBLE);
                cardWarningText.setVisibility(View.GONE);

                reservation.creditCardSbpsToken = inputCreditCard.sbpsToken;
                reservation.creditCardSbpsTokenKey = inputCreditCard.sbpsTokenKey;
                reservation.creditCardOwner = inputCreditCard.cardHolder;
                reservation.creditCardNo = inputCreditCard.maskedCcNumber;
                reservation.maskedCardNumberForAccertify = reservation.creditCardNo;
                reservation.cardValidateTranId = inputCreditCard.cardValidateTranId;
                reservation.binNo = inputCreditCard.binNo;
                reservation.ccExpiration = inputCreditCard.ccExpiration;

            } else if (creditCardCount > 0 && selectedCreditCardIndex == -1 && inputCreditCard == null) {
                // Registered cards exist but none is selected and no card was entered: the first
                // card is shown disabled with a warning.
                CreditCard creditCard = cardInfo.creditCard.get(0);
                creditCardContainer.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.light_text_and_ground));
                creditCardButton.setText(getCreditCardLabel(creditCard));
                creditCardButton.setVisibility(View.VISIBLE);
                creditCardButton.setEnabled(false);
                cardExpirationText.setText(getString(R.string.reservation_payment_fragment_text_58, creditCard.creditCardLimitYear, creditCard.creditCardLimitMonth));
                cardWarningText.setVisibility(View.VISIBLE);
            } else {
                // No card at all: the container is tinted and the button hidden until a card is
                // entered.
                creditCardContainer.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.reservation_input_fragment_color_2));
                creditCardButton.setText("");
                creditCardButton.setVisibility(View.GONE);
                cardExpirationRow.setVisibility(View.GONE);
                creditCardButton.setEnabled(true);
                cardWarningText.setVisibility(View.GONE);
            }

            // For an entered card or no card, the save flag follows the checkbox and the
            // registered-card payment number is dropped.
            updateSaveCardFlag(saveCardCheckBox);

            securityCodeContainer.setVisibility(View.GONE);
            securityCodeLayout.setVisibility(View.GONE);
            securityCodeNote.setVisibility(View.GONE);
            reservation.creditPaymentNo = null;
            oldCreditPaymentNo = null;

            saveCardArea.setVisibility(View.VISIBLE);
        }

        // newCardDisabled from setData blocks entering a new card and swaps the button label.
        if (newCardDisabled) {
            newCardButton.setEnabled(false);
            newCardButton.setText(getString(R.string.reservation_payment_fragment_text_61));
        } else {
            newCardButton.setEnabled(true);
            newCardButton.setText(getString(R.string.reservation_payment_fragment_text_62));
        }

        // Secondary blocks are refreshed last because they read state settled above, such as
        // reservation.payment for the alert and section visibility for the campaign row.
        showCardExpirationNotice(view);
        showPointRewardCampaign(view);
        updateReserveButtonText(view);
        showSettleTypeChangeAlert(reservationPlan);

        // Cleared before notifying, so the host is told once per completed refresh and no radio
        // event is swallowed afterwards.
        isUpdatingViews = false;
        dataChangedListener.onReservationUpdated(reservation);
    }

    // 指定日がチェックアウト日と同じ月かどうか
    public final boolean isSameMonthAsCheckOut(String targetDate) {
        // Moves both dates to the first of their month, so equality means the same month and year.
        // Example: a stay starting on the 30th of a 31-day month with stayCount 3 checks out on
        // the 2nd of the next month, so any target in that next month matches. Unparseable dates
        // give false.
        DateFormat df = new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault());
        try {
            Date date = df.parse(targetDate);
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(date);
            targetCalendar.set(Calendar.DAY_OF_MONTH, 1);

            Date dateStart = df.parse(reservation.stayDay);
            Calendar checkOutCalendar = Calendar.getInstance();
            checkOutCalendar.setTime(dateStart);
            checkOutCalendar.add(Calendar.DAY_OF_MONTH, reservation.stayCount);
            checkOutCalendar.set(Calendar.DAY_OF_MONTH, 1);

            if (targetCalendar.equals(checkOutCalendar)) {
                return true;
            }
        } catch (ParseException ignore) {
        }
        return false;
    }

    /**
     * Checks card input only while the card area is visible, so on-site payment returns true. With
     * showErrors the first error view is scrolled to, a page view is tracked and one dialog lists
     * all messages; without it only the boolean is returned.
     */
    public final boolean validateCreditCard(boolean showErrors) {
        List<String> messages = new ArrayList<>();
        List<View> errorViews = new ArrayList<>();
        if (creditCardArea.getVisibility() == View.VISIBLE) {
            // The security code is checked only for a registered card, and the FocusValidator's
            // current message is collected.
            if (isRegisteredCardSelected() && !((FocusValidator) securityCodeLayout.getOnFocusChangeListener()).validate()) {
                messages.add(((FocusValidator) securityCodeLayout.getOnFocusChangeListener()).getValue());
                if (showErrors) {
                    errorViews.add(securityCodeLayout);
                }
            }
            if (selectedCreditCardIndex == -1) {
                messages.add(getString(R.string.reservation_payment_fragment_text_63));
                if (showErrors) {
                    errorViews.add(creditCardButton);
                }
            }
        }
        if (!messages.isEmpty()) {
            if (showErrors) {
                scrollToErrors(errorViews);
                AnalyticsUtils.getInstance((Application) appContext)
                        .trackPageView(Action.RESERVATION_PAYMENT_INPUT_WARNING_DIALOG);
                // Joins the messages one per line by stripping the brackets and spaces from the
                // list's toString and turning its comma separators into line breaks.
                MessageDialog.newInstanceFromText(messages.toString().replace("[", "").replace("]", "").replace(" ", "").replaceAll(",", "\n"))
                        .show(getActivity().getSupportFragmentManager(), null);
            }
            return false;
        }
        return true;
    }

    /**
     * Only the exact string "G" counts; null and other values give false.
     */
    public final boolean isCapitalKbnG(String capitalKbn) {
        return TextUtils.equals("G", capitalKbn);
    }

    /**
     * Convenience form that always shows error icons.
     */
    public final boolean validateCouponAndPoint(boolean showDialog) {
        return validateCouponAndPoint(showDialog, true);
    }

    /**
     * Resets coupon buttons to their default icon and color and hides the coupon error view, then
     * re-evaluates. Coupon payment rules apply only with a first coupon and settleFlg "1". The
     * point check fails when chosen points exceed getUsablePoints while the point button is
     * enabled, and its dialog appears only when the coupon check passed, so at most one dialog is
     * shown.
     */
    public final boolean validateCouponAndPoint(boolean showDialog, boolean showError) {
        couponButton.setIcon(defaultIcon);
        couponButton.setContentTextColor(ContextCompat.getColor(getContext(), R.color.coupon_calendar_adapter_color_4));
        secondCouponButton.setIcon(defaultIcon);
        secondCouponButton.setContentTextColor(ContextCompat.getColor(getContext(), R.color.coupon_calendar_adapter_color_4));
        View view = getView();
        boolean result = false;
        // Without a view nothing is validated and the result is false.
        if (view == null) {
            return false;
        }
        view.findViewById(R.id.reservation_payment_fragment_view_6).setVisibility(View.GONE);
        boolean isCouponValid;
        if (!TextUtils.isEmpty(reservation.coupon) && TextUtils.equals(reservationCheck.settleFlg, "1")) {
            isCouponValid = validateCouponPayment(view, showDialog, showError);
        } else {
            isCouponValid = true;
        }
        pointSelectButton.setCompoundDrawables(null, null, defaultIcon, null);
        // Example: usable 2900 and chosen 3000 fail; the error icon appears only when a point
        // amount was actually chosen.
        if (priceCalculator.getUsablePoints(reservation.payment, reservationCheck.availableTotalPoint) < priceCalculator.getTotalPointsUsed() && pointSelectButton.isEnabled()) {
            showMessage(isCouponValid && showDialog, getString(R.string.reservation_payment_fragment_text_64));
            showErrorIcon(pointSelectButton, !TextUtils.isEmpty(reservation.useCapPoint) && showError);
        } else {
            result = isCouponValid;
        }
        return result;
    }

    // クーポンで指定された支払方法と選択中の支払方法が合っているか確認する
    public final boolean validateCouponPayment(View view, boolean showDialog, boolean showError) {
        // The outer test, with && binding before ||, passes when a required method is set and is
        // not "1", or payment is not "1", or the balance is non-zero. It fails only for card
        // payment with zero balance and a requirement that is empty or "1", which is rejected with
        // the price label in the message. When it passes, a required method different from
        // reservation.payment is rejected. Both rejections re-enable both radio buttons so the
        // user can switch.
        if (getActivity() == null) {
            return false;
        }
        Context applicationContext = getActivity().getApplicationContext();
        String paymentOnCoupons = reservation.getPaymentOnCoupons();
        if (!TextUtils.isEmpty(paymentOnCoupons) && !TextUtils.equals("1", paymentOnCoupons)
                || !TextUtils.equals(reservation.payment, "1") || priceCalculator.getBalance() != 0) {
            if (!TextUtils.isEmpty(paymentOnCoupons) && !TextUtils.equals(reservation.payment, paymentOnCoupons)) {
                showMessage(showDialog && showError, getString(R.string.reservation_payment_fragment_text_65));
                showCouponError(view, showError);
                onSitePaymentRadioButton.setEnabled(true);
                onSitePaymentRadioButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4));
                creditPaymentRadioButton.setEnabled(true);
                creditPaymentRadioButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4));
                return false;
            }
            return true;
        }
        showMessage(showDialog && showError, getString(R.string.reservation_payment_fragment_text_66, priceLabelText.getText()));
        showCouponError(view, showError);
        onSitePaymentRadioButton.setEnabled(true);
        onSitePaymentRadioButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4));
        creditPaymentRadioButton.setEnabled(true);
        creditPaymentRadioButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.coupon_calendar_adapter_color_4));
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only OK results from the card entry screen. An errMsgCd equal to either listed
        // code finishes the host activity, and other codes are ignored. Without an error the card
        // is stored, selected through setUpCreditCardList(true) and drawn.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_INPUTCREDITCARD) {
            String errMsgCd = data.getStringExtra("errMsgCd");
            if (!TextUtils.isEmpty(errMsgCd)) {
                if ("MASTOKEN_02".equals(errMsgCd) || "MASTOKEN_03".equals(errMsgCd)) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } else {
                inputCreditCard = new InputCreditCard();
                inputCreditCard.sbpsToken = data.getStringExtra("sbpsToken");
                inputCreditCard.sbpsTokenKey = data.getStringExtra("sbpsTokenKey");
                inputCreditCard.maskedCcNumber = data.getStringExtra("maskedCcNumber");
                inputCreditCard.ccExpiration = data.getStringExtra("ccExpiration");
                inputCreditCard.cardBrandCode = data.getStringExtra("cardBrandCode");
                inputCreditCard.cardHolder = data.getStringExtra("cardHolder");
                inputCreditCard.cardValidateTranId = data.getStringExtra("cardValidateTranId");
                inputCreditCard.binNo = data.getStringExtra("binNo");
                // setUpCreditCardList has to run before refreshViews so the new slot 0 and its
                // selection are in place.
                setUpCreditCardList(true);
                refreshViews();
            }
        }
    }

    /**
     * Binds the host as both listeners and fails fast with ClassCastException when it implements
     * either one not. Also prepares the density, number format and bounded icons used by later
     * redraws.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();

        try {
            selectPaymentListener = (SelectPaymentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ReservationSelectPaymentListener");
        }

        try {
            dataChangedListener = (ReservationInputFragment.ReservationDataChangedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ReservationDataChangedListener");
        }

        density = (float) getResources().getDisplayMetrics().density;
        priceFormat = new DecimalFormat(getString(R.string.coupon_list_adapter2_text_8));

        errorIcon = DrawableUtil.getDrawable(context, R.drawable.reservation_payment_fragment_image_5);
        if (errorIcon != null) {
            errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
        }

        defaultIcon = DrawableUtil.getDrawable(context, R.drawable.marked_button_chevron_right);
        if (defaultIcon != null) {
            defaultIcon.setBounds(new Rect(0, 0, defaultIcon.getIntrinsicWidth(), defaultIcon.getIntrinsicHeight()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so model fields and selections
        // survive; the card-selection fields are also written to the Bundle for when the instance
        // itself is recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the three card-selection fields written by onSaveInstanceState; the index is -1
        // when none was saved.
        if (savedInstanceState != null) {
            inputCreditCard = savedInstanceState.getParcelable(KEY_INPUT_CREDIT_CARD);
            selectedCreditCardIndex = savedInstanceState.getInt(KEY_SELECTED_CREDIT_CARD_INDEX, -1);
            oldCreditPaymentNo = savedInstanceState.getString(KEY_OLD_CREDIT_PAYMENT_NO);
        }

        // A/B cases are read before inflation; initViews and updateReserveButtonText depend on
        // them.
        abTest21276Case = AbTestRepository.ensureInstance(getActivity()).getSmjalan21276Case();
        abTest22798Case = AbTestRepository.ensureInstance(getActivity()).getSmjalan22798Case();

        return inflater.inflate(R.layout.fragment_reservation_payment_2, container, false);
    }

    /**
     * Saves the card-selection state that setData cannot rebuild from its models.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_INPUT_CREDIT_CARD, inputCreditCard);
        outState.putInt(KEY_SELECTED_CREDIT_CARD_INDEX, selectedCreditCardIndex);
        outState.putString(KEY_OLD_CREDIT_PAYMENT_NO, oldCreditPaymentNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Makes the touched view focusable and focused so the FocusValidator sees focus changes;
        // returning false lets the touch continue to normal handling.
        v.setFocusable(true);
        v.requestFocusFromTouch();
        return false;
    }

    /**
     * Binds only the note views that showGoToTravelNotes, called from initViews, needs.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        goToTravelNotesArea = view.findViewById(R.id.go_to_travel_notes_area);
        limitDeductionNgArea = view.findViewById(R.id.limit_deduction_ng_area);
        limitDeductionNgNotesText = view.findViewById(R.id.limit_deduction_ng_notes_text);
        limitDeductionNgDetailNotesText = view.findViewById(R.id.limit_deduction_ng_detail_notes_text);
        goToTravelNotesDivider = view.findViewById(R.id.go_to_travel_notes_divider);
        couponCombineNgArea = view.findViewById(R.id.coupon_combine_ng_area);
        couponCombineNgNotesText = view.findViewById(R.id.coupon_combine_ng_notes_text);
        couponCombineNgDetailNotesText = view.findViewById(R.id.coupon_combine_ng_detail_notes_text);
    }
}
