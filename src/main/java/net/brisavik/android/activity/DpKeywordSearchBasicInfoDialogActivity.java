/*
 * Shows the details of one hotel picked in keyword search and returns the chosen booking option to
 * the caller. onCreate restores the hotel and search conditions from saved state or the starting
 * intent, builds up to three option buttons, fills requestParams and calls loadHotelInfo. The
 * request callback stores hotelInfoResponse and calls bindHotelInfo, which fills or hides each
 * section from the response fields. A failed type-1 request is retried once as type 2 when
 * anaRefFlg is "1", and other failures open an error dialog whose action finishes the screen.
 * loadLock keeps request setup apart from cancellation in onDestroy, and a button tap returns
 * RESULT_OK with a carrier id and the hotel.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import format.PriceMemoFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dialog.ErrorDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.search.UrlSpan;
import app.search.IntentExtras;
import app.search.AppSettings;
import app.search.SearchErrors;
import app.search.DpUtils;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.rest.DpHotelInfoResponse;
import net.brisavik.android.rest.client.DpHotelInfoClient;
import net.brisavik.android.ui.AmenitiesView;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.HotelGeneralFragment;

import app.adapter.TabPagerAdapter;

import app.net.NetworkUtils;

import geo.GeoUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * [概要]キーワード検索画面の基本情報ダイアログ画面
 */
public class DpKeywordSearchBasicInfoDialogActivity extends AbstractFragmentActivity implements ErrorDialog.ErrorDialogListener {
    /**
     * Read in onCreate from saved state or from the starting intent under key_dp_keyword_hotel.
     * onCreate dereferences it with no null check, so the starting intent must carry it. Its flags
     * choose the first request type, the retry and which option buttons appear.
     */
    public DpKeywordHotel keywordHotel;                            // 画面に表示するホテルの情報
    /**
     * Replaced by a new client on each requestHotelInfo call. The callbacks read this field when
     * they run, so their isCanceled test looks at whichever client was assigned last, not
     * necessarily the one that issued them.
     */
    public DpHotelInfoClient hotelInfoClient;                      // ホテル情報取得API呼び出し用のクライアント
    /**
     * Null until a response arrives with a non-null body and resultStatus "200". Once it is set,
     * loadHotelInfo returns at once without a new request, and openHotelMap can read coordinates
     * from it.
     */
    public DpHotelInfoResponse hotelInfoResponse;                  // ホテル情報取得API呼び出しのResponseクラス
    /**
     * Taken by loadHotelInfo around the connectivity check, cancel and new request, and by
     * onDestroy around cancelRequest. This keeps a cancel on destroy from interleaving with
     * setting up a request.
     */
    public final ReentrantLock loadLock = new ReentrantLock();
    /**
     * Built once by buildRequestParams before the first load and reused unchanged for the type-2
     * retry. LinkedHashMap keeps the insertion order of the four keys.
     */
    public LinkedHashMap<String, String> requestParams;            // APIにより発行するリクエストのパラメーター保持用

    // 検索条件
    public DpSearchCondition searchCondition;                      // 共通条件
    /**
     * These conditions and searchCondition are restored in onCreate and written back in
     * onSaveInstanceState, so they survive activity recreation.
     */
    public DpLocationCondition locationCondition;                  // エリア条件
    public DpHotelCondition hotelCondition;                        // ホテル条件
    public DpPlanCondition planCondition;                          // プラン条件
    public DpWorkDataCondition workDataCondition;                  // 作業データ条件

    // views共通
    @BindView(R.id.action_bar) JalanActionBar mActionBar;

    // views hotel photo
    @BindView(R.id.picture_switcher) ViewSwitcher mPictureSwitcher;
    /**
     * The tab host acts as the page indicator for mPicturePager. Both are handed to pictureSlider,
     * which gets one tab per photo in bindHotelInfo.
     */
    @BindView(android.R.id.tabhost) TabHost mPictureTabHost;
    @BindView(R.id.gallery_pager) ViewPager mPicturePager;
    /**
     * Holds the class label icon. bindHotelInfo clears and hides it, then shows it only when
     * highClassFlag is "1" or "2".
     */
    @BindView(R.id.icons) LinearLayout mIcons;
    /**
     * Created in onCreate after setupViews, because the tab host and pager it wraps exist only
     * after ButterKnife binding.
     */
    public TabPagerAdapter pictureSlider;
    @BindView(R.id.hotel_name) TextView mHotelNameText;

    // views hotel pr
    @BindView(R.id.hotel_pr_box) View mHotelPRRect;
    @BindView(R.id.hotel_pr) TextView mHotelPRText;

    // views hotel info
    @BindView(R.id.address) View mAddressRect;
    @BindView(R.id.zipcode) TextView mZipCodeText;
    @BindView(R.id.address_text) TextView mAddressText;
    @BindView(R.id.map_icon) ImageView mMapIcon;

