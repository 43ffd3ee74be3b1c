/*
 * Shows the reservation-completion screen. Once setReservationData hands over the reservation,
 * plan and completion result, the fragment fills the inflated view, wires the share, detail and
 * partner-site buttons, and shows or hides banners based on AppSettings flags and date windows. In
 * onCreate it registers with the ResponseLoader, so the load started later can call back into
 * onLoaded with rental-car banner data. When LoginStatus is not enabled it also runs an AuthTask
 * for reservation details, and that result may reveal the AI concierge block and its bottom bar.
 * The bottom bar is hidden while the concierge button is on screen, checked on first layout and
 * then on every scroll; onDestroy undoes the listener and the pending task.
 */
package net.brisavik.android.ui.fragment.reservation;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dialog.MessageDialog;

import com.google.android.material.button.MaterialButton;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.search.LogUtils;
import app.search.AppSettings;
import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.LoginStatus;
import app.search.RentacarSearchUrl;
import app.search.ResponseLoader;
import app.search.UrlResolver;
import app.search.ViewUtils;

import app.xml.RentaCarBannerHandler;

import net.brisavik.android.R;
import net.brisavik.android.activity.ReservationActivity;
import net.brisavik.android.activity.ReservationDetailActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.ReservationDetailHandler;
import net.brisavik.android.auth.json.model.reservation.ReservationComplete;
import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.model.Reservation;
import net.brisavik.android.ui.AiConciergeBottomBar;
import net.brisavik.android.ui.MotionableScrollView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.ReservationTopicPathView;
import net.brisavik.android.util.ActivityHelper;

/**
 * Implements LoadListener so the ResponseLoader can deliver banner data to onLoaded; registration
 * happens in onCreate and removal in onDestroy.
 */
public final class ReservationCompleteFragment extends Fragment implements ResponseLoader.LoadListener {

    public static final int LINK_COLOR = Color.rgb(0x00, 0x66, 0xcc);
    @Nullable public Activity activity;
    @Nullable public Application application;
    @Nullable public Context appContext;
    @Nullable public ActivityHelper activityHelper;
    @Nullable public AnalyticsUtils analytics;
    /**
     * Obtained through ResponseLoader.getInstance with the application context; this fragment is
     * added as one of its listeners, so removeListener in onDestroy is needed to stop further
     * onLoaded calls.
     */
    @Nullable public ResponseLoader eventHub;
    /**
     * Stays null until setReservationData starts a detail request, which happens only when
     * LoginStatus is not enabled; cancelDetailTask checks for null first.
     */
    @Nullable public AuthTask<ReservationDetailHandler> detailTask;

    /**
     * Assigned only in setReservationData; bindViews, the share builders and most click handlers
     * read these fields, so they must be set before any of those run.
     */
    public Reservation reservation;
    public ReservationPlan plan;
    public ReservationComplete complete;
    public String reservationText;
    public String pickupPlace;
    public String returnPlace;
    /**
     * Empty until the first rental-car tap builds a search URL; later taps reuse it without
     * rebuilding.
     */
    public String rentacarUrl;

