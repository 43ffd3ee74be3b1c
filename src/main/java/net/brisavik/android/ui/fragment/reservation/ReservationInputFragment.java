/*
 * Runs a reservation entry form covering stay length, check-in time, per-room guest counts, guest
 * names, address, age band, optional answers and mailing choices. Every edit goes into one shared
 * Reservation, which is pushed to the host through ReservationDataChangedListener. The host must
 * implement both nested interfaces and, once the view exists, call setReservationData. That call
 * fills the per-room lists through initRoomCounts and then builds every widget in bindForm. Each
 * field carries a FocusValidator backed by a getXxxError method, and validateAll replays those
 * checks on submit to highlight, scroll and report. The inputLocked flag keeps plan toggles and
 * room expansion from overlapping while an ExpandAnimator runs.
 */
package net.brisavik.android.ui.fragment.reservation;

import app.widget.CharCounterWatcher;
import app.widget.FocusValidator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.dialog.FinishableDialog;
import app.dialog.MessageDialog;
import app.dialog.SingleChoiceDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog2.YearPickerDialogFragment;

import app.listener.JwsTask;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import app.search.CommonUtils;
import app.search.IntentExtras;
import app.search.OptionLabels;
import app.search.ToggleButtons;

import app.xml.AddressSearchHandler;
import app.xml.ApiTask;

import abtest.AbTestRepository;

import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.activity.ReservationActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.json.model.MemberAddress;
import net.brisavik.android.auth.json.model.MemberInfo;
import net.brisavik.android.auth.json.model.reservation.CancellationFreeStatus;
import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.AddressSearch;
import net.brisavik.android.model.Reservation;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.ReservationCancelView;
import net.brisavik.android.ui.ReservationDepositView;
import net.brisavik.android.ui.ReservationHeaderView;
import net.brisavik.android.ui.ReservationTopicPathView;
import net.brisavik.android.util.ActivityHelper;

import app.net.NetworkUtils;
import app.net.ToastUtils;

import app.kana.FullWidthKanaFilter;
import app.kana.HalfWidthKanaFilter;

import app.database.PrefectureLookup;

import format.PriceMemoFormatter;

import expand.CheckGroup;
import expand.ExpandAnimator;
import net.brisavik.android.R;

/**
 * Serves as the callback for five sources: the age picker (onYearSelected), the zip lookup task
 * (onResult), every SingleChoiceDialog it opens (onItemChosen), touches on text layouts (onTouch)
 * and the checkboxes bound in bindForm (onCheckedChanged). One instance handles all of them, so
 * each callback tells its source apart by request code or view id.
 */