    // views general hotel info section(アクセス/周辺地域/アメニティ)
    // accsess
    @BindView(R.id.access) View mAccessRect;
    @BindView(R.id.access_summary_text) TextView mAccessSummaryText;
    /**
     * Cleared on each bind and then filled with up to four nearby-place icons.
     */
    @BindView(R.id.locations) LinearLayout mLocationsRect;
    @BindView(R.id.access_text) TextView mAccessText;
    /**
     * bindHotelInfo hides this box on every bind.
     */
    @BindView(R.id.limo) View mLimoRect;
    @BindView(R.id.limo_text) TextView mLimoText;
    @BindView(R.id.limo_note_text) TextView mLimoNoteText;
    @BindView(R.id.parking) View mParkingRect;
    @BindView(R.id.parking_text) TextView mParkingText;
    // views room
    @BindView(R.id.yo_num) TextView mYoNum;
    @BindView(R.id.wa_num) TextView mWaNum;
    @BindView(R.id.wayo_num) TextView mWayoNum;
    @BindView(R.id.etc_num) TextView mEtcNum;
    @BindView(R.id.total_room_num) TextView mTotalRoomNum;
    @BindView(R.id.single_room) TextView mSingleRoom;
    @BindView(R.id.double_room) TextView mDoubleRoom;
    @BindView(R.id.twin_room) TextView mTwinRoom;
    @BindView(R.id.suite_room) TextView mSuiteRoom;
    @BindView(R.id.single_area) TextView mSingleArea;
    @BindView(R.id.double_area) TextView mDoubleArea;
    @BindView(R.id.twin_area) TextView mTwinArea;
    /**
     * Hidden together with the three building rows at the start of each bind. It is shown only
     * when rentOneHouseTotalNum is non-empty and not "0".
     */
    @BindView(R.id.lodge) View mLodge;
    @BindView(R.id.total_building) TextView mTotalBuilding;
    @BindView(R.id.building1_label) TextView mBuilding1Label;
    @BindView(R.id.building1_text) TextView mBuilding1Text;
    @BindView(R.id.building2_label) TextView mBuilding2Label;
    @BindView(R.id.building2_text) TextView mBuilding2Text;
    @BindView(R.id.building3_label) TextView mBuilding3Label;
    @BindView(R.id.building3_text) TextView mBuilding3Text;
    @BindView(R.id.room_facilities_box) View mRoomFacilitiesRect;
    @BindView(R.id.room_facilities) TextView mRoomFacilities;
    @BindView(R.id.room_note_box) View mRoomNoteRect;
    @BindView(R.id.room_note) TextView mRoomNote;
    // views internet
    @BindView(R.id.internet) View mInternetRect;
    @BindView(R.id.availability) TextView mAvailability;
    @BindView(R.id.connection_method) TextView mConnectionMethod;
    @BindView(R.id.rental_pc) TextView mRentalPc;
    @BindView(R.id.connection_fee) TextView mConnectionFee;
    @BindView(R.id.internet_note) TextView mInternetNote;
    // views onsen and bath
    @BindView(R.id.onsen_n_bath_box) View mOnsenAndBathRect;
    @BindView(R.id.onsen_name) TextView mOnsenName;
    @BindView(R.id.onsen_row) TableRow mOnsenRow;
    @BindView(R.id.open_air_bath) TextView mOpenAirBath;
    @BindView(R.id.open_air_bath_row) TableRow mOpenAirBathRow;
    @BindView(R.id.chartered_bath) TextView mCharteredBath;
    @BindView(R.id.chartered_bath_row) TableRow mCharteredBathRow;
    /**
     * Holds a three-by-three grid of counts. Rows are open-air bath, large bath and sauna (mMan1
     * to mMixed3 by row), and columns are man, woman and mixed. It is hidden when all nine cells
     * show "0".
     */
    @BindView(R.id.bath_table) View mBathTable;
    @BindView(R.id.man1) TextView mMan1;
    @BindView(R.id.woman1) TextView mWoman1;
    @BindView(R.id.mixed1) TextView mMixed1;
    @BindView(R.id.man2) TextView mMan2;
    @BindView(R.id.woman2) TextView mWoman2;
    @BindView(R.id.mixed2) TextView mMixed2;
    @BindView(R.id.man3) TextView mMan3;
    @BindView(R.id.woman3) TextView mWoman3;
    @BindView(R.id.mixed3) TextView mMixed3;
    @BindView(R.id.other_bath) TextView mOtherBath;
    @BindView(R.id.other_bath_row) TableRow mOtherBathRow;
    @BindView(R.id.bath_usage_condition) TextView mBathUsageCondition;
    @BindView(R.id.bath_usage_condition_row) TableRow mBathUsageConditionRow;

    // views アメニティ設備のヘッダー
    @BindView(R.id.amenities_view) AmenitiesView mAmenitiesView;

    // views facilities
    @BindView(R.id.facilities) View mFacilitiesRect;
    @BindView(R.id.facilities_text) TextView mFacilitiesText;
    @BindView(R.id.facilities_note_text) TextView mFacilitiesNoteText;
    @BindView(R.id.leisure_service) View mLeisureServiceRect;
    @BindView(R.id.leisure_service_text) TextView mLeisureServiceText;
    @BindView(R.id.service_supplement) View mServiceSupplementRect;
    @BindView(R.id.service_supplement_text) TextView mServiceSupplementText;
    // views services
    @BindView(R.id.amenity_note) View mAmenityNoteRect;
    @BindView(R.id.amenity_note_text) TextView mAmenityNoteText;
    @BindView(R.id.card_text) TextView mCardText;
    @BindView(R.id.card_restriction_text) TextView mCardRestrictionText;
    @BindView(R.id.checkin_text) TextView mCheckinText;
    @BindView(R.id.checkinout) View mCheckinoutRect;
    @BindView(R.id.checkout_text) TextView mCheckoutText;

    // 全体ローディング
    @BindView(R.id.whole_loading_view) LoadingView mWholeLoadingView;

    // 一般ユーザー投稿対応
    @BindView(R.id.general_item_scroll) ViewGroup mGeneralItemRect;

    // 地図画面を一度だけ起動するためのフラグ（onResumeで初期化される）
    public boolean mapRequested = false;