    public MotionableScrollView scrollView;
    /**
     * Reads complete.rsvTime in the shape yyyyMMdd HH:mm, and displayDateFormat then rewrites the
     * parsed Date for display.
     */
    public SimpleDateFormat rsvTimeParser;
    public SimpleDateFormat displayDateFormat;
    public View aiConciergeContainer;
    public Button cooperationButton;
    public View landingPageButton;
    public AiConciergeBottomBar bottomBar;
    /**
     * Pixel height of the concierge bottom bar, passed as the first margin to
     * isViewInWindowWithMargins when deciding whether the bar should show.
     */
    public int bottomBarHeight;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set here so activity and activityHelper exist from attach onward; onCreate assigns both
        // again.
        activity = getActivity();
        activityHelper = ActivityHelper.of(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        application = activity.getApplication();
        appContext = activity.getApplicationContext();
        activityHelper = ActivityHelper.of(activity);
        analytics = AnalyticsUtils.getInstance(application);

        // A retained instance survives configuration changes, so the data fields and any running
        // detailTask persist, and onCreate and onDestroy run once per retained instance rather
        // than on each rotation.
        setRetainInstance(true);

        // Both formatters use the device default locale. The display pattern has no zero padding,
        // so a time of five past nine appears with hour 9 and minute 5.
        rsvTimeParser = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("yyyy年M月d日 H時m分", Locale.getDefault());

        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(true);

        eventHub = ResponseLoader.getInstance(appContext);
        // Paired with removeListener in onDestroy. Because the instance is retained, this pairing
        // spans the fragment's whole life.
        eventHub.addListener(this);

        bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.ai_concierge_bottom_bar_height);
    }

    /**
     * Cancels the detail request only when one exists and is not already cancelled; cancel(true)
     * also allows the worker thread to be interrupted.
     */
    public final void cancelDetailTask() {
        AsyncTask task = detailTask;
        if (task != null && !task.isCancelled()) {
            detailTask.cancel(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container. The views are filled later by bindViews,
        // which reads getView, so setReservationData must run after this method.
        return inflater.inflate(R.layout.reservation_complete, container, false);
    }

    @Override
    public void onDestroy() {
        // Stops the detail task and any pending banner load before unregistering, so no result
        // reaches a fragment that is being destroyed.
        cancelDetailTask();
        eventHub.cancelLoad();
        eventHub.removeListener(this);
        super.onDestroy();
    }

    /**
     * Builds the guest line for the zero-based room index and labels it with index + 1. Men and
     * women counts add up to adults, and the five child lists add up to children. A list that is
     * null or has no entry at index adds nothing; an entry that is not a number makes parseInt
     * throw. Example: index 0 with manCnt [2], womanCnt [1] and child1Num [1] gives room 1 with 3
     * adults and 1 child. With zero children the child part is left out, and every line ends in a
     * newline.
     */
    public final String buildRoomGuestText(final int index) {

        StringBuilder builder = new StringBuilder();

        builder.append(index + 1).append("部屋目人数：");

        int adult = 0;
        if (reservation.manCnt != null && reservation.manCnt.size() > index) {
            adult += Integer.parseInt(reservation.manCnt.get(index));
        }
        if (reservation.womanCnt != null && reservation.womanCnt.size() > index) {
            adult += Integer.parseInt(reservation.womanCnt.get(index));
        }
        builder.append("大人").append(adult).append("名");

        int child = 0;
        if (reservation.child1Num != null && reservation.child1Num.size() > index) {
            child += Integer.parseInt(reservation.child1Num.get(index));
        }
        if (reservation.child2Num != null && reservation.child2Num.size() > index) {
            child += Integer.parseInt(reservation.child2Num.get(index));
        }
        if (reservation.child3Num != null && reservation.child3Num.size() > index) {
            child += Integer.parseInt(reservation.child3Num.get(index));
        }
        if (reservation.child4Num != null && reservation.child4Num.size() > index) {
            child += Integer.parseInt(reservation.child4Num.get(index));
        }
        if (reservation.child5Num != null && reservation.child5Num.size() > index) {
            child += Integer.parseInt(reservation.child5Num.get(index));
        }
        if (child > 0) {
            builder.append(" 子供").append(child).append("名");
        }

        builder.append("\n");

        return builder.toString();
    }

    /**
     * MessageFormat maps placeholder numbers to array positions: 0 and 1 are the share URLs, 2 the
     * hotel name, 5 the stay Date, 6 the nights, 7 the check-in time, 8 the room count, 9 and 10
     * the plan and room type, 12 the room lines and 13 reservationText. plan, plan.plan and yad
     * must be non-null.
     */
    @NonNull
    public final String buildMailBody() {

        final StringBuilder roomGuestText = new StringBuilder();

        // Adds one guest line per room from 0 to roomCount - 1; a roomCount of zero or less leaves
        // the room text empty.
        for (int i = 0; i < reservation.roomCount; i++) {
            roomGuestText.append(buildRoomGuestText(i));
        }

        // If stayDay cannot be parsed, the error is logged and date stays null, so the share text
        // is still built rather than the share failing.
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(reservation.stayDay);
        } catch (ParseException e) {
            LogUtils.logErrorWithThrowable(ReservationCompleteFragment.class.getSimpleName(), e.getMessage(), e);
        }

        MessageFormat f = new MessageFormat(getString(R.string.reservation_complete_share_body));
        // The hotel id fills two placeholders; placeholder 11 is left empty.
        return f.format(new Object[] {
                getString(R.string.share_mail_url),
                getString(R.string.share_line_url),
                plan.plan.yad.yadName,
                reservation.h_id,
                reservation.h_id,
                date,
                reservation.stayCount,
                reservation.checkinTime,
                reservation.roomCount,
                plan.plan.planName,
                plan.plan.roomTypeName,
                null,
                roomGuestText.toString(),
                reservationText});
    }

    @NonNull
    public final String buildMailSubject() {
        // The subject template takes only the hotel name, as placeholder 0.
        MessageFormat f = new MessageFormat(getString(R.string.reservation_complete_share_subject));
        return f.format(new Object[] {plan.plan.yad.yadName});
    }

    /**
     * Opens the detail screen using the hotel id and the reservation number from complete, and
     * passes reservation.payment under card_settle_flg. Both the confirm button and the GTT banner
     * arrive here.
     */
    public final void openReservationDetailActivity() {
        startActivity(new Intent(getActivity(), ReservationDetailActivity.class)
                .putExtra("h_id", reservation.h_id)
                .putExtra("rsv_no", complete.rsvNo)
                .putExtra("card_settle_flg", reservation.payment)
                .putExtra("login_available", true));
    }

    /**
     * Fills the layout from reservation, plan and complete and wires every button, or returns
     * early when no view exists yet. It also stores the concierge views that
     * onReservationDetailLoaded later reads, so it must run before that callback;
     * setReservationData calls it first.
     */
    public final void bindViews() {

        View rootView = getView();
        if (rootView == null) {
            return;
        }

        // The root can itself be the scroll view, or contain it under topScroll.
        scrollView = rootView instanceof MotionableScrollView ?
                (MotionableScrollView) rootView :
                (MotionableScrollView) rootView.findViewById(R.id.topScroll);

        if (scrollView != null) {
            // Resets the scroll position so the completion header is shown first, including when a
            // retained fragment is bound again.
            scrollView.scrollTo(0, 0);
        }

        ((ReservationTopicPathView) rootView.findViewById(R.id.complete_topic_path)).setStep(3);
        ((ReservationTopicPathView) rootView.findViewById(R.id.complete_topic_path_bottom)).setStep(3);

        ((TextView) rootView.findViewById(R.id.complete_yad_name)).setText(
                plan.plan.yad.yadName);
        ((TextView) rootView.findViewById(R.id.complete_rsv_no)).setText(
                complete.rsvNo);
        // If the reservation time cannot be parsed, the error is logged and the time field keeps
        // whatever text the layout gave it.
        try {
            ((TextView) rootView.findViewById(R.id.complete_rsv_time)).setText(
                    displayDateFormat.format(rsvTimeParser.parse(complete.rsvTime)));
        } catch (ParseException e) {
            LogUtils.logErrorWithThrowable(ReservationCompleteFragment.class.getSimpleName(), e.getMessage(), e);
        }

        bindCampaignBanner(rootView.findViewById(R.id.recruit_ad_container));
        rootView.findViewById(R.id.complete_rentacar_button).setOnClickListener(this::openRentacarSite);
        rootView.findViewById(R.id.complete_airticket_button).setOnClickListener(this::openAirTicketSite);
        rootView.findViewById(R.id.confirm_reservation_button).setOnClickListener(this::showReservationDetail);
        rootView.findViewById(R.id.share_line_button).setOnClickListener(this::shareByLine);
        // Each share button is hidden when its target is unavailable, and the share header is
        // hidden when both are.
        if (!activityHelper.isLineInstalled()) {
            rootView.findViewById(R.id.share_line_button).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.share_mail_button).setOnClickListener(this::shareByMail);
        if (!activityHelper.canSendMail()) {
            rootView.findViewById(R.id.share_mail_button).setVisibility(View.GONE);
        }
        if (!activityHelper.isLineInstalled() && !activityHelper.canSendMail()) {
            rootView.findViewById(R.id.complete_share_header_layout).setVisibility(View.GONE);
        }

        View container = rootView.findViewById(R.id.activity_banner_container);
        View activityText = rootView.findViewById(R.id.activity_banner_text);
        ImageView activityBanner = (ImageView)rootView.findViewById(R.id.activity_banner_image);

        String urlText = AppSettings.getLeisureUrlReservationComplete(appContext);
        String urlBanner = AppSettings.getLeisureBannerUrlReservationComplete(appContext);

        // The leisure block is hidden when it is refused in settings or when neither URL is
        // configured. Otherwise the text link and the banner image each show only when their own
        // URL exists.
        if (AppSettings.isLeisureRefused(appContext) || (urlText == null && urlBanner == null)) {
            container.setVisibility(View.GONE);
        } else {
            if (urlText != null) {
                activityText.setOnClickListener(view -> openActivityUrl(urlText, view));
                activityText.setVisibility(View.VISIBLE);
            } else {
                activityText.setVisibility(View.GONE);
            }

            if (urlBanner != null) {
                Uri uri = Uri.parse(urlBanner);
                activityBanner.setOnClickListener(view -> openLeisureBanner(uri, view));
                activityBanner.setVisibility(View.VISIBLE);
            } else {
                activityBanner.setVisibility(View.GONE);
            }
            container.setVisibility(View.VISIBLE);
        }

        // The point-card banner is made visible here unconditionally, with no settings or date
        // check.
        rootView.findViewById(R.id.ponta_point_campaign_banner).setVisibility(View.VISIBLE);
        ((MaterialButton) rootView.findViewById(R.id.ponta_point_card_detail_button)).setOnClickListener(this::openPontaCard);

        // Stored here but left as the layout sets them; only a qualifying detail response in
        // onReservationDetailLoaded makes them visible and gives them listeners.
        aiConciergeContainer = rootView.findViewById(R.id.complete_ai_concierge_container);
        cooperationButton = rootView.findViewById(R.id.complete_ai_concierge_button);
        landingPageButton = rootView.findViewById(R.id.complete_ai_concierge_bottom_link_container);
        bottomBar = rootView.findViewById(R.id.ai_concierge_bottom_bar);

        View gttAccBanner = rootView.findViewById(R.id.gtt_acc_banner);
        // The GTT banner needs gttAccInfo and both a non-empty campaign name and a non-empty
        // policy name; if any is missing, the banner is hidden.
        if (complete.gttAccInfo != null
                && !TextUtils.isEmpty(complete.gttAccInfo.accCampaignName)
                && !TextUtils.isEmpty(complete.gttAccInfo.gttPolicyName)) {
            gttAccBanner.setOnClickListener(this::openGttReservation);
            gttAccBanner.setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.gtt_acc_title))
                    .setText(getString(R.string.gtt_acc_title, complete.gttAccInfo.accCampaignName));
            ((TextView) rootView.findViewById(R.id.gtt_acc_text))
                    .setText(getString(R.string.gtt_acc_text, complete.gttAccInfo.gttPolicyName, complete.gttAccInfo.accCampaignName));
            ((TextView) rootView.findViewById(R.id.gtt_acc_notice))
                    .setText(getString(R.string.gtt_acc_notice, complete.gttAccInfo.accCampaignName));
        } else {
            gttAccBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the ad only when it is not refused and the current time falls inside the display
     * window, where a null bound leaves that side open. Example: displayFrom set to tomorrow hides
     * the ad; displayFrom null with displayTo next week shows it. The title, text and link are
     * read from settings.
     */
    public final void bindCampaignBanner(@NonNull View container) {
        boolean isRefused = AppSettings.isReserveCompleteAdRefused(getActivity());
        Date displayFrom = AppSettings.getReserveCompleteAdDisplayFrom(getActivity());
        Date displayTo = AppSettings.getReserveCompleteAdDisplayTo(getActivity());
        String title = AppSettings.getReserveCompleteAdTitle(getActivity());
        String text = AppSettings.getReserveCompleteAdText(getActivity());
        String linkUrl = AppSettings.getReserveCompleteAdLinkUrl(getActivity());
        Date now = new Date();

        View recruitAdContainer = container.findViewById(R.id.recruit_ad_container);
        if (isRefused ||
                (displayFrom != null && displayFrom.compareTo(now) > 0) ||
                (displayTo != null && displayTo.compareTo(now) < 0)) {
            recruitAdContainer.setVisibility(View.GONE);
        } else {
            recruitAdContainer.setVisibility(View.VISIBLE);
            ((TextView)container.findViewById(R.id.recruit_ad_title)).setText(title);
            ((TextView)container.findViewById(R.id.recruit_ad_text)).setText(text);
            Uri uri = Uri.parse(linkUrl);
            ((TextView)container.findViewById(R.id.recruit_ad_link)).setOnClickListener(view -> openRecruitAd(uri, view));
        }
    }

    /**
     * Every external link in this fragment goes through startSafely with an ACTION_VIEW intent,
     * followed by one analytics call.
     */
    private void openRecruitAd(Uri uri, View v) {
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, uri));
        analytics.trackEvent(Action.RESERVATION_COMPLETION_TAP_RECRUIT_AD, Event.LINK_RECRUIT_AD);
    }

    /**
     * A cached URL is opened directly. Otherwise, an empty pickup or return place or a missing
     * reservation shows a timeout message. If not, the search URL is built from both places and
     * the stay day and night count, cached in rentacarUrl, and opened.
     */
    private void openRentacarSite(View v) {
        if (!TextUtils.isEmpty(rentacarUrl)) {
            activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(rentacarUrl)));
            analytics.trackPageView(Action.RESERVATION_COMPLETION_TAP_JALAN_RENTACAR_BUTTON);
            return;
        }

        if (TextUtils.isEmpty(pickupPlace) || TextUtils.isEmpty(returnPlace)
                || reservation == null) {

            MessageDialog d = MessageDialog.newInstanceFromResId(R.string.rentacar_timeout_error);
            // This cast requires the host activity to be a ReservationActivity.
            d.show(((ReservationActivity) activity).getSupportFragmentManager(), null);
            return;
        }
        analytics.trackPageView(Action.RESERVATION_COMPLETION_TAP_JALAN_RENTACAR_BUTTON);

        rentacarUrl = RentacarSearchUrl.buildSearchUrl(appContext, pickupPlace, returnPlace, reservation.stayDay,
                reservation.stayCount, "cpsjreprocap0141128002");
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(rentacarUrl)));
    }

    private void openAirTicketSite(View v) {
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.airticket_app_tie_up_url))));
        analytics.trackPageView(Action.RESERVATION_COMPLETION_TAP_RESERVATION_JALAN_AIR_TICKET);
    }

    private void showReservationDetail(View v) {
        openReservationDetailActivity();
        analytics.trackPageView(Action.RESERVATION_COMPLETION_TAP_RESERVATION_CONTENT_CONFIRMATION);
    }

    /**
     * Availability is checked again at tap time, not only when bindViews hid or showed the button.
     */
    private void shareByLine(View v) {
        if (!activityHelper.isLineInstalled()) {
            return;
        }
        activityHelper.shareLine(buildMailBody());
        analytics.trackPageView(Action.RESERVATION_COMPLETION_TAP_LINE);
    }

    /**
     * Builds the subject and body from the current fields and hands both to activityHelper for the
     * mail intent.
     */
    private void shareByMail(View v) {
        if (!activityHelper.canSendMail()) {
            return;
        }
        String subject = buildMailSubject();
        String body = buildMailBody();

        activityHelper.shareMail(subject, body);
        analytics.trackPageView(Action.RESERVATION_COMPLETION_TAP_MAIL);
    }

    private void openActivityUrl(String urlText, View v) {
        Uri u = Uri.parse(urlText);
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, u));
        analytics.trackPageView(Action.RESERVATION_COMPLETION_TAP_JALAN_ACTIVITY);
    }

    private void openLeisureBanner(Uri uri, View v) {
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, uri));
        analytics.trackAction(Action.RESERVATION_COMPLETION_TAP_JALAN_LEISURE_BANNER);
    }

    private void openPontaCard(View v) {
        Uri uri = Uri.parse(getString(R.string.reservation_complete_ponta_point_detail_link));
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, uri));
        analytics.trackPageView(Action.RESERVATION_COMPLETION_TAP_PONTA_CARD);
    }

    /**
     * Leads to the same detail screen as the confirm button, but records no analytics event of its
     * own.
     */
    private void openGttReservation(View v) {
        openReservationDetailActivity();
    }

    /**
     * Called by the ResponseLoader after the load started in setReservationData. If either image
     * URL or the link is empty, the banner is left untouched.
     */
    @Override
    public void onLoaded(RentaCarBannerHandler handler) {

        if (TextUtils.isEmpty(handler.image1Url) || TextUtils.isEmpty(handler.image2Url)
                || TextUtils.isEmpty(handler.linkUrl)) {
            return;
        }

        final View rootView = getView();
        // The result can arrive after the view is gone; in that case nothing is bound.
        if (rootView == null) {
            return;
        }

        final PicassoImageView bannerImage;
        final String bannerUrl;

        // Large screens use image1 in its own view and other screens use image2; each URL first
        // goes through UrlResolver.toggleDomain.
        if (DisplayUtils.isLargeScreen(getActivity())) {
            bannerImage = rootView.findViewById(R.id.complete_rentacar_banner_image1);
            bannerUrl = UrlResolver.toggleDomain(appContext, handler.image1Url);
        } else {
            bannerImage = rootView.findViewById(R.id.complete_rentacar_banner_image2);
            bannerUrl = UrlResolver.toggleDomain(appContext, handler.image2Url);
        }

        // The banner layout and image become visible only once the image loads, and both are
        // hidden if it fails.
        bannerImage.setImageUrl(bannerUrl, new PicassoImageView.ImageCallback() {

            @Override
            public void onError() {
                rootView.findViewById(R.id.complete_rentacar_banner_layout).setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                rootView.findViewById(R.id.complete_rentacar_banner_layout).setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.VISIBLE);
            }
        });

        // The click target is set right away, before the image callback has run.
        Uri uri = Uri.parse(handler.linkUrl);
        bannerImage.setOnClickListener(view -> openRentacarBanner(uri, view));
    }

    private void openRentacarBanner(Uri uri, View view) {
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, uri));
        analytics.trackEvent(Action.RESERVATION_COMPLETION_TAP_JALAN_RENTACAR_BANNER, Event.LINK_RENTACAR_BANNER);
    }

    /**
     * Entry point after the reservation completes. It stores the data, binds the views, starts the
     * banner load and, only when LoginStatus is not enabled, starts a POST detail request whose
     * result goes to onReservationDetailLoaded. It must be called after the view exists; otherwise
     * bindViews returns early and the concierge view fields stay null.
     */
    public void setReservationData(Reservation r, ReservationPlan p, ReservationComplete c,
                                   String text, String pickup, String ret) {
        this.reservation = r;
        this.plan = p;
        this.complete = c;
        this.reservationText = text;
        this.pickupPlace = pickup;
        this.returnPlace = ret;

        bindViews();
        eventHub.load();

        if (!LoginStatus.isEnabled()) {
            detailTask = new AuthTask<>(
                    activity,
                    new ReservationDetailHandler(), AuthTask.HttpMethod.POST);
            detailTask.setOnCallback(this::onReservationDetailLoaded);
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
            // queuing on the serial executor.
            detailTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    ReservationDetailHandler.createAuthParams(complete.rsvNo));
        }
    }

    /**
     * Returns without changes unless the status is HTTP 200, the concierge is enabled in settings,
     * and both the chat URL and the landing-page URL are non-empty.
     */
    public final void onReservationDetailLoaded(ReservationDetailHandler handler) {
        if (handler.httpStatusCode != HttpURLConnection.HTTP_OK
                || !AppSettings.isAiConciergeAvailable(appContext)
                || TextUtils.isEmpty(handler.mReservation.tripAiWebChatUrl)
                || TextUtils.isEmpty(handler.mReservation.tripAiLpUrl)) {
            return;
        }

        StringBuilder webchat = new StringBuilder(handler.mReservation.tripAiWebChatUrl);
        StringBuilder landingPage = new StringBuilder(handler.mReservation.tripAiLpUrl);

        // The same reservation query, built from the rsv_complete source and the reservation
        // number, is appended to both URLs.
        String query = CommonUtils.buildReserveQuery("rsv_complete", appContext,
                complete.rsvNo);

        webchat.append(query);
        landingPage.append(query);

        aiConciergeContainer.setVisibility(View.VISIBLE);
        analytics.trackAiConciergeAction(Action.RESERVATION_COMPLETION_DISPLAY_AI_CONCIERGE_COOPERATION,
                State.RESERVATION_COMPLETION.getName(), null);

        // The lambdas capture the builders, and toString runs at tap time; the builders are not
        // changed after the appends above.
        cooperationButton.setOnClickListener(v -> openAiConciergeCooperation(webchat, v));
        landingPageButton.setOnClickListener(v -> openAiConciergeLanding(landingPage, v));

        // The bottom-bar layout may only be looked up while the view exists, but bottomBar was
        // already stored by bindViews.
        if (getView() != null) {
            getView().findViewById(R.id.ai_concierge_bottom_bar_layout).setVisibility(View.VISIBLE);
        }
        bottomBar.setOnButtonClickListener(v -> openAiConciergeBottomBar(webchat, v));

        // Whether the button is on screen is only known after layout. The listener waits until the
        // button has a non-zero height, removes itself so the check runs once, and then sets the
        // bar visibility.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (cooperationButton.getHeight() > 0) {
                            DisplayUtils.removeOnGlobalLayoutListener(cooperationButton, this);
                            updateBottomBarVisibility();
                        }
                    }
                };

        cooperationButton.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // From here on, every scroll recomputes the bottom-bar visibility.
        scrollView.setOnScrollViewListener(this::onScrollChanged);
    }

    /**
     * The bottom bar and the cooperation button open the same chat URL but are logged under
     * different actions.
     */
    private void openAiConciergeBottomBar(StringBuilder webchat, View v) {
        activityHelper.openWebView(
                State.TRIP_AI_FROM_RESERVATION_COMPLETION,
                webchat.toString());
        analytics.trackAiConciergeAction(
                Action.RESERVATION_COMPLETION_TAP_AI_CONCIERGE_BOTTOM_BAR,
                State.RESERVATION_COMPLETION.getName(),
                "webchat");
    }

    private void openAiConciergeCooperation(StringBuilder webchat, View v) {
        activityHelper.openWebView(State.TRIP_AI_FROM_RESERVATION_COMPLETION,
                webchat.toString());
        analytics.trackAiConciergeAction(
                Action.RESERVATION_COMPLETION_TAP_AI_CONCIERGE_COOPERATION,
                State.RESERVATION_COMPLETION.getName(),
                "webchat");
    }

    /**
     * Opens the landing-page URL rather than the chat URL, with the landing_page label in
     * analytics.
     */
    private void openAiConciergeLanding(StringBuilder landingPage, View v) {
        activityHelper.openWebView(State.TRIP_AI_FROM_RESERVATION_COMPLETION,
                landingPage.toString());
        analytics.trackAiConciergeAction(
                Action.RESERVATION_COMPLETION_TAP_AI_CONCIERGE_LP,
                State.RESERVATION_COMPLETION.getName(),
                "landing_page");
    }

    /**
     * Scroll offsets are ignored; only the button's current window position decides visibility.
     */
    private void onScrollChanged(MotionableScrollView scrollView,
                                 int scrollX, int scrollY,
                                 int oldScrollX, int oldScrollY) {
        updateBottomBarVisibility();
    }

    /**
     * Hides the bottom bar while the concierge button lies within the window under the
     * bottomBarHeight margin, and shows it once the button is out of view, so only one of the two
     * concierge entry points is offered at a time.
     */
    public final void updateBottomBarVisibility() {
        boolean isVisible = ViewUtils.isViewInWindowWithMargins(
                cooperationButton, bottomBarHeight, 0, 0, 0
        );
        bottomBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }
}
