/*
 * Holds the current overseas hotel search state (area codes, destination, title and the two
 * condition objects), shows it as labels, and lets the user edit each part in another screen
 * started for a result. Before each such screen starts, the state is written to SharedPreferences,
 * and onActivityResult copies the returned extras back into the fields according to the request
 * code. The stale flag decides whether onResume reloads from preferences. It starts true and is
 * cleared by setConditions, onActivityResult and onPause, so a returned result or an injected
 * condition is not overwritten. onResume then calls refreshLabels, which also drops an area code
 * that the lookup cannot name. The positive footer button opens the hotel list and the negative
 * one resets the fields.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.activity.ForeignDestinationActivity;
import net.brisavik.android.activity.ForeignHotelsActivity;
import net.brisavik.android.activity.ForeignSearchConditionActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ConditionExtras;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.db.AreaLookup;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.util.ConditionSaveBuilder;
import net.brisavik.android.util.ForeignConditionExtras;

/**
 * 海外ホテルの検索条件設定用のFragment。<br>
 * 設定したい各項目に対応するアクティビティから結果を受け取り、
 * 表示を更新する。
 */
public final class ForeignSearchFragment extends Fragment {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, and the
     * stay-date, guest and modify-guest-count codes share one branch.
     */
    private static final int REQUEST_CODE_FOREIGN_DESTINATION = 0;

    private static final int REQUEST_CODE_GET_STAY_DATE_ACTIVITY = 1;

    private static final int REQUEST_CODE_GET_GUEST_ACTIVITY = 2;

    private static final int REQUEST_CODE_ALL_CONDITIONS_ACTIVITY = 8;

    private static final int REQUEST_CODE_MODIFY_GUEST_COUNT = 10;

    /**
     * Sent as the "page" extra on every screen this fragment starts; onAttach replaces this
     * default with the host intent's value, which is null when that extra is absent.
     */
    public Page page = Page.KAIGAI_SEARCH;

    /** 現在選択している条件。 */
    String prefectureCode;

    /** 現在選択している条件。 */
    String largeAreaCode;

    /** 現在選択している条件。 */
    String destination;

    /** ホテル一覧画面にtitleのExtraとして渡す値 */
    String title;

    /** ホテルの検索条件 */
    ForeignSearchCondition searchCondition;

    /** ホテル検索条件 */
    ForeignHotelCondition hotelCondition;

    /** エリアを表示するViewGroup */
    private LinearLayout destinationLayout;

    /** エリア名を表示するTextView */
    private TextView destinationText;

    /** 宿泊日を表示するTextView */
    private TextView checkInText;

    /** 利用人数を表示するTextView */
    private TextView checkOutText;

    /** ホテルの条件(★数)を表示するTextView */
    private TextView hotelConditionText;

    /** ホテルのその他条件(★数以外)有りを表示するTextView */
    private TextView otherConditionText;

    /** 決定等ボタンを設置したフッター */
    private JalanFooterBar footerBar;

    /** trueの場合、onResume時にSharedPreferencesから条件を読み直す */
    private boolean stale = true;

    /**
     * 検索条件をSharedPreferencesに保存する。
     */
    private void saveConditions(final boolean setTimestamp) {
        // The null name selects the same preferences file that loadConditions reads, so saved
        // values come back on the next load.
        final SharedPreferences prefs = getActivity()
                .getSharedPreferences((String) null, Context.MODE_PRIVATE);
        ConditionExtras.saveToPreferences(prefs, searchCondition, hotelCondition);
        // setTimestamp is true only on the way to the hotel list; the picker launches pass false.
        ConditionSaveBuilder.of(getActivity(), setTimestamp)
                .setPrefectureCode(prefectureCode)
                .setLargeAreaCode(largeAreaCode)
                .setDestination(destination)
                .setTitle(title)
                .save();
    }

