/*
 * Lets the user pick a lower and an upper star count on two scrolling lists and shows the chosen
 * pair as star labels above them. onAttach takes the starting minStars and maxStars from the host
 * intent's hotel condition. Each list changes its value when its scroll comes to rest, and applyTo
 * writes both back to a condition. Both lists are padded with blank rows at each end, so the row
 * that settles at the top maps to the option DEFAULT_TOP rows further down. A value of 0 means no
 * bound on that side.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.util.HotelClassOption;

/**
 * ホテルグレードの設定用のFragment。<br>
 *
 */
public final class HotelClassFragment extends Fragment {

    /** ★の範囲リスト */
    ArrayList<HotelClassOption> minChoices, maxChoices;

    /** 現在選ばれている星の数 */
    int minStars, maxStars;

    /** レイアウト */
    LinearLayout container;
    /**
     * Labels in the upper half for minStars and maxStars; updateLabels keeps them in step.
     */
    TextView minText, maxText;

    /** 半分以上見えている最初の項目のインデックス */
    static int firstVisibleIndex(final AbsListView listView) {
        // Moves to the next row when more than half of the first reported row has scrolled above
        // the top edge; for example, a 100px row at top -60 has its middle at -10, so the next
        // index is returned.
        int index = listView.getFirstVisiblePosition();
        final View child = listView.getChildAt(0);
        if (child.getTop() + child.getHeight() / 2 < 0) {
            ++index;
        }
        return index;
    }

