/*
 * Drives the app's top screen. It inflates one layout and binds its rows and buttons. Each tap
 * goes either to an in-app screen through the hosting HomeActivity or out to a browser or another
 * app, and many of those choices turn on FeatureToggle.isEnabled(). Content arrives through
 * callbacks from shared managers and tasks (TopDataManager, NoticeManager, ConfigManager,
 * BannerTask, LinkageAdGlimpseApi, LocationHelper, TopInfoManager), which are hooked up in
 * onAttach, onCreate and onActivityCreated; some of this work is cancelled or unhooked in
 * onDestroyView, onStop and onDetach. onResumeContent clears contentLoaded and runs a full
 * refresh; refreshTopContent then loads notices, service links and member state once until
 * contentLoaded is cleared again, while member state flows through loadMailAddress,
 * onMailAddressLoaded and resetLoginState under authLock. The instance is retained, so fields such
 * as planStore, locationHelper and the banner flags outlive the views that bindViews attaches.
 */
package net.brisavik.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.net.NetworkUtils;
import app.search.AppSettings;
import app.net.ToastUtils;
import base.content.model.RemoteData;

import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import io.flutter.embedding.engine.FlutterEngineCache;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.activity.DpTopActivity;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.LeisureActivity;
import net.brisavik.android.activity.MyPageActivity;
import net.brisavik.android.activity.OffersActivity;
import net.brisavik.android.activity.SuggestActivity;
import net.brisavik.android.activity.WebViewActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.LogoutHandler;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.PlanDetail;
import net.brisavik.android.rentacar.JalanRentacarActivity;
import net.brisavik.android.rest.LinkageAdGlimpseApi;
import net.brisavik.android.rest.client.LinkageAdRCOAggregateClient;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.BannerView;
import net.brisavik.android.ui.LastConsiderPlanCommonView;
import net.brisavik.android.ui.TopMemberInfoHeaderView;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.ws.json.AuthJsonWsManager;
import net.brisavik.android.ws.json.LinkageAdGlimpse;

import shared.app.core.abtest.AbTestManager;
import shared.app.core.config.ConfigManager;
import app.database.NotificationDao;
import app.common.core.data.PlanAvailability;
import shared.app.core.db.PlanStore;
import shared.app.core.model.BannerResponse;
import shared.app.core.model.Notice;
import shared.app.core.task.BannerTask;
import shared.app.core.task.SessionTask;
import net.brisavik.android.ui.dialog.CustomAlertDialogFragment;
import net.brisavik.android.ui.dialog.JalanGolfDownloadConfirmDialogFragment;
import net.brisavik.android.ui.dialog.JalanWeeklyDownloadConfirmDialogFragment;
import net.brisavik.android.ui.dialog.CustomSimpleViewDialogFragment;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import app.dialog2.NetworkErrorDialogFragment;
import shared.app.core.util.ConfigUtils;
import shared.app.core.util.DateUtils;
import app.search.FeatureToggle;
import shared.app.core.util.LinkTextUtils;
import shared.app.core.util.LocationHelper;
import shared.app.core.util.NoticeManager;
import app.search.RequestLauncher;
import app.search.PermissionUtils;
import shared.app.core.util.PointPageHelper;
import shared.app.core.util.Prefs;
import shared.app.core.util.TopDataManager;
import shared.app.core.util.TopInfoManager;
import net.brisavik.android.R;

/**
 * View fields stay null until bindViews runs from onCreateView, so several callbacks here check
 * getActivity or the view field before touching a view.
 */
public final class TopFragment extends Fragment implements ConfigManager.Callback, TopDataManager.Listener, NoticeManager.Listener, LinkageAdGlimpseApi.LinkageAdGlimpseCallBack, LocationHelper.Listener, BannerTask.Callback, LastConsiderPlanCommonView.ClickListener, TopInfoManager.Listener, LifecycleObserver, DialogFragmentStateHandler.Provider, SessionTask.Listener {
    public TextView noticeMessageText;
    /**
     * True only while the week banner, not the regular banner, is loaded into bannerView:
     * applyBannerResponse sets it and setupBanner clears it, and onBannerShown and
     * onReturnFromBackgroundStart act only when it is true.
     */
    public boolean weekBannerShown;
    public ImageView pointExternalIcon;
    /**
     * Image type from the last BannerResponse; isBannerVisible treats "1" as eligible regardless
     * of the display count, and onBannerShown clears the new-banner mark only for "0".
     */
    public String bannerImageType;
    public TopMemberInfoHeaderView memberInfoHeader;
    public LinkageAdGlimpseApi linkageAdGlimpseApi;
    /**
     * Pattern read in onCreate; onSearchClicked asks AbTestManager whether it selects the suggest
     * screen, and trackTopPageView reports the YADO_0014 test only when it is non-empty.
     */
    @AbTestAnnotation(targetVersion = "YADO_0014")
    public String abTestPattern;
    public TextView importantNoticeText;
    public TextView noticeText;
    public View kaigaiAirHotelRow;
    public View optionalSectionView;
    /**
     * Set to 100 by requestLocationPermission; handlePermissionResults ignores any result unless
     * it holds 100.
     */
    public int permissionRequestCode;
    /**
     * Reset to false at the start of each permission result and set to true when exactly one
     * permission comes back granted; while true, the denial callbacks return without queuing a
     * rationale or settings dialog.
     */
    public boolean permissionDenied;
    public View jalanGolfRow;
    public View appLinkHeader;
    public View appLinkContainer;
    public View appLinkSpacer;
    public View appLinkBottomSpacer;
    public View jalanWeeklyRow;
    public View jalanPackRow;
    public TextView jalanPackLabel;
    public ImageView jalanPackExternalIcon;
    public View rentacarDivider;
    public View rentacarRow;
    public TextView rentacarLabel;
    public View rentacarExternalIcon;
    public View rentacarSpacer;
    public FrameLayout featureRow;
    public ImageView featureExternalIcon;
    public View offerRow;
    public RelativeLayout nicknameLayout;
    public TextView nicknameText;
    public TextView newsButton;
    public TextView aboutPointButton;
    public FrameLayout hotelRow;
    public ImageView hotelExternalIcon;
    public FrameLayout kaigaiRow;
    public ImageView kaigaiExternalIcon;
    public View jalanNewsRow;
    public View jalanActivityRow;
    public TextView jalanActivityLabel;
    public View jalanActivityExternalIcon;
    public TextView jalanActivityHeader;
    /**
     * Kept so cancelMailTask can stop a pending request from onStop or resetLoginState.
     */
    public AuthJsonTask<MailAddress> mailAddressTask;
    public NotificationDao noticeDao;
    public TopDataManager topDataManager;
    public TextView suggestButton;
    public NoticeManager noticeManager;
    public TextView tonightButton;
    public LocationHelper locationHelper;
    public MaterialButton searchButton;
    public TextView homeButton;
    public View specialListButton;
    public TextView memberButton;
    /**
     * Most recent logout request; resetLoginState cancels it before starting another.
     */
    public AuthTask<LogoutHandler> logoutTask;
    public TextView refreshLocationButton;
    /**
     * Conditions from the last offer response handled by initOfferLayout; they are copied into the
     * offers intent when the offer row is tapped.
     */
    public HashMap<String, String> offerConditions;
    public View weeklyButton;
    /**
     * Refreshed from Prefs in createAuthCookie and updateRegionLabel; when it equals "0", or
     * FeatureToggle is on, the pack row opens the web page instead of DpTopActivity, and a null
     * value counts as not "0".
     */
    public String dpTopFlag;
    public PlanStore planStore;
    public LastConsiderPlanCommonView lastConsiderPlanView;
    public ProgressBar badgeProgress;
    /**
     * Set when the point page started with request code 10001 returns RESULT_OK; onResumeContent
     * consumes it once and clears it.
     */
    public boolean pointPageReturned;
    public TextView badgeText;
    public BannerView bannerView;
    public View pointRow;
    /**
     * Guard for refreshTopContent: once true, further calls return at once until onResumeContent
     * or onLocationRefresh sets it back to false.
     */
    public boolean contentLoaded = false;
    /**
     * Content last written to importantNoticeText, and below the same for noticeText; loadNotices
     * skips reformatting when the stored row has the same content.
     */
    public String lastImportantNotice = "";
    public String lastNotice = "";
    /**
     * Held by resetLoginState and onLogoutLocked so logout work and the logged-out redraw do not
     * interleave; being reentrant, a thread that already holds it can take it again.
     */
    public final ReentrantLock authLock = new ReentrantLock();
    /**
     * Cleared by onReturnFromBackgroundStart so that the next onBannerShown re-arms it instead of
     * clearing the new-banner mark in Prefs.
     */
    public boolean bannerSeenAllowed = true;
    @NonNull
    public final DialogFragmentStateHandler dialogStateHandler = new DialogFragmentStateHandler(this);
    /**
     * Created in a field initializer so the launcher is registered before the fragment reaches the
     * created state, as the result API needs; the grant map it returns goes to onPermissionResult.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> onPermissionResult(map));

    /**
     * Shows the regular banner, or hides the view entirely when its link is empty. Otherwise it
     * marks the week banner as not shown, routes taps to openBannerUrl and loads the image with
     * the current bannerImageType.
     */
    public final void setupBanner(String bannerUrl, String imageUrl) {
        if (TextUtils.isEmpty(bannerUrl)) {
            this.bannerView.hide();
            return;
        }
        this.weekBannerShown = false;
        this.bannerView.setOnBannerClickListener(view -> onBannerClicked(bannerUrl, view));
        this.bannerView.loadBanner(this.bannerImageType, imageUrl);
    }