    /** ホテル一覧画面へ遷移する */
    final void openHotelList() {
        // Both branches build the same intent; a non-empty large area code only adds one extra, so
        // an empty string is treated like null.
        Intent intent;
        final String title = this.title;
        final String destination = this.destination;
        if (!TextUtils.isEmpty(largeAreaCode)) {
            intent = new Intent(getActivity(), ForeignHotelsActivity.class)
                    .putExtra("page", page);
            intent.putExtra("foreign_large_area_code", largeAreaCode);
        } else {
            intent = new Intent(getActivity(), ForeignHotelsActivity.class)
                    .putExtra("page", page);
        }
        // Title and destination are left out when empty, so the hotel list gets no such extra
        // rather than an empty one.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!TextUtils.isEmpty(destination)) {
            intent.putExtra("foreign_destination", destination);
        }
        ConditionExtras.putExtras(intent, searchCondition, hotelCondition);

        // Saved with a timestamp before the list starts, so the next loadConditions sees the
        // conditions that were searched.
        saveConditions(true);
        startActivity(intent);
    }

    /**
     * prefectureCode is not read back here, so it keeps whatever value the field already held.
     */
    private void loadConditions() {
        final SharedPreferences prefs = getActivity().getSharedPreferences((String) null, 0);
        largeAreaCode = prefs.getString("foreign_large_area_code", null);
        destination = prefs.getString("foreign_destination", null);

        searchCondition = ConditionExtras.loadSearchCondition(prefs);
        hotelCondition = ConditionExtras.loadHotelCondition(prefs);
        // The title falls back to the destination just loaded when no title key is stored, so a
        // saved destination alone also serves as the title.
        title = prefs.getString("foreign_destination_title", destination);
    }

    /**
     * Clears the area fields and starts from new condition objects. Labels are not refreshed here;
     * the negative footer button calls refreshLabels right after this.
     */
    void resetConditions() {
        prefectureCode = null;
        largeAreaCode = null;
        destination = null;
        title = null;

        searchCondition = new ForeignSearchCondition();
        // resetStayDateIfPast is applied to the new condition, as onResume does after a load.
        searchCondition.resetStayDateIfPast();
        hotelCondition = new ForeignHotelCondition();
    }

    /** エリアの選択/変更ボタン押下時の動作 */
    void openDestinationPicker(final int requestCode) {
        // Passes the current prefecture and large area to the picker; its result comes back in
        // onActivityResult under the given request code.
        Intent intent = new Intent(getActivity(), ForeignDestinationActivity.class);
        intent.putExtra("title", getString(R.string.foreign_area))
                .putExtra("foreign_prefecture_code", prefectureCode)
                .putExtra("foreign_large_area_code", largeAreaCode);
        ConditionExtras.putExtras(intent, searchCondition, hotelCondition);

        // 条件を保存。
        saveConditions(false);

        // Goes through the overridden startActivityForResult below, which also adds inherited
        // extras, page and requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 外部から検索条件を設定する。
     * 設定後はonResume時のSharedPreferencesからの読み直しを行わない。
     */
    public void setConditions(ForeignSearchCondition condition, ForeignHotelCondition hotelCondition) {
        // Clearing stale keeps the next onResume from replacing these objects with the saved ones;
        // the area fields are left unchanged.
        this.searchCondition = condition;
        this.hotelCondition = hotelCondition;
        stale = false;
    }

    /**
     * ホテルの条件やエリア条件から、表示用ラベルを取得して更新する。
     */
    void refreshLabels() {
        /* 存在しないエリアコードの場合はエリア指定をリセットする */
        if (!TextUtils.isEmpty(largeAreaCode)
                && TextUtils.isEmpty(new AreaLookup(getActivity()).findLargeAreaName(largeAreaCode))) {
            // A code whose name lookup is empty clears prefecture, area and destination together,
            // so the label below falls back to the default text.
            prefectureCode = null;
            largeAreaCode = null;
            destination = null;
        }

        // エリア関連のテキストの更新
        if (TextUtils.isEmpty(destination)) {
            // A null or empty destination shows the fixed string resource instead.
            destinationText.setText(R.string.go_overseas);
        } else {
            destinationText.setText(destination);
        }
        // 宿泊日、利用人数の更新
        if (searchCondition != null) {
            // Each label is skipped while its condition is null, so it keeps its previous text.
            Resources resources = getResources();
            checkInText.setText(searchCondition.getStayDateText(resources, true));
            checkOutText.setText(searchCondition.getGuestText(resources, true));
        }

        // ホテルグレードのテキストの更新
        if (hotelCondition != null) {
            Resources resources = getResources();
            hotelConditionText.setText(hotelCondition.getStarRangeText(resources));
        }

        // その他条件(★以外)のテキストの更新
        ForeignHotelCondition copy = null;
        // getOtherConditionText is given a copy rather than the field itself; with no hotel
        // condition it receives null.
        if (hotelCondition != null) {
            copy = hotelCondition.copy();
        }

        otherConditionText.setText(ConditionExtras.getOtherConditionText(getActivity(), copy));
    }

    /** 大エリアコードが指定されていないかを判定する */
    boolean hasNoLargeAreaCode() {
        // Null and empty count alike, matching the checks in openHotelList and refreshLabels.
        return TextUtils.isEmpty(largeAreaCode);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before onResume, so clearing stale makes onResume show the result written
        // below instead of reloading.
        stale = false;
        // If either condition is missing, the saved state is loaded first, so the result is
        // applied on top of it.
        if (searchCondition == null || hotelCondition == null) {
            loadConditions();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FOREIGN_DESTINATION:
                    // A destination result replaces all four area fields, with null for any extra
                    // the picker did not return.
                    prefectureCode = data.getStringExtra("foreign_prefecture_code");
                    largeAreaCode = data.getStringExtra("foreign_large_area_code");
                    destination = data.getStringExtra("foreign_destination");
                    title = data.getStringExtra("title");
                    break;
                case REQUEST_CODE_GET_STAY_DATE_ACTIVITY:
                case REQUEST_CODE_GET_GUEST_ACTIVITY:
                case REQUEST_CODE_MODIFY_GUEST_COUNT:
                    // These three codes return both conditions; resetStayDateIfPast is then
                    // applied to the returned search condition, as onResume does after a load.
                    searchCondition = data
                            .getParcelableExtra("foreign_search_condition");
                    hotelCondition = data
                            .getParcelableExtra("foreign_hotel_condition");
                    searchCondition.resetStayDateIfPast();
                    break;
                case REQUEST_CODE_ALL_CONDITIONS_ACTIVITY:
                    // The all-conditions screen returns only the hotel condition, so
                    // searchCondition is left as it was.
                    hotelCondition = data
                            .getParcelableExtra("foreign_hotel_condition");
                    /* 結果にホテル条件が無い場合は新規作成する */
                    if (hotelCondition == null) {
                        hotelCondition = new ForeignHotelCondition();
                    }
                    break;
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Overwrites the field default; page becomes null when the host intent has no "page"
        // extra.
        page = activity.getIntent().getParcelableExtra("page");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the fields across configuration changes, so onResume reloads
        // only while stale is true or a condition is null.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_foreign_search_hotel, container, false);
        
        /* 各条件を表示するViewの取得 */
        destinationLayout = (LinearLayout) view.findViewById(R.id.foreign_modify_destination_layout);
        destinationText = (TextView) view.findViewById(R.id.foreign_destination_text_view);
        checkInText = (TextView) view.findViewById(R.id.foreign_check_in_text_view);
        checkOutText = (TextView) view.findViewById(R.id.foreign_check_out_text_view);
        hotelConditionText = (TextView) view.findViewById(R.id.foreign_hotel_condition_text_view);
        otherConditionText = (TextView) view.findViewById(R.id.foreign_hotel_condition_detail_text_view);

        /* 各タッチ時のリスナ登録 */
        destinationLayout.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(final View view) {
        		openDestinationPicker(REQUEST_CODE_FOREIGN_DESTINATION);
            }
        });
        
        // The stay-date and guest rows open the same condition screen with the same extras; only
        // the request code differs.
        view.findViewById(R.id.foreign_modify_check_in_layout).setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(final View view) {
                saveConditions(false);
                
                // 宿泊日変更のActivityへ遷移
                final String prefectureCode = ForeignSearchFragment.this.prefectureCode;
                final String destination = ForeignSearchFragment.this.destination;
                Intent intent = new Intent(getActivity(), ForeignSearchConditionActivity.class);
                intent.putExtra("foreign_prefecture_code", prefectureCode);
                intent.putExtra("foreign_destination", destination);
                ConditionExtras.putExtras(intent, searchCondition, hotelCondition);

                startActivityForResult(intent, REQUEST_CODE_GET_STAY_DATE_ACTIVITY);
            }
        });
        
        view.findViewById(R.id.foreign_modify_check_out_layout).setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(final View view) {
                saveConditions(false);
                
                // 利用人数変更のActivityへ遷移
                final String prefectureCode = ForeignSearchFragment.this.prefectureCode;
                final String destination = ForeignSearchFragment.this.destination;
                Intent intent = new Intent(getActivity(), ForeignSearchConditionActivity.class);
                intent.putExtra("foreign_prefecture_code", prefectureCode);
                intent.putExtra("foreign_destination", destination);
                ConditionExtras.putExtras(intent, searchCondition, hotelCondition);

                startActivityForResult(intent, REQUEST_CODE_GET_GUEST_ACTIVITY);
            }
        });
        
        // This row and the error button send no area extras, only the two conditions.
        view.findViewById(R.id.foreign_modify_hotel_condition_layout).setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(final View view) {
                saveConditions(false);
                
                Intent intent = new Intent(getActivity(), ForeignSearchConditionActivity.class);
                ConditionExtras.putExtras(intent, searchCondition, hotelCondition);

                startActivityForResult(intent, REQUEST_CODE_ALL_CONDITIONS_ACTIVITY);
            }
        });
        // Reuses the condition screen under its own request code, which onActivityResult handles
        // like the stay-date and guest codes.
        view.findViewById(R.id.btn_error_land_info).setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(final View view) {
                saveConditions(false);

                Intent intent = new Intent(getActivity(), ForeignSearchConditionActivity.class);
                ConditionExtras.putExtras(intent, searchCondition, hotelCondition);

                startActivityForResult(intent, REQUEST_CODE_MODIFY_GUEST_COUNT);
        	}
        });
        footerBar = (JalanFooterBar) view.findViewById(R.id.layout_jalan_footer_bar);
        footerBar.getPositiveButton().setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(final View view) {
                openHotelList();
	        }
        });
        footerBar.getNegativeButton().setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(final View view) {
                // Reset changes only the fields; nothing is saved until the next picker launch or
                // search.
                resetConditions();
                refreshLabels();
	        }
        });
        return view;
    }

    @Override
    public void onPause() {
        // Because stale is cleared on pause, a plain return to this screen keeps the fields in
        // memory. Only the first onResume after creation, or one with a null condition, reloads
        // from preferences.
        stale = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshLabels at the end of this method replaces this text.
        destinationText.setText(destination);
        if (stale || searchCondition == null || hotelCondition == null) {
            loadConditions();
            // The loaded search condition goes through resetStayDateIfPast before the labels are
            // built.
            searchCondition.resetStayDateIfPast();
        }
        refreshLabels();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        /* 呼び出し元Intentの情報を引き継ぐ */
        ForeignConditionExtras.inheritExtras(getActivity().getIntent(), intent);
        // Every launch from this fragment passes through here. Extras inherited from the host
        // intent are copied first, then page and requestCode are put, which replaces any inherited
        // values under those keys.
        super.startActivityForResult(intent.putExtra("page", page).putExtra("requestCode", requestCode), requestCode);
    }
}
