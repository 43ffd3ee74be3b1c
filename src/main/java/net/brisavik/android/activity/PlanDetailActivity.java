/*
 * Shows one stay plan of one hotel and takes the user from its details to a reservation.
 * loadIntentData reads the hotel, plan and room codes and the search condition, builds
 * searchParams and starts an ApiTask whose PlanDetailParser writes daily vacancy rows into a
 * PlanVacantRoomsStore. onResult then either asks for one more month or calls renderPlan, which
 * fills the basic, rate and policy tabs and, when no stay date is set, a month calendar paged one
 * month at a time. A reserve tap goes through prepareReservation, requestMemberInfo, a 3-D Secure
 * check or startPaymentCheck, and member and login calls before openReservation. searchCondition
 * holds the next request and currentCondition the last one that loaded; calendarCache and
 * pendingCalendarCache are swapped in initDateCalendar; lock keeps task starts, results and
 * teardown from interleaving.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import abtest.AbTestRepository;

import app.adapter.CalendarAdapter;
import app.adapter.CalendarPagerAdapter;
import adapter.PicturePagerAdapter;
import app.adapter.RoomPictureAdapter;
import app.adapter.RoomTypePictureAdapter;
import adapter.ThumbnailAdapter;

import app.dialog2.FinishDialogFragment;
import app.dialog2.TimeoutDialog;

import app.xml.ApiTask;
import app.xml.PlanDetailParser;

import com.google.android.material.button.MaterialButton;

import app.net.NetworkUtils;
import app.net.ToastUtils;

import app.database.PlanVacantRoomsStore;

import app.dialog.FinishableDialog;
import app.dialog.MessageDialog;
import app.dialog.PhotoViewDialog;
import app.dialog.ProgressSpinnerDialog;
import app.dialog.ReservationUrlDialog;

import util.DisplayUtils;

import format.PriceMemoFormatter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.ThreeDSecureHandler;
import net.brisavik.android.auth.json.model.AbstractAuth;
import net.brisavik.android.auth.json.model.LimitedPoint;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.auth.json.model.MemberInfo;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DaysList;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.PlanDetail;
import net.brisavik.android.model.VacantCalendarModel;
import net.brisavik.android.rest.HotelBrowseCountApi;
import net.brisavik.android.rest.client.HotelBrowseCountClient;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.CouponGetNewView;
import net.brisavik.android.ui.CouponGetView;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.HotelBrowseCountSnackBar;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.PlanDetailPriceItemView;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.ui.labelview.FacilityLabelView;
import net.brisavik.android.ui.labelview.OnlineCardSettlementLabelView;
import net.brisavik.android.ui.labelview.ReservationTypeLabelView;
import net.brisavik.android.ui.labelview.RoomFacilityTypeLabelView;
import net.brisavik.android.ui.labelview.StageLimitedLabelView;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.ws.json.AuthJsonWsManager;

import app.history.ConditionHelper;

import androidx.core.content.ContextCompat;

import reservation.ReservationPreparer;


import app.listener.JwsTask;
import app.listener.ProgressListener;

import app.search.AboutDialogs;
import app.search.AppSettings;
import app.search.CalendarUtils;
import app.search.CommonUtils;
import util.BaseSelectionDialog;
import app.search.FeatureToggle;
import app.search.IntentExtras;
import app.search.LogUtils;
import app.search.LoginLauncher;
import app.search.RequestEncryptor;
import app.search.RequestLauncher;
import app.search.TaxRateUpdater;
import net.brisavik.android.R;

public final class PlanDetailActivity extends AbstractFragmentActivity implements
		JwsTask.ResultCallback<PlanDetailParser>, ProgressListener, CalendarPagerAdapter.DateSelectListener,
		View.OnTouchListener, DialogFragmentStateHandler.HandlerSupplier,
		CalendarAdapter.CalendarListener, HotelBrowseCountClient.SingleHotelBrowseCountListener {

	public static final String TAG = "PlanDetailActivity";

	/**
	 * Static, so it is shared by every instance of this screen. loadIntentData sets it from the
	 * app settings, and showMemberPoint uses it both as the cap on the points shown and, when it
	 * is not positive, as a reason to hide the point banner.
	 */
	public static int maxPointLimit;

	/**
	 * loadIntentData switches it between the day-use page and the normal page. openSearchCondition
	 * passes it on, together with currentCondition, so the search screen knows which plan detail
	 * variant opened it.
	 */
	public Page page = Page.PLAN_DETAIL;

	/**
	 * The main plan request. loadPlanData cancels the previous task before it starts a new one,
	 * and finish cancels it too. onNextDateClick ignores the arrow while this task is still
	 * running, so two month requests never overlap from that button.
	 */
	public ApiTask<PlanDetailParser> planTask;

	/**
	 * Query map for planTask. buildSearchParams creates it, and later code changes it in place:
	 * stay_date is overwritten for month paging, and putQueryParamsFull rewrites the condition
	 * keys on rollback, on an adult-count retry and after the search screen returns.
	 */
	public LinkedHashMap<String, String> searchParams;

	/**
	 * Secondary plan request started by startPaymentCheck when the loaded plan carries no
	 * totalPoint. Its result goes to PointCallback, not to onResult, so it never re-renders the
	 * screen; it only fills latestPlanDetail.
	 */
	public ApiTask<PlanDetailParser> pointPlanTask;

	/**
	 * Same keys as searchParams except tax_get_flg, but built from pointCondition, so it asks
	 * about the exact day chosen for the reservation.
	 */
	public LinkedHashMap<String, String> hotelParams;

	/**
	 * Condition for the next request. It can change before the request succeeds, which is why the
	 * failure paths in onResult copy currentCondition back over it.
	 */
	public SearchCondition searchCondition;

	/**
	 * Copy of searchCondition taken when a load succeeds. Rendering, tab tracking and the reserve
	 * button all read this copy, so a pending, unconfirmed change never shows up in the layout.
	 */
	public SearchCondition currentCondition;

	/**
	 * Clone of currentCondition whose stay date is the day the user picked for reservation; set
	 * only in startPaymentCheck, right before buildHotelParams reads it.
	 */
	public SearchCondition pointCondition;

	/**
	 * Vacancy rows of the rendered plan, stored under calendarVersion. onDestroy deletes its rows
	 * only when the activity is finishing, so a recreated instance can reopen the same store from
	 * the saved version.
	 */
	public PlanVacantRoomsStore calendarCache;

	/**
	 * Store created in loadPlanData when dateChanged is set; the parser writes the new dates into
	 * it while calendarCache still backs the visible calendar. initDateCalendar promotes it after
	 * a successful load, and the failure paths in onResult drop it.
	 */
	public PlanVacantRoomsStore pendingCalendarCache;

	/**
	 * State passed to onCreate. While it is non-null, renderPlan reuses calendarQueue instead of
	 * appending a page. onResume clears it after the first resume.
	 */
	public Bundle savedInstanceBundle;

	/**
	 * Moment the plan data was loaded into this instance; initDateCalendar derives the week
	 * calendar start from it.
	 */
	public Date startDate;

	/**
	 * Midnight on the Monday of startDate's week; the week calendar adapter and onResult query the
	 * store from this date onward.
	 */
	public Calendar calendarStart;

	/**
	 * True when prices are shown without tax. It sets tax_get_flg in searchParams and switches
	 * calcTaxPrice, calcRoomRate, formatPrice and the guest price texts to their tax-excluded
	 * forms.
	 */
	public boolean taxExcluded;

	public String advDispCode;

	/**
	 * Joined from the first three entries of the key_ad_sitecatalyst extra, separated by
	 * underscores.
	 */
	public String siteCatalystCode;

	public View picturePanel;

	public View noPicturePanel;

	public ViewPager pictureViewPager;

	public PicturePagerAdapter pictureAdapter;

	public TextView pictureCaptionText;

	public int screenWidth;

	public int thumbnailWidth;

	public ImageView prevPictureButton;

	public ImageView nextPictureButton;

	public RecyclerView thumbnailList;

	public RecyclerView roomPictureList;

	/**
	 * Page shown in the plan picture pager. The page listener updates it, and renderPictures
	 * resets it to 0 when a new picture list is shorter.
	 */
	public int pictureIndex = 0;

	/**
	 * Set by a thumbnail tap so the page listener does not scroll the thumbnail strip for a change
	 * the strip itself caused; the listener clears it after every page change.
	 */
	public boolean pictureSelectedByThumbnail = false;

	/**
	 * Month that PlanDetailParser is told to fill. It starts at the first grid day of the current
	 * month, shiftDate moves it by whole months, and onResult sets it to day 1 of a month it still
	 * has to fetch.
	 */
	public Calendar stayCalendar;

	/**
	 * Set when the search condition changes, either from the search screen or from a restore.
	 * loadPlanData then creates a pending store, and the next successful onResult rebuilds the
	 * week calendar, scrolls the tabs to the top, clears coupons and calendarQueue and resets this
	 * flag.
	 */
	public boolean dateChanged;

	/**
	 * Last plan that loaded successfully; null until the first result, which onResult uses to tell
	 * the first load from later ones.
	 */
	public PlanDetail planDetail;

	/**
	 * Plan returned by the point request. handleMemberResponse and PointCallback read its
	 * totalPoint when planDetail has none.
	 */
	public PlanDetail latestPlanDetail;

	public JalanActionBar actionBar;

	public ViewSwitcher contentSwitcher;

	public RadioGroup tabGroup;

	public ViewFlipper tabFlipper;

	public TextView planNameText;

	public DisplayLabelsView mealLabelsView;

	public TextView checkinText;

	public TextView checkoutText;

	public FacilityLabelView facilityLabelView;

	public TextView roomNameText;

	public FlowLayout roomFacilityLayout;

	public TextView roomFacilityNoteText;

	public TextView roomDescriptionText;

	public TextView planDescriptionText;

	public TextView searchConditionText;

	/**
	 * Held while a request is started, while a result is handled and while the week cursor is
	 * closed on destroy, so a late callback cannot interleave with those steps.
	 */
	public final ReentrantLock lock = new ReentrantLock();

	public CalendarPagerAdapter weekCalendarAdapter;

	public View roomRatePanel;

	public TableLayout roomRateTable;

	public TextView serviceChargeRateText;

	public TextView priceMemoText;

	public View unspecifiedDatePanel;

	public ViewPager2 calendarPager;

	public CalendarAdapter calendarAdapter;

	/**
	 * One DaysList of 42 cells per month page of calendarPager, in page order, so pager position i
	 * shows calendarQueue.get(i). It is emptied when dateChanged is handled.
	 */
	public ArrayList<DaysList> calendarQueue = new ArrayList<>();

	public ImageView nextMonthArrow;

	public ImageView prevMonthArrow;

	public View nextMonthArea;

	public View prevMonthArea;

	public TextView calendarMonthText;

	public TextView serviceChargeText;

	public TextView stayLengthText;

	public ViewPager2.OnPageChangeCallback pageChangeCallback;

	public ViewSwitcher calendarLoadingSwitcher;

	/**
	 * Page index read back from saved state; onDataChanged moves the pager there once and then
	 * sets it back to -1.
	 */
	public int restorePosition = -1;

	/**
	 * Last page the month calendar reported as selected; saved under the key that becomes
	 * restorePosition.
	 */
	public int recoveryPosition = -1;

	/**
	 * Campaigns kept from the first successful load. execCampaignPanel writes them back into each
	 * later planDetail, so month paging does not change the campaign panel.
	 */
	public ArrayList<PlanDetail.PlanDetailPointCampaign> campaignList = new ArrayList<>();

	public TextView settleMethodText;

	@Nullable
	public TextView child1PriceLabelText;

	public TextView child2PriceLabelText;

	public TextView child3PriceLabelText;

	public TextView child4PriceLabelText;

	public TextView child5PriceLabelText;

	public TextView child1PriceText;

	public TextView child2PriceText;

	public TextView child3PriceText;

	public TextView child4PriceText;

	public TextView child5PriceText;

	public View nonDepositPanel;

	public View depositPanel;

	public TextView depositSummaryText;

	public TextView depositOtherText;

	public TextView depositValueText;

	public TextView depositTermText;

	public TextView depositMethodText;

	public TextView depositConfirmText;

	public TextView onlineCardDepositText;

	public View cancelPolicyPanel;

	public View cancelRow1;

	public View cancelRow2;

	public View cancelRow3;

	public View cancelRow4;

	public View cancelRow5;

	public TextView cancelKgnText1;

	public TextView cancelKgnText2;

	public TextView cancelKgnText3;

	public TextView cancelKgnText4;

	public TextView cancelKgnText5;

	public TextView cancelNyoText1;

	public TextView cancelNyoText2;

	public TextView cancelNyoText3;

	public TextView cancelNyoText4;

	public TextView cancelNyoText5;

	public TextView cancelMemoText;

	public ViewGroup bottomBarGroup;

	public MaterialButton bottomReserveButton;

	public MaterialButton shareButton;

	public View specifiedDateBar;

	/**
	 * Name of the store behind calendarCache. It is a new timestamp id unless saved state supplies
	 * an older one.
	 */
	public String calendarVersion;

	/**
	 * Name of pendingCalendarCache; it becomes calendarVersion when initDateCalendar swaps the
	 * stores.
	 */
	public String pendingCalendarVersion;

	public String hotelCode;

	public String hotelName;

	public String planCode;

	public String roomCode;

	public String planName;

	public LinearLayout campaignContainer;

	public LinearLayout basicPriceHeader;

	public PlanDetailPriceItemView basicPriceItemView;

	public CouponGetView couponView;

	public List<CouponGetNewView> couponNewViews;

	public LinearLayout basicPriceSection;

	public LinearLayout basicPriceNote;

	public LinearLayout basicPriceContainer;

	public TextView basicStockText;

	public TextView basicStockSubText;

	public LinearLayout ratePriceHeader;

	public PlanDetailPriceItemView ratePriceItemView;

	public TextView rateStockText;

	public TextView rateStockSubText;

	public LinearLayout ratePriceSection;

	public LinearLayout policyPriceHeader;

	public PlanDetailPriceItemView policyPriceItemView;

	public LinearLayout policyPriceSection;

	public LinearLayout policyPriceNote;

	public LinearLayout policyPriceContainer;

	public TextView policyStockText;

	public TextView policyStockSubText;

	/**
	 * Copied from the incoming intent and passed on unchanged to the search screen and to plan
	 * screens opened for another date.
	 */
	public boolean fromAreaVacantRooms;

	/**
	 * Copied from the incoming intent. While true, a result with no plan makes onResult retry with
	 * another adult count; the first successful load clears it.
	 */
	public boolean specialAdCondition;

	public MemberInfo memberInfo;

	public AuthJsonTask<MemberInfo> memberInfoTask;

	public String emailStatus;

	/**
	 * Stay day, site URL and midnight flag kept by prepareReservation. They survive recreation
	 * through saved state and are reused when the login screen returns with request code 3.
	 */
	public String reserveStayDay;

	public String reserveSiteUrl;

	public int reserveMidnightFlg;

	public ProgressSpinnerDialog loadingDialog;

	/**
	 * showMemberPoint changes the banner only while this is true and clears it on its first call;
	 * nothing in this class sets it back to true.
	 */
	public boolean pointBannerPending = true;

	/**
	 * loadMemberPoint resets loggedIn, memberPoint and nickName before each plan load, and
	 * handlePointResponse fills the last two.
	 */
	public boolean loggedIn;

	public int memberPoint;

	public boolean pointEnabled;

	public String nickName;

	public TextView pointText;

	public TextView nickNameText;

	public ViewGroup pointBanner;

	/**
	 * Price item views call this with a text, which opens the about-score dialog.
	 */
	public PlanDetailPriceItemView.ScoreUrlListener priceClickListener = text -> showInfoDialog(text);

	/**
	 * Plan total after tax handling, set in renderPriceTable; bindGttViews shows it struck through
	 * as the price before discount.
	 */
	public double priceTotal;

	public Button conditionButton;

	/**
	 * Whether the stage-limited label and original rates apply to the rendered plan; onResult
	 * recomputes it after every load.
	 */
	public boolean stageLimited = false;

	/**
	 * Stricter form of stageLimited passed to the reservation screen. It also needs an access
	 * token and a stage-limited plan code of "1".
	 */
	public boolean stageLimitedForReservation = false;

	public boolean discountPlan = false;

	/**
	 * Coupons of the current plan. Each successful load appends to the list, and it is cleared
	 * only when dateChanged is handled, so paging months on the same date keeps adding entries.
	 */
	public ArrayList<DiscountCoupon> coupons = new ArrayList<>();

	@AbTestAnnotation(targetVersion = "YADO_0021")
	public int vacancyCount;

	@AbTestAnnotation(targetVersion = "YADO_0021")
	public long vacancyReceiveTime;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public String abTestTarget;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public View roomPictureContainer;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public ViewPager2 roomPicturePager;

	private ViewPager2.OnPageChangeCallback roomPageChangeCallback;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public PicassoImageView singleRoomPictureView;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public View roomPictureNextButton;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public View roomPicturePrevButton;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public View roomPictureCaptionPanel;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public TextView roomPictureCaptionText;

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public boolean roomPhotoListOperated = false;

	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public String abTestGroup;

	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public AnalyticsUtils analytics;

	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public HotelBrowseCountSnackBar browseCountSnackBar;

	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public HotelBrowseCountClient browseCountClient;

	public AuthTask<ThreeDSecureHandler> threeDSecureTask;

	@NonNull
	public final DialogFragmentStateHandler dialogStateHandler = new DialogFragmentStateHandler(this);

	/**
	 * True only for the nine error codes listed; handleAuthError shows a timeout dialog for them
	 * instead of the generic member error. A null code never matches.
	 */
	public static boolean isRestrictedPlanCode(String errorCd) {
		return TextUtils.equals("F_MUW5177", errorCd) || TextUtils.equals("F_MUW5178", errorCd)
				|| TextUtils.equals("F_MUW5183", errorCd) || TextUtils.equals("F_MUW5179", errorCd)
				|| TextUtils.equals("F_MJI5201", errorCd) || TextUtils.equals("F_MJI5123", errorCd)
				|| TextUtils.equals("F_MJI5124", errorCd) || TextUtils.equals("F_MJI5126", errorCd)
				|| TextUtils.equals("F_MJI5125", errorCd);
	}

	/**
	 * Dialog callback that closes the screen; its arguments are not used.
	 */
	private void finishOnDialog(DialogInterface dialogInterface, int i) {
		finish();
	}

	/**
	 * Result of the member info request. memberInfo and memberInfoTask are cleared first, so the
	 * final check dismisses the spinner on every path that stores no member. A 401 sends the user
	 * to login, carrying the plan's total points or, failing that, those of the point request.
	 * Otherwise handleAuthError handles error bodies. A valid member goes by email_status: empty
	 * shows an error that closes the screen, "1" shows the reservation URL dialog, and any other
	 * value opens the reservation. A missing response or body shows the finish dialog.
	 */
	private void handleMemberResponse(ResponseEntity entity) {
		String totalPoint = null;
		memberInfo = null;
		memberInfoTask = null;
		if (!isFinishing()) {
			if (entity != null && entity.getBody() != null) {
				if (entity.getStatusCode() == 401) {
					if (!TextUtils.isEmpty(planDetail.totalPoint)) {
						totalPoint = planDetail.totalPoint;
					} else if (latestPlanDetail != null) {
						totalPoint = latestPlanDetail.totalPoint;
					}
					dismissLoading();
					startLoginActivity(totalPoint);
				} else if (!handleAuthError((AbstractAuth) entity.getBody())) {
					memberInfo = (MemberInfo) entity.getBody();
					emailStatus = memberInfo.email_status;
					dismissLoading();
					// email_status decides the branch. For example, "1" leads to
					// ReservationUrlDialog, while any other non-empty value, such as "0", goes
					// straight to openReservation.
					if (TextUtils.isEmpty(emailStatus)) {
						MessageDialog.newInstanceWithTitle(null, getString(R.string.plan_detail_member_error),
								(dialog, which) -> finishOnDialog(dialog, which))
								.showWithHandler(createHandler(), null);
					} else if ("1".equals(emailStatus)) {
						ReservationUrlDialog.newInstance(reserveSiteUrl).showWithHandler(createHandler(), null);
					} else {
						openReservation();
					}
				}
			} else {
				FinishDialogFragment.newInstance(false).showWithHandler(createHandler(), null);
			}
		}
		if (memberInfo == null) {
			dismissLoading();
		}
	}

	/**
	 * Adds the common points and every limited point of the mail address reply to memberPoint,
	 * which loadMemberPoint has set to 0. A value that cannot be parsed stops the summing but
	 * keeps what was already added: common "300" and limited "500" then "x" give 800. A 401 or a
	 * missing body adds nothing. showMemberPoint runs in every case, so the banner is decided even
	 * when the request fails.
	 */
	private void handlePointResponse(ResponseEntity entity) {
		if (entity != null && entity.getBody() != null) {
			MailAddress mailAddress = (MailAddress) entity.getBody();
			if (entity.getStatusCode() != 401) {
				if (mailAddress.nickName != null) {
					this.nickName = mailAddress.nickName;
				}

				try {
					if (mailAddress.point != null) {
						if (mailAddress.point.totalCommonGetPoint != null) {
							this.memberPoint += Integer.parseInt(mailAddress.point.totalCommonGetPoint);
						}

						if (mailAddress.point.limitedPointList != null) {
							for (LimitedPoint limitedPoint : mailAddress.point.limitedPointList) {
								this.memberPoint += Integer.parseInt(limitedPoint.limitedPoint);
							}
						}
					}
				} catch (Exception e) {
					// Points that cannot be read are left out of the total
				}
			}
		}
		showMemberPoint();
	}

	private void onSearchClick(View view) {
		openSearchCondition();
	}

	/**
	 * Pages the month calendar forward. When the next month is already stored, the pager only
	 * slides. Otherwise, unless a plan task is running, stayCalendar moves one month, stay_date
	 * gets the new year and month, and a reload fetches that month; onDataChanged advances the
	 * pager after the new page is added.
	 */
	private void onNextDateClick(View view) {
		if (calendarPager == null) {
			return;
		}

		if (!calendarCache.existsOn(getNextMonthDate())) {
			if (planTask == null || planTask.getStatus() != AsyncTask.Status.RUNNING) {
				shiftDate(1, false);
				if (searchParams == null) {
					buildSearchParams();
				}
				// stay_date carries only year and month, as six digits, for example 202405 style
				// text from the yyyyMM pattern.
				searchParams.put("stay_date", new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(stayCalendar.getTime()));
				refreshPlanData();
			}
		} else {
			calendarPager.setCurrentItem(calendarPager.getCurrentItem() + 1, true);
		}
	}

	/**
	 * Pages back only within pages already built; no request is made, because earlier months stay
	 * in calendarQueue.
	 */
	private void onPrevDateClick(View view) {
		if (calendarPager == null) {
			return;
		}
		calendarPager.setCurrentItem(calendarPager.getCurrentItem() - 1, true);
	}

	/**
	 * The three tab handlers below check the matching radio button, track a page view only when
	 * the shown tab actually changes, and then show the tab. trackCurrentTab reads the checked
	 * button, so the check must come first.
	 */
	private void onBasicInfoTabClick(View view) {
		tabGroup.check(R.id.reservation_payment_fragment_view_4);
		if (tabFlipper.getDisplayedChild() != 0) {
			trackCurrentTab();
		}
		showBasicTab(false);
	}

	private void onRateTabClick(View view) {
		tabGroup.check(R.id.room_note);
		if (tabFlipper.getDisplayedChild() != 1) {
			trackCurrentTab();
		}
		showRateTab();
	}

	private void onPolicyTabClick(View view) {
		tabGroup.check(R.id.map_icon);
		if (tabFlipper.getDisplayedChild() != 2) {
			trackCurrentTab();
		}
		showPolicyTab();
	}

	/**
	 * Builds a plan link from the codes, the names and the server setting, then opens an email
	 * composer with it and tracks the share.
	 */
	private void onShareClick(View view) {
		StringBuilder shareText = new StringBuilder();
		ActivityHelper.appendPlanLink(shareText, hotelCode, hotelName, planCode, planName, roomCode, JwsSettings.c(this));
		ActivityHelper.of(this).sendEmail(getString(R.string.share_mail_subject), shareText.toString());
		AnalyticsUtils.getInstance(getApplication()).trackEvent(Action.PLAN_DETAIL_TAP_SHARE, Event.PLAN_DETAIL_SHARE);
	}

	/**
	 * The arrows are hidden at either end by updatePictureNavigation, so a tap moves at most one
	 * page within the adapter.
	 */
	private void onPrevPictureClick(View view) {
		pictureViewPager.setCurrentItem(pictureIndex - 1);
	}

	private void onNextPictureClick(View view) {
		pictureViewPager.setCurrentItem(pictureIndex + 1);
	}

	public static String getCouponId(DiscountCoupon coupon) {
		return coupon.discountCouponId;
	}

	private void finishOnConfirm(DialogInterface dialogInterface, int i) {
		finish();
	}

	private void showInfoDialog(String text) {
		AboutDialogs.showAboutScoreDialog(text, getSupportFragmentManager(), getResources(), getApplication());
	}

	/**
	 * Calls the page callback directly, not setCurrentItem. The arrows, the month title and
	 * recoveryPosition update for that index, while the pager itself does not move.
	 */
	private void scrollToRestorePosition(int position) {
		pageChangeCallback.onPageSelected(position);
	}

	private void scrollToFirstPage() {
		pageChangeCallback.onPageSelected(0);
	}

	private void onCouponViewClick(View view) {
		openCouponList();
	}

	private void onCouponSingleClick(View view) {
		openCouponList();
	}

	/**
	 * Acts on the tab that is shown. With no stay date, the basic and policy tabs switch to the
	 * rate tab, where the calendar chooses a day; the rate tab does nothing then, since
	 * showRateTab has hidden its bottom bar. With a date, each tab starts the reservation and
	 * records which tab it came from.
	 */
	private void onReserveClick(View view) {
		if (tabFlipper.getDisplayedChild() == 0) {
			if (currentCondition.isUnspecifiedDate()) {
				tabGroup.check(R.id.room_note);
				trackCurrentTab();
				showRateTab();
			} else {
				startReserve(Event.PLAN_DETAIL_RESERVE_SUMMARY_BOTTOM);
				AnalyticsUtils.getInstance(getApplication()).trackAction(Action.PLAN_DETAIL_BASIC_INFO_TAP_RESERVATION);
			}
		} else if (tabFlipper.getDisplayedChild() == 1) {
			if (!currentCondition.isUnspecifiedDate()) {
				startReserve(Event.PLAN_DETAIL_RESERVE_ROOM_RAETS_BOTTOM);
				AnalyticsUtils.getInstance(getApplication()).trackAction(Action.PLAN_DETAIL_RATE_TAP_RESERVATION);
			}
		} else if (tabFlipper.getDisplayedChild() == 2) {
			if (currentCondition.isUnspecifiedDate()) {
				tabGroup.check(R.id.room_note);
				trackCurrentTab();
				showRateTab();
			} else {
				startReserve(Event.PLAN_DETAIL_RESERVE_CANCEL_POLICY_BOTTOM);
				AnalyticsUtils.getInstance(getApplication()).trackAction(Action.PLAN_DETAIL_POLICY_TAP_RESERVATION);
			}
		}
	}

	/**
	 * Builds the landing page address from the plan's policy path, lets the analytics helper add
	 * its parameters, and opens the result through startSafely.
	 */
	private void onLpLinkClick(View view) {
		String url = buildLpUrl(planDetail.gttPolicyLpLinkPath);
		Uri uri = Uri.parse(AnalyticsUtils.getInstance(getApplication()).buildURL(url));
		ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Back key on the loading spinner. It cancels a member info request that is still running,
	 * closes the spinner and consumes the key. Any other key, or back with no such request, is
	 * left to the dialog.
	 */
	private boolean onLoadingKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK && memberInfoTask != null && !memberInfoTask.isCancelled()) {
			memberInfoTask.cancel(true);
			dismissLoading();
			return true;
		}
		return false;
	}

	/**
	 * Marks the change as coming from a thumbnail before moving the pager, so the page listener
	 * leaves the thumbnail strip where it is.
	 */
	private void selectPicture(int position) {
		pictureSelectedByThumbnail = true;
		pictureViewPager.setCurrentItem(position);
	}

	private void onRoomPhotoClick(String url, String caption) {
		AnalyticsUtils.getInstance(getApplication()).trackAction(Action.PLAN_DETAIL_BASIC_INFO_TAP_ROOM_PHOTO);
		showPhotoModal(url, caption);
	}

	/**
	 * Tracks the first scroll that leaves the first room picture out of view, then removes itself.
	 * Scrolls that keep item 0 first are ignored.
	 */
	private void onRoomListScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		if (!roomPhotoListOperated) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) roomPictureList.getLayoutManager();
			if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() > 0) {
				AnalyticsUtils.getInstance(getApplication()).trackAction(Action.PLAN_DETAIL_BASIC_INFO_OPERATE_ROOM_PHOTO_LIST);
				roomPhotoListOperated = true;
				roomPictureList.setOnScrollChangeListener(null);
			}
		}
	}

	/**
	 * Only the B case opens the modal; in the other cases a page tap does nothing here.
	 */
	private void onRoomPhotoPageClick(String url, String caption) {
		if ("B_YADO_0037".equals(abTestTarget)) {
			AnalyticsUtils.getInstance(getApplication()).trackAction(Action.PLAN_DETAIL_BASIC_INFO_TAP_ROOM_PHOTO);
			showPhotoModal(url, caption);
		}
	}

	/**
	 * Page 1 is the first real picture of the looping pager, so the room pager starts there, not
	 * on page 0.
	 */
	private void resetRoomPagerPosition() {
		roomPicturePager.setCurrentItem(1, false);
	}

	private void onRoomPrevClick(View view) {
		roomPicturePager.setCurrentItem(roomPicturePager.getCurrentItem() - 1, true);
	}

	private void onRoomNextClick(View view) {
		roomPicturePager.setCurrentItem(roomPicturePager.getCurrentItem() + 1, true);
	}

	/**
	 * Prepares the reservation state and stores this plan as the last one considered before
	 * opening the reservation screen. Request code 24 makes onActivityResult refresh the coupon
	 * buttons when the user comes back.
	 */
	public final void openReservation() {
		new ReservationPreparer().prepare(this, false);
		saveLastPlan();
		startActivityForResult(new Intent(this, ReservationActivity.class).putExtra("hotel_code", hotelCode)
				.putExtra("plan_code", planCode).putExtra("room_code", roomCode).putExtra("site_url", reserveSiteUrl)
				.putExtra("stay_day", reserveStayDay).putExtra("stay_count", searchCondition.stayCount)
				.putExtra("room_count", searchCondition.roomCount).putExtra("midnight_flg", reserveMidnightFlg)
				.putExtra("search_condition", searchCondition).putExtra("hotel_address", planDetail.address)
				.putExtra("adv_disp_code", advDispCode).putExtra("key_plan_picture", planDetail.getFirstPictureURL())
				.putExtra("key_vacancy_count", vacancyCount).putExtra("key_vacancy_receive_time", vacancyReceiveTime)
				.putExtra("key_is_promotion_plan", stageLimitedForReservation), 24);
	}

	@Override
	public void onResult(PlanDetailParser resultProducer) {
		// Taken before any field is touched, so loadPlanData or finish on another path cannot
		// cancel or replace tasks halfway through this handling.
		lock.lock();
		try {
			// loadPlanData disabled the reserve button when the request started; every result
			// enables it again, including the failures.
			bottomReserveButton.setEnabled(true);
			int resultCode = resultProducer.statusCode;
			Date nextQueryDate = null;
			if (resultCode == 200 && resultProducer.plans != null) {
				// A non-empty list counts as a plan unless its only entry has an empty plan name.
				// For example, one entry with a blank name goes to the no-plan handling below.
				if (resultProducer.plans.size() != 0 && (resultProducer.plans.size() != 1 || !TextUtils.isEmpty(resultProducer.plans.get(0).planName))) {

					boolean firstLoad = planDetail == null;
					planDetail = resultProducer.plans.get(0);
					// Only the first load keeps its campaigns; later loads, such as another month,
					// go back to this list through execCampaignPanel.
					if (firstLoad && !planDetail.campaigns.isEmpty()) {
						campaignList.clear();
						campaignList = planDetail.campaigns;
					}

					// A numeric field that cannot be read ends the screen before it renders,
					// because renderPriceTable and updateCouponViews parse these fields without
					// checks.
					if (isParseErrorDetected()) {
						ToastUtils.show(getApplicationContext(), R.string.hotel_data_error);
						if (!isFinishing()) {
							finish();
						}
						return;
					}

					// When dates changed, this load's rows are in the pending store, so the
					// stage-limited checks must read that store, not the one on screen.
					PlanVacantRoomsStore lastCache = pendingCalendarCache != null ? pendingCalendarCache : calendarCache;
					stageLimited = isStageLimitedAvailable(planDetail, lastCache, searchCondition.isUnspecifiedDate());
					discountPlan = isDiscountPlan(planDetail);

					// First load only: tracks the basic info view, with room picture data when a
					// YADO_0037 case is set and the plan has two or more room pictures, then
					// forces the basic tab.
					if (firstLoad) {
						String stageLimitedPlanCd = null;
						if (stageLimited) {
							stageLimitedPlanCd = planDetail.stageLimitedPlanCd;
						}

						if (!TextUtils.isEmpty(abTestTarget)) {
							String abTestData = planDetail != null && planDetail.roomTypePictures.size() >= 2
									? "room_pictures_display" : "";
							AnalyticsUtils.getInstance(getApplication())
									.firePlanDetailViewWithProp51(State.PLAN_DETAIL_BASIC_INFO,
											planCode, roomCode, hotelCode, getSettleText(stageLimitedPlanCd), abTestData);
						} else {
							AnalyticsUtils.getInstance(getApplication())
									.trackPlanDetailView(State.PLAN_DETAIL_BASIC_INFO, planCode, roomCode, hotelCode,
											getSettleText(stageLimitedPlanCd));
						}
						tabGroup.check(R.id.reservation_payment_fragment_view_4);
						showBasicTab(true);
					}

					// With a stay date, the flag also needs a row whose original rate in charge is
					// positive; without a date, the plan code alone decides.
					if (searchCondition.isUnspecifiedDate()) {
						stageLimitedForReservation = JalanAuth.isAccessTokenAvailable(getApplicationContext())
								&& TextUtils.equals(planDetail.stageLimitedPlanCd, "1");
					} else {
						stageLimitedForReservation = JalanAuth.isAccessTokenAvailable(getApplicationContext())
								&& TextUtils.equals(planDetail.stageLimitedPlanCd, "1") && hasRateInCharge(lastCache);
					}

					specialAdCondition = false;
					trackStgpRate();

					// From here on the loaded condition is the confirmed one; the rollback paths
					// below restore searchCondition from this copy.
					currentCondition = searchCondition.clone();

					actionBar.setSubtitle(searchCondition);

					// initDateCalendar promotes the pending store to calendarCache and builds a
					// new week adapter on it, so this must run before the cursor below is read.
					if (dateChanged) {
						initDateCalendar();
						findViewById(R.id.plan_detail_basic_scroll).scrollTo(0, 0);
						findViewById(R.id.dragDown).scrollTo(0, 0);
						findViewById(R.id.booking_remarks).scrollTo(0, 0);
						coupons.clear();
						calendarQueue.clear();
						dateChanged = false;
					}

					// Without a stay date the calendar may need the following month as well
					if (currentCondition.isUnspecifiedDate() && calendarQueue.size() == 0) {
						Calendar currentDate = Calendar.getInstance();
						CalendarUtils.clearTimeOfDay(currentDate);
						currentDate.add(Calendar.MONTH, 1);
						currentDate.set(Calendar.DATE, currentDate.getActualMinimum(Calendar.DATE));

						Calendar checkDate = Calendar.getInstance();
						checkDate.setTime(stayCalendar.getTime());
						checkDate.add(Calendar.DATE, 6);
						checkDate.set(Calendar.DATE, checkDate.getActualMinimum(Calendar.DATE));
						if (!calendarCache.existsOn(checkDate.getTime())) {
							nextQueryDate = checkDate.getTime();
						}
						Calendar monthEnd = Calendar.getInstance();
						monthEnd.setTime(stayCalendar.getTime());
						monthEnd.set(Calendar.DATE, monthEnd.getActualMaximum(Calendar.DATE));
						monthEnd.add(Calendar.DATE, 1);
						if (nextQueryDate == null
								&& currentDate.getTimeInMillis() == monthEnd.getTimeInMillis()
								&& !calendarCache.existsOn(monthEnd.getTime())) {
							nextQueryDate = monthEnd.getTime();
						}
					}

					// Coupons are added only when the plan has both ids and prices. The 24_4
					// variant takes the parsed coupons after syncing their acquired status; the
					// other variant builds one coupon per id from the parallel price list, so
					// couponIds and couponPrices must have the same length.
					if (!planDetail.couponIds.isEmpty() && !planDetail.couponPrices.isEmpty()) {
						if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
							DiscountCouponSyncInfo.getInstance().updateCouponAcquisitionStatus(
									resultProducer.discountCoupons, (JalanApplication) getApplication());
							coupons.addAll(resultProducer.discountCoupons);
						} else {
							for (int i = 0; i < planDetail.couponIds.size(); i++) {
								String discountCouponFlg = DiscountCouponSyncInfo.getInstance()
										.getGotDiscountCouponFlg(planDetail.couponIds.get(i)) ? "1" : "0";
								coupons.add(new DiscountCoupon(planDetail.couponIds.get(i), discountCouponFlg, null, null,
										planDetail.couponPrices.get(i).intValue()));
							}
						}
					}

					// A follow-up month was needed: the request is sent and rendering waits for
					// that result, so the screen does not briefly show a calendar missing a month.
					if (nextQueryDate != null) {
						stayCalendar.setTime(nextQueryDate);
						searchParams.put("stay_date", new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(nextQueryDate));
						refreshPlanData();
					} else {
						vacancyReceiveTime = System.currentTimeMillis();

						// Points the week adapter at the current store from the Monday start,
						// closing the old cursor first so no cursor is left open.
						weekCalendarAdapter.setShowOriginalRate(stageLimited);
						weekCalendarAdapter.closeCursor();
						weekCalendarAdapter.setCursor(calendarCache.queryFrom(calendarStart.getTime()));
						weekCalendarAdapter.notifyDataSetChanged();

						renderPlan();

						analytics = AnalyticsUtils.getInstance(getApplication());
						if (AbTestRepository.isSmjalan21779(abTestGroup)) {
							requestBrowseCount();
						}

						// Point display is tracked only with a stay date and a total point of at
						// least 1; totalPoint must be a whole number here, or parseLong throws.
						if (!currentCondition.isUnspecifiedDate() && !TextUtils.isEmpty(planDetail.totalPoint)
								&& Long.parseLong(planDetail.totalPoint) >= 1L) {
							trackPointDisplay();
						}
					}
					shareButton.setEnabled(true);
					return;
				}
				// No plan was found. With the special ad flag, the adult count steps through the
				// sequence in increaseAdultCount and the same request is retried until the counts
				// run out.
				if (specialAdCondition && increaseAdultCount()) {
					refreshPlanData();
					return;
				}
				ToastUtils.show(this, R.string.plan_detail_plan_load_error);
				// Content is already shown, so the screen stays open: the month step is undone,
				// the confirmed condition and its params come back, the pending store is dropped
				// and a no-plan message is shown, with a day-use wording when applicable.
				if (planDetail != null && contentSwitcher.getDisplayedChild() != 0) {
					shiftDate(-1, true);
					searchCondition = currentCondition.clone();
					searchCondition.putQueryParamsFull(searchParams, IntentExtras.isDayuse(getIntent()));
					dateChanged = false;
					actionBar.setSubtitle(searchCondition);
					pendingCalendarVersion = null;
					pendingCalendarCache = null;
					if (IntentExtras.isDayuse(getIntent())) {
						MessageDialog.newInstanceFromResId(R.string.plan_detail_no_plan_dayuse).showWithHandler(createHandler(), null);
						return;
					}
					MessageDialog.newInstanceFromResId(R.string.plan_detail_no_plan).showWithHandler(createHandler(), null);
					return;
				}
				// With nothing to show, the screen closes, and if it was opened from the last
				// considered plan, that record is cleared so it is not offered again.
				if (getIntent().getBooleanExtra("is_from_last_consider_plan", false)) {
					AppSettings.clearAllLastConsiderPlan(getApplicationContext());
				}
				finish();
				return;
			}

			// A 503 and every other failure use different toast texts; the rest of the handling is
			// the same.
			if (resultCode == 503) {
				ToastUtils.show(getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);
			} else {
				ToastUtils.show(getApplicationContext(), R.string.hotel_data_error);
			}

			// Closes when nothing was rendered yet or, with no stay date, when the failed page is
			// the first month page. Otherwise the previous state is restored below and the screen
			// stays.
			if (planDetail == null || contentSwitcher.getDisplayedChild() == 0
					|| currentCondition.isUnspecifiedDate() && calendarPager.getCurrentItem() == 0) {
				if (getIntent().getBooleanExtra("is_from_last_consider_plan", false)) {
					AppSettings.clearAllLastConsiderPlan(getApplicationContext());
				}
				finish();
				return;
			}
			// Undoes the failed change: condition and params come back from currentCondition, the
			// pending store is dropped, and stayCalendar moves back one month with the calendar
			// shown again.
			searchCondition = currentCondition.clone();
			searchCondition.putQueryParamsFull(searchParams, IntentExtras.isDayuse(getIntent()));
			actionBar.setSubtitle(searchCondition);
			pendingCalendarVersion = null;
			pendingCalendarCache = null;
			shiftDate(-1, true);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Keeps the reservation target so a later step, including a return from login with code 3, can
	 * reuse it; requestMemberInfo then chooses the payment path.
	 */
	public final void prepareReservation(String reserveStayDay, String reserveSiteUrl, int midnightFlg) {
		this.reserveStayDay = reserveStayDay;
		this.reserveSiteUrl = reserveSiteUrl;
		this.reserveMidnightFlg = midnightFlg;
		requestMemberInfo();
	}

	/**
	 * With no stay date, the rate tab holds the calendar, whose day taps start reservations, so
	 * the bottom bar is hidden; with a date, the bar and its button are shown and enabled.
	 */
	public void showRateTab() {
		if (tabFlipper.getDisplayedChild() != 1) {
			tabFlipper.setDisplayedChild(1);
		}
		if (currentCondition.isUnspecifiedDate()) {
			bottomBarGroup.setVisibility(View.GONE);
		} else {
			bottomBarGroup.setVisibility(View.VISIBLE);
			bottomReserveButton.setEnabled(true);
		}
	}

	/**
	 * With the feature toggle off and not in day use, the reservation runs in the app, using the
	 * stay date in the resource pattern and the plan's login address. Otherwise that address opens
	 * outside the app. The midnight flag comes from searchParams, so buildSearchParams is run
	 * first when the map is missing.
	 */
	public void startReserve(Event event) {
		if (!FeatureToggle.isEnabled() && !IntentExtras.isDayuse(getIntent())) {
			if (searchParams == null) {
				buildSearchParams();
			}

			String date = null;
			if (searchCondition.stayDate != null) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault());
				date = simpleDateFormat.format(searchCondition.stayDate);
			}

			String loginUrl = planDetail.loginURL;
			boolean midnight = PriceMemoFormatter.equalsValue("1", searchParams.get("midnightFlg"));
			prepareReservation(date, loginUrl, midnight ? 1 : 0);
		} else {
			Uri uri = Uri.parse(planDetail.loginURL);
			ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/**
	 * force makes the first load set child 0 even when it is already shown; the bottom bar is
	 * always shown on this tab.
	 */
	public void showBasicTab(boolean force) {
		if (force || tabFlipper.getDisplayedChild() != 0) {
			tabFlipper.setDisplayedChild(0);
		}
		bottomBarGroup.setVisibility(View.VISIBLE);
		bottomReserveButton.setEnabled(true);
	}

	/**
	 * Builds the screen from an intent or from saved state; onCreate and onNewIntent call it.
	 * Order matters: the layout comes before any view lookup, the stores and conditions before
	 * initViews and initDateCalendar, and searchParams before the first load. Deep links carry
	 * codes in the query, or the hotel code in the path; other starts carry them as extras.
	 */
	public final void loadIntentData(Bundle bundle, Intent intent) {
		Uri data = intent.getData();
		if (data != null) {
			hotelCode = data.getQueryParameter("yadNo");

			if (hotelCode == null) {
				hotelCode = data.getQueryParameter("yno");
			}

			if (hotelCode == null) {
				// The path form gives a six-digit hotel code. For example, a path of
				// /yad123456/plan/x yields 123456; the second pattern accepts /yad123456 alone or
				// followed by any other path.
				Matcher matcher = Pattern.compile("^(\\/yad([0-9]{6}){1}\\/plan\\/.*){1}$").matcher(data.getPath());
				if (matcher.matches()) {
					hotelCode = matcher.group(2);
				} else {
					Matcher hotelMatcher = Pattern.compile("^(\\/yad([0-9]{6}){1}(\\/.*){0,1}){1}$").matcher(data.getPath());
					if (hotelMatcher.matches()) {
						hotelCode = hotelMatcher.group(2);
					}
				}
			}

			planCode = data.getQueryParameter("planCd");
			roomCode = data.getQueryParameter("roomTypeCd");
		} else {
			hotelCode = intent.getStringExtra("hotel_code");
			hotelName = intent.getStringExtra("hotel_name");
			planCode = intent.getStringExtra("plan_code");
			roomCode = intent.getStringExtra("room_code");
		}

		if (IntentExtras.isDayuse(intent)) {
			page = Page.DAYUSE_PLAN_DETAIL;
		} else {
			page = Page.PLAN_DETAIL;
		}

		setContentView(R.layout.activity_plan_detail);
		// A saved version reopens the same store, so rows written before recreation are still
		// there. Without one, a new id is made and the new store is emptied before use.
		if (bundle != null) {
			calendarVersion = bundle.getString("_calendar_version");
			calendarCache = new PlanVacantRoomsStore(getApplicationContext(), calendarVersion);
		}
		if (calendarVersion == null) {
			calendarVersion = CommonUtils.generateTimestampId();
			calendarCache = new PlanVacantRoomsStore(getApplicationContext(), calendarVersion);
			calendarCache.deleteAll();
		}

		taxExcluded = new TaxRateUpdater(this).isApiEnabled("rst0109");

		pointEnabled = AppSettings.isPointAvailable(getApplicationContext());
		maxPointLimit = AppSettings.getPointMax(getApplicationContext());
		SearchCondition intentCondition = intent.getParcelableExtra("search_condition");
		searchCondition = intentCondition;
		// A missing condition falls back to a default one; a given one is adjusted for day use and
		// reset if its date has passed. A restore replaces either with the saved condition.
		if (intentCondition == null) {
			searchCondition = new SearchCondition();
		} else {
			intentCondition.setTonight(IntentExtras.isDayuse(intent));
			searchCondition.resetIfPast();
		}
		if (bundle != null) {
			searchCondition = bundle.getParcelable("save_search_condition");
			currentCondition = searchCondition;
			planDetail = bundle.getParcelable("save_plan_detail");
			reserveStayDay = bundle.getString("save_rsv_stay_day");
			reserveSiteUrl = bundle.getString("save_rsv_site_url");
			reserveMidnightFlg = bundle.getInt("save_rsv_midnight_flg");
			vacancyReceiveTime = bundle.getLong("save_vacancy_receive_time");
			restorePosition = bundle.getInt("save_recovery_position");
			stageLimited = bundle.getBoolean("save_is_promotion_plan");
			stageLimitedForReservation = bundle.getBoolean("save_is_promotion_plan_for_reservation");
		}

		currentCondition = searchCondition.clone();
		fromAreaVacantRooms = intent.getBooleanExtra("from_area_vacant_rooms", false);
		specialAdCondition = intent.getBooleanExtra("special_ad_condition", false);

		startDate = new Date();

		initViews();
		initPictureViews();
		initDateCalendar();
		resetStayCalendar();

		// Both branches load the plan. The restored branch also sets dateChanged, so the load
		// writes into a new pending store and onResult rebuilds the calendars from it.
		if (bundle == null) {
			buildSearchParams();
			refreshPlanData();
		} else {
			dateChanged = true;
			buildSearchParams();
			refreshPlanData();
		}

		// The ad array must have at least three entries, and four when its first entry is "TG",
		// because entry 3 then becomes advDispCode. Without the array, advDispCode comes from its
		// own extra.
		String[] adSiteCatalyst = intent.getStringArrayExtra("key_ad_sitecatalyst");
		if (adSiteCatalyst != null && adSiteCatalyst.length > 0) {
			if ("TG".equals(adSiteCatalyst[0])) {
				advDispCode = adSiteCatalyst[3];
			}

			siteCatalystCode = adSiteCatalyst[0] + "_" + adSiteCatalyst[1] + "_" + adSiteCatalyst[2];
		} else {
			advDispCode = getIntent().getStringExtra("adv_disp_code");
		}
		trackDisplay();

		String adLog = intent.getStringExtra("key_ad_log");

		// The ad log is sent only when the launcher accepts this activity and the log contains one
		// of the two listed markers.
		if (RequestLauncher.isActivityValid(this) && !TextUtils.isEmpty(adLog)
				&& (adLog.indexOf("UALA001") > -1 || adLog.indexOf("UALA101") > -1)) {
			new RequestLauncher(getApplicationContext()).load(adLog);
		}
	}

	/**
	 * Month of the last built page: the date of cell 41, the last of 42 cells, moved to day 1.
	 * With no pages it falls back to the current month's first grid day.
	 */
	public final Calendar getLastPageCalendar() {
		if (calendarQueue.isEmpty()) {
			return getFirstCalendarDayOfMonth();
		}
		Calendar tokyoCalendar = CalendarUtils.getTokyoCalendar();
		tokyoCalendar.setTime(calendarQueue.get(calendarQueue.size() - 1).get(41).getDate());
		tokyoCalendar.set(Calendar.DATE, 1);
		return tokyoCalendar;
	}

	/**
	 * Campaigns from the first load take priority over the new plan's. With none, the panel and
	 * its header are hidden and another background is used. Otherwise one row per campaign is
	 * inflated: the first clears the container and shows its header, and each row gets the publish
	 * and stay ranges and an optional catch comment.
	 */
	public final void execCampaignPanel() {
		if (!campaignList.isEmpty()) {
			planDetail.campaigns = campaignList;
		}
		if (planDetail.campaigns.isEmpty()) {
			campaignContainer.setVisibility(View.GONE);
			findViewById(R.id.sightseeing_rating).setVisibility(View.GONE);
			findViewById(R.id.others_btn_area).setBackgroundResource(R.drawable.review_pickup_view_image);
		} else {
			DateFormat sourceFormat = new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault());
			DateFormat displayFormat = new SimpleDateFormat(getString(R.string.sightseeing_date_format), Locale.getDefault());
			int index = 0;
			for (PlanDetail.PlanDetailPointCampaign campaign : planDetail.campaigns) {
				View view = getLayoutInflater().inflate(R.layout.plan_detail_point_campaign, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (index == 0) {
					campaignContainer.removeAllViews();
					view.findViewById(R.id.sightseeing_rating_count).setVisibility(View.VISIBLE);
				}
				((TextView) view.findViewById(R.id.sightseeing_review_comment_area)).setText(campaign.campaignTitle);
				SpannableStringBuilder builder = new SpannableStringBuilder();
				// Dates are read with the search date pattern and shown with the display pattern;
				// a date that does not match throws IllegalStateException, so one bad campaign
				// date stops the render.
				try {
					builder.append(getString(R.string.plan_detail_campaign_publish_label)).append(displayFormat.format(sourceFormat.parse(campaign.publishStrDay)))
							.append(getString(R.string.room_rate_view_text_6)).append(displayFormat.format(sourceFormat.parse(campaign.publishEndDay)));
					((TextView) view.findViewById(R.id.sightseeing_rating_point)).setText(builder.toString());
					builder.clear();
					builder.append(getString(R.string.plan_detail_campaign_stay_label)).append(displayFormat.format(sourceFormat.parse(campaign.stayStrDay)))
							.append(getString(R.string.room_rate_view_text_6)).append(displayFormat.format(sourceFormat.parse(campaign.stayEndDay)));
					((TextView) view.findViewById(R.id.sightseeing_review_comment)).setText(builder.toString());
				} catch (ParseException e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				if (!TextUtils.isEmpty(campaign.catchComment)) {
					TextView catchCommentText = view.findViewById(R.id.sightseeing_rating_bar);
					catchCommentText.setText(campaign.catchComment);
					catchCommentText.setVisibility(View.VISIBLE);
				}
				campaignContainer.addView(view, params);
				index++;
			}
			campaignContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.sightseeing_rating).setVisibility(View.VISIBLE);
			findViewById(R.id.others_btn_area).setBackgroundResource(R.drawable.hotel_bed_twin);
		}
	}

	/**
	 * Resets the requested month to the first day of the current month's calendar grid.
	 */
	public final void resetStayCalendar() {
		stayCalendar = Calendar.getInstance();
		stayCalendar.setTime(getFirstCalendarDayOfMonth().getTime());
	}

	/**
	 * Needs pointCondition to be set, which startPaymentCheck does just before calling it. Screens
	 * wider than 320 dp ask for size 5 pictures, others for size 4.
	 */
	public final void buildHotelParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("h_id", hotelCode);
		params.put("planCd", planCode);
		params.put("roomCd", roomCode);
		pointCondition.putQueryParamsFull(params, IntentExtras.isDayuse(getIntent()));

		if (DisplayUtils.getScreenWidthDp(this) > 320) {
			params.put("pict_size", "5");
			params.put("room_pict_size", "5");
		} else {
			params.put("pict_size", "4");
			params.put("room_pict_size", "4");
		}
		params.put("picts", "7");
		params.put("room_picts", "0");
		params.put("xml_ptn", "1");
		params.put("sc_vid", AnalyticsUtils.getInstance(getApplication()).getVid());
		params.put("sc_ap", "1");
		hotelParams = params;
	}

	/**
	 * Finds Monday by day of week, where Sunday is 1 and Monday 2. Sunday becomes 8, so it goes
	 * back six days to the previous Monday; a Wednesday, 4, goes back two. Then it promotes a
	 * pending store, deletes the old store's rows and builds a new week adapter on the store now
	 * in use.
	 */
	public final void initDateCalendar() {
		calendarStart = Calendar.getInstance();
		calendarStart.setTime(startDate);
		calendarStart.set(Calendar.HOUR_OF_DAY, 0);
		calendarStart.set(Calendar.MINUTE, 0);
		calendarStart.set(Calendar.SECOND, 0);
		calendarStart.set(Calendar.MILLISECOND, 0);
		// Moves back to the Monday of the current week
		int dayOfWeek = calendarStart.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek += 7;
		}
		calendarStart.add(Calendar.DATE, -(dayOfWeek - 2));
		if (pendingCalendarCache != null) {
			calendarCache.deleteAll();
			calendarVersion = pendingCalendarVersion;
			calendarCache = pendingCalendarCache;
			pendingCalendarVersion = null;
			pendingCalendarCache = null;
		}
		if (weekCalendarAdapter != null) {
			weekCalendarAdapter.closeCursor();
		}
		weekCalendarAdapter = new CalendarPagerAdapter(this, calendarCache.queryFrom(calendarStart.getTime()), this,
				currentCondition.roomCount);
	}

	/**
	 * Wide screens, over 320 dp, ask for size 5 pictures and narrow ones for size 4. tax_get_flg
	 * follows taxExcluded, so the prices returned match the tax display.
	 */
	public final void buildSearchParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("h_id", hotelCode);
		params.put("planCd", planCode);
		params.put("roomCd", roomCode);
		searchCondition.putQueryParamsFull(params, IntentExtras.isDayuse(getIntent()));

		if (DisplayUtils.getScreenWidthDp(this) > 320) {
			params.put("pict_size", "5");
			params.put("room_pict_size", "5");
		} else {
			params.put("pict_size", "4");
			params.put("room_pict_size", "4");
		}
		params.put("picts", "7");
		params.put("room_picts", "0");
		params.put("xml_ptn", "1");
		params.put("sc_vid", AnalyticsUtils.getInstance(getApplication()).getVid());
		params.put("sc_ap", "1");
		params.put("tax_get_flg", taxExcluded ? "1" : "0");
		searchParams = params;
	}

	/**
	 * Writes to the default-named preferences only when a condition exists; apply saves it in the
	 * background.
	 */
	public final void saveSearchCondition() {
		SharedPreferences.Editor editor = getSharedPreferences((String) null, MODE_PRIVATE).edit();
		if (searchCondition != null) {
			searchCondition.save(editor);
			editor.apply();
		}
	}

	/**
	 * Finds and wires every view of the layout. The pager ignores swipes, so only the arrows page
	 * it, and it keeps 13 pages alive, the same 13 positions that updateNextArrowState allows. The
	 * share button stays disabled until onResult has a plan.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public final void initViews() {
		planName = getIntent().getStringExtra("plan_name");

		JalanActionBar bar = findViewById(R.id.action_bar);
		actionBar = bar;
		if (planName != null) {
			bar.setTitle(planName.replaceAll("\n", ""));
		} else {
			bar.setTitle(getTitle().toString().replaceAll("\n", ""));
		}

		actionBar.setSubtitle(searchCondition);
		conditionButton = actionBar.addTextButton(getString(R.string.label_filter), view -> onSearchClick(view));
		contentSwitcher = findViewById(R.id.dp_hotel_detail_header_switcher);

		tabGroup = findViewById(R.id.onsen_tab_group);
		tabFlipper = findViewById(R.id.username_label);
		tabFlipper.setDisplayedChild(0);

		planNameText = findViewById(R.id.selectAreaModeGroup);
		mealLabelsView = findViewById(R.id.others_btn);
		checkinText = findViewById(R.id.dp_hotel_detail_check_in_text);
		checkoutText = findViewById(R.id.dp_hotel_detail_check_out_text);
		facilityLabelView = findViewById(R.id.packed);
		roomNameText = findViewById(R.id.password_toggle);
		roomFacilityLayout = findViewById(R.id.dp_hotel_detail_facilities_content_text);
		roomFacilityNoteText = findViewById(R.id.accelerate);
		roomDescriptionText = findViewById(R.id.dropdown_menu);
		planDescriptionText = findViewById(R.id.section_area);
		searchConditionText = findViewById(R.id.budget_container);
		unspecifiedDatePanel = findViewById(R.id.fa_container);
		calendarMonthText = findViewById(R.id.tab_airport);
		nextMonthArrow = findViewById(R.id.questionnaire_guidance_later);
		nextMonthArea = findViewById(R.id.questionnaire_guidance_link);
		nextMonthArrow.setOnClickListener(view -> onNextDateClick(view));
		prevMonthArrow = findViewById(R.id.stay_day_num);
		prevMonthArea = findViewById(R.id.stay_seq);
		prevMonthArea.setOnClickListener(view -> onPrevDateClick(view));
		calendarLoadingSwitcher = findViewById(R.id.plan_detail_calendar_loading_switcher);
		fixCalendarHeight(calendarLoadingSwitcher);
		ViewGroup calendarFrame = findViewById(R.id.delete_all);
		fixCalendarHeight(calendarFrame);
		calendarFrame.setOnClickListener(null);
		calendarPager = findViewById(R.id.room_type_picture_item_container);
		fixCalendarHeight(calendarPager);
		calendarPager.setUserInputEnabled(false);
		calendarPager.setOffscreenPageLimit(13);
		calendarAdapter = new CalendarAdapter(this, getIntent().getAction(),
				AbTestRepository.ensureInstance(this).isVisible24_4());
		calendarPager.setAdapter(calendarAdapter);

		// Each month page change refreshes both arrows and the title, hides the loading view and
		// stores the position for saved state.
		pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				updatePrevArrowState(position);
				updateNextArrowState(position);
				updateDateTitle(position);
				calendarLoadingSwitcher.setDisplayedChild(0);
				recoveryPosition = position;
			}
		};
		calendarPager.registerOnPageChangeCallback(pageChangeCallback);

		serviceChargeText = findViewById(R.id.commission_amount_text);
		stayLengthText = findViewById(R.id.my_page_jalan_pack_reservation_inquiryJal);
		roomRatePanel = findViewById(R.id.toggle_3);
		roomRateTable = findViewById(R.id.toggle_apr);
		serviceChargeRateText = findViewById(R.id.toggle_any);
		priceMemoText = findViewById(R.id.summary);
		shareButton = findViewById(R.id.plan_detail_share_button);
		specifiedDateBar = findViewById(R.id.plan_detail_specified_date_bar);
		initBottomBarItems();
		settleMethodText = findViewById(R.id.plan_detail_settle_method_text);
		child1PriceLabelText = findViewById(R.id.rating_taste);
		child2PriceLabelText = findViewById(R.id.remarks_text);
		child3PriceLabelText = findViewById(R.id.reminder_spinner);
		child4PriceLabelText = findViewById(R.id.review_comment);
		child5PriceLabelText = findViewById(R.id.review_honorific);
		child1PriceText = findViewById(R.id.rating_service);
		child2PriceText = findViewById(R.id.register_button);
		child3PriceText = findViewById(R.id.remarks_wrap);
		child4PriceText = findViewById(R.id.remove_link_layout);
		child5PriceText = findViewById(R.id.review_comment_area);
		nonDepositPanel = findViewById(R.id.rate);
		depositPanel = findViewById(R.id.promotion);
		depositSummaryText = findViewById(R.id.reservation_input_fragment_view_33);
		depositOtherText = findViewById(R.id.button_ok);
		depositValueText = findViewById(R.id.button_trip_ai_concierge);
		depositTermText = findViewById(R.id.button_second_to_last_hotel_detail);
		depositMethodText = findViewById(R.id.button_nights);
		depositConfirmText = findViewById(R.id.button_end_date);
		onlineCardDepositText = findViewById(R.id.button_image);
		cancelPolicyPanel = findViewById(R.id.booking_row3);
		cancelRow1 = findViewById(R.id.btn_jalanuser);
		cancelRow2 = findViewById(R.id.btn_license);
		cancelRow3 = findViewById(R.id.btn_othersettings);
		cancelRow4 = findViewById(R.id.lbl_version);
		cancelRow5 = findViewById(R.id.licenseLayout);
		cancelKgnText1 = findViewById(R.id.licenseText);
		cancelKgnText2 = findViewById(R.id.nameText);
		cancelKgnText3 = findViewById(R.id.tv_aboutText);
		cancelKgnText4 = findViewById(R.id.fallback_banner);
		cancelKgnText5 = findViewById(R.id.fallback_banner_layout);
		cancelNyoText1 = findViewById(R.id.tv_contact_message_postal_select);
		cancelNyoText2 = findViewById(R.id.progress);
		cancelNyoText3 = findViewById(R.id.age_container);
		cancelNyoText4 = findViewById(R.id.age_details);
		cancelNyoText5 = findViewById(R.id.alldayCheckBox);
		cancelMemoText = findViewById(R.id.textView);
		campaignContainer = findViewById(R.id.sightseeing_rating_layout);
		basicPriceSection = findViewById(R.id.plan_detail_basic_price_section);
		basicPriceContainer = findViewById(R.id.plan_detail_basic_price_container);
		basicPriceHeader = findViewById(R.id.plan_detail_basic_price_header);
		basicStockText = basicPriceHeader.findViewById(R.id.plan_detail_stock_text);
		basicStockSubText = basicPriceHeader.findViewById(R.id.plan_detail_stock_sub_text);
		basicPriceItemView = findViewById(R.id.plan_detail_basic_price_item);
		basicPriceNote = findViewById(R.id.plan_detail_basic_price_note);
		couponView = findViewById(R.id.amenity_text_03);
		couponNewViews = new ArrayList<>();
		couponNewViews.add(findViewById(R.id.amenity_icon_16));
		couponNewViews.add(findViewById(R.id.amenity_icon_15));
		couponNewViews.add(findViewById(R.id.amenity_icon_14));
		ratePriceSection = findViewById(R.id.aligned);
		ratePriceHeader = findViewById(R.id.startHorizontal);
		rateStockText = ratePriceHeader.findViewById(R.id.plan_detail_stock_text);
		rateStockSubText = ratePriceHeader.findViewById(R.id.plan_detail_stock_sub_text);
		ratePriceItemView = findViewById(R.id.clip_vertical);
		policyPriceSection = findViewById(R.id.booking_man_b);
		policyPriceContainer = findViewById(R.id.booking_row2);
		policyPriceHeader = findViewById(R.id.booking_row1);
		policyStockText = policyPriceHeader.findViewById(R.id.plan_detail_stock_text);
		policyStockSubText = policyPriceHeader.findViewById(R.id.plan_detail_stock_sub_text);
		policyPriceNote = findViewById(R.id.booking_notice);
		policyPriceItemView = findViewById(R.id.booking_man_c);
		pointBanner = findViewById(R.id.plan_detail_point_banner);
		nickNameText = findViewById(R.id.dp_point_name_text);
		pointText = findViewById(R.id.sub_button);
		// Only the A group gets the snackbar; success skips the count when it is null.
		if ("SMJALAN_21779_A".equals(abTestGroup)) {
			browseCountSnackBar = findViewById(R.id.dp_person_fragment_view_11);
		}
		findViewById(R.id.reservation_payment_fragment_view_4).setOnClickListener(view -> onBasicInfoTabClick(view));
		findViewById(R.id.room_note).setOnClickListener(view -> onRateTabClick(view));
		findViewById(R.id.map_icon).setOnClickListener(view -> onPolicyTabClick(view));
		shareButton.setOnClickListener(view -> onShareClick(view));
		shareButton.setEnabled(false);
	}

	/**
	 * Stores a copy of the condition with the stay date set from reserveStayDay when one is set; a
	 * day that cannot be parsed becomes a null date. The hotel, plan and room codes and the time
	 * are stored alongside it.
	 */
	public final void saveLastPlan() {
		SharedPreferences.Editor editor = getSharedPreferences("shared_name_for_last_plan", MODE_PRIVATE).edit();
		if (searchCondition != null) {
			SearchCondition condition = searchCondition.clone();
			if (!TextUtils.isEmpty(reserveStayDay)) {
				condition.stayDate = parseStayDate(reserveStayDay);
			}
			condition.save(editor);
			editor.apply();
		}
		AppSettings.setHotelCodeForLastConsiderPlan(getApplicationContext(), hotelCode);
		AppSettings.setPlanCodeForLastConsiderPlan(getApplicationContext(), planCode);
		AppSettings.setRoomCodeForLastConsiderPlan(getApplicationContext(), roomCode);
		AppSettings.updateLastPlanTime(getApplicationContext());
	}

	/**
	 * Sets up the plan picture pager, its thumbnail strip and the room picture views.
	 * thumbnailWidth is one thumbnail plus its spacing, so item i spans from i times that width to
	 * (i + 1) times that width in the strip.
	 */
	public final void initPictureViews() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.plan_detail_thumbnail_width) + getResources().getDimensionPixelSize(R.dimen.plan_detail_thumbnail_spacing);
		picturePanel = findViewById(R.id.seventh_date_container);
		thumbnailList = findViewById(R.id.seventh_date_text);
		LinearLayoutManager thumbnailLayoutManager = new LinearLayoutManager(this);
		thumbnailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		thumbnailList.setLayoutManager(thumbnailLayoutManager);
		roomPictureList = findViewById(R.id.async);
		LinearLayoutManager roomLayoutManager = new LinearLayoutManager(this);
		roomLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		roomPictureList.setLayoutManager(roomLayoutManager);
		roomPictureContainer = findViewById(R.id.lc_bed_meal_plus);
		roomPicturePager = findViewById(R.id.middle);
		singleRoomPictureView = findViewById(R.id.plan_detail_single_room_picture);
		roomPicturePrevButton = findViewById(R.id.column);
		roomPictureNextButton = findViewById(R.id.column_reverse);
		roomPictureCaptionPanel = findViewById(R.id.lc_bed_meal_minus);
		roomPictureCaptionText = findViewById(R.id.baseline);
		noPicturePanel = findViewById(R.id.coupon_price);
		pictureCaptionText = findViewById(R.id.settlement_label);
		pictureViewPager = findViewById(R.id.seventh_icon);
		pictureViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.sightseeing_photo_page_margin));
		prevPictureButton = findViewById(R.id.child_count_view);
		prevPictureButton.setOnClickListener(view -> onPrevPictureClick(view));
		nextPictureButton = findViewById(R.id.child_decrement);
		nextPictureButton.setOnClickListener(view -> onNextPictureClick(view));
		pictureViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				pictureIndex = position;
				updatePictureNavigation();
				if (thumbnailList.getAdapter() != null) {
					((ThumbnailAdapter) thumbnailList.getAdapter()).setSelectedPosition(position);
					if (!pictureSelectedByThumbnail) {
						// Scrolls the thumbnail list when the selected thumbnail is out of sight
						int visibleEnd = thumbnailList.computeHorizontalScrollOffset() + screenWidth;
						int itemStart = thumbnailWidth * position;
						int itemEnd = thumbnailWidth * (position + 1);
						if (itemStart < thumbnailList.computeHorizontalScrollOffset() || itemEnd > visibleEnd) {
							thumbnailList.smoothScrollBy(itemStart - thumbnailList.computeHorizontalScrollOffset(), 0);
						}
					}
					thumbnailList.getAdapter().notifyDataSetChanged();
				}
				pictureSelectedByThumbnail = false;
			}
		});
	}

	/**
	 * Maps the checked radio button to a tracking state; the rate tab uses the calendar state when
	 * no stay date is set. The basic tab goes through the plan view tracking with its settle text,
	 * the others through a plain page view, and an unknown id tracks nothing.
	 */
	public final void trackCurrentTab() {
		int checkedId = tabGroup.getCheckedRadioButtonId();
		State state;
		if (checkedId == R.id.map_icon) {
			state = State.PLAN_DETAIL_POLICY;
		} else if (checkedId == R.id.room_note) {
			state = currentCondition.isUnspecifiedDate()
					? State.PLAN_DETAIL_RATE_AND_CALENDAR : State.PLAN_DETAIL_RATE;
		} else if (checkedId == R.id.reservation_payment_fragment_view_4) {
			state = State.PLAN_DETAIL_BASIC_INFO;
		} else {
			return;
		}

		if (State.PLAN_DETAIL_BASIC_INFO.equals(state)) {
			String stageLimitedPlanCd = null;
			if (stageLimited) {
				stageLimitedPlanCd = planDetail.stageLimitedPlanCd;
			}

			if (!TextUtils.isEmpty(abTestTarget)) {
				String abTestData = planDetail != null && planDetail.roomTypePictures.size() >= 2
						? "room_pictures_display" : "";
				AnalyticsUtils.getInstance(getApplication())
						.firePlanDetailViewWithProp51(State.PLAN_DETAIL_BASIC_INFO,
								planCode, roomCode, hotelCode, getSettleText(stageLimitedPlanCd), abTestData);
			} else {
				AnalyticsUtils.getInstance(getApplication())
						.trackPlanDetailView(State.PLAN_DETAIL_BASIC_INFO, planCode, roomCode, hotelCode,
								getSettleText(stageLimitedPlanCd));
			}
		} else {
			AnalyticsUtils.getInstance(getApplication()).trackPageView(state);
		}
	}

	/**
	 * A calendar day tap. For a plan without stay-length fields it opens the same plan for that
	 * date, as a single-top screen; otherwise it reserves from that day, in the app or through the
	 * day's login address depending on the toggle and day use.
	 */
	@Override
	public void onDaySelected(int position, VacantCalendarModel model) {
		if (planDetail.shortLngSty == null && planDetail.lngStyMemo == null) {
			openPlanForDate(model.getDate());
		} else {
			String loginUrl = model.getLoginUrl();
			String stayDay = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
					.format(Long.valueOf(model.getDate().getTime()));
			if (!FeatureToggle.isEnabled() && !IntentExtras.isDayuse(getIntent())) {
				vacancyCount = model.getStock();
				prepareReservation(stayDay, loginUrl, 0);
			} else {
				ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl)));
			}
			AnalyticsUtils.getInstance(getApplication())
					.trackAction(Action.PLAN_DETAIL_RATE_AND_CALENDAR_TAP_RESERVATION);
		}
	}

	/**
	 * 全てのクーポンを取得済みか確認する
	 */
	public final boolean isAllCouponAcquired() {
		// Empty coupon lists count as all acquired in the loop below; the 24_4 variant instead
		// asks the sync info about the set of coupon ids.
		DiscountCouponSyncInfo discountCouponSyncInfo = DiscountCouponSyncInfo.getInstance();

		if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
			return discountCouponSyncInfo.isAllCouponAcquired(coupons.stream()
					.map(coupon -> getCouponId(coupon))
					.collect(Collectors.toSet()));
		}
		for (DiscountCoupon discountCoupon : coupons) {
			if (!discountCouponSyncInfo.getGotDiscountCouponFlg(discountCoupon.discountCouponId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tracks the checked tab together with the given test data, only for the SMJALAN_21779 group.
	 * Called from the browse count callbacks with or without the toast marker.
	 */
	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public final void trackTabPageView(String abTestData) {
		if (AbTestRepository.isSmjalan21779(abTestGroup)) {
			int checkedId = tabGroup.getCheckedRadioButtonId();
			if (checkedId == R.id.map_icon) {
				analytics.trackPageViewWithProp51(State.PLAN_DETAIL_POLICY, abTestData);
			} else if (checkedId == R.id.room_note) {
				if (currentCondition.isUnspecifiedDate()) {
					analytics.trackPageViewWithProp51(State.PLAN_DETAIL_RATE_AND_CALENDAR, abTestData);
				} else {
					analytics.trackPageViewWithProp51(State.PLAN_DETAIL_RATE, abTestData);
				}
			} else if (checkedId == R.id.reservation_payment_fragment_view_4) {
				analytics.trackPageViewWithProp51(State.PLAN_DETAIL_BASIC_INFO, abTestData);
			}
		}
	}

	/**
	 * Checks the text fields that renderPriceTable parses. Coupon total, original price and
	 * discount rate may be empty but must be digits when present, so "1,200" fails. The V2 total
	 * must be present and digits, and then the service charge rate must be as well. Each failure
	 * is logged by field name.
	 */
	public final boolean isParseErrorDetected() {
		if (planDetail == null) {
			return false;
		}
		if (!TextUtils.isEmpty(planDetail.couponDiscountTotalPrice) && !TextUtils.isDigitsOnly(planDetail.couponDiscountTotalPrice)) {
			LogUtils.logWarning(TAG, "Parse error couponDiscountTotalPrice:" + planDetail.couponDiscountTotalPrice);
			return true;
		}
		if (!TextUtils.isEmpty(planDetail.originalRoomPlanPriceSum) && !TextUtils.isDigitsOnly(planDetail.originalRoomPlanPriceSum)) {
			LogUtils.logWarning(TAG, "Parse error originalRoomPlanPriceSum:" + planDetail.originalRoomPlanPriceSum);
			return true;
		}
		if (!TextUtils.isEmpty(planDetail.roomPlanDiscountRate) && !TextUtils.isDigitsOnly(planDetail.roomPlanDiscountRate)) {
			LogUtils.logWarning(TAG, "Parse error roomPlanDiscountRate:" + planDetail.roomPlanDiscountRate);
			return true;
		}
		if (!TextUtils.isEmpty(planDetail.roomPlanPriceSumV2) && TextUtils.isDigitsOnly(planDetail.roomPlanPriceSumV2)) {
			if (!TextUtils.isEmpty(planDetail.serviceChargeRate) && TextUtils.isDigitsOnly(planDetail.serviceChargeRate)) {
				return false;
			}
			LogUtils.logWarning(TAG, "Parse error serviceChargeRate:" + planDetail.serviceChargeRate);
			return true;
		}
		LogUtils.logWarning(TAG, "Parse error roomPlanPriceSumV2:" + planDetail.roomPlanPriceSumV2);
		return true;
	}

	/**
	 * Hides every coupon view, then shows either the three new-style views, when the plan has a
	 * coupon discount total, or the single view. Both V2 price fields are parsed as numbers here,
	 * which onResult has checked through isParseErrorDetected.
	 */
	public final void updateCouponViews() {
		couponView.setVisibility(View.GONE);
		for (CouponGetNewView couponGetNewView : couponNewViews) {
			couponGetNewView.setVisibility(View.GONE);
		}

		if (planDetail != null && !coupons.isEmpty()) {
			if (PriceMemoFormatter.isPresent(planDetail.couponDiscountTotalPrice)) {
				for (int i = 0; i < couponNewViews.size(); i++) {
					CouponGetNewView view = couponNewViews.get(i);
					view.setView(isAllCouponAcquired(),
							Double.parseDouble(planDetail.roomPlanPriceSumV2), Double.parseDouble(planDetail.couponDiscountTotalPrice),
							getCouponTotal(), coupons.size(),
							(v) -> onCouponViewClick(v));
					view.setVisibility(View.VISIBLE);
				}
			} else {
				couponView.setView(isAllCouponAcquired(), getCouponTotal(), coupons.size(),
						(v) -> onCouponSingleClick(v));
				couponView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns false only when the body has no error list. Any list, even an empty one, shows a
	 * dialog and returns true: a timeout dialog for a listed code, otherwise the member error
	 * dialog that closes the screen.
	 */
	public final boolean handleAuthError(AbstractAuth body) {
		List<AbstractAuth.Error> errors = body.error;
		if (errors != null) {
			if (!errors.isEmpty()) {
				for (AbstractAuth.Error error : body.error) {
					if (isRestrictedPlanCode(error.errorCd)) {
						TimeoutDialog.newInstance().showWithHandler(createHandler(), null);
						return true;
					}
				}
			}
			MessageDialog.newInstanceWithTitle(null, getString(R.string.plan_detail_member_error),
					(d, i) -> finishOnConfirm(d, i))
					.showWithHandler(createHandler(), null);
			return true;
		}

		return false;
	}

	/**
	 * Hides the back arrow on page 0 and the forward arrow on the last page. pictureAdapter must
	 * be set, as renderPictures does before calling. The caption changes only for an index inside
	 * the picture list.
	 */
	public final void updatePictureNavigation() {
		prevPictureButton.setVisibility(pictureIndex == 0 ? View.INVISIBLE : View.VISIBLE);
		nextPictureButton.setVisibility(pictureIndex != pictureAdapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
		if (planDetail != null && pictureIndex < planDetail.pictures.size()) {
			pictureCaptionText.setText(planDetail.pictures.get(pictureIndex).name);
		}
	}

	public final void setReserveClickListener(View view) {
		view.setOnClickListener((View v) -> onReserveClick(v));
	}

	/**
	 * Offline, shows a dialog that closes the screen when finishable is true and returns false;
	 * online, returns true with no dialog.
	 */
	public final boolean checkNetwork(boolean finishable) {
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			FinishableDialog.newInstanceWithFinish(finishable).showWithHandler(createHandler(), null);
			return false;
		}
		return true;
	}

	/**
	 * The struck-through price is priceTotal cut to an int, so 1234.6 shows as 1234. The
	 * discounted price uses the tax-excluded or the tax-included text to match taxExcluded, and
	 * the policy link appears only when the plan has a path.
	 */
	public final void bindGttViews(View... gttViews) {
		SpannableStringBuilder basePrice = new SpannableStringBuilder();
		basePrice.append(getString(R.string.plan_detail_gtt_price, Integer.valueOf((int) priceTotal)));
		basePrice.setSpan(new StrikethroughSpan(), 0, basePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		String gttTotalPriceText = getString(R.string.plan_detail_gtt_price,
				taxExcluded ? planDetail.gttPlanPriceExcludeTax : planDetail.gttPlanPrice);
		for (View view : gttViews) {
			TextView gttTitle = view.findViewById(R.id.empty_text);
			gttTitle.setText(getString(R.string.plan_detail_gtt_title, planDetail.gttPolicyName, planDetail.gttDiscountRate));

			((TextView) view.findViewById(R.id.discount_tax_info)).setText(taxExcluded ? R.string.room_rate_view_text_10 : R.string.room_rate_view_text_11);
			((TextView) view.findViewById(R.id.price_before_discount)).setText(basePrice);
			((TextView) view.findViewById(R.id.discount_price)).setText(gttTotalPriceText);

			View lpLinkView = view.findViewById(R.id.rate_policy_link);
			if (!TextUtils.isEmpty(planDetail.gttPolicyLpLinkPath)) {
				lpLinkView.setOnClickListener((v) -> onLpLinkClick(v));
				lpLinkView.setVisibility(View.VISIBLE);
			} else {
				lpLinkView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	@NonNull
	public DialogFragmentStateHandler createHandler() {
		return dialogStateHandler;
	}

	/**
	 * Scans every stored row and stops at the first with a positive original rate in charge;
	 * try-with-resources closes the cursor on every exit.
	 */
	public final boolean hasRateInCharge(@NonNull PlanVacantRoomsStore store) {
		try (Cursor cursor = store.queryAll()) {
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getInt(cursor.getColumnIndexOrThrow("original_rate_in_charge")) > 0) {
						return true;
					}
				} while (cursor.moveToNext());
			}
		}
		return false;
	}

	/**
	 * index is the position of the tab in tabFlipper. Tabs 0 and 2 show the discount panel only
	 * with a stay date. Tab 1 fills both views and, without a date, shows the reserve row in place
	 * of the panel.
	 */
	public final void bindGttRow(int index, View gttRateReservePanel, View gttReserveRow) {
		switch (index) {
			case 0:
			case 2:
				if (currentCondition.isUnspecifiedDate()) {
					gttRateReservePanel.setVisibility(View.GONE);
				} else {
					bindGttViews(gttRateReservePanel);
					gttRateReservePanel.findViewById(R.id.score_layer).setVisibility(View.VISIBLE);
					gttRateReservePanel.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				bindGttViews(gttRateReservePanel, gttReserveRow);
				if (currentCondition.isUnspecifiedDate()) {
					gttRateReservePanel.setVisibility(View.GONE);
					gttReserveRow.setVisibility(View.VISIBLE);
					gttReserveRow.findViewById(R.id.emptyImg).setVisibility(View.GONE);
					gttReserveRow.findViewById(R.id.score_layer).setVisibility(View.VISIBLE);
				} else {
					gttReserveRow.setVisibility(View.GONE);
					gttRateReservePanel.findViewById(R.id.score_layer).setVisibility(View.VISIBLE);
					gttRateReservePanel.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Called when the month adapter's data changes. A restored position wins once. A single page
	 * refreshes its arrows and title for page 0; otherwise the pager steps one page forward,
	 * without animation, to the page just appended.
	 */
	@Override
	public void onDataChanged() {
		if (calendarPager != null && calendarPager.getAdapter() != null) {
			if (restorePosition != -1) {
				int position = restorePosition;
				calendarPager.post(() -> scrollToRestorePosition(position));
				restorePosition = -1;
				return;
			}
			if (calendarPager.getAdapter().getItemCount() == 1) {
				calendarPager.post(() -> scrollToFirstPage());
			} else {
				calendarPager.setCurrentItem(calendarPager.getCurrentItem() + 1, false);
			}
		}
	}

	/**
	 * Null inputs give false. Without a date, the display code and a plan code are enough; with a
	 * date, a discount rate and a row with a positive original rate in charge are also required.
	 */
	public final boolean isStageLimitedAvailable(PlanDetail detail, PlanVacantRoomsStore store, boolean isUnspecifiedDate) {
		if (detail == null || store == null) {
			return false;
		}

		if (isUnspecifiedDate) {
			return BaseSelectionDialog.isStageLimitedDisplay(detail.stageLimitedDisplayCd)
					&& !TextUtils.isEmpty(detail.stageLimitedPlanCd);
		}

		return BaseSelectionDialog.isStageLimitedDisplay(detail.stageLimitedDisplayCd)
				&& !TextUtils.isEmpty(detail.stageLimitedPlanCd)
				&& !TextUtils.isEmpty(detail.roomPlanDiscountRate) && hasRateInCharge(store);
	}

	/**
	 * The tag check keeps a second tap from stacking another photo dialog while one is open.
	 */
	public final void showPhotoModal(String url, String caption) {
		if (getSupportFragmentManager().findFragmentByTag("tag_photo_modal_dialog") == null) {
			PhotoViewDialog.newInstance(url, caption).show(getSupportFragmentManager(), "tag_photo_modal_dialog");
		}
	}

	/**
	 * A plan is a discount plan only for display kind "2" with both an original total and a
	 * discount rate present.
	 */
	public final boolean isDiscountPlan(PlanDetail detail) {
		if (detail == null) {
			return false;
		}

		String discountPlanDispKind = detail.discountPlanDispKind;
		String originalRoomPlanPriceSum = detail.originalRoomPlanPriceSum;
		String planDiscountRate = detail.roomPlanDiscountRate;

		return "2".equals(discountPlanDispKind)
				&& !TextUtils.isEmpty(originalRoomPlanPriceSum)
				&& !TextUtils.isEmpty(planDiscountRate);
	}

	/**
	 * Any earlier 3-D Secure task is cancelled first, which also closes the spinner, so only one
	 * runs. Offline stops with a dialog; otherwise the spinner shows and the encrypted params are
	 * posted, with the result going to onThreeDSecureResult.
	 */
	public void startThreeDSecure(String params) {
		lock.lock();
		try {
			cancelThreeDSecure();
			if (!NetworkUtils.isConnected(getApplicationContext())) {
				FinishableDialog.newInstance().showWithHandler(createHandler(), null);
				return;
			}
			showLoading();
			threeDSecureTask = new AuthTask<>(this, new ThreeDSecureHandler(), AuthTask.HttpMethod.POST);
			threeDSecureTask.setOnCallback(this::onThreeDSecureResult);
			threeDSecureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new LinkedHashMap[]{ThreeDSecureHandler.createAuthParams(params)});
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void showProgress(boolean visible) {
		actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Creates a new client for each request, and this activity receives success, failure or
	 * networkUnavailable.
	 */
	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public final void requestBrowseCount() {
		browseCountClient = new HotelBrowseCountClient(getApplicationContext());
		browseCountClient.execute(new HotelBrowseCountApi.Request(hotelCode), this);
	}

	/**
	 * Uses the pending store when dates changed, like the main load. Offline stops with a dialog
	 * before any task starts; an earlier point task is cancelled.
	 */
	public final void loadPointPlanData() {
		lock.lock();
		try {
			if (!NetworkUtils.isConnected(getApplicationContext())) {
				FinishableDialog.newInstance().showWithHandler(createHandler(), null);
				return;
			}
			cancelPointTask();
			PlanVacantRoomsStore store = pendingCalendarCache == null ? calendarCache : pendingCalendarCache;
			pointPlanTask = new ApiTask<>(this,
					new PlanDetailParser(this, stayCalendar, store, pointCondition.isUnspecifiedDate()));
			pointPlanTask.setCallback(new PointCallback());
			pointPlanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{hotelParams});
		} finally {
			lock.unlock();
		}
	}

	public final void refreshPlanData() {
		loadPlanData(false);
	}

	/**
	 * A day that belongs to another plan: the date and the stored plan condition are returned to
	 * the caller as RESULT_OK and the screen closes.
	 */
	@Override
	public void onDayNotSelectable(int position, VacantCalendarModel model) {
		searchCondition.stayDate = model.getDate();
		Intent intent = new Intent();
		intent.putExtra("search_condition", searchCondition);
		intent.putExtra("plan_condition", ConditionHelper.loadPlanCondition(getSharedPreferences((String) null, MODE_PRIVATE)));
		setResult(RESULT_OK, intent);
		AnalyticsUtils.getInstance(getApplication()).trackAction(Action.PLAN_DETAIL_TAP_CALENDAR_OTHER_PLAN);
		finish();
	}

	/**
	 * Offline with nothing loaded shows a dialog that closes the screen; offline with a plan keeps
	 * the content and shows a non-finishing dialog. Otherwise the loading view shows, reserve is
	 * disabled until onResult, the old task is cancelled, points reload and, for new dates, a
	 * pending store is created. commitAllowingStateLoss is true only for the call from
	 * onActivityResult.
	 */
	public final void loadPlanData(boolean commitAllowingStateLoss) {
		lock.lock();
		try {
			if (!NetworkUtils.isConnected(getApplicationContext())) {
				if (planDetail == null) {
					FinishableDialog.newInstanceWithFinish(true)
							.showWithTransaction(getSupportFragmentManager(), null, commitAllowingStateLoss);
					return;
				}
				FinishableDialog.newInstanceWithFinish(false)
						.showWithTransaction(getSupportFragmentManager(), null, commitAllowingStateLoss);
				contentSwitcher.setDisplayedChild(1);
				return;
			}

			calendarLoadingSwitcher.setDisplayedChild(1);
			bottomReserveButton.setEnabled(false);

			cancelPlanTask();
			loadMemberPoint();
			if (dateChanged) {
				actionBar.setSubtitle(searchCondition);
				refreshDatesUi();
				pendingCalendarVersion = CommonUtils.generateTimestampId();
				pendingCalendarCache = new PlanVacantRoomsStore(getApplicationContext(), pendingCalendarVersion);
			}

			String token = null;
			// The access token is attached only while the feature toggle is off.
			if (!FeatureToggle.isEnabled()) {
				token = JalanAuth.getAccessToken(getApplicationContext());
			}
			PlanVacantRoomsStore store = pendingCalendarCache != null ? pendingCalendarCache : calendarCache;

			planTask = new ApiTask<>(this,
					new PlanDetailParser(this, stayCalendar, store, searchCondition.isUnspecifiedDate()),
					token);
			planTask.setCallback(this);

			planTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{searchParams});
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Rewrites each coupon's acquired flag to "1" or "0" from the sync info, using the variant
	 * that matches the 24_4 test, so the coupon list screen sees the current state.
	 */
	public final void syncCouponFlags() {
		DiscountCouponSyncInfo syncInfo = DiscountCouponSyncInfo.getInstance();
		boolean visible24 = AbTestRepository.ensureInstance(this).isVisible24_4();
		for (DiscountCoupon coupon : coupons) {
			String flag = "1";
			if (visible24) {
				if (!syncInfo.isCouponAcquired(coupon.discountCouponId)) {
					flag = "0";
				}
				coupon.gotDiscountCouponFlg = flag;
				continue;
			}
			if (!syncInfo.getGotDiscountCouponFlg(coupon.discountCouponId)) {
				flag = "0";
			}
			coupon.gotDiscountCouponFlg = flag;
		}
	}

	public final void trackDisplay() {
		AnalyticsUtils.getInstance(getApplication())
				.trackPageView(searchCondition.isUnspecifiedDate()
						? Action.PLAN_DETAIL_DISPLAY_WITHOUT_SPECIFIED_DATE
						: Action.PLAN_DETAIL_DISPLAY_WITH_SPECIFIED_DATE);
	}

	public final void trackPointDisplay() {
		AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.PLAN_DETAIL_BASIC_INFO_DISPLAY_ACQUISITION_POINT);
	}

	public final void trackStgpRate() {
		if (planDetail != null) {
			AnalyticsUtils.getInstance(getApplication())
					.trackStgpRateView(Action.PLAN_DETAIL_DETAIL_SUCCESS,
							planDetail.stgpPointRate, planDetail.siteCatalystPointCampaignRate);
		}
	}

	/**
	 * Moves the requested month by whole months, positive or negative, and refreshes the title
	 * from the current page, which -1 stands for in updateDateTitle.
	 */
	public final void shiftDate(int months, boolean showCalendar) {
		stayCalendar.add(Calendar.MONTH, months);
		updateDateTitle(-1);
		if (showCalendar) {
			calendarLoadingSwitcher.setDisplayedChild(0);
		}
	}

	/**
	 * Synchronized with dismissLoading so at most one spinner exists. It cannot be closed by an
	 * outside touch, and back is handled by onLoadingKey.
	 */
	public void showLoading() {
		synchronized (this) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressSpinnerDialog(this);
				loadingDialog.show();
				loadingDialog.setContentView(R.layout.dialog_dp_progress_spinner);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setOnKeyListener((dialog, keyCode, event) -> onLoadingKey(dialog, keyCode, event));
			}
		}
	}

	/**
	 * Fills the whole screen from planDetail and currentCondition: bottom bar, calendar page,
	 * titles, labels, pictures, campaigns, room facts, dates, prices, deposit and cancel policy.
	 * Without a stay date, a fresh run appends a month page, while a restored run reuses
	 * calendarQueue and points stayCalendar at its last page.
	 */
	public void renderPlan() {
		if (planDetail == null) {
			return;
		}

		contentSwitcher.setDisplayedChild(1);

		initBottomBarItems();

		if (currentCondition.isUnspecifiedDate()) {
			calendarAdapter.setShowOriginalRate(stageLimited);
			if (savedInstanceBundle == null) {
				calendarAdapter.setCalendarData(buildCalendarList());
			} else {
				stayCalendar = getLastPageCalendar();
				calendarAdapter.setCalendarData(calendarQueue);
			}
		}

		// Screens opened from a deep link have no hotel name, so the name and the title come from
		// the plan here.
		if (hotelName == null) {
			hotelName = planDetail.hotelName;
			planName = planDetail.planName;
			actionBar.setTitle(planName.replaceAll("\n", ""));
		}

		StageLimitedLabelView stageLimitedLabel = findViewById(R.id.plan_detail_stage_limited_label);
		if (stageLimited) {
			stageLimitedLabel.setStageLimitedLabel(planDetail.stageLimitedDisplayCd, StageLimitedLabelView.DisplayType.STAGE_LIMITED_LABEL);
			stageLimitedLabel.setVisibility(View.VISIBLE);
		} else {
			stageLimitedLabel.setVisibility(View.GONE);
		}

		planNameText.setText(planDetail.planName);

		boolean isTonight = "1".equals(planDetail.midnightFlg);
		findViewById(R.id.plan_detail_tonight_label).setVisibility(isTonight ? View.VISIBLE : View.GONE);
		new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				.setMargins(getResources().getDimensionPixelOffset(R.dimen.room_type_picture_adapter_size_4),
						getResources().getDimensionPixelOffset(R.dimen.room_type_picture_adapter_size_4), 0, 0);

		// The plan's settle text containing the exact card settle text turns on the card label: an
		// equal text marks card only, a longer text marks card available.
		final boolean onlineCard = planDetail.settleMethod.contains(getString(R.string.settle_type_exact));
		if (onlineCard) {
			OnlineCardSettlementLabelView onlineCardSettlementLabelView = findViewById(R.id.layout_review_rating_eat_price);
			onlineCardSettlementLabelView.setVisibility(View.VISIBLE);
			if (getString(R.string.settle_type_exact).equals(planDetail.settleMethod)) {
				onlineCardSettlementLabelView.setOnlineCardSettlementOnly();
			} else {
				onlineCardSettlementLabelView.setOnlineCardSettlementAvailable();
			}
		}
		if (IntentExtras.isDayuse(getIntent())) {
			((ReservationTypeLabelView) findViewById(R.id.budget_max_budget_display)).setVisibility(View.VISIBLE);
		}

		renderPictures();
		execCampaignPanel();

		mealLabelsView.setMealPlaceLabels(planDetail.mealType, planDetail.brkfstPlc, planDetail.lunchPlc, planDetail.dinnerPlc);
		checkinText.setText(getString(R.string.plan_detail_checkin_time, planDetail.checkin, planDetail.checkinLastTime));
		checkoutText.setText(getString(R.string.plan_detail_checkout_time, planDetail.checkout));

		roomNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		facilityLabelView.setFirstRoomType(planDetail.facilities, true);
		roomFacilityLayout.removeAllViews();
		// Starts from a fixed note and removes one resource text for each of the first two
		// facilities found. Three other fixed facility names add a label each, and a fourth adds
		// one more. If only the bare prefix tested below remains, the note stays hidden.
		String facility = "\u203b \u30d0\u30b9\u306a\u3057\u30c8\u30a4\u30ec\u306a\u3057";
		for (String f : planDetail.facilities) {
			if ("\u30d0\u30b9".equals(f)) {
				facility = facility.replace(getString(R.string.plan_detail_no_bath), "");
			} else if ("\u30c8\u30a4\u30ec".equals(f)) {
				facility = facility.replace(getString(R.string.plan_detail_no_toilet), "");
			} else if ("\u90e8\u5c4b\u3067\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8".equals(f)) {
				RoomFacilityTypeLabelView roomFacilityTypeLabelView = new RoomFacilityTypeLabelView(this);
				roomFacilityTypeLabelView.setRoomFacility(RoomFacilityTypeLabelView.Facility.INTERNET_OK);
				roomFacilityLayout.addView(roomFacilityTypeLabelView);
			} else if ("\u5ba2\u5ba4\u5185\u306b\u5c02\u7528\u9732\u5929\u98a8\u5442\u3042\u308a".equals(f)) {
				RoomFacilityTypeLabelView roomFacilityTypeLabelView = new RoomFacilityTypeLabelView(this);
				roomFacilityTypeLabelView.setRoomFacility(RoomFacilityTypeLabelView.Facility.OUTDOOR_BATH);
				roomFacilityLayout.addView(roomFacilityTypeLabelView);
			} else if ("\u7279\u5225\u5ba4\u30fb\u30b9\u30a4\u30fc\u30c8\u30fb\u96e2\u308c".equals(f)) {
				RoomFacilityTypeLabelView roomFacilityTypeLabelView = new RoomFacilityTypeLabelView(this);
				roomFacilityTypeLabelView.setRoomFacility(RoomFacilityTypeLabelView.Facility.SPECIAL_ROOM);
				roomFacilityLayout.addView(roomFacilityTypeLabelView);
			} else if ("\u7981\u7159\u30eb\u30fc\u30e0".equals(f)) {
				RoomFacilityTypeLabelView roomFacilityTypeLabelView = new RoomFacilityTypeLabelView(this);
				roomFacilityTypeLabelView.setRoomFacility(RoomFacilityTypeLabelView.Facility.NO_SMOKING);
				roomFacilityLayout.addView(roomFacilityTypeLabelView);
			}
		}
		roomNameText.setText(planDetail.roomName);
		if (!"\u203b ".equals(facility)) {
			roomFacilityNoteText.setVisibility(View.VISIBLE);
			roomFacilityNoteText.setText(facility);
		}
		roomDescriptionText.setText(planDetail.roomDescription);
		if (TextUtils.isEmpty(planDetail.planDescription)) {
			findViewById(R.id.selectable_ana).setVisibility(View.GONE);
			findViewById(R.id.nowrap).setBackgroundResource(R.drawable.gps);
		} else {
			planDescriptionText.setText(planDetail.planDescription);
		}
		refreshDatesUi();
		renderPriceTable();

		priceMemoText.setText(PriceMemoFormatter.format(planDetail.priceMemo, getString(R.string.dp_price_memo_none)));
		settleMethodText.setText(planDetail.settleMethod);
		child1PriceLabelText.setText(planDetail.child1PriceLabel);
		child1PriceText.setText(formatPrice(planDetail.child1PriceText));
		child2PriceLabelText.setText(planDetail.child2PriceLabel);
		child2PriceText.setText(formatPrice(planDetail.child2PriceText));
		child3PriceLabelText.setText(planDetail.child3PriceLabel);
		child3PriceText.setText(formatPrice(planDetail.child3PriceText));
		child4PriceLabelText.setText(planDetail.child4PriceLabel);
		child4PriceText.setText(formatPrice(planDetail.child4PriceText));
		child5PriceLabelText.setText(planDetail.child5PriceLabel);
		child5PriceText.setText(formatPrice(planDetail.child5PriceText));
		onlineCardDepositText.setVisibility(View.GONE);
		StringBuilder sb = new StringBuilder();
		// With a deposit, the summary starts with a fixed prefix and then adds each non-empty
		// deposit part on its own line; without one, the summary is empty and the other panel
		// shows.
		if (planDetail.deposit) {
			nonDepositPanel.setVisibility(View.GONE);
			depositPanel.setVisibility(View.VISIBLE);

			if (onlineCard) {
				onlineCardDepositText.setVisibility(View.VISIBLE);
			}

			sb.append("\u8981");
			if (planDetail.depositSv != null && planDetail.depositSv.length() > 0) {
				sb.append('\n');
				sb.append(planDetail.depositSv);
			}
			if (planDetail.depositGw != null && planDetail.depositGw.length() > 0) {
				sb.append('\n');
				sb.append(planDetail.depositGw);
			}
			if (planDetail.depositYeb != null && planDetail.depositYeb.length() > 0) {
				sb.append('\n');
				sb.append(planDetail.depositYeb);
			}
		} else {
			nonDepositPanel.setVisibility(View.VISIBLE);
			depositPanel.setVisibility(View.GONE);
		}
		depositSummaryText.setText(sb.toString());
		depositOtherText.setText(planDetail.depositOt);
		depositValueText.setText(planDetail.depositValue);
		depositTermText.setText(planDetail.depositTerm);
		depositMethodText.setText(planDetail.depositMethod);
		depositConfirmText.setText(planDetail.depositConfirm);

		// A cancel row is hidden only when both of its texts are null; an empty string still shows
		// the row.
		if (planDetail.cancelKgn1 == null && planDetail.cancelNyo1 == null) {
			cancelRow1.setVisibility(View.GONE);
		} else {
			cancelRow1.setVisibility(View.VISIBLE);
			cancelKgnText1.setText(planDetail.cancelKgn1);
			cancelNyoText1.setText(planDetail.cancelNyo1);
		}
		if (planDetail.cancelKgn2 == null && planDetail.cancelNyo2 == null) {
			cancelRow2.setVisibility(View.GONE);
		} else {
			cancelRow2.setVisibility(View.VISIBLE);
			cancelKgnText2.setText(planDetail.cancelKgn2);
			cancelNyoText2.setText(planDetail.cancelNyo2);
		}
		if (planDetail.cancelKgn3 == null && planDetail.cancelNyo3 == null) {
			cancelRow3.setVisibility(View.GONE);
		} else {
			cancelRow3.setVisibility(View.VISIBLE);
			cancelKgnText3.setText(planDetail.cancelKgn3);
			cancelNyoText3.setText(planDetail.cancelNyo3);
		}
		if (planDetail.cancelKgn4 == null && planDetail.cancelNyo4 == null) {
			cancelRow4.setVisibility(View.GONE);
		} else {
			cancelRow4.setVisibility(View.VISIBLE);
			cancelKgnText4.setText(planDetail.cancelKgn4);
			cancelNyoText4.setText(planDetail.cancelNyo4);
		}
		if (planDetail.cancelKgn5 == null && planDetail.cancelNyo5 == null) {
			cancelRow5.setVisibility(View.GONE);
		} else {
			cancelRow5.setVisibility(View.VISIBLE);
			cancelKgnText5.setText(planDetail.cancelKgn5);
			cancelNyoText5.setText(planDetail.cancelNyo5);
		}
		if (planDetail.cancelMemo == null) {
			cancelMemoText.setVisibility(View.GONE);
		} else {
			cancelMemoText.setVisibility(View.VISIBLE);
			cancelMemoText.setText(getString(R.string.plan_detail_cancel_memo, planDetail.cancelMemo));
		}
		// With no row and no memo, the panel is hidden but the memo shows the "none" text, so the
		// tab is never blank.
		if (cancelRow1.getVisibility() == View.GONE
				&& cancelRow2.getVisibility() == View.GONE
				&& cancelRow3.getVisibility() == View.GONE
				&& cancelRow4.getVisibility() == View.GONE
				&& cancelRow5.getVisibility() == View.GONE
				&& cancelMemoText.getVisibility() == View.GONE) {
			cancelPolicyPanel.setVisibility(View.GONE);
			cancelMemoText.setVisibility(View.VISIBLE);
			cancelMemoText.setText(getResources().getString(R.string.dp_price_memo_none));
		} else {
			cancelPolicyPanel.setVisibility(View.VISIBLE);
		}
		if (!FeatureToggle.isEnabled()) {
			updateGttRows();
		}
		cancelPolicyPanel.requestLayout();
	}

	/**
	 * Rounds points down to whole hundreds, or caps them at the maximum. For example, 12,345 with
	 * a maximum of 50,000 shows 12,300; 1,050 shows 1,000, while 999 rounds to 900 and hides the
	 * banner. Nicknames over six characters are cut to six inside a resource format.
	 */
	public final void showMemberPoint() {
		if (pointBannerPending) {
			int point = memberPoint;
			int maxPoint = maxPointLimit;
			int displayPoint;
			if (point > maxPoint) {
				displayPoint = maxPoint;
			} else {
				displayPoint = point - point % 100;
			}
			boolean showBanner = pointEnabled && loggedIn && displayPoint >= 1000 && maxPoint > 0;
			pointBannerPending = false;
			if (showBanner) {
				NumberFormat numberFormat = NumberFormat.getNumberInstance();
				if (nickName.length() > 6) {
					nickNameText.setText(getString(R.string.plan_detail_nickname_short, nickName.substring(0, 6)));
				} else {
					nickNameText.setText(nickName);
				}
				pointText.setText(numberFormat.format(displayPoint));
				pointBanner.setVisibility(View.VISIBLE);
			} else {
				pointBanner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the price display. A service charge text that matches the pattern gives its percent
	 * as a fraction, so 10 gives 0.1, and an unreadable number gives 0. With a stay date, it fills
	 * the stock, totals, one table row per night and the price items; without one, it hides those
	 * and shows the service charge, stay-length and stage-limited notes.
	 */
	public final void renderPriceTable() {
		NumberFormat priceFormat = new DecimalFormat(getString(R.string.room_rate_view_text_5));
		boolean serviceIncluded = getString(R.string.plan_detail_service_charge_included_value).equals(planDetail.serviceCharge);
		String discountLabel = "";
		String serviceRateText;
		double serviceRate;
		if (!serviceIncluded) {
			Matcher matcher = Pattern.compile("\u30b5\u30fc\u30d3\u30b9\u6599\u5225\\((.*)%\\)")
					.matcher(planDetail.serviceCharge);
			if (matcher.find()) {
				serviceRateText = matcher.group(1);
				try {
					serviceRate = Integer.parseInt(serviceRateText) / 100.0;
				} catch (NumberFormatException e) {
					e.getMessage();
					serviceRate = 0.0;
				}
			} else {
				serviceRateText = "";
				serviceRate = 0.0;
			}
		} else {
			serviceRateText = "";
			serviceRate = 0.0;
		}

		if (!currentCondition.isUnspecifiedDate()) {
			unspecifiedDatePanel.setVisibility(View.GONE);
			findViewById(R.id.btn_upper_right).setVisibility(View.VISIBLE);
			basicPriceContainer.setVisibility(View.VISIBLE);
			basicStockText.setVisibility(View.VISIBLE);
			basicPriceSection.setVisibility(View.VISIBLE);
			basicPriceNote.setVisibility(View.VISIBLE);
			ratePriceSection.setVisibility(View.VISIBLE);
			ratePriceItemView.setVisibility(View.VISIBLE);
			rateStockText.setVisibility(View.VISIBLE);
			policyStockText.setVisibility(View.VISIBLE);
			policyPriceSection.setVisibility(View.VISIBLE);
			policyPriceContainer.setVisibility(View.VISIBLE);
			policyPriceNote.setVisibility(View.VISIBLE);
			roomRatePanel.setVisibility(View.VISIBLE);
			bottomBarGroup.setVisibility(View.VISIBLE);
			bottomReserveButton.setEnabled(true);
			getString(R.string.jalan_action_bar_text_6);
			getString(R.string.jalan_action_bar_count_format, Integer.valueOf(currentCondition.adultCount));
			SearchCondition condition = currentCondition;
			int childCount = condition.elementarySchoolCount + condition.infantMealAndBedCount
					+ condition.infantMealOnlyCount + condition.infantBedOnlyCount + condition.infantNoOptionsCount;
			if (childCount > 0) {
				getString(R.string.jalan_action_bar_text_7);
				getString(R.string.jalan_action_bar_count_format, Integer.valueOf(childCount));
			}
			// An empty store returns early, leaving the sections visible but not filled.
			try (Cursor cursor = calendarCache.queryAll()) {
				if (cursor.getCount() <= 0) {
					return;
				}
				SpannableStringBuilder stockBuilder = new SpannableStringBuilder();
				// The smallest stock over the stay, shown up to 10
				int minStock = 10;
				while (cursor.moveToNext()) {
					int stock = cursor.getInt(cursor.getColumnIndexOrThrow("stock"));
					if (stock > 0) {
						minStock = Math.min(minStock, stock);
					}
				}
				// Back to the first row, which gives the tax rate for the totals and starts the
				// per-night loop below.
				cursor.moveToFirst();
				stockBuilder.append(ActivityHelper.of(this).updateResidualRooms(minStock,
						new LinearLayout[]{basicPriceHeader, ratePriceHeader, policyPriceHeader}));
				basicStockText.setText(stockBuilder);
				rateStockText.setText(stockBuilder);
				policyStockText.setText(stockBuilder);
				vacancyCount = minStock;
				priceTotal = calcTaxPrice(Double.parseDouble(planDetail.roomPlanPriceSumV2), taxExcluded,
						cursor.getDouble(cursor.getColumnIndexOrThrow("tax_rate")));

				// -1 means no original price is shown. Stage-limited or discount plans use the
				// original total, or the current total when it is missing, converted with the same
				// tax rate.
				double originalPrice;
				if (!stageLimited && !discountPlan) {
					originalPrice = -1.0;
				} else {
					originalPrice = 0.0;
				}
				if (originalPrice != -1.0) {
					String originalRoomPlanPriceSum = planDetail.originalRoomPlanPriceSum;
					if (TextUtils.isEmpty(originalRoomPlanPriceSum)) {
						originalRoomPlanPriceSum = planDetail.roomPlanPriceSumV2;
					}
					if (!TextUtils.isEmpty(originalRoomPlanPriceSum)) {
						originalPrice = calcTaxPrice(Double.parseDouble(originalRoomPlanPriceSum), taxExcluded,
								cursor.getDouble(cursor.getColumnIndexOrThrow("tax_rate")));
					}
				}

				roomRateTable.removeAllViews();
				boolean dayuse = IntentExtras.isDayuse(getIntent());
				int night = 0;
				// One table per stored row, that is per night, numbered except in day use. Each
				// night lists every room with its guest counts, then the per-room rate from
				// calcRoomRate.
				while (true) {
					View nightRow = getLayoutInflater().inflate(R.layout.plan_detail_rate_night, null);
					if (!dayuse) {
						TextView nightText = nightRow.findViewById(R.id.plan_detail_rate_night_text);
						night++;
						nightText.setText(new StringBuilder().append(night).append("\u6cca\u76ee"));
					} else {
						nightRow.findViewById(R.id.plan_detail_rate_night_text).setVisibility(View.GONE);
					}
					TableLayout roomTable = nightRow.findViewById(R.id.plan_detail_rate_room_table);
					for (int room = 1; room <= currentCondition.roomCount; room++) {
						View roomRow = getLayoutInflater().inflate(R.layout.plan_detail_rate_room, null);
						((TextView) roomRow.findViewById(R.id.room_title_text))
								.setText(new StringBuilder().append(room).append("\u90e8\u5c4b\u76ee: "));
						SpannableStringBuilder guests = new SpannableStringBuilder()
								.append(getString(R.string.jalan_action_bar_text_6)).append(getString(R.string.service_terms_link))
								.append(getString(R.string.jalan_action_bar_count_format, Integer.valueOf(currentCondition.adultCount)));
						if (currentCondition.elementarySchoolCount > 0) {
							guests.append('\n');
							guests.append(planDetail.child1PriceLabel);
							if (!taxExcluded) {
								guests.append('(').append(planDetail.child1PriceText).append(')');
							}
							guests.append(getString(R.string.service_terms_link))
									.append(getString(R.string.jalan_action_bar_count_format, Integer.valueOf(currentCondition.elementarySchoolCount)));
						}
						if (currentCondition.infantMealAndBedCount > 0) {
							guests.append('\n');
							guests.append(planDetail.child2PriceLabel);
							if (!taxExcluded) {
								guests.append('(').append(planDetail.child2PriceText).append(')');
							}
							guests.append(getString(R.string.service_terms_link))
									.append(getString(R.string.jalan_action_bar_count_format, Integer.valueOf(currentCondition.infantMealAndBedCount)));
						}
						if (currentCondition.infantMealOnlyCount > 0) {
							guests.append('\n');
							guests.append(planDetail.child3PriceLabel);
							if (!taxExcluded) {
								guests.append('(').append(planDetail.child3PriceText).append(')');
							}
							guests.append(getString(R.string.service_terms_link))
									.append(getString(R.string.jalan_action_bar_count_format, Integer.valueOf(currentCondition.infantMealOnlyCount)));
						}
						if (currentCondition.infantBedOnlyCount > 0) {
							guests.append('\n');
							guests.append(planDetail.child4PriceLabel);
							if (!taxExcluded) {
								guests.append('(').append(planDetail.child4PriceText).append(')');
							}
							guests.append(getString(R.string.service_terms_link))
									.append(getString(R.string.jalan_action_bar_count_format, Integer.valueOf(currentCondition.infantBedOnlyCount)));
						}
						if (currentCondition.infantNoOptionsCount > 0) {
							guests.append('\n');
							guests.append(planDetail.child5PriceLabel);
							if (!taxExcluded) {
								guests.append('(').append(planDetail.child5PriceText).append(')');
							}
							guests.append(getString(R.string.service_terms_link))
									.append(getString(R.string.jalan_action_bar_count_format, Integer.valueOf(currentCondition.infantNoOptionsCount)));
						}
						((TextView) roomRow.findViewById(R.id.plan_detail_rate_room_guests)).setText(guests.toString());
						roomTable.addView(roomRow);
					}
					double rate = calcRoomRate(cursor.getDouble(cursor.getColumnIndexOrThrow("rate")),
							currentCondition.roomCount, taxExcluded,
							cursor.getDouble(cursor.getColumnIndexOrThrow("tax_rate")),
							serviceIncluded, serviceRate);
					View totalRow = getLayoutInflater().inflate(R.layout.plan_detail_rate_total, null);
					((TextView) totalRow.findViewById(R.id.sightseeing_rating_description)).setText(priceFormat.format(rate));
					roomTable.addView(totalRow);
					roomRateTable.addView(nightRow);
					if (!cursor.moveToNext()) {
						break;
					}
				}
				basicPriceItemView.setStyle(dayuse);
				ratePriceItemView.setStyle(dayuse);
				policyPriceItemView.setStyle(dayuse);
				if (originalPrice != -1.0) {
					discountLabel = getString(stageLimited ? R.string.plan_detail_discount_stage : R.string.plan_detail_discount_plan);
				}
				// The rate note is shown unless the plan's rate is "0"; it is never hidden again
				// by this method.
				if (!"0".equals(planDetail.serviceChargeRate)) {
					serviceChargeRateText.setText(getString(R.string.plan_detail_service_charge_rate, planDetail.serviceChargeRate));
					serviceChargeRateText.setVisibility(View.VISIBLE);
				}
				basicPriceItemView.setPriceItem(planDetail, priceTotal, taxExcluded, priceClickListener, originalPrice, discountLabel);
				ratePriceItemView.setPriceItem(planDetail, priceTotal, taxExcluded, priceClickListener, originalPrice, discountLabel);
				policyPriceItemView.setPriceItem(planDetail, priceTotal, taxExcluded, priceClickListener, originalPrice, discountLabel);
				if (!FeatureToggle.isEnabled()) {
					updateCouponViews();
				}
			}
			return;
		}

		basicPriceNote.setVisibility(View.GONE);
		basicStockText.setVisibility(View.GONE);
		basicStockSubText.setVisibility(View.GONE);
		basicPriceHeader.findViewById(R.id.plan_detail_stock_icon).setVisibility(View.GONE);
		ratePriceHeader.findViewById(R.id.plan_detail_stock_icon).setVisibility(View.GONE);
		ratePriceSection.setVisibility(View.GONE);
		ratePriceItemView.setVisibility(View.GONE);
		rateStockText.setVisibility(View.GONE);
		rateStockSubText.setVisibility(View.GONE);
		policyPriceNote.setVisibility(View.GONE);
		policyStockText.setVisibility(View.GONE);
		policyStockSubText.setVisibility(View.GONE);
		policyPriceHeader.findViewById(R.id.plan_detail_stock_icon).setVisibility(View.GONE);
		basicPriceSection.setVisibility(View.GONE);
		policyPriceSection.setVisibility(View.GONE);
		couponView.setVisibility(View.GONE);
		for (CouponGetNewView view : couponNewViews) {
			view.setVisibility(View.GONE);
		}
		roomRatePanel.setVisibility(View.GONE);
		if (tabFlipper.getDisplayedChild() == 1) {
			bottomBarGroup.setVisibility(View.GONE);
		} else {
			bottomBarGroup.setVisibility(View.VISIBLE);
			bottomReserveButton.setEnabled(true);
		}
		unspecifiedDatePanel.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_upper_right).setVisibility(View.GONE);
		// The three stage-limited notes show only for stage-limited plans whose plan code is "1".
		findViewById(R.id.chd_1_num).setVisibility(stageLimited && planDetail.stageLimitedPlanCd.equals("1") ? View.VISIBLE : View.GONE);
		findViewById(R.id.chat_button).setVisibility(stageLimited && planDetail.stageLimitedPlanCd.equals("1") ? View.VISIBLE : View.GONE);
		findViewById(R.id.chd_2_num).setVisibility(stageLimited && planDetail.stageLimitedPlanCd.equals("1") ? View.VISIBLE : View.GONE);
		if (serviceIncluded) {
			serviceChargeText.setText(getString(R.string.plan_detail_service_charge_included));
			serviceChargeText.setVisibility(View.VISIBLE);
		} else {
			Pattern.compile("\u30b5\u30fc\u30d3\u30b9\u6599\u5225\\((.*)%\\)").matcher(planDetail.serviceCharge);
			if (!TextUtils.isEmpty(serviceRateText)) {
				serviceChargeText.setText(getString(R.string.plan_detail_service_charge_excluded, serviceRateText));
				serviceChargeText.setVisibility(View.VISIBLE);
			} else {
				serviceChargeText.setVisibility(View.GONE);
			}
		}
		// Shortest stay, longest stay and memo each take a line when present; none hides the text.
		StringBuilder stayLength = new StringBuilder();
		if (planDetail.shortLngSty != null) {
			stayLength.append(getString(R.string.plan_detail_shortest_stay, planDetail.shortLngSty));
		}
		if (planDetail.longestLngSty != null) {
			if (stayLength.length() > 0) {
				stayLength.append('\n');
			}
			stayLength.append(getString(R.string.plan_detail_longest_stay, planDetail.longestLngSty));
		}
		if (planDetail.lngStyMemo != null) {
			if (stayLength.length() > 0) {
				stayLength.append('\n');
			}
			stayLength.append(planDetail.lngStyMemo);
		}
		if (stayLength.length() == 0) {
			stayLengthText.setVisibility(View.GONE);
		} else {
			stayLengthText.setText(stayLength.toString());
			stayLengthText.setVisibility(View.VISIBLE);
		}
		// The notes row shows when any of its five children is visible, checked after all of them
		// are set above.
		findViewById(R.id.plan_detail_price_note_row).setVisibility(
				findViewById(R.id.chd_1_num).getVisibility() != View.GONE
						|| findViewById(R.id.chat_button).getVisibility() != View.GONE
						|| findViewById(R.id.chd_2_num).getVisibility() != View.GONE
						|| findViewById(R.id.commission_amount_text).getVisibility() != View.GONE
						|| findViewById(R.id.my_page_jalan_pack_reservation_inquiryJal).getVisibility() != View.GONE ? View.VISIBLE : View.GONE);
	}

	/**
	 * Titles the month from cell 6, the end of the first grid week, which falls on or after day 1
	 * when the grid starts at most six days early. -1 means the current page.
	 */
	public final void updateDateTitle(int position) {
		if (!calendarQueue.isEmpty() && calendarPager != null && calendarMonthText != null) {
			Calendar calendar = CalendarUtils.getTokyoCalendar();
			CalendarUtils.clearTimeOfDay(calendar);
			calendar.setTime(-1 == position
					? calendarQueue.get(calendarPager.getCurrentItem()).get(6).getDate()
					: calendarQueue.get(position).get(6).getDate());
			calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
			calendarMonthText.setText(new SimpleDateFormat(getString(R.string.fmt_month), Locale.JAPAN).format(calendar.getTime()));
		}
	}

	/**
	 * Without a stay date only the guests are shown; with one, the stay date comes first and the
	 * guests go on the next line.
	 */
	public final void refreshDatesUi() {
		if (currentCondition.isUnspecifiedDate()) {
			searchConditionText.setText(currentCondition.getGuestText(getResources(), true));
		} else {
			searchConditionText.setText(currentCondition.getStayDateText(getResources(), true));
			searchConditionText.append("\n");
			searchConditionText.append(currentCondition.getGuestText(getResources(), true));
		}
	}

	/**
	 * The layout has one bottom bar for dated and one for undated searches. The old bar is hidden
	 * before the matching one is looked up, so only one shows. The bar consumes touches through
	 * onTouch, and the date bar follows the condition.
	 */
	public final void initBottomBarItems() {
		if (bottomBarGroup != null) {
			bottomBarGroup.setVisibility(View.GONE);
			bottomBarGroup = null;
		}
		if (bottomReserveButton != null) {
			bottomReserveButton = null;
		}
		bottomBarGroup = findViewById(searchCondition.isUnspecifiedDate() ? R.id.dp_acquisition_point : R.id.dpRoomCountTotalCount);
		bottomBarGroup.setOnTouchListener(this);
		bottomReserveButton = bottomBarGroup.findViewById(R.id.area_type);
		setReserveClickListener(bottomReserveButton);

		if (specifiedDateBar != null) {
			specifiedDateBar.setVisibility(!searchCondition.isUnspecifiedDate() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A failed browse count still tracks the tab view, with empty test data.
	 */
	@Override
	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public void failure() {
		trackTabPageView("");
	}

	/**
	 * Cancels all three request types and closes the spinner before the activity closes, so no
	 * callback acts on a finished screen.
	 */
	@Override
	public void finish() {
		cancelPlanTask();
		cancelPointTask();
		cancelThreeDSecure();
		super.finish();
	}

	/**
	 * Fixes the height to six rows of cell height plus spacing, so months of different length keep
	 * one size. A missing view is skipped.
	 */
	public final void fixCalendarHeight(@Nullable ViewGroup group) {
		if (group == null) {
			return;
		}
		// Six rows of calendar cells
		int height = getResources().getDimensionPixelSize(R.dimen.plan_detail_calendar_cell_height) * 6
				+ getResources().getDimensionPixelSize(R.dimen.hotel_general_fragment_size_2) * 6;
		ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
		layoutParams.height = height;
		group.setLayoutParams(layoutParams);
	}

	/**
	 * Plan flag "1" or "2" enables the discount views. Every tab child is visited by index and
	 * either hides both views or hands them to bindGttRow; the reserve row may be absent in some
	 * tabs.
	 */
	public final void updateGttRows() {
		boolean hasGtt = "1".equals(planDetail.gttPlanFlg) || "2".equals(planDetail.gttPlanFlg);
		int childCount = tabFlipper.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = tabFlipper.getChildAt(i);
			View gttRateReservePanel = child.findViewById(R.id.errorIcon);
			View gttReserveRow = child.findViewById(R.id.error_description);
			if (!hasGtt) {
				gttRateReservePanel.setVisibility(View.GONE);
				if (gttReserveRow != null) {
					gttReserveRow.setVisibility(View.GONE);
				}
			} else {
				bindGttRow(i, gttRateReservePanel, gttReserveRow);
			}
		}
	}

	/**
	 * Height is three quarters of the screen width, so a 1080-pixel screen gives 810.
	 */
	public final void fitPictureHeight(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = screenWidth * 3 / 4;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Appends one 42-cell month page and returns the whole queue. With no pages it uses the
	 * current month; otherwise the month of the current page's cell 41. Store rows starting at the
	 * grid's first day fill cell i only when row i has the same date. Price texts are per day
	 * times the room count: 12,000 for 2 rooms gives 24,000, and totals over 999,999 get the over
	 * text.
	 */
	public final ArrayList<DaysList> buildCalendarList() {
		DaysList daysList = new DaysList();
		Calendar calendar = CalendarUtils.getTokyoCalendar();
		if (calendarQueue.size() > 0) {
			calendar.setTime(calendarQueue.get(calendarPager.getCurrentItem()).get(41).getDate());
		}
		CalendarUtils.clearTimeOfDay(calendar);
		Calendar monthStart = (Calendar) calendar.clone();
		monthStart.set(Calendar.DATE, monthStart.getActualMinimum(Calendar.DATE));
		int offset = CalendarUtils.getWeekIndex(monthStart);
		Calendar gridStart = (Calendar) monthStart.clone();
		gridStart.add(Calendar.DATE, -offset);
		Calendar day = (Calendar) gridStart.clone();
		// Six weeks of seven days
		for (int i = 0; i < 42; i++) {
			if (i != 0) {
				day.add(Calendar.DATE, 1);
			}
			VacantCalendarModel model = new VacantCalendarModel();
			model.setDate(day.getTime());
			daysList.add(model);
		}
		Cursor cursor = calendarCache.queryFrom(gridStart.getTime());
		if (cursor != null) {
			try {
				NumberFormat format = new DecimalFormat(getString(R.string.point_view_text_2));
				for (int i = 0; i < daysList.size(); i++) {
					if (cursor.moveToPosition(i)) {
						Date date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
						VacantCalendarModel model = daysList.get(i);
						if (model.getDate().equals(date)) {
							model.setStock(cursor.getInt(cursor.getColumnIndexOrThrow("stock")));
							model.setPointUp(cursor.getInt(cursor.getColumnIndexOrThrow("point_campaign_icon")));
							String originalRate = cursor.getString(cursor.getColumnIndexOrThrow("original_rate"));
							String rateText = null;
							String originalRateText;
							if (stageLimited && !TextUtils.isEmpty(originalRate)) {
								long total = (long) Integer.parseInt(originalRate) * currentCondition.roomCount;
								originalRateText = total > 999999L ? getString(R.string.plan_detail_calendar_price_over) : format.format(total);
							} else {
								originalRateText = null;
							}
							model.setOriginalRate(originalRateText);
							int rate = cursor.getInt(cursor.getColumnIndexOrThrow("rate"));
							if (rate > 0) {
								long total = (long) rate * currentCondition.roomCount;
								rateText = total > 999999L ? getString(R.string.plan_detail_calendar_price_over) : format.format(total);
							}
							model.setRate(rateText);
							model.setLoginUrl(cursor.getString(cursor.getColumnIndexOrThrow("daily_login_url")));
							model.setExcludeDate(cursor.getInt(cursor.getColumnIndexOrThrow("excl_date")));
						}
					}
				}
			} finally {
				cursor.close();
			}
		}
		calendarQueue.add(daysList);
		return calendarQueue;
	}

	/**
	 * Adds the tax note in parentheses only when prices exclude tax and the text contains the
	 * marker; other texts are returned unchanged.
	 */
	public final String formatPrice(String price) {
		if (taxExcluded && !TextUtils.isEmpty(price)) {
			StringBuilder builder = new StringBuilder();
			builder.append(price);
			if (price.indexOf(getString(R.string.room_rate_view_text_7)) > -1) {
				builder.append("(");
				builder.append(getString(R.string.room_rate_view_text_4));
				builder.append(")");
			}
			return builder.toString();
		}
		return price;
	}

	/**
	 * Pages 0 to 12 are allowed, so from page 12 on the forward arrow is disabled and tinted
	 * white.
	 */
	public final void updateNextArrowState(int newPosition) {
		ColorStateList tintList;
		if (newPosition < 12) {
			nextMonthArrow.setEnabled(true);
			tintList = ContextCompat.getColorStateList(getApplicationContext(), R.color.common_text_color);
		} else {
			nextMonthArrow.setEnabled(false);
			tintList = ContextCompat.getColorStateList(getApplicationContext(), R.color.color_white);
		}
		ImageViewCompat.setImageTintList(nextMonthArrow, tintList);
	}

	/**
	 * Splits the night rate over the rooms and, without tax, removes tax and then any service
	 * charge. For 20,000 over 2 rooms, 10,000 with a tax rate of 0.1 becomes about 9,091, and a
	 * service rate of 0.1 divides by 1.1 again. A positive price that rounds to 0 becomes 1 before
	 * service removal.
	 */
	public final double calcRoomRate(double rate, int roomCount, boolean taxExcluded, double taxRate,
			boolean serviceIncluded, double serviceRate) {
		double price = TaxRateUpdater.divideRounded(rate, roomCount);
		if (taxExcluded) {
			double excludedPrice = TaxRateUpdater.divideRounded(price, taxRate + 1.0);
			if (excludedPrice == 0.0 && price > 0.0) {
				excludedPrice = 1.0;
			}
			if (serviceIncluded) {
				price = excludedPrice;
			} else {
				price = TaxRateUpdater.divideRounded(excludedPrice, serviceRate + 1.0);
			}
		}
		return price;
	}

	/**
	 * Builds new picture adapters for each render. The height is fitted only when a panel first
	 * becomes visible, and an index past the new list resets to 0. The YADO_0037 B and C cases use
	 * the paged room view; other cases use the horizontal list.
	 */
	public final void renderPictures() {
		if (planDetail == null) {
			return;
		}
		if (!planDetail.pictures.isEmpty()) {
			if (picturePanel.getVisibility() != View.VISIBLE) {
				fitPictureHeight(pictureViewPager);
			}
			picturePanel.setVisibility(View.VISIBLE);
			noPicturePanel.setVisibility(View.GONE);
			pictureAdapter = new PicturePagerAdapter(this, planDetail.pictures);
			pictureViewPager.setAdapter(pictureAdapter);
			thumbnailList.setAdapter(new ThumbnailAdapter(this, planDetail.pictures, 0, position -> selectPicture(position)));
			if (pictureIndex != 0 && pictureIndex >= pictureAdapter.getCount()) {
				pictureIndex = 0;
			}
			updatePictureNavigation();
		} else if (noPicturePanel.getVisibility() != View.VISIBLE) {
			fitPictureHeight(noPicturePanel);
			picturePanel.setVisibility(View.GONE);
			noPicturePanel.setVisibility(View.VISIBLE);
		}
		if (AbTestRepository.isYado0037BOrC(abTestTarget)) {
			renderRoomPictures();
		} else if (planDetail.roomTypePictures.isEmpty()) {
			roomPictureList.setVisibility(View.GONE);
		} else {
			roomPictureContainer.setVisibility(View.GONE);
			roomPictureList.setAdapter(new RoomTypePictureAdapter(this, planDetail.roomTypePictures,
					(url, caption) -> onRoomPhotoClick(url, caption), abTestTarget));
			roomPictureList.setVisibility(View.VISIBLE);
			if (roomPhotoListOperated) {
				roomPictureList.setOnScrollChangeListener(null);
			} else {
				roomPictureList.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
						onRoomListScroll(v, scrollX, scrollY, oldScrollX, oldScrollY));
			}
		}
	}

	/**
	 * Removes tax when asked; a positive price that rounds to 0 becomes 1, so 0.4 at a tax rate of
	 * 0.1 shows as 1.
	 */
	public final double calcTaxPrice(double price, boolean taxExcluded, double taxRate) {
		if (taxExcluded) {
			double excludedPrice = TaxRateUpdater.divideRounded(price, taxRate + 1.0);
			if (excludedPrice == 0.0 && price > 0.0) {
				price = 1.0;
			} else {
				price = excludedPrice;
			}
		}
		return price;
	}

	/**
	 * Page 0 disables the back arrow and tints it white; every other page enables it.
	 */
	public final void updatePrevArrowState(int newPosition) {
		ColorStateList tintList;
		if (newPosition == 0) {
			prevMonthArrow.setEnabled(false);
			tintList = ContextCompat.getColorStateList(getApplicationContext(), R.color.color_white);
		} else {
			prevMonthArrow.setEnabled(true);
			tintList = ContextCompat.getColorStateList(getApplicationContext(), R.color.common_text_color);
		}
		ImageViewCompat.setImageTintList(prevMonthArrow, tintList);
	}

	/**
	 * Also closes the spinner when no task exists, which startThreeDSecure relies on before it
	 * shows a new spinner.
	 */
	public final void cancelThreeDSecure() {
		if (threeDSecureTask != null && !threeDSecureTask.isCancelled()) {
			threeDSecureTask.cancel(true);
		}
		dismissLoading();
	}

	@AbTestAnnotation(targetVersion = "YADO_0037")
	public final void renderRoomPictures() {
		if (planDetail == null || planDetail.roomTypePictures.isEmpty()) {
			roomPictureList.setVisibility(View.GONE);
			roomPictureContainer.setVisibility(View.GONE);
			roomPicturePrevButton.setVisibility(View.GONE);
			roomPictureNextButton.setVisibility(View.GONE);
			return;
		}
		roomPictureContainer.setVisibility(View.VISIBLE);
		roomPictureList.setVisibility(View.GONE);

		if (planDetail.roomTypePictures.size() == 1) {
			roomPicturePrevButton.setVisibility(View.GONE);
			roomPictureNextButton.setVisibility(View.GONE);
			singleRoomPictureView.setVisibility(View.VISIBLE);
			roomPicturePager.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = singleRoomPictureView.getLayoutParams();
			// Width without two side margins, times three quarters: a 1080-pixel screen with
			// 40-pixel margins gives 750.
			lp.height = (screenWidth - getResources().getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_3) * 2) * 3 / 4;
			singleRoomPictureView.setLayoutParams(lp);

			PlanDetail.RoomTypePicture roomTypePicture = planDetail.roomTypePictures.get(0);
			String pictureUrl = roomTypePicture.roomTypePictureURL;
			String caption = roomTypePicture.roomTypePictureCaption;

			if ("B_YADO_0037".equals(abTestTarget)) {
				roomPictureCaptionPanel.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(caption)) {
				roomPictureCaptionPanel.setVisibility(View.VISIBLE);
				roomPictureCaptionText.setText(caption);
			}

			singleRoomPictureView.setNoImage(null);
			singleRoomPictureView.setProgressBarColor(R.color.photo_grid_adapter_color_2);
			singleRoomPictureView.setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.plan_detail_room_picture_progress_size));
			if ("B_YADO_0037".equals(abTestTarget)) {
				singleRoomPictureView.setCallback(new PicassoImageView.ImageCallback() {
					private void showPhoto(String url, String text, View view) {
						showPhotoModal(url, text);
					}

					@Override
					public void onError() {
					}

					@Override
					public void onSuccess() {
						singleRoomPictureView.setOnClickListener(view -> showPhoto(pictureUrl, caption, view));
					}
				});
			}
			singleRoomPictureView.setImageUrl(roomTypePicture.roomTypePictureURL);
		} else {
			singleRoomPictureView.setVisibility(View.GONE);
			roomPicturePager.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams layoutParams = roomPictureContainer.getLayoutParams();
			layoutParams.height = (screenWidth - getResources().getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_3) * 2) * 3 / 4;
			roomPictureContainer.setLayoutParams(layoutParams);

			roomPicturePager.setAdapter(new RoomPictureAdapter(this, planDetail.roomTypePictures,
					(url, caption) -> onRoomPhotoPageClick(url, caption)));
			if (roomPageChangeCallback != null) {
				roomPicturePager.unregisterOnPageChangeCallback(roomPageChangeCallback);
			}
			// Looping rule: with five pages, three real plus two copies, settling on page 0 jumps
			// to page 3 and settling on page 4 jumps to page 1, without animation.
			roomPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
				public int lastSelectedPosition = 1;

				// The first and last pages are copies, so the pager jumps back to the real page
				@Override
				public void onPageScrollStateChanged(int state) {
					super.onPageScrollStateChanged(state);
					if (roomPicturePager != null && roomPicturePager.getAdapter() != null) {
						if (state != ViewPager2.SCROLL_STATE_IDLE) {
							return;
						}
						int lastPosition = lastSelectedPosition;
						if (lastPosition == 0) {
							int position = roomPicturePager.getAdapter().getItemCount() - 2;
							roomPicturePager.setCurrentItem(position, false);
							lastSelectedPosition = position;
						} else if (lastPosition == roomPicturePager.getAdapter().getItemCount() - 1) {
							roomPicturePager.setCurrentItem(1, false);
							lastSelectedPosition = 1;
						}
					}
				}

				@Override
				public void onPageSelected(int position) {
					if (roomPicturePager != null && roomPicturePager.getAdapter() != null) {
						lastSelectedPosition = position;
						PlanDetail.RoomTypePicture picture =
								((RoomPictureAdapter) roomPicturePager.getAdapter()).getRoomTypePicture(position);
						if (picture == null) {
							return;
						}
						String pictureCaption = picture.roomTypePictureCaption;
						if (!"B_YADO_0037".equals(abTestTarget) && !TextUtils.isEmpty(pictureCaption)) {
							roomPictureCaptionPanel.setVisibility(View.VISIBLE);
							roomPictureCaptionText.setText(pictureCaption);
						} else {
							roomPictureCaptionPanel.setVisibility(View.GONE);
						}
						// Any first selection away from page 1 counts as moving through the room
						// pictures; it is tracked once.
						if (!roomPhotoListOperated && position != 1) {
							AnalyticsUtils.getInstance(getApplication())
									.trackAction(Action.PLAN_DETAIL_BASIC_INFO_OPERATE_ROOM_PHOTO_LIST);
							roomPhotoListOperated = true;
						}
					}
				}
			};
			roomPicturePager.registerOnPageChangeCallback(roomPageChangeCallback);

			// Posted so the jump to page 1 runs after the adapter and callback are attached.
			runOnUiThread(() -> resetRoomPagerPosition());

			roomPicturePrevButton.setVisibility(View.VISIBLE);
			roomPictureNextButton.setVisibility(View.VISIBLE);

			roomPicturePrevButton.setOnClickListener(view -> onRoomPrevClick(view));
			roomPictureNextButton.setOnClickListener(view -> onRoomNextClick(view));
		}

		// Puts the facility labels under the room picture container in the room section layout.
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone((ConstraintLayout) findViewById(R.id.layout_no_smoking_room));
		constraintSet.connect(facilityLabelView.getId(), ConstraintSet.TOP, roomPictureContainer.getId(), ConstraintSet.BOTTOM);
		constraintSet.applyTo((ConstraintLayout) findViewById(R.id.layout_no_smoking_room));
	}

	public final void cancelPointTask() {
		if (pointPlanTask != null && !pointPlanTask.isCancelled()) {
			pointPlanTask.cancel(true);
		}
	}

	/**
	 * Adult counts try 2, then 1, then 3 upward to 9; at 9 or more it returns false and the
	 * retries stop. Starting from 2, that allows up to eight retries. It writes the new count into
	 * searchParams in place.
	 */
	public final boolean increaseAdultCount() {
		SearchCondition condition = searchCondition;
		int adultCount = condition.adultCount;
		if (adultCount == 2) {
			condition.adultCount = 1;
		} else if (adultCount == 1) {
			condition.adultCount = 3;
		} else {
			if (adultCount >= 9) {
				return false;
			}
			condition.adultCount = adultCount + 1;
		}
		condition.putQueryParamsFull(searchParams, IntentExtras.isDayuse(getIntent()));
		return true;
	}

	public final void cancelPlanTask() {
		if (planTask != null && !planTask.isCancelled()) {
			planTask.cancel(true);
		}
	}

	@Override
	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public void networkUnavailable() {
		trackTabPageView("");
	}

	/**
	 * A plan whose settle text matches the fixed on-site value goes straight to the payment check.
	 * Other plans send 3-D Secure data: guest nights are stay count times all guests, so 2 nights
	 * for 2 adults and 1 child give 6. The price is the chosen day's rate times the rooms without
	 * a date, or the plan total with one.
	 */
	public void requestMemberInfo() {
		if (planDetail != null && "\u73fe\u5730\u6c7a\u6e08".equals(planDetail.settleMethod)) {
			startPaymentCheck();
		} else {
			int guestNights;
			int roomCount;
			if (currentCondition != null) {
				guestNights = currentCondition.stayCount * (currentCondition.adultCount + currentCondition.elementarySchoolCount
						+ currentCondition.infantMealAndBedCount + currentCondition.infantBedOnlyCount
						+ currentCondition.infantMealOnlyCount + currentCondition.infantNoOptionsCount);
				roomCount = currentCondition.roomCount;
			} else {
				roomCount = 0;
				guestNights = 0;
			}
			String price = "";
			if (currentCondition != null && currentCondition.isUnspecifiedDate()) {
				Date reservationDate = null;
				if (reserveStayDay != null) {
					try {
						reservationDate = new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault()).parse(reserveStayDay);
					} catch (Exception ex) {
						// An unreadable stay day leaves the price empty
					}
				}
				if (reservationDate != null) {
					try (Cursor dateRate = calendarCache.queryFrom(reservationDate)) {
						if (dateRate.getCount() >= 1) {
							dateRate.moveToFirst();
							price = String.valueOf(dateRate.getInt(dateRate.getColumnIndexOrThrow("rate")) * currentCondition.roomCount);
						}
					}
				}
			} else if (planDetail != null) {
				price = planDetail.roomPlanPriceSum;
			}
			startThreeDSecure(RequestEncryptor.buildEncryptedParams(getApplicationContext(),
					planName, roomCount, guestNights, price, planCode, roomCode));
		}
	}

	/**
	 * Requests 1 and 2 bring back a new condition, which reloads the plan with new dates and may
	 * show a finishing dialog. Request 3 is the login return, which retries the reservation with
	 * the kept target. Every OK result tracks the display again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
				case 2:
					searchCondition = data.getParcelableExtra("search_condition");
					searchCondition.resetIfPast();
					saveSearchCondition();
					dateChanged = true;
					resetStayCalendar();
					if (searchParams == null) {
						buildSearchParams();
					}
					searchCondition.putQueryParamsFull(searchParams, IntentExtras.isDayuse(getIntent()));
					loadPlanData(true);
					break;
				case 3:
					prepareReservation(reserveStayDay, reserveSiteUrl, reserveMidnightFlg);
					break;
			}

			trackDisplay();
		}

		// After the reservation screen, 24, or the coupon list, 25, the coupon buttons follow the
		// acquired state whatever the result code.
		if (planDetail != null && (requestCode == 24 || requestCode == 25)) {
			if (isAllCouponAcquired()) {
				couponView.disableButton();
				for (CouponGetNewView view : couponNewViews) {
					view.setCouponButtonStatus(true);
				}
			} else {
				couponView.enableButton();
				for (CouponGetNewView view : couponNewViews) {
					view.setCouponButtonStatus(false);
				}
			}
		}
	}

	/**
	 * The test cases are read before loadIntentData, because initViews and renderPictures look at
	 * them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLifecycle().addObserver(dialogStateHandler);
		abTestTarget = AbTestRepository.ensureInstance(getApplicationContext()).getYado0037Case();
		abTestGroup = AbTestRepository.ensureInstance(getApplicationContext()).getSmjalan21779Case();
		Intent intent = getIntent();
		savedInstanceBundle = savedInstanceState;
		loadIntentData(savedInstanceState, intent);
	}

	/**
	 * Keeps the store when the activity is only being recreated, so the saved version can reopen
	 * it.
	 */
	@Override
	public void onDestroy() {
		lock.lock();
		try {
			weekCalendarAdapter.closeCursor();
			if (isFinishing()) {
				calendarCache.deleteAll();
			}
		} finally {
			lock.unlock();
		}
		super.onDestroy();
	}

	/**
	 * Reuses this instance for a new plan. The content switches back to loading and the old plan
	 * and version are dropped, so a new store is made unless saved state is still held.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		contentSwitcher.setDisplayedChild(0);
		calendarVersion = null;
		planDetail = null;
		setIntent(intent);
		loadIntentData(savedInstanceBundle, intent);
	}

	/**
	 * Focuses the action bar. After a restore it checks the basic tab once, then forgets the saved
	 * state so renderPlan no longer reuses the old calendar pages.
	 */
	@Override
	public void onResume() {
		super.onResume();
		actionBar.requestFocus();
		if (savedInstanceBundle != null) {
			tabGroup.check(R.id.reservation_payment_fragment_view_4);
			savedInstanceBundle = null;
		}
	}

	/**
	 * Saves what loadIntentData reads back: the store version, the plan, the condition, the
	 * reservation target, the vacancy time and both stage-limited flags.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// recoveryPosition is saved under the key that loadIntentData reads back into
		// restorePosition. onDataChanged then returns the pager to that page once.
		outState.putString("_calendar_version", calendarVersion);
		outState.putParcelable("save_plan_detail", planDetail);
		outState.putParcelable("save_search_condition", searchCondition);
		outState.putString("save_rsv_stay_day", reserveStayDay);
		outState.putString("save_rsv_site_url", reserveSiteUrl);
		outState.putInt("save_rsv_midnight_flg", reserveMidnightFlg);
		outState.putInt("save_recovery_position", recoveryPosition);
		outState.putLong("save_vacancy_receive_time", vacancyReceiveTime);
		outState.putBoolean("save_is_promotion_plan", stageLimited);
		outState.putBoolean("save_is_promotion_plan_for_reservation", stageLimitedForReservation);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the bottom bar are consumed here
		return true;
	}

	/**
	 * Without total points, it first loads the plan for the chosen day with its point data. With
	 * points and a token, it loads member info. With points and no token, it closes the spinner
	 * and opens login with the points.
	 */
	public final void startPaymentCheck() {
		if (planDetail.totalPoint == null) {
			pointCondition = currentCondition.clone();
			pointCondition.stayDate = parseStayDate(reserveStayDay);
			buildHotelParams();
			loadPointPlanData();
		} else if (JalanAuth.isAccessTokenAvailable(this)) {
			loadMemberInfo();
		} else {
			dismissLoading();
			startLoginActivity(planDetail.totalPoint);
		}
	}

	/**
	 * Same reservation choice as a day tap on the rate calendar; both branches track the tap, and
	 * the in-app branch also keeps the day's stock.
	 */
	@Override
	public void onDateSelected(String stayDay, String loginUrl, int stock) {
		if (!FeatureToggle.isEnabled() && !IntentExtras.isDayuse(getIntent())) {
			vacancyCount = stock;
			AnalyticsUtils.getInstance(getApplication())
					.trackAction(Action.PLAN_DETAIL_RATE_AND_CALENDAR_TAP_RESERVATION);
			prepareReservation(stayDay, loginUrl, 0);
		} else {
			AnalyticsUtils.getInstance(getApplication())
					.trackAction(Action.PLAN_DETAIL_RATE_AND_CALENDAR_TAP_RESERVATION);
			ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl)));
		}
	}

	/**
	 * Returns null for text that does not match the search date pattern; callers store or send
	 * that null unchanged.
	 */
	public final Date parseStayDate(String stayDay) {
		try {
			return new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault()).parse(stayDay);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Synchronized with showLoading; safe to call when no spinner is shown, which several paths
	 * do.
	 */
	public void dismissLoading() {
		synchronized (this) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	/**
	 * Offline shows a non-finishing dialog and sends nothing. The task is kept in memberInfoTask
	 * so back on the spinner can cancel it.
	 */
	public final void loadMemberInfo() {
		if (checkNetwork(false)) {
			memberInfoTask = new AuthJsonWsManager(this)
					.post(AuthJsonWsManager.AuthAction.MEMBER, new LinkedHashMap<>(), MemberInfo.class, "");
			memberInfoTask.setCallback(entity -> handleMemberResponse(entity))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

	/**
	 * Every started screen gets its request code as an extra as well.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent.putExtra("requestCode", requestCode), requestCode);
	}

	/**
	 * Shows the unique browse count minus one only when that is at least 1; a count of 1 tracks
	 * the tab with empty data. Nothing happens when the screen is finishing or has no snackbar.
	 */
	@Override
	@AbTestAnnotation(targetVersion = "SMJALAN_21779")
	public void success(@NonNull HotelBrowseCountApi.Data data) {
		if (!isFinishing() && browseCountSnackBar != null) {
			if (data.getValue() != null && data.getValue().getUuCount() - 1 >= 1) {
				browseCountSnackBar.setCount(data.getValue().getUuCount() - 1);
				trackTabPageView("browsing_people_toast_display");
				return;
			}
			trackTabPageView("");
		}
	}

	/**
	 * Clears the point state and either requests the mail address data, when a token exists, or
	 * decides the banner right away.
	 */
	public final void loadMemberPoint() {
		loggedIn = false;
		memberPoint = 0;
		nickName = "";
		if (JalanAuth.isAccessTokenAvailable(this)) {
			loggedIn = true;
			Map<String, Object> params = new LinkedHashMap<>();
			params.put("query_type", "1");
			new AuthJsonWsManager(this).post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, params, MailAddress.class, "")
					.setCallback(entity -> handlePointResponse(entity))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			showMemberPoint();
		}
	}

	/**
	 * Plan code "1" and "2" each have their own settle text; anything else, including null, uses
	 * the default.
	 */
	public final String getSettleText(@Nullable String stageLimitedPlanCd) {
		if ("1".equals(stageLimitedPlanCd)) {
			return getString(R.string.plan_detail_settle_text_stage_1);
		}
		if ("2".equals(stageLimitedPlanCd)) {
			return getString(R.string.plan_detail_settle_text_stage_2);
		}
		return getString(R.string.plan_detail_settle_text);
	}

	public final void startLoginPage() {
		startLoginActivity(null);
	}

	/**
	 * A custom server uses its configured base, other builds a fixed base. A leading slash is
	 * dropped, so "/a/b" is appended as "a/b".
	 */
	public final String buildLpUrl(String path) {
		return (NetworkUtils.isCustomServer(getApplicationContext())
				? JwsSettings.c(getApplicationContext()) : "https://www.travel-site.example/")
				+ (path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * Request code 3 makes onActivityResult call prepareReservation again after a successful
	 * login.
	 */
	public final void startLoginActivity(String totalPoint) {
		startActivityForResult(LoginLauncher.create(this).createOneShotIntent(reserveSiteUrl, totalPoint), 3);
	}

	/**
	 * Day 1 of the current month moved back by its week index, giving the first cell of that
	 * month's grid.
	 */
	public final Calendar getFirstCalendarDayOfMonth() {
		Calendar calendar = CalendarUtils.getTokyoCalendar();
		CalendarUtils.clearTimeOfDay(calendar);
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.DATE, -CalendarUtils.getWeekIndex(calendar));
		return calendar;
	}

	/**
	 * Unless the result is "1" or the web reservation setting is on, the in-app payment check
	 * runs. Otherwise the spinner closes and the plan's login address, or else the kept site
	 * address, opens outside the app; with neither, the payment check runs.
	 */
	public void onThreeDSecureResult(ThreeDSecureHandler handler) {
		lock.lock();
		try {
			if (handler.mResult == null) {
				new StringBuilder().append("Error is ").append(handler.mErrorCode).append(getString(R.string.three_d_secure_error_separator))
						.append(handler.mErrorMessage);
			} else {
				new StringBuilder().append("mResult is ").append(handler.mResult);
			}
			if (!"1".equals(handler.mResult) && !AppSettings.getReservationSpwebEnabled(getApplicationContext())) {
				startPaymentCheck();
			} else {
				dismissLoading();
				if (planDetail != null && planDetail.loginURL != null) {
					ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(planDetail.loginURL)));
				} else if (reserveSiteUrl != null) {
					ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(reserveSiteUrl)));
				} else {
					startPaymentCheck();
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sums coupon prices as int; an empty list gives 0.
	 */
	public final int getCouponTotal() {
		int couponTotalPrice = 0;
		for (DiscountCoupon discountCoupon : coupons) {
			couponTotalPrice += discountCoupon.discountCouponPrice;
		}
		return couponTotalPrice;
	}

	/**
	 * The policy tab always shows the bottom bar and enables the reserve button.
	 */
	public void showPolicyTab() {
		if (tabFlipper.getDisplayedChild() != 2) {
			tabFlipper.setDisplayedChild(2);
		}
		bottomBarGroup.setVisibility(View.VISIBLE);
		bottomReserveButton.setEnabled(true);
	}

	/**
	 * Takes the month of the current page's cell 41, adds one month and returns day 1 of it; with
	 * no pages, today at midnight.
	 */
	public final Date getNextMonthDate() {
		Calendar nextCalendar = CalendarUtils.getTokyoCalendar();
		CalendarUtils.clearTimeOfDay(nextCalendar);
		if (!calendarQueue.isEmpty() && calendarPager != null) {
			nextCalendar.setTime(calendarQueue.get(calendarPager.getCurrentItem()).get(41).getDate());
			nextCalendar.add(Calendar.MONTH, 1);
			nextCalendar.set(Calendar.DATE, 1);
			return nextCalendar.getTime();
		}
		return nextCalendar.getTime();
	}

	/**
	 * Request code 1: onActivityResult reloads the plan with the condition this screen returns.
	 * Usage time and budget are turned off there.
	 */
	public final void openSearchCondition() {
		Intent intent = new Intent(this, SearchConditionActivity.class)
				.putExtra("page", Page.getPlanDetailPage(page, currentCondition))
				.putExtra("search_condition", searchCondition)
				.putExtra("disable_usetime", true)
				.putExtra("disable_budget", true);
		IntentExtras.copyFilterFlags(getIntent(), intent);
		intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
		startActivityForResult(intent, 1);
	}

	/**
	 * Opens this plan for another date as a single-top screen with the same codes, names, ad code
	 * and day-use or high-class flag.
	 */
	public final void openPlanForDate(Date stayDate) {
		searchCondition.stayDate = stayDate;
		Intent intent = new Intent(this, PlanDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("hotel_code", hotelCode);
		intent.putExtra("hotel_name", hotelName);
		intent.putExtra("plan_code", planCode);
		intent.putExtra("plan_name", planName);
		intent.putExtra("room_code", roomCode);
		intent.putExtra("search_condition", searchCondition);
		intent.putExtra("hotel_address", getIntent().getStringExtra("hotel_address"));
		if (IntentExtras.isHighclass(getIntent())) {
			intent = intent.putExtra("highclass", true);
		} else if (IntentExtras.isDayuse(getIntent())) {
			intent.putExtra("dayuse", true);
		}
		intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
		if (!TextUtils.isEmpty(advDispCode)) {
			intent.putExtra("adv_disp_code", advDispCode);
		}
		intent.setAction("from_hotel_detail");
		startActivity(intent);
	}

	/**
	 * Syncs the acquired flags first so the coupon list starts from the current state; request
	 * code 25 refreshes the buttons on return.
	 */
	public final void openCouponList() {
		syncCouponFlags();
		Intent intent = new Intent(this, DiscountCouponDetailActivity.class);
		intent.putParcelableArrayListExtra("key_request_coupons", coupons).putExtra("hotel_name", planDetail.hotelName);
		startActivityForResult(intent, 25);
	}

	/**
	 * Handles the point plan request from startPaymentCheck. A good result keeps its first plan.
	 * The next step runs in finally, after the lock is released, so it happens even when the
	 * request failed: member info with a token, or login with the latest points, or plain login
	 * when no plan came back.
	 */
	public final class PointCallback implements JwsTask.ResultCallback<PlanDetailParser> {

		@Override
		public void onResult(PlanDetailParser resultProducer) {
			lock.lock();
			try {
				if (resultProducer.statusCode == 200 && resultProducer.plans != null && !resultProducer.plans.isEmpty()) {
					latestPlanDetail = resultProducer.plans.get(0);
				}
			} finally {
				lock.unlock();
				if (JalanAuth.isAccessTokenAvailable(PlanDetailActivity.this)) {
					loadMemberInfo();
				} else {
					dismissLoading();
					if (latestPlanDetail != null) {
						startLoginActivity(latestPlanDetail.totalPoint);
					} else {
						startLoginPage();
					}
				}
			}
		}
	}
}