    /**
     * Chooses between the week banner and the regular banner. Without a week banner the regular
     * one is used, and an incomplete week banner hides the view. Otherwise the dates are parsed
     * with a pattern from resources and the campaign start is compared with the saved one, so a
     * new campaign is flagged as new before eligibility is checked.
     */
    public final void applyBannerResponse(BannerResponse response) {
        // The response can arrive after the fragment is detached, and both Prefs and getString
        // need a context.
        if (getContext() == null) {
            return;
        }
        BannerResponse.WeekBanner banner = response.weekBanner;
        this.bannerImageType = response.imageType;
        if (banner == null) {
            setupBanner(response.linkUrl, response.imageUrl);
            return;
        }
        if (isBannerInvalid(banner)) {
            this.bannerView.hide();
            return;
        }
        String pattern = getString(2131821613);
        Date nowDate = new Date(System.currentTimeMillis());
        Date beginDate;
        Date endDate;
        Date savedDate;
        try {
            beginDate = DateUtils.parse(banner.startDate, pattern);
            endDate = DateUtils.parse(banner.endDate, pattern);
            // An empty saved value means no campaign start has been recorded yet.
            String saved = Prefs.getWeekBannerStartDate(getContext());
            if (TextUtils.isEmpty(saved)) {
                savedDate = null;
            } else {
                savedDate = DateUtils.parse(saved, pattern);
            }
        } catch (ParseException ex) {
            return;
        }
        // First campaign seen: its start date is stored without flagging it as new. A different
        // stored start, e.g. saved start A against response start B, marks the banner new and
        // stores B; an equal start leaves Prefs alone.
        if (savedDate == null) {
            Prefs.setWeekBannerStartDate(getContext(), DateUtils.format(beginDate, pattern));
        } else if (savedDate.compareTo(beginDate) != 0) {
            Prefs.setWeekBannerNew(getContext(), true);
            Prefs.setWeekBannerStartDate(getContext(), DateUtils.format(beginDate, pattern));
        }
        // When the week banner qualifies, its own click and loaded listeners are installed before
        // loading with image type "0"; otherwise the regular link and image from the same response
        // are used.
        if (isBannerVisible(banner.displayCount, beginDate, nowDate, endDate)) {
            this.weekBannerShown = true;
            setupWeekBanner(banner.linkUrl);
            this.bannerView.loadBanner("0", banner.imageUrl);
        } else {
            setupBanner(response.linkUrl, response.imageUrl);
        }
    }

    /**
     * Looks up every view the fragment uses in the inflated layout. The casts throw if a view's
     * type in the layout changes, and onCreateView wires listeners only after this has run.
     */
    public final void bindViews(View view) {
        this.memberInfoHeader = (TopMemberInfoHeaderView) view.findViewById(R.id.member_info_header);
        this.bannerView = (BannerView) view.findViewById(R.id.dp_person_fragment_view_15);
        this.newsButton = (TextView) view.findViewById(R.id.news_button);
        this.offerRow = view.findViewById(R.id.offer_row);
        this.nicknameLayout = (RelativeLayout) view.findViewById(R.id.category_layout);
        this.nicknameText = (TextView) view.findViewById(R.id.category_text);
        this.aboutPointButton = (TextView) view.findViewById(R.id.about_point_button);
        this.hotelRow = (FrameLayout) view.findViewById(R.id.accommodation_type_fragment_view_9);
        this.hotelExternalIcon = (ImageView) view.findViewById(R.id.hotel_external_icon);
        this.kaigaiRow = (FrameLayout) view.findViewById(R.id.accommodation_type_fragment_view);
        this.kaigaiExternalIcon = (ImageView) view.findViewById(R.id.kaigai_external_icon);
        this.pointRow = view.findViewById(R.id.point_row);
        this.noticeMessageText = (TextView) view.findViewById(R.id.notice_message_text);
        this.pointExternalIcon = (ImageView) view.findViewById(R.id.point_external_icon);
        this.homeButton = (TextView) view.findViewById(R.id.home_button);
        this.specialListButton = view.findViewById(R.id.special_list_button);
        this.badgeProgress = (ProgressBar) view.findViewById(R.id.badge_progress);
        this.badgeText = (TextView) view.findViewById(R.id.badge_text_3);
        this.memberButton = (TextView) view.findViewById(R.id.member_button);
        this.refreshLocationButton = (TextView) view.findViewById(R.id.refresh_location_button);
        this.weeklyButton = view.findViewById(R.id.weekly_button);
        this.kaigaiAirHotelRow = view.findViewById(R.id.kaigai_air_hotel_row);
        this.optionalSectionView = view.findViewById(R.id.optional_section_view);
        this.featureRow = (FrameLayout) view.findViewById(R.id.feature_row);
        this.featureExternalIcon = (ImageView) view.findViewById(R.id.feature_external_icon);
        this.appLinkHeader = view.findViewById(R.id.app_link_header);
        this.appLinkContainer = view.findViewById(R.id.app_link_container);
        this.appLinkSpacer = view.findViewById(R.id.app_link_spacer);
        this.appLinkBottomSpacer = view.findViewById(R.id.app_link_bottom_spacer);
        this.jalanWeeklyRow = view.findViewById(R.id.jalan_weekly_row);
        this.rentacarRow = view.findViewById(R.id.rentacar_row);
        this.rentacarLabel = (TextView) view.findViewById(R.id.rentacar_label);
        this.rentacarExternalIcon = view.findViewById(R.id.rentacar_external_icon);
        this.rentacarSpacer = view.findViewById(R.id.rentacar_spacer);
        this.jalanGolfRow = view.findViewById(R.id.jalan_golf_row);
        this.suggestButton = (TextView) view.findViewById(R.id.accommodation_type_fragment_view_8);
        this.tonightButton = (TextView) view.findViewById(R.id.tonight_button);
        this.searchButton = (MaterialButton) view.findViewById(R.id.search_button_2);
        this.jalanPackRow = view.findViewById(R.id.jalan_pack_row);
        this.jalanPackLabel = (TextView) view.findViewById(R.id.jalan_pack_label);
        this.jalanPackExternalIcon = (ImageView) view.findViewById(R.id.jalan_pack_external_icon);
        this.rentacarDivider = view.findViewById(R.id.rentacar_divider);
        this.importantNoticeText = (TextView) view.findViewById(R.id.important_notice_text);
        this.noticeText = (TextView) view.findViewById(R.id.notice_text);
        this.jalanActivityHeader = (TextView) view.findViewById(R.id.jalan_activity_header);
        this.jalanActivityRow = view.findViewById(R.id.jalan_activity_row);
        this.jalanActivityLabel = (TextView) view.findViewById(R.id.jalan_activity_label);
        this.jalanActivityExternalIcon = view.findViewById(R.id.departure_airport_label);
        this.jalanNewsRow = view.findViewById(R.id.jalan_news_row);
        (this.lastConsiderPlanView = (LastConsiderPlanCommonView) view.findViewById(R.id.last_consider_plan_view)).setListener(this);
    }

