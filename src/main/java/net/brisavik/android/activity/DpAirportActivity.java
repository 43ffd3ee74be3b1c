/*
 * Lets the user pick the departure and arrival points for one leg of a search and returns the
 * updated DpSearchCondition. onCreate restores or reads the carrier, board type, place type and
 * conditions, and rejects a missing carrier or search condition. It sets titles and mode radios by
 * carrier, board type and page, then adds one of three fragment sets into a ViewFlipper. The radio
 * selection flips the shown child and tracks a page view; fragment load callbacks re-show the
 * child for placeType; a departure choice reloads the arrival list. Confirm reads the selections
 * back from the fragments by tag into searchCondition and returns it with the board type.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.fragment.AirportBoardListFragment;
import net.brisavik.android.ui.fragment.AirportListFragment;

/**
 * 飛行機の空港選択Activity<br>
 * JR・空港橋渡しトップからも呼び出される
 *
 */
public class DpAirportActivity extends AbstractFragmentActivity implements RadioGroup.OnCheckedChangeListener,
        AirportListFragment.Callbacks, AirportBoardListFragment.BoardLoadListener {
    public JalanActionBar actionBar;
    /**
     * Must be non-zero. Value 3 selects the two list fragments and the JR titles, tabs and
     * tracking pages.
     */
    public int carrierId;
    /**
     * 1 uses the outward fields of searchCondition, as the 往路 comments mark; any other value uses
     * the homeward fields.
     */
    public int boardType;
    /**
     * 1 means the first mode radio and flipper child 0; any other value means the second radio and
     * child 1. Saved and restored across recreation.
     */
    public int placeType;
    /**
     * Set only in onCheckedChanged; 0 tracks the departure page and 1 the arrival page.
     */
    public int tabIndex;
    public DpSearchCondition searchCondition;
    public DpLocationCondition locationCondition;
    public Page page;
    public ViewFlipper tabFlipper;
    /**
     * The four fragment fields stay null unless the fragment was created or restored in this run;
     * onSaveInstanceState stores only the non-null ones.
     */
    public AirportListFragment departureFragment;
    public AirportListFragment arrivalFragment;
    public AirportBoardListFragment departureExpandableFragment;
    public AirportBoardListFragment arrivalExpandableFragment;

    // 初回のonResumeでは計測しない
    public boolean skipNextResume;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // 02 飛行機：空港選択
        page = intent.getParcelableExtra("page");
        if (page == null) {
            page = Page.DP_TOP;
            intent.putExtra("page", page);
        }

        boolean unselectedAirport = false;

        if (savedInstanceState != null) {
            // 以前の状態を復元
            carrierId = savedInstanceState.getInt("dp_carrier_id");
            boardType = savedInstanceState.getInt("dp_board_type");
            placeType = savedInstanceState.getInt("dp_place_type");
            searchCondition = savedInstanceState.getParcelable("dp_search_condition");
            locationCondition = savedInstanceState.getParcelable("dp_location_condition");
            unselectedAirport = intent.getBooleanExtra("KEY_UNSELECTED_AIRPORT", false);
            // Each restored fragment is pointed back at this new activity instance so that its
            // selection and load events reach it.
            departureFragment = (AirportListFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    "departure");
            if (departureFragment != null) {
                departureFragment.setCallbacks(this);
            }
            arrivalFragment = (AirportListFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    "arrival");
            if (arrivalFragment != null) {
                arrivalFragment.setCallbacks(this);
            }
            departureExpandableFragment = (AirportBoardListFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    "departure_expandable");
            if (departureExpandableFragment != null) {
                departureExpandableFragment.setListener(this);
            }
            arrivalExpandableFragment = (AirportBoardListFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    "arrival_expandable");
            if (arrivalExpandableFragment != null) {
                arrivalExpandableFragment.setListener(this);
            }
        } else {
            // carrierIdは必須
            carrierId = intent.getIntExtra("dp_carrier_id", 0);
            // Board and place types both default to 1 when the caller omits them.
            boardType = intent.getIntExtra("dp_board_type", 1);
            placeType = intent.getIntExtra("dp_place_type", 1);
            searchCondition = intent.getParcelableExtra("dp_search_condition");
            locationCondition = intent.getParcelableExtra("dp_location_condition");
            unselectedAirport = intent.getBooleanExtra("KEY_UNSELECTED_AIRPORT", false);
            // Null fragments here make the code below create and add every fragment this
            // configuration needs.
            departureFragment = null;
            arrivalFragment = null;
            departureExpandableFragment = null;
            arrivalExpandableFragment = null;
        }

        // Both checks cover the restore and fresh paths; either failure throws before any layout
        // is set.
        if (carrierId == 0) {
            throw new IllegalArgumentException("Invalid carrier ID.");
        }
        if (searchCondition == null) {
            throw new IllegalArgumentException("Invalid DpSearchCondition");
        }

        setContentView(R.layout.activity_dp_airport);

        // 飛行機専用アクションバー
        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setNavigationIconClickAdditionalListener(this::onNavigationClick);
        // Outward with carrier 3 gives the bridge title on the bridge page and the JR title
        // elsewhere; outward with another carrier gives the air title; any homeward case gives the
        // empty title.
        if (boardType == 1) {
            if (carrierId == 3) {
                if (Page.DP_BRIDGE.equals(page)) {
                    actionBar.setTitle(R.string.airport_select_bridge_outward);
                } else {
                    actionBar.setTitle(R.string.dp_jr_place_select_title);
                }
            } else {
                actionBar.setTitle(R.string.dp_air_place_select_title);
            }
        } else {
            actionBar.setTitle(R.string.dp_air_empty_title);
        }

        // モードセレクタ
        final RadioGroup modeSelector = (RadioGroup) findViewById(R.id.airport_mode_selector);
        // Registered before setChecked at the end of onCreate, so that initial check change
        // already flips the flipper and tracks a page, with tabFlipper assigned by then.
        modeSelector.setOnCheckedChangeListener(this);

        // モードラジオ
        RadioButton modeRadioJr = (RadioButton) findViewById(R.id.dp_teiki_mode);
        RadioButton modeRadioDate = (RadioButton) findViewById(R.id.dp_airport_mode);

        // Hides the second mode radio only; the selector itself stays visible.
        if (unselectedAirport) {
            modeRadioDate.setVisibility(View.GONE);
        }

        if (boardType == 1) {
            if (carrierId == 3) {
                // タブをJRらしく差し替え
                modeRadioJr.setText(R.string.dp_jr_place_list);
                modeRadioDate.setText(R.string.dp_jr_time_list);
                // On the bridge page the whole selector is hidden, leaving the child chosen from
                // placeType.
                if (Page.DP_BRIDGE.equals(page)) {
                    modeSelector.setVisibility(View.GONE);
                }
            } else {
                modeRadioJr.setText(R.string.dp_air_place_list);
                modeRadioDate.setText(R.string.dp_air_time_list);
            }
        } else {
            modeRadioJr.setText(R.string.dp_air_place_list);
            modeRadioDate.setText(R.string.dp_air_time_list);
        }

        tabFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);
        // タブに追加するフラグメント
        String depAptCd = null;
        String depDistrictCd = null;
        String arvAptCd = null;
        String arvDistrictCd = null;
        // Example: boardType 2 reads homewardDepAptCd and homewardArrAptCd into the codes passed
        // to the fragments below.
        if (boardType == 1) {
            // 往路
            depAptCd = searchCondition.outwardDepAptCd;
            depDistrictCd = searchCondition.outwardDepDistrictCd;
            arvAptCd = searchCondition.outwardArrAptCd;
            arvDistrictCd = searchCondition.outwardArrDistrictCd;
        } else {
            // 復路
            depAptCd = searchCondition.homewardDepAptCd;
            depDistrictCd = searchCondition.homewardDepDistrictCd;
            arvAptCd = searchCondition.homewardArrAptCd;
            arvDistrictCd = searchCondition.homewardArrDistrictCd;
        }

        // Carrier 3 gets two list fragments; another carrier gets two board-list fragments
        // outward, or a board-list departure plus a list arrival homeward. Departure is always
        // added before arrival, and restored fragments are skipped so none is added twice.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (carrierId == 3) {
            // 出発
            if (departureFragment == null) {
                // 乗車位置インテントが飛んできた場合はオーバーロードを使う
                if (locationCondition != null && !TextUtils.isEmpty(locationCondition.prefectureCode)) {
                    departureFragment = AirportListFragment.newInstanceWithPrefecture(carrierId, boardType,
                            searchCondition.outwardDepAptCd, depAptCd, depDistrictCd, locationCondition.prefectureCode);
                } else {
                    departureFragment = AirportListFragment.newInstance(carrierId, boardType,
                            searchCondition.outwardDepAptCd, depAptCd, depDistrictCd);
                }
                trans.add(android.R.id.tabcontent, departureFragment, "departure");
                departureFragment.setCallbacks(this);
            }
            // 到着
            if (arrivalFragment == null) {
                // 乗車位置インテントが飛んできた場合はオーバーロードを使う
                if (locationCondition != null && !TextUtils.isEmpty(locationCondition.prefectureCode)) {
                    arrivalFragment = AirportListFragment.newInstanceWithPrefecture(carrierId, boardType,
                            searchCondition.outwardDepAptCd, arvAptCd, arvDistrictCd, locationCondition.prefectureCode);
                } else {
                    arrivalFragment = AirportListFragment.newInstance(carrierId, boardType,
                            searchCondition.outwardDepAptCd, arvAptCd, arvDistrictCd);
                }
                trans.add(android.R.id.tabcontent, arrivalFragment, "arrival");
                arrivalFragment.setCallbacks(this);
            }
        } else {
            if (departureExpandableFragment == null) {
                departureExpandableFragment = AirportBoardListFragment.newInstance(carrierId, boardType, depAptCd,
                        depDistrictCd);
                trans.add(android.R.id.tabcontent, departureExpandableFragment,
                        "departure_expandable");
                departureExpandableFragment.setListener(this);
            }
            if (boardType == 1) {
                if (arrivalExpandableFragment == null) {
                    arrivalExpandableFragment = AirportBoardListFragment.newInstance(carrierId, boardType, arvAptCd,
                            arvDistrictCd);
                    trans.add(android.R.id.tabcontent, arrivalExpandableFragment,
                            "arrival_expandable");
                    arrivalExpandableFragment.setListener(this);
                }
            } else {
                if (arrivalFragment == null) {
                    // 乗車位置インテントが飛んできた場合はオーバーロードを使う
                    if (locationCondition != null && !TextUtils.isEmpty(locationCondition.prefectureCode)) {
                        arrivalFragment = AirportListFragment.newInstanceWithPrefecture(carrierId, boardType,
                                searchCondition.outwardDepAptCd, arvAptCd, arvDistrictCd, locationCondition.prefectureCode);
                    } else {
                        arrivalFragment = AirportListFragment.newInstance(carrierId, boardType,
                                searchCondition.outwardDepAptCd, arvAptCd, arvDistrictCd);
                    }
                    trans.add(android.R.id.tabcontent, arrivalFragment, "arrival");
                    arrivalFragment.setCallbacks(this);
                }
            }
        }
        // Commit is asynchronous, so onConfirmClick and onDepartureSelected find the fragments
        // through the fragment manager by tag.
        trans.commit();

        // フッター部分
        // 確定ボタン
        ((JalanFooterBar) findViewById(R.id.action_footer)).getPositiveButton().setOnClickListener(this::onConfirmClick);
        ((JalanFooterBar) findViewById(R.id.action_footer)).getNegativeButton().setOnClickListener(this::onCancelClick);

        if (placeType == 1) {
            modeRadioJr.setChecked(true);
        } else {
            modeRadioDate.setChecked(true);
        }

        skipNextResume = true;
    }

    /**
     * Records RESULT_CANCELED only; this method does not call finish.
     */
    private void onNavigationClick(View view) {
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // キャンセルボタン
    private void onCancelClick(final View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Copies each fragment's current choice into searchCondition; a fragment that is missing
     * leaves its fields as they were.
     */
    private void onConfirmClick(final View view) {
        // 選択されたものから、SearchConditionの空港IDを確定する
        if (searchCondition != null) {
            final FragmentManager fm = getSupportFragmentManager();
            AirportListFragment departureFm = (AirportListFragment) fm.findFragmentByTag("departure");
            AirportListFragment arrivalFm = (AirportListFragment) fm.findFragmentByTag("arrival");
            AirportBoardListFragment departureExpandableFm = (AirportBoardListFragment) fm
                    .findFragmentByTag("departure_expandable");
            AirportBoardListFragment arrivalExpandableFm = (AirportBoardListFragment) fm
                    .findFragmentByTag("arrival_expandable");

            if (boardType == 1) {
                // 往路
                if (carrierId == 3) {
                    if (departureFm != null) {
                        ListView l = departureFm.getListView();
                        // Reads the row at the checked position as a Cursor; a null or empty
                        // cursor leaves the code unchanged. The column read depends on the
                        // prefecture test: 4 or 2 for departure, 3 or 4 for arrival.
                        Cursor cursor = (Cursor) l.getItemAtPosition(l.getCheckedItemPosition());
                        if (cursor != null && cursor.getCount() != 0) {
                            if (locationCondition != null && !TextUtils.isEmpty(locationCondition.prefectureCode)) {
                                searchCondition.outwardDepAptCd = cursor.getString(4);
                            } else {
                                searchCondition.outwardDepAptCd = cursor.getString(2);
                            }
                        }
                    }
                    if (arrivalFm != null) {
                        ListView l = arrivalFm.getListView();
                        Cursor cursor = (Cursor) l.getItemAtPosition(l.getCheckedItemPosition());
                        if (cursor != null && cursor.getCount() != 0) {
                            if (locationCondition != null && !TextUtils.isEmpty(locationCondition.prefectureCode)) {
                                searchCondition.outwardArrAptCd = cursor.getString(3);
                            } else {
                                searchCondition.outwardArrAptCd = cursor.getString(4);
                            }
                        }
                    }
                } else {
                    // Board-list fragments hand over airport and district codes directly rather
                    // than through a cursor.
                    if (departureExpandableFm != null) {
                        searchCondition.outwardDepAptCd = departureExpandableFm.getAirportCode();
                        searchCondition.outwardDepDistrictCd = departureExpandableFm.getDistrictCode();
                    }
                    if (arrivalExpandableFm != null) {
                        searchCondition.outwardArrAptCd = arrivalExpandableFm.getAirportCode();
                        searchCondition.outwardArrDistrictCd = arrivalExpandableFm.getDistrictCode();
                    }
                }
            } else {
                // 復路
                if (departureExpandableFm != null) {
                    // Homeward takes the departure from the board list and the arrival from the
                    // list cursor, columns 2 and 5.
                    searchCondition.homewardDepAptCd = departureExpandableFm.getAirportCode();
                    searchCondition.homewardDepDistrictCd = departureExpandableFm.getDistrictCode();
                }
                if (arrivalFm != null) {
                    ListView l = arrivalFm.getListView();
                    Cursor cursor = (Cursor) l.getItemAtPosition(l.getCheckedItemPosition());
                    if (cursor != null && cursor.getCount() != 0) {
                        searchCondition.homewardArrAptCd = cursor.getString(2);
                        searchCondition.homewardArrDistrictCd = cursor.getString(5);
                    }
                }
            }
        }

        // callbackのintent
        Intent intent = new Intent();
        // The result carries request code 12, the clone of searchCondition and the board type the
        // screen ran with.
        intent.putExtra("requestCode", 12);
        if (searchCondition != null) {
            intent.putExtra("dp_search_condition", searchCondition.clone());
        }
        // 便種別を返却
        intent.putExtra("dp_board_type", boardType);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // 画面の状態を保存
        outState.putInt("dp_carrier_id", carrierId);
        outState.putInt("dp_board_type", boardType);
        outState.putInt("dp_place_type", placeType);
        if (searchCondition != null) {
            outState.putParcelable("dp_search_condition", searchCondition);
        }
        if (locationCondition != null) {
            outState.putParcelable("dp_location_condition", locationCondition);
        }
        // Fragmentは作られたものだけ保存
        if (departureFragment != null) {
            getSupportFragmentManager().putFragment(outState, "departure",
                    departureFragment);
        }
        if (arrivalFragment != null) {
            getSupportFragmentManager().putFragment(outState, "arrival",
                    arrivalFragment);
        }
        if (departureExpandableFragment != null) {
            getSupportFragmentManager().putFragment(outState,
                    "departure_expandable", departureExpandableFragment);
        }
        if (arrivalExpandableFragment != null) {
            getSupportFragmentManager().putFragment(outState,
                    "arrival_expandable", arrivalExpandableFragment);
        }
    }

    /**
     * 選択するタブが変更された
     */
    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // placeType changes even when tabFlipper is null, but tabIndex and tracking change only
        // when it exists; any other id throws IllegalStateException.
        switch (checkedId) {
            case R.id.dp_teiki_mode:
                placeType = 1;
                if (tabFlipper != null) {
                    tabFlipper.setDisplayedChild(0);
                    tabIndex = 0;
                    trackPageView();
                }
                break;
            case R.id.dp_airport_mode:
                placeType = 2;
                if (tabFlipper != null) {
                    tabFlipper.setDisplayedChild(1);
                    tabIndex = 1;
                    trackPageView();
                }
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 02 飛行機 空港選択
        actionBar.requestFocus();

        // 初回はタブ選択時に計測済みのためスキップ
        if (skipNextResume) {
            // onCreate sets the flag each time, so the resume right after creation or recreation
            // skips tracking once.
            skipNextResume = false;
        } else {
            trackPageView();
        }
    }

    /**
     * Re-shows the child for placeType, as the 往路/復路 fragments can call back after loading their
     * data.
     */
    public final void updateFlipperChild() {
        // データが読み込まれたらそれに応じた画面を表示
        if (tabFlipper != null) {
            if (placeType == 1) {
                tabFlipper.setDisplayedChild(0);
            } else {
                tabFlipper.setDisplayedChild(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * AirportListFragmentからの呼びだし
     */
    @Override
    public void onDepartureSelected(@Nullable String airportCode) {

        // The arrival fragment is found by tag rather than through the field, and the departure
        // code, possibly null, is passed on as given.
        AirportListFragment arrivalFragment = (AirportListFragment) getSupportFragmentManager().findFragmentByTag(
                "arrival");
        if (arrivalFragment != null) {
            arrivalFragment.reloadForDeparture(airportCode);
        }

    }

    @Override
    public void onBoardLoaded() {
        updateFlipperChild();
    }

    @Override
    public void onDataLoaded() {
        updateFlipperChild();
    }

    public final void trackPageView() {
        Page airportPage;
        // Carrier 3 tracks the JR outward pages whatever the board type; other carriers choose
        // outward or homeward pages by boardType, each split by tabIndex.
        if (carrierId == 3) {
            airportPage = (tabIndex == 0) ? Page.DP_JR_OUTWARD_DEP : Page.DP_JR_OUTWARD_ARR;
        } else {
            if (boardType == 1) {
                airportPage = (tabIndex == 0) ? Page.DP_AIRPORT_OUTWARD_DEP : Page.DP_AIRPORT_OUTWARD_ARR;
            } else {
                airportPage = (tabIndex == 0) ? Page.DP_AIRPORT_HOMEWARD_DEP : Page.DP_AIRPORT_HOMEWARD_ARR;
            }
        }
        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
        analyticsUtils.trackDpPageView(airportPage, carrierId, false);
    }
}
