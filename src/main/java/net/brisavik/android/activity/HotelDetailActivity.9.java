package net.brisavik.android.activity;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import format.PriceMemoFormatter;

import butterknife.BindView;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.adapter.PlanListAdapter;
import app.adapter.TabPagerAdapter;
import app.dialog.TransportTypeDialog;
import event.EventListener;
import app.listener.ProgressListener;
import app.xml.ApiResult;
import app.xml.ApiTask;
import app.xml.HotelDetailXmlHandler;
import app.database.LargeAreaDataSource;
import app.database.PhotoGalleryStore;
import app.database.SmallAreaStore;
import app.database.VersionRecordStore;
import util.DisplayUtils;
import app.search.FeatureToggle;
import app.search.IntentExtras;
import app.search.AppSettings;
import app.search.UrlSpan;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.AmenitiesView;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

/**
 * Screen that shows one hotel's detail. bindHotelDetail() pushes the loaded HotelDetail into the
 * views and hides every section that has nothing to show.
 */
public final class HotelDetailActivity extends AbstractFragmentActivity
  implements ProgressListener, View.OnTouchListener, EventListener, ReviewPickupView.ReviewPickupListener,
  ReviewListHeaderView.OnHelpReviewClickListener, TripAiConciergeView.TripAiConciergeListener,
  TransportTypeDialog.OnTransportSelectedListener,
  DialogFragmentStateHandler.HandlerSupplier, PlanListAdapter.PlanListListener, ZamClient.ZamApiListener
{
  public HotelDetail hotelDetail;
  public TextView suiteRoomCountView;
  public TextView amenityNoteValueView;
  public View addressRow;
  public PhotoGalleryStore cursorCache;
  public TextView breakfastPriceText;
  public TextView buildingValueView1;
  public LinearLayout pbLoading;
  public PlanCondition planCondition;
  public TextView buildingNameView2;
  public TextView buildingValueView2;
  public TextView buildingNameView3;
  public TextView buildingValueView3;
  public ApiTask<ApiResult> dpPlanLoadTask;
  public TextView totalBuildingView;
  public View reviewSectionView;
  public TextView reviewScoreText;
  public TextView reviewTitleText;
  public ViewSwitcher mainViewSwitcher;
  public View availabilityRow;
  public TextView availabilityView;
  public RadioGroup tabRadioGroup;
  public TextView connectionMethodView;
  public TextView planRangeText;
  public FlowLayout flowLayout;
  public TextView areaText;
  public TextView hotelNameText;
  public TextView internetNoteView;
  public MaterialButton planButton;
  public View checkInSectionView;
  public ViewSwitcher pictureViewSwitcher;
  public TextView checkInText;
  public TabHost pictureTabHost;
  public TableRow checkOutRow;
  public VersionRecordStore planListState;
  public RadioButton discountRadio1;
  public ViewPager pager;
  public TextView checkOutText;
  public RadioButton discountRadio2;
  public TabPagerAdapter pictureAdapter;
  public TableRow charteredBathRow;
  public RadioButton discountRadio3;
  public Button bookButton;
  public TextView charteredBathView;
  public RadioButton discountRadio4;
  public ReviewPickupView reviewPickupView;
  public View bathCountRow;
  public RadioButton discountRadio5;
  public TextView charteredManView;
  public BigDecimal minPrice;
  public TextView captionView;
  public TextView charteredWomanView;
  public View addressContainer;
  public TextView charteredMixedView;
  public TextView addressText;
  public TextView indoorManView;
  public TextView addressView;
  public TextView indoorWomanView;
  public View accessContainer;
  public TextView bathText;
  public ListView reviewListView;
  public TextView accessSummaryView;
  public TextView faxText;
  public LinearLayout locationIconLayout;
  public TextView emailText;
  public TextView accessInformationView;
  public TextView saunaMixedView;
  public View bottomView;
  public TableRow dateRow;
  public View footerView;
  public View sectionView;
  public TextView limoView;
  public TextView otherBathView;
  public View headerView;
  public TextView limoNoteView;
  public TableRow amenityRow;
  public TextView headerTitleText;
  public View footerView2;
  public TextView amenityText;
  public TextView largeAreaNameView;
  public TextView notesText;
  public AmenitiesView amenitiesView;

  @BindView (R.id.access_lower_frame)
  View mAccessLowerFrame;

  @BindView (R.id.access_open_and_close_button)
  View mAccessOpenAndCloseButton;

  @BindView (R.id.access_spacer)
  View mAccessSpacer;

  @BindView (R.id.address_spacer)
  View mAddressSpacer;

  @BindView (R.id.display_google_map_button)
  View mDisplayMapButton;

  @BindView (R.id.address_map_view)
  MapView mMapView;

  @BindView (R.id.room_open_and_close_button)
  View mRoomOpenAndCloseButton;

  @BindView (R.id.room_rect)
  View mRoomRect;

  @BindView (R.id.room_upper_frame)
  View mRoomUpperFrame;

  public TextView accessNoteView;
  public View dividerView;
  public TextView contactText;
  public TextView facilitiesView;
  public TextView contactValueText;
  public TextView facilitiesNoteView;
  public TextView policyText;
  public View leisureContainer;
  public TextView etcNumView;
  public TextView leisureView;
  public TextView infoText;
  public TextView cardView;
  public DpPlanGlimpseApi anaPlanGlimpseApi;
  public ApiTask<HotelDetailXmlHandler> lookupResultObservable;
  public TextView paymentText;
  public TextView cardRestrictionView;
  public TextView doubleRoomView;
  public View invReceiptContainer;
  public TextView cancelText;
  public TextView cancelValueText;
  public TextView priceDescText;
  public TextView singleRoomCountView;
  public TextView checkinView;
  public String pictureUrl;
  public TextView benefitText;
  public TextView benefitValueText;
  public TextView shortDescText;
  public View amenityNoteContainer;
  public final ReentrantLock lock = new ReentrantLock();
  /**
   * Tab to restore on the next bind: 0 selects the first tab, 2 the third. Any other value leaves
   * the selection alone. bindHotelDetail() resets it to -1 once used.
   */
  public int currentTab;
  public int planCount;
  /**
   * Consulted before adding the general-item fragments, which are only shown while the activity is
   * resumed.
   */
  @NonNull
  public final ResumeObserver resumeObserver;


  /**
   * Fills the whole detail screen from hotelDetail. Every view is first reset or given an explicit
   * visibility, so calling this again after a reload leaves no stale rows behind. When hotelDetail
   * is null, only the tab selection and the progress bar change inside the main block.
   */
  public final void bindHotelDetail()
  {
    // With no plan task yet, the second tab is selected and shown as loading. A saved tab below
    // overrides this.
    if (this.dpPlanLoadTask == null) {
      this.tabRadioGroup.check(R.id.tab_second);
      setTabLoading(true);
    }

    if (this.currentTab == 0) {
      this.tabRadioGroup.check(R.id.tab_first);
      refreshPlanList();
    } else if (this.currentTab == 2) {
      this.tabRadioGroup.check(R.id.tab_third);
      showReviewTab();
    }

    // Clearing the saved tab makes the restore happen once, so a later rebind keeps whatever tab
    // the user picked.
    this.currentTab = -1;

    // Screen density in px per dp, used below for the icon margin.
    float density = getResources().getDisplayMetrics().density;

    // Building rows and the plan controls are hidden up front. Only the branches below make them
    // visible again, so entries missing from a new detail stay hidden.
    flowLayout.removeAllViews();
    flowLayout.setVisibility(View.GONE);
    planButton.setVisibility(View.GONE);
    addressRow.setVisibility(View.GONE);
    breakfastPriceText.setVisibility(View.GONE);
    buildingValueView1.setVisibility(View.GONE);
    buildingNameView2.setVisibility(View.GONE);
    buildingValueView2.setVisibility(View.GONE);
    buildingNameView3.setVisibility(View.GONE);
    buildingValueView3.setVisibility(View.GONE);


    // Without a detail the main switcher is not flipped to child 1 and none of the sections below
    // are touched.
    if (hotelDetail != null) {
      mainViewSwitcher.setDisplayedChild(1);

      if (!TextUtils.isEmpty(hotelDetail.hotelName)) {
        setTitle(hotelDetail.hotelName);
        hotelNameText.setText(hotelDetail.hotelName);
      }

      bindTitle();

      if (!FeatureToggle.isEnabled()) {
        checkGttPolicies();
        bindPlanSection();
      }

      if (!hotelDetail.pictures.isEmpty()) {
        final int size = hotelDetail.pictures.size();
        // Keep every picture page alive, so swiping back does not rebuild them.
        this.pager.setOffscreenPageLimit(size);
        // setup() must run before tabs are added to a TabHost that is not hosted by a TabActivity.
        // clearAllTabs() drops the tabs from an earlier bind so pictures are not duplicated.
        this.pictureTabHost.setup();
        this.pictureTabHost.clearAllTabs();

        IntentExtras.isHighclass(getIntent());
        int i = 0;
        for (Iterator<NameValueBean> iterator = hotelDetail.pictures.iterator(); iterator.hasNext(); ) {
          NameValueBean bean = iterator.next();
          // Each tab's tag is its picture index as text, e.g. "0", "1", "2".
          TabHost.TabSpec tabSpec = this.pictureTabHost.newTabSpec(String.valueOf(i));
          tabSpec.setIndicator(getLayoutInflater().inflate(R.layout.item_tab2, null));
          this.pictureAdapter.addTab(tabSpec, bean);
          i++;
        }

        setPictureVisibility(View.VISIBLE, cursorCache.countRows());
        this.pictureViewSwitcher.setDisplayedChild(0);
      } else {
        setPictureVisibility(View.GONE, 0);
        this.pictureViewSwitcher.setDisplayedChild(1);
      }
      this.bookButton.setVisibility(hasPlanOptions() ? View.VISIBLE : View.GONE);

      reviewPickupView.bindRatingSummary(minPrice, planCount, planListState, reviewListView);


      if (TextUtils.isEmpty(hotelDetail.caption)) {
        captionView.setVisibility(View.GONE);
      } else {
        captionView.setVisibility(View.VISIBLE);
        captionView.setText(hotelDetail.caption);
      }
      if (TextUtils.isEmpty(hotelDetail.address)) {
        addressContainer.setVisibility(View.GONE);
      } else {
        addressContainer.setVisibility(View.VISIBLE);
        addressText.setText(getString(R.string.yado_zipcode_header, hotelDetail.zipcode));
        addressView.setText(hotelDetail.address);
        // The map and its button appear only when both coordinates are present. Otherwise a spacer
        // takes their place and the address intent is disabled.
        if (hotelDetail.wgsLatitude != null && this.hotelDetail.wgsLongitude != null) {
          addressContainer.setEnabled(false);
          mAddressSpacer.setVisibility(View.GONE);
          mMapView.setVisibility(View.VISIBLE);
          mDisplayMapButton.setVisibility(View.VISIBLE);
          findViewById(R.id.intent_address).setEnabled(true);
        } else {
          addressContainer.setEnabled(false);
          mAddressSpacer.setVisibility(View.VISIBLE);
          mMapView.setVisibility(View.GONE);
          mDisplayMapButton.setVisibility(View.GONE);
          findViewById(R.id.intent_address).setEnabled(false);
        }
      }

      if (TextUtils.isEmpty(hotelDetail.accessSummary)) {
        accessSummaryView.setVisibility(View.GONE);
      } else {
        accessSummaryView.setVisibility(View.VISIBLE);
        accessSummaryView.setText(UrlSpan.linkify(this, hotelDetail.accessSummary));
        accessSummaryView.setMovementMethod(LinkMovementMethod.getInstance());
      }

      // 立地アイコン
      locationIconLayout.removeAllViews();
      if (hotelDetail.locations != null && hotelDetail.locations.size() != 0) {
        locationIconLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < hotelDetail.locations.size(); i++) {
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          // 1dp rounded to whole pixels, e.g. density 1.5 gives (int) 2.0 = 2 px and density 3.0
          // gives 3 px.
          params.topMargin = (int) (0.5f + density);
          String str = hotelDetail.locations.get(i);
          // Labels are matched by exact text. A location label not listed here adds no icon, so
          // the layout can end up visible but empty.
          if ("駅から徒歩5分以内".equals(str)) {
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(R.drawable.icon_long_station);
            locationIconLayout.addView(view, params);
          } else if ("ビーチまで徒歩5分以内".equals(str)) {
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(R.drawable.icon_long_shore);
            locationIconLayout.addView(view, params);
          } else if ("ゲレンデまで徒歩5分以内".equals(str)) {
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(R.drawable.icon_long_slope);
            locationIconLayout.addView(view, params);
          } else if ("コンビニまで徒歩5分以内".equals(str)) {
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(R.drawable.icon_long_convenience);
            locationIconLayout.addView(view, params);
          }
        }
      } else {
        locationIconLayout.setVisibility(View.GONE);
      }

      // アクセス
      String access = hotelDetail.getAccessInformationsText();
      // The accessor's result is dereferenced directly, so it must not be null. An empty string
      // hides the text and collapses the expandable access frame.
      if (access.length() > 0) {
        accessInformationView.setVisibility(View.VISIBLE);
        accessInformationView.setText(UrlSpan.linkify(this, access));
        accessInformationView.setMovementMethod(LinkMovementMethod.getInstance());
      } else {
        accessInformationView.setVisibility(View.GONE);

        // The bound access views are null-checked, because the inflated layout may not contain
        // them.
        if (this.mAccessLowerFrame != null) {
          mAccessLowerFrame.setVisibility(View.GONE);
        }
        if (this.mAccessOpenAndCloseButton != null) {
          mAccessOpenAndCloseButton.setVisibility(View.GONE);
        }
        if (this.mAccessSpacer != null) {
          mAccessSpacer.setVisibility(View.VISIBLE);
        }
      }

      // Must run after the summary, icons and access text are bound, since it reads their final
      // visibility to decide whether the whole access block shows.
      if (accessSummaryView.getVisibility() == View.GONE
        && locationIconLayout.getVisibility() == View.GONE
        && accessInformationView.getVisibility() == View.GONE) {
        accessContainer.setVisibility(View.GONE);
      } else {
        accessContainer.setVisibility(View.VISIBLE);
      }


      // リムジンバス
      if (TextUtils.isEmpty(hotelDetail.limo)) {
        limoView.setVisibility(View.GONE);
      } else {
        limoView.setVisibility(View.VISIBLE);
        limoView.setText(hotelDetail.limo);
      }
      if (TextUtils.isEmpty(hotelDetail.limoNote)) {
        limoNoteView.setVisibility(View.GONE);
      } else {
        limoNoteView.setVisibility(View.VISIBLE);
        limoNoteView.setText(hotelDetail.limoNote);
      }

      // The bottom block shows if either limousine field is present.
      if (limoView.getVisibility() == View.GONE
        && limoNoteView.getVisibility() == View.GONE) {
        bottomView.setVisibility(View.GONE);
      } else {
        bottomView.setVisibility(View.VISIBLE);
      }

      // 駐車場
      if (TextUtils.isEmpty(hotelDetail.parking)) {
        // The access note is only considered when parking text exists. Without parking the whole
        // footer is hidden, note included.
        footerView2.setVisibility(View.GONE);
      } else {
        footerView2.setVisibility(View.VISIBLE);

        notesText.setText(hotelDetail.parking);
        String note = hotelDetail.getAccessNote();
        if (TextUtils.isEmpty(note)) {
          accessNoteView.setVisibility(View.GONE);
        } else {
          accessNoteView.setText(getString(R.string.yado_access_note, note));
          accessNoteView.setVisibility(View.VISIBLE);
        }
      }

      // 部屋数
      String empty = getString(R.string.yado_empty);
      contactText.setText(PriceMemoFormatter.format(hotelDetail.yoNum, empty));
      contactValueText.setText(PriceMemoFormatter.format(hotelDetail.waNum, empty));
      policyText.setText(PriceMemoFormatter.format(hotelDetail.wyNum, empty));
      etcNumView.setText(PriceMemoFormatter.format(hotelDetail.etcNum, empty));
      infoText.setText(PriceMemoFormatter.format(hotelDetail.totalRoomNum, empty));

      boolean roomRect;
      // The room-count frame is hidden only when all five counts are empty.
      if (TextUtils.isEmpty(hotelDetail.yoNum)
        && TextUtils.isEmpty(hotelDetail.waNum)
        && TextUtils.isEmpty(hotelDetail.wyNum)
        && TextUtils.isEmpty(hotelDetail.etcNum)
        && TextUtils.isEmpty(hotelDetail.totalRoomNum)) {
        findViewById(R.id.room_num_frame).setVisibility(View.GONE);
        roomRect = false;
      } else {
        roomRect = true;
      }
      // The room frame, its upper part and its toggle button start from the same flag. Later
      // fields raise them independently: total buildings sets all three, room facilities sets
      // frame and upper part, and the room note sets only the frame.
      boolean roomUpperVisible = roomRect;
      boolean roomButtonVisible = roomUpperVisible;

      // single, twin, double, suite rooms
      if (!bindRoomCount(hotelDetail.singleRoom, paymentText, singleRoomCountView)
        || !bindRoomCount(hotelDetail.twinRoom, cancelText, shortDescText)
        || !bindRoomCount(hotelDetail.doubleRoom, doubleRoomView, benefitText)
        || !bindRoomCount(hotelDetail.suiteRoom, priceDescText, suiteRoomCountView)) {
        singleRoomCountView.setVisibility(View.GONE);
        shortDescText.setVisibility(View.GONE);
        benefitText.setVisibility(View.GONE);
        suiteRoomCountView.setVisibility(View.GONE);
        paymentText.setText(PriceMemoFormatter.format(hotelDetail.singleRoom, empty));
        doubleRoomView.setText(PriceMemoFormatter.format(hotelDetail.doubleRoom, empty));
        cancelText.setText(PriceMemoFormatter.format(hotelDetail.twinRoom, empty));
        priceDescText.setText(PriceMemoFormatter.format(hotelDetail.suiteRoom, empty));
      }

      // The floating room section and its divider go only when all four room types are empty.
      if (TextUtils.isEmpty(hotelDetail.singleRoom)
        && TextUtils.isEmpty(hotelDetail.doubleRoom)
        && TextUtils.isEmpty(hotelDetail.twinRoom)
        && TextUtils.isEmpty(hotelDetail.suiteRoom)) {
        findViewById(R.id.views_empty_floating).setVisibility(View.GONE);
        findViewById(R.id.views_empty_floating_divider).setVisibility(View.GONE);
      }


      if (!TextUtils.isEmpty(hotelDetail.totalBuilding)) {
        addressRow.setVisibility(View.VISIBLE);
        roomRect = true;
        roomUpperVisible = true;
        roomButtonVisible = true;
        // Counts get the 棟 suffix, e.g. "3" becomes "3棟".
        totalBuildingView.setText(hotelDetail.totalBuilding + "棟");
        int i = 0;
        // Only three building slots exist. Entries are placed in the map's iteration order, and
        // any entry past the third matches no case and is not shown. An empty count shows the
        // placeholder without the suffix.
        for (Iterator<Map.Entry<String, String>> iterator = hotelDetail.building.entrySet().iterator(); iterator.hasNext(); i++) {
          Map.Entry<String, String> entry = iterator.next();
          switch (i) {
            case 1:
              buildingNameView2.setVisibility(View.VISIBLE);
              buildingValueView2.setVisibility(View.VISIBLE);
              buildingNameView2.setText((CharSequence) entry.getKey());
              if (TextUtils.isEmpty(entry.getValue())) {
                buildingValueView2.setText(empty);
              } else {
                (buildingValueView2).setText((String) entry.getValue() + "棟");
              }
              break;
            case 2:
              buildingNameView3.setVisibility(View.VISIBLE);
              buildingValueView3.setVisibility(View.VISIBLE);
              buildingNameView3.setText((CharSequence) entry.getKey());
              if (TextUtils.isEmpty(entry.getValue())) {
                buildingValueView3.setText(empty);
              } else {
                (buildingValueView3).setText((String) entry.getValue() + "棟");
              }
              break;
            case 0:
              breakfastPriceText.setVisibility(View.VISIBLE);
              buildingValueView1.setVisibility(View.VISIBLE);
              breakfastPriceText.setText(entry.getKey());
              if (TextUtils.isEmpty(entry.getValue())) {
                buildingValueView1.setText(empty);
              } else {
                buildingValueView1.setText(entry.getValue() + "棟");
              }
              break;
          }
        }

      }

      if (TextUtils.isEmpty(hotelDetail.roomNote)) {
        reviewSectionView.setVisibility(View.GONE);
      } else {
        reviewSectionView.setVisibility(View.VISIBLE);
        reviewScoreText.setText(hotelDetail.roomNote);
        roomRect = true;
      }

      if (TextUtils.isEmpty(hotelDetail.roomFacilities)) {
        reviewTitleText.setVisibility(View.GONE);
      } else {
        reviewTitleText.setVisibility(View.VISIBLE);
        reviewTitleText.setText(hotelDetail.roomFacilities);
        roomUpperVisible = true;
        roomRect = true;
      }

      // The room views are optional in the layout. The spacer appears exactly when the toggle
      // button is hidden.
      if (mRoomRect != null) {
        mRoomRect.setVisibility(roomRect ? View.VISIBLE : View.GONE);
      }
      if (mRoomUpperFrame != null
        && mRoomOpenAndCloseButton != null) {
        mRoomUpperFrame.setVisibility(roomUpperVisible ? View.VISIBLE : View.GONE);
        mRoomOpenAndCloseButton.setVisibility(roomButtonVisible ? View.VISIBLE : View.GONE);
        final View view = findViewById(R.id.room_spacer);
        view.setVisibility(mRoomOpenAndCloseButton.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
      }

      // インターネット
      if (TextUtils.isEmpty(hotelDetail.availability)) {
        availabilityRow.setVisibility(View.GONE);
      } else {
        availabilityRow.setVisibility(View.VISIBLE);
        availabilityView.setText(hotelDetail.availability);
        if (TextUtils.isEmpty(hotelDetail.connectionMethod)) {
          connectionMethodView.setVisibility(View.GONE);
        } else {
          connectionMethodView.setVisibility(View.VISIBLE);
          // Fixed label prefixes are added in front of the connection method and the internet
          // note.
          connectionMethodView.setText("[接続方法] " + hotelDetail.connectionMethod);
        }
        if (TextUtils.isEmpty(hotelDetail.rentalPC)) {
          planRangeText.setVisibility(View.GONE);
        } else {
          planRangeText.setVisibility(View.VISIBLE);
          planRangeText.setText(hotelDetail.rentalPC);
        }
        if (TextUtils.isEmpty(hotelDetail.connectionFee)) {
          areaText.setVisibility(View.GONE);
        } else {
          areaText.setVisibility(View.VISIBLE);
          areaText.setText(hotelDetail.connectionFee);
        }
        if (TextUtils.isEmpty(hotelDetail.internetNote)) {
          internetNoteView.setVisibility(View.GONE);
        } else {
          internetNoteView.setVisibility(View.VISIBLE);
          internetNoteView.setText("[補足] " + hotelDetail.internetNote);
        }
      }

      // 温泉
      if (!TextUtils.isEmpty(hotelDetail.onsenExist) && "1".equals(hotelDetail.onsenExist)) {
        if (TextUtils.isEmpty(hotelDetail.onsenName)) {
          checkInText.setText(getString(R.string.yado_bath_input));
        } else {
          checkInText.setText(hotelDetail.onsenName);
        }
      } else {
        checkInText.setText(getString(R.string.yado_bath_not_have));
      }

      // 露天風呂
      if (TextUtils.isEmpty(hotelDetail.openAirBath)) {
        checkOutRow.setVisibility(View.GONE);
      } else {
        checkOutRow.setVisibility(View.VISIBLE);
        checkOutText.setText(hotelDetail.openAirBath);
      }
      // 貸切風呂
      if (TextUtils.isEmpty(hotelDetail.charteredBath)) {
        charteredBathRow.setVisibility(View.GONE);
      } else {
        charteredBathRow.setVisibility(View.VISIBLE);
        charteredBathView.setText(hotelDetail.charteredBath);
      }

      // 男女別の風呂数
      HashMap<String, String> charteredOpenAirBath = hotelDetail.charteredOpenAirBath;
      // Missing counts fall back to "0". The check below compares the displayed text, so a missing
      // count and a literal "0" are treated alike. All three maps are read without a null check
      // and must be non-null.
      charteredManView.setText(PriceMemoFormatter.format(charteredOpenAirBath.get("Man"), "0"));
      charteredWomanView.setText(PriceMemoFormatter.format(charteredOpenAirBath.get("Woman"), "0"));
      charteredMixedView.setText(PriceMemoFormatter.format(charteredOpenAirBath.get("Mixed"), "0"));
      HashMap<String, String> indoorBath = hotelDetail.indoorBath;
      indoorManView.setText(PriceMemoFormatter.format(indoorBath.get("Man"), "0"));
      indoorWomanView.setText(PriceMemoFormatter.format(indoorBath.get("Woman"), "0"));
      bathText.setText(PriceMemoFormatter.format(indoorBath.get("Mixed"), "0"));
      HashMap<String, String> sauna = hotelDetail.sauna;
      faxText.setText(PriceMemoFormatter.format(sauna.get("Man"), "0"));
      emailText.setText(PriceMemoFormatter.format(sauna.get("Woman"), "0"));
      saunaMixedView.setText(PriceMemoFormatter.format(sauna.get("Mixed"), "0"));
      // The bath-count row is hidden only when all nine displayed counts are "0".
      if ("0".equals(charteredManView.getText().toString())
        && "0".equals(charteredWomanView.getText().toString())
        && "0".equals(charteredMixedView.getText().toString())
        && "0".equals(indoorManView.getText().toString())
        && "0".equals(indoorWomanView.getText().toString())
        && "0".equals(bathText.getText().toString())
        && "0".equals(faxText.getText().toString())
        && "0".equals(emailText.getText().toString())
        && "0".equals(saunaMixedView.getText().toString())) {
        bathCountRow.setVisibility(View.GONE);
      } else {
        bathCountRow.setVisibility(View.VISIBLE);
      }

      // その他の風呂
      if (hotelDetail.otherBath.size() == 0) {
        dateRow.setVisibility(View.GONE);
      } else {
        dateRow.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        for (String value : this.hotelDetail.otherBath) {
          if (sb.length() > 0) {
            sb.append("・");
          }
          sb.append(value);
        }
        otherBathView.setText(sb);
      }

      // 入浴条件
      if (TextUtils.isEmpty(hotelDetail.bathUsageCondition)) {
        amenityRow.setVisibility(View.GONE);
      } else {
        amenityRow.setVisibility(View.VISIBLE);
        amenityText.setText(this.hotelDetail.bathUsageCondition);
      }

      // 入浴情報全体を出すかどうか
      if (getString(R.string.yado_bath_not_have).equals(this.checkInText.getText().toString())
        && checkOutRow.getVisibility() == View.GONE
        && charteredBathRow.getVisibility() == View.GONE
        && bathCountRow.getVisibility() == View.GONE
        && dateRow.getVisibility() == View.GONE
        && amenityRow.getVisibility() == View.GONE) {
        checkInSectionView.setVisibility(View.GONE);
      } else {
        checkInSectionView.setVisibility(View.VISIBLE);
      }

      // アメニティ一覧
      amenitiesView.bindDetail(hotelDetail);

      // 館内施設
      if (hotelDetail.facilities.size() == 0
        && hotelDetail.facilitiesNote.size() == 0) {
        dividerView.setVisibility(View.GONE);
      } else {
        dividerView.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        for (String value : hotelDetail.facilities) {
          if (sb.length() > 0) {
            sb.append("・");
          }
          sb.append(value);
        }
        if (sb.length() == 0) {
          facilitiesView.setVisibility(View.GONE);
        } else {
          facilitiesView.setVisibility(View.VISIBLE);
          facilitiesView.setText(sb);
        }
        sb = new StringBuilder();
        // Facility notes go one per line, unlike the facility names.
        for (String value : hotelDetail.facilitiesNote) {
          if (sb.length() > 0) {
            sb.append("\n");
          }
          sb.append(value);
        }
        if (sb.length() == 0) {
          facilitiesNoteView.setVisibility(View.GONE);
        } else {
          facilitiesNoteView.setVisibility(View.VISIBLE);
          facilitiesNoteView.setText(sb);
        }
      }

      // レジャー
      if (hotelDetail.leisureService.size() == 0) {
        leisureContainer.setVisibility(View.GONE);
      } else {
        leisureContainer.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        for (String value : hotelDetail.leisureService) {
          if (sb.length() > 0) {
            sb.append("・");
          }
          sb.append(value);
        }
        leisureView.setText(sb);
      }

      // 使用可能クレジットカード
      cardView.setText(PriceMemoFormatter.format(hotelDetail.card, "現地ではクレジットカードのお支払いはできません"));

      // カード利用の制限
      if (!TextUtils.isEmpty(hotelDetail.cardRestriction)) {
        cardRestrictionView.setText(hotelDetail.cardRestriction);
        cardRestrictionView.setVisibility(View.VISIBLE);
      }

      // 領収書の注意事項
      if (TextUtils.isEmpty(hotelDetail.invReceiptAttentionNotes)) {
        invReceiptContainer.setVisibility(View.GONE);
      } else {
        invReceiptContainer.setVisibility(View.VISIBLE);
        cancelValueText.setText(hotelDetail.invReceiptAttentionNotes);
      }

      // チェックイン・チェックアウト
      checkinView.setText(PriceMemoFormatter.format(hotelDetail.checkin, "－"));
      benefitValueText.setText(PriceMemoFormatter.format(hotelDetail.checkout, "－"));

      // アメニティ
      if (TextUtils.isEmpty(hotelDetail.amenityNote)) {
        amenityNoteContainer.setVisibility(View.GONE);
      } else {
        amenityNoteContainer.setVisibility(View.VISIBLE);
        amenityNoteValueView.setText(hotelDetail.amenityNote);
      }

      // 割引クーポン利用可
      if (!FeatureToggle.isEnabled() && "1".equals(hotelDetail.getUsableDiscountCouponFlg)) {
        this.discountRadio5.setVisibility(View.VISIBLE);

        // Shrinks the tab labels so five fit on tablets. On day-use searches with a screen width
        // of 360 or less, only the second label is shrunk.
        if (DisplayUtils.isTablet(this)) {
          this.discountRadio1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
          this.discountRadio2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
          this.discountRadio3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
          this.discountRadio4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
          this.discountRadio5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        } else if (IntentExtras.isDayuse(getIntent()) && DisplayUtils.isScreenWidthAtMost(this.getApplicationContext(), 360)) {
          this.discountRadio2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        }
      } else {
        this.discountRadio5.setVisibility(View.GONE);
      }
    }

    // The progress bar is hidden whether or not a detail was bound.
    pbLoading.setVisibility(View.GONE);
    if (AppSettings.isHotelDetailGeneralItemAvailable(this.getApplicationContext())) {
      // General items are skipped while the activity is finishing or not resumed, so fragments are
      // not added at those times.
      if (!this.hotelDetail.generals.isEmpty() && !isFinishing() && resumeObserver.isResumed()) {
        showGeneralFragments();
      }
    }
    bindPlanCoupons();
    // The same-area link defaults to shown when the extra is absent.
    if (getIntent().getBooleanExtra("display_search_same_area_target", true)) {
      final String smallAreaCode = hotelDetail.smallAreaCd;
      final String largeAreaCode;
      // When the detail lacks a large-area code, it is looked up from the small-area code in the
      // local store. If that still yields nothing, the header is hidden.
      if (TextUtils.isEmpty(hotelDetail.largeAreaCd)) {
        SmallAreaStore smallAreaStore = new SmallAreaStore(this);
        largeAreaCode = smallAreaStore.findLargeAreaCode(smallAreaCode);
      } else {
        largeAreaCode = hotelDetail.largeAreaCd;
      }
      if (TextUtils.isEmpty(largeAreaCode)) {
        findViewById(R.id.layout_same_area_hotel_search_header).setVisibility(View.GONE);
      } else {
        findViewById(R.id.layout_same_area_hotel_search_header).setVisibility(View.VISIBLE);
        // Names missing from the detail are looked up locally by code.
        final String largeAreaName = TextUtils.isEmpty(hotelDetail.largeAreaName) ?
          new LargeAreaDataSource(this).getLargeAreaName(largeAreaCode) :
          hotelDetail.largeAreaName;
        final String smallAreaName = TextUtils.isEmpty(hotelDetail.smallAreaName) ?
          new SmallAreaStore(this).findSmallAreaName(smallAreaCode) :
          hotelDetail.smallAreaName;
        this.largeAreaNameView.setText(
          this.getString(R.string.hotel_detail_same_area_hotel_search_title_hotel_list, largeAreaName));
        // Without a small-area code there is no small-area row. The footer is hidden and the
        // header takes the rounded background on its own.
        if (!TextUtils.isEmpty(smallAreaCode)) {
          this.headerTitleText.setText(this.getString(R.string.hotel_detail_same_area_hotel_search_title_hotel_list, smallAreaName));
        } else {
          this.footerView.setVisibility(View.GONE);
          this.headerView.setBackgroundResource(R.drawable.bg_hotel_search_radius_common);
        }
        // Header and footer share one listener. The clicked view is passed along so the handler
        // can tell them apart.
        final View.OnClickListener onClickListener = view ->
          this.openSameAreaSearch(smallAreaName, largeAreaName, largeAreaCode, smallAreaCode, view);
        this.headerView.setOnClickListener(onClickListener);
        this.footerView.setOnClickListener(onClickListener);

        final AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(this.getApplication());
        // The page view is logged only when the same-area header is actually shown.
        analyticsUtils.trackPageView(Action.YADO_DETAIL_BASIC_INFO_DISPLAY_SAME_AREA_SEARCH);
      }
    } else {
      findViewById(R.id.layout_same_area_hotel_search_header).setVisibility(View.GONE);
    }

    bindMap(hotelDetail);

    bindSameAreaSearch();
  }
}
