/*
 * Lets the user adjust eight integer counters for a search condition with plus and minus buttons,
 * keeping the counts in fields and copying them to and from a DpSearchCondition. On its first
 * attach, onAttach fills the fields from the activity intent, then the fragment arguments, then a
 * fresh condition. onCreateView inflates the layout, caches the counter TextViews, gives them one
 * shared width and wires each button to a private increment or decrement method. Those methods
 * check a bound, change the field, redraw the count, total and summary, adjust both buttons and
 * notify mCountChangeListener. onResume redraws from the fields, and writeToCondition copies them
 * back.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import expand.CheckGroup;
import expand.ExpandAnimator;

import util.DisplayUtils;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;

/**
 * 宿泊人数選択画面フラグメント
 */
public final class DpRoomCountFragment extends Fragment {

    /**
     * Condition the counters were read from. It stays null until onAttach or loadCondition sets
     * it, and onAttach treats that null as the sign of its first attach, so clearing it would make
     * the next attach reload every count.
     */
    public DpSearchCondition mSearchCondition;

    /** 部屋数 */
    public int mRoomCount;

    /** 大人数 */
    public int mAdultCount;

    /** 子供数 */
    public int mChildCount;

    /** 幼児数 */
    public int mInfantCount;

    /** シニア数 */
    public int mSeniorCount;

    /** 追加寝具数 */
    public int mExtraBedCount;

    /** オプション数 */
    public int mOptionCount;

    /** 部屋数 */
    public int mRoomsCount;

    /** 部屋数設定を表示するか否か */
    public boolean mIsShowRoomsSetting;

    /** 画面パラメータ連携用パラメータ */
    public Page mPage;

    /** 部屋数 */
    public TextView mRoomCountTextView;

    /** 大人数 */
    public TextView mAdultCountTextView;

    /** 子供数 */
    public TextView mChildCountTextView;

    /** 幼児数 */
    public TextView mInfantCountTextView;

    /** シニア数 */
    public TextView mSeniorCountTextView;

    /** 追加寝具数 */
    public TextView mExtraBedCountTextView;

    /** オプション数 */
    public TextView mOptionCountTextView;

    /** 総人数 */
    public TextView mTotalCountTextView;

    // 部屋数
    public TextView mRoomsCountTextView;

    /**
     * Summary line that updateSummary rebuilds after every count change; which format string it
     * uses depends on mIsSpecialCarrier.
     */
    public TextView mSummaryTextView;

    /**
     * Read from the "dp_carrier_id" argument in onAttach, falling back to 0 when there are no
     * arguments; the value 3 switches on the special layout and limits.
     */
    public int mCarrierId;

    /**
     * True only when mCarrierId is 3. It hides several rows in setupRowLabels, picks the summary
     * format, and changes the option limit to 5 instead of 2 and the rooms limit to 5 instead of
     * 6.
     */
    public boolean mIsSpecialCarrier;

    /**
     * Optional callback. Each button press that actually changes a count calls it once, after the
     * field and views are updated; loadCondition and onResume never call it.
     */
    public CountChangeListener mCountChangeListener;

    /**
     * Flips the expansion state of the animator stored under key: an expanded one collapses and
     * any other expands. The key is expected to have been registered by bindCounter before the
     * first click.
     */
    public static void toggleItem(CheckGroup checkGroup, String key, View row) {
        if (checkGroup.get(key).isExpanded()) {
            checkGroup.collapse(key);
        } else {
            checkGroup.expand(key);
        }
    }