    /**
     * Order matters here. setupViews must run before anything touches a bound view, pictureSlider
     * needs the bound tab host and pager, and requestParams must exist before loadHotelInfo sends
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // intentから選択されたホテルと各種条件の情報を取得
        if (savedInstanceState != null) {
            // The saved-state keys here mirror those written in onSaveInstanceState. Renaming a
            // key on one side leaves the field null after recreation.
            keywordHotel = (DpKeywordHotel)savedInstanceState.getSerializable("key_dp_keyword_hotel");
            searchCondition = savedInstanceState.getParcelable("dp_search_condition");
            locationCondition = savedInstanceState.getParcelable("dp_location_condition");
            hotelCondition = savedInstanceState.getParcelable("dp_hotel_condition");
            planCondition = savedInstanceState.getParcelable("dp_plan_condition");
            workDataCondition = savedInstanceState.getParcelable("dp_work_data_condition");
        } else {
            // On first start the hotel comes as a Serializable extra and most conditions arrive
            // through IntentExtras helpers. The work data condition is read straight from the
            // dp_work_data_condition extra.
            keywordHotel = (DpKeywordHotel)intent.getSerializableExtra("key_dp_keyword_hotel");
            searchCondition = IntentExtras.getDpSearchCondition(intent);
            locationCondition = IntentExtras.getDpLocationCondition(intent);
            hotelCondition = IntentExtras.getDpHotelCondition(intent);
            planCondition = IntentExtras.getDpPlanCondition(intent);
            workDataCondition = intent.getParcelableExtra("dp_work_data_condition");
        }
        // view設定
        setupViews();
        // 取得済みの情報より画面に表示するタイトルをセット
        if (!TextUtils.isEmpty(keywordHotel.yadoName)) {
            // Newlines are stripped so a multi-line hotel name shows on one title line. An empty
            // or null name leaves the action bar title as it was.
            mActionBar.setTitle(keywordHotel.yadoName.replaceAll("\n", ""));
        }
        // 写真表示設定
        pictureSlider = new TabPagerAdapter(this, mPictureTabHost, mPicturePager, null);
        // リスナーの設定
        setupListeners();
        // リクエストを発行する
        buildRequestParams();
        // "1".equals is null-safe. jalRefFlg "1" gives request type 1, and any other value, null
        // included, gives type 2. Type 1 may later fall back to type 2; type 2 never retries.
        loadHotelInfo("1".equals(keywordHotel.jalRefFlg) ? 1 : 2);
    }

    // 画面終了のタイミングでリクエストをキャンセルする
    @Override
    public void onDestroy() {
        // Taking loadLock waits for any loadHotelInfo still setting up a request, so the client
        // cancelled here is the last one assigned. Callbacks check isCanceled and isFinishing
        // before using a result.
        loadLock.lock();
        try {
            cancelRequest();
        } finally {
            loadLock.unlock();
        }
        super.onDestroy();
    }

    /**
     * Clearing mapRequested here re-arms the address tap after returning from the map screen. The
     * page view is tracked on every resume, including the first, with the arguments 4 and false
     * passed as they stand.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapRequested = false;
        mActionBar.requestFocus();
        AnalyticsUtils.getInstance(this.getApplication()).trackDpPageView(Page.DP_KEYWORD_BASIC_INFO_DIALOG, 4, false);
    }

    // 端末回転時や別画面遷移時などのデータ保持時用
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads back when savedInstanceState is non-null.
        // hotelInfoResponse is not saved, so a recreated activity loads the hotel again.
        super.onSaveInstanceState(outState);
        outState.putSerializable("key_dp_keyword_hotel", keywordHotel);
        outState.putParcelable("dp_search_condition", searchCondition);
        outState.putParcelable("dp_location_condition", locationCondition);
        outState.putParcelable("dp_hotel_condition", hotelCondition);
        outState.putParcelable("dp_plan_condition", planCondition);
        outState.putParcelable("dp_work_data_condition", workDataCondition);
    }

    // リクエストパラメータを設定
    public final void buildRequestParams() {
        // Initial capacity 12 holds the four entries. yadNo identifies the hotel; the other three
        // values are fixed request options sent as they stand.
        requestParams = new LinkedHashMap<>(12);
        // 詳細情報を取得するための宿番号
        requestParams.put("yadNo", keywordHotel.yadNo);
        // 画像のサイズを設定
        requestParams.put("yadPhotoSize", "5");
        // レスポンスのタイプを指定
        requestParams.put("xml_ptn", "2");
        // 一般ユーザー投稿項目を取得する
        requestParams.put("gnlYadShoFlg", "1");
    }

    // 住所欄のリスナーを設定
    public final void setupListeners() {
        // 住所欄にマップ起動のリスナーをセット
        mAddressRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address row starts the map screen. bindHotelInfo disables the row
                // when a coordinate is missing.
                openHotelMap();
            }
        });
    }

    /**
     * The flag is set before the other checks, so after one tap further taps do nothing until
     * onResume clears it, whether or not the map was started. Nothing starts while no response is
     * stored or when either coordinate is null.
     */
    public final void openHotelMap() {
        if (mapRequested) {
            return;
        }
        mapRequested = true;
        if (hotelInfoResponse == null) {
            return;
        }
        String hotelLatitude = hotelInfoResponse.response.hotelLatitude;
        String hotelLongitude = hotelInfoResponse.response.hotelLongitude;
        if (hotelLatitude != null && hotelLongitude != null) {
            int latitude;
            int longitude;
            try {
                // A value containing a dot goes through GeoUtils.parseCoordinate, and one without
                // is taken as a plain integer, so "139" becomes 139. A NumberFormatException on
                // either path ends the method without starting the map.
                if (hotelLatitude.contains(".")) {
                    latitude = GeoUtils.parseCoordinate(hotelInfoResponse.response.hotelLatitude);
                } else {
                    latitude = Integer.parseInt(hotelInfoResponse.response.hotelLatitude);
                }
                if (hotelInfoResponse.response.hotelLongitude.contains(".")) {
                    longitude = GeoUtils.parseCoordinate(hotelInfoResponse.response.hotelLongitude);
                } else {
                    longitude = Integer.parseInt(hotelInfoResponse.response.hotelLongitude);
                }
            } catch (NumberFormatException e) {
                return;
            }
            // The map screen gets the hotel name, address and integer coordinates. dp_carrier_id 4
            // and the page constant are passed as they stand.
            Intent intent = new Intent(this, HotelMapActivity.class)
                    .putExtra("page", Page.DP_KEYWORD_BASIC_INFO_DIALOG)
                    .putExtra("hotel_name", hotelInfoResponse.response.hotelName)
                    .putExtra("map_address", hotelInfoResponse.response.hotelAddress)
                    .putExtra("latitude", latitude)
                    .putExtra("longitude", longitude)
                    .putExtra("dp_carrier_id", 4);
            // Filter flags from this activity's starting intent are carried over to the map
            // intent.
            IntentExtras.copyFilterFlags(getIntent(), intent);
            startActivity(intent);
        }
    }

