package net.brisavik.android.activity;

import abtest.AbTestRepository;
import app.adapter.PlanListAdapter;
import app.adapter.ReviewAdapter;
import app.adapter.TabPagerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.xml.ApiResult;
import app.xml.ApiTask;
import app.xml.ReviewListHandler;
import butterknife.ButterKnife;
import com.google.android.material.button.MaterialButton;
import app.database.HotelBookmarkDao;
import app.database.HotelHistoryStore;
import app.database.PhotoGalleryStore;
import app.database.RecordVersionStore;
import app.database.VersionRecordStore;
import app.dialog.TransportTypeDialog;
import util.DisplayUtils;
import event.EventListener;
import format.PriceMemoFormatter;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.listener.ProgressListener;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.AmenitiesView;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.PlanListHeaderView;
import net.brisavik.android.ui.ReviewListFooterView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import app.search.IntentExtras;
import app.search.AppSettings;
import app.search.RatingViewHelper;
import app.search.RequestLauncher;
import app.search.TaxRateUpdater;
import app.widget.SwipeGlimpsePanel;

/**
 * Hotel or day-use detail screen. It builds the hotel, plan, review and picture request parameters
 * from the intent or saved state, and pages plans and reviews as the lists scroll to the end.
 */
public final class HotelDetailActivity extends AbstractFragmentActivity implements ProgressListener, View.OnTouchListener,
        EventListener, ReviewPickupView.PickupListener, ReviewListHeaderView.HeaderListener,
        TripAiConciergeView.ConciergeListener, TransportTypeDialog.OnTransportSelectedListener,
        DialogFragmentStateHandler.DialogStateListener, PlanListAdapter.PlanListListener, ZamClient.ZamApiListener {
    public HotelDetail hotelDetail;
    public TextView bathingChargeManText;
    public TextView leisureLabelText;
    public View bathingChargeDivider;
    public PhotoGalleryStore cursorCache;
    public TextView bathingChargeWomanText;
    public String galleryKey;
    public SearchCondition searchCondition;
    public TextView outdoorSaunaText;
    public LinearLayout campaignContainer;
    public PlanCondition planCondition;
    public TextView outdoorSaunaManText;
    public String dpPlanRequestKey;
    public HotelBookmarkDao analyticsState;
    public TextView outdoorSaunaWomanText;
    public RecordVersionStore dpPlanAdapter;
    public HotelHistoryStore dpCache;
    public TextView saunaText;
    public PlanListAdapter planAdapter;
    /** Indicate whether plan list adapter is ready or not. */
    public boolean hasAdapterLoaded;
    /** The advertisement display code. */
    public String advDispCode;
    public TextView saunaManText;
    public ApiTask<ApiResult> dpPlanLoadTask;
    public TextView saunaWomanText;
    /** The request parameter for plan list. */
    public LinkedHashMap<String, String> dpPlanParams;
    public View imasaraContainer;
    public int planCountPerPage;
    public ViewGroup contentContainer;
    public boolean hasVisitedFlag;
    public TextView imasaraBodyText;
    public JalanActionBar actionBar;
    public TextView imasaraFooterText;
    public ViewSwitcher mainViewSwitcher;
    public View spotContainer;
    public TextView spotBodyText;
    public ListView planListView;
    public RadioGroup tabRadioGroup;
    public TextView spotFooterText;
    public View emptyView;
    public ViewFlipper viewFlipper;
    public TextView busRouteText;
    public JalanFooterBar footerBar;
    public FlowLayout flowLayout;
    public TextView busRouteLandmarkText;
    public ListFooterView listFooter;
    public TextView headerText;
    public TextView carAccessText;
    public PlanListHeaderView planListHeader;
    public MaterialButton planButton;
    public View guideContainer;
    public PlanListHeaderView carrierAnaHeader;
    public ViewSwitcher pictureViewSwitcher;
    public TextView guideBodyText;
    public String sortKey;
    public TabHost pictureTabHost;
    public TableRow payMethodRow;
    public VersionRecordStore planListState;
    public RadioButton discountRadio1;
    public ViewPager pager;
    public TextView payMethodText;
    public ReviewAdapter reviewAdapter;
    public RadioButton discountRadio2;
    public TabPagerAdapter pictureAdapter;
    public TableRow scheduleRow;
    public ApiTask<ReviewListHandler> hotelInfoRequest;
    public RadioButton discountRadio3;
    public Button bookButton;
    public TextView scheduleText;
    /** The request parameter for reviews. */
    public LinkedHashMap<String, String> reviewParams;
    public RadioButton discountRadio4;
    public ReviewPickupView reviewPickupView;
    public View siteContainer;
    public RadioButton discountRadio5;
    public TextView siteNameText1;
    public TextView addressText;
    public TextView siteUrlText1;
    public View addressContainer;
    public TextView siteNoteText1;
    public TextView accessHeadText;
    public TextView siteNameText2;
    public TextView addressHighlightText;
    public TextView siteUrlText2;
    public View contentView;
    public View addressCodeContainer;
    public TextView siteNoteText2;
    public ListView reviewListView;
    public TextView accessAddressText;
    public TextView siteNameText3;
    public ReviewListHeaderView reviewHeader;
    public LinearLayout pickupLayout;
    public TextView siteUrlText3;
    public View reviewEmptyView;
    public TextView pickupCaptionText;
    public TextView siteNoteText3;
    public ReviewListFooterView reviewFooterView;
    /** Indicate whether this activity must show advance search result. */
    public boolean advanceSearchEnabled;
    public View accessContainer;
    public TableRow connectionMethodRow;
    public View footerView;
    public View extraInfoView;
    public TextView accessNoteLabel;
    public TextView connectionMethodText;
    public View headerView;
    public TextView accessNoteValue;
    public TableRow tuningPointRow;
    public TextView headerTitleText;
    public View amenityContainer;
    public TextView tuningPointText;
    public TextView largeAreaNameView;
    public TextView amenityLabel;
    public AmenitiesView amenitiesView;
    public boolean fromAreaVacantRooms;
    public TextView amenityText;
    public View childChargeContainer;
    public boolean dpPlanTaxEnabled;
    public TextView participationText;
    public TextView childChargeRuleText;
    public SwipeGlimpsePanel glimpsePanel;
    public TextView checkoutDateText;
    public TextView childChargeStayText;
    public MaterialButton reservationButton;
    public TextView checkinDateText;
    public View dayuseTimeContainer;
    public String dpPersistentKey;
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public String abTestMode;
    public TextView stayDateText;
    public TextView dayuseTimeText;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public String abTestVersionB;
    public TextView hotelCaptionText;
    public TextView dayuseHoursText;
    public DpPlanGlimpseApi anaPlanGlimpseApi;
    public TextView eveningChargeText;
    public TextView dayuseHoursNoteText;
    /** The request parameter for hotel information. */
    public LinkedHashMap<String, String> hotelParams;
    public TextView eveningChargeManText;
    public View parkingContainer;
    public TextView eveningChargeWomanText;
    public TextView parkingText;
    /** The request parameter for pictures. */
    public LinkedHashMap<String, String> pictureParams;
    public TextView overnightChargeText;
    public View cancellationContainer;
    public String hotelCode;
    public TextView overnightChargeManText;
    public TextView cancellationLabelText;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean abTestInitialized;
    public String pictureUrl;
    public TextView overnightChargeWomanText;
    public TextView cancellationValueText;
    public String ssc;
    public TextView bathingChargeText;
    public View leisureContainer;
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public String targetVersionC;
    public Page page = Page.HOTEL_DETAIL;
    public final ReentrantLock lock = new ReentrantLock();
    public int currentTab;
    public int jalPositionCache;
    public int anaPositionCache;
    public int planCount;
    public int lowestPrice;
    @NonNull
    public final DialogFragmentStateHandler dialogStateHandler;
    @NonNull
    public final ResumeObserver resumeObserver;

    /**
     * Adds or removes the bookmark from the toggle's state at click time.
     */
    public class BookmarkClickListener implements View.OnClickListener {
        public BookmarkClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Clicks on a disabled button are ignored.
            if(view.isEnabled()){
                ToggleButton checkbox = (ToggleButton)view;
                // A ToggleButton flips its checked state before the click listener runs, so
                // isChecked() is the new state. Checked means add, unchecked means remove.
                if (checkbox.isChecked()) {
                    addBookmark();
                } else {
                    removeBookmark();
                }
            }
        }
    }

    /**
     *
     * <pre>
     * 初期化処理を行う。
     * </pre>
     *
     * @param savedInstanceState savedInstanceState
     * @see net.brisavik.android.activity.AbstractFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
   public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getLifecycle().addObserver(resumeObserver);

        Intent intent = getIntent();
        Uri intentUri = intent.getData();

        // 詳細空室照会
        advanceSearchEnabled = IntentExtras.isShowAdvanceSearchResult(intent);

        // The A/B cases are read before the hotel code is resolved, because the YADO_0043 case
        // decides below whether the hotel is stored as recently read.
        this.abTestMode = AbTestRepository.ensureInstance(this).getYado0027Case();
        this.targetVersionC = AbTestRepository.ensureInstance(this).getYado0043Case();
        this.abTestVersionB = AbTestRepository.ensureInstance(this).getSmjalan21278Case();

        // 日帰り詳細かどうかを取得
        boolean isDayUse = IntentExtras.isDayuse(intent);

        // forAnalytics
        if (isDayUse) {
            // The analytics page follows the day-use flag from the intent.
            page = Page.DAYUSE_HOTEL_DETAIL;
        } else {
            page = Page.HOTEL_DETAIL;
        }

        // On recreation the saved conditions and the advance-search flag replace what was taken
        // from the intent. currentTab is not read here.
        if (null != savedInstanceState) {
            this.galleryKey = savedInstanceState.getString("gallery_persistent_key");
            this.dpPlanRequestKey = savedInstanceState.getString("plan_persistent_key");
            // jalPositionCache is the total plan count that the list paging compares against.
            this.jalPositionCache = savedInstanceState.getInt("plan_total");
            this.dpPersistentKey = savedInstanceState.getString("dp_persistent_key");

            // On rotating while an instance of couponDialog existing, we have to remove it.
            Fragment displayCouponFragment = getSupportFragmentManager().findFragmentByTag("tag_display_coupon_dialog");
            if (displayCouponFragment != null) {
                getSupportFragmentManager().beginTransaction().s(displayCouponFragment).j();
            }

            this.planCondition = savedInstanceState.getParcelable("save_plan_condition");
            this.searchCondition = savedInstanceState.getParcelable("save_search_condition");

            this.advanceSearchEnabled = savedInstanceState.getBoolean("key_show_advance_search_result");

        } else {
            // A missing "default_tab" extra arrives as -1 and is mapped to the first tab, 0.
            this.currentTab = intent.getIntExtra("default_tab", -1);
            if(this.currentTab == -1){
                this.currentTab = 0;
            }
        }
        // The keys must be filled after the saved state is read, so that a recreated activity
        // reuses the restored keys. The stores built below then reopen the same data instead of
        // starting empty.
        if (this.galleryKey == null) {
            this.galleryKey = createPersistentKey();
        }
        if (this.dpPlanRequestKey == null) {
            this.dpPlanRequestKey = createPersistentKey();
        }

        // sortKey is not read from savedInstanceState here, so this path creates it anew.
        if (this.sortKey == null) {
            this.sortKey = createPersistentKey();
        }

        if (this.dpPersistentKey == null) {
            this.dpPersistentKey = createPersistentKey();
        }
        // Each store is bound to its key, so these must run after the keys are set above.
        this.cursorCache = new PhotoGalleryStore(getApplicationContext(), this.galleryKey);
        this.dpPlanAdapter = new RecordVersionStore(getApplicationContext(), this.dpPlanRequestKey);
        this.planListState = new VersionRecordStore(getApplicationContext(), this.sortKey);
        this.analyticsState = new HotelBookmarkDao(getApplicationContext());
        this.dpCache = new HotelHistoryStore(getApplicationContext());

        // layout
        setContentView(2131492934);
        ButterKnife.bind(this);

        this.footerView = findViewById(2131299590);
        this.headerView = findViewById(2131299588);
        this.headerTitleText = (TextView) findViewById(2131300045);
        this.largeAreaNameView = (TextView) findViewById(2131300044);
        getLifecycle().addObserver(dialogStateHandler);
        // When the intent carries a URI, the hotel code comes only from the URI. The order is
        // query "yadNo", then "yno", then the path. The code in the extras is then not consulted.
        if (intentUri != null) {
            this.hotelCode = intentUri.getQueryParameter("yadNo");
            if (this.hotelCode == null) {
                this.hotelCode = intentUri.getQueryParameter("yno");
            }
            if (this.hotelCode == null){
                // A path like "/yad312345/plan/abc" matches, and group 2 is the six digits
                // "312345". The plan form is tried before the general form.
                Pattern pattern = Pattern.compile("^(\\/yad([0-9]{6}){1}\\/plan\\/.*){1}$"); //$NON-NLS-1$
                Matcher matcher = pattern.matcher(intentUri.getPath());
                if (matcher.matches()) {
                    this.hotelCode = matcher.group(2);
                } else {
                    // Accepts "/yad312345" alone or followed by "/..." only. Seven digits such as
                    // "/yad3123456" do not match, so hotelCode stays null.
                    pattern = Pattern.compile("^(\\/yad([0-9]{6}){1}(\\/.*){0,1}){1}$"); //$NON-NLS-1$
                    matcher = pattern.matcher(intentUri.getPath());
                    if (matcher.matches()) {
                        this.hotelCode = matcher.group(2);
                    }
                }
            }
        } else {
            this.hotelCode = IntentExtras.getHotelCode(intent);
        }

        // An unresolved code becomes "" so every request map gets a non-null h_id. The code label
        // is shown only when a code was found.
        if(this.hotelCode == null) {
            this.hotelCode = "";
        } else {
            // hotelCodeが取れているときのみ表示
            TextView hotelCodeTextView = (TextView) findViewById(2131298022);
            hotelCodeTextView.setText(getResources().getString(2131952817) + this.hotelCode);
            hotelCodeTextView.setVisibility(View.VISIBLE);

            // 最近読んだホテルとして保存する
            if (AbTestRepository.isYado0043AOrB(this.targetVersionC)) {
                AppSettings.setRecentHotelCode(this, this.hotelCode);
                // 起動カウントが未設定(-1)のときのみ0で初期化する
                if (AppSettings.getStartupCountForAlreadyReadHotel(this) == -1) {
                    AppSettings.setStartupCountForAlreadyReadHotel(this, 0);
                }
            }
        }
        this.pictureUrl = PriceMemoFormatter.normalize(intent.getStringExtra("hotel_picture_url"));
        this.ssc = intent.getStringExtra("ssc");

        this.fromAreaVacantRooms = intent.getBooleanExtra("from_area_vacant_rooms", false);

        TaxRateUpdater taxService = new TaxRateUpdater(this);
        boolean hotelInfoTaxEnabled = taxService.isApiEnabled("rst0108");
        this.dpPlanTaxEnabled = taxService.isApiEnabled("rst0110");
        // LinkedHashMap keeps insertion order, so parameters go out in the order they are put. The
        // numbers are only initial capacities.
        this.hotelParams = new LinkedHashMap<String, String>(12);

        this.dpPlanParams = new LinkedHashMap<String, String>();

        this.reviewParams = new LinkedHashMap<String, String>(5);

        this.pictureParams = new LinkedHashMap<String, String>(2);

        // The same hotel code keys all three requests. Pictures use "yadNo"; hotel and plans use
        // "h_id".
        this.hotelParams.put("h_id", this.hotelCode);
        this.dpPlanParams.put("h_id", this.hotelCode);
        this.pictureParams.put("yadNo", this.hotelCode);
        // "ssc" is sent with plan requests only when the intent has it.
        if (this.ssc != null) {
            this.dpPlanParams.put("ssc", this.ssc);
        }

        // A condition from the intent is marked as day use or not, then written into hotelParams.
        // A freshly created default condition is not written into hotelParams. Every path writes
        // the condition into dpPlanParams below.
        if (this.searchCondition == null) {
            this.searchCondition = IntentExtras.getSearchCondition(intent);
            if (this.searchCondition == null) {
                this.searchCondition = new SearchCondition();
            } else {
                this.searchCondition.setDayuse(isDayUse);
                this.searchCondition.putParams(this.hotelParams, isDayUse);
            }
        } else {
            this.searchCondition.putParams(this.hotelParams, isDayUse);
        }
        this.searchCondition.putParams(this.dpPlanParams, isDayUse);

        if (this.planCondition == null) {
            this.planCondition = IntentExtras.getPlanCondition(intent);
            if (this.planCondition == null) {
                this.planCondition = new PlanCondition();
            }
        }
        // The plan condition only affects the plan request, never hotelParams.
        this.planCondition.putParams(this.dpPlanParams, isDayUse);

        // 画面幅に応じて取得する画像サイズを決める
        int displayWidth = DisplayUtils.getDisplayWidth(this);
        this.hotelParams.put("pict_size", "5");
        this.hotelParams.put("gnl_yad_sho_flg", "1");
        // Picture size is chosen by display width. For example, 1080 or more gives "5", 800 gives
        // "4", 600 gives "3" and 320 gives "2". hotelParams always uses "5".
        if (displayWidth >= 1080) {
            this.dpPlanParams.put("pict_size", "5");
        } else if (displayWidth >= 720) {
            this.dpPlanParams.put("pict_size", "4");
        } else if (displayWidth >= 480) {
            this.dpPlanParams.put("pict_size", "3");
        } else {
            this.dpPlanParams.put("pict_size", "2");
        }
        // The page size and the "count" parameter are both 10 and must change together.
        this.planCountPerPage = 10;
        this.dpPlanParams.put("count", String.valueOf(10));
        // When the intent has no "order", "4" is used. The same value is passed to
        // updateSortSpinner so the spinner matches the request.
        this.dpPlanParams.put("order", PriceMemoFormatter.orDefault(intent.getStringExtra("order"), "4"));
        this.pictureParams.put("count", "1");
        this.hotelParams.put("xml_ptn", "2");
        this.hotelParams.put("tax_disp_flg", this.dpPlanTaxEnabled ? "1" : "0");
        this.dpPlanParams.put("xml_ptn", "1");
        this.dpPlanParams.put("tax_disp_flg", hotelInfoTaxEnabled ? "1" : "0");

        this.actionBar = (JalanActionBar) findViewById(2131296409);
        // The action bar takes getTitle() before the intent's hotel name is applied to the
        // activity title.
        this.actionBar.setTitle(this.getTitle());
        this.actionBar.setSubtitle(this.searchCondition);
        String hotelOrDayuseName = intent.getStringExtra("hotel_name");
        if (!TextUtils.isEmpty(hotelOrDayuseName)) {
            this.setTitle(hotelOrDayuseName);
        }
        this.actionBar.addTextButton(getString(2131954836), v -> onHeaderClick(v));
        this.mainViewSwitcher = (ViewSwitcher) findViewById(2131299555);
        this.tabRadioGroup = (RadioGroup) findViewById(2131297291);

        this.viewFlipper = (ViewFlipper) findViewById(2131297286);

        if (isDayUse) {
            updateReviewButton();
        }

        // Day use and stay each have their own footer bar. The one not used is hidden, and
        // footerBar always refers to the visible one.
        if (isDayUse) {
            this.footerBar = (JalanFooterBar) findViewById(2131298163);
            findViewById(2131298162).setVisibility(View.GONE);
        } else {
            this.footerBar = (JalanFooterBar) findViewById(2131298162);
            findViewById(2131298163).setVisibility(View.GONE);
        }

        this.footerBar.setupSortSpinner();
        this.footerBar.showListView();
        this.footerBar.setOnTouchListener(this);
        // Sharing starts disabled.
        this.footerBar.getShareButton().setEnabled(false);

        this.flowLayout = (FlowLayout) findViewById(2131298096);
        this.headerText = (TextView) findViewById(2131298044);

        this.planButton = (MaterialButton) findViewById(2131297049);
        this.planButton.setOnClickListener(v -> onPlanButtonClick(v));

        this.pictureViewSwitcher = (ViewSwitcher) findViewById(2131298941);
        this.pictureTabHost = (TabHost) findViewById(android.R.id.tabhost);
        this.pager = (ViewPager) findViewById(2131297874);
        this.pictureAdapter = new TabPagerAdapter(this, this.pictureTabHost,
                this.pager, null);
        this.pictureAdapter.setItemClickListener(this::openPhotoGallery);
        this.bookButton = (Button) findViewById(2131298923);

        this.reviewPickupView = (ReviewPickupView) findViewById(2131299395);
        this.reviewPickupView.setReviewPickupClickListener(this);

        this.addressText = (TextView) findViewById(2131298052);
        this.addressContainer = findViewById(2131296432);
        this.accessHeadText = (TextView) findViewById(2131300301);
        this.addressHighlightText = (TextView) findViewById(2131296424);
        this.addressCodeContainer = findViewById(2131296297);
        this.accessAddressText = (TextView) findViewById(2131296289);
        this.pickupLayout = (LinearLayout) findViewById(2131298467);
        this.pickupCaptionText = (TextView) findViewById(2131296288);
        this.accessContainer = findViewById(2131298427);
        this.accessNoteLabel = (TextView) findViewById(2131298423);
        this.accessNoteValue = (TextView) findViewById(2131298425);
        this.amenityContainer = findViewById(2131298869);
        this.amenityLabel = (TextView) findViewById(2131298867);
        this.amenityText = (TextView) findViewById(2131298868);
        this.participationText = (TextView) findViewById(2131300298);
        this.checkoutDateText = (TextView) findViewById(2131300254);
        this.checkinDateText = (TextView) findViewById(2131300264);
        this.stayDateText = (TextView) findViewById(2131297721);
        this.hotelCaptionText = (TextView) findViewById(2131300123);
        this.eveningChargeText = (TextView) findViewById(2131299709);
        this.eveningChargeManText = (TextView) findViewById(2131297602);
        this.eveningChargeWomanText = (TextView) findViewById(2131300160);
        this.overnightChargeText = (TextView) findViewById(2131299890);
        this.overnightChargeManText = (TextView) findViewById(2131299706);
        this.overnightChargeWomanText = (TextView) findViewById(2131297601);
        this.bathingChargeText = (TextView) findViewById(2131300159);
        this.bathingChargeManText = (TextView) findViewById(2131299889);
        this.bathingChargeDivider = findViewById(2131298470);
        this.bathingChargeWomanText = (TextView) findViewById(2131296853);
        this.outdoorSaunaText = (TextView) findViewById(2131296854);
        this.outdoorSaunaManText = (TextView) findViewById(2131296855);
        this.outdoorSaunaWomanText = (TextView) findViewById(2131296856);
        this.saunaText = (TextView) findViewById(2131296857);
        this.saunaManText = (TextView) findViewById(2131296858);
        this.saunaWomanText = (TextView) findViewById(2131300099);
        this.imasaraContainer = findViewById(2131299452);
        this.imasaraBodyText = (TextView) findViewById(2131299451);
        this.imasaraFooterText = (TextView) findViewById(2131299446);
        this.spotContainer = findViewById(2131298142);
        this.spotBodyText = (TextView) findViewById(2131296664);
        this.spotFooterText = (TextView) findViewById(2131297275);
        this.busRouteText = (TextView) findViewById(2131299277);
        this.busRouteLandmarkText = (TextView) findViewById(2131297274);
        this.carAccessText = (TextView) findViewById(2131298140);
        this.guideContainer = findViewById(2131298777);
        this.guideBodyText = (TextView) findViewById(2131298780);
        this.payMethodRow = (TableRow) findViewById(2131298785);
        this.payMethodText = (TextView) findViewById(2131298784);
        this.scheduleRow = (TableRow) findViewById(2131297094);
        this.scheduleText = (TextView) findViewById(2131297093);
        this.siteContainer = findViewById(2131296688);
        this.siteNameText1 = (TextView) findViewById(2131298499);
        this.siteUrlText1 = (TextView) findViewById(2131300284);
        this.siteNoteText1 = (TextView) findViewById(2131298599);
        this.siteNameText2 = (TextView) findViewById(2131298500);
        this.siteUrlText2 = (TextView) findViewById(2131300285);
        this.siteNoteText2 = (TextView) findViewById(2131298600);
        this.siteNameText3 = (TextView) findViewById(2131298501);
        this.siteUrlText3 = (TextView) findViewById(2131300286);
        this.siteNoteText3 = (TextView) findViewById(2131298601);
        this.connectionMethodRow = (TableRow) findViewById(2131298800);
        this.connectionMethodText = (TextView) findViewById(2131298799);
        this.tuningPointRow = (TableRow) findViewById(2131296691);
        this.tuningPointText = (TextView) findViewById(2131296690);
        this.amenitiesView = (AmenitiesView)findViewById(2131296520);
        this.childChargeContainer = findViewById(2131297740);
        this.childChargeRuleText = (TextView) findViewById(2131297738);
        this.childChargeStayText = (TextView) findViewById(2131297739);
        this.dayuseTimeContainer = findViewById(2131298403);
        this.dayuseTimeText = (TextView) findViewById(2131298402);
        this.dayuseHoursText = (TextView) findViewById(2131297021);
        this.dayuseHoursNoteText = (TextView) findViewById(2131297022);
        this.parkingContainer = findViewById(2131298148);
        this.parkingText = (TextView) findViewById(2131298144);
        this.cancellationContainer = findViewById(2131297131);
        this.cancellationLabelText = (TextView) findViewById(2131297128);
        this.cancellationValueText = (TextView) findViewById(2131297132);
        this.leisureContainer = findViewById(2131296566);
        this.leisureLabelText = (TextView) findViewById(2131296565);
        this.campaignContainer = (LinearLayout) findViewById(2131297879);
        setupContentTab();

        this.reservationButton = (MaterialButton) findViewById(2131297904);
        this.reservationButton.setVisibility(View.VISIBLE);
        // The button label depends on day use versus stay.
        this.reservationButton.setText(isDayUse ? 2131952770 : 2131952772);
        this.reservationButton.setOnClickListener(v -> onReservationButtonClick(v));

        this.extraInfoView = findViewById(2131300015);
        findViewById(2131296813).setOnClickListener(v -> onExtraInfoClick(v));

        // This runs after dpPlanParams has its "order", so the spinner shows the order actually
        // requested.
        updateSortSpinner(this.dpPlanParams.get("order"));

        this.planListView = (ListView) findViewById(android.R.id.list);
        this.emptyView = findViewById(android.R.id.empty);
        // The empty view is cast to TextView to replace its text only for day use.
        if(isDayUse){
            ((TextView)this.emptyView).setText(getString(2131952550));
        }
        this.planListView.setEmptyView(this.emptyView);
        this.listFooter = new ListFooterView(this);
        // The footer and both headers are added before setAdapter. Older ListView versions reject
        // addHeaderView/addFooterView once an adapter is set.
        this.planListView.addFooterView(this.listFooter);
        this.planListView.setSelector(2131232040);
        setupListView(this.planListView);
        this.planListHeader = new PlanListHeaderView(this);
        this.planListHeader.findViewById(2131298016).setOnClickListener(v -> onPlanListHeaderInquiryClick(v));

        this.carrierAnaHeader = (PlanListHeaderView) findViewById(2131297978);
        this.carrierAnaHeader.findViewById(2131298016).setOnClickListener(v -> onCarrierHeaderInquiryClick(v));
        // Headers show in the order they were added, so the plan header sits above
        // contentContainer.
        this.planListView.addHeaderView(this.planListHeader);
        this.planListHeader.setConditions(this.planListHeader.buildPlanConditionText(this.planCondition), this.planListHeader.buildStayConditionText(this.planCondition, isDayUse), this.searchCondition.formatBudgetText(getResources()),
                this.planCondition.noSmoking,
                isDayUse
        );
        // The carrier header gets texts built by planListHeader's builders from the same
        // conditions, so both headers show identical conditions.
        this.carrierAnaHeader.setConditions(this.planListHeader.buildPlanConditionText(this.planCondition), this.planListHeader.buildStayConditionText(this.planCondition, isDayUse), this.searchCondition.formatBudgetText(getResources()),
                this.planCondition.noSmoking,
                isDayUse
        );
        this.contentContainer = (ViewGroup) getLayoutInflater().inflate(2131493088, null);
        this.planListView.addHeaderView(contentContainer);
        // The flag is set before the adapter is built.
        this.hasAdapterLoaded = true;
        this.planAdapter = new PlanListAdapter(this, this.dpPlanAdapter, hotelInfoTaxEnabled,
                this, searchCondition.stayCount
        );
        this.planListView.setAdapter(this.planAdapter);

        this.contentView =  findViewById(android.R.id.progress);

        this.reviewListView = (ListView) findViewById(2131299208);
        this.reviewEmptyView = findViewById(2131299201);
        this.reviewListView.setEmptyView(this.reviewEmptyView);

        this.reviewHeader = new ReviewListHeaderView(this);
        this.reviewHeader.setListener(this);
        this.reviewListView.addHeaderView(this.reviewHeader);

        this.reviewFooterView = new ReviewListFooterView(this);
        this.reviewFooterView.setDescriptionText(2131954031);
        this.reviewListView.addFooterView(this.reviewFooterView);
        
        this.reviewAdapter = new ReviewAdapter(this,this.planListState);
        this.reviewListView.setAdapter(reviewAdapter);

        this.discountRadio1 = (RadioButton) findViewById(2131296761);
        this.discountRadio1.setOnClickListener(v -> onDiscountRadio1Click(v));

        this.discountRadio2 = (RadioButton) findViewById(2131296798);
        this.discountRadio2.setOnClickListener(v -> onDiscountRadio2Click(v));

        this.discountRadio3 = (RadioButton) findViewById(2131296810);
        this.discountRadio3.setOnClickListener(v -> onDiscountRadio3Click(v));

        this.discountRadio4 = (RadioButton) findViewById(2131296780);
        this.discountRadio4.setOnClickListener(v -> onReviewClick(v));

        this.discountRadio5 = (RadioButton) findViewById(2131296754);
        this.discountRadio5.setOnClickListener(v -> onFlipperClick(v));
        this.bookButton.setOnClickListener(v -> onSearchClick(v));
        this.addressContainer.setOnClickListener(v -> onAddressClick(v));
        findViewById(2131298970).setOnClickListener(v -> onLocationIconClick(v));
        this.footerBar.getShareButton().setOnClickListener(v -> onShareClick(v));
        this.footerBar.getBookmarkButton().setOnClickListener(new BookmarkClickListener());
        this.planListView.setOnItemClickListener((parent, view, position, id) -> onPlanItemClick(parent, view,position, id));
        this.planListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // Paging fires only when the list is longer than the screen and the last row is
                // visible. For example, 13 rows with 8 visible from row 5 gives 5 + 8 == 13.
                if (visibleItemCount < totalItemCount
                        && visibleItemCount + firstVisibleItem == totalItemCount) {
                    final ListView v = (ListView) view;
                    // getCount() includes the two header views and the footer added above, so they
                    // are subtracted to count only plan rows. For example, 13 - 2 - 1 = 10 loaded
                    // plans.
                    final int size = v.getCount() - v.getHeaderViewsCount()
                            - v.getFooterViewsCount();
                    // anaPositionCache holds the first visible position at the last trigger, so
                    // repeated onScroll calls at the same position start no second load. A new
                    // page is also only requested once the previous plan task has FINISHED and
                    // fewer rows than the total in jalPositionCache are loaded. With 10 of 25
                    // loaded it loads more; at 25 it stops.
                    if (firstVisibleItem != HotelDetailActivity.this.anaPositionCache
                            && HotelDetailActivity.this.dpPlanLoadTask != null
                            && AsyncTask.Status.FINISHED.equals(HotelDetailActivity.this.dpPlanLoadTask
                            .getStatus()) && size < HotelDetailActivity.this.jalPositionCache) {
                        HotelDetailActivity.this.anaPositionCache = firstVisibleItem;

                        // 末尾まで来たら続きのプランを取得する
                        loadPlans(false, true);
                    }
                }
            }
        });
        this.listFooter.setOnClickListener(v -> onListFooterClick(v));
        this.reviewListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // Same paging rule as the plan list, applied to reviews. The list has one header
                // and one footer.
                if (visibleItemCount < totalItemCount
                        && visibleItemCount + firstVisibleItem == totalItemCount) {
                    final ListView v = (ListView) view;
                    final int size = v.getCount() - v.getHeaderViewsCount()
                            - v.getFooterViewsCount();
                    // lowestPrice holds the last trigger position and planCount the total to
                    // compare against. A load starts only while hotelInfoRequest is idle, so only
                    // one review page is in flight at a time.
                    if (firstVisibleItem != HotelDetailActivity.this.lowestPrice
                            && RatingViewHelper.isIdle(HotelDetailActivity.this.hotelInfoRequest)
                            && size < HotelDetailActivity.this.planCount) {
                        HotelDetailActivity.this.lowestPrice = firstVisibleItem;
                        loadReviews(false, true);
                    }
                }
            }
        });
        this.reviewFooterView.setOnClickListener(v -> onReviewFooterClick(v));
        this.reviewFooterView.findViewById(2131298633).setOnClickListener(v -> onReviewFooterLinkClick(v));

        initState();

        // Requests start only after the lists, adapters and request maps are ready, and after
        // initState.
        startRequests();

        this.glimpsePanel = new SwipeGlimpsePanel(this);
        // 広告API用の変数にデータをセット
        String[] categoryStrArray = intent.getStringArrayExtra("key_ad_sitecatalyst");
        // The display code is taken from the fourth element only when the first element is "TG";
        // otherwise advDispCode keeps its value.
        if (categoryStrArray != null && categoryStrArray.length > 0) {
            if ("TG".equals(categoryStrArray[0])) {
                this.advDispCode = categoryStrArray[3];
            }
        }

        String adLog = intent.getStringExtra("key_ad_log");
        // The ad log is sent only while the activity is valid and the log is non-empty.
        if (RequestLauncher.isActivityValid(HotelDetailActivity.this)) {
            if (!TextUtils.isEmpty(adLog)) {
                new RequestLauncher(getApplicationContext()).load(adLog);
            }
        }

        completeSetup();
        // This is set last, after completeSetup, so it is false during all earlier setup steps.
        this.abTestInitialized = true;
    }

}