public final class ReservationInputFragment extends Fragment implements YearPickerDialogFragment.OnYearSelectedListener, JwsTask.ResultCallback<AddressSearchHandler>, SingleChoiceDialog.ItemChosenListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes handed to SingleChoiceDialog and matched again in onItemChosen. The member
     * address chooser opened in bindForm is created with 0 in the same position, which matches
     * neither constant and so reaches the default branch.
     */
    private static final int REQUEST_CODE_PREFECTURE = 1;
    private static final int REQUEST_CODE_MAIL_PREFECTURE = 2;
    /**
     * Matches the platform line separator. getRepayError and getYadRequestError replace each
     * separator with two characters before comparing against the 200 limit. With a separator of
     * "\n", the text "ab\ncd" is measured as "ab##cd", which is six characters.
     */
    public static final Pattern LINE_SEPARATOR_PATTERN;
    /**
     * Ids of the five preset toggles in a room's plan selector. bindPlanOptions walks them to wire
     * listeners and restore the stored choice, and ToggleButtons receives the same array to clear
     * or reset the others. plan_toggle_ids_5 is the toggle that opens the free count editor
     * instead of setting fixed counts.
     */
    public static final int[] PLAN_TOGGLE_IDS;

    static {
        // If the property is absent, class initialization fails here with a NullPointerException
        // rather than compiling a pattern from nothing.
        String property = System.getProperty("line.separator");
        Objects.requireNonNull(property);
        LINE_SEPARATOR_PATTERN = Pattern.compile(property);
        PLAN_TOGGLE_IDS = new int[]{R.id.plan_toggle_ids, R.id.plan_toggle_ids_2, R.id.plan_toggle_ids_3, R.id.plan_toggle_ids_4, R.id.plan_toggle_ids_5};
    }

    /**
     * The host activity must implement this; onAttach throws otherwise. requestBrowseCount is
     * called only from setReservationData when the YADO_0036 case applies. onReservationRequested
     * is called only after a submit passes both the check-in deadline check and validateAll.
     */
    public interface ReservationInputListener {
        @AbTestAnnotation(targetVersion = "YADO_0036")
        void requestBrowseCount();

        void onReservationRequested();
    }

    /**
     * Receives the same Reservation instance after most edits, not a copy, so the host can see
     * later changes even between calls.
     */
    public interface ReservationDataChangedListener {
        void onReservationUpdated(Reservation reservation);
    }

    public ReservationInputListener inputListener;
    public ReservationDataChangedListener dataChangedListener;
    /**
     * Shared booking model that almost every method reads and mutates. It stays null until
     * setReservationData runs, and bindForm, the counters and the validators all assume it is set.
     */
    public Reservation reservation;
    public MemberInfo memberInfo;
    public PrefectureLookup prefectureLookup;
    public TextView stayInfoText;
    public LinearLayout roomsLayout;
    public TextInputLayout repayInputLayout;
    public TextInputLayout yadRequestInputLayout;
    public Button mailPrefectureButton;
    public MaterialButton zipSearchButton;
    public TextInputLayout capName1KjLayout;
    public TextInputLayout capName2KjLayout;
    public TextInputLayout capName1KnLayout;
    /**
     * Case strings read from AbTestRepository in onCreateView. They are tested only through that
     * class's predicate methods, which choose layouts, defaults and wording across the form.
     */
    @AbTestAnnotation(targetVersion = "YADO_0021")
    public String yado0021Case;
    public TextInputLayout capName2KnLayout;
    @AbTestAnnotation(targetVersion = "YADO_0029")
    public String yado0029Case;
    public TextInputLayout zipLayout;
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public String yado0036Case;
    public TextInputEditText zipEdit;
    @AbTestAnnotation(targetVersion = "SMJALAN_21276")
    public String smjalan21276Case;
    public Button prefectureButton;
    @AbTestAnnotation(targetVersion = "SMJALAN_20468")
    public String smjalan20468Case;
    public TextInputLayout addressLayout;
    public TextInputEditText addressEdit;
    public TextInputLayout telLayout;
    public TextInputEditText telEdit;
    public Button ageButton;
    public TextView checkInTimeView;
    public FrameLayout agreementFrame;
    public CheckBox agreementCheckBox;
    /**
     * Most recent zip lookup task. searchAddressByZip cancels it through cancelSearch before
     * starting another.
     */
    public ApiTask<AddressSearchHandler> addressSearchTask;
    public ReservationPlan reservationPlan;
    /**
     * True when the host is re-planning an existing booking. It suppresses the member address
     * chooser and the default preset preselection in bindPlanOptions.
     */
    public boolean isReplanning;
    public SearchCondition searchCondition;
    public CheckGroup checkGroup;
    public TextView roomCountText;
    public View backIcon;
    public View nextIcon;
    public TextView zipText;
    public TextView kenText;
    public TextView addressText;
    public TextView telText;
    public TextView ageText;
    public TextView backOrNextText;
    public MaterialButton backOrNextButton;
    public View closedMailMagGroup;
    public View mailMagGroup;
    public CheckBox closedMailMagCheckBox;
    public ScrollView scrollView;
    public LinearLayout capName1KjRow;
    public LinearLayout capName2KjRow;
    public LinearLayout capName1KnRow;
    public LinearLayout capName2KnRow;
    public TextView zipHeader;
    public LinearLayout kenRow;
    public LinearLayout addressRow;
    public LinearLayout telRow;

    /**
     * Per-room state indexed 0 to 9, one slot for each row that bindForm inflates. onCreateView
     * fills ten entries only when a list is empty, and the instance is retained across recreation,
     * so earlier choices survive a new view. selectedPlanIds holds the checked toggle id, or 0 for
     * none; expandedRooms records whether each room's count editor is open.
     */
    public List<Integer> selectedPlanIds = new ArrayList<>(10);
    public List<Boolean> expandedRooms = new ArrayList<>(10);

    /**
     * Set while a plan toggle or a room expand animation is in progress. New toggles and expand
     * taps are refused until the posted clearInputLock, or the next bindForm, clears it.
     */
    public boolean inputLocked = false;
    /**
     * canShowSummary starts true and is only ever set to false, by updateFormVisibility and
     * onNextClick. Once the editable form is forced open, it therefore stays open for the life of
     * this instance. isFirstBind lets the first bindForm choose the visibility without clearing
     * that flag.
     */
    public boolean canShowSummary = true;
    public boolean isFirstBind = true;

    /**
     * Parallel results of the last validateAll(true): invalidFields holds the views to recolor and
     * scrollTargets the rows to scroll to. They are filled only when errors are shown. The rooms
     * check adds a scroll target without a matching field, so the two lists can be offset by one.
     */
    public final List<View> invalidFields = new ArrayList<>();
    public final List<View> scrollTargets = new ArrayList<>();
    /**
     * Backing list of the check-in spinner's adapter. rebuildCheckInTimes clears and refills this
     * same list object, so an adapter built on it only needs notifyDataSetChanged.
     */
    public List<String> checkInTimes = new ArrayList<>();

    /**
     * Held by both searchAddressByZip and onResult, so building a lookup request and applying a
     * reply never interleave.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Strips tab, line feed and carriage return from inserted text: pasting "Tokyo\nStation"
     * yields "TokyoStation". It returns a replacement on every call, even when nothing was
     * removed. For styled input it copies the source's spans over the kept length.
     */
    public static final class NewlineStripFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String s = source.subSequence(start, end).toString().replaceAll("[\t\n\r]", "");
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(s);
                TextUtils.copySpansFrom((Spanned) source, start, start + s.length(), null, sp, 0);
                return sp;
            } else {
                return s;
            }
        }
    }

    /**
     * Keeps each inserted character that isValidKanaName accepts on its own and drops the rest:
     * typing "a-1b" leaves "ab". Spans are carried over in the same way as in NewlineStripFilter.
     */
    public static final class KanaNameFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder(source.length());
            for (int i = start; i < end; ++i) {
                char c = source.charAt(i);
                String ch = String.valueOf(c);
                if (isValidKanaNameInput(ch)) {
                    sb.append(c);
                }
            }

            String s = sb.toString();
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(s);
                TextUtils.copySpansFrom((Spanned) source, start, start + s.length(), null, sp, 0);
                return sp;
            } else {
                return s;
            }
        }
    }

    /**
     * Keeps only the characters that isFullWidthKana accepts one at a time. Any inserted character
     * outside that method's table is dropped.
     */
    public static final class KatakanaInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder(source.length());
            for (int i = start; i < end; ++i) {
                char c = source.charAt(i);
                String ch = String.valueOf(c);
                if (isFullWidthKanaInput(ch)) {
                    sb.append(c);
                }
            }

            String s = sb.toString();
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(s);
                TextUtils.copySpansFrom((Spanned) source, start, start + s.length(), null, sp, 0);
                return sp;
            } else {
                return s;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            inputListener = (ReservationInputListener) context;
            prefectureLookup = new PrefectureLookup(getActivity());
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ReservationInputListener");
        }
        try {
            dataChangedListener = (ReservationDataChangedListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ReservationDataChangedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so reservation, selectedPlanIds and
        // expandedRooms outlive the view. The isEmpty guards in onCreateView depend on this.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        yado0021Case = AbTestRepository.ensureInstance(getActivity().getApplication()).getYado0021Case();
        yado0029Case = AbTestRepository.ensureInstance(getActivity().getApplication()).getYado0029Case();
        yado0036Case = AbTestRepository.ensureInstance(getActivity().getApplication()).getYado0036Case();
        smjalan21276Case = AbTestRepository.ensureInstance(getActivity()).getSmjalan21276Case();
        smjalan20468Case = AbTestRepository.ensureInstance(getActivity()).getSmjalan20468Case();

        Intent intent = getActivity().getIntent();
        // A condition missing from the launching intent is replaced by a new SearchCondition, so
        // isSimplePlan and the default count helpers can read its counts directly.
        searchCondition = IntentExtras.getSearchCondition(intent);

        if (searchCondition == null) {
            searchCondition = new SearchCondition();
        }

        if (expandedRooms.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                expandedRooms.add(i, false);
            }
        }
        if (selectedPlanIds.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                selectedPlanIds.add(i, 0);
            }
        }

        // Each view gets a new group because its animators hold row views from this inflation.
        // bindPlanOptions and bindPlanSelector register one animator per room index.
        checkGroup = new CheckGroup();

        return inflater.inflate(R.layout.fragment_reservation_input, container, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.setFocusable(true);
        v.requestFocusFromTouch();
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.reservation_input_fragment_view: {
                reservation.closedMailmagRcvFlg = isChecked ? "1" : "0";
                dataChangedListener.onReservationUpdated(reservation);
                break;
            }
            // The mail-magazine master box switches the prefecture button and the sub-options
            // through setMailMagEnabled before the listener is told.
            case R.id.app_link_bottom_spacer: {
                setMailMagEnabled(isChecked);
                dataChangedListener.onReservationUpdated(reservation);
                break;
            }
            case R.id.reservation_input_fragment_view_2: {
                reservation.capMailmagRcvFlg = isChecked ? "H" : "0";
                dataChangedListener.onReservationUpdated(reservation);
                break;
            }
            case R.id.reservation_input_fragment_view_3: {
                reservation.pamphFlg = isChecked ? "1" : "0";
                dataChangedListener.onReservationUpdated(reservation);
                break;
            }
            case R.id.reservation_input_fragment_view_4: {
                reservation.cldmPermission = isChecked ? "1" : "0";
                dataChangedListener.onReservationUpdated(reservation);
                break;
            }
            case R.id.reservation_input_fragment_view_5: {
                reservation.addressInsFlg = isChecked ? "1" : "0";
                break;
            }
            case R.id.reservation_input_fragment_view_6: {
                reservation.agesAgreementFlg = isChecked ? "1" : "0";
                setAgreementColor(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Entry point for the host. Counts are filled before bindForm because bindForm parses the
     * per-room lists. If the view does not exist yet, bindForm returns early, but the data and
     * counts are still stored and the listener is still notified.
     */
    public void setReservationData(Reservation reservation, ReservationPlan reservationPlan, final MemberInfo memberInfo, boolean isReplanning) {
        this.reservation = reservation;
        this.reservationPlan = reservationPlan;
        this.memberInfo = memberInfo;
        this.isReplanning = isReplanning;

        initRoomCounts();
        bindForm();
        dataChangedListener.onReservationUpdated(this.reservation);

        if (AbTestRepository.isYado0036(yado0036Case)) {
            inputListener.requestBrowseCount();
        }
    }

    /**
     * Gives every per-room list roomCount entries when the list is null or empty, and leaves
     * existing lists untouched. Defaults come from the search condition when YADO_0029 applies and
     * are "0" otherwise. A child category the plan forbids is set to null, which later hides its
     * row and skips it in sums. Example: 3 adults and 2 rooms under YADO_0029 give manCnt
     * ["2","2"] and womanCnt ["1","1"].
     */
    public final void initRoomCounts() {
        if (reservation.manCnt == null || reservation.manCnt.isEmpty()) {
            reservation.manCnt = new ArrayList<>(reservation.roomCount);
            for (int i = 0; i < reservation.roomCount; i++) {
                if (AbTestRepository.isYado0029(yado0029Case)) {
                    reservation.manCnt.add(i, String.valueOf(getDefaultManCount()));
                } else {
                    reservation.manCnt.add(i, "0");
                }
            }
        }
        if (reservation.womanCnt == null || reservation.womanCnt.isEmpty()) {
            reservation.womanCnt = new ArrayList<>(reservation.roomCount);
            for (int i = 0; i < reservation.roomCount; i++) {
                if (AbTestRepository.isYado0029(yado0029Case)) {
                    reservation.womanCnt.add(i, String.valueOf(getDefaultWomanCount()));
                } else {
                    reservation.womanCnt.add(i, "0");
                }
            }
        }

        // Each child category is checked against the plan's childOkFlg. A disallowed category is
        // nulled even if it held values, so binding under a stricter plan drops those counts.
        if (ReservationActivity.isChild1Allowed(reservationPlan.plan.childOkFlg)) {
            if (reservation.child1Num == null || reservation.child1Num.isEmpty()) {
                reservation.child1Num = new ArrayList<>(reservation.roomCount);
                for (int i = 0; i < reservation.roomCount; i++) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        reservation.child1Num.add(i, String.valueOf(searchCondition.elementarySchoolCount));
                    } else {
                        reservation.child1Num.add(i, "0");
                    }
                }
            }
        } else {
            reservation.child1Num = null;
        }
        if (ReservationActivity.isChild2Allowed(reservationPlan.plan.childOkFlg)) {
            if (reservation.child2Num == null || reservation.child2Num.isEmpty()) {
                reservation.child2Num = new ArrayList<>(reservation.roomCount);
                for (int i = 0; i < reservation.roomCount; i++) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        reservation.child2Num.add(i, String.valueOf(searchCondition.infantMealAndBedCount));
                    } else {
                        reservation.child2Num.add(i, "0");
                    }
                }
            }
        } else {
            reservation.child2Num = null;
        }
        if (ReservationActivity.isChild3Allowed(reservationPlan.plan.childOkFlg)) {
            if (reservation.child3Num == null || reservation.child3Num.isEmpty()) {
                reservation.child3Num = new ArrayList<>(reservation.roomCount);
                for (int i = 0; i < reservation.roomCount; i++) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        reservation.child3Num.add(i, String.valueOf(searchCondition.infantMealOnlyCount));
                    } else {
                        reservation.child3Num.add(i, "0");
                    }
                }
            }
        } else {
            reservation.child3Num = null;
        }
        if (ReservationActivity.isChild4Allowed(reservationPlan.plan.childOkFlg)) {
            if (reservation.child4Num == null || reservation.child4Num.isEmpty()) {
                reservation.child4Num = new ArrayList<>(reservation.roomCount);
                for (int i = 0; i < reservation.roomCount; i++) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        reservation.child4Num.add(i, String.valueOf(searchCondition.infantBedOnlyCount));
                    } else {
                        reservation.child4Num.add(i, "0");
                    }
                }
            }
        } else {
            reservation.child4Num = null;
        }
        if (ReservationActivity.isChild5Allowed(reservationPlan.plan.childOkFlg)) {
            if (reservation.child5Num == null || reservation.child5Num.isEmpty()) {
                reservation.child5Num = new ArrayList<>(reservation.roomCount);
                for (int i = 0; i < reservation.roomCount; i++) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        reservation.child5Num.add(i, String.valueOf(searchCondition.infantNoOptionsCount));
                    } else {
                        reservation.child5Num.add(i, "0");
                    }
                }
            }
        } else {
            reservation.child5Num = null;
        }
        // A midnight booking takes the plan's todayDate as its stay day, replacing the value the
        // reservation carried.
        if (reservation.midnightFlg == 1) {
            reservation.stayDay = reservationPlan.plan.todayDate;
        }
    }

    /**
     * Builds the whole form from reservation, reservationPlan and memberInfo. Along the way it
     * writes defaults back and clears fields the plan or member does not use, and it returns early
     * when there is no view. Its last steps run the deadline check, which may show a dialog, and a
     * silent validateAll that leaves both error lists empty; then the first bind is marked done.
     */
    public final void bindForm() {
        View root = getView();
        if (root == null) {
            return;
        }
        // Clears any lock left by an animation on a previous view, so the new toggles accept
        // input.
        inputLocked = false;

        ((ReservationTopicPathView) root.findViewById(R.id.reservation_input_fragment_view_7)).setStep(0);
        ((ReservationTopicPathView) root.findViewById(R.id.reservation_input_fragment_view_8)).setStep(0);

        // The inflated root may itself be the ScrollView; otherwise the ScrollView is looked up by
        // id. The later scroll helpers use this field and skip scrolling when it is null.
        if (root instanceof ScrollView) {
            scrollView = (ScrollView) root;
        } else {
            scrollView = (ScrollView) root.findViewById(R.id.scroll_view_2);
        }
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }

        // The member address chooser opens only when there are at least two saved addresses, none
        // has been applied yet and this is not a re-plan. Its answer reaches the default branch of
        // onItemChosen, which sets addressSelected so the chooser does not reopen on the next
        // bind.
        if (memberInfo.addr != null && memberInfo.addr.size() > 1 && reservation.addressSelected == 0 && !isReplanning) {
            ArrayList<String> addrList =
                    OptionLabels.addressLabels(requireContext(), memberInfo.addr);
            SingleChoiceDialog.newInstance(0, getString(R.string.reservation_input_fragment_text), -1, addrList, this)
                    .show(requireActivity().getSupportFragmentManager(), null);
        }

        // Vacancy count and receive time are read from the intent only for YADO_0021 cases. The
        // header gets them only for the A or B case and zeros otherwise. The box near submit uses
        // them only for the B or C case and stays hidden otherwise.
        int vacCount = 0;
        long vacTime = 0L;
        if (AbTestRepository.isYado0021Any(yado0021Case)) {
            Intent intent = getActivity().getIntent();
            vacCount = intent.getIntExtra("key_vacancy_count", 0);
            vacTime = intent.getLongExtra("key_vacancy_receive_time", 0L);
        }

        ReservationHeaderView headerView = (ReservationHeaderView) root.findViewById(R.id.header_view_2);
        headerView.bind(reservation, reservationPlan, AbTestRepository.isYado0021AOrB(yado0021Case) ? vacCount : 0, AbTestRepository.isYado0021AOrB(yado0021Case) ? vacTime : 0L);

        // The stay day is stored as yyyyMMdd and is shown with its weekday.
        String standardDate = CommonUtils.reformatDate(reservation.stayDay, "yyyyMMdd", "yyyy年M月d日(E)");
        stayInfoText = (TextView) root.findViewById(R.id.stay_info_text);
        BetterSpinner stay = (BetterSpinner) root.findViewById(R.id.stay);
        // A midnight booking shows a fixed stay summary. Otherwise the nights spinner is
        // zero-based while stayCount is one-based: stayCount 2 selects position 1, and picking
        // position 3 stores 4.
        if (reservation.midnightFlg == 1) {
            stayInfoText.setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.reservation_input_fragment_view_9).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.reservation_input_fragment_view_10)).setText(String.format(getString(R.string.reservation_input_fragment_text_2), standardDate));
            stay.setVisibility(View.VISIBLE);
            stay.setAdapter(ArrayAdapter.createFromResource(
                    stay.getContext(), R.array.reservation_input_fragment_items, R.layout.fragment_reservation_input_2));
            stay.setSelection(reservation.stayCount - 1);
            stay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    reservation.stayCount = position + 1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            stayInfoText.setVisibility(View.GONE);
        }
        // The text is set in both branches so it stays current; in the spinner branch it remains
        // hidden.
        stayInfoText.setText(getString(R.string.reservation_input_fragment_text_3, standardDate, reservation.stayCount));

        TextView renpakuMsg = (TextView) root.findViewById(R.id.rentacar_external_icon);
        if (!TextUtils.isEmpty(reservationPlan.plan.renpakuMsg)) {
            renpakuMsg.setVisibility(View.VISIBLE);
            renpakuMsg.setText(reservationPlan.plan.renpakuMsg);
        } else {
            renpakuMsg.setVisibility(View.GONE);
        }

        FrameLayout checkInArea = (FrameLayout) root.findViewById(R.id.check_in_area);
        TextView checkinNotice = (TextView) root.findViewById(R.id.checkin_notice);
        checkinNotice.setText(reservationPlan.plan.checkInDelayReportMsg);
        checkInTimeView = (TextView) root.findViewById(R.id.check_in_time_view);
        checkInTimeView.setBackgroundResource(R.drawable.reservation_input_fragment_image);
        if (AbTestRepository.isYado0029(yado0029Case)) {
            root.findViewById(R.id.reservation_input_fragment_view_11).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.reservation_input_fragment_view_11).setVisibility(View.GONE);
        }
        BetterSpinner checkinSpinner = (BetterSpinner) root.findViewById(R.id.checkin_spinner);
        // The list is rebuilt before the adapter wraps it. Under YADO_0029 the list has no
        // placeholder entry, so a stored time that is missing from the list is replaced by the
        // earliest slot.
        rebuildCheckInTimes();
        if (AbTestRepository.isYado0029(yado0029Case)) {
            if (!checkInTimes.isEmpty() && !checkInTimes.contains(reservation.checkinTime)) {
                reservation.checkinTime = checkInTimes.get(0);
            }
        }
        // The adapter shares checkInTimes, so the later rebuilds in the click and touch handlers
        // only need notifyDataSetChanged.
        final ArrayAdapter<String> checkinAdapter = new ArrayAdapter<>(
                checkinSpinner.getContext(), R.layout.fragment_reservation_input_2, checkInTimes);
        checkInArea.setVisibility(View.VISIBLE);
        checkInTimeView.setOnClickListener(vCheckin -> onCheckInTimeClicked(checkinAdapter, checkinSpinner, vCheckin));
        checkInTimeView.setOnFocusChangeListener(new FocusValidator(checkInTimeView, true, this::getCheckInError));
        checkinSpinner.setAdapter(checkinAdapter);
        // A stored time found in the list is shown in the spinner, and the placeholder text view
        // is hidden. Otherwise the placeholder view stays visible over position 0 until a time is
        // picked.
        int checkinIndex = checkInTimes.indexOf(reservation.checkinTime);
        if (checkinIndex >= 0) {
            checkInTimeView.setVisibility(View.GONE);
            checkinSpinner.setSelection(checkinIndex);
        } else {
            checkInTimeView.setVisibility(View.VISIBLE);
            checkinSpinner.setSelection(0);
        }
        // The touch handler runs the deadline check on release. When the deadline has passed it
        // consumes the event, so the dropdown does not open.
        checkinSpinner.setOnTouchListener((vTouch, event) -> onCheckInTouch(checkinAdapter, vTouch, event));
        checkinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Under YADO_0029 every position is a real time. Otherwise position 0 is the
                // placeholder string, so choosing it clears checkinTime, and getCheckInError then
                // reports the time as missing.
                if (AbTestRepository.isYado0029(yado0029Case)) {
                    reservation.checkinTime = checkInTimes.get(position);
                    dataChangedListener.onReservationUpdated(reservation);
                    validateAll(false);
                } else {
                    if (position == 0) {
                        checkInTimeView.setVisibility(View.VISIBLE);
                        reservation.checkinTime = null;
                    } else {
                        checkInTimeView.setVisibility(View.GONE);
                        reservation.checkinTime = checkInTimes.get(position);
                        dataChangedListener.onReservationUpdated(reservation);
                        validateAll(false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The room count is limited to 1 through 10. The plus and minus buttons are disabled at
        // those bounds here and re-enabled by onRoomIncrease and onRoomDecrease.
        roomCountText = (TextView) root.findViewById(R.id.room_count_text);
        roomCountText.setText(String.valueOf(reservation.roomCount));

        ImageView roomPlus = (ImageView) root.findViewById(R.id.room_plus);
        ImageView roomMinus = (ImageView) root.findViewById(R.id.room_minus);
        roomPlus.setOnClickListener(v -> onRoomIncrease(roomPlus, roomMinus, v));

        if (10 == reservation.roomCount) {
            roomPlus.setEnabled(false);
        }

        roomMinus.setOnClickListener(v -> onRoomDecrease(roomMinus, roomPlus, v));

        if (1 == reservation.roomCount) {
            roomMinus.setEnabled(false);
        }

        if (AbTestRepository.isYado0029(yado0029Case)) {
            TextView rhMessage = root.findViewById(R.id.rh_message);
            rhMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.reservation_input_fragment_color));
            rhMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        }

        roomsLayout = (LinearLayout) root.findViewById(R.id.rooms_layout);
        roomsLayout.removeAllViews();

        // All ten room rows are inflated on every bind, and rows past roomCount are only hidden,
        // so setRoomCount can show or hide rows without inflating new ones. A row whose men and
        // women counts are both zero gets the warning background. The size check covers lists
        // shorter than ten.
        for (int i = 0; i < 10; i++) {
            LinearLayout roomLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_reservation_input_3, null);

            TextView roomTitle = (TextView) roomLayout.findViewById(android.R.id.title);
            roomTitle.setText((i + 1) + getString(R.string.reservation_input_fragment_text_4));

            bindPlanOptions(roomLayout, i);
            bindRoomRowState(roomLayout, i);
            bindRoomCounters(roomLayout, i);

            if (reservation.manCnt.size() > i && reservation.womanCnt.size() > i) {
                if (Integer.parseInt(reservation.manCnt.get(i)) == 0 && Integer.parseInt(reservation.womanCnt.get(i)) == 0) {
                    roomLayout.setBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.reservation_input_fragment_color_2));
                }
            }
            if (i > reservation.roomCount - 1) {
                roomLayout.setVisibility(View.GONE);
            } else {
                roomLayout.setVisibility(View.VISIBLE);
            }

            roomsLayout.addView(roomLayout);
        }

        // Without a cancellation deadline, only the booking deadline is shown. With one, both
        // deadlines appear on labeled lines.
        StringBuffer cancelEndDay = new StringBuffer();
        if (TextUtils.isEmpty(reservationPlan.plan.rsvCancelEndDay)) {
            cancelEndDay.append(reservationPlan.plan.rsvEndDay);
        } else {
            cancelEndDay.append(getString(R.string.reservation_input_fragment_text_5)).append(reservationPlan.plan.rsvEndDay).append("\n");
            cancelEndDay.append(getString(R.string.reservation_input_fragment_text_6)).append(reservationPlan.plan.rsvCancelEndDay);
        }
        ((TextView) root.findViewById(R.id.reservation_input_fragment_view_12)).setText(cancelEndDay);

        backOrNextText = (TextView) root.findViewById(R.id.back_or_next_text);
        backIcon = root.findViewById(R.id.back_icon);
        nextIcon = root.findViewById(R.id.next_icon);
        backOrNextButton = (MaterialButton) root.findViewById(R.id.back_or_next_button);
        backOrNextButton.setOnClickListener(this::onNextClick);
        // Each name field follows one pattern. The layout's FocusValidator calls the matching
        // getXxxError, and the edit's watcher copies the text into reservation and revalidates.
        // The filters run in array order, each on the previous one's output, ending with a
        // 24-character cap and newline removal. The summary text view shows the same stored value.
        capName1KjRow = (LinearLayout) root.findViewById(R.id.cap_name1_kj_row);
        {
            capName1KjLayout = root.findViewById(R.id.cap_name1_kj_layout);
            capName1KjLayout.setOnFocusChangeListener(new FocusValidator(capName1KjLayout, true, this::getCapName1KjError));
            capName1KjLayout.setOnTouchListener(this);
            TextInputEditText capName1KjEdit =
                    (TextInputEditText) root.findViewById(R.id.reservation_input_fragment_view_13);
            capName1KjEdit.addTextChangedListener(new CharCounterWatcher(this::onCapName1KjChanged));
            capName1KjEdit.setFilters(new InputFilter[]
                    {new FullWidthKanaFilter(), new KanaNameFilter(), new InputFilter.LengthFilter(24), new NewlineStripFilter()});
            capName1KjEdit.setText(reservation.capName1Kj);
            root.<TextView>findViewById(R.id.reservation_input_fragment_view_14).setText(reservation.capName1Kj);
        }
        capName2KjRow = (LinearLayout) root.findViewById(R.id.cap_name2_kj_row);
        {
            capName2KjLayout = root.findViewById(R.id.cap_name2_kj_layout);
            capName2KjLayout.setOnFocusChangeListener(new FocusValidator(capName2KjLayout, true, this::getCapName2KjError));
            capName2KjLayout.setOnTouchListener(this);
            TextInputEditText capName2KjEdit =
                    (TextInputEditText) root.findViewById(R.id.reservation_input_fragment_view_15);
            capName2KjEdit.addTextChangedListener(new CharCounterWatcher(this::onCapName2KjChanged));
            capName2KjEdit.setFilters(new InputFilter[]
                    {new FullWidthKanaFilter(), new KanaNameFilter(), new InputFilter.LengthFilter(24), new NewlineStripFilter()});
            capName2KjEdit.setText(reservation.capName2Kj);
            root.<TextView>findViewById(R.id.reservation_input_fragment_view_16).setText(reservation.capName2Kj);
        }
        // The reading fields differ from the name fields only in using KatakanaInputFilter, so
        // only characters from isFullWidthKana's table survive typing.
        capName1KnRow = (LinearLayout) root.findViewById(R.id.optional_section_view);
        {
            capName1KnLayout = root.findViewById(R.id.cap_name1_kn_layout);
            capName1KnLayout.setOnFocusChangeListener(new FocusValidator(capName1KnLayout, true, this::getCapName1KnError));
            capName1KnLayout.setOnTouchListener(this);
            TextInputEditText capName1KnEdit =
                    (TextInputEditText) root.findViewById(R.id.reservation_input_fragment_view_17);
            capName1KnEdit.addTextChangedListener(new CharCounterWatcher(this::onCapName1KnChanged));
            capName1KnEdit.setFilters(new InputFilter[]
                    {new FullWidthKanaFilter(), new KatakanaInputFilter(), new InputFilter.LengthFilter(24), new NewlineStripFilter()});
            capName1KnEdit.setText(reservation.capName1Kn);
            root.<TextView>findViewById(R.id.reservation_input_fragment_view_18).setText(reservation.capName1Kn);
        }
        capName2KnRow = (LinearLayout) root.findViewById(R.id.cap_name2_kn_row);
        {
            capName2KnLayout = root.findViewById(R.id.cap_name2_kn_layout);
            capName2KnLayout.setOnFocusChangeListener(new FocusValidator(capName2KnLayout, true, this::getCapName2KnError));
            capName2KnLayout.setOnTouchListener(this);
            TextInputEditText capName2KnEdit =
                    (TextInputEditText) root.findViewById(R.id.reservation_input_fragment_view_19);
            capName2KnEdit.addTextChangedListener(new CharCounterWatcher(this::onCapName2KnChanged));
            capName2KnEdit.setFilters(new InputFilter[]
                    {new FullWidthKanaFilter(), new KatakanaInputFilter(), new InputFilter.LengthFilter(24), new NewlineStripFilter()});
            capName2KnEdit.setText(reservation.capName2Kn);
            root.<TextView>findViewById(R.id.reservation_input_fragment_view_20).setText(reservation.capName2Kn);
        }
        // The zip field takes at most seven characters. zip2 is appended only when zip1 is
        // present, so a stored zip2 without a zip1 shows as empty.
        zipHeader = (TextView) root.findViewById(R.id.zip_header);
        zipLayout = (TextInputLayout) root.findViewById(R.id.zip_layout);
        zipLayout.setOnFocusChangeListener(new FocusValidator(zipLayout, true, this::getZipError));
        zipLayout.setOnTouchListener(this);
        zipEdit = (TextInputEditText) root.findViewById(R.id.zip_edit);
        zipEdit.addTextChangedListener(new CharCounterWatcher(this::onZipChanged));
        zipEdit.setFilters(new InputFilter[]{new HalfWidthKanaFilter(), new InputFilter.LengthFilter(7)});
        StringBuffer sb = new StringBuffer(7);
        if (!TextUtils.isEmpty(reservation.zip1)) {
            sb.append(reservation.zip1);
            if (!TextUtils.isEmpty(reservation.zip2)) {
                sb.append(reservation.zip2);
            }
        }
        zipEdit.setText(sb);
        zipText = (TextView) root.findViewById(R.id.zip_text);
        zipText.setText(sb);
        kenRow = (LinearLayout) root.findViewById(R.id.ken_row);
        prefectureButton = (Button) root.findViewById(R.id.prefecture_button);
        prefectureButton.setOnClickListener(this::showPrefectureDialog);
        prefectureButton.setOnFocusChangeListener(new FocusValidator(prefectureButton, true, this::getKenError));
        // A prefecture code of "999999" is handled like an empty code throughout this class, so
        // the button shows the placeholder prompt instead of the stored name.
        if (!TextUtils.isEmpty(reservation.kenName) && !"999999".equals(reservation.kenCd)) {
            prefectureButton.setText(reservation.kenName);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(getString(R.string.reservation_input_fragment_text_7));
            prefectureButton.setText(ssb);
        }
        kenText = (TextView) root.findViewById(R.id.ken_text);
        kenText.setText(reservation.kenName);
        zipSearchButton = (MaterialButton) root.findViewById(R.id.zip_search_button);
        addressRow = (LinearLayout) root.findViewById(R.id.address_row);
        addressLayout = (TextInputLayout) root.findViewById(R.id.address_layout);
        addressLayout.setOnFocusChangeListener(new FocusValidator(addressLayout, true, this::getAddressError));
        addressLayout.setOnTouchListener(this);
        addressEdit =
                (TextInputEditText) root.findViewById(R.id.reservation_input_fragment_view_21);
        addressEdit.addTextChangedListener(new CharCounterWatcher(this::onAddress1Changed));
        addressEdit.setFilters(new InputFilter[]{new NewlineStripFilter()});
        addressEdit.setText(reservation.address1);
        addressText = (TextView) root.findViewById(R.id.address_text);
        addressText.setText(reservation.address1);
        telRow = (LinearLayout) root.findViewById(R.id.tel_row);
        telLayout = (TextInputLayout) root.findViewById(R.id.tel_layout);
        telLayout.setOnFocusChangeListener(new FocusValidator(telLayout, true, this::getTelError));
        telLayout.setOnTouchListener(this);
        telEdit =
                (TextInputEditText) root.findViewById(R.id.reservation_input_fragment_view_22);
        telEdit.addTextChangedListener(new CharCounterWatcher(this::onTelChanged));
        telEdit.setFilters(new InputFilter[]{new HalfWidthKanaFilter(), new InputFilter.LengthFilter(17)});
        telEdit.setText(reservation.tel);
        telText = (TextView) root.findViewById(R.id.tel_text);
        telText.setText(reservation.tel);

        {
            // The checkbox offering to save this address appears only for members with no saved
            // address.
            View optionAddress = root.findViewById(R.id.option_address);
            if (memberInfo.addr != null && !memberInfo.addr.isEmpty()) {
                optionAddress.setVisibility(View.GONE);
            } else {
                optionAddress.setVisibility(View.VISIBLE);
                CheckBox checkAddress = (CheckBox) root.findViewById(R.id.reservation_input_fragment_view_5);
                checkAddress.setOnCheckedChangeListener(this);
                checkAddress.setChecked(TextUtils.equals(reservation.addressInsFlg, "1"));
            }
        }
        // The age button opens the year picker through showAddressPicker. Its label and the
        // summary text both come from getAgeGroupLabel.
        ageButton = (Button) root.findViewById(R.id.age_view);
        ageButton.setVisibility(View.VISIBLE);
        ageButton.setOnClickListener(this::showAddressPicker);
        ageButton.setText(getAgeGroupLabel());
        ageText = (TextView) root.findViewById(R.id.age_text);
        ageText.setText(getAgeGroupLabel());
        agreementFrame = (FrameLayout) root.findViewById(R.id.agreement_frame);
        agreementCheckBox = (CheckBox) root.findViewById(R.id.reservation_input_fragment_view_6);
        agreementCheckBox.setOnFocusChangeListener(new FocusValidator(agreementFrame, false, this::getAgesAgreementError));
        updateAgesAgreement();

        zipSearchButton.setOnClickListener(this::onZipSearchClick);

        ((TextView) root.findViewById(R.id.reservation_input_fragment_view_23)).setText(reservation.emailId + "@" + reservation.emailDomain);
        ((TextView) root.findViewById(R.id.reservation_input_fragment_view_24)).setText(reservation.simei1Kj + " " + reservation.simei2Kj);

        // Switches to the read-only summary when all required fields are valid. Passing
        // isFirstBind keeps an invalid first bind from clearing canShowSummary. A later valid
        // state, such as after choosing a member address, can then still show the summary.
        updateFormVisibility(isFirstBind);

        View repayLayout = root.findViewById(R.id.repay_layout);
        View yadRequestLayout = root.findViewById(R.id.yad_request_layout);
        View pamphLayout = root.findViewById(R.id.pamph_layout);

        repayInputLayout = (TextInputLayout) root.findViewById(R.id.repay_input_layout);
        repayInputLayout.setOnFocusChangeListener(new FocusValidator(repayInputLayout, true, this::getRepayError));
        TextInputEditText repayEdit =
                (TextInputEditText) root.findViewById(R.id.reservation_input_fragment_view_25);
        repayEdit.addTextChangedListener(
                new CharCounterWatcher(this::onRepayChanged)
                        .setInputLayout(repayInputLayout)
                        .setCounterView((TextView) repayInputLayout.findViewById(R.id.reservation_input_fragment_view_26)));
        // The answer block is hidden and its value dropped when there is no question and no answer
        // is required. A required answer shows its marker and a tinted box, and getRepayError
        // enforces it.
        if (TextUtils.isEmpty(reservationPlan.plan.questContents) && !TextUtils.equals(reservationPlan.plan.ansNcssryFlg, "1")) {
            reservation.repay = null;
            repayLayout.setVisibility(View.GONE);
        } else {
            ((TextView) root.findViewById(R.id.reservation_input_fragment_view_27)).setText(reservationPlan.plan.questContents);
            if (TextUtils.equals(reservationPlan.plan.ansNcssryFlg, "1")) {
                root.findViewById(R.id.reservation_input_fragment_view_28).setVisibility(View.VISIBLE);
                repayInputLayout.setBoxBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.reservation_input_fragment_color_2));
            } else {
                root.findViewById(R.id.reservation_input_fragment_view_28).setVisibility(View.GONE);
                repayInputLayout.setBoxBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.light_text_and_ground));
            }
            if (!TextUtils.isEmpty(reservation.repay)) {
                repayEdit.setText(reservation.repay);
            }
            repayLayout.setVisibility(View.VISIBLE);
        }

        yadRequestInputLayout = (TextInputLayout) root.findViewById(R.id.yad_request_input_layout);
        yadRequestInputLayout.setOnFocusChangeListener(new FocusValidator(yadRequestInputLayout, true, this::getYadRequestError));
        TextInputEditText yadRequestEdit =
                (TextInputEditText) root.findViewById(R.id.reservation_input_fragment_view_29);
        yadRequestEdit.addTextChangedListener(
                new CharCounterWatcher(this::onYadRequestChanged)
                        .setInputLayout(yadRequestInputLayout)
                        .setCounterView((TextView) yadRequestInputLayout.findViewById(R.id.reservation_input_fragment_view_30)));
        // The request field exists only when the plan's yadRequestFlg is "1". Otherwise any stored
        // request is discarded.
        if (TextUtils.equals(reservationPlan.plan.yadRequestFlg, "1")) {
            if (!TextUtils.isEmpty(reservation.yadRequest)) {
                yadRequestEdit.setText(reservation.yadRequest);
            }
            yadRequestLayout.setVisibility(View.VISIBLE);
        } else {
            reservation.yadRequest = null;
            yadRequestLayout.setVisibility(View.GONE);
        }

        // The pamphlet box appears only when the plan asks for confirmation; otherwise its flag is
        // nulled.
        if (TextUtils.equals(reservationPlan.plan.pamphKakuninFlg, "1")) {
            CheckBox pamphAgree =
                    (CheckBox) root.findViewById(R.id.reservation_input_fragment_view_3);
            pamphAgree.setOnCheckedChangeListener(this);
            pamphAgree.setChecked(TextUtils.equals(reservation.pamphFlg, "1"));
            pamphLayout.setVisibility(View.VISIBLE);
        } else {
            reservation.pamphFlg = null;
            pamphLayout.setVisibility(View.GONE);
        }

        // When all three optional blocks are hidden, their section header and divider are hidden
        // too. Otherwise the first visible block gets the top background, and any block that
        // follows a visible one gets the joined background.
        if (repayLayout.getVisibility() == View.GONE && yadRequestLayout.getVisibility() == View.GONE
                && pamphLayout.getVisibility() == View.GONE) {
            root.findViewById(R.id.reservation_input_fragment_view_31).setVisibility(View.GONE);
            root.findViewById(R.id.reservation_input_fragment_view_32).setVisibility(View.GONE);
        } else {
            if (repayLayout.getVisibility() == View.VISIBLE) {
                repayLayout.setBackgroundResource(R.drawable.review_pickup_view_image);
            }
            if (yadRequestLayout.getVisibility() == View.VISIBLE) {
                if (repayLayout.getVisibility() == View.VISIBLE) {
                    yadRequestLayout.setBackgroundResource(R.drawable.reservation_input_fragment_image_2);
                } else {
                    yadRequestLayout.setBackgroundResource(R.drawable.review_pickup_view_image);
                }
            }
            if (pamphLayout.getVisibility() == View.VISIBLE) {
                if (repayLayout.getVisibility() == View.VISIBLE || yadRequestLayout.getVisibility() == View.VISIBLE) {
                    pamphLayout.setBackgroundResource(R.drawable.reservation_input_fragment_image_2);
                } else {
                    pamphLayout.setBackgroundResource(R.drawable.review_pickup_view_image);
                }
            }
            root.findViewById(R.id.reservation_input_fragment_view_31).setVisibility(View.VISIBLE);
            root.findViewById(R.id.reservation_input_fragment_view_32).setVisibility(View.VISIBLE);
        }

        ((ReservationDepositView) root.findViewById(R.id.reservation_input_fragment_view_33))
                .bindDeposit(reservationPlan.plan.deposit);
        ((ReservationCancelView) root.findViewById(R.id.reservation_input_fragment_view_34))
                .bindCancel(reservationPlan.plan.cancel);

        // An empty price memo shows a default text and hides the extra note view.
        if (TextUtils.isEmpty(reservationPlan.plan.priceMemo)) {
            ((TextView) root.findViewById(R.id.reservation_input_fragment_view_35))
                    .setText(getString(R.string.reservation_input_fragment_text_8));
            root.findViewById(R.id.reservation_input_fragment_view_36).setVisibility(View.GONE);
        } else {
            ((TextView) root.findViewById(R.id.reservation_input_fragment_view_35))
                    .setText(reservationPlan.plan.priceMemo);
            root.findViewById(R.id.reservation_input_fragment_view_36).setVisibility(View.VISIBLE);
        }

        // Both link texts are underlined by OR-ing the flag into the existing paint flags, which
        // keeps any flags already set.
        TextView firstLinkText = root.findViewById(R.id.first_link_text);
        firstLinkText.setPaintFlags(firstLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        firstLinkText.setOnClickListener(this::openFirstLinkPage);

        TextView secondLinkText = root.findViewById(R.id.second_link_text);
        secondLinkText.setPaintFlags(secondLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        secondLinkText.setOnClickListener(this::openSecondLinkPage);

        View cldmLayout = root.findViewById(R.id.cldm_layout);
        View mailLayout = root.findViewById(R.id.app_link_container);
        View capMailLayout = root.findViewById(R.id.cap_mail_layout);
        // Shown only when the member's flag is "0". An unset reservation value defaults to "1", so
        // the box starts checked. For other members the value is nulled.
        if (TextUtils.equals(memberInfo.cldmPermission, "0")) {
            if (reservation.cldmPermission == null) {
                reservation.cldmPermission = "1";
            }
            CheckBox cldmCheck =
                    (CheckBox) root.findViewById(R.id.reservation_input_fragment_view_4);
            cldmCheck.setOnCheckedChangeListener(this);
            cldmCheck.setChecked(TextUtils.equals(reservation.cldmPermission, "1"));
            cldmLayout.setVisibility(View.VISIBLE);
        } else {
            reservation.cldmPermission = null;
            cldmLayout.setVisibility(View.GONE);
        }

        // Mail options exist only when the member's mailMagRcvFlg is "0". Only this branch assigns
        // closedMailMagGroup, mailMagGroup and closedMailMagCheckBox, which setMailMagEnabled
        // relies on. With no prefecture name stored, the code becomes "999998". The sub-options
        // show only while mailMagRcvFlg is "H".
        if (TextUtils.equals(memberInfo.mailMagRcvFlg, "0")) {
            closedMailMagGroup = root.findViewById(R.id.closed_mail_mag_group);
            mailMagGroup = root.findViewById(R.id.mail_mag_group);
            closedMailMagCheckBox = (CheckBox) root.findViewById(R.id.reservation_input_fragment_view);
            closedMailMagCheckBox.setOnCheckedChangeListener(this);
            closedMailMagCheckBox.setChecked(TextUtils.equals(reservation.closedMailmagRcvFlg, "1"));
            CheckBox mailAllCheck =
                    (CheckBox) root.findViewById(R.id.app_link_bottom_spacer);
            mailAllCheck.setOnCheckedChangeListener(this);
            mailAllCheck.setChecked(TextUtils.equals(reservation.mailMagRcvFlg, "H"));
            mailPrefectureButton = (Button) root.findViewById(R.id.mail_prefecture_button);
            mailPrefectureButton.setOnClickListener(this::showPrefectureMailDialog);
            if (TextUtils.isEmpty(reservation.prefectureName)) {
                reservation.prefectureCd = "999998";
            }
            mailLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(reservation.mailMagRcvFlg, "H")) {
                mailPrefectureButton.setText(TextUtils.isEmpty(reservation.prefectureName) ? getString(R.string.reservation_input_fragment_text_9) : reservation.prefectureName);
                closedMailMagGroup.setVisibility(View.VISIBLE);
                mailMagGroup.setVisibility(View.VISIBLE);
            } else {
                mailPrefectureButton.setText(null);
                closedMailMagGroup.setVisibility(View.GONE);
                mailMagGroup.setVisibility(View.GONE);
                // If the box was checked, unchecking it here fires onCheckedChanged, which sets
                // closedMailmagRcvFlg to "0".
                closedMailMagCheckBox.setChecked(false);
            }
        } else {
            // For members already receiving mail, all three mail fields are nulled.
            reservation.closedMailmagRcvFlg = null;
            reservation.mailMagRcvFlg = null;
            reservation.prefectureCd = null;
            mailLayout.setVisibility(View.GONE);
        }

        // Defaults to "H", meaning checked, when unset. The value is nulled for members whose flag
        // is not "0".
        if (TextUtils.equals(memberInfo.capMailmagRcvFlg, "0")) {
            if (reservation.capMailmagRcvFlg == null) {
                reservation.capMailmagRcvFlg = "H";
            }
            CheckBox capMailCheck =
                    (CheckBox) root.findViewById(R.id.reservation_input_fragment_view_2);
            capMailCheck.setOnCheckedChangeListener(this);
            capMailCheck.setChecked(TextUtils.equals(reservation.capMailmagRcvFlg, "H"));
            capMailLayout.setVisibility(View.VISIBLE);
        } else {
            reservation.capMailmagRcvFlg = null;
            capMailLayout.setVisibility(View.GONE);
        }

        View horizontalLine2 = root.findViewById(R.id.horizontal_line2);
        View horizontalLine3 = root.findViewById(R.id.horizontal_line3);
        if (cldmLayout.getVisibility() == View.GONE && mailLayout.getVisibility() == View.GONE
                && capMailLayout.getVisibility() == View.GONE) {
            horizontalLine3.setVisibility(View.GONE);
            horizontalLine2.setVisibility(View.GONE);
        } else {
            horizontalLine3.setVisibility(View.VISIBLE);
            horizontalLine2.setVisibility(View.VISIBLE);
        }

        MaterialButton submit = (MaterialButton) root.findViewById(R.id.submit);
        MaterialButton styledSubmit = (MaterialButton) root.findViewById(R.id.styled_submit);
        // The A case of smjalan21276Case swaps in a second button with a two-part label: a bold,
        // larger first line and a smaller second line. Each span covers only the text appended
        // before it.
        if (AbTestRepository.isSmjalan21276A(smjalan21276Case)) {
            submit.setVisibility(View.GONE);
            styledSubmit.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(getResources().getString(R.string.reservation_input_fragment_text_10));
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.reservation_input_fragment_size)), 0, ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append("\n");
            int startPosForSmallStyle = ssb.length();
            ssb.append(getResources().getString(R.string.reservation_input_fragment_text_11));
            ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.room_rate_view_price_size)), startPosForSmallStyle, ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledSubmit.setText(ssb);
            styledSubmit.setEnabled(true);
            styledSubmit.setOnClickListener(v -> onStyledSubmitClick(styledSubmit, v));
        } else {
            submit.setVisibility(View.VISIBLE);
            styledSubmit.setVisibility(View.GONE);
            submit.setEnabled(true);
            submit.setOnClickListener(v -> onSubmitClick(submit, v));
        }

        // The A case of smjalan20468Case rebuilds the plain submit label with a cancellation-free
        // note. Types 1 and 2 add a fixed string; type 3 adds the reformatted date only when it
        // parses in the old format; other types add nothing. The button is made taller only when
        // the builder grew past the bold title, that is, when a note was added.
        if ("SMJALAN_20468_A".equals(smjalan20468Case)) {
            submit.setLineSpacing(4.0F, 1.0F);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(getString(R.string.reservation_input_fragment_text_10));
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            int startPosForCancellationFreeText = ssb.length();

            CancellationFreeStatus cancellationFreeStatus = reservationPlan.plan.cancellationFreeStatus;
            switch (cancellationFreeStatus.cancellationFreeType) {
                case 1:
                    ssb.append(getString(R.string.reservation_input_fragment_text_12));
                    break;
                case 2:
                    ssb.append(getString(R.string.reservation_input_fragment_text_13));
                    break;
                case 3:
                    String cancellationFreeDate = cancellationFreeStatus.cancellationFreeDate;
                    String oldDateFormat = getString(R.string.reservation_input_fragment_old_date_format);
                    if (isValidDate(cancellationFreeDate, oldDateFormat)) {
                        cancellationFreeDate = CommonUtils.reformatDate(cancellationFreeDate, oldDateFormat, getString(R.string.reservation_input_fragment_text_14));
                        ssb.append(cancellationFreeDate);
                    }
                    break;
                default:
                    break;
            }
            if (ssb.length() != startPosForCancellationFreeText) {
                ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.room_rate_view_price_size)), startPosForCancellationFreeText, ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                submit.setHeight(getResources().getDimensionPixelSize(R.dimen.reservation_input_fragment_size_2));
            } else {
                submit.setHeight(getResources().getDimensionPixelSize(R.dimen.reservation_input_fragment_size_3));
            }
            submit.setText(ssb);
        }

        ViewGroup vacancyContainer = (ViewGroup) root.findViewById(R.id.vacancy_container);
        // The vacancy box appears for the YADO_0021 B or C case with a count from 1 to 9, and the
        // submit button's bottom margin is then set to 0. The time is formatted from its
        // millisecond value in the Japanese locale.
        if (AbTestRepository.isYado0021BOrC(yado0021Case) && vacCount > 0 && vacCount <= 9) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) submit.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);

            ((TextView) vacancyContainer.findViewById(R.id.reservation_input_fragment_view_37)).setText(String.valueOf(vacCount));
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.reservation_header_view_text), Locale.JAPAN);
            ((TextView) vacancyContainer.findViewById(R.id.reservation_input_fragment_view_38)).setText(sdf.format(Long.valueOf(vacTime)));

            vacancyContainer.setVisibility(View.VISIBLE);
        } else {
            vacancyContainer.setVisibility(View.GONE);
        }

        // Shows a warning dialog if the plan's last check-in time on the stay day has already
        // passed. The result is ignored here; submit repeats the check against the chosen time.
        validateCheckInTime(reservation.stayDay, reservationPlan.plan.checkInLastTime, getResources().getString(R.string.reservation_input_fragment_text_15), true);
        // Runs with showError false, so nothing is highlighted and both error lists end up empty.
        validateAll(false);
        isFirstBind = false;
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_20468")
    public final boolean isValidDate(String input, String format) {
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
            formatter.format(LocalDate.parse(input, formatter));
            return true;
        } catch (DateTimeException e) {
            return false;
        }
    }

    /**
     * Turns a scroll target into a y offset within the scroll view by adding the tops of its
     * enclosing containers, because getTop is relative to the direct parent only. A null target, a
     * missing view or an unknown id gives 0.
     */
    public final int getScrollOffset(View focused) {
        View root = getView();
        int firstEmptyRoomTop = 0;
        if (focused == null || root == null) {
            return 0;
        }

        int baseTop = root.findViewById(R.id.base_top).getTop();
        int stayInfoTop = root.findViewById(R.id.stay_info_top).getTop();
        int guestInfoTop = root.findViewById(R.id.guest_info_top).getTop();
        int addressTop = root.findViewById(R.id.address_top).getTop();
        int requestTop = root.findViewById(R.id.reservation_input_fragment_view_31).getTop();

        switch (focused.getId()) {
            case R.id.address_row:
            case R.id.ken_row:
            case R.id.tel_row:
                return baseTop + guestInfoTop + addressTop + focused.getTop();
            case R.id.check_in_time_view:
                return baseTop + stayInfoTop + root.findViewById(R.id.reservation_input_fragment_view_39).getTop();
            case R.id.cap_name1_kj_row:
            case R.id.cap_name2_kj_row:
                return baseTop + guestInfoTop + root.findViewById(R.id.reservation_input_fragment_view_40).getTop() + focused.getTop();
            case R.id.repay_input_layout:
                return baseTop + requestTop + root.findViewById(R.id.repay_layout).getTop();
            case R.id.yad_request_input_layout:
                return baseTop + requestTop + root.findViewById(R.id.yad_request_layout).getTop();
            case R.id.optional_section_view:
            case R.id.cap_name2_kn_row:
                return baseTop + guestInfoTop + root.findViewById(R.id.reservation_input_fragment_view_41).getTop() + focused.getTop();
            case R.id.reservation_input_fragment_view_6:
                return baseTop + guestInfoTop + root.findViewById(R.id.reservation_input_fragment_view_42).getTop() + focused.getTop();
            // For the rooms list, adds the top of the first row with zero men and zero women, or
            // nothing when every row has adults.
            case R.id.rooms_layout: {
                int roomsLabelTop = root.findViewById(R.id.rooms_label_top).getTop();
                int roomsTop = focused.getTop();
                LinearLayout rooms = (LinearLayout) focused;
                for (int j = 0; j < rooms.getChildCount(); j++) {
                    View room = rooms.getChildAt(j);
                    if ("0".equals(reservation.manCnt.get(j)) && "0".equals(reservation.womanCnt.get(j))) {
                        firstEmptyRoomTop = room.getTop();
                        break;
                    }
                }
                return baseTop + stayInfoTop + roomsLabelTop + roomsTop + firstEmptyRoomTop;
            }
            case R.id.zip_header:
                return baseTop + guestInfoTop + addressTop + root.findViewById(R.id.reservation_input_fragment_view_43).getTop();
            default:
                return 0;
        }
    }

    /**
     * Focuses and scrolls to the first problem found by validateAll(true). Focus goes to the first
     * invalid field when it is a TextInputLayout; otherwise the root takes focus so that no edit
     * keeps it. The scroll uses the first scroll target, which can be the rooms list even when the
     * first focused field is a name layout.
     */
    public final void focusFirstInvalid() {
        if (scrollTargets.isEmpty()) {
            return;
        }
        View firstInvalid = scrollTargets.get(0);
        View firstFocus = null;
        if (!invalidFields.isEmpty()) {
            firstFocus = invalidFields.get(0);
        }
        View root = getView();
        if (firstFocus instanceof TextInputLayout) {
            firstFocus.requestFocus();
        } else {
            if (root != null) {
                root.setFocusable(true);
                root.setFocusableInTouchMode(true);
                root.requestFocus();
            }
        }
        scrollToFocus(getScrollOffset(firstInvalid));
    }

    /**
     * Shows one room's counters and wires their buttons, capturing the room index. Adults range
     * from 0 to 9 and each child category from 0 to 5. A button at a bound starts disabled, and a
     * missing entry shows "0". A null child list hides that category's row entirely.
     */
    public final void bindRoomCounters(View parentView, final int i) {
        ImageView manIncrease = (ImageView) parentView.findViewById(R.id.man_increase);
        ImageView manDecrease = (ImageView) parentView.findViewById(R.id.man_decrease);
        TextView manCount = (TextView) parentView.findViewById(R.id.man_count);
        if (reservation.manCnt.size() > i) {
            manCount.setText(reservation.manCnt.get(i));
            int c = Integer.parseInt(reservation.manCnt.get(i));
            if (9 == c) {
                manIncrease.setEnabled(false);
            } else if (c == 0) {
                manDecrease.setEnabled(false);
            }
        } else {
            manCount.setText("0");
            manDecrease.setEnabled(false);
        }

        manIncrease.setOnClickListener(
                v -> incrementManCount(i, manCount, parentView, manIncrease, manDecrease, v));
        manDecrease.setOnClickListener(
                v -> decrementManCount(i, manCount, manDecrease, parentView, manIncrease, v));

        ImageView womanIncrease = (ImageView) parentView.findViewById(R.id.woman_increase);
        ImageView womanDecrease = (ImageView) parentView.findViewById(R.id.woman_decrease);
        TextView womanCount = (TextView) parentView.findViewById(R.id.woman_count);
        if (reservation.womanCnt.size() > i) {
            womanCount.setText(reservation.womanCnt.get(i));
            int c = Integer.parseInt(reservation.womanCnt.get(i));
            if (9 == c) {
                womanIncrease.setEnabled(false);
            } else if (c == 0) {
                womanDecrease.setEnabled(false);
            }
        } else {
            womanCount.setText("0");
            womanDecrease.setEnabled(false);
        }

        womanIncrease.setOnClickListener(
                v -> incrementWomanCount(i, womanCount, parentView, womanIncrease, womanDecrease, v));
        womanDecrease.setOnClickListener(
                v -> decrementWomanCount(i, womanCount, womanDecrease, parentView, womanIncrease, v));

        if (reservation.child1Num != null) {
            parentView.findViewById(R.id.reservation_input_fragment_view_44).setVisibility(View.VISIBLE);
            ImageView child1Increase = (ImageView) parentView.findViewById(R.id.child1_increase);
            ImageView child1Decrease = (ImageView) parentView.findViewById(R.id.child1_decrease);
            TextView child1Count = (TextView) parentView.findViewById(R.id.child1_count);
            if (reservation.child1Num.size() > i) {
                child1Count.setText(reservation.child1Num.get(i));
                int c = Integer.parseInt(reservation.child1Num.get(i));
                if (5 == c) {
                    child1Increase.setEnabled(false);
                } else if (c == 0) {
                    child1Decrease.setEnabled(false);
                }
            } else {
                child1Count.setText("0");
                child1Decrease.setEnabled(false);
            }
            child1Increase.setOnClickListener(
                    v -> incrementChild1Count(i, child1Count, parentView, child1Increase, child1Decrease, v));
            child1Decrease.setOnClickListener(
                    v -> decrementChild1Count(i, child1Count, parentView, child1Decrease, child1Increase, v));
        } else {
            parentView.findViewById(R.id.reservation_input_fragment_view_44).setVisibility(View.GONE);
        }

        if (reservation.child2Num != null) {
            parentView.findViewById(R.id.reservation_input_fragment_view_45).setVisibility(View.VISIBLE);
            ImageView child2Increase = (ImageView) parentView.findViewById(R.id.child2_increase);
            ImageView child2Decrease = (ImageView) parentView.findViewById(R.id.child2_decrease);
            TextView child2Count = (TextView) parentView.findViewById(R.id.child2_count);
            if (reservation.child2Num.size() > i) {
                child2Count.setText(reservation.child2Num.get(i));
                int c = Integer.parseInt(reservation.child2Num.get(i));
                if (5 == c) {
                    child2Increase.setEnabled(false);
                } else if (c == 0) {
                    child2Decrease.setEnabled(false);
                }
            } else {
                child2Count.setText("0");
                child2Decrease.setEnabled(false);
            }
            child2Increase.setOnClickListener(
                    v -> incrementChild2Count(i, child2Count, parentView, child2Increase, child2Decrease, v));
            child2Decrease.setOnClickListener(
                    v -> decrementChild2Count(i, parentView, child2Count, child2Decrease, child2Increase, v));
        } else {
            parentView.findViewById(R.id.reservation_input_fragment_view_45).setVisibility(View.GONE);
        }

        if (reservation.child3Num != null) {
            parentView.findViewById(R.id.reservation_input_fragment_view_46).setVisibility(View.VISIBLE);
            ImageView child3Increase = (ImageView) parentView.findViewById(R.id.child3_increase);
            ImageView child3Decrease = (ImageView) parentView.findViewById(R.id.child3_decrease);
            TextView child3Count = (TextView) parentView.findViewById(R.id.child3_count);
            if (reservation.child3Num.size() > i) {
                child3Count.setText(reservation.child3Num.get(i));
                int c = Integer.parseInt(reservation.child3Num.get(i));
                if (5 == c) {
                    child3Increase.setEnabled(false);
                } else if (c == 0) {
                    child3Decrease.setEnabled(false);
                }
            } else {
                child3Count.setText("0");
                child3Decrease.setEnabled(true);
            }
            child3Increase.setOnClickListener(
                    v -> incrementChild3Count(i, child3Count, parentView, child3Increase, child3Decrease, v));
            child3Decrease.setOnClickListener(
                    v -> decrementChild3Count(i, child3Count, parentView, child3Decrease, child3Increase, v));
        } else {
            parentView.findViewById(R.id.reservation_input_fragment_view_46).setVisibility(View.GONE);
        }

        if (reservation.child4Num != null) {
            parentView.findViewById(R.id.reservation_input_fragment_view_47).setVisibility(View.VISIBLE);
            ImageView child4Increase = (ImageView) parentView.findViewById(R.id.child4_increase);
            ImageView child4Decrease = (ImageView) parentView.findViewById(R.id.child4_decrease);
            TextView child4Count = (TextView) parentView.findViewById(R.id.child4_count);
            if (reservation.child4Num.size() > i) {
                child4Count.setText(reservation.child4Num.get(i));
                int c = Integer.parseInt(reservation.child4Num.get(i));
                if (5 == c) {
                    child4Increase.setEnabled(false);
                } else if (c == 0) {
                    child4Decrease.setEnabled(false);
                }
            } else {
                child4Count.setText("0");
                child4Decrease.setEnabled(false);
            }
            child4Increase.setOnClickListener(
                    v -> incrementChild4Count(i, child4Count, parentView, child4Increase, child4Decrease, v));
            child4Decrease.setOnClickListener(
                    v -> decrementChild4(i, child4Count, parentView, child4Decrease, child4Increase, v));
        } else {
            parentView.findViewById(R.id.reservation_input_fragment_view_47).setVisibility(View.GONE);
        }

        if (reservation.child5Num != null) {
            parentView.findViewById(R.id.reservation_input_fragment_view_48).setVisibility(View.VISIBLE);
            ImageView child5Increase = (ImageView) parentView.findViewById(R.id.child5_increase);
            ImageView child5Decrease = (ImageView) parentView.findViewById(R.id.child5_decrease);
            TextView child5Count = (TextView) parentView.findViewById(R.id.child5_count);
            if (reservation.child5Num.size() > i) {
                child5Count.setText(reservation.child5Num.get(i));
                int c = Integer.parseInt(reservation.child5Num.get(i));
                if (5 == c) {
                    child5Increase.setEnabled(false);
                } else if (c == 0) {
                    child5Decrease.setEnabled(false);
                }
            } else {
                child5Count.setText("0");
                child5Decrease.setEnabled(false);
            }
            child5Increase.setOnClickListener(
                    v -> incrementChild5(i, child5Count, parentView, child5Increase, child5Decrease, v));
            child5Decrease.setOnClickListener(
                    v -> decrementChild5(i, child5Count, parentView, child5Decrease, child5Increase, v));
        } else {
            parentView.findViewById(R.id.reservation_input_fragment_view_48).setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes a row's counter texts and button states after a plan choice or when a row is shown
     * or hidden. Under YADO_0029 it shows the stored values, with "0" for missing entries;
     * otherwise it displays zeros without changing the lists. Buttons follow the same bounds as in
     * bindRoomCounters.
     */
    public final void bindRoomRow(View view, int i) {
        String manCount;
        String womanCount;
        String childTotal;
        String child1Count;
        String child2Count;
        String child3Count;
        String child4Count;
        String child5Count;

        if (AbTestRepository.isYado0029(yado0029Case)) {
            manCount = reservation.manCnt != null && reservation.manCnt.size() > i ? reservation.manCnt.get(i) : "0";
            womanCount = reservation.womanCnt != null && reservation.womanCnt.size() > i ? reservation.womanCnt.get(i) : "0";
            child1Count = reservation.child1Num != null && reservation.child1Num.size() > i ? reservation.child1Num.get(i) : "0";
            child2Count = reservation.child2Num != null && reservation.child2Num.size() > i ? reservation.child2Num.get(i) : "0";
            child3Count = reservation.child3Num != null && reservation.child3Num.size() > i ? reservation.child3Num.get(i) : "0";
            child4Count = reservation.child4Num != null && reservation.child4Num.size() > i ? reservation.child4Num.get(i) : "0";
            child5Count = reservation.child5Num != null && reservation.child5Num.size() > i ? reservation.child5Num.get(i) : "0";
            childTotal = String.valueOf(getTotalGuests(i));
        } else {
            manCount = womanCount = child1Count = child2Count = child3Count = child4Count = child5Count = "0";
            childTotal = "0";
        }

        ((TextView) view.findViewById(R.id.man_count)).setText(manCount);
        ((TextView) view.findViewById(R.id.woman_count)).setText(womanCount);
        ((TextView) view.findViewById(R.id.reservation_input_fragment_view_49)).setText(childTotal);
        ((TextView) view.findViewById(R.id.child1_count)).setText(child1Count);
        ((TextView) view.findViewById(R.id.child2_count)).setText(child2Count);
        ((TextView) view.findViewById(R.id.child3_count)).setText(child3Count);
        ((TextView) view.findViewById(R.id.child4_count)).setText(child4Count);
        ((TextView) view.findViewById(R.id.child5_count)).setText(child5Count);

        view.findViewById(R.id.man_increase)
                .setEnabled(Integer.parseInt(manCount) < 9);
        view.findViewById(R.id.woman_increase)
                .setEnabled(Integer.parseInt(womanCount) < 9);
        view.findViewById(R.id.child1_increase)
                .setEnabled(Integer.parseInt(child1Count) < 5);
        view.findViewById(R.id.child2_increase)
                .setEnabled(Integer.parseInt(child2Count) < 5);
        view.findViewById(R.id.child3_increase)
                .setEnabled(Integer.parseInt(child3Count) < 5);
        view.findViewById(R.id.child4_increase)
                .setEnabled(Integer.parseInt(child4Count) < 5);
        view.findViewById(R.id.child5_increase)
                .setEnabled(Integer.parseInt(child5Count) < 5);

        view.findViewById(R.id.man_decrease)
                .setEnabled(Integer.parseInt(manCount) > 0);
        view.findViewById(R.id.woman_decrease)
                .setEnabled(Integer.parseInt(womanCount) > 0);
        view.findViewById(R.id.child1_decrease)
                .setEnabled(Integer.parseInt(child1Count) > 0);
        view.findViewById(R.id.child2_decrease)
                .setEnabled(Integer.parseInt(child2Count) > 0);
        view.findViewById(R.id.child3_decrease)
                .setEnabled(Integer.parseInt(child3Count) > 0);
        view.findViewById(R.id.child4_decrease)
                .setEnabled(Integer.parseInt(child4Count) > 0);
        view.findViewById(R.id.child5_decrease)
                .setEnabled(Integer.parseInt(child5Count) > 0);

        updateTotalCount(view, i);
    }

    /**
     * Shows the children sum from getTotalGuests in the row's total view; adults are not included.
     */
    public final void updateTotalCount(View parentView, int roomIndex) {
        int sumOfChildren = getTotalGuests(roomIndex);
        ((TextView) parentView.findViewById(R.id.reservation_input_fragment_view_49)).setText(String.valueOf(sumOfChildren));
    }

    /**
     * Adds the entry at roomIndex from each child list that exists and is long enough. Example:
     * child1 "1", child3 "2" and the other lists null give 3. A non-numeric entry throws
     * NumberFormatException.
     */
    public final int getTotalGuests(int roomIndex) {
        int sumOfChildren = 0;
        if (reservation.child1Num != null && reservation.child1Num.size() > roomIndex) {
            sumOfChildren += Integer.parseInt(reservation.child1Num.get(roomIndex));
        }
        if (reservation.child2Num != null && reservation.child2Num.size() > roomIndex) {
            sumOfChildren += Integer.parseInt(reservation.child2Num.get(roomIndex));
        }
        if (reservation.child3Num != null && reservation.child3Num.size() > roomIndex) {
            sumOfChildren += Integer.parseInt(reservation.child3Num.get(roomIndex));
        }
        if (reservation.child4Num != null && reservation.child4Num.size() > roomIndex) {
            sumOfChildren += Integer.parseInt(reservation.child4Num.get(roomIndex));
        }
        if (reservation.child5Num != null && reservation.child5Num.size() > roomIndex) {
            sumOfChildren += Integer.parseInt(reservation.child5Num.get(roomIndex));
        }
        return sumOfChildren;
    }

    /**
     * Adds preset toggles only for a simple plan. The inflated layout depends on adultCount being
     * 1, 2 or 3; any other count returns before toggles are wired. Unless re-planning, YADO_0029
     * preselects the first toggle for one adult and the third for two or three. The stored choice
     * is checked and made unclickable so a tap cannot uncheck it. The custom toggle registers the
     * room's expand animator.
     */
    public final void bindPlanOptions(View roomLayout, int i) {
        LinearLayout wrapLayout = (LinearLayout) roomLayout.findViewById(R.id.wrap_layout);
        if (!isSimplePlan(searchCondition)) {
            return;
        }

        wrapLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (searchCondition.adultCount) {
            case 1:
                wrapLayout.addView(inflater.inflate(R.layout.fragment_reservation_input_4, null));
                if (!isReplanning && AbTestRepository.isYado0029(yado0029Case)) {
                    selectedPlanIds.set(i, R.id.plan_toggle_ids);
                }
                break;
            case 2:
                wrapLayout.addView(inflater.inflate(R.layout.fragment_reservation_input_5, null));
                if (!isReplanning && AbTestRepository.isYado0029(yado0029Case)) {
                    selectedPlanIds.set(i, R.id.plan_toggle_ids_3);
                }
                break;
            case 3:
                wrapLayout.addView(inflater.inflate(R.layout.fragment_reservation_input_6, null));
                if (!isReplanning && AbTestRepository.isYado0029(yado0029Case)) {
                    selectedPlanIds.set(i, R.id.plan_toggle_ids_3);
                }
                break;
            default:
                return;
        }

        for (int id : PLAN_TOGGLE_IDS) {
            ToggleButton button = roomLayout.findViewById(id);
            if (button != null) {
                if (selectedPlanIds.size() > i && selectedPlanIds.get(i) == id) {
                    button.setChecked(true);
                    button.setClickable(false);
                }
                button.setOnCheckedChangeListener(
                        (buttonView, isChecked) -> onPlanToggleChecked(button, roomLayout, id, i, buttonView, isChecked));
                if (id == R.id.plan_toggle_ids_5) {
                    checkGroup.put(String.valueOf(i), createExpandAnimator(roomLayout, roomLayout.findViewById(R.id.reservation_input_fragment_view_50)));
                }
            }
        }
    }

    /**
     * Reacts only when a toggle becomes checked. While locked, the check is reverted. Otherwise
     * the lock is taken, the other toggles are cleared, the counts are applied and the choice is
     * recorded. The custom toggle expands the count editor and the others collapse it; the
     * animator's end callbacks release the lock.
     */
    public void onPlanToggleChecked(ToggleButton button, View roomLayout, int toggleId, int roomIndex, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (inputLocked) {
                button.setChecked(false);
            } else {
                inputLocked = true;
                ToggleButtons.resetOthers(roomLayout, toggleId, true, PLAN_TOGGLE_IDS, false);
                applyPlanSelection(roomLayout, roomIndex, toggleId);
                selectedPlanIds.set(roomIndex, toggleId);
                if (toggleId != R.id.plan_toggle_ids_5) {
                    checkGroup.collapse(String.valueOf(roomIndex));
                    roomLayout.setBackgroundColor(ContextCompat.getColor(roomLayout.getContext(), R.color.light_text_and_ground));
                } else {
                    checkGroup.expand(String.valueOf(roomIndex));
                    if (!AbTestRepository.isYado0029(yado0029Case)) {
                        roomLayout.setBackgroundColor(ContextCompat.getColor(roomLayout.getContext(), R.color.reservation_input_fragment_color_2));
                    }
                }
            }
        }
    }

    /**
     * Maps a preset to fixed men and women counts for the searched adult total; each matched case
     * zeroes the children through setRoomCounts. For 3 adults the first preset is 3/0, the second
     * 0/3, the third 2/1 and the fourth 1/2. The custom toggle keeps the current adult counts
     * under YADO_0029 and sets 0/0 otherwise. The point and coupon fields are then cleared because
     * the party changed.
     */
    public final void applyPlanSelection(View roomLayout, int roomIndex, int toggleId) {
        int adultCount = searchCondition.adultCount;
        if (adultCount == 1) {
            switch (toggleId) {
                case R.id.plan_toggle_ids:
                    setRoomCounts(roomIndex, 1, 0);
                    break;
                case R.id.plan_toggle_ids_2:
                    setRoomCounts(roomIndex, 0, 1);
                    break;
                case R.id.plan_toggle_ids_5:
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        setRoomCounts(roomIndex, Integer.parseInt(reservation.manCnt.get(roomIndex)), Integer.parseInt(reservation.womanCnt.get(roomIndex)));
                        break;
                    }
                    setRoomCounts(roomIndex, 0, 0);
                    break;
                default:
                    break;
            }
        } else if (adultCount == 2) {
            switch (toggleId) {
                case R.id.plan_toggle_ids:
                    setRoomCounts(roomIndex, 2, 0);
                    break;
                case R.id.plan_toggle_ids_2:
                    setRoomCounts(roomIndex, 0, 2);
                    break;
                case R.id.plan_toggle_ids_3:
                    setRoomCounts(roomIndex, 1, 1);
                    break;
                case R.id.plan_toggle_ids_5:
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        setRoomCounts(roomIndex, Integer.parseInt(reservation.manCnt.get(roomIndex)), Integer.parseInt(reservation.womanCnt.get(roomIndex)));
                        break;
                    }
                    setRoomCounts(roomIndex, 0, 0);
                    break;
                default:
                    break;
            }
        } else {
            switch (toggleId) {
                case R.id.plan_toggle_ids:
                    setRoomCounts(roomIndex, 3, 0);
                    break;
                case R.id.plan_toggle_ids_2:
                    setRoomCounts(roomIndex, 0, 3);
                    break;
                case R.id.plan_toggle_ids_3:
                    setRoomCounts(roomIndex, 2, 1);
                    break;
                case R.id.plan_toggle_ids_4:
                    setRoomCounts(roomIndex, 1, 2);
                    break;
                case R.id.plan_toggle_ids_5:
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        setRoomCounts(roomIndex, Integer.parseInt(reservation.manCnt.get(roomIndex)), Integer.parseInt(reservation.womanCnt.get(roomIndex)));
                        break;
                    }
                    setRoomCounts(roomIndex, 0, 0);
                    break;
                default:
                    break;
            }
        }
        bindRoomRow(roomLayout, roomIndex);
        reservation.useCapPoint = null;
        reservation.useJalanPoint = null;
        reservation.coupon = null;
        dataChangedListener.onReservationUpdated(reservation);
    }

    /**
     * Sizes a row's editable areas. For a simple plan it shows the count area at its measured
     * height, hides the arrow and disables the select-plan view, and collapses the selection area
     * to zero height unless the custom toggle is chosen. Otherwise the header toggles an
     * expandable count area whose arrow and height follow expandedRooms.
     */
    public final void bindRoomRowState(View view, int i) {
        ImageView openRoom = (ImageView) view.findViewById(R.id.open_room);
        View selectPlan = view.findViewById(R.id.select_plan);
        View factorLayout = view.findViewById(R.id.factor_layout);
        View selectLayout = view.findViewById(R.id.reservation_input_fragment_view_50);

        if (isSimplePlan(searchCondition)) {
            factorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measureHeight(factorLayout)));
            openRoom.setVisibility(View.GONE);
            selectPlan.setEnabled(false);
            if (selectedPlanIds.get(i) != R.id.plan_toggle_ids_5) {
                selectLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
        } else {
            bindPlanSelector(view, selectPlan, factorLayout, i);
            openRoom.setVisibility(View.VISIBLE);
            if (expandedRooms.get(i)) {
                if (AbTestRepository.isYado0029(yado0029Case)) {
                    openRoom.setBackgroundResource(R.drawable.area_tree_adapter_image);
                } else {
                    openRoom.setBackgroundResource(R.drawable.reservation_input_fragment_image_3);
                }
                factorLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measureHeight(factorLayout)));
            } else {
                if (AbTestRepository.isYado0029(yado0029Case)) {
                    openRoom.setBackgroundResource(R.drawable.area_tree_adapter_image_2);
                } else {
                    openRoom.setBackgroundResource(R.drawable.reservation_input_fragment_image_4);
                }
                factorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
        }

        updateTotalCount(view, i);
    }

    /**
     * Resizes every per-room list to count, then shows or hides rows to match. Shrinking removes
     * tail entries: going from 4 rooms to 2 removes index 3, then index 2. For a simple plan each
     * removed slot's plan choice is reset, and its expand flag is always cleared. Growing appends
     * defaults from index roomCount. The loops stop on manCnt's size, so all lists must hold
     * roomCount entries on entry.
     */
    public void setRoomCount(String countText, int count) {
        roomCountText.setText(countText);

        if (reservation.roomCount > count) {
            int tailIndex = reservation.roomCount - 1;
            while (reservation.manCnt.size() != count) {
                reservation.manCnt.remove(tailIndex);
                reservation.womanCnt.remove(tailIndex);
                if (reservation.child1Num != null) {
                    reservation.child1Num.remove(tailIndex);
                }
                if (reservation.child2Num != null) {
                    reservation.child2Num.remove(tailIndex);
                }
                if (reservation.child3Num != null) {
                    reservation.child3Num.remove(tailIndex);
                }
                if (reservation.child4Num != null) {
                    reservation.child4Num.remove(tailIndex);
                }
                if (reservation.child5Num != null) {
                    reservation.child5Num.remove(tailIndex);
                }

                if (isSimplePlan(searchCondition)) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        switch (searchCondition.adultCount) {
                            case 1:
                                selectedPlanIds.set(tailIndex, R.id.plan_toggle_ids);
                                break;
                            case 2:
                            case 3:
                                selectedPlanIds.set(tailIndex, R.id.plan_toggle_ids_3);
                                break;
                            default:
                                return;
                        }
                    } else {
                        selectedPlanIds.set(tailIndex, 0);
                    }
                }

                expandedRooms.set(tailIndex, false);
                tailIndex--;
            }
        } else if (reservation.roomCount < count) {
            int fillIndex = reservation.roomCount;
            while (reservation.manCnt.size() != count) {
                if (AbTestRepository.isYado0029(yado0029Case)) {
                    reservation.manCnt.add(fillIndex, String.valueOf(getDefaultManCount()));
                    reservation.womanCnt.add(fillIndex, String.valueOf(getDefaultWomanCount()));
                    if (reservation.child1Num != null) {
                        reservation.child1Num.add(fillIndex, String.valueOf(searchCondition.elementarySchoolCount));
                    }
                    if (reservation.child2Num != null) {
                        reservation.child2Num.add(fillIndex, String.valueOf(searchCondition.infantMealAndBedCount));
                    }
                    if (reservation.child3Num != null) {
                        reservation.child3Num.add(fillIndex, String.valueOf(searchCondition.infantMealOnlyCount));
                    }
                    if (reservation.child4Num != null) {
                        reservation.child4Num.add(fillIndex, String.valueOf(searchCondition.infantBedOnlyCount));
                    }
                    if (reservation.child5Num != null) {
                        reservation.child5Num.add(fillIndex, String.valueOf(searchCondition.infantNoOptionsCount));
                    }
                } else {
                    reservation.manCnt.add(fillIndex, "0");
                    reservation.womanCnt.add(fillIndex, "0");
                    if (reservation.child1Num != null) {
                        reservation.child1Num.add(fillIndex, "0");
                    }
                    if (reservation.child2Num != null) {
                        reservation.child2Num.add(fillIndex, "0");
                    }
                    if (reservation.child3Num != null) {
                        reservation.child3Num.add(fillIndex, "0");
                    }
                    if (reservation.child4Num != null) {
                        reservation.child4Num.add(fillIndex, "0");
                    }
                    if (reservation.child5Num != null) {
                        reservation.child5Num.add(fillIndex, "0");
                    }
                }
                fillIndex++;
            }
        }
        reservation.roomCount = count;
        // Rows that must appear are rebound from the lists before being shown. Rows that disappear
        // have their toggles cleared and are rebound before hiding, so a row shown again starts
        // clean.
        for (int i = 0; i < roomsLayout.getChildCount(); i++) {
            View child = roomsLayout.getChildAt(i);
            if (reservation.roomCount - 1 >= i && child.getVisibility() == View.GONE) {
                bindRoomRow(child, i);
                bindRoomRowState(child, i);
                if (reservation.manCnt.size() > i && reservation.womanCnt.size() > i) {
                    if (Integer.parseInt(reservation.manCnt.get(i)) == 0 && Integer.parseInt(reservation.womanCnt.get(i)) == 0) {
                        child.setBackgroundColor(ContextCompat.getColor(child.getContext(), R.color.reservation_input_fragment_color_2));
                    }
                }
                if (isSimplePlan(searchCondition)) {
                    child.findViewById(R.id.wrap_layout).setVisibility(View.VISIBLE);
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        ToggleButton button = (ToggleButton) child.findViewById(selectedPlanIds.get(i));
                        if (button != null) {
                            button.setChecked(true);
                            button.setClickable(false);
                        }
                    }
                } else {
                    child.findViewById(R.id.wrap_layout).setVisibility(View.GONE);
                }
                child.setVisibility(View.VISIBLE);
            } else if (reservation.roomCount - 1 < i && child.getVisibility() == View.VISIBLE) {
                child.findViewById(R.id.wrap_layout).setVisibility(View.GONE);
                ToggleButtons.resetToggles(child, PLAN_TOGGLE_IDS);
                bindRoomRow(child, i);
                bindRoomRowState(child, i);
                if (isSimplePlan(searchCondition)) {
                    child.findViewById(R.id.wrap_layout).setVisibility(View.VISIBLE);
                } else {
                    child.findViewById(R.id.wrap_layout).setVisibility(View.GONE);
                }
                child.setVisibility(View.GONE);
            }
        }

        // Changing the room count clears the points and coupon, just as a plan change does.
        reservation.useCapPoint = null;
        reservation.useJalanPoint = null;
        reservation.coupon = null;

        getView().postInvalidate();
        dataChangedListener.onReservationUpdated(reservation);
    }

    /**
     * The agreement box shows only when ages is "0" and minorFlg is "1", which onYearSelected sets
     * for the "10-17才" label; otherwise the flag is nulled. ages must hold an integer string, or
     * parseInt throws.
     */
    public final void updateAgesAgreement() {
        if (Integer.parseInt(reservation.ages) == 0
                && TextUtils.equals(reservation.minorFlg, "1")) {
            setAgreementColor(false);
            agreementCheckBox.setVisibility(View.VISIBLE);
            agreementFrame.setVisibility(View.VISIBLE);
            agreementCheckBox.setOnCheckedChangeListener(this);
            agreementCheckBox.setChecked(TextUtils.equals(reservation.agesAgreementFlg, "1"));
        } else {
            reservation.agesAgreementFlg = null;
            agreementCheckBox.setVisibility(View.GONE);
            agreementFrame.setVisibility(View.GONE);
        }
    }

    /**
     * true paints the error color. false paints one color when the box is checked and the warning
     * color when it is not.
     */
    public final void setAgreementColor(boolean isInvalid) {
        if (isInvalid) {
            agreementFrame.setBackgroundColor(ContextCompat.getColor(agreementFrame.getContext(), R.color.reservation_input_fragment_color_3));
        } else {
            if (TextUtils.equals(reservation.agesAgreementFlg, "1")) {
                agreementFrame.setBackgroundColor(ContextCompat.getColor(agreementFrame.getContext(), R.color.hotel_general_fragment_color));
            } else {
                agreementFrame.setBackgroundColor(ContextCompat.getColor(agreementFrame.getContext(), R.color.reservation_input_fragment_color_2));
            }
        }
    }

    @Override
    public void onItemChosen(int requestCode, int which, String text) {
        switch (requestCode) {
            case REQUEST_CODE_PREFECTURE:
                reservation.kenCd = OptionLabels.areaCodeOf(requireContext(), text);
                reservation.kenName = text;
                prefectureButton.setText(text);
                dataChangedListener.onReservationUpdated(reservation);

                if (!TextUtils.isEmpty(reservation.kenCd) && !"999999".equals(reservation.kenCd)) {
                    prefectureButton.setBackground(ContextCompat.getDrawable(prefectureButton.getContext(), R.drawable.marked_button_image));
                } else {
                    prefectureButton.setBackground(ContextCompat.getDrawable(prefectureButton.getContext(), R.drawable.reservation_input_fragment_image));
                    prefectureButton.setText(getString(R.string.reservation_input_fragment_text_7));
                }
                break;
            case REQUEST_CODE_MAIL_PREFECTURE:
                reservation.prefectureCd = OptionLabels.areaCodeOf(requireContext(), text);
                reservation.prefectureName = text;
                mailPrefectureButton.setText(text);
                dataChangedListener.onReservationUpdated(reservation);
                break;
            default:
                MemberAddress reservationAddress = new MemberAddress();
                if (which < memberInfo.addr.size()) {
                    reservationAddress = memberInfo.addr.get(which);
                }
                reservation.addressSelected = 1;
                applyMemberAddress(reservationAddress);
                updateFormVisibility(true);
                break;
        }
    }

    /**
     * Finds the mail prefecture button lazily when bindForm did not assign it, and returns if
     * there is no view. Turning the option off clears the button and unchecks the closed-mail box,
     * which updates that box's flag through onCheckedChanged.
     */
    public final void setMailMagEnabled(boolean isChecked) {
        if (mailPrefectureButton == null) {
            View root = getView();
            if (root == null) {
                return;
            }
            mailPrefectureButton = (Button) root.findViewById(R.id.mail_prefecture_button);
        }
        if (isChecked) {
            reservation.mailMagRcvFlg = "H";
            mailPrefectureButton.setText(
                    TextUtils.isEmpty(reservation.prefectureName) ? getString(R.string.reservation_input_fragment_text_9) : reservation.prefectureName);
            closedMailMagGroup.setVisibility(View.VISIBLE);
            mailMagGroup.setVisibility(View.VISIBLE);
        } else {
            reservation.mailMagRcvFlg = "0";
            mailPrefectureButton.setText(null);
            closedMailMagGroup.setVisibility(View.GONE);
            mailMagGroup.setVisibility(View.GONE);
            closedMailMagCheckBox.setChecked(false);
        }
    }

    /**
     * Copies a saved member address into the reservation and the form. A kenCd of "999999" yields
     * a null code and name, so the prefecture placeholder appears and getKenError reports it. The
     * listener is then notified and validateAll runs silently.
     */
    public final void applyMemberAddress(MemberAddress addr) {
        reservation.zip1 = addr.ybnNo1;
        reservation.zip2 = addr.ybnNo2;
        reservation.kenCd = !"999999".equals(addr.kenCd) ? addr.kenCd : null;
        reservation.kenName = !"999999".equals(addr.kenCd) ? addr.kenName : null;
        reservation.address1 = addr.address;
        reservation.tel = addr.tel;

        StringBuilder sb = new StringBuilder(7);
        if (!TextUtils.isEmpty(reservation.zip1)) {
            sb.append(reservation.zip1);
        }
        if (!TextUtils.isEmpty(reservation.zip2)) {
            sb.append(reservation.zip2);
        }
        zipEdit.setText(sb.toString());
        zipText.setText(sb.toString());
        prefectureButton.setText(addr.kenName);
        if (TextUtils.isEmpty(reservation.kenName)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(getString(R.string.reservation_input_fragment_text_7));
            prefectureButton.setText(ssb);
        }
        kenText.setText(addr.kenName);
        addressEdit.setText(reservation.address1);
        if (TextUtils.isEmpty(reservation.address1)) {
            addressEdit.setText("");
        }
        addressText.setText(reservation.address1);
        telEdit.setText(reservation.tel);
        if (TextUtils.isEmpty(reservation.tel)) {
            telEdit.setText("");
        }
        telText.setText(reservation.tel);

        dataChangedListener.onReservationUpdated(reservation);
        validateAll(false);
    }

    /**
     * true shows the read-only summary: texts and icons visible, input rows hidden and the
     * back-or-next button shown. false shows the inputs and leaves that button invisible but still
     * taking up space.
     */
    public final void setFormVisible(boolean isVisible) {
        int gonerized = View.GONE;
        if (isVisible) {
            gonerized = View.VISIBLE;
        }
        int ungonerized = View.VISIBLE;
        if (isVisible) {
            ungonerized = View.GONE;
        }

        backIcon.setVisibility(gonerized);
        nextIcon.setVisibility(gonerized);
        zipText.setVisibility(gonerized);
        kenText.setVisibility(gonerized);
        addressText.setVisibility(gonerized);
        telText.setVisibility(gonerized);
        ageText.setVisibility(gonerized);

        capName1KjRow.setVisibility(ungonerized);
        capName2KjRow.setVisibility(ungonerized);
        capName1KnRow.setVisibility(ungonerized);
        capName2KnRow.setVisibility(ungonerized);
        zipHeader.setVisibility(ungonerized);
        zipLayout.setVisibility(ungonerized);
        kenRow.setVisibility(ungonerized);
        addressRow.setVisibility(ungonerized);
        telRow.setVisibility(ungonerized);
        ageButton.setVisibility(ungonerized);
        zipSearchButton.setVisibility(ungonerized);
        backOrNextButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        backOrNextText.setTextColor(ContextCompat.getColor(backOrNextText.getContext(), isVisible ? R.color.review_adapter_color : R.color.reservation_input_fragment_color));
    }

    /**
     * The summary appears only when isAllRequiredValid passes and canShowSummary is still true. A
     * non-initial call that finds the form not ready clears canShowSummary for good.
     */
    public final void updateFormVisibility(boolean init) {
        boolean isReady = isAllRequiredValid() && canShowSummary;
        setFormVisible(isReady);
        if (!init && !isReady) {
            canShowSummary = false;
        }
    }

    /**
     * Sets the adult counts for one room and zeroes every child list that exists. It changes only
     * the lists, not any views.
     */
    public final void setRoomCounts(int roomIndex, int manCount, int womanCount) {
        reservation.manCnt.set(roomIndex, String.valueOf(manCount));
        reservation.womanCnt.set(roomIndex, String.valueOf(womanCount));
        if (reservation.child1Num != null) {
            reservation.child1Num.set(roomIndex, "0");
        }
        if (reservation.child2Num != null) {
            reservation.child2Num.set(roomIndex, "0");
        }
        if (reservation.child3Num != null) {
            reservation.child3Num.set(roomIndex, "0");
        }
        if (reservation.child4Num != null) {
            reservation.child4Num.set(roomIndex, "0");
        }
        if (reservation.child5Num != null) {
            reservation.child5Num.set(roomIndex, "0");
        }
    }

    /**
     * Opens the prefecture chooser with the current code's position preselected. The answer
     * returns to onItemChosen with REQUEST_CODE_PREFECTURE.
     */
    private void showPrefectureDialog(View v) {
        ArrayList<String> areaList = OptionLabels.areaNames(requireContext());

        int currentPos = OptionLabels.areaIndex(requireContext(), reservation.kenCd);
        SingleChoiceDialog.newInstance(REQUEST_CODE_PREFECTURE,
                getString(R.string.reservation_input_fragment_text_16), currentPos, areaList, this)
                .show(requireActivity().getSupportFragmentManager(), null);
    }

    private void showPrefectureMailDialog(View v) {
        ArrayList<String> areaList = OptionLabels.areaNames(requireContext());

        // A mail prefecture code of "999999" is looked up as "999998" when finding the preselected
        // position.
        int currentPos = OptionLabels.areaIndex(
                requireContext(),
                "999999".equals(reservation.prefectureCd) ? "999998" : reservation.prefectureCd);
        SingleChoiceDialog.newInstance(REQUEST_CODE_MAIL_PREFECTURE,
                getString(R.string.reservation_input_fragment_text_16), currentPos, areaList, this)
                .show(requireActivity().getSupportFragmentManager(), null);
    }

    private void showAddressPicker(View v) {
        YearPickerDialogFragment.newInstance(this, getAgeGroupLabel())
                .showWithTransaction(getActivity().getSupportFragmentManager(), null, true);
    }

    private void onZipSearchClick(View v) {
        searchAddressByZip();
    }

    /**
     * Checks, in a fixed order, the check-in time, rooms without adults, the four name fields,
     * zip, prefecture, address, phone, age agreement, answer and request, collecting one message
     * per failure. With showError false it only returns the result and leaves both error lists
     * empty. With true it highlights the fields, focuses the first problem, logs a page view and
     * shows all messages in one dialog.
     */
    public final boolean validateAll(boolean showError) {
        List<CharSequence> message = new ArrayList<>();
        invalidFields.clear();
        scrollTargets.clear();

        if (!((FocusValidator) checkInTimeView.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) checkInTimeView.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, checkInTimeView, checkInTimeView);
        }

        boolean needAllRoomFilled = false;
        // Visible rows are 0 through roomCount-1, so the scan stops at the first hidden row.
        // Several empty rooms add several messages but only one scroll target.
        for (int i = 0; i < roomsLayout.getChildCount(); i++) {
            View room = roomsLayout.getChildAt(i);
            if (room.getVisibility() != View.VISIBLE) {
                break;
            }
            if ("0".equals(reservation.manCnt.get(i)) && "0".equals(reservation.womanCnt.get(i))) {
                message.add(getString(R.string.reservation_input_fragment_text_17, i + 1));
                if (showError) {
                    room.setBackgroundColor(ContextCompat.getColor(room.getContext(), R.color.reservation_input_fragment_color_3));
                    needAllRoomFilled = true;
                }
            }
        }

        if (needAllRoomFilled) {
            scrollTargets.add(roomsLayout);
        }

        if (!((FocusValidator) capName1KjLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) capName1KjLayout.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, capName1KjLayout, capName1KjRow);
        }

        if (!((FocusValidator) capName2KjLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) capName2KjLayout.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, capName2KjLayout, capName2KjRow);
        }

        if (!((FocusValidator) capName1KnLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) capName1KnLayout.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, capName1KnLayout, capName1KnRow);
        }

        if (!((FocusValidator) capName2KnLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) capName2KnLayout.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, capName2KnLayout, capName2KnRow);
        }

        if (!((FocusValidator) zipLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) zipLayout.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, zipLayout, zipHeader);
        }

        if (!((FocusValidator) prefectureButton.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) prefectureButton.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, prefectureButton, kenRow);
        }

        if (!((FocusValidator) addressLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) addressLayout.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, addressLayout, addressRow);
        }

        if (!((FocusValidator) telLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) telLayout.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, telLayout, telRow);
        }

        if (!((FocusValidator) agreementCheckBox.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) agreementCheckBox.getOnFocusChangeListener()).getValue());
            addValidationTarget(showError, agreementCheckBox, agreementCheckBox);
        }

        if (!((FocusValidator) repayInputLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) repayInputLayout.getOnFocusChangeListener()).getValue());
            if (showError) {
                addValidationTarget(true, repayInputLayout, repayInputLayout);
            }
        }

        if (!((FocusValidator) yadRequestInputLayout.getOnFocusChangeListener()).validate()) {
            message.add(((FocusValidator) yadRequestInputLayout.getOnFocusChangeListener()).getValue());
            if (showError) {
                addValidationTarget(true, yadRequestInputLayout, yadRequestInputLayout);
            }
        }

        if (!message.isEmpty()) {
            if (showError) {
                highlightInvalidFields();
                focusFirstInvalid();
                Activity activity = getActivity();
                if (activity != null) {
                    AnalyticsUtils.getInstance(activity.getApplication()).
                            trackPageView(Action.RESERVATION_INFO_INPUT_WARNING_DIALOG);
                }
                // The messages are joined by stripping brackets and spaces and turning commas into
                // newlines: ["A", "B"] becomes "A\nB". Spaces or commas inside a message are
                // affected too.
                MessageDialog.newInstanceFromText(
                        message.toString().replace("[", "").replace("]", "").replace(" ", "").replaceAll(",", "\n"))
                        .show(getParentFragmentManager(), null);
            }
            return false;
        }
        return true;
    }

    /**
     * Records a field only when errors are to be shown, so a silent validateAll leaves both lists
     * empty.
     */
    public final void addValidationTarget(boolean showError, View layout, View scrollTarget) {
        if (showError) {
            invalidFields.add(layout);
            scrollTargets.add(scrollTarget);
        }
    }

    /**
     * Colors each recorded field. The check-in view and the prefecture button get the error
     * drawable, and text layouts get the error fill and stroke. A required answer also colors its
     * counter, and the agreement checkbox repaints its frame.
     */
    public final void highlightInvalidFields() {
        if (invalidFields.isEmpty()) {
            return;
        }
        for (View view : invalidFields) {
            switch (view.getId()) {
                case R.id.check_in_time_view:
                case R.id.prefecture_button:
                    view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.reservation_input_fragment_image_5));
                    break;
                default:
                    if (view instanceof TextInputLayout) {
                        ((TextInputLayout) view).setBoxBackgroundColor(
                                ContextCompat.getColor(view.getContext(), R.color.reservation_input_fragment_color_3));
                        ((TextInputLayout) view).setBoxStrokeColor(
                                ContextCompat.getColor(view.getContext(), R.color.reservation_input_fragment_color));
                        if (TextUtils.equals(reservationPlan.plan.ansNcssryFlg, "1")
                                && view.getId() == R.id.repay_input_layout) {
                            ((TextView) view.findViewById(R.id.reservation_input_fragment_view_26))
                                    .setTextColor(ContextCompat.getColor(view.getContext(), R.color.reservation_input_fragment_color));
                        }
                    } else if (view instanceof CheckBox) {
                        setAgreementColor(true);
                    }
                    break;
            }
        }
    }

    /**
     * Child counters range from 0 to 5. A step past a bound is ignored; otherwise the total is
     * refreshed and each button is enabled or disabled at the bounds. None of the counter handlers
     * notify the listener; the reservation is pushed again on a successful submit.
     */
    public void incrementChild1Count(int i, TextView child1Count, View parent, ImageView child1Increase, ImageView child1Decrease, View view) {
        int c = Integer.parseInt(reservation.child1Num.get(i));
        if (5 > c) {
            c++;
            reservation.child1Num.set(i, String.valueOf(c));
            child1Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (5 == c) {
                child1Increase.setEnabled(false);
            }
            if (c > 0) {
                child1Decrease.setEnabled(true);
            }
        }
    }

    private void decrementChild1Count(int i, TextView child1Count, View parent, ImageView child1Decrease, ImageView child1Increase, View view) {
        int c = Integer.parseInt(reservation.child1Num.get(i));
        if (c > 0) {
            c--;
            reservation.child1Num.set(i, String.valueOf(c));
            child1Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (c == 0) {
                child1Decrease.setEnabled(false);
            }
            if (5 > c) {
                child1Increase.setEnabled(true);
            }
        }
    }

    /**
     * Adult counters range from 0 to 9. Any increment clears the row's warning background, since
     * the room then has an adult.
     */
    public void incrementManCount(int i, TextView manCount, View parent, ImageView manIncrease, ImageView manDecrease, View view) {
        int c = Integer.parseInt(reservation.manCnt.get(i));
        if (9 > c) {
            c++;
            reservation.manCnt.set(i, String.valueOf(c));
            manCount.setText(String.valueOf(c));
            parent.setBackgroundColor(
                    ContextCompat.getColor(parent.getContext(), R.color.light_text_and_ground));
            if (9 == c) {
                manIncrease.setEnabled(false);
            }
            if (c > 0) {
                manDecrease.setEnabled(true);
            }
        }
    }

    private void incrementWomanCount(int i, TextView womanCount, View parent, ImageView womanIncrease, ImageView womanDecrease, View view) {
        int c = Integer.parseInt(reservation.womanCnt.get(i));
        if (9 > c) {
            c++;
            reservation.womanCnt.set(i, String.valueOf(c));
            womanCount.setText(String.valueOf(c));
            parent.setBackgroundColor(
                    ContextCompat.getColor(parent.getContext(), R.color.light_text_and_ground));
            if (9 == c) {
                womanIncrease.setEnabled(false);
            }
            if (c > 0) {
                womanDecrease.setEnabled(true);
            }
        }
    }

    private void incrementChild2Count(int i, TextView child2Count, View parent, ImageView child2Increase, ImageView child2Decrease, View view) {
        int c = Integer.parseInt(reservation.child2Num.get(i));
        if (5 > c) {
            c++;
            reservation.child2Num.set(i, String.valueOf(c));
            child2Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (5 == c) {
                child2Increase.setEnabled(false);
            }
            if (c > 0) {
                child2Decrease.setEnabled(true);
            }
        }
    }

    private void decrementChild2Count(int i, View parent, TextView child2Count, ImageView child2Decrease, ImageView child2Increase, View view) {
        int c = Integer.parseInt(reservation.child2Num.get(i));
        if (c > 0) {
            c--;
            reservation.child2Num.set(i, String.valueOf(c));
            updateTotalCount(parent, i);
            child2Count.setText(String.valueOf(c));
            if (c == 0) {
                child2Decrease.setEnabled(false);
            }
            if (5 > c) {
                child2Increase.setEnabled(true);
            }
        }
    }

    private void incrementChild3Count(int i, TextView child3Count, View parent, ImageView child3Increase, ImageView child3Decrease, View view) {
        int c = Integer.parseInt(reservation.child3Num.get(i));
        if (5 > c) {
            c++;
            reservation.child3Num.set(i, String.valueOf(c));
            child3Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (5 == c) {
                child3Increase.setEnabled(false);
            }
            if (c > 0) {
                child3Decrease.setEnabled(true);
            }
        }
    }

    private void decrementChild3Count(int i, TextView child3Count, View parent, ImageView child3Decrease, ImageView child3Increase, View view) {
        int c = Integer.parseInt(reservation.child3Num.get(i));
        if (c > 0) {
            c--;
            reservation.child3Num.set(i, String.valueOf(c));
            child3Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (c == 0) {
                child3Decrease.setEnabled(false);
            }
            if (5 > c) {
                child3Increase.setEnabled(true);
            }
        }
    }

    private void decrementChild4(int i, TextView child4Count, View parent, ImageView child4Decrease, ImageView child4Increase, View view) {
        int c = Integer.parseInt(reservation.child4Num.get(i));
        if (c > 0) {
            c--;
            reservation.child4Num.set(i, String.valueOf(c));
            child4Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (c == 0) {
                child4Decrease.setEnabled(false);
            }
            if (5 > c) {
                child4Increase.setEnabled(true);
            }
        }
    }

    private void incrementChild4Count(int i, TextView child4Count, View parent, ImageView child4Increase, ImageView child4Decrease, View view) {
        int c = Integer.parseInt(reservation.child4Num.get(i));
        if (5 > c) {
            c++;
            reservation.child4Num.set(i, String.valueOf(c));
            child4Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (5 == c) {
                child4Increase.setEnabled(false);
            }
            if (c > 0) {
                child4Decrease.setEnabled(true);
            }
        }
    }

    private void decrementChild5(int i, TextView child5Count, View parent, ImageView child5Decrease, ImageView child5Increase, View view) {
        int c = Integer.parseInt(reservation.child5Num.get(i));
        if (c > 0) {
            c--;
            reservation.child5Num.set(i, String.valueOf(c));
            child5Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (c == 0) {
                child5Decrease.setEnabled(false);
            }
            if (5 > c) {
                child5Increase.setEnabled(true);
            }
        }
    }

    private void incrementChild5(int i, TextView child5Count, View parent, ImageView child5Increase, ImageView child5Decrease, View view) {
        int c = Integer.parseInt(reservation.child5Num.get(i));
        if (5 > c) {
            c++;
            reservation.child5Num.set(i, String.valueOf(c));
            child5Count.setText(String.valueOf(c));
            updateTotalCount(parent, i);
            if (5 == c) {
                child5Increase.setEnabled(false);
            }
            if (c > 0) {
                child5Decrease.setEnabled(true);
            }
        }
    }

    /**
     * Dropping men to 0 while women are already 0 restores the warning background, matching the
     * empty-room condition that validateAll checks.
     */
    private void decrementManCount(int i, TextView manCount, ImageView manDecrease, View parent, ImageView manIncrease, View view) {
        int c = Integer.parseInt(reservation.manCnt.get(i));
        if (c > 0) {
            c--;
            reservation.manCnt.set(i, String.valueOf(c));
            manCount.setText(String.valueOf(c));
            if (c == 0) {
                manDecrease.setEnabled(false);
                if (Integer.parseInt(reservation.womanCnt.get(i)) == 0) {
                    parent.setBackgroundColor(
                            ContextCompat.getColor(parent.getContext(), R.color.reservation_input_fragment_color_2));
                }
            }
            if (9 > c) {
                manIncrease.setEnabled(true);
            }
        }
    }

    private void decrementWomanCount(int i, TextView womanCount, ImageView womanDecrease, View parent, ImageView womanIncrease, View view) {
        int c = Integer.parseInt(reservation.womanCnt.get(i));
        if (c > 0) {
            c--;
            reservation.womanCnt.set(i, String.valueOf(c));
            womanCount.setText(String.valueOf(c));
            if (c == 0) {
                womanDecrease.setEnabled(false);
                if (Integer.parseInt(reservation.manCnt.get(i)) == 0) {
                    parent.setBackgroundColor(
                            ContextCompat.getColor(parent.getContext(), R.color.reservation_input_fragment_color_2));
                }
            }
            if (9 > c) {
                womanIncrease.setEnabled(true);
            }
        }
    }

    /**
     * Leaves the summary for the editable form and clears canShowSummary, so later checks cannot
     * return to the summary.
     */
    private void onNextClick(View v) {
        setFormVisible(false);
        canShowSummary = false;
    }

    /**
     * Steps the room count up, to at most 10, through setRoomCount, then updates both buttons from
     * the new count.
     */
    private void onRoomIncrease(ImageView roomIncrease, final ImageView roomDecrease, View view) {
        int count = reservation.roomCount;
        if (10 > count) {
            ++count;
            setRoomCount(String.valueOf(count), count);
            if (10 == reservation.roomCount) {
                roomIncrease.setEnabled(false);
            }
            if (1 < reservation.roomCount) {
                roomDecrease.setEnabled(true);
            }
        }
    }

    /**
     * Steps the room count down, to at least 1, through setRoomCount, then updates both buttons.
     */
    private void onRoomDecrease(ImageView roomDecrease, final ImageView roomIncrease, View view) {
        int count = reservation.roomCount;
        if (1 < count) {
            --count;
            setRoomCount(String.valueOf(count), count);
            if (1 == reservation.roomCount) {
                roomDecrease.setEnabled(false);
            }
            if (10 > reservation.roomCount) {
                roomIncrease.setEnabled(true);
            }
        }
    }

    /**
     * Stores the address text and revalidates; the listener is not notified.
     */
    private void onAddress1Changed(int before, String inputText) {
        reservation.address1 = inputText;
        ((FocusValidator) addressLayout.getOnFocusChangeListener()).validate();
    }

    /**
     * Opens the URL from a string resource in a viewing activity through ActivityHelper.
     */
    private void openFirstLinkPage(View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.reservation_input_fragment_text_18)));
        ActivityHelper.of(getActivity()).startSafely(intent);
    }

    private void openSecondLinkPage(View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.reservation_input_fragment_text_19)));
        ActivityHelper.of(getActivity()).startSafely(intent);
    }

    /**
     * Runs when the placeholder text view is tapped. If the plan's last check-in has not passed,
     * the list is rebuilt, because the earliest slot depends on the current time. The spinner is
     * then opened programmatically.
     */
    private void onCheckInTimeClicked(ArrayAdapter<String> adapter, BetterSpinner spinner, View v) {
        if (validateCheckInTime(reservation.stayDay, reservationPlan.plan.checkInLastTime, getResources().getString(R.string.reservation_input_fragment_text_20), false)) {
            rebuildCheckInTimes();
            adapter.notifyDataSetChanged();
            spinner.performClick();
        }
    }

    /**
     * Acts only on release. Under YADO_0029 it logs the tap. It then returns false after a rebuild
     * so the spinner opens, or true to block it when the deadline has passed and a dialog has been
     * shown.
     */
    private boolean onCheckInTouch(ArrayAdapter<String> adapter, View vTouch, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (AbTestRepository.isYado0029(yado0029Case)) {
                AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.RESERVATION_INFO_INPUT_TAP_CHECK_IN_TIME);
            }
            if (validateCheckInTime(reservation.stayDay, reservationPlan.plan.checkInLastTime, getResources().getString(R.string.reservation_input_fragment_text_20), false)) {
                rebuildCheckInTimes();
                adapter.notifyDataSetChanged();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the answer, notifies the listener and revalidates, so the error updates while typing.
     */
    private void onRepayChanged(int before, String inputText) {
        reservation.repay = inputText;
        dataChangedListener.onReservationUpdated(reservation);
        ((FocusValidator) repayInputLayout.getOnFocusChangeListener()).validate();
    }

    private void onYadRequestChanged(int before, String inputText) {
        reservation.yadRequest = inputText;
        dataChangedListener.onReservationUpdated(reservation);
        ((FocusValidator) yadRequestInputLayout.getOnFocusChangeListener()).validate();
    }

    /**
     * Submit checks the chosen time rather than the plan's last time, so a slot that is already
     * past fails. Because of &&, validateAll does not run when that check fails. On success the
     * keyboard is hidden and the host is asked to book; the button is disabled only for the
     * duration of those calls. The people-change event is tracked whether or not validation
     * passed.
     */
    private void onStyledSubmitClick(final MaterialButton submit, View v) {
        if (validateCheckInTime(reservation.stayDay, reservation.checkinTime, getResources().getString(R.string.reservation_input_fragment_text_21), false) &&
                validateAll(true)) {
            submit.setEnabled(false);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            dataChangedListener.onReservationUpdated(reservation);
            inputListener.onReservationRequested();

            submit.setEnabled(true);
        }
        trackSearchConditionChange();
    }

    /**
     * Follows the same flow as onStyledSubmitClick, for the plain submit button.
     */
    private void onSubmitClick(final MaterialButton submit, View v) {
        if (validateCheckInTime(reservation.stayDay, reservation.checkinTime, getResources().getString(R.string.reservation_input_fragment_text_21), false) &&
                validateAll(true)) {
            submit.setEnabled(false);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            dataChangedListener.onReservationUpdated(reservation);
            inputListener.onReservationRequested();

            submit.setEnabled(true);
        }
        trackSearchConditionChange();
    }

    /**
     * Starts a zip lookup while holding the lock. When offline, a dialog is shown and nothing is
     * sent. Otherwise any earlier task is cancelled and the joined zip parts are sent as post_no.
     * The task runs on the thread-pool executor with this fragment as its callback.
     */
    public void searchAddressByZip() {
        lock.lock();
        try {
            if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                FinishableDialog
                        .newInstanceWithFinish(true)
                        .show(getActivity().getSupportFragmentManager(), null);
                return;
            }
            cancelSearch();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            StringBuilder builder = new StringBuilder(7);
            if (!TextUtils.isEmpty(reservation.zip1)) {
                builder.append(reservation.zip1);
            }
            if (!TextUtils.isEmpty(reservation.zip2)) {
                builder.append(reservation.zip2);
            }
            if (PriceMemoFormatter.isSame("", builder.toString())) {
                return;
            }
            params.put("post_no", builder.toString());
            addressSearchTask = new ApiTask<>(getActivity(), new AddressSearchHandler(), this);
            addressSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{params});
        } finally {
            lock.unlock();
        }
    }

    /**
     * Cancels the stored task if there is one and it is not already cancelled, allowing
     * interruption.
     */
    public final void cancelSearch() {
        AsyncTask task = addressSearchTask;
        if (task != null && !task.isCancelled()) {
            addressSearchTask.cancel(true);
        }
    }

    @Override
    public void onResult(AddressSearchHandler result) {
        lock.lock();
        try {
            if (result.statusCode == 200
                    && result.addresses != null
                    && !result.addresses.isEmpty()) {
                if (TextUtils.isEmpty(result.message)) {
                    AddressSearch addr = result.addresses.get(0);
                    reservation.kenCd = prefectureLookup.getRowByName(addr.kenNameKj);
                    reservation.kenName = addr.kenNameKj;
                    if (addr.addrSubNameKj1 != null) {
                        reservation.address1 = addr.addrName1Kj + addr.addrSubNameKj1;
                    } else {
                        reservation.address1 = addr.addrName1Kj;
                    }
                    prefectureButton.setText(reservation.kenName);
                    addressEdit.setText(reservation.address1);
                    validateAll(false);
                } else {
                    ToastUtils.show(getActivity().getApplicationContext(), result.message);
                }
            } else {
                if (result.statusCode == 503) {
                    ToastUtils.show(getActivity().getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);
                } else {
                    ToastUtils.show(getActivity().getApplicationContext(), getString(R.string.reservation_input_fragment_text_22));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onYearSelected(String label, int age) {
        reservation.ages = String.valueOf(age);
        if (TextUtils.equals(label, "10-17才")) {
            reservation.minorFlg = "1";
        } else if (TextUtils.equals(label, "18-19才")) {
            reservation.minorFlg = "0";
        } else {
            reservation.minorFlg = null;
        }
        ageButton.setText(label);
        updateAgesAgreement();
    }

    /**
     * The name and reading handlers store the text and revalidate without notifying the listener.
     */
    private void onCapName1KjChanged(int length, String text) {
        reservation.capName1Kj = text;
        ((FocusValidator) capName1KjLayout.getOnFocusChangeListener()).validate();
    }

    private void onCapName1KnChanged(int length, String text) {
        reservation.capName1Kn = text;
        ((FocusValidator) capName1KnLayout.getOnFocusChangeListener()).validate();
    }

    private void onCapName2KjChanged(int length, String text) {
        reservation.capName2Kj = text;
        ((FocusValidator) capName2KjLayout.getOnFocusChangeListener()).validate();
    }

    private void onCapName2KnChanged(int length, String text) {
        reservation.capName2Kn = text;
        ((FocusValidator) capName2KnLayout.getOnFocusChangeListener()).validate();
    }

    /**
     * Splits the typed text into zip parts after the third character. "1234567" gives "123" and
     * "4567"; "12" gives "12" and null; "12345" gives "123" and "45", which getZipError rejects
     * because 3 + 2 is not 7.
     */
    private void onZipChanged(int length, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (length != 7 && length <= 3) {
                reservation.zip1 = text;
                reservation.zip2 = null;
            } else {
                reservation.zip1 = text.substring(0, 3);
                reservation.zip2 = text.substring(3, text.length());
            }
        } else {
            reservation.zip1 = null;
            reservation.zip2 = null;
        }
        ((FocusValidator) zipLayout.getOnFocusChangeListener()).validate();
    }

    private void onTelChanged(int length, String text) {
        reservation.tel = text;
        ((FocusValidator) telLayout.getOnFocusChangeListener()).validate();
    }

    /**
     * The error getters return null when valid and a message otherwise; FocusValidator and
     * validateAll use them. Each name must be non-empty and pass isValidKanaName.
     */
    private String getCapName1KjError() {
        if (TextUtils.isEmpty(reservation.capName1Kj)) {
            return getString(R.string.reservation_input_fragment_text_23);
        }
        if (!isValidKanaName(reservation.capName1Kj)) {
            return getString(R.string.reservation_input_fragment_text_24);
        }
        return null;
    }

    /**
     * A reading must be non-empty and made only of characters from isFullWidthKana's table.
     */
    private String getCapName1KnError() {
        if (TextUtils.isEmpty(reservation.capName1Kn)) {
            return getString(R.string.reservation_input_fragment_text_25);
        }
        if (!isFullWidthKana(reservation.capName1Kn)) {
            return getString(R.string.reservation_input_fragment_text_26);
        }
        return null;
    }

    private String getCapName2KjError() {
        if (TextUtils.isEmpty(reservation.capName2Kj)) {
            return getString(R.string.reservation_input_fragment_text_27);
        }
        if (!isValidKanaName(reservation.capName2Kj)) {
            return getString(R.string.reservation_input_fragment_text_28);
        }
        return null;
    }

    private String getCapName2KnError() {
        if (TextUtils.isEmpty(reservation.capName2Kn)) {
            return getString(R.string.reservation_input_fragment_text_29);
        }
        if (!isFullWidthKana(reservation.capName2Kn)) {
            return getString(R.string.reservation_input_fragment_text_30);
        }
        return null;
    }

    /**
     * Valid only when both parts are present and total seven characters.
     */
    private String getZipError() {
        if (TextUtils.isEmpty(reservation.zip1) || TextUtils.isEmpty(reservation.zip2)
                || (reservation.zip1.length() + reservation.zip2.length()) != 7) {
            return getString(R.string.reservation_input_fragment_text_31);
        }
        return null;
    }

    /**
     * An empty code and "999999" are both treated as no prefecture chosen.
     */
    private String getKenError() {
        if (TextUtils.isEmpty(reservation.kenCd) || "999999".equals(reservation.kenCd)) {
            return getString(R.string.reservation_input_fragment_text_32);
        }
        return null;
    }

    /**
     * The address fails when it is empty, when it equals the text_33 string, or when it is longer
     * than 75 characters.
     */
    private String getAddressError() {
        if (TextUtils.isEmpty(reservation.address1)
                || TextUtils.equals(getString(R.string.reservation_input_fragment_text_33), reservation.address1)) {
            return getString(R.string.reservation_input_fragment_text_34);
        }
        if (reservation.address1.length() > 75) {
            return getString(R.string.reservation_input_fragment_text_35);
        }
        return null;
    }

    /**
     * The phone number fails when it is empty or equals the same text_33 string; no format is
     * checked.
     */
    private String getTelError() {
        if (TextUtils.isEmpty(reservation.tel)
                || TextUtils.equals(getString(R.string.reservation_input_fragment_text_33), reservation.tel)) {
            return getString(R.string.reservation_input_fragment_text_36);
        }
        return null;
    }

    private String getCheckInError() {
        if (TextUtils.isEmpty(reservation.checkinTime)) {
            return getString(R.string.reservation_input_fragment_text_37);
        }
        return null;
    }

    /**
     * A required answer must contain more than blanks. Any answer over 200 characters fails, with
     * each line separator counted as two characters.
     */
    private String getRepayError() {
        if (TextUtils.equals(reservationPlan.plan.ansNcssryFlg, "1") && CommonUtils.isBlank(reservation.repay)) {
            return getString(R.string.reservation_input_fragment_text_38);
        }
        if (!TextUtils.isEmpty(reservation.repay) && LINE_SEPARATOR_PATTERN.matcher(reservation.repay).replaceAll("##").length() > 200) {
            return getString(R.string.reservation_input_fragment_text_39);
        }
        return null;
    }

    /**
     * The request is optional and is only length-checked, with each separator counted as two
     * characters.
     */
    private String getYadRequestError() {
        if (!TextUtils.isEmpty(reservation.yadRequest) && LINE_SEPARATOR_PATTERN.matcher(reservation.yadRequest).replaceAll("##").length() > 200) {
            return getString(R.string.reservation_input_fragment_text_40);
        }
        return null;
    }

    /**
     * Fails only when the agreement box is showing and unchecked, which matches the condition in
     * updateAgesAgreement.
     */
    public final String getAgesAgreementError() {
        if (Integer.parseInt(reservation.ages) == 0
                && TextUtils.equals(reservation.minorFlg, "1")
                && !TextUtils.equals(reservation.agesAgreementFlg, "1")) {
            return getString(R.string.reservation_input_fragment_text_41);
        }
        return null;
    }

    /**
     * Supplies the label for the age button, the summary text and the picker's initial value.
     */
    public final String getAgeGroupLabel() {
        // The inverse of onYearSelected. Ages "0" maps back to one of the two labels by minorFlg.
        // Other ages are looked up by value in AGE_RANGE_CODES, and an unknown value gives null.
        return TextUtils.equals(reservation.ages, "0") ?
                (TextUtils.equals(reservation.minorFlg, "1") ? "10-17才" : "18-19才") :
                (String) ReservationActivity.AGE_RANGE_CODES.entrySet().stream()
                        .filter(e -> reservation.ages.equals(e.getValue()))
                        .findFirst()
                        .map(Map.Entry::getKey)
                        .orElse(null);
    }

    /**
     * Fills checkInTimes from the earliest allowed start to the plan's last check-in, one entry
     * per hour, with the first entry at the start minute. A placeholder leads the list unless
     * YADO_0029 applies, and a non-zero last minute adds one more entry. From 15:30 to 18:30 the
     * entries use (15,30), (16,0), (17,0), (18,0) and (18,30). A start hour later than the last
     * hour yields no hourly entries.
     */
    public final void rebuildCheckInTimes() {
        if (!checkInTimes.isEmpty()) {
            checkInTimes.clear();
        }
        if (!AbTestRepository.isYado0029(yado0029Case)) {
            checkInTimes.add(getString(R.string.reservation_input_fragment_text_7));
        }
        int currentHour = Integer.parseInt(currentCheckInStart().split(":")[0]);
        int currentMin = Integer.parseInt(currentCheckInStart().split(":")[1]);
        int finalHour = Integer.parseInt(reservationPlan.plan.checkInLastTime.split(":")[0]);
        int finalMin = Integer.parseInt(reservationPlan.plan.checkInLastTime.split(":")[1]);
        for (int i = currentHour; i < finalHour + 1; i++) {
            if (i == currentHour) {
                checkInTimes.add(getString(R.string.reservation_input_fragment_text_42, i, currentMin));
            } else {
                checkInTimes.add(getString(R.string.reservation_input_fragment_text_42, i, 0));
            }
        }
        if (finalMin != 0) {
            checkInTimes.add(getString(R.string.reservation_input_fragment_text_42, finalHour, finalMin));
        }
    }

    /**
     * Half the searched adults, rounded up: 3 adults give 2 men. getDefaultWomanCount takes the
     * other half rounded down, which is 1, so the two always sum to the total. Both return -1 when
     * there is no search condition.
     */
    @AbTestAnnotation(targetVersion = "YADO_0029")
    public final int getDefaultManCount() {
        if (searchCondition == null) {
            return -1;
        }
        int total = searchCondition.adultCount;
        int manCount = total / 2;
        manCount += total % 2;
        return manCount;
    }

    @AbTestAnnotation(targetVersion = "YADO_0029")
    public final int getDefaultWomanCount() {
        if (searchCondition == null) {
            return -1;
        }
        return searchCondition.adultCount / 2;
    }

    // Earliest selectable check-in time: next full hour when today is already past the plan's start time
    public final String currentCheckInStart() {
        String now = currentDateTime();
        String lastCheckIn = buildCheckInKey(reservation.stayDay, reservationPlan.plan.checkInLastTime);
        if (!now.substring(0, 8).equals(lastCheckIn.substring(0, 8))) {
            return reservationPlan.plan.checkInStartTime;
        }
        if (Integer.parseInt(now.substring(8, 12)) >= Integer.parseInt(reservationPlan.plan.checkInStartTime.replace(":", ""))) {
            return (Integer.parseInt(now.substring(8, 10)) + 1) + ":00";
        }
        return reservationPlan.plan.checkInStartTime;
    }

    /**
     * Returns false and shows the message in a dialog when the current time is at or after the
     * stay day's deadline; empty inputs pass. Times shorter than five characters are left-padded
     * with zeros, so "9:00" becomes "09:00". Both sides become twelve-digit numbers that are
     * compared as longs.
     */
    public final boolean validateCheckInTime(String reservationDay, String lastCheckInTime, String message, boolean isAbTest) {
        if (!TextUtils.isEmpty(reservationDay) && !TextUtils.isEmpty(lastCheckInTime)) {
            if (lastCheckInTime.length() < 5) {
                lastCheckInTime = String.format("%5s", lastCheckInTime).replace(" ", "0");
            }
            String currentDateTime = currentDateTime();
            String reservationEndTime = buildCheckInKey(reservationDay, lastCheckInTime);
            if (Long.parseLong(currentDateTime) >= Long.parseLong(reservationEndTime)) {
                if (isAbTest) {
                    MessageDialog.newInstanceFromText(message)
                            .show(getFragmentManager(), null);
                } else {
                    MessageDialog.newInstanceFromText(message).show(getFragmentManager(), null);
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Joins a yyyyMMdd day and an HH:mm time into yyyyMMddHHmm: a day joined with "21:30" ends in
     * "2130".
     */
    public final String buildCheckInKey(String reservationDay, String lastCheckInTime) {
        return reservationDay + lastCheckInTime.replace(":", "");
    }

    // Before 6 a.m. the time counts as the previous day's hour + 24
    public final String currentDateTime() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        if (hour <= 5) {
            now.add(Calendar.DATE, -1);
            DecimalFormat df = new DecimalFormat("00");
            return new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault()).format(now.getTime())
                    + df.format(hour + 24) + df.format(minute);
        } else {
            return new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(now.getTime());
        }
    }

    /**
     * True for three adults or fewer with no children in any category; only then are preset
     * toggles shown in each room.
     */
    public final boolean isSimplePlan(SearchCondition condition) {
        return condition.adultCount <= 3
                && condition.elementarySchoolCount == 0
                && condition.infantMealAndBedCount == 0
                && condition.infantMealOnlyCount == 0
                && condition.infantBedOnlyCount == 0
                && condition.infantNoOptionsCount == 0;
    }

    /**
     * Short-circuits at the first failing validator. It covers only the names, zip, prefecture,
     * address and phone; the check-in time, rooms, age agreement and answers are left to
     * validateAll.
     */
    public final boolean isAllRequiredValid() {
        return ((FocusValidator) capName1KjLayout.getOnFocusChangeListener()).validate()
                && ((FocusValidator) capName2KjLayout.getOnFocusChangeListener()).validate()
                && ((FocusValidator) capName2KnLayout.getOnFocusChangeListener()).validate()
                && ((FocusValidator) capName1KnLayout.getOnFocusChangeListener()).validate()
                && ((FocusValidator) zipLayout.getOnFocusChangeListener()).validate()
                && ((FocusValidator) prefectureButton.getOnFocusChangeListener()).validate()
                && ((FocusValidator) addressLayout.getOnFocusChangeListener()).validate()
                && ((FocusValidator) telLayout.getOnFocusChangeListener()).validate();
    }

    /**
     * Logs an event when a room's party differs from the search condition: adults are compared
     * with adultCount, and children with the sum of the five child counts. The flag is reassigned
     * for each room that has data, so the last such room decides. Example: 2 adults searched and
     * one room of 1 man and 1 woman with no children logs nothing.
     */
    public final void trackSearchConditionChange() {
        int getTotal = searchCondition.adultCount;
        int required = searchCondition.elementarySchoolCount + searchCondition.infantMealAndBedCount + searchCondition.infantMealOnlyCount
                + searchCondition.infantBedOnlyCount + searchCondition.infantNoOptionsCount;
        boolean isChangedAnyCondition = false;
        for (int i = 0; i < roomsLayout.getChildCount(); i++) {
            int manCount = reservation.manCnt != null && reservation.manCnt.size() > i ? Integer.parseInt(reservation.manCnt.get(i)) : 0;
            int womanCount = reservation.womanCnt != null && reservation.womanCnt.size() > i ? Integer.parseInt(reservation.womanCnt.get(i)) : 0;
            int guests = manCount + womanCount;
            int child = getTotalGuests(i);
            if (reservation.manCnt.size() > i
                    || reservation.womanCnt.size() > i) {
                isChangedAnyCondition = (getTotal != guests || required != child);
            }
        }
        if (isChangedAnyCondition) {
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.RESERVATION_INFO_SEARCH_CONDITION_CHANGED_PEOPLE);
        }
    }

    /**
     * Registers the room's animator under its index and makes a tap on the header toggle it.
     */
    public final void bindPlanSelector(View rootView, View clickTarget, View selectLayout, int i) {
        String index = String.valueOf(i);
        checkGroup.put(index, createExpandAnimator(rootView, selectLayout));
        clickTarget.setOnClickListener(v -> togglePlanSelection(index, i, v));
    }

    /**
     * Ignored while locked. Otherwise it takes the lock, flips the room's expansion and records it
     * in expandedRooms, so the next bind restores the same state. The animator's end callback
     * releases the lock.
     */
    private void togglePlanSelection(String index, int i, View v) {
        if (inputLocked) {
            return;
        }

        inputLocked = true;
        if (checkGroup.get(index).isExpanded()) {
            checkGroup.collapse(index);
            expandedRooms.set(i, false);
        } else {
            checkGroup.expand(index);
            expandedRooms.set(i, true);
        }
    }

    /**
     * Builds a 150 ms expand and collapse animator for selectLayout. While it runs, the layout is
     * disabled and the arrow shows its open image; when a collapse ends, the arrow switches to the
     * closed image. Both end callbacks invalidate the view and post the unlock.
     */
    public final ExpandAnimator createExpandAnimator(final View rootView, final View selectLayout) {
        final ImageView openRoom = (ImageView) rootView.findViewById(R.id.open_room);

        ExpandAnimator animator = new ExpandAnimator(selectLayout, new ExpandAnimator.ExpandAnimatorListener() {
            @Override
            public void onExpandEnd(ExpandAnimator expandAnimator) {
                if (openRoom.getVisibility() == View.VISIBLE) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        openRoom.setBackgroundResource(R.drawable.area_tree_adapter_image);
                    } else {
                        openRoom.setBackgroundResource(R.drawable.reservation_input_fragment_image_3);
                    }
                }
                selectLayout.setEnabled(true);
                ReservationInputFragment.this.getView().postInvalidate();
                ReservationInputFragment.unlockInputLater(ReservationInputFragment.this);
            }

            @Override
            public void onExpandStart(ExpandAnimator expandAnimator) {
                if (openRoom.getVisibility() == View.VISIBLE) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        openRoom.setBackgroundResource(R.drawable.area_tree_adapter_image);
                    } else {
                        openRoom.setBackgroundResource(R.drawable.reservation_input_fragment_image_3);
                    }
                }
                selectLayout.setEnabled(false);
            }

            @Override
            public void onCollapseStart(ExpandAnimator expandAnimator) {
                if (openRoom.getVisibility() == View.VISIBLE) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        openRoom.setBackgroundResource(R.drawable.area_tree_adapter_image);
                    } else {
                        openRoom.setBackgroundResource(R.drawable.reservation_input_fragment_image_3);
                    }
                }
                selectLayout.setEnabled(false);
            }

            @Override
            public void onCollapseEnd(ExpandAnimator expandAnimator) {
                if (openRoom.getVisibility() == View.VISIBLE) {
                    if (AbTestRepository.isYado0029(yado0029Case)) {
                        openRoom.setBackgroundResource(R.drawable.area_tree_adapter_image_2);
                    } else {
                        openRoom.setBackgroundResource(R.drawable.reservation_input_fragment_image_4);
                    }
                }
                selectLayout.setEnabled(true);
                ReservationInputFragment.this.getView().postInvalidate();
                ReservationInputFragment.unlockInputLater(ReservationInputFragment.this);
            }
        });
        animator.setDuration(150);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Measures with no size limit in either direction and returns the natural height, which is
     * used to open an area fully.
     */
    public final int measureHeight(View view) {
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecifiedSpec, unspecifiedSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Posts the scroll so it runs after the current event, once the requested focus change and its
     * layout have been handled.
     */
    public final void scrollToFocus(int offset) {
        View target = scrollView;
        if (target != null) {
            target.post(() -> scrollToOffset(offset));
        }
    }

    private void scrollToOffset(int offset) {
        scrollView.scrollTo(0, offset);
    }

    /**
     * Clears inputLocked on a later turn of the main loop rather than at once, so the event being
     * handled still sees the lock.
     */
    public static void unlockInputLater(ReservationInputFragment fragment) {
        fragment.postUnlockInput();
    }

    public final void postUnlockInput() {
        new Handler(Looper.getMainLooper()).post(this::clearInputLock);
    }

    private void clearInputLock() {
        inputLocked = false;
    }

    /**
     * Single-character adapters used by the input filters.
     */
    public static boolean isFullWidthKanaInput(String ch) {
        return isFullWidthKana(ch);
    }

    public static boolean isValidKanaNameInput(String ch) {
        return isValidKanaName(ch);
    }

    /**
     * True when every character belongs to the fixed table. An empty string passes, which is why
     * the error getters test for emptiness first.
     */
    public static boolean isFullWidthKana(String kana) {
        for (int i = 0; i < kana.length(); i++) {
            if (!"\u30a2\u30a4\u30a6\u30a8\u30aa\u30ab\u30ad\u30af\u30b1\u30b3\u30b5\u30b7\u30b9\u30bb\u30bd\u30bf\u30c1\u30c4\u30c6\u30c8\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf\u30d2\u30d5\u30d8\u30db\u30de\u30df\u30e0\u30e1\u30e2\u30e4\u30e6\u30e8\u30e9\u30ea\u30eb\u30ec\u30ed\u30ef\u30f2\u30f3\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ac\u30ae\u30b0\u30b2\u30b4\u30b6\u30b8\u30ba\u30bc\u30be\u30c0\u30c2\u30c5\u30c7\u30c9\u30d0\u30d3\u30d6\u30d9\u30dc\u30d1\u30d4\u30d7\u30da\u30dd\u30fc\u30f4\u3000"
                    .contains(kana.substring(i, i + 1))) {
                return false;
            }
        }
        return true;
    }

    // Rejects digits, half-width kana and ASCII symbols
    public static boolean isValidKanaName(String kana) {
        for (int i = 0; i < kana.length(); i++) {
            String ch = kana.substring(i, i + 1);
            if ("0123456789".contains(ch)) {
                return false;
            }
            if ("\uff71\uff72\uff73\uff74\uff75\uff76\uff77\uff78\uff79\uff7a\uff7b\uff7c\uff7d\uff7e\uff7f\uff80\uff81\uff82\uff83\uff84\uff85\uff86\uff87\uff88\uff89\uff8a\uff8b\uff8c\uff8d\uff8e\uff8f\uff90\uff91\uff92\uff93\uff94\uff95\uff96\uff97\uff98\uff99\uff9a\uff9b\uff9c\uff66\uff9d\uff67\uff68\uff69\uff6a\uff6b\uff6f\uff6c\uff6d\uff6e\uff9e\uff9f\uff70\uff64\uff61\uff62\uff63\uff65"
                    .contains(ch)) {
                return false;
            }
            if ("!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~".contains(ch)) {
                return false;
            }
        }
        return true;
    }
}