    /**
     * Response of the offer lookup started by loadLinkageAds. k serves only as a threshold: with
     * offers enabled in AppSettings and k of at least 1 the offer row is shown, otherwise it is
     * hidden. The shown branch reads the first entry of data.targetAdv without a check, so it
     * expects that list to be non-empty.
     */
    @Override
    public void initOfferLayout(int k, LinkageAdGlimpse data, HashMap<String, String> glimpseCondition) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        if (AppSettings.isOfferAvailable(applicationContext) && k >= 1) {
            this.offerConditions = glimpseCondition;
            View view = this.offerRow;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // The nickname layout is revealed only when onMailAddressLoaded has already
                // written a nickname; showLoggedOutState empties the text, so it stays hidden
                // after a logged-out pass.
                if (!TextUtils.isEmpty(this.nicknameText.getText())) {
                    this.nicknameLayout.setVisibility(View.VISIBLE);
                }
                // The listener captures this activity and offer data, while offerConditions is
                // read when the tap happens.
                this.offerRow.setOnClickListener(view1 -> onOfferClicked(activity, data, view1));
            }
            // Builds the extend-info value from the first offer's display code and area code, and
            // sends one aggregate call with fixed page parameters each time the row is shown.
            List<String> list = new ArrayList<>();
            list.add(data.targetAdv.get(0).advDispCd);
            String extendInfo = LinkageAdRCOAggregateClient.getExtendInfo(applicationContext, list, null, null, data.targetAdv.get(0).areaCd, null);
            Map<String, String> params = new HashMap<>();
            params.put("t", "\u30c8\u30c3\u30d7\u30da\u30fc\u30b8");
            params.put("p", Page.getPageName(Page.TOP));
            params.put("z", "_top");
            params.put("w", "0");
            params.put("e", extendInfo);
            new LinkageAdRCOAggregateClient(applicationContext).callApi(params);
        } else {
            View view = this.offerRow;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the last-considered-plan section and logs it as shown; only onCloseClick and
     * onResumeContent hide it again.
     */
    public void showConsiderPlan(PlanDetail planDetail, SearchCondition searchCondition, boolean segumentPlan, PlanAvailability considerPlan) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        this.lastConsiderPlanView.bind(planDetail, searchCondition, segumentPlan, considerPlan);
        this.lastConsiderPlanView.setVisibility(View.VISIBLE);
        AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_LAST_CONSIDER_PLAN_SECTION_SHOW);
    }

    /**
     * Both lists are ignored; a result only calls refreshTopContent, which does nothing while
     * contentLoaded is true.
     */
    @Override
    public void onAuthResult(List<RemoteData.Entry> pendingAuth, List<RemoteData.Link> urls) {
        if (getActivity() != null) {
            refreshTopContent();
        }
    }

    /**
     * Only a response with status code 200 is applied; a null response or any other status hides
     * the banner. Nothing is touched while bannerView has not been bound.
     */
    @Override
    public void onBannerLoaded(@Nullable BannerResponse response) {
        BannerView bannerView = this.bannerView;
        if (bannerView == null) {
            return;
        }
        if (response != null && response.statusCode == 200) {
            applyBannerResponse(response);
        } else {
            bannerView.hide();
        }
    }

    /**
     * Assumes the host is HomeActivity; the cast throws for any other activity.
     */
    @Override
    public void onPlanCassetteClick() {
        Activity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).openLastPlan();
            AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_LAST_CONSIDER_PLAN_SECTION_CLICK);
        }
    }

    /**
     * Stores the dismissal in Prefs before hiding the section and logging the close.
     */
    @Override
    public void onCloseClick() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Prefs.setLastConsiderPlanClosed(activity.getApplicationContext());
        this.lastConsiderPlanView.setVisibility(View.GONE);
        AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_LAST_CONSIDER_PLAN_SECTION_CLOSE);
    }

    /**
     * Runs for each new view of the retained instance, so the listeners removed in onDestroyView
     * are added back here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.topDataManager.addListener(this);
        this.noticeManager.addListener(this);
        // The badge count loads on the thread pool and posts its result independently of the data
        // load started next.
        loadPlanBadgeCount();
        this.topDataManager.load();
    }

    /**
     * 10001 is the request code used by onRecruitPointClicked; only a RESULT_OK return sets the
     * flag, so a cancelled point page leads to nothing in onResumeContent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            this.pointPageReturned = true;
        }
    }

    /**
     * Creates the helpers from the application context. LocationHelper needs an Activity, so the
     * context passed here must be one or the cast throws. TopInfoManager.register runs on every
     * attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.planStore = new PlanStore(context.getApplicationContext());
        this.noticeDao = new NotificationDao(context.getApplicationContext());
        LocationHelper helper = new LocationHelper((Activity) context);
        this.locationHelper = helper;
        helper.setMessageMode(LocationHelper.MessageMode.SHOW_MESSAGE_ONLY);
        this.locationHelper.setListener(this);
        TopInfoManager.register(this);
    }

    /**
     * With setRetainInstance(true), onCreate does not run again across configuration changes, so
     * the managers and A/B pattern set here stay with the retained instance; they are set only
     * when an activity is attached at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(this.dialogStateHandler);
        setRetainInstance(true);
        // Observes the whole process lifecycle so onReturnFromBackgroundStart runs when the app
        // returns to the foreground; onDetach removes this observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Activity activity = getActivity();
        if (activity != null) {
            Context applicationContext = activity.getApplicationContext();
            this.abTestPattern = AbTestManager.getInstance(applicationContext).getPattern();
            this.topDataManager = TopDataManager.getInstance(applicationContext);
            this.noticeManager = NoticeManager.getInstance(applicationContext);
            this.linkageAdGlimpseApi = new LinkageAdGlimpseApi(applicationContext);
        }
    }

    /**
     * Inflates the layout, binds the views and attaches one click handler per row; the member
     * header takes three handlers, one per ClickTarget. With a HomeActivity host, the fragment
     * also registers itself there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sightseeing_purchasable_store, container, false);
        bindViews(view);
        this.suggestButton.setOnClickListener(view1 -> onSuggestClicked(view1));
        this.tonightButton.setOnClickListener(view1 -> onTonightClicked(view1));
        this.searchButton.setOnClickListener(view1 -> onSearchClicked(view1));
        this.homeButton.setOnClickListener(view1 -> onHomeClicked(view1));
        this.specialListButton.setOnClickListener(view1 -> onSpecialListClicked(view1));
        this.memberButton.setOnClickListener(view1 -> onMemberRowClicked(view1));
        this.refreshLocationButton.setOnClickListener(view1 -> onRefreshClicked(view1));
        this.weeklyButton.setOnClickListener(view1 -> onWeeklyClicked(view1));
        this.jalanPackRow.setOnClickListener(view1 -> onPackClicked(view1));
        this.jalanWeeklyRow.setOnClickListener(view1 -> onJalanWeeklyClicked(view1));
        this.featureRow.setOnClickListener(view1 -> onFeatureClicked(view1));
        this.newsButton.setOnClickListener(view1 -> onNewsClicked(view1));
        this.aboutPointButton.setOnClickListener(view1 -> onAboutPointClicked(view1));
        this.pointRow.setOnClickListener(view1 -> onPointClicked(view1));
        this.hotelRow.setOnClickListener(view1 -> onHotelClicked(view1));
        this.kaigaiRow.setOnClickListener(view1 -> onKaigaiClicked(view1));
        this.kaigaiAirHotelRow.setOnClickListener(view1 -> onAirHotelClicked(view1));
        this.rentacarRow.setOnClickListener(view1 -> onRentacarRowClicked(view1));
        this.jalanGolfRow.setOnClickListener(view1 -> onJalanGolfClicked(view1));
        this.jalanActivityRow.setOnClickListener(view1 -> onJalanActivityClicked(view1));
        this.jalanNewsRow.setOnClickListener(view1 -> onJalanNewsClicked(view1));
        this.memberInfoHeader.setOnClickListener(TopMemberInfoHeaderView.ClickTarget.ABOUT_POINT, view1 -> onAboutPointTapped(view1));
        this.memberInfoHeader.setOnClickListener(TopMemberInfoHeaderView.ClickTarget.SHOW_POINT, view1 -> onRecruitPointClicked(view1));
        this.memberInfoHeader.setOnClickListener(TopMemberInfoHeaderView.ClickTarget.STAGE_LABEL, view1 -> onMyPageClicked(view1));
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setTopFragment(this);
        }
        return view;
    }

    /**
     * Cancels pending manager work and unhooks the listeners before the view hierarchy is torn
     * down, so no late result writes into a destroyed view.
     */
    @Override
    public void onDestroyView() {
        this.topDataManager.cancel();
        this.topDataManager.removeListener(this);
        this.noticeManager.cancel();
        this.noticeManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * Stops location updates while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocationHelper helper = this.locationHelper;
        if (helper != null) {
            helper.stop(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks TopInfoManager for an update on every start, passing the fragment's context.
     */
    @Override
    public void onStart() {
        super.onStart();
        TopInfoManager.update(getContext());
    }

    /**
     * Cancels both network requests whose results write into views, before calling super.
     */
    @Override
    public void onStop() {
        cancelMailTask();
        this.linkageAdGlimpseApi.cancelLinkageAdGlimpseTask();
        super.onStop();
    }

    /**
     * Runs on the process ON_RESUME event, including a return from the background. When the week
     * banner is on screen it clears bannerSeenAllowed, so the banner load that follows does not
     * clear the new-banner mark; onBannerShown then re-arms the flag.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onReturnFromBackgroundStart() {
        if (this.bannerView != null && this.weekBannerShown) {
            this.bannerSeenAllowed = false;
        }
    }

    /**
     * Hands the new location to HomeActivity and logs a success event that carries it.
     */
    @Override
    public void onLocationUpdate(Location location) {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).updateLocation(location);
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackLocation(Action.TOP_ACQUISITION_CURRENT_PRESENT_SUCCESS, location);
        }
    }

    /**
     * Forces a reload: clearing contentLoaded lets refreshTopContent run even if it already ran
     * this cycle.
     */
    @Override
    public void onLocationRefresh() {
        this.contentLoaded = false;
        refreshTopContent();
    }

    /**
     * Unlike onLocationRefresh this keeps contentLoaded, so it only has an effect while content
     * has not been loaded yet.
     */
    @Override
    public void onLocationRetry() {
        if (getActivity() != null) {
            refreshTopContent();
        }
    }

    /**
     * Handled exactly like a location update.
     */
    @Override
    public void onLocationFound(Location location) {
        onLocationUpdate(location);
    }

    /**
     * Queued through the dialog handler with no tag; the permission callbacks also call it after a
     * denial.
     */
    @Override
    public void showLocationRationale() {
        getDialogFragmentStateHandler().enqueueDialog(SimpleAlertDialogFragment.newInstance(2131821482), null);
    }

    /**
     * Swaps the plan badge for its spinner; loadPlanBadgeCount hides the spinner again when the
     * count arrives.
     */
    @Override
    public void showProgress() {
        ProgressBar progress = this.badgeProgress;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        TextView badge = this.badgeText;
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoticeLoaded(Notice notice) {
        showNotice(notice);
    }

    /**
     * A notice refresh only recounts the plan badge; the notice text itself arrives through
     * onNoticeLoaded.
     */
    @Override
    public void onNoticeRefresh() {
        loadPlanBadgeCount();
    }

    /**
     * A week banner is unusable when its display count is 0 or any of its start date, end date,
     * image URL or link URL is empty; applyBannerResponse then hides the banner instead of falling
     * back to the regular one.
     */
    public final boolean isBannerInvalid(BannerResponse.WeekBanner banner) {
        return banner.displayCount == 0 || TextUtils.isEmpty(banner.endDate) || TextUtils.isEmpty(banner.startDate) || TextUtils.isEmpty(banner.imageUrl) || TextUtils.isEmpty(banner.linkUrl);
    }

    @Override
    @NonNull
    public DialogFragmentStateHandler getDialogFragmentStateHandler() {
        return this.dialogStateHandler;
    }

    /**
     * Opens the tonight search through ActivityHelper and logs the tap with route code ap003.
     */
    private void onTonightClicked(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            ActivityHelper.of(activity).openTonight();
            AnalyticsUtils.getInstance(activity.getApplication()).trackRouteCode(Action.TOP_TAP_TONIGHT, "ap003");
        }
    }

    /**
     * Looks for a hard-coded package in the installed-apps list. If it is there, its splash
     * activity is started by explicit class name in a new task; otherwise a download confirmation
     * dialog is queued under a fixed tag.
     */
    private void onJalanGolfClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        PackageManager pManager = activity.getPackageManager();
        List<ApplicationInfo> packages = pManager.getInstalledApplications(0);
        boolean alreadyInstalled = false;
        // The loop keeps scanning after a match; the outcome is the same.
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("jp.co.solnevan.jalangolf")) {
                alreadyInstalled = true;
            }
        }
        if (alreadyInstalled) {
            Intent app = new Intent();
            app.setClassName("jp.co.solnevan.jalangolf", "jp.co.solnevan.jalangolf.activity.splash.SplashActivity");
            app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(app);
            AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_TAP_JALAN_GOLF_LAUNCH_APP);
        } else {
            getDialogFragmentStateHandler().enqueueDialog(JalanGolfDownloadConfirmDialogFragment.newInstance(), "jalan_golf_download_confirm_dialog_fragment");
        }
    }

    /**
     * The external icon's visibility, set by updateServiceLinks, doubles as the mode switch:
     * visible opens the stored activity site URL in a browser, hidden opens the in-app Flutter
     * screen.
     */
    private void onJalanActivityClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (this.jalanActivityExternalIcon.getVisibility() == View.VISIBLE) {
            String activitySiteUrl = Prefs.getActivitySiteUrl(activity.getApplicationContext());
            Uri uri = Uri.parse(activitySiteUrl);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            // The engine id must match the id under which the engine was stored in the Flutter
            // engine cache: the first tap starts it in the app's engine group and stores it.
            if (!FlutterEngineCache.getInstance().contains("leisure.flutterEngine")) {
                FlutterEngineCache.getInstance().put("leisure.flutterEngine", ((JalanApplication) activity.getApplication())
                        .engineHolder.getOrCreateEngine().createAndRunDefaultEngine(activity));
            }
            Intent intent = LeisureActivity.withCachedEngine("leisure.flutterEngine").build(activity);
            startActivity(intent);
        }
        AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_TAP_JALAN_ACTIVITY);
    }

    /**
     * Opens the in-app web view with a start URL, a limit URL and a state taken from resources,
     * then logs route code ap027.
     */
    private void onJalanNewsClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", getString(2131823717)).putExtra("limit_url", getString(2131821739)).putExtra("state", State.JALAN_NEWS);
        activity.startActivity(intent);
        AnalyticsUtils.getInstance(activity.getApplication()).trackRouteCode(Action.TOP_TAP_JALAN_NEWS, "ap027");
    }

    /**
     * Opens a resource URL decorated by AnalyticsUtils.buildURL; the page-view event is sent only
     * when FeatureToggle is off.
     */
    private void onAirHotelClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String url = AnalyticsUtils.getInstance(activity.getApplication()).buildURL(getString(2131823774));
        Uri uri = Uri.parse(url);
        ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        if (!FeatureToggle.isEnabled()) {
            AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_TAP_KAIGAI_AIR_HOTEL);
        }
    }

    /**
     * Same switch as the activity row: a visible external icon, set in updateServiceLinks when the
     * in-app rentacar screen is off, opens a hard-coded web URL. Otherwise JalanRentacarActivity
     * starts with FLAG_ACTIVITY_CLEAR_TOP, so screens above an existing instance in the task are
     * cleared.
     */
    private void onRentacarRowClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (this.rentacarExternalIcon.getVisibility() == View.VISIBLE) {
            String url = AnalyticsUtils.getInstance(activity.getApplication()).buildURL("https://www.travel.example/rentacar/?vos=cpsjreprocap0150710006");
            Uri uri = Uri.parse(url);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), JalanRentacarActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_TAP_JALAN_RENTACAR);
    }

    /**
     * Queues a simple dialog built from a layout and a second resource id, then logs the tap.
     */
    private void onAboutPointTapped(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        getDialogFragmentStateHandler().enqueueDialog(CustomSimpleViewDialogFragment.newInstance(R.layout.fragment_top, 2131886931), null);
        AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_TAP_ABOUT_POINT);
    }

    /**
     * Started for result with code 10001 so onActivityResult can flag the return for
     * onResumeContent.
     */
    private void onRecruitPointClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = PointPageHelper.from(activity).createIntent();
        startActivityForResult(intent, 10001);
        AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_TAP_RECRUIT_POINT);
    }

    private void onMyPageClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MyPageActivity.class);
        startActivity(intent);
        AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_TAP_MEMBER_STAGE);
    }

    /**
     * Loaded listener of the week banner. With image type "0" and bannerSeenAllowed true, the
     * new-banner mark in Prefs is cleared. In any other week-banner case bannerSeenAllowed is set
     * back to true, so a load that follows a return from the background is passed over once.
     */
    private void onBannerShown() {
        if (this.weekBannerShown) {
            if (TextUtils.equals(this.bannerImageType, "0") && this.bannerSeenAllowed && getContext() != null) {
                Prefs.setWeekBannerNew(getContext(), false);
            } else {
                this.bannerSeenAllowed = true;
            }
        }
    }

    /**
     * Opens the week banner's link through ActivityHelper.startSafely and logs the tap as an
     * action, not a page view.
     */
    private void onWeekBannerClicked(String nextUrl, View view) {
        if (getActivity() != null) {
            ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(nextUrl)));
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.TOP_TAP_SPECIAL_WEEK_BANNER);
        }
    }

    /**
     * The refresh button runs the whole permission flow again instead of asking for a location
     * directly.
     */
    private void onRefreshClicked(View view) {
        requestLocationPermission();
    }

    private void onBannerClicked(String url, View view) {
        openBannerUrl(url);
    }

    /**
     * Week-banner eligibility. The count check passes while the stored display count is below
     * appearedCount, e.g. 3 allowed with 2 shown passes and 3 with 3 fails; image type "1" skips
     * it. The date check passes strictly between begin and end, or when now equals begin to the
     * millisecond.
     */
    public final boolean isBannerVisible(int appearedCount, Date beginDate, Date nowDate, Date endDate) {
        boolean imageTypeOne = TextUtils.equals(this.bannerImageType, "1");
        boolean appearedFewTimes = getContext() != null && appearedCount > Prefs.getWeekBannerDisplayedCount(getContext());
        boolean dateValid = nowDate.compareTo(beginDate) == 0 || (nowDate.after(beginDate) && nowDate.before(endDate));
        return (imageTypeOne || appearedFewTimes) && dateValid;
    }

    /**
     * A link that is a prefix of the app's own top URL, built from a resource pattern and the
     * JwsSettings domain, returns to the top screen. Any other URL is passed through buildURL and
     * opened with ACTION_VIEW.
     */
    public final void openBannerUrl(String url) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String appUrl = getString(2131821654, JwsSettings.getDomain(activity));
        if (appUrl.startsWith(url)) {
            ActivityHelper.of(activity).goToTop();
        } else {
            String bannerUrl = AnalyticsUtils.getInstance(activity.getApplication()).buildURL(url);
            Uri uri = Uri.parse(bannerUrl);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Logout callback; the handler's result is ignored.
     */
    private void onLogoutFinished(LogoutHandler handler) {
        onLogoutLocked();
    }

    /**
     * Redraws the logged-out header while holding authLock; with FeatureToggle on nothing is
     * redrawn.
     */
    public final void onLogoutLocked() {
        this.authLock.lock();
        try {
            if (!FeatureToggle.isEnabled()) {
                showLoggedOutState();
            }
        } finally {
            this.authLock.unlock();
        }
    }

    /**
     * Delegates to HomeActivity; the cast assumes that host, as in the other simple row handlers.
     */
    private void onAboutPointClicked(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).openAboutPoint();
        }
    }

    /**
     * Opens the special list, marks it viewed in planStore and logs route code ap009.
     */
    private void onSpecialListClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ActivityHelper.of(activity).openSpecialList();
        this.planStore.markViewed();
        AnalyticsUtils.getInstance(activity.getApplication()).trackRouteCode(Action.TOP_TAP_SPECIAL_LIST, "ap009");
    }

    private void onHomeClicked(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).openHome();
        }
    }

    private void onMemberRowClicked(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).openMemberPage();
        }
    }

    private void onWeeklyClicked(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).openWeekly();
        }
    }

    /**
     * Same install check and launch as onJalanGolfClicked, with a different package, launcher
     * activity and dialog tag.
     */
    private void onJalanWeeklyClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        PackageManager pManager = activity.getPackageManager();
        List<ApplicationInfo> packages = pManager.getInstalledApplications(0);
        boolean alreadyInstalled = false;
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("jp.co.solnevan.jalanweekly")) {
                alreadyInstalled = true;
            }
        }
        if (alreadyInstalled) {
            Intent app = new Intent();
            app.setClassName("jp.co.solnevan.jalanweekly", "jp.co.solnevan.jalanweekly.LogoActivity");
            app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(app);
            AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Action.TOP_TAP_JALAN_WEEKLY_LAUNCH_APP);
        } else {
            getDialogFragmentStateHandler().enqueueDialog(JalanWeeklyDownloadConfirmDialogFragment.newInstance(), "jalan_weekly_download_confirm_dialog_fragment");
        }
    }

    /**
     * With FeatureToggle on, the feature page opens externally from a resource URL; otherwise
     * HomeActivity shows it. updateServiceLinks shows the external icon under the same condition.
     */
    private void onFeatureClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (FeatureToggle.isEnabled()) {
            String featureUrl = AnalyticsUtils.getInstance(activity.getApplication()).buildURL(getString(2131823773));
            Uri uri = Uri.parse(featureUrl);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            ((HomeActivity) activity).openFeature();
        }
    }

    /**
     * Same toggle rule and icon pairing as onFeatureClicked, for the hotel page.
     */
    private void onHotelClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (FeatureToggle.isEnabled()) {
            String hotelTopUrl = AnalyticsUtils.getInstance(activity.getApplication()).buildURL(getString(2131823772));
            Uri uri = Uri.parse(hotelTopUrl);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            HomeActivity activityScreen = ((HomeActivity) activity);
            activityScreen.openHotel();
        }
    }

    /**
     * DpTopActivity opens only when FeatureToggle is off and dpTopFlag is anything but "0". With
     * the toggle off, flag "1" opens the in-app screen and flag "0" the hard-coded web URL; the
     * web branch logs a page view only with the toggle off.
     */
    private void onPackClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!FeatureToggle.isEnabled() && !"0".equals(this.dpTopFlag)) {
            Intent intent = new Intent(activity.getApplicationContext(), DpTopActivity.class);
            startActivity(intent);
            AnalyticsUtils.getInstance(activity.getApplication()).trackRouteCode(Action.TOP_TAP_JALAN_PACK, "ap026");
        } else {
            String dpTopUrl = AnalyticsUtils.getInstance(activity.getApplication()).buildURL("https://www.travel.example/dp/?vos=cpsjalprosmaf130723001");
            Uri uri = Uri.parse(dpTopUrl);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
            if (!FeatureToggle.isEnabled()) {
                AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(Page.JALAN_PACK);
            }
        }
    }

    private void onNewsClicked(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).openNews();
        }
    }

    private void onSuggestClicked(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).openSuggest();
        }
    }

    /**
     * Same toggle rule and icon pairing as onFeatureClicked, for the point page.
     */
    private void onPointClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (FeatureToggle.isEnabled()) {
            String pointUrl = AnalyticsUtils.getInstance(activity.getApplication()).buildURL(getString(2131823769));
            Uri uri = Uri.parse(pointUrl);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            HomeActivity activityScreen = ((HomeActivity) activity);
            activityScreen.openPoint();
        }
    }

    /**
     * Same toggle rule and icon pairing as onFeatureClicked, for the overseas page.
     */
    private void onKaigaiClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (FeatureToggle.isEnabled()) {
            String kaigaiTopUrl = AnalyticsUtils.getInstance(activity.getApplication()).buildURL(getString(2131823768));
            Uri uri = Uri.parse(kaigaiTopUrl);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            HomeActivity activityScreen = ((HomeActivity) activity);
            activityScreen.openKaigai();
        }
    }

    /**
     * Skipped while the activity is finishing. The A/B pattern picks SuggestActivity or the
     * activity's own search request, and route code ap004 is logged either way.
     */
    private void onSearchClicked(View view) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (AbTestManager.isSuggestPattern(this.abTestPattern)) {
            Intent intent = new Intent(activity, SuggestActivity.class);
            startActivity(intent);
        } else {
            activity.onSearchRequested();
        }
        AnalyticsUtils.getInstance(activity.getApplication()).trackRouteCode(Action.TOP_TAP_FREEWORD_SEARCH, "ap004");
    }

    /**
     * Builds the offers intent from the conditions saved by initOfferLayout and the first target
     * ad; the four-element array holds two fixed tags, then the ad code and the display code.
     */
    private void onOfferClicked(Activity activity, LinkageAdGlimpse offerData, View view) {
        Intent intent = new Intent(activity, OffersActivity.class);
        intent.putExtra("page", Page.USER_AD_ITEM);
        String btnTitles = getResources().getString(2131823589);
        intent.putExtra("title", btnTitles);
        intent.putExtra("offer_theme_param", "TG_TOP_");
        RequestLauncher.putMapIntoIntent(intent, this.offerConditions);
        intent.putExtra("key_ad_sitecatalyst", new String[]{"TG", "TOP", offerData.targetAdv.get(0).advCd, offerData.targetAdv.get(0).advDispCd});
        startActivity(intent);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackRouteCode(Action.TOP_TAP_SPECIAL_OFFER, "ap024");
    }

    /**
     * Splits the result map into parallel arrays for PermissionUtils; this relies on keySet and
     * values iterating in the same order, as they do for the standard map classes.
     */
    private void onPermissionResult(Map<String, Boolean> map) {
        handlePermissionResults(map.keySet().toArray(new String[0]), map.values().toArray(new Boolean[0]));
    }

    /**
     * Full refresh. With FeatureToggle on, a config fetch starts, and when fetch returns false the
     * content is refreshed at once; with it off, location and content are reloaded. The spinner
     * and badge reload run even when no activity is attached.
     */
    public final void refreshAll() {
        Activity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).onTopRefresh();
            if (FeatureToggle.isEnabled()) {
                if (!ConfigManager.getInstance().fetch(activity.getApplicationContext(), this)) {
                    refreshTopContent();
                }
            } else {
                reloadLocationAndContent();
            }
        }
        showProgress();
        loadPlanBadgeCount();
    }

    /**
     * Asks HomeActivity for a new location, starts a config fetch with this fragment as callback,
     * then refreshes content without waiting for either.
     */
    public final void reloadLocationAndContent() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ((HomeActivity) activity).refreshLocation();
        ConfigManager.getInstance().fetch(activity.getApplicationContext(), this);
        refreshTopContent();
    }

    /**
     * The Range suppression covers getColumnIndex, which returns -1 for a missing column. Two
     * passes read the first row of importance "3" into importantNoticeText and of importance "1"
     * into noticeText; a view is hidden when its query has no row, and its text is reformatted
     * with LinkTextUtils only when the content changed.
     */
    @SuppressLint("Range")
    public final void loadNotices() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Cursor cursorTop = null;
        try {
            cursorTop = this.noticeDao.findByImportance("3");
            if (cursorTop == null || !cursorTop.moveToFirst()) {
                this.importantNoticeText.setVisibility(View.GONE);
            } else {
                this.importantNoticeText.setVisibility(View.VISIBLE);
                String noticeText = cursorTop.getString(cursorTop.getColumnIndex("content"));
                if (!this.lastImportantNotice.equals(noticeText)) {
                    TextView textView = this.importantNoticeText;
                    textView.setText(LinkTextUtils.format(activity, textView, noticeText));
                    this.importantNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
                    this.lastImportantNotice = noticeText;
                }
            }
        } finally {
            // Each cursor is closed in its own finally; clearing the variable keeps the second
            // finally from closing the first cursor again.
            if (cursorTop != null) {
                cursorTop.close();
                cursorTop = null;
            }
        }
        try {
            cursorTop = this.noticeDao.findByImportance("1");
            if (cursorTop != null && cursorTop.moveToFirst()) {
                this.noticeText.setVisibility(View.VISIBLE);
                String noticeText = cursorTop.getString(cursorTop.getColumnIndex("content"));
                if (!this.lastNotice.equals(noticeText)) {
                    TextView textView = this.noticeText;
                    textView.setText(LinkTextUtils.format(activity, textView, cursorTop.getString(cursorTop.getColumnIndex("content"))));
                    this.noticeText.setMovementMethod(LinkMovementMethod.getInstance());
                    this.lastNotice = noticeText;
                }
                // Returning inside the try still runs the finally below, so this cursor is closed
                // on this path too.
                return;
            }
            this.noticeText.setVisibility(View.GONE);
        } finally {
            if (cursorTop != null) {
                cursorTop.close();
            }
        }
    }

    /**
     * Shows the message only when displayFlag is "1"; any other notice leaves the view as it is,
     * so a message already shown is not hidden here.
     */
    public final void showNotice(Notice notice) {
        if (notice != null && "1".equals(notice.displayFlag)) {
            this.noticeMessageText.setText(notice.message);
            this.noticeMessageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Synchronized, and contentLoaded is set before any work, so another call during or after a
     * pass returns at once. It hides the host's loading view, reloads notices and service links,
     * then handles member state: with FeatureToggle on, an available token leads to
     * resetLoginState; otherwise loadMailAddress runs.
     */
    public final synchronized void refreshTopContent() {
        Activity activity = getActivity();
        if (activity == null || this.contentLoaded) {
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        this.contentLoaded = true;
        ((HomeActivity) activity).setLoadingVisible(false);
        loadNotices();
        updateServiceLinks();
        if (FeatureToggle.isEnabled()) {
            if (JalanAuth.isAccessTokenAvailable(applicationContext)) {
                resetLoginState();
            }
        } else {
            loadMailAddress();
        }
    }

    /**
     * Clears the member header and nickname; the header itself stays visible in its empty form.
     */
    public final void showLoggedOutState() {
        if (getActivity() == null) {
            return;
        }
        this.memberInfoHeader.bindMember(null);
        this.memberInfoHeader.setVisibility(View.VISIBLE);
        this.nicknameText.setText("");
        this.nicknameLayout.setVisibility(View.GONE);
    }

    /**
     * With a token, posts a mail address query with query_type "1" on the thread pool and keeps
     * the task for cancellation. Without one, and only with FeatureToggle off, shows the
     * logged-out state and loads offers for a logged-out user.
     */
    public final void loadMailAddress() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (JalanAuth.isAccessTokenAvailable(activity.getApplicationContext())) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("query_type", "1");
            (this.mailAddressTask = new AuthJsonWsManager(activity).post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, params, MailAddress.class, ""))
                    .setCallback(response -> onMailAddressLoaded(activity, response))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else if (!FeatureToggle.isEnabled()) {
            showLoggedOutState();
            loadLinkageAds(false);
        }
    }

    /**
     * Result of the mail address query. A 401 shows a toast and resets login state; any other
     * status with a body counts as logged in only when nickName is non-null, e.g. 200 with a null
     * nickName ends logged out but still logs the success event. The header is shown in every case
     * and, with FeatureToggle off, offers load for the resulting state.
     */
    private void onMailAddressLoaded(Activity activity, ResponseEntity response) {
        Activity currentActivity = getActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        boolean isLoggedIn = false;
        if (response != null && response.getBody() != null) {
            MailAddress mail = (MailAddress) response.getBody();
            if (response.getStatusCode() == 401) {
                ToastUtils.show(currentActivity.getApplicationContext(), 2131821437);
                resetLoginState();
            } else {
                String nickName = mail.nickName;
                if (nickName != null) {
                    this.nicknameText.setText(nickName);
                    this.memberInfoHeader.bindMember(mail);
                    isLoggedIn = true;
                }
                AnalyticsUtils.getInstance(activity.getApplication()).trackMailAddressSuccess(Action.TOP_MAILADDRESS_SUCCESS, mail.emailId);
            }
        }
        if (!isLoggedIn) {
            showLoggedOutState();
        }
        this.memberInfoHeader.setVisibility(View.VISIBLE);
        if (!FeatureToggle.isEnabled()) {
            loadLinkageAds(isLoggedIn);
        }
    }

    /**
     * Cancels with interruption only when the task exists and is not already cancelled, so
     * repeated calls do nothing further.
     */
    public final void cancelMailTask() {
        AsyncTask task = this.mailAddressTask;
        if (task != null && !task.isCancelled()) {
            this.mailAddressTask.cancel(true);
        }
    }

    /**
     * Offline, no request is made and a network error dialog is queued unless one with the same
     * tag is already in the parent fragment manager. Online, this fragment is set as the callback
     * before the request starts. Callers reach this only with an activity attached.
     */
    public final void loadLinkageAds(boolean isLoggedIn) {
        if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
            if (getParentFragmentManager().findFragmentByTag("network_unabailable") == null) {
                NetworkErrorDialogFragment.newInstance().showWithHandler(getDialogFragmentStateHandler(), "network_unabailable");
            }
            return;
        }
        this.linkageAdGlimpseApi.setLinkageAdGlimpseCallBack(this);
        this.linkageAdGlimpseApi.getLinkageAdGlimpse(isLoggedIn);
    }

    /**
     * Static accessors used by the anonymous AsyncTask and permission callbacks below to read and
     * write fragment state.
     */
    public static PlanStore getPlanStore(TopFragment fragment) {
        return fragment.planStore;
    }

    public static TextView getBadgeText(TopFragment fragment) {
        return fragment.badgeText;
    }

    public static ProgressBar getProgressBar(TopFragment fragment) {
        return fragment.badgeProgress;
    }

    public static ActivityResultLauncher getPermissionLauncher(TopFragment fragment) {
        return fragment.permissionLauncher;
    }

    public static boolean isPermissionDenied(TopFragment fragment) {
        return fragment.permissionDenied;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setPermissionDenied(TopFragment fragment, boolean denied) {
        fragment.permissionDenied = denied;
        return denied;
    }

    public static LocationHelper getLocationHelper(TopFragment fragment) {
        return fragment.locationHelper;
    }

    /**
     * Holding authLock, cancels any pending mail and logout tasks, then logs out when a live
     * activity is attached. Offline, the token is removed locally only with FeatureToggle on and
     * no request is sent. Online, a POST logout task runs on the thread pool, and its callback
     * takes authLock again through onLogoutLocked.
     */
    public final void resetLoginState() {
        this.authLock.lock();
        try {
            cancelMailTask();
            AsyncTask task = this.logoutTask;
            if (task != null && !task.isCancelled()) {
                this.logoutTask.cancel(true);
            }
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Context applicationContext = activity.getApplicationContext();
            if (!NetworkUtils.isConnected(applicationContext)) {
                if (FeatureToggle.isEnabled()) {
                    JalanAuth.removeAccessToken(applicationContext);
                }
                return;
            }
            this.logoutTask = new AuthTask<>(activity, new LogoutHandler(), AuthTask.HttpMethod.POST);
            this.logoutTask.setOnCallback(handler -> onLogoutFinished(handler));
            this.logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{LogoutHandler.createAuthParams()});
        } finally {
            this.authLock.unlock();
        }
    }

    /**
     * Reads dpTopFlag before starting the banner request, whose result returns through the
     * BannerTask callback.
     */
    public final void createAuthCookie() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        this.dpTopFlag = Prefs.getDpTopFlag(applicationContext);
        BannerTask task = new BannerTask();
        task.setCallback(this);
        task.start(applicationContext);
    }

    /**
     * Reports the top page view under the YADO_0014 test with value "1" when an A/B pattern
     * exists, otherwise under a provisional key with value "3".
     */
    public final void trackTopPageView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.abTestPattern)) {
            AnalyticsUtils.getInstance(activity.getApplication()).fireTopPageView("YADO_0014", "1");
        } else {
            AnalyticsUtils.getInstance(activity.getApplication()).fireTopPageView("ver_provisional", "3");
        }
    }

    /**
     * Writes the pack label only when it is enabled and its text is non-empty; this method does
     * not hide it. The external icon then follows the same rule as the web branch of
     * onPackClicked.
     */
    @Override
    public void updateRegionLabel() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        boolean labelEnabled = AppSettings.isTopPackDisplayed(applicationContext);
        String label = AppSettings.getTopPackSentence(applicationContext);
        this.dpTopFlag = Prefs.getDpTopFlag(applicationContext);
        if (labelEnabled && !TextUtils.isEmpty(label)) {
            this.jalanPackLabel.setText(label);
            this.jalanPackLabel.setVisibility(View.VISIBLE);
        }
        // The double negation reduces to FeatureToggle on or dpTopFlag equal to "0".
        boolean showPackIcon = !(!FeatureToggle.isEnabled() && !"0".equals(this.dpTopFlag));
        this.jalanPackExternalIcon.setVisibility(showPackIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts stored plans off the main thread, capped at 99, so 150 plans show as "99". Back on
     * the main thread it shows the number, or hides the badge for 0, and hides the spinner;
     * nothing happens once the activity is gone or finishing.
     */
    public void loadPlanBadgeCount() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return Math.min(TopFragment.getPlanStore(TopFragment.this).count(), 99);
            }

            @Override
            protected void onPostExecute(Integer result) {
                Activity activity = TopFragment.this.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (getBadgeText(TopFragment.this) != null) {
                    if (result > 0) {
                        getBadgeText(TopFragment.this).setText(String.valueOf(result));
                        getBadgeText(TopFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        getBadgeText(TopFragment.this).setText(null);
                        getBadgeText(TopFragment.this).setVisibility(View.GONE);
                    }
                }
                if (getProgressBar(TopFragment.this) != null) {
                    getProgressBar(TopFragment.this).setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Prepares LocationHelper, marks the pending request with code 100 and lets PermissionUtils
     * check fine and coarse location. The rationale callback does nothing, and when the check
     * completes the permissions are launched through permissionLauncher.
     */
    public final void requestLocationPermission() {
        this.locationHelper.prepare();
        this.permissionRequestCode = 100;
        PermissionUtils.notifyRationaleFragment(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, new PermissionUtils.PermissionRationaleCallback() {
            @Override
            public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {
            }

            @Override
            public void onPermissionsCheckComplete(@NonNull String[] permissions) {
                getPermissionLauncher(TopFragment.this).launch(permissions);
            }
        });
    }

    /**
     * Handles results only for the code-100 request. Granted permissions post a location request.
     * A plain denial posts the rationale dialog, and a permanent denial does the same the first
     * time, as tracked in AppSettings, then queues the dialog from showSettingsDialog afterwards.
     * Each new Handler posts to the current thread's looper, so the work runs after this callback
     * returns.
     */
    public final void handlePermissionResults(@NonNull String[] permissions, @NonNull Boolean[] grantResults) {
        if (this.permissionRequestCode == 100) {
            this.permissionDenied = false;
            PermissionUtils.notifyResultsFragment(this, permissions, grantResults, new PermissionUtils.PermissionResultCallback() {
                private void showSettingsDialog() {
                    CustomAlertDialogFragment dialogSettings = CustomAlertDialogFragment.newInstance(TopFragment.this.getString(2131822688), TopFragment.this.getString(2131822685));
                    TopFragment.this.getDialogFragmentStateHandler().enqueueDialog(dialogSettings, null);
                }

                private void retryLocation() {
                    TopFragment.getLocationHelper(TopFragment.this).requestLocation();
                }

                private void requestRationale() {
                    TopFragment.this.showLocationRationale();
                }

                @Override
                public void onPermissionsGranted(@NonNull String[] permissions) {
                    // Example: only coarse location granted gives length 1, so permissionDenied
                    // becomes true and any denial callback that runs afterwards returns early;
                    // both granted gives length 2 and leaves it false.
                    if (permissions.length >= 1) {
                        new Handler().post(
                                () -> retryLocation()
                        );
                        setPermissionDenied(TopFragment.this, permissions.length == 1);
                    }
                }

                @Override
                public void onPermissionsDenied(@NonNull String[] permissions) {
                    if (isPermissionDenied(TopFragment.this)) return;
                    new Handler().post(
                            () -> requestRationale()
                    );
                }

                @Override
                public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
                    if (isPermissionDenied(TopFragment.this)) return;
                    Context context = TopFragment.this.getContext();
                    if (context == null) return;
                    // The first permanent denial clears the AppSettings flag and is treated as an
                    // ordinary denial, showing the rationale; later ones go to the settings
                    // dialog.
                    if (AppSettings.isFirstLocationPermissionDenied(context)) {
                        AppSettings.setFirstLocationPermissionDenied(context, false);
                        onPermissionsDenied(permissions);
                    } else {
                        new Handler().post(
                                () -> showSettingsDialog()
                        );
                    }
                }
            });
        }
    }

    /**
     * Runs after a return from the point page and is skipped when the activity is gone or
     * finishing.
     */
    public final void openAppSettings() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PointPageHelper.refresh(activity);
    }

    /**
     * Installs the week banner's click and loaded listeners; applyBannerResponse calls this before
     * loading the image, so onBannerShown sees that load.
     */
    public final void setupWeekBanner(String url) {
        this.bannerView.setOnBannerClickListener(view -> onWeekBannerClicked(url, view));
        this.bannerView.setOnBannerLoadedListener(() -> onBannerShown());
    }

    /**
     * Sets the visibility of the optional section, the companion app rows, the pack, rentacar and
     * activity rows, and the external icons, using AppSettings, Prefs and FeatureToggle.
     * refreshTopContent calls it after checking getActivity, which is not checked again here.
     */
    public final void updateServiceLinks() {
        Context applicationContext = getActivity().getApplicationContext();
        if (Prefs.isOptionalSectionHidden(applicationContext)) {
            this.optionalSectionView.setVisibility(View.GONE);
        } else {
            this.optionalSectionView.setVisibility(View.VISIBLE);
        }
        boolean golfEnabled = AppSettings.isGolfAvailable(applicationContext);
        if (!golfEnabled) {
            this.jalanGolfRow.setVisibility(View.GONE);
        } else {
            this.jalanGolfRow.setVisibility(View.VISIBLE);
        }
        boolean weeklyEnabled = AppSettings.isWeeklyAvailable(applicationContext);
        if (!weeklyEnabled) {
            this.jalanWeeklyRow.setVisibility(View.GONE);
        } else {
            this.jalanWeeklyRow.setVisibility(View.VISIBLE);
        }
        if (!AppSettings.isPackAvailable(applicationContext)) {
            this.jalanPackRow.setVisibility(View.GONE);
        } else {
            this.jalanPackRow.setVisibility(View.VISIBLE);
            // The pack icon is only switched on here; updateRegionLabel can also switch it off.
            if (FeatureToggle.isEnabled() || "0".equals(this.dpTopFlag)) {
                this.jalanPackExternalIcon.setVisibility(View.VISIBLE);
            }
        }
        boolean rentacarEnabled = AppSettings.isRentacarAvailable(applicationContext);
        // In-app rentacar needs FeatureToggle off and the wire setting on; otherwise the external
        // icon is shown and onRentacarRowClicked opens the web page.
        boolean rentacarInApp = !FeatureToggle.isEnabled() && AppSettings.isRentacarWireEnabled(applicationContext);
        if (!rentacarEnabled) {
            View divider = this.rentacarDivider;
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            this.rentacarRow.setVisibility(View.GONE);
            this.rentacarSpacer.setVisibility(View.GONE);
        } else {
            this.rentacarRow.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the spacer's room in the layout while drawing nothing.
            this.rentacarSpacer.setVisibility(View.INVISIBLE);
            View divider = this.rentacarDivider;
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(AppSettings.getRentacarMessageTop(applicationContext))) {
                this.rentacarLabel.setText(AppSettings.getRentacarMessageTop(applicationContext));
                this.rentacarLabel.setVisibility(View.VISIBLE);
            }
            if (rentacarInApp) {
                this.rentacarExternalIcon.setVisibility(View.GONE);
            } else {
                this.rentacarExternalIcon.setVisibility(View.VISIBLE);
            }
        }
        boolean activityHidden = AppSettings.isLeisureRefused(applicationContext);
        boolean leisureInApp = !FeatureToggle.isEnabled() && AppSettings.isLeisureWireEnabled(applicationContext);
        String activitySiteUrl = Prefs.getActivitySiteUrl(applicationContext);
        // The activity section shows unless refused, when either the in-app screen is enabled or a
        // site URL is stored in Prefs.
        if (!activityHidden && (leisureInApp || activitySiteUrl != null)) {
            this.jalanActivityHeader.setVisibility(View.VISIBLE);
            this.jalanActivityRow.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(AppSettings.getLeisureMessageTop(applicationContext))) {
                this.jalanActivityLabel.setText(AppSettings.getLeisureMessageTop(applicationContext));
                this.jalanActivityLabel.setVisibility(View.VISIBLE);
            }
            if (leisureInApp) {
                this.jalanActivityExternalIcon.setVisibility(View.GONE);
            } else {
                this.jalanActivityExternalIcon.setVisibility(View.VISIBLE);
            }
        } else {
            this.jalanActivityHeader.setVisibility(View.GONE);
            this.jalanActivityRow.setVisibility(View.GONE);
        }
        // These four icons follow FeatureToggle directly, matching the external branches of their
        // click handlers.
        this.featureExternalIcon.setVisibility(FeatureToggle.isEnabled() ? View.VISIBLE : View.GONE);
        this.pointExternalIcon.setVisibility(FeatureToggle.isEnabled() ? View.VISIBLE : View.GONE);
        this.hotelExternalIcon.setVisibility(FeatureToggle.isEnabled() ? View.VISIBLE : View.GONE);
        this.kaigaiExternalIcon.setVisibility(FeatureToggle.isEnabled() ? View.VISIBLE : View.GONE);
        // Header and container are shown first and hidden again below only when both companion app
        // rows are off.
        this.appLinkHeader.setVisibility(View.VISIBLE);
        this.appLinkContainer.setVisibility(View.VISIBLE);
        // The app link section is hidden when neither companion app row is shown
        if (weeklyEnabled && golfEnabled) {
            // With both app rows shown, the upper spacer keeps its room and the bottom one
            // collapses; with just one shown, both spacers keep their room.
            this.appLinkSpacer.setVisibility(View.INVISIBLE);
            this.appLinkBottomSpacer.setVisibility(View.GONE);
        } else if (!weeklyEnabled && !golfEnabled) {
            this.appLinkHeader.setVisibility(View.GONE);
            this.appLinkContainer.setVisibility(View.GONE);
            this.appLinkSpacer.setVisibility(View.GONE);
            this.appLinkBottomSpacer.setVisibility(View.GONE);
        } else {
            this.appLinkSpacer.setVisibility(View.INVISIBLE);
            this.appLinkBottomSpacer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Full refresh entry, skipped while hidden or without a live activity. A pending point-page
     * return is handled first. Then contentLoaded is cleared so the content pass in refreshAll
     * runs, the banner request starts, the cached notice and saved config are reapplied, and the
     * last-plan section is hidden until shown again. Finally, location permission is requested if
     * LocationHelper needs it, and the page view is logged.
     */
    public void onResumeContent() {
        if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
            return;
        }
        if (this.pointPageReturned) {
            this.pointPageReturned = false;
            openAppSettings();
        }
        this.contentLoaded = false;
        refreshAll();
        createAuthCookie();
        Notice notice = this.noticeManager.getNotice();
        if (notice != null) {
            showNotice(notice);
        }
        if (getContext() != null) {
            ConfigUtils.apply(Prefs.getConfigValue(getContext()));
        }
        this.lastConsiderPlanView.setVisibility(View.GONE);
        if (this.locationHelper.needsPermission()) {
            requestLocationPermission();
        }
        trackTopPageView();
    }

}
