/*
 * Lets the user pick a number of adults, five separate child counts and a number of rooms, plus an
 * optional no-smoking room flag, for a search. On the first attach the counts and the smoking code
 * are copied out of the host activity's intent. Each plus or minus button then moves one count
 * within fixed bounds, switches the enabled state of its own button and its partner at the limits,
 * and refreshes the shown number. The instance is retained, so onResume rewrites every text view
 * from the fields. Callers read the result back through fillSearchCondition and fillPlanCondition.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import expand.CheckGroup;
import expand.ExpandAnimator;

import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.activity.PlanDetailActivity;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

public final class PersonFragment extends Fragment {
    /**
     * Read from the intent's is_keyword extra in onAttach; when true, the adult limit in
     * onCreateView drops from 9 to 6.
     */
    public boolean keywordSearch;

    /**
     * The buttons keep adults between 1 and that limit, each of the five child counts below
     * between 0 and 5, and rooms between 1 and 10, as long as the values taken from the intent
     * start inside those ranges.
     */
    public int adultCount;
    public int scCount;
    public int lcBedMealCount;
    public int lcMealOnlyCount;
    public int lcBedOnlyCount;
    public int lcNoBedMealCount;
    public int roomsCount;
    /**
     * Computed once in onAttach from isNoSmokingAvailable. It decides both whether the smoking
     * selector is shown and whether fillPlanCondition writes anything.
     */
    public boolean showNoSmoking;

    public TextView adultNumText;
    public TextView scNumText;
    public TextView scTotalNumText;
    public TextView lcNumBedMealText;
    public TextView lcNumMealOnlyText;
    public TextView lcNumBedOnlyText;
    public TextView lcNumNoBedMealText;
    public TextView roomsNumText;
    public CheckBox noSmokingRoomCheckBox;
    /**
     * Holds the value copied from the plan_condition extra until the checkbox listener fires;
     * after that it is "1" when checked and null when not.
     */
    public String smokingCode;
    /**
     * Set on the first onAttach and never reset.
     */
    private boolean conditionLoaded;

    /**
     * Attached to the checkbox only when showNoSmoking is true, so a hidden selector never changes
     * smokingCode.
     */
    public CompoundButton.OnCheckedChangeListener smokingListener = (button, isChecked) -> onSmokingChecked(button, isChecked);

    private void onSmokingChecked(final CompoundButton button, final boolean isChecked) {
        this.smokingCode = isChecked ? "1" : null;
    }

    /**
     * Example with limit 9: at 8 a tap moves the count to 9 and shows it, disables plus, and
     * enables minus because 9 is above 1. At 9 the guard makes further taps do nothing.
     */
    private void incrementAdultCount(final int maxAdultCount, final ImageView plusButton, final ImageView minusButton, final View v) {
        if (maxAdultCount > adultCount) {
            updateCountText(adultNumText, ++adultCount);
            if (maxAdultCount == adultCount) {
                plusButton.setEnabled(false);
            }
            if (1 < adultCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    /**
     * Mirror of incrementAdultCount with a floor of 1. From 2 a tap moves the count to 1 and
     * disables minus; plus is re-enabled whenever the count falls below the limit.
     */
    private void decrementAdultCount(final ImageView minusButton, final int maxAdultCount, final ImageView plusButton, final View v) {
        if (1 < adultCount) {
            updateCountText(adultNumText, --adultCount);
            if (1 == adultCount) {
                minusButton.setEnabled(false);
            }
            if (maxAdultCount > adultCount) {
                plusButton.setEnabled(true);
            }
        }
    }

    /**
     * Child counts cap at 5, and each step also refreshes the children total through
     * updateCountText.
     */
    private void incrementLcNoBedMealCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (5 > lcNoBedMealCount) {
            updateCountText(lcNumNoBedMealText, ++lcNoBedMealCount);
            if (5 == lcNoBedMealCount) {
                plusButton.setEnabled(false);
            }
            if (0 < lcNoBedMealCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    /**
     * onCreateView passes the minus button first and the plus button second. So the first
     * parameter is the button disabled on reaching 0, and the second is the one re-enabled below
     * 5. Example: at 1 a tap moves the count to 0, disables minus and enables plus.
     */
    private void decrementLcNoBedMealCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (0 < lcNoBedMealCount) {
            updateCountText(lcNumNoBedMealText, --lcNoBedMealCount);
            if (0 == lcNoBedMealCount) {
                plusButton.setEnabled(false);
            }
            if (5 > lcNoBedMealCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    /**
     * Rooms run from 1 to 10 and go through setCountText, so the children total is not touched.
     */
    private void incrementRoomsCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (10 > roomsCount) {
            setCountText(roomsNumText, ++roomsCount);
            if (10 == roomsCount) {
                plusButton.setEnabled(false);
            }
            if (1 < roomsCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    /**
     * As with the child decrements, the caller passes minus first. At 2 a tap moves the count to 1
     * and disables minus, and plus is enabled again since 1 is below 10.
     */
    private void decrementRoomsCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (1 < roomsCount) {
            setCountText(roomsNumText, --roomsCount);
            if (1 == roomsCount) {
                plusButton.setEnabled(false);
            }
            if (10 > roomsCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    /**
     * Same 0 to 5 pattern as the other child counters, applied to scCount.
     */
    private void incrementScCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (5 > scCount) {
            updateCountText(scNumText, ++scCount);
            if (5 == scCount) {
                plusButton.setEnabled(false);
            }
            if (0 < scCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    /**
     * Called with the minus button first, like decrementLcNoBedMealCount, so reaching 0 disables
     * minus.
     */
    private void decrementScCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (0 < scCount) {
            updateCountText(scNumText, --scCount);
            if (0 == scCount) {
                plusButton.setEnabled(false);
            }
            if (5 > scCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    private void incrementLcBedMealCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (5 > lcBedMealCount) {
            updateCountText(lcNumBedMealText, ++lcBedMealCount);
            if (5 == lcBedMealCount) {
                plusButton.setEnabled(false);
            }
            if (0 < lcBedMealCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    /**
     * Same argument order as the other child decrements: the first button is disabled at 0, the
     * second enabled below 5.
     */
    private void decrementLcBedMealCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (0 < lcBedMealCount) {
            updateCountText(lcNumBedMealText, --lcBedMealCount);
            if (0 == lcBedMealCount) {
                plusButton.setEnabled(false);
            }
            if (5 > lcBedMealCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    private void incrementLcMealOnlyCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (5 > lcMealOnlyCount) {
            updateCountText(lcNumMealOnlyText, ++lcMealOnlyCount);
            if (5 == lcMealOnlyCount) {
                plusButton.setEnabled(false);
            }
            if (0 < lcMealOnlyCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    private void decrementLcMealOnlyCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (0 < lcMealOnlyCount) {
            updateCountText(lcNumMealOnlyText, --lcMealOnlyCount);
            if (0 == lcMealOnlyCount) {
                plusButton.setEnabled(false);
            }
            if (5 > lcMealOnlyCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    private void incrementLcBedOnlyCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (5 > lcBedOnlyCount) {
            updateCountText(lcNumBedOnlyText, ++lcBedOnlyCount);
            if (5 == lcBedOnlyCount) {
                plusButton.setEnabled(false);
            }
            if (0 < lcBedOnlyCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    private void decrementLcBedOnlyCount(final ImageView plusButton, final ImageView minusButton, final View v) {
        if (0 < lcBedOnlyCount) {
            updateCountText(lcNumBedOnlyText, --lcBedOnlyCount);
            if (0 == lcBedOnlyCount) {
                plusButton.setEnabled(false);
            }
            if (5 > lcBedOnlyCount) {
                minusButton.setEnabled(true);
            }
        }
    }

    /**
     * 喫煙のセレクタを表示しても良い場合は true を返す。
     *
     * @return 表示しても良い場合は true。
     */
    public final boolean isNoSmokingAvailable() {
        // A detached fragment has no intent to inspect, so the selector is treated as unavailable.
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // getCallingActivity is non-null only when the host was started for a result. The selector
        // is hidden when that caller is PlanDetailActivity.
        final ComponentName callingActivity = activity.getCallingActivity();
        if (callingActivity != null) {
            if (TextUtils.equals(callingActivity.getClassName(), PlanDetailActivity.class.getName())) {
                return false;
            }
        }

        // Otherwise the selector is shown unless the intent marks a day-use search.
        return !IntentExtras.isDayuse(activity.getIntent());
    }

    /**
     * Copies every count, including rooms into roomCount. Always returns true.
     */
    public boolean fillSearchCondition(SearchCondition searchCondition) {
        // Uses the same field mapping that onAttach reads, so filling back from an untouched
        // fragment reproduces the incoming counts.
        searchCondition.adultCount = adultCount;
        searchCondition.elementarySchoolCount = scCount;
        searchCondition.infantMealAndBedCount = lcBedMealCount;
        searchCondition.infantMealOnlyCount = lcMealOnlyCount;
        searchCondition.infantBedOnlyCount = lcBedOnlyCount;
        searchCondition.infantNoOptionsCount = lcNoBedMealCount;
        searchCondition.roomCount = roomsCount;
        return true;
    }

    /**
     * 喫煙設定のビューを設定する。
     *
     * @param root ルートビュー。
     */
    public final void setupNoSmokingSelector(final View root) {
        // A fresh CheckGroup holds only this header's animator, registered under the key "1", so
        // tapping the header toggles just the smoking panel.
        setupSelectionButton(root,
                R.id.nosmoking_room_header,
                R.id.nosmoking_room_panel,
                "1",
                new CheckGroup());
    }

    /**
     * When the selector is hidden, planCondition.noSmoking keeps whatever value it already had.
     */
    public void fillPlanCondition(final PlanCondition planCondition) {
        if (showNoSmoking) {
            // May write null, either when the box is unchecked or when no plan_condition extra was
            // present and the box was never toggled.
            planCondition.noSmoking = smokingCode;
        }
    }

    /**
     * 指定されたテキストビューの幅を設定する。
     *
     * @param textView {@link TextView} オブジェクト。
     * @param width    幅。
     */
    public final void setTextWidth(final TextView textView, final int width) {
        // Edits the view's existing LayoutParams in place and sets them back so the new width is
        // applied. This relies on the view already having LayoutParams, which child views of the
        // inflated layout do.
        final ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = width;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * 人数のテキストを設定し、子供の合計人数を更新する。
     *
     * @param textView {@link TextView} オブジェクト。
     * @param count    人数。
     */
    public void updateCountText(final TextView textView, final int count) {
        // Every call, including the one for adults, recomputes the children total from the five
        // child counts; adults and rooms are left out. Example: sc 2, bed and meal 1, others 0
        // shows 3. scTotalNumText must already be bound, so this works only after onCreateView.
        textView.setText(String.valueOf(count));
        scTotalNumText.setText(String.valueOf(scCount + lcBedMealCount + lcMealOnlyCount + lcBedOnlyCount + lcNoBedMealCount));
    }

    public void setCountText(final TextView textView, final int count) {
        // Used for rooms so the children total stays as it is.
        textView.setText(String.valueOf(count));
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The counts are read from the intent on the first attach only, so a retained instance
        // keeps the user's choice. Requires the "search_condition" extra; a missing one makes the
        // reads below throw.
        if (conditionLoaded) {
            return;
        }
        conditionLoaded = true;
        final FragmentActivity activity = getActivity();
        final Intent intent = activity.getIntent();
        // A missing extra means a normal search with the adult limit of 9.
        this.keywordSearch = intent.getBooleanExtra("is_keyword", false);

        final SearchCondition searchCondition = intent.getParcelableExtra("search_condition");
        adultCount = searchCondition.adultCount;
        scCount = searchCondition.elementarySchoolCount;
        lcBedMealCount = searchCondition.infantMealAndBedCount;
        lcMealOnlyCount = searchCondition.infantMealOnlyCount;
        lcBedOnlyCount = searchCondition.infantBedOnlyCount;
        lcNoBedMealCount = searchCondition.infantNoOptionsCount;
        roomsCount = searchCondition.roomCount;

        // Evaluated while the activity and its intent are at hand, and not again on later
        // attaches.
        showNoSmoking = isNoSmokingAvailable();

        // Without this extra, smokingCode stays null and the checkbox is set unchecked in
        // onResume.
        PlanCondition planCondition = intent.getParcelableExtra("plan_condition");
        if (planCondition != null) {
            this.smokingCode = planCondition.noSmoking;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the counts, smokingCode and conditionLoaded across configuration
        // changes. onCreateView still runs again for each new view hierarchy and rebuilds the
        // listeners and enabled states from the kept fields.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_person, container, false);

        adultNumText = view.findViewById(R.id.adult_num);
        scNumText = view.findViewById(R.id.sc_num);
        scTotalNumText = view.findViewById(R.id.sc_total_num);
        lcNumBedMealText = view.findViewById(R.id.lc_num_bed_meal);
        lcNumMealOnlyText = view.findViewById(R.id.lc_num_meal_only);
        lcNumBedOnlyText = view.findViewById(R.id.lc_num_bed_only);
        lcNumNoBedMealText = view.findViewById(R.id.lc_num_no_bed_meal);
        roomsNumText = view.findViewById(R.id.rooms_num);
        noSmokingRoomCheckBox = view.findViewById(R.id.nosmoking_room_check);

        // 部屋数テキストの最大幅を計算する
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The sample string is measured at the rooms text size, and that width is given to every
        // count view so the number columns line up.
        textPaint.setTextSize(roomsNumText.getTextSize());
        final int textWidth = (int) textPaint.measureText("00部屋");
        setTextWidth(adultNumText, textWidth);
        setTextWidth(scNumText, textWidth);
        setTextWidth(scTotalNumText, textWidth);
        setTextWidth(lcNumBedMealText, textWidth);
        setTextWidth(lcNumMealOnlyText, textWidth);
        setTextWidth(lcNumBedOnlyText, textWidth);
        setTextWidth(lcNumNoBedMealText, textWidth);
        setTextWidth(roomsNumText, textWidth);

        final FragmentActivity activity = getActivity();
        Intent intent = activity.getIntent();

        if (IntentExtras.isDayuse(intent)) {
            // 人数の項目を書き換える
            ((TextView) view.findViewById(R.id.person_label)).setText(R.string.label_day_use_person);
        }

        setupNoSmokingSelector(view);

        final ImageView adultPlus = view.findViewById(R.id.adult_plus);
        final ImageView adultMinus = view.findViewById(R.id.adult_minus);

        /**
         * キーワード検索時の大人の最大人数。
         */
        final int lessThanFiveMaxNumber = 6;

        /**
         * 通常時の大人の最大人数。
         */
        final int ltNineMaxNumber = 9;

        // Keyword searches cap adults at 6 and others at 9; this final local is captured by the
        // click lambdas below.
        final int maxNumForPerson;
        if (!keywordSearch) {
            maxNumForPerson = ltNineMaxNumber;
        } else {
            maxNumForPerson = lessThanFiveMaxNumber;
        }

        adultPlus.setOnClickListener(v -> incrementAdultCount(maxNumForPerson, adultPlus, adultMinus, v));
        // Initial enabled states come from the counts read in onAttach. A button is disabled only
        // when its count sits exactly on its bound.
        if (maxNumForPerson == adultCount) {
            adultPlus.setEnabled(false);
        }

        adultMinus.setOnClickListener(v -> decrementAdultCount(adultMinus, maxNumForPerson, adultPlus, v));
        if (1 == adultCount) {
            adultMinus.setEnabled(false);
        }

        final ImageView scPlus = view.findViewById(R.id.sc_plus);
        final ImageView scMinus = view.findViewById(R.id.sc_minus);
        scPlus.setOnClickListener(v -> incrementScCount(scPlus, scMinus, v));
        if (5 == scCount) {
            scPlus.setEnabled(false);
        }

        // Minus goes first here, matching the order the child decrement methods act on.
        scMinus.setOnClickListener(v -> decrementScCount(scMinus, scPlus, v));
        if (0 == scCount) {
            scMinus.setEnabled(false);
        }

        final ImageView lcBedMealPlus = view.findViewById(R.id.lc_bed_meal_plus);
        final ImageView lcBedMealMinus = view.findViewById(R.id.lc_bed_meal_minus);
        lcBedMealPlus.setOnClickListener(v -> incrementLcBedMealCount(lcBedMealPlus, lcBedMealMinus, v));
        if (5 == lcBedMealCount) {
            lcBedMealPlus.setEnabled(false);
        }

        lcBedMealMinus.setOnClickListener(v -> decrementLcBedMealCount(lcBedMealMinus, lcBedMealPlus, v));
        if (0 == lcBedMealCount) {
            lcBedMealMinus.setEnabled(false);
        }

        final ImageView lcMealOnlyPlus = view.findViewById(R.id.lc_meal_only_plus);
        final ImageView lcMealOnlyMinus = view.findViewById(R.id.lc_meal_only_minus);
        lcMealOnlyPlus.setOnClickListener(v -> incrementLcMealOnlyCount(lcMealOnlyPlus, lcMealOnlyMinus, v));
        if (5 == lcMealOnlyCount) {
            lcMealOnlyPlus.setEnabled(false);
        }

        lcMealOnlyMinus.setOnClickListener(v -> decrementLcMealOnlyCount(lcMealOnlyMinus, lcMealOnlyPlus, v));
        if (0 == lcMealOnlyCount) {
            lcMealOnlyMinus.setEnabled(false);
        }

        final ImageView lcBedOnlyPlus = view.findViewById(R.id.lc_bed_only_plus);
        final ImageView lcBedOnlyMinus = view.findViewById(R.id.lc_bed_only_minus);
        lcBedOnlyPlus.setOnClickListener(v -> incrementLcBedOnlyCount(lcBedOnlyPlus, lcBedOnlyMinus, v));
        if (5 == lcBedOnlyCount) {
            lcBedOnlyPlus.setEnabled(false);
        }

        lcBedOnlyMinus.setOnClickListener(v -> decrementLcBedOnlyCount(lcBedOnlyMinus, lcBedOnlyPlus, v));
        if (0 == lcBedOnlyCount) {
            lcBedOnlyMinus.setEnabled(false);
        }

        final ImageView lcNoBedMealPlus = view.findViewById(R.id.lc_no_bed_meal_plus);
        final ImageView lcNoBedMealMinus = view.findViewById(R.id.lc_no_bed_meal_minus);
        lcNoBedMealPlus.setOnClickListener(v -> incrementLcNoBedMealCount(lcNoBedMealPlus, lcNoBedMealMinus, v));
        if (5 == lcNoBedMealCount) {
            lcNoBedMealPlus.setEnabled(false);
        }

        lcNoBedMealMinus.setOnClickListener(v -> decrementLcNoBedMealCount(lcNoBedMealMinus, lcNoBedMealPlus, v));
        if (0 == lcNoBedMealCount) {
            lcNoBedMealMinus.setEnabled(false);
        }

        final ImageView roomsPlus = view.findViewById(R.id.rooms_plus);
        final ImageView roomsMinus = view.findViewById(R.id.rooms_minus);
        roomsPlus.setOnClickListener(v -> incrementRoomsCount(roomsPlus, roomsMinus, v));
        if (10 == roomsCount) {
            roomsPlus.setEnabled(false);
        }

        roomsMinus.setOnClickListener(v -> decrementRoomsCount(roomsMinus, roomsPlus, v));

        if (1 == roomsCount) {
            roomsMinus.setEnabled(false);
        }

        // With the selector visible, its layout is shown and checkbox changes are routed into
        // smokingCode.
        if (showNoSmoking) {
            final View noSmokingRoomLayout = view.findViewById(R.id.nosmoking_room_layout);
            noSmokingRoomLayout.setVisibility(View.VISIBLE);
            noSmokingRoomCheckBox.setOnCheckedChangeListener(smokingListener);
        } else {
            // 喫煙のセレクタを表示しない場合の背景を設定する
            final View hideBarView = view.findViewById(R.id.people_footer);
            hideBarView.setBackgroundResource(R.drawable.bg_edge_for_separator);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreateView, including when a retained instance gets a new view, so the
        // texts and the children total are restored from the fields.
        updateCountText(adultNumText, adultCount);
        updateCountText(scNumText, scCount);
        updateCountText(lcNumBedMealText, lcBedMealCount);
        updateCountText(lcNumMealOnlyText, lcMealOnlyCount);
        updateCountText(lcNumBedOnlyText, lcBedOnlyCount);
        updateCountText(lcNumNoBedMealText, lcNoBedMealCount);
        setCountText(roomsNumText, roomsCount);

        // setChecked invokes the listener only on an actual state change, and the listener exists
        // only when the selector is shown. In that case a change here rewrites smokingCode to "1"
        // or null.
        noSmokingRoomCheckBox.setChecked(!TextUtils.isEmpty(smokingCode));
    }

    /**
     * 展開ボタンを設置する。
     *
     * @param root       View オブジェクト。
     * @param selectId   選択するボタンのリソース ID。
     * @param panelId    展開するパネルのリソース ID。
     * @param selectCode 選択値。
     * @param group      チェックグループ。
     */
    public final void setupSelectionButton(final View root,
                                           final int selectId,
                                           final int panelId,
                                           final String selectCode,
                                           final CheckGroup group) {
        // selectId is looked up twice; both lookups return the same header view, which acts as the
        // toggle button.
        final View panel = root.findViewById(panelId);
        final ExpandAnimator animator = createToggleAnimator(root, root.findViewById(selectId), panel);
        // Registers the animator in the group under selectCode so the click handler can find it by
        // the same key.
        group.put(selectCode, animator);
        final View button = root.findViewById(selectId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Asks the animator registered under selectCode whether it is expanded, then has
                // the group collapse or expand that entry.
                if (group.get(selectCode).isExpanded()) {
                    group.collapse(selectCode);
                } else {
                    group.expand(selectCode);
                }
            }
        });
    }

    /**
     * Panel の表示・非表示を切り替えるアニメーション。
     */
    public final ExpandAnimator createToggleAnimator(final View root, final View button, final View panel) {
        // The header button is disabled at each animation start and re-enabled at its end, so taps
        // during the animation cannot start a second one. header_bar and the smoking header swap
        // border backgrounds to match the open or closed panel.
        final ExpandAnimator animator = new ExpandAnimator(panel, new ExpandAnimator.ExpandAnimatorListener() {
            @Override
            public void onExpandEnd(ExpandAnimator expandAnimator) {
                root.findViewById(R.id.header_bar).setBackgroundResource(R.drawable.bg_boreder_custom_up);
                button.setEnabled(true);
            }

            @Override
            public void onExpandStart(ExpandAnimator expandAnimator) {
                button.setEnabled(false);
                root.findViewById(R.id.header_bar).setBackgroundResource(R.drawable.bg_boreder_custom_up);
                root.findViewById(R.id.nosmoking_room_header).setBackgroundResource(R.drawable.bg_border_custom_bottom);
            }

            @Override
            public void onCollapseStart(ExpandAnimator expandAnimator) {
                button.setEnabled(false);
                root.findViewById(R.id.header_bar).setBackgroundResource(R.drawable.bg_boreder_custom_up);
                root.findViewById(R.id.nosmoking_room_header).setBackgroundResource(R.drawable.bg_boreder_custom);
            }

            @Override
            public void onCollapseEnd(ExpandAnimator expandAnimator) {
                root.findViewById(R.id.header_bar).setBackgroundResource(R.drawable.bg_border_custom_none);
                button.setEnabled(true);
            }
        });
        // Duration in milliseconds, eased in and out by the interpolator below.
        final int duration = 150;
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }
}