    // ＪＡＬ・ＡＮＡ・ＪＲにおけるリンクをボタンにセット
    public final void setupViews() {
        // 基本の内容を設定
        setContentView(R.layout.activity_dp_keyword_basic_info_dialog);
        // Makes the window fill the screen in both directions rather than wrap its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Binding has to follow setContentView; every @BindView field is null before this call.
        ButterKnife.bind(this);

        // ＪＡＬ・ＡＮＡ・ＪＲを予約するボタンを作成、リンク消失時用にビューを一度クリアする
        ArrayList<ViewGroup> viewGroups = new ArrayList<>();
        // The three slots are cleared first so that a repeated setup never stacks buttons.
        viewGroups.add((ViewGroup)findViewById(R.id.carrier_link_0));
        viewGroups.add((ViewGroup)findViewById(R.id.carrier_link_1));
        viewGroups.add((ViewGroup)findViewById(R.id.carrier_link_2));
        for (ViewGroup viewGroup : viewGroups) {
            viewGroup.removeAllViews();
        }

        Context context = this.getApplicationContext();
        // A setting that refuses an option hides its button even when the hotel's flag allows it.
        boolean jalRefuse  = AppSettings.isDpTopJalRefused(context);
        boolean anaRefuse  = AppSettings.isDpTopAnaRefused(context);
        boolean jrRefuse   = AppSettings.isDpTopJrRefused(context);

        ViewGroup view;
        // i is the next free slot and advances only when a button is placed, so buttons fill the
        // slots from 0 without gaps. For example, jalRefFlg "1" but refused, with anaRefFlg and
        // ntaRefFlg "1" and allowed, puts the anaRefFlg button in slot 0 and the ntaRefFlg button
        // in slot 1. Slot 2 stays empty.
        int i = 0;
        // ＪＡＬをクリックするリンクを作成
        if ("1".equals(keywordHotel.jalRefFlg) && !jalRefuse) {
            view = createMenuItemView(this, R.drawable.ic_btn_add_jal, R.string.keyword_selected_confirm);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller receives carrier id 1 from the jalRefFlg button, 2 from the
                    // anaRefFlg button and 3 from the ntaRefFlg button.
                    returnResult(1, keywordHotel);
                }
            });
            viewGroups.get(i).addView(view);
            i++;
        }
        // ＡＮＡをクリックするリンクを作成
        if ("1".equals(keywordHotel.anaRefFlg) && !anaRefuse) {
            view = createMenuItemView(this, R.drawable.ic_btn_add_ana, R.string.keyword_selected_confirm);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnResult(2, keywordHotel);
                }
            });
            viewGroups.get(i).addView(view);
            i++;
        }
        // ＪＲをクリックするリンクを作成
        if ("1".equals(keywordHotel.ntaRefFlg) && !jrRefuse) {
            view = createMenuItemView(this, R.drawable.ic_btn_add_jr, R.string.keyword_selected_confirm_jr);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnResult(3, keywordHotel);
                }
            });
            // No increment is needed after the last possible button.
            viewGroups.get(i).addView(view);
        }
    }

    // 指定のレイアウトを元にViewを作成
    public final ViewGroup createMenuItemView(@NonNull Context context, int imageResId, int textResId) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout attributes from XML are not applied.
        // addView later gives it the slot's default layout params.
        ViewGroup parent = (ViewGroup)layoutInflater.inflate(R.layout.view_dp_confirm_button, null);
        ImageView image = (ImageView)parent.findViewById(R.id.carrier_logo);
        image.setImageResource(imageResId);
        TextView text = (TextView)parent.findViewById(R.id.carrier_text);
        text.setText(textResId);
        return parent;
    }

    /**
     * Every startActivityForResult from this activity carries over the caller's extras. It also
     * adds a requestCode extra equal to the request code.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 呼び出し元のextraを引き継ぐ
        DpUtils.copyCallerExtras(getIntent(), intent);
        super.startActivityForResult(intent.putExtra("requestCode", requestCode), requestCode);
    }

    /**
     * Packs the chosen carrier id and the hotel into the result under dp_carrier_id and
     * key_dp_keyword_hotel, sets RESULT_OK and closes the screen. The caller reads those keys.
     */
    public final void returnResult(int dpCarrierId, @NonNull DpKeywordHotel keywordHotel) {
        Intent result = new Intent();
        result.putExtra("dp_carrier_id", dpCarrierId);
        result.putExtra("key_dp_keyword_hotel", keywordHotel);
        setResult(RESULT_OK, result);
        finish();
    }

    // リクエストをキャンセル
    public final void cancelRequest() {
        // Does nothing before the first request or when the client is already cancelled, so it can
        // be called repeatedly.
        if (hotelInfoClient != null && !hotelInfoClient.isCanceled()) {
            hotelInfoClient.cancel();
        }
    }

    // ホテル基本情報をロード
    public final void loadHotelInfo(final int requestType) {
        // すでに取得ずみ時は処理しない
        if (hotelInfoResponse != null) {
            // This check runs before the lock is taken. Once a usable response is stored, later
            // calls return immediately.
            return;
        }
        // While the lock is held, the connectivity check, the cancel and the new request form one
        // step against onDestroy.
        loadLock.lock();
        try {
            // ネットワークが接続されていない場合はエラーダイアログを表示する
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                // Without a connection, a network error dialog opens and no request is sent. The
                // dialog's action then finishes the activity.
                showNetworkError();
                return;
            }
            // すでにAPIリクエストが発行ずみだった場合はキャンセル
            cancelRequest();
            // 詳細情報の取得を行う
            requestHotelInfo(requestType);
        } finally {
            loadLock.unlock();
        }
    }

    // ホテル詳細情報を取得するためのAPIリクエスト
    public final void requestHotelInfo(final int requestType) {
        // Each call builds a fresh client for the given request type and stores it in the field.
        // The previous client was already cancelled in loadHotelInfo.
        hotelInfoClient = DpHotelInfoClient.newInstance(getApplicationContext(), requestType);
        hotelInfoClient.callbackApi(requestParams, new Callback<DpHotelInfoResponse>() {
            @Override
            public void success(DpHotelInfoResponse dpHotelInfoResponse, Response response) {
                // すでに結果がキャンセルされていた場合は呼び出し元も生存していないためハンドリングしない
                if (hotelInfoClient.isCanceled() || isFinishing()) {
                    // These checks read the field, so they test the last client assigned, together
                    // with isFinishing.
                    return;
                }

                // A response counts as usable only with a non-null body and a resultStatus that is
                // exactly the string "200".
                if (dpHotelInfoResponse == null || dpHotelInfoResponse.response == null ||
                        !"200".equals(dpHotelInfoResponse.resultStatus)) {
                    // A type-1 request for a hotel whose anaRefFlg is "1" is retried once as type
                    // 2 with the same requestParams. For example, with jalRefFlg "1" and anaRefFlg
                    // "1", a first call returning status "500" runs loadHotelInfo(2). If that call
                    // also fails, requestType is 2 and the error dialog opens.
                    if (requestType == 1 && "1".equals(keywordHotel.anaRefFlg)) {
                        loadHotelInfo(2);
                    } else {
                        showLoadError();
                        mWholeLoadingView.setVisibility(View.GONE);
                    }
                } else {
                    // 保持
                    hotelInfoResponse = dpHotelInfoResponse;
                    // 詳細データを表示する
                    applyHotelInfo();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // すでに結果がキャンセルされていた場合は呼び出し元も生存していないためハンドリングしない
                if (hotelInfoClient.isCanceled() || isFinishing()) {
                    return;
                }
                // Transport failures follow the same fallback rule as an unusable response.
                if (requestType == 1 && "1".equals(keywordHotel.anaRefFlg)) {
                    loadHotelInfo(2);
                } else {
                    showLoadError();
                }
            }
        });
    }

    // ホテルの情報をセット
    public final void applyHotelInfo() {
        // bindHotelInfo assumes hotelInfoResponse is already set; only the success callback calls
        // this method.
        bindHotelInfo();
    }

    // 各ホテル情報のセットを行う
    public final void bindHotelInfo() {
        // Density converts dp sizes to pixels with rounding. At density 3.0 the 1 dp location-icon
        // margin becomes (int)(3 + 0.5) = 3 px.
        float density = getResources().getDisplayMetrics().density;
        DpHotelInfoResponse.HotelInfoResponse response = hotelInfoResponse.response;

        if(response == null) {
            return;
        }

        // 口コミ件数部分の色と大きさの設定
        SpannableStringBuilder reviewText = new SpannableStringBuilder();
        reviewText.append(response.reviewsCount);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        reviewText.setSpan(colorSpan, 0, reviewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textSize = (int)(15 * density + 0.5f);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        reviewText.setSpan(sizeSpan, 0, reviewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reviewText.append(getString(R.string.reviews_count));

        // 全体ロード非表示
        mWholeLoadingView.setVisibility(View.GONE);

        // ホテル名のセット,ホテル画像のセット,各アイコンのセット
        mIcons.removeAllViews();
        mIcons.setVisibility(View.GONE);
        mLodge.setVisibility(View.GONE);
        mBuilding1Label.setVisibility(View.GONE);
        mBuilding1Text.setVisibility(View.GONE);
        mBuilding2Label.setVisibility(View.GONE);
        mBuilding2Text.setVisibility(View.GONE);
        mBuilding3Label.setVisibility(View.GONE);
        mBuilding3Text.setVisibility(View.GONE);

        // The name is applied only when non-empty; an empty name keeps the texts already shown.
        if (!TextUtils.isEmpty(response.hotelName)) {
            setTitle(response.hotelName);
            mHotelNameText.setText(response.hotelName); // ホテル名
        }
        // アイコン
        if ("1".equals(response.highClassFlag) ||
                "2".equals(response.highClassFlag)) {
            ImageView icon = new ImageView(getApplicationContext());
            icon.setImageResource(R.drawable.listing_label_high_class);
            mIcons.addView(icon);
            mIcons.setVisibility(View.VISIBLE);
        }
        // 宿の画像
        ArrayList<DpHotelInfoResponse.HotelPhoto> photoList = response.hotelPhotoList;
        if (photoList != null && !photoList.isEmpty()) {
            // The offscreen limit equals the photo count, so every page stays alive. With 3 photos
            // the limit is 3 and the tabs are tagged "0", "1" and "2".
            mPicturePager.setOffscreenPageLimit(response.hotelPhotoList.size());
            // setup must come before clearAllTabs and addTab on a TabHost looked up by id.
            // Clearing removes the tabs from an earlier bind.
            mPictureTabHost.setup();
            mPictureTabHost.clearAllTabs();
            int index = 0;
            for (DpHotelInfoResponse.HotelPhoto photo : response.hotelPhotoList) {
                String photoUrl = photo.hotelPhotoUrl;
                pictureSlider.addTab(mPictureTabHost.newTabSpec(String.valueOf(index)).setIndicator(getLayoutInflater().inflate(R.layout.view_dp_page_indicator, null)), new NameValueBean(null, photoUrl));
                index ++;
            }
            // Child 0 is the photo gallery. Child 1 is shown when the list is null or empty.
            mPictureSwitcher.setDisplayedChild(0);
        } else {
            mPictureSwitcher.setDisplayedChild(1);
        }
        // PR
        if (TextUtils.isEmpty(response.hotelCopy)) {
            mHotelPRRect.setVisibility(View.GONE);
        } else {
            mHotelPRRect.setVisibility(View.VISIBLE);
            mHotelPRText.setText(response.hotelCopy); // PR
        }
        // アドレス
        if (TextUtils.isEmpty(response.hotelAddress)) {
            mAddressRect.setVisibility(View.GONE);
        } else {
            // The zip code is formatted through dp_space_zip_code even when it is empty. The row
            // stays tappable only with both coordinates, which openHotelMap needs. The icon turns
            // INVISIBLE rather than GONE so the row keeps its layout.
            mAddressRect.setVisibility(View.VISIBLE);
            mZipCodeText.setText(getString(R.string.dp_space_zip_code, response.hotelZipCode));     // 郵便番号
            mAddressText.setText(response.hotelAddress);                         // 住所
            if (response.hotelLatitude == null || response.hotelLongitude == null) {             // 緯度or経度nullの場合
                mAddressRect.setEnabled(false);
                mMapIcon.setVisibility(View.INVISIBLE);
            } else {
                mAddressRect.setEnabled(true);
                mMapIcon.setVisibility(View.VISIBLE);
            }
        }
        // access section
        if (TextUtils.isEmpty(response.accessSummary)) {
            mAccessSummaryText.setVisibility(View.GONE);
        } else {
            mAccessSummaryText.setVisibility(View.VISIBLE);
            // linkify turns the text into spans, and LinkMovementMethod makes those spans respond
            // to taps.
            mAccessSummaryText.setText(UrlSpan.linkify(this, response.accessSummary));  // アクセス概要
            mAccessSummaryText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Cleared on every bind so icons are not duplicated. Icons are added in the order beach,
        // station, slope, convenience store, each only when its field is non-empty.
        mLocationsRect.removeAllViews();
        if (TextUtils.isEmpty(response.nearStation) && TextUtils.isEmpty(response.nearBeach) && TextUtils.isEmpty(response.nearSlope)
                && TextUtils.isEmpty(response.nearConvenienceStore)) {      // 周辺地域
            mLocationsRect.setVisibility(View.GONE);
        } else {
            mLocationsRect.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One LayoutParams object with a 1 dp top margin is shared by all icons.
            lp.topMargin = (int)(1 * density + 0.5f);
            if (!TextUtils.isEmpty(response.nearBeach)) {
                ImageView icon = new ImageView(getApplicationContext());
                icon.setImageResource(R.drawable.dp_basic_info_sea);
                mLocationsRect.addView(icon, lp);
            }
            if (!TextUtils.isEmpty(response.nearStation)) {
                ImageView icon = new ImageView(getApplicationContext());
                icon.setImageResource(R.drawable.dp_basic_info_station);
                mLocationsRect.addView(icon, lp);
            }
            if (!TextUtils.isEmpty(response.nearSlope)) {
                ImageView icon = new ImageView(getApplicationContext());
                icon.setImageResource(R.drawable.dp_basic_info_ski);
                mLocationsRect.addView(icon, lp);
            }
            if (!TextUtils.isEmpty(response.nearConvenienceStore)) {
                ImageView icon = new ImageView(getApplicationContext());
                icon.setImageResource(R.drawable.dp_basic_info_shop);
                mLocationsRect.addView(icon, lp);
            }
        }
        // For every entry, each non-empty departure, train and car text is appended followed by
        // dp_access_separator, then the two other-info texts are appended the same way.
        // deleteCharAt then drops exactly one trailing character. With a one-character separator
        // such as "/", entries "A" and "B" give "A/B/" and then "A/B". When all parts are empty,
        // the text stays visible but blank.
        if (response.hotelAccessList != null && !response.hotelAccessList.isEmpty()) {    // アクセス
            mAccessText.setVisibility(View.VISIBLE);
            String separeter = getString(R.string.dp_access_separator);
            StringBuilder builder = new StringBuilder();
            for (DpHotelInfoResponse.HotelAccess access : response.hotelAccessList) {
                if (!TextUtils.isEmpty(access.accessDeparture)) {
                    builder.append(access.accessDeparture).append(separeter);
                }
                if (!TextUtils.isEmpty(access.accessDepartureTrain)) {
                    builder.append(access.accessDepartureTrain).append(separeter);
                }
                if (!TextUtils.isEmpty(access.accessDepartureCar)) {
                    builder.append(access.accessDepartureCar).append(separeter);
                }
            }
            if (!TextUtils.isEmpty(response.acceesTrainOtherInfo)) {
                builder.append(response.acceesTrainOtherInfo).append(separeter);
            }
            if (!TextUtils.isEmpty(response.acceesCarOtherInfo)) {
                builder.append(response.acceesCarOtherInfo).append(separeter);
            }
            // 末尾の一文字を削除
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            mAccessText.setText(UrlSpan.linkify(this, builder.toString()));  // アクセス
            mAccessText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mAccessText.setVisibility(View.GONE);
        }
        // The access box hides only when the summary, locations and access text are all gone. Any
        // visible child keeps the box shown.
        if (mAccessSummaryText.getVisibility() == View.GONE && mLocationsRect.getVisibility() == View.GONE && mAccessText.getVisibility() == View.GONE) {
            mAccessRect.setVisibility(View.GONE);
        } else {
            mAccessRect.setVisibility(View.VISIBLE);
        }

        // 空港リムジン
        mLimoRect.setVisibility(View.GONE);
        if (TextUtils.isEmpty(response.parkingLabel)) {                                       // 駐車場
            mParkingRect.setVisibility(View.GONE);
        } else {
            mParkingRect.setVisibility(View.VISIBLE);
            mParkingText.setText(response.parkingLabel);
        }

        // 客室
        boolean showRoom = false;
        // unknown, unit and none are localized strings. none is compared against the raw counts
        // below, so a server value equal to that label counts as no rooms.
        String unknown = getString(R.string.dp_unknown_label);
        String unit = getString(R.string.dp_room_suffix);
        String none = getString(R.string.dp_none_label);
        // The first table shows when any of the five counts is non-empty, not "0" and not the none
        // label. roomWesternStyleNum "12" alone is enough, and mYoNum then reads "12" plus the
        // unit. A count that PriceMemoFormatter.isEmpty treats as empty shows the unknown label
        // instead.
        if ((!TextUtils.isEmpty(response.roomWesternStyleNum) && !"0".equals(response.roomWesternStyleNum) && !none.equals(response.roomWesternStyleNum))
                || (!TextUtils.isEmpty(response.roomJapaneseStyleNum) && !"0".equals(response.roomJapaneseStyleNum) && !none.equals(response.roomJapaneseStyleNum))
                || (!TextUtils.isEmpty(response.roomJapaneseWesternStyleNum) && !"0".equals(response.roomJapaneseWesternStyleNum) && !none.equals(response.roomJapaneseWesternStyleNum))
                || (!TextUtils.isEmpty(response.roomEtcStyleNum) && !"0".equals(response.roomEtcStyleNum) && !none.equals(response.roomEtcStyleNum))
                || (!TextUtils.isEmpty(response.totalRoomCount) && !"0".equals(response.totalRoomCount) && !none.equals(response.totalRoomCount))
                ) {
            mYoNum.setText(PriceMemoFormatter.isEmpty(response.roomWesternStyleNum) ? unknown : response.roomWesternStyleNum + unit);
            mWaNum.setText(PriceMemoFormatter.isEmpty(response.roomJapaneseStyleNum) ? unknown : response.roomJapaneseStyleNum + unit);
            mWayoNum.setText(PriceMemoFormatter.isEmpty(response.roomJapaneseWesternStyleNum) ? unknown : response.roomJapaneseWesternStyleNum + unit);
            mEtcNum.setText(PriceMemoFormatter.isEmpty(response.roomEtcStyleNum) ? unknown : response.roomEtcStyleNum + unit);
            mTotalRoomNum.setText(PriceMemoFormatter.isEmpty(response.totalRoomCount) ? unknown : response.totalRoomCount + unit);
            showRoom = true;

        } else {
            // Otherwise the first room table is hidden and showRoom keeps its current value.
            findViewById(R.id.sub_component_0).setVisibility(View.GONE);
        }
        // These four texts and the area texts are set every time. The tables holding them are
        // hidden below when no count is present.
        mSingleRoom.setText(PriceMemoFormatter.isEmpty(response.singleRoomNum) ? unknown : response.singleRoomNum + unit);         // シングル
        mDoubleRoom.setText(PriceMemoFormatter.isEmpty(response.doubleRoomNum) ? unknown : response.doubleRoomNum + unit);         // ダブル
        mTwinRoom.setText(PriceMemoFormatter.isEmpty(response.twinRoomNum) ? unknown : response.twinRoomNum + unit);               // ツイン
        mSuiteRoom.setText(PriceMemoFormatter.isEmpty(response.suiteRoomNum) ? unknown : response.suiteRoomNum + unit);            // スイート
        setAreaText(response.singleAreaFrom, response.singleAreaTo, mSingleArea);
        setAreaText(response.doubleAreaFrom, response.doubleAreaTo, mDoubleArea);
        setAreaText(response.twinAreaFrom, response.twinAreaTo, mTwinArea);

        // Here a count qualifies when it is non-empty and not "0".
        if ((!TextUtils.isEmpty(response.singleRoomNum) && !"0".equals(response.singleRoomNum))
                || (!TextUtils.isEmpty(response.doubleRoomNum) && !"0".equals(response.doubleRoomNum))
                || (!TextUtils.isEmpty(response.twinRoomNum) && !"0".equals(response.twinRoomNum))
                || (!TextUtils.isEmpty(response.suiteRoomNum) && !"0".equals(response.suiteRoomNum))
                ) {
            showRoom = true;
        } else {
            findViewById(R.id.single_double_twin_suite_table).setVisibility(View.GONE);
            findViewById(R.id.single_double_twin_suite_area_table).setVisibility(View.GONE);
        }
        // When the total is set, all three building rows are shown. Each label comes straight from
        // its name field, and each count is formatted through dp_lodge_total, or shows the unknown
        // label when that count is empty.
        if (!TextUtils.isEmpty(response.rentOneHouseTotalNum) && !"0".equals(response.rentOneHouseTotalNum)) {   // 一棟貸し
            showRoom = true;
            mLodge.setVisibility(View.VISIBLE);
            mTotalBuilding.setText(getString(R.string.dp_lodge_total, response.rentOneHouseTotalNum));
            mBuilding1Label.setVisibility(View.VISIBLE);
            mBuilding1Text.setVisibility(View.VISIBLE);
            mBuilding1Label.setText(response.rentOneHouse1Name);
            if (TextUtils.isEmpty(response.rentOneHouse1Num)) {
                mBuilding1Text.setText(unknown);
            } else {
                mBuilding1Text.setText(getString(R.string.dp_lodge_total, response.rentOneHouse1Num));
            }
            mBuilding2Label.setVisibility(View.VISIBLE);
            mBuilding2Text.setVisibility(View.VISIBLE);
            mBuilding2Label.setText(response.rentOneHouse2Name);
            if (TextUtils.isEmpty(response.rentOneHouse2Num)) {
                mBuilding2Text.setText(unknown);
            } else {
                mBuilding2Text.setText(getString(R.string.dp_lodge_total, response.rentOneHouse2Num));
            }
            mBuilding3Label.setVisibility(View.VISIBLE);
            mBuilding3Text.setVisibility(View.VISIBLE);
            mBuilding3Label.setText(response.rentOneHouse3Name);
            if (TextUtils.isEmpty(response.rentOneHouse3Num)) {
                mBuilding3Text.setText(unknown);
            } else {
                mBuilding3Text.setText(getString(R.string.dp_lodge_total, response.rentOneHouse3Num));
            }
        }

        // 客室セクション自体の表示/非表示
        if (!showRoom) {
            findViewById(R.id.sub_component_2).setVisibility(View.GONE);
        }
        // 客室設備
        mRoomNoteRect.setVisibility(View.GONE);
        if (TextUtils.isEmpty(response.roomEquipment)) {
            mRoomFacilitiesRect.setVisibility(View.GONE);
        } else {
            mRoomFacilitiesRect.setVisibility(View.VISIBLE);
            mRoomFacilities.setText(response.roomEquipment);
        }
        // インターネットセクション
        if(TextUtils.isEmpty(response.internetAvailable) || !"1".equals(response.internetAvailable)){
            mInternetRect.setVisibility(View.GONE);
        }else {
            mInternetRect.setVisibility(View.VISIBLE);
            mAvailability.setText(getString(R.string.dp_hotel_info_avail));
            if (TextUtils.isEmpty(response.connectMethod)) {
                mConnectionMethod.setVisibility(View.GONE);
            } else {
                mConnectionMethod.setVisibility(View.VISIBLE);
                mConnectionMethod.setText(getString(R.string.dp_connection_method, response.connectMethod));
            }

            if (!TextUtils.isEmpty(response.lendingPC) && "1".equals(response.lendingPC)) {
                mRentalPc.setText(getString(R.string.dp_title_con, getString(R.string.dp_status_yes)));
            } else {
                mRentalPc.setText(getString(R.string.dp_title_con, getString(R.string.dp_status_no)));
            }
            mRentalPc.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(response.internetConnectionFee) && "1".equals(response.internetConnectionFee)) {
                mConnectionFee.setText(getString(R.string.dp_title_fee, getString(R.string.dp_fee_status_on)));
            } else {
                mConnectionFee.setText(getString(R.string.dp_title_fee, getString(R.string.dp_fee_status_off)));
            }
            mConnectionFee.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(response.connectionSupport)) {
                mInternetNote.setVisibility(View.GONE);
            } else {
                mInternetNote.setVisibility(View.VISIBLE);
                mInternetNote.setText(getString(R.string.dp_connection_remark, response.connectionSupport));
            }
        }
        // お風呂セクション
        // 温泉施設
        if(TextUtils.isEmpty(response.hotSpringAvailable) || !"1".equals(response.hotSpringAvailable)){
            // Any value other than "1" sets the dp_onsen_none text. The section check below
            // compares against that text to tell that no onsen applies.
            mOnsenName.setText(getString(R.string.dp_onsen_none));
        }else {
            // When hot springs are available but unnamed, a generic label is shown. Otherwise the
            // name is shown, followed by naturalHotSpringNotation when present.
            if (TextUtils.isEmpty(response.hotSpringName)) {
                mOnsenName.setText(getString(R.string.dp_onsen_available));
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(response.hotSpringName);
                if (!TextUtils.isEmpty(response.naturalHotSpringNotation)) {
                    stringBuilder.append(response.naturalHotSpringNotation);
                }
                mOnsenName.setText(stringBuilder);
            }
        }
        // The open-air and chartered bath rows are hidden on every bind.
        mOpenAirBathRow.setVisibility(View.GONE);
        mCharteredBathRow.setVisibility(View.GONE);
        // Empty counts show "0". The table check below compares these displayed texts, not the raw
        // fields, with "0".
        mMan1.setText(PriceMemoFormatter.defaultIfEmpty(response.openBathManCount, "0"));     // 露天大浴場 男
        mWoman1.setText(PriceMemoFormatter.defaultIfEmpty(response.openBathWomanCount, "0")); // 露天大浴場 女
        mMixed1.setText(PriceMemoFormatter.defaultIfEmpty(response.openBathTogetherCount, "0"));      // 露天大浴場 混
        mMan2.setText(PriceMemoFormatter.defaultIfEmpty(response.bathManCount, "0"));        // 大浴場 男
        mWoman2.setText(PriceMemoFormatter.defaultIfEmpty(response.bathWomanCount, "0"));     // 大浴場 女
        mMixed2.setText(PriceMemoFormatter.defaultIfEmpty(response.bathTogetherCount, "0"));     // 大浴場 混
        mMan3.setText(PriceMemoFormatter.defaultIfEmpty(response.saunaManCount, "0"));       // サウナ 男
        mWoman3.setText(PriceMemoFormatter.defaultIfEmpty(response.saunaWomanCount, "0"));    // サウナ 女
        mMixed3.setText(PriceMemoFormatter.defaultIfEmpty(response.saunaTogetherCount, "0"));             // サウナ 混
        // The bath table hides only when all nine cells read exactly "0". One nonzero cell, such
        // as mMan3 showing "1", keeps it shown.
        if ("0".equals(mMan1.getText().toString()) && "0".equals(mWoman1.getText().toString()) && "0".equals(mMixed1.getText().toString()) &&
                "0".equals(mMan2.getText().toString()) && "0".equals(mWoman2.getText().toString()) && "0".equals(mMixed2.getText().toString()) &&
                "0".equals(mMan3.getText().toString()) && "0".equals(mWoman3.getText().toString()) && "0".equals(mMixed3.getText().toString())) {
            mBathTable.setVisibility(View.GONE);
        } else {
            mBathTable.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(response.otherBathFacility)) {                                                    // その他浴場施設
            mOtherBathRow.setVisibility(View.GONE);
        } else {
            mOtherBathRow.setVisibility(View.VISIBLE);
            mOtherBath.setText(response.otherBathFacility);
        }
        if (TextUtils.isEmpty(response.bathUseCondition)) {                                             // 浴場利用条件
            mBathUsageConditionRow.setVisibility(View.GONE);
        } else {
            mBathUsageConditionRow.setVisibility(View.VISIBLE);
            mBathUsageCondition.setText(response.bathUseCondition);
        }
        // 温泉施設、露天大浴場、貸切風呂、大浴場、サウナ、その他浴場施設、浴場利用条件が全て表示されない場合、温泉風呂セクション全体を非表示
        if (!getString(R.string.dp_onsen_none).equals(mOnsenName.getText().toString())
                || mOpenAirBathRow.getVisibility() != View.GONE
                || mCharteredBathRow.getVisibility() != View.GONE
                || mBathTable.getVisibility() != View.GONE
                || mOtherBathRow.getVisibility() != View.GONE
                || mBathUsageConditionRow.getVisibility() != View.GONE) {
            mOnsenAndBathRect.setVisibility(View.VISIBLE);
        } else {
            mOnsenAndBathRect.setVisibility(View.GONE);
        }

        // アメニティ
        mAmenitiesView.bindResponse(response);

        // 施設とサービス
        // 施設
        if (TextUtils.isEmpty(response.facilitieContent) && TextUtils.isEmpty(response.facilitieSupport)) {            // 施設
            mFacilitiesRect.setVisibility(View.GONE);
        } else {
            mFacilitiesRect.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(response.facilitieContent)) {
                mFacilitiesText.setVisibility(View.GONE);
            } else {
                mFacilitiesText.setVisibility(View.VISIBLE);
                mFacilitiesText.setText(response.facilitieContent);
            }
            if (TextUtils.isEmpty(response.facilitieSupport)) {
                mFacilitiesNoteText.setVisibility(View.GONE);
            } else {
                mFacilitiesNoteText.setVisibility(View.VISIBLE);
                mFacilitiesNoteText.setText(response.facilitieSupport);
            }
        }
        // レジャーサービス
        if (TextUtils.isEmpty(response.serviceLeisure)) {                                   // レジャーサービス
            mLeisureServiceRect.setVisibility(View.GONE);
        } else {
            mLeisureServiceRect.setVisibility(View.VISIBLE);
            mLeisureServiceText.setText(response.serviceLeisure);
        }
        // サービス補足
        if (TextUtils.isEmpty(response.serviceSupport)) {                                   // サービス補足
            mServiceSupplementRect.setVisibility(View.GONE);
        } else {
            mServiceSupplementRect.setVisibility(View.VISIBLE);
            mServiceSupplementText.setText(response.serviceSupport);
        }

        // 共通
        mCardText.setText(PriceMemoFormatter.defaultIfEmpty(response.useCreditCard, getString(R.string.dp_use_credit_card_available)));                                                                  // クレジットカード
        mCheckinText.setText(PriceMemoFormatter.defaultIfEmpty(response.standardCheckInTime, "\uff0d"));                                                                           // チェックイン
        mCheckoutText.setText(PriceMemoFormatter.defaultIfEmpty(response.standardCheckOutTime, "\uff0d"));                                                                         // チェックアウト
        if (TextUtils.isEmpty(response.amenitySupport)) {
            mAmenityNoteRect.setVisibility(View.GONE);
        } else {
            mAmenityNoteRect.setVisibility(View.VISIBLE);
            mAmenityNoteText.setText(response.amenitySupport);                                                                                           // 補足
        }

        // General items show only when the app setting allows them and the response carries a
        // non-empty list.
        if (AppSettings.isHotelDetailGeneralItemAvailable(getApplicationContext()) &&
                hotelInfoResponse != null && hotelInfoResponse.response != null &&
                hotelInfoResponse.response.gnlYadShoItems != null && !hotelInfoResponse.response.gnlYadShoItems.isEmpty()) {
            // 一般ユーザー投稿対応
            FragmentManager manager = getSupportFragmentManager();
            int count = hotelInfoResponse.response.gnlYadShoItems.size();
            // Fragments are added only if the first tag is absent. After recreation the fragment
            // manager restores tagged fragments, so this check avoids adding them twice. Tags run
            // from tag_general_fragment0 to tag_general_fragment(n-1), giving 0, 1 and 2 for three
            // items.
            if (manager.findFragmentByTag("tag_general_fragment0") == null) {
                FragmentTransaction transaction = manager.beginTransaction();
                for (int i = 0; i < count; i++) {
                    // 一般項目ごとにフラグメントを追加
                    transaction.add(R.id.general_item_rect, HotelGeneralFragment.newInstance(hotelInfoResponse.response.gnlYadShoItems.get(i)), "tag_general_fragment" + i);
                }
                transaction.commit();
            }
            // 一般を表示
            mCheckinoutRect.setBackgroundResource(R.drawable.dp_list_bg_one_line_hm);
            // The backgrounds depend on which blocks are present: general items, only the amenity
            // note, or neither. Each case gives dp_list_bg_one_line to a different block.
            mAmenityNoteRect.setBackgroundResource(R.drawable.dp_list_bg_one_line_hm);
            mGeneralItemRect.setBackgroundResource(R.drawable.dp_list_bg_one_line);
        } else if (mAmenityNoteRect.getVisibility() == View.VISIBLE) {
            // 通常時、アメニティーの補足が存在すればそれを表示
            mCheckinoutRect.setBackgroundResource(R.drawable.dp_list_bg_one_line_hm);
            mAmenityNoteRect.setBackgroundResource(R.drawable.dp_list_bg_one_line);
        } else {
            // 一般項目もアメニティーの補足も無ければcheckinoutの箇所のレイアウトを修正
            mCheckinoutRect.setBackgroundResource(R.drawable.dp_list_bg_one_line);
        }
    }

    // 面積に関する値をセットする
    public final void setAreaText(String areaFrom, String areaTo, TextView target) {
        // Both bounds give from, dp_wave, to, dp_tubo; one bound gives that bound plus dp_tubo; no
        // bound gives the none label. For example, from "5" and to "8" yields "5", dp_wave, "8",
        // dp_tubo in that order. From "5" with an empty to yields "5" plus dp_tubo.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(areaFrom) && !TextUtils.isEmpty(areaTo)) {
            text.append(areaFrom).append(getString(R.string.dp_wave)).append(areaTo).append(getString(R.string.dp_tubo));
        } else if (!TextUtils.isEmpty(areaFrom)) {
            text.append(areaFrom).append(getString(R.string.dp_tubo));
        } else if (!TextUtils.isEmpty(areaTo)) {
            text.append(areaTo).append(getString(R.string.dp_tubo));
        } else {
            text.append(getString(R.string.dp_none_label));
        }
        target.setText(text);
    }

    /////////////////////////////////////////////////// ネットワークエラー系 ///////////////////////////////////////////////////
    // ネットワークエラーダイアログを開く
    public final void showNetworkError() {
        // Level 3 and request code 0 are passed as they stand. onDialogAction finishes the
        // activity whatever the dialog reports.
        SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
        errorInfo.level = 3;
        errorInfo.message = getString(R.string.network_global_error);
        showErrorDialog(0, errorInfo);
    }

    // ロードエラーダイアログを開く
    public final void showLoadError() {
        // Opens the same dialog as the network error, with the loading error message. It is used
        // once the fallback rule no longer applies.
        SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
        errorInfo.level = 3;
        errorInfo.message = getString(R.string.dp_error_loading_global);
        showErrorDialog(0, errorInfo);
    }

    // エラーダイアログを開く
    public final void showErrorDialog(int reason, SearchErrors.ErrorInfo errorInfo) {
        // Every error dialog shares the tag dialog_error and reports back through onDialogAction,
        // which closes this screen. show(false) passes its flag as it stands.
        ErrorDialog.ErrorDialogBuilder builder = new ErrorDialog.ErrorDialogBuilder(this);
        builder.setMessageInfo(errorInfo)
                .setTag("dialog_error")
                .setRequestCode(reason)
                .show(false);
    }

    ////////////////////////////////////////////////// エラーダイアログリスナー //////////////////////////////////////////////////
    @Override
    public void onDialogAction(int reason, int relatedReason, int requestCode) {
        // ダイアログ操作時は画面を閉じる
        finish();
    }

    /**
     * Nothing needs to happen when the dialog appears; the listener interface requires this
     * method.
     */
    @Override
    public void onDialogShown(int reason, String tag) {
        // no-op
    }
}