    /**
     * Packs both conditions and the carrier id into the arguments bundle. onAttach reads the
     * search condition back as its second source and reads the carrier id using the same keys, so
     * renaming a key here needs the matching change there.
     */
    public static DpRoomCountFragment newInstance(DpSearchCondition searchCondition, DpPlanCondition planCondition, int carrierId) {
        DpRoomCountFragment fragment = new DpRoomCountFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_dp_search_condition", searchCondition);
        args.putParcelable("key_dp_plan_condition", planCondition);
        args.putInt("dp_carrier_id", carrierId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Makes the view with rowId a tap target that expands or collapses the view with targetId. The
     * animator is stored in group under key, and each row click toggles it through toggleItem. The
     * row view also goes to createAnimator as the control that is disabled while an animation
     * runs.
     */
    public final void bindCounter(View view, int rowId, int targetId, String key, CheckGroup group) {
        View target = view.findViewById(targetId);
        ExpandAnimator animator = createAnimator(view, view.findViewById(rowId), target);

        group.put(key, animator);
        view.findViewById(rowId).setOnClickListener(v -> toggleItem(group, key, v));
    }

    /**
     * Builds a 150 ms accelerate-decelerate animator for target. While it expands or collapses,
     * plus is disabled so a second tap cannot start a toggle mid-animation; both end callbacks
     * enable it again. optionBorder gets row_shape_bottom only when an expansion ends and
     * row_shape at the other three steps. optionButton turns to the gray selection background when
     * either animation starts. Both ids are looked up under rowView on each callback.
     */
    public final ExpandAnimator createAnimator(View rowView, View plus, View target) {
        ExpandAnimator animator = new ExpandAnimator(target,
                new ExpandAnimator.ExpandAnimatorListener() {
                    @Override
                    public void onCollapseEnd(ExpandAnimator animator) {
                        rowView.findViewById(R.id.optionBorder).setBackgroundResource(R.drawable.row_shape);
                        plus.setEnabled(true);
                    }

                    @Override
                    public void onCollapseStart(ExpandAnimator animator) {
                        plus.setEnabled(false);
                        rowView.findViewById(R.id.optionBorder).setBackgroundResource(R.drawable.row_shape);
                        rowView.findViewById(R.id.optionButton).setBackgroundResource(R.drawable.adult_selection_bg_gray);
                    }

                    @Override
                    public void onExpandStart(ExpandAnimator animator) {
                        plus.setEnabled(false);
                        rowView.findViewById(R.id.optionBorder).setBackgroundResource(R.drawable.row_shape);
                        rowView.findViewById(R.id.optionButton).setBackgroundResource(R.drawable.adult_selection_bg_gray);
                    }

                    @Override
                    public void onExpandEnd(ExpandAnimator animator) {
                        rowView.findViewById(R.id.optionBorder).setBackgroundResource(R.drawable.row_shape_bottom);
                        plus.setEnabled(true);
                    }
        });

        animator.setDuration(150);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        return animator;
    }

    /**
     * For the special carrier, hides the child label row and the child, infant, senior, extra-bed
     * and meals containers. It also swaps in the special label strings and picks the short or long
     * meals description by screen size; other carriers keep the inflated layout.
     */
    public final void setupRowLabels(View view) {
        if (mIsSpecialCarrier) {
            view.findViewById(R.id.childLabelRow).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.childLabel)).setText(R.string.dp_room_count_label_children_special);
            view.findViewById(R.id.childContainer).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.infantLabel)).setText(R.string.dp_room_count_label_infant_special);
            view.findViewById(R.id.infantContainer).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.seniorLabel)).setText(R.string.dp_room_count_label_senior_special);
            view.findViewById(R.id.seniorContainer).setVisibility(View.GONE);
            view.findViewById(R.id.extraBedContainer).setVisibility(View.GONE);
            view.findViewById(R.id.extraBedBorder).setVisibility(View.GONE);
            view.findViewById(R.id.extraBedMessageContainer).setVisibility(View.GONE);
            view.findViewById(R.id.mealsContainer).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.mealsLabel)).setText(R.string.dp_room_count_label_meals);
            ((TextView) view.findViewById(R.id.mealsExLabel)).setText(DisplayUtils.isSmallScreen(view.getContext()) ? R.string.dp_room_count_label_meals_desc_special_s : R.string.dp_room_count_label_meals_desc_special_l);
            ((TextView) view.findViewById(R.id.mealsExLabel)).setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.text_2, null));
        }

        // Runs for every carrier: the option row is bound to its expandable section through a new
        // CheckGroup holding the single key "1".
        bindCounter(view, R.id.optionButton, R.id.optionContent, "1", new CheckGroup());
    }

    /**
     * Replaces any previous listener; passing null stops notifications, because every caller
     * checks for null before calling it.
     */
    public void setCountChangeListener(CountChangeListener listener) {
        mCountChangeListener = listener;
    }

    /**
     * Writes a fixed pixel width into the view's current layout params and reapplies them, so
     * counters showing one or two digits take the same space.
     */
    public final void setViewWidth(TextView counterTextView, int width) {
        ViewGroup.LayoutParams params = counterTextView.getLayoutParams();
        params.width = width;
        counterTextView.setLayoutParams(params);
    }

    /**
     * カウント表示を更新
     *
     * @param countTextView カウント表示
     * @param count 表示するカウント
     */
    public void updateCountView(TextView countTextView, int count) {
        // The total below is computed from the fields, not from count, so callers must store the
        // new value in the field first, as the ++ and -- arguments in the increment and decrement
        // methods do.
        countTextView.setText(String.valueOf(count));

        // 総人数を書き換える
        int total = mAdultCount + mChildCount + mInfantCount + mSeniorCount + mExtraBedCount + mOptionCount;
        // The total sums the six person fields and leaves out mRoomCount and mRoomsCount. For
        // example, adults 2, children 1 and the rest 0 show 3 whatever the two room counts are.
        mTotalCountTextView.setText(String.valueOf(total));

        // Refreshing the summary here keeps the single count, the total and the summary in step
        // after one call.
        updateSummary();
    }

    /**
     * + / - ボタンの有効無効を更新
     *
     * @param plusButtonId + ボタン
     * @param minusButtonId - ボタン
     * @param count 現在のカウント
     * @param min 最小値
     * @param max 最大値
     */
    public final void updateButtonStates(int plusButtonId, int minusButtonId, int count, int min, int max) {
        // Returns without change when the fragment has no view, leaving button states to the
        // initial checks in onCreateView.
        if (getView() == null) {
            return;
        }
        ImageView plusButton = (ImageView) getView().findViewById(plusButtonId);
        ImageView minusButton = (ImageView) getView().findViewById(minusButtonId);

        // Plus stays enabled unless count equals max, and minus unless count equals min; the count
        // == max term matters only when min equals max. With min 1 and max 6: count 1 gives plus
        // on and minus off, count 6 gives plus off and minus on, and count 3 enables both.
        plusButton.setEnabled(!(count == max));
        minusButton.setEnabled(count == max || !(count == min));
    }

    /**
     * 画面のスナップショットを検索条件クラスに書き込む
     *
     * @param dpSearchCondition 検索条件クラス
     * @return スナップショットも含まれた検索条件クラス
     */
    public DpSearchCondition writeToCondition(DpSearchCondition dpSearchCondition) {
        // Pairs each counter with a condition field the same way loadCondition and onAttach read
        // them (mRoomCount with adultNum, mAdultCount with childSchoolNum, and so on), so the
        // three mappings must change together. The object passed in is modified in place and
        // returned.
        dpSearchCondition.adultNum = mRoomCount;
        dpSearchCondition.childSchoolNum = mAdultCount;
        dpSearchCondition.childBedMealNum = mChildCount;
        dpSearchCondition.childMealOnlyNum = mInfantCount;
        dpSearchCondition.childBedOnlyNum = mSeniorCount;
        dpSearchCondition.childNoBedMealNum = mExtraBedCount;
        dpSearchCondition.childAccompaniedNum = mOptionCount;
        dpSearchCondition.roomCount = mRoomsCount;
        return dpSearchCondition;
    }

    /**
     * 部屋数表示を更新
     *
     * @param countTextView カウント表示
     * @param count 表示するカウント
     */
    public void updateRoomsView(TextView countTextView, int count) {
        // Unlike updateCountView it does not touch the total, because mRoomsCount is not part of
        // it; only the count text and the summary change.
        countTextView.setText(String.valueOf(count));

        updateSummary();
    }

    /**
     * サマリーを更新
     */
    public final void updateSummary() {
        // Repeats updateCountView's sum so the summary can also be rebuilt from updateRoomsView,
        // which has no total of its own.
        int total = mAdultCount + mChildCount + mInfantCount + mSeniorCount + mExtraBedCount + mOptionCount;
        if (mIsSpecialCarrier) {
            // For the special carrier the first argument adds mRoomCount, mAdultCount and
            // mChildCount and the second is mRoomsCount; counts 2, 1, 0 and 1 room give arguments
            // 3 and 1. Otherwise the order is mRoomsCount, mRoomCount, total, which must match the
            // placeholders of dp_room_count_summary.
            mSummaryTextView.setText(String.format(getString(R.string.dp_room_count_summary_special), mRoomCount + mAdultCount + mChildCount, mRoomsCount));
        } else {
            mSummaryTextView.setText(String.format(getString(R.string.dp_room_count_summary), mRoomsCount, mRoomCount, total));
        }
    }

    /**
     * 検索条件クラスを読み込む
     *
     * @param dpSearchCondition 検索条件クラス
     */
    public void loadCondition(DpSearchCondition dpSearchCondition) {
        // Replaces mSearchCondition and every counter, then redraws and sets button states. It
        // uses the TextView fields without null checks, so it needs the views from onCreateView,
        // and it does not notify mCountChangeListener.
        mSearchCondition = dpSearchCondition;

        // 条件を反映
        mRoomCount = dpSearchCondition.adultNum;
        mAdultCount = dpSearchCondition.childSchoolNum;
        mChildCount = dpSearchCondition.childBedMealNum;
        mInfantCount = dpSearchCondition.childMealOnlyNum;
        mSeniorCount = dpSearchCondition.childBedOnlyNum;
        mExtraBedCount = dpSearchCondition.childNoBedMealNum;
        mOptionCount = dpSearchCondition.childAccompaniedNum;
        mRoomsCount = dpSearchCondition.roomCount;

        // 表示を更新
        updateCountView(mRoomCountTextView, mRoomCount);
        updateCountView(mAdultCountTextView, mAdultCount);
        updateCountView(mChildCountTextView, mChildCount);
        updateCountView(mInfantCountTextView, mInfantCount);
        updateCountView(mSeniorCountTextView, mSeniorCount);
        updateCountView(mExtraBedCountTextView, mExtraBedCount);
        updateCountView(mOptionCountTextView, mOptionCount);
        updateRoomsView(mRoomsCountTextView, mRoomsCount);

        // + / -ボタンの有効無効を更新
        updateButtonStates(R.id.dpRoomCountPlusRoomCount, R.id.dpRoomCountMinusRoomCount, mRoomCount, 1, 6);
        // The bounds match what the click handlers enforce: mRoomCount from 1 to 6 and the five
        // person counters from 0 to 5.
        updateButtonStates(R.id.dpRoomCountPlusAdultCount, R.id.dpRoomCountMinusAdultCount, mAdultCount, 0, 5);
        updateButtonStates(R.id.dpRoomCountPlusChildCount, R.id.dpRoomCountMinusChildCount, mChildCount, 0, 5);
        updateButtonStates(R.id.dpRoomCountPlusInfantCount, R.id.dpRoomCountMinusInfantCount, mInfantCount, 0, 5);
        updateButtonStates(R.id.dpRoomCountPlusSeniorCount, R.id.dpRoomCountMinusSeniorCount, mSeniorCount, 0, 5);
        updateButtonStates(R.id.dpRoomCountPlusExtraBedCount, R.id.dpRoomCountMinusExtraBedCount,
                mExtraBedCount, 0, 5);
        // The option and rooms limits depend on the carrier: options 0 to 5 for the special
        // carrier and 0 to 2 otherwise, rooms 1 to 5 or 1 to 6, matching incrementOptionCount and
        // the limit chosen in onCreateView.
        updateButtonStates(R.id.optionPlusCount, R.id.optionMinusCount, mOptionCount, 0, mIsSpecialCarrier ? 5 : 2);
        updateButtonStates(R.id.roomPlusCount, R.id.roomMinusCount, mRoomsCount, 1,
                mIsSpecialCarrier ? 5 : 6);
    }

    /**
     * Adds one only while mRoomCount is below maxRoomCount, so a press at the limit changes
     * nothing and sends no notification. With max 6, going from 5 to 6 disables plus and enables
     * minus; going from 1 to 2 enables minus because 2 is above the lower bound of 1.
     */
    private void incrementRoomCount(int maxRoomCount, ImageView plusButton, ImageView minusButton, View v) {
        // 最大数に達していなければ押された時にインクリメントする
        if (maxRoomCount > mRoomCount) {
            updateCountView(mRoomCountTextView, ++mRoomCount);

            // 最大部屋数に達したら + ボタンをdisableにする
            if (maxRoomCount == mRoomCount) {
                plusButton.setEnabled(false);
            }

            // 最小部屋数に達していなければ - ボタンをenableにする
            if (1 < mRoomCount) {
                minusButton.setEnabled(true);
            }

            // Reached only after a real change, so the listener sees the field and views already
            // updated.
            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Mirror of incrementRoomCount with the lower bound 1. From 2 the count drops to 1 and minus
     * is disabled; from 6 with max 6 it drops to 5 and plus is enabled again.
     */
    private void decrementRoomCount(ImageView minusButton, int maxRoomCount, ImageView plusButton, View v) {
        // 最小数に達していなければ押された時にデクリメントする
        if (1 < mRoomCount) {
            updateCountView(mRoomCountTextView, --mRoomCount);

            // 最小部屋数に達したら - ボタンをdisableにする
            if (1 == mRoomCount) {
                minusButton.setEnabled(false);
            }

            // 最大部屋数に達していなければ + ボタンをenableにする
            if (maxRoomCount > mRoomCount) {
                plusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * The adult range 0 to 5 is written out here, in decrementAdultCount, in loadCondition and in
     * onCreateView, so all four places must change together. From 4 the count becomes 5 and
     * disables plus; any increase enables minus because the count is then at least 1.
     */
    private void incrementAdultCount(ImageView plusButton, ImageView minusButton, View v) {
        if (5 > mAdultCount) {
            updateCountView(mAdultCountTextView, ++mAdultCount);

            if (5 == mAdultCount) {
                plusButton.setEnabled(false);
            }
            if (0 < mAdultCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * From 1 the count becomes 0 and minus is disabled; from 5 it becomes 4 and plus is enabled
     * again. Nothing happens at 0.
     */
    private void decrementAdultCount(ImageView minusButton, ImageView plusButton, View v) {
        if (0 < mAdultCount) {
            updateCountView(mAdultCountTextView, --mAdultCount);

            if (0 == mAdultCount) {
                minusButton.setEnabled(false);
            }
            if (5 > mAdultCount) {
                plusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Same 0 to 5 scheme as the adult counter, applied to mChildCount and its two buttons.
     */
    private void incrementChildCount(ImageView plusButton, ImageView minusButton, View v) {
        // 最大数に達していなければ押された時にインクリメントする
        if (5 > mChildCount) {
            updateCountView(mChildCountTextView, ++mChildCount);

            // 最大人数に達したら + ボタンをdisableにする
            if (5 == mChildCount) {
                plusButton.setEnabled(false);
            }

            // 最小人数に達していなければ - ボタンをenableにする
            if (0 < mChildCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Lowers mChildCount only when it is positive; reaching 0 disables minus, and any value below
     * 5 enables plus.
     */
    private void decrementChildCount(ImageView minusButton, ImageView plusButton, View v) {
        // 最小数に達していなければ押された時にデクリメントする
        if (0 < mChildCount) {
            updateCountView(mChildCountTextView, --mChildCount);

            // 最小人数に達したら - ボタンをdisableにする
            if (0 == mChildCount) {
                minusButton.setEnabled(false);
            }

            // 最大人数に達していなければ + ボタンをenableにする
            if (5 > mChildCount) {
                plusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Same 0 to 5 scheme for mInfantCount: reaching 5 disables plus and any positive value enables
     * minus.
     */
    private void incrementInfantCount(ImageView plusButton, ImageView minusButton, View v) {
        // 最大数に達していなければ押された時にインクリメントする
        if (5 > mInfantCount) {
            updateCountView(mInfantCountTextView, ++mInfantCount);

            // 最大人数に達したら + ボタンをdisableにする
            if (5 == mInfantCount) {
                plusButton.setEnabled(false);
            }

            // 最小人数に達していなければ - ボタンをenableにする
            if (0 < mInfantCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Lowers mInfantCount only when it is positive; reaching 0 disables minus and plus is enabled
     * again.
     */
    private void decrementInfantCount(ImageView minusButton, ImageView plusButton, View v) {
        // 最小数に達していなければ押された時にデクリメントする
        if (0 < mInfantCount) {
            updateCountView(mInfantCountTextView, --mInfantCount);

            // 最小人数に達したら - ボタンをdisableにする
            if (0 == mInfantCount) {
                minusButton.setEnabled(false);
            }

            // 最大人数に達していなければ + ボタンをenableにする
            if (5 > mInfantCount) {
                plusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Same 0 to 5 scheme for mSeniorCount, with the notification sent only when the count changes.
     */
    private void incrementSeniorCount(ImageView plusButton, ImageView minusButton, View v) {
        if (5 > mSeniorCount) {
            updateCountView(mSeniorCountTextView, ++mSeniorCount);

            if (5 == mSeniorCount) {
                plusButton.setEnabled(false);
            }
            if (0 < mSeniorCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Lowers mSeniorCount only when it is positive; reaching 0 disables minus and plus is enabled
     * again.
     */
    private void decrementSeniorCount(ImageView minusButton, ImageView plusButton, View v) {
        if (0 < mSeniorCount) {
            updateCountView(mSeniorCountTextView, --mSeniorCount);

            if (0 == mSeniorCount) {
                minusButton.setEnabled(false);
            }
            if (5 > mSeniorCount) {
                plusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Same 0 to 5 scheme for mExtraBedCount; its value is part of the total shown by
     * updateCountView.
     */
    private void incrementExtraBedCount(ImageView plusButton, ImageView minusButton, View v) {
        if (5 > mExtraBedCount) {
            updateCountView(mExtraBedCountTextView, ++mExtraBedCount);

            if (5 == mExtraBedCount) {
                plusButton.setEnabled(false);
            }
            if (0 < mExtraBedCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * Lowers mExtraBedCount only when it is positive; reaching 0 disables minus and plus is
     * enabled again.
     */
    private void decrementExtraBedCount(ImageView minusButton, ImageView plusButton, View v) {
        if (0 < mExtraBedCount) {
            updateCountView(mExtraBedCountTextView, --mExtraBedCount);

            if (0 == mExtraBedCount) {
                minusButton.setEnabled(false);
            }
            if (5 > mExtraBedCount) {
                plusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * The limit is recomputed on each press from mIsSpecialCarrier: 5 for the special carrier, 2
     * otherwise. With limit 2, presses from 0 go to 1 and then 2, where plus is disabled.
     */
    private void incrementOptionCount(ImageView plusButton, ImageView minusButton, View v) {
        int maxCount = mIsSpecialCarrier ? 5 : 2;
        if (maxCount > mOptionCount) {
            updateCountView(mOptionCountTextView, ++mOptionCount);

            if (maxCount == mOptionCount) {
                plusButton.setEnabled(false);
            }
            if (0 < mOptionCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * onCreateView passes the minus button first and the plus button second, so plusButton here
     * holds the minus control and minusButton the plus control. Reaching 0 therefore disables the
     * minus control, and staying below the limit enables the plus control again.
     */
    private void decrementOptionCount(ImageView plusButton, ImageView minusButton, View v) {
        int maxCount = mIsSpecialCarrier ? 5 : 2;
        if (0 < mOptionCount) {
            updateCountView(mOptionCountTextView, --mOptionCount);

            if (0 == mOptionCount) {
                plusButton.setEnabled(false);
            }

            if (maxCount > mOptionCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * maxRoomsCount is the 5-or-6 limit chosen in onCreateView. updateRoomsView is used, so the
     * person total is left alone while the summary is refreshed.
     */
    private void incrementRoomsCount(int maxRoomsCount, ImageView plusButton, ImageView minusButton, View v) {
        // 最大数に達していなければ押された時にインクリメントする
        if (maxRoomsCount > mRoomsCount) {
            updateRoomsView(mRoomsCountTextView, ++mRoomsCount);

            // 最大部屋数に達したら + ボタンをdisableにする
            if (maxRoomsCount == mRoomsCount) {
                plusButton.setEnabled(false);
            }

             // 最小部屋数に達していなければ - ボタンをenableにする
            if (1 < mRoomsCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * As with decrementOptionCount, onCreateView passes the minus button first, so plusButton
     * holds the minus control. Reaching 1 disables it, and the plus control is enabled whenever
     * the new count is below 6, which holds after any decrement from 6 or less.
     */
    private void decrementRoomsCount(ImageView plusButton, ImageView minusButton, View v) {
        // 最小数に達していなければ押された時にデクリメントする
        if (1 < mRoomsCount) {
            updateRoomsView(mRoomsCountTextView, --mRoomsCount);

            // 最小部屋数に達したら - ボタンをdisableにする
            if (1 == mRoomsCount) {
                plusButton.setEnabled(false);
            }

            // 最大部屋数に達していなければ + ボタンをenableにする
            if (6 > mRoomsCount) {
                minusButton.setEnabled(true);
            }

            if (mCountChangeListener != null) {
                mCountChangeListener.onCountChanged();
            }
        }
    }

    /**
     * If there is no activity it returns before setting anything, so the counts keep their
     * previous values. The carrier id, the special-carrier flag and the rooms-setting flag are
     * read again on every attach, unlike the counts.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // アクティビティを取得
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 検索条件クラスを取得(Activityのintent->Fragmentのargument->新規作成)
        // The retained instance keeps its condition and counts when attached again, so they are
        // only loaded on the first attach.
        boolean isFirstAttach = mSearchCondition == null;
        if (isFirstAttach) {
            mSearchCondition = activity.getIntent().getParcelableExtra("key_dp_search_condition");
        }
        // On the first attach this tries the arguments and then a new empty condition when the
        // intent had none, so mSearchCondition is non-null after this block. On later attaches the
        // retained condition is already set and the block is skipped.
        if (mSearchCondition == null) {
            DpSearchCondition extra
                    = (getArguments() != null) ? (DpSearchCondition) getArguments().getParcelable("key_dp_search_condition") : null;
            if (extra != null) {
                mSearchCondition = extra;
            } else {
                mSearchCondition = new DpSearchCondition();
            }
        }

        // 条件を反映
        if (isFirstAttach) {
            mRoomCount = mSearchCondition.adultNum;
            mAdultCount = mSearchCondition.childSchoolNum;
            mChildCount = mSearchCondition.childBedMealNum;
            mInfantCount = mSearchCondition.childMealOnlyNum;
            mSeniorCount = mSearchCondition.childBedOnlyNum;
            mExtraBedCount = mSearchCondition.childNoBedMealNum;
            mOptionCount = mSearchCondition.childAccompaniedNum;
            mRoomsCount = mSearchCondition.roomCount;
        }

        // Bundle.getInt returns 0 for a missing key, so arguments without a carrier id also give a
        // non-special carrier.
        mCarrierId = (getArguments() != null) ? getArguments().getInt("dp_carrier_id") : 0;

        // Defaults to true, so the rooms row is shown unless the launching intent sets this extra
        // to false.
        mIsShowRoomsSetting = activity.getIntent().getBooleanExtra("is_show_rooms_setting", true);

        mIsSpecialCarrier = mCarrierId == 3;
    }

    /**
     * Keeps this instance across configuration changes, which lets onAttach skip reloading and
     * keeps the count fields as they were.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    /**
     * Only mPage goes into the saved state; the counts rely on the retained instance instead.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("page", mPage);
    }

    /**
     * mPage is restored from the saved state when there is one and read from the activity intent
     * otherwise. Returning null when there is no activity leaves the fragment without a view, with
     * all TextView fields unset.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mPage = savedInstanceState.getParcelable("page");
        } else {
            // アクティビティを取得
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }

            // 画面パラメータ連携用パラメータを取得
            mPage = activity.getIntent().getParcelableExtra("page");
        }

        View view = inflater.inflate(R.layout.fragment_dp_room_count, container, false);

        view.findViewById(R.id.dpRoomCountActionMenuPlaceHolder).setVisibility(View.VISIBLE);

        // 部屋数を表示するTextViewのインスタンスを取得
        mRoomCountTextView = (TextView) view.findViewById(R.id.dpRoomCountRoomCount);

        // 大人数を表示するTextViewのインスタンスを取得
        mAdultCountTextView = (TextView) view.findViewById(R.id.dpRoomCountAdultCount);

        // 総人数を表示するTextViewのインスタンスを取得
        mTotalCountTextView = (TextView) view.findViewById(R.id.dpRoomCountTotalCount);

        // 子供数を表示するTextViewのインスタンスを取得
        mChildCountTextView = (TextView) view.findViewById(R.id.dpRoomCountChildCount);

        // 幼児数を表示するTextViewのインスタンスを取得
        mInfantCountTextView = (TextView) view.findViewById(R.id.dpRoomCountInfantCount);

        // シニア数を表示するTextViewのインスタンスを取得
        mSeniorCountTextView = (TextView) view.findViewById(R.id.dpRoomCountSeniorCount);

        // 追加寝具数を表示するTextViewのインスタンスを取得
        mExtraBedCountTextView = (TextView) view.findViewById(R.id.dpRoomCountExtraBedCount);

        // オプション数を表示するTextViewのインスタンスを取得
        mOptionCountTextView = (TextView) view.findViewById(R.id.dpRoomCountOptionCount);

        mRoomsCountTextView = (TextView) view.findViewById(R.id.dpRoomCountRoomsCount);

        // サマリー
        mSummaryTextView = (TextView) view.findViewById(R.id.summary);

        // 数表示のレイアウトを調整する
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Measures a fixed sample string at the rooms counter's text size and applies that width
        // to all nine counter views, so numbers of any value line up in one column.
        paint.setTextSize(mRoomsCountTextView.getTextSize());
        int width = (int)paint.measureText("00\u90e8\u5c4b");
        setViewWidth(mRoomCountTextView, width);
        setViewWidth(mAdultCountTextView, width);
        setViewWidth(mTotalCountTextView, width);
        setViewWidth(mChildCountTextView, width);
        setViewWidth(mInfantCountTextView, width);
        setViewWidth(mSeniorCountTextView, width);
        setViewWidth(mExtraBedCountTextView, width);
        setViewWidth(mOptionCountTextView, width);
        setViewWidth(mRoomsCountTextView, width);

        // Runs after the counters are sized. It may hide rows for the special carrier, but the
        // buttons in those rows are still wired below.
        setupRowLabels(view);

        // 部屋数の +ボタンインスタンスを取得
        final ImageView dpRoomCountPlusRoomCountButton = (ImageView) view.findViewById(R.id.dpRoomCountPlusRoomCount);

        // 部屋数の -ボタンインスタンスを取得
        final ImageView dpRoomCountMinusRoomCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountMinusRoomCount);

        // 部屋数の最大値
        final int maxRoomCount = 6;

        // The handler checks the limit again on each press. The setEnabled calls after each
        // listener only set the starting state at a bound; for example, with mRoomCount at 6, plus
        // starts disabled.
        dpRoomCountPlusRoomCountButton.setOnClickListener(v -> incrementRoomCount(maxRoomCount, dpRoomCountPlusRoomCountButton, dpRoomCountMinusRoomCountButton, v));
        if (maxRoomCount == mRoomCount) {
            dpRoomCountPlusRoomCountButton.setEnabled(false);
        }

        dpRoomCountMinusRoomCountButton.setOnClickListener(v -> decrementRoomCount(dpRoomCountMinusRoomCountButton, maxRoomCount, dpRoomCountPlusRoomCountButton, v));
        if (1 == mRoomCount) {
            dpRoomCountMinusRoomCountButton.setEnabled(false);
        }

        // 大人数の +ボタンインスタンスを取得
        final ImageView dpRoomCountPlusAdultCountButton = (ImageView) view.findViewById(R.id.dpRoomCountPlusAdultCount);

        // 大人数の -ボタンインスタンスを取得
        final ImageView dpRoomCountMinusAdultCountButton = (ImageView) view.findViewById(R.id.dpRoomCountMinusAdultCount);

        // Adult buttons start with the same 0 to 5 bounds that incrementAdultCount and
        // decrementAdultCount enforce.
        dpRoomCountPlusAdultCountButton.setOnClickListener(v -> incrementAdultCount(dpRoomCountPlusAdultCountButton, dpRoomCountMinusAdultCountButton, v));
        if (5 == mAdultCount) {
            dpRoomCountPlusAdultCountButton.setEnabled(false);
        }

        dpRoomCountMinusAdultCountButton.setOnClickListener(v -> decrementAdultCount(dpRoomCountMinusAdultCountButton, dpRoomCountPlusAdultCountButton, v));
        if (0 == mAdultCount) {
            dpRoomCountMinusAdultCountButton.setEnabled(false);
        }

        // 子供数の +ボタンインスタンスを取得
        final ImageView dpRoomCountPlusChildCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountPlusChildCount);

        // 子供数の -ボタンインスタンスを取得
        final ImageView dpRoomCountMinusChildCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountMinusChildCount);

        // Child, infant, senior and extra-bed buttons below follow the same pattern with bounds 0
        // and 5.
        dpRoomCountPlusChildCountButton.setOnClickListener(v -> incrementChildCount(dpRoomCountPlusChildCountButton, dpRoomCountMinusChildCountButton, v));
        if (5 == mChildCount) {
            dpRoomCountPlusChildCountButton.setEnabled(false);
        }

        dpRoomCountMinusChildCountButton.setOnClickListener(v -> decrementChildCount(dpRoomCountMinusChildCountButton, dpRoomCountPlusChildCountButton, v));
        if (0 == mChildCount) {
            dpRoomCountMinusChildCountButton.setEnabled(false);
        }

        // 幼児数の +ボタンインスタンスを取得
        final ImageView dpRoomCountPlusInfantCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountPlusInfantCount);

        // 幼児数の -ボタンインスタンスを取得
        final ImageView dpRoomCountMinusInfantCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountMinusInfantCount);

        dpRoomCountPlusInfantCountButton.setOnClickListener(v -> incrementInfantCount(dpRoomCountPlusInfantCountButton, dpRoomCountMinusInfantCountButton, v));
        if (5 == mInfantCount) {
            dpRoomCountPlusInfantCountButton.setEnabled(false);
        }

        dpRoomCountMinusInfantCountButton.setOnClickListener(v -> decrementInfantCount(dpRoomCountMinusInfantCountButton, dpRoomCountPlusInfantCountButton, v));
        if (0 == mInfantCount) {
            dpRoomCountMinusInfantCountButton.setEnabled(false);
        }

        // シニア数の +ボタンインスタンスを取得
        final ImageView dpRoomCountPlusSeniorCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountPlusSeniorCount);

        // シニア数の -ボタンインスタンスを取得
        final ImageView dpRoomCountMinusSeniorCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountMinusSeniorCount);

        dpRoomCountPlusSeniorCountButton.setOnClickListener(v -> incrementSeniorCount(dpRoomCountPlusSeniorCountButton, dpRoomCountMinusSeniorCountButton, v));
        if (5 == mSeniorCount) {
            dpRoomCountPlusSeniorCountButton.setEnabled(false);
        }

        dpRoomCountMinusSeniorCountButton.setOnClickListener(v -> decrementSeniorCount(dpRoomCountMinusSeniorCountButton, dpRoomCountPlusSeniorCountButton, v));
        if (0 == mSeniorCount) {
            dpRoomCountMinusSeniorCountButton.setEnabled(false);
        }

        // 追加寝具数の +ボタンインスタンスを取得
        final ImageView dpRoomCountPlusExtraBedCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountPlusExtraBedCount);

        // 追加寝具数の -ボタンインスタンスを取得
        final ImageView dpRoomCountMinusExtraBedCountButton
                = (ImageView) view.findViewById(R.id.dpRoomCountMinusExtraBedCount);

        dpRoomCountPlusExtraBedCountButton.setOnClickListener(v -> incrementExtraBedCount(dpRoomCountPlusExtraBedCountButton, dpRoomCountMinusExtraBedCountButton, v));
        if (5 == mExtraBedCount) {
            dpRoomCountPlusExtraBedCountButton.setEnabled(false);
        }

        dpRoomCountMinusExtraBedCountButton.setOnClickListener(v -> decrementExtraBedCount(dpRoomCountMinusExtraBedCountButton, dpRoomCountPlusExtraBedCountButton, v));
        if (0 == mExtraBedCount) {
            dpRoomCountMinusExtraBedCountButton.setEnabled(false);
        }

        // オプション数の +ボタンインスタンスを取得
        final ImageView optionCountPlusButton = (ImageView) view.findViewById(R.id.optionPlusCount);
        // オプション数の -ボタンインスタンスを取得
        final ImageView optionCountMinusButton = (ImageView) view.findViewById(R.id.optionMinusCount);
        optionCountPlusButton.setOnClickListener(v -> incrementOptionCount(optionCountPlusButton, optionCountMinusButton, v));
        // Mirrors incrementOptionCount: plus starts disabled at 5 for the special carrier or at 2
        // otherwise.
        if (mOptionCount == (mIsSpecialCarrier ? 5 : 2)) {
            optionCountPlusButton.setEnabled(false);
        }
        // Arguments are minus then plus, while decrementOptionCount names its parameters the other
        // way round; its body accounts for this order.
        optionCountMinusButton.setOnClickListener(v -> decrementOptionCount(optionCountMinusButton, optionCountPlusButton, v));
        if (mOptionCount == 0) {
            optionCountMinusButton.setEnabled(false);
        }

        View roomRowcontainer = view.findViewById(R.id.roomCount);
        // The rooms row is shown and wired only when the intent flag allows it. When it is hidden
        // its buttons get no listeners, but mRoomsCount keeps the value onAttach loaded and
        // writeToCondition still writes it.
        if (mIsShowRoomsSetting) {
            roomRowcontainer.setVisibility(View.VISIBLE);

            final ImageView roomPlusButton = (ImageView) view.findViewById(R.id.roomPlusCount);
            // 部屋数の -ボタンインスタンスを取得
            final ImageView roomMinusButton = (ImageView) view.findViewById(R.id.roomMinusCount);
            // キャリアIDが3なら最大数は5、それ以外は6
            int roomMaxCount = mCarrierId == 3 ? 5 : 6;
            // The limit is captured once here, so a change of carrier after the view is created
            // does not affect it until the view is inflated again.
            roomPlusButton.setOnClickListener(v -> incrementRoomsCount(roomMaxCount, roomPlusButton, roomMinusButton, v));
            if (roomMaxCount == mRoomsCount) {
                roomPlusButton.setEnabled(false);
            }
            roomMinusButton.setOnClickListener(v -> decrementRoomsCount(roomMinusButton, roomPlusButton, v));
            if (1 == mRoomsCount) {
                roomMinusButton.setEnabled(false);
            }
        } else {
            roomRowcontainer.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Redraws every counter, the total and the summary from the fields. This matters when a
     * retained instance gets a freshly inflated view whose TextViews still hold layout defaults.
     * Button states are not recalculated here; onCreateView's initial checks set them.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 表示を更新
        updateCountView(mRoomCountTextView, mRoomCount);
        updateCountView(mAdultCountTextView, mAdultCount);
        updateCountView(mChildCountTextView, mChildCount);
        updateCountView(mInfantCountTextView, mInfantCount);
        updateCountView(mSeniorCountTextView, mSeniorCount);
        updateCountView(mExtraBedCountTextView, mExtraBedCount);
        updateCountView(mOptionCountTextView, mOptionCount);
        updateRoomsView(mRoomsCountTextView, mRoomsCount);
    }

    /**
     * Called after each user-driven count change. It carries no data, so a listener reads the new
     * values itself, for example through writeToCondition.
     */
    public interface CountChangeListener {
        void onCountChanged();
    }
}