    /** ★がn個のテキストを構築する */
    private SpannableStringBuilder buildStars(final int n) {
        // Every star uses one absolute pixel size from a dimension resource instead of the
        // TextView's own text size.
        final int starSize = getResources().getDimensionPixelSize(
                R.dimen.foreign_search_hotel_grade_star_size);

        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < n; ++i) {
            ssb.append("★"); // U+2605 BLACK STAR
        }
        // updateLabels calls this only with a positive n, so the span always covers at least one
        // star.
        ssb.setSpan(new AbsoluteSizeSpan(starSize), 0, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /** ★の範囲リストに項目を追加する */
    private void addChoice(final String text, final int count) {
        // Empty text stays empty in both lists and gives the blank padding rows. Otherwise the min
        // list gets a trailing range mark and the max list a leading one, e.g. "★★" becomes "★★～"
        // and "～★★".
        minChoices.add(new HotelClassOption(
                "".equals(text) ? text : text + "～", count));
        maxChoices.add(new HotelClassOption(
                !"".equals(text) ? "～" + text : text, count));
    }

    /** ラベルを更新する */
    public void updateLabels() {
        // 0 shows a fixed string resource instead of stars, on both sides.
        minText.setText(minStars == 0 ? getString(R.string.all__) : buildStars(minStars));
        maxText.setText(maxStars == 0 ? getString(R.string.up____) : buildStars(maxStars));
    }

    /** ホテル検索条件にホテルグレードの設定を反映させる。<br>
     * 下限値の方が上限値より大きい場合はfalse
     * @param condition ホテル検索条件
     * @return 反映されたらtrue 下限が上限を超えていたらfalseが返る */
    public boolean applyTo(final ForeignHotelCondition condition) {
        //下限値の方が上限値より大きい場合は明示的にfalseを返す。
        boolean result = true;
        // Only a pair with both bounds set can be rejected, since 0 is unbounded. Min 4 with max 0
        // passes, while min 4 with max 2 returns false and leaves the condition untouched.
        if(minStars > 0 && maxStars > 0 && minStars > maxStars) {
            result = false;
        } else {
            if (condition != null) {
                // An unbounded side is stored as an empty string, which onAttach reads back as 0.
                condition.minClass = (minStars > 0 ? String.valueOf(minStars)
                        : "");
                condition.maxClass = (maxStars > 0 ? String.valueOf(maxStars)
                        : "");
            }
        }
        return result;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Activityから状態を復元する
        ForeignHotelCondition condition = activity.getIntent().getParcelableExtra(
                "foreign_hotel_condition");
        if (condition != null) {
            // Empty class strings become 0; without a condition in the intent, the fields keep
            // their previous values, 0 on first attach.
            minStars = TextUtils.isEmpty(condition.minClass) ? 0 : Integer
                    .valueOf(condition.minClass);
            maxStars = TextUtils.isEmpty(condition.maxClass) ? 0 : Integer
                    .valueOf(condition.maxClass);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 画面回転時の破棄を抑制
        setRetainInstance(true);
    }

    /**
     * Number of blank rows padded before and after the options, and also the offset between a
     * list's top row and the option it selects.
     */
    private static final int DEFAULT_TOP = 2;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // 親ビューを作る
        final View root = inflater.inflate(R.layout.frag_foreign_bar_pickers, container, false);

        // 下半分の選択ビュー
        final ViewStub body = (ViewStub) root.findViewById(R.id.body_slide);
        // The lower half is supplied by inflating the two-list layout into the stub of the shared
        // picker layout.
        body.setLayoutResource(R.layout.frag_foreign_hotel_class_lists);
        final View details = body.inflate();
        final ListView minDetail = (ListView) details.findViewById(R.id.lv_foreign_minimum_hotel_grade);
        final ListView maxDetail = (ListView) details.findViewById(R.id.lv_foreign_maximum_hotel_grade);

        // 上半分のラベルビュー
        this.container = (LinearLayout) root.findViewById(R.id.head_slide);
        this.container.setBackgroundResource(R.drawable.foreign_spinner_bar_joint_top_v_combination_background);

        ((LinearLayout) root.findViewById(R.id.head_slide_buttons)).setVisibility(View.GONE);

        minText = (TextView) root.findViewById(R.id.btn_upper_left);
        maxText = (TextView) root.findViewById(R.id.btn_upper_right);

        final String bottomTexts[] = {
                getString(R.string.foreign_label_from),
                getString(R.string.foreign_label_to)
        };
        ((TextView) root.findViewById(R.id.head_slide_upper_left))
                .setText(bottomTexts[0]);
        ((TextView) root.findViewById(R.id.head_slide_upper_right))
                .setText(bottomTexts[1]);

        // キャプションを非表示に
        ((TextView) root.findViewById(R.id.head_slide_seekbar_caption))
                .setVisibility(View.GONE);

        // 上半分のビューを更新
        updateLabels();

        // ★の範囲データを作成する
        minChoices = new ArrayList<HotelClassOption>();
        maxChoices = new ArrayList<HotelClassOption>();

        // 表示位置をずらすため最初にダミーの項目を入れる
        for (int i = 0; i < DEFAULT_TOP; ++i) {
            // Padding rows carry -1 stars, so indexOf never matches them for a stored count from 0
            // to 5.
            addChoice("", -1);
        }
        // 「全て」は例外扱い
        minChoices.add(new HotelClassOption(
                getString(R.string.all__) + "～", 0));
        // The unbounded row is added directly because its texts differ from the addChoice pattern.
        // It sits at index DEFAULT_TOP, the option chosen when a list rests at its very top.
        maxChoices.add(new HotelClassOption(
                "～" + getString(R.string.up____), 0));

        // 「★1つ」から「★5つ」
        addChoice("★", 1);
        addChoice("★★", 2);
        addChoice("★★★", 3);
        addChoice("★★★★", 4);
        addChoice("★★★★★", 5);

        // 末尾にもダミーの項目を入れる
        for (int i = 0; i < DEFAULT_TOP; ++i) {
            addChoice("", -1);
        }

        /* 前回選択されたものを初期設定にする */
        int minHotelGrade = HotelClassOption.indexOf(minChoices, minStars);
        // A star count not found in the list falls back to the unbounded row.
        if (-1 == minHotelGrade) {
            minHotelGrade = DEFAULT_TOP;
        }
        // Subtracting the padding turns the option index into the row to scroll to the top; e.g. 3
        // stars is found at index 5, so the list is positioned at row 3.
        minHotelGrade -= DEFAULT_TOP;

        // The min list is searched here as well; both lists hold the same star counts at the same
        // positions, so the index is the same.
        int maxHotelGrade = HotelClassOption.indexOf(minChoices, maxStars);
        if (-1 == maxHotelGrade) {
            maxHotelGrade = DEFAULT_TOP;
        }
        maxHotelGrade -= DEFAULT_TOP;

        /* 下半分のリストビュー デフォルトの状態を定義する */
        final ArrayAdapter<HotelClassOption> adapterMin =
                new ArrayAdapter<HotelClassOption>(getActivity(),
                        R.layout.foreign_item_image_detail, minChoices);
        minDetail.setAdapter(adapterMin);
        minDetail.setSelection(minHotelGrade);
        minDetail.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView listView,
                    final int scrollState) {
                // Only a finished scroll updates the bound, so the labels change once per scroll
                // rather than on every frame; the top row plus DEFAULT_TOP gives the option.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    final int index = firstVisibleIndex(listView);
                    final HotelClassOption option =
                            adapterMin.getItem(index + DEFAULT_TOP);
                    minStars = option.stars;
                    updateLabels();
                }
            }

            @Override
            public void onScroll(final AbsListView listView, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount) {
            }
        });

        final ArrayAdapter<HotelClassOption> adapterMax =
                new ArrayAdapter<HotelClassOption>(getActivity(),
                        R.layout.foreign_item_image_detail, maxChoices);
        maxDetail.setAdapter(adapterMax);
        maxDetail.setSelection(maxHotelGrade);
        maxDetail.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView listView,
                    final int scrollState) {
                // Same mapping as the min list, applied to the upper bound.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    final int index = firstVisibleIndex(listView);
                    final HotelClassOption option =
                            adapterMax.getItem(index + DEFAULT_TOP);
                    maxStars = option.stars;
                    updateLabels();
                }
            }

            @Override
            public void onScroll(final AbsListView listView, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount) {
            }
        });

        return root;
    }
}
