/*
 * Shows a person-count picker for a search condition, with eight counters (adults, rooms and six
 * further categories), each with plus and minus image buttons, plus a total of the six categories
 * and a summary line. Counts live in int fields. They are loaded from a DpSearchCondition on the
 * first onAttach or by setSearchCondition, and copyToCondition writes them back out. onCreateView
 * wires each button pair to a handler that clamps the count, toggles button enablement at the
 * bounds and notifies the optional change listener. Every label update goes through setCountText
 * or setRoomCountText, which also refresh the total and summary, and carrier id 3 changes bounds,
 * hidden rows, labels and the summary format.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.design.R;
import expand.ExpandAnimator;
import expand.CheckGroup;
import util.DisplayUtils;

/**
 * setRetainInstance keeps this object across activity recreation, so the count fields outlive each
 * rebuilt view hierarchy and onResume repaints them into the new labels.
 */
public final class DpPersonFragment extends Fragment {
  /**
   * onAttach reads the search condition back from these keys, behind the activity intent extra,
   * and also reads the carrier id; a missing carrier id later reads as 0.
   */
  public static DpPersonFragment newInstance(DpSearchCondition condition, DpPlanCondition planCondition, int carrierId) {
    final DpPersonFragment fragment = new DpPersonFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("key_dp_search_condition", condition);
    bundle.putParcelable("key_dp_plan_condition", planCondition);
    bundle.putInt("dp_carrier_id", carrierId);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Fired only when a press actually changes a count; a press at a bound changes nothing and fires
   * nothing.
   */
  interface OnChangeListener {
    void onChanged();
  }

  /**
   * Working counts: the handlers keep adults and rooms at 1 or more and the rest at 0 or more, but
   * values loaded from a condition are assigned as they are, without clamping.
   */
  int adultCount;
  int childCount;
  int infantCount;
  int juniorCount;
  int seniorCount;
  int teenCount;
  int bedCount;
  int roomCount;
  /**
   * Comes from the activity intent and defaults to true; when false, the room row is hidden and
   * its buttons never get listeners.
   */
  boolean showRoomsSetting;
  /**
   * True only for carrier id 3: it lowers the room maximum to 5, raises the bed maximum from 2 to
   * 5, switches the summary format and hides several option rows.
   */
  boolean isSpecialCarrier;
  int carrierId;

  /**
   * Assigned in onCreateView and null before that; setCountText dereferences them, so label
   * updates need the view to exist.
   */
  TextView adultCountView;
  TextView childCountView;
  TextView infantCountView;
  TextView juniorCountView;
  TextView seniorCountView;
  TextView teenCountView;
  TextView summaryView;
  TextView bedCountView;
  TextView roomCountView;
  TextView totalCountView;

  private DpSearchCondition searchCondition;
  /**
   * Optional; every handler checks it for null before calling.
   */
  private OnChangeListener changeListener;
  private Page page;

  /**
   * Picks the condition in a fixed order: the activity intent extra first, then the fragment
   * arguments, then a new default condition. The fields below therefore never read from null.
   * Only the first attach loads the counts, so values held in the retained fields survive later
   * attaches.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    // Captured before reassignment: because the fragment is retained, a later attach finds the
    // condition already set and keeps the user-edited counts instead of reloading them.
    boolean countsLoaded = searchCondition != null;
    // The intent extra is read again on each attach, so searchCondition is replaced every time
    // even when the counts are kept.
    searchCondition = activity.getIntent().getParcelableExtra("key_dp_search_condition");
    if (searchCondition == null) {
      DpSearchCondition tempSearchCondition =
          getArguments() != null ? (DpSearchCondition) getArguments().getParcelable("key_dp_search_condition") : null;
      if (tempSearchCondition != null) {
        searchCondition = tempSearchCondition;
      } else {
        searchCondition = new DpSearchCondition();
      }
    }

    if (!countsLoaded) {
      // The names differ from the condition's fields, for example infantCount from childBedMealNum
      // and bedCount from childAccompaniedNum; setSearchCondition and copyToCondition use this
      // same mapping.
      adultCount = searchCondition.adultNum;
      childCount = searchCondition.childSchoolNum;
      infantCount = searchCondition.childBedMealNum;
      juniorCount = searchCondition.childMealOnlyNum;
      seniorCount = searchCondition.childBedOnlyNum;
      teenCount = searchCondition.childNoBedMealNum;
      bedCount = searchCondition.childAccompaniedNum;
      roomCount = searchCondition.roomCount;
    }
    // With no arguments this gives 0, which is not the special carrier.
    carrierId = getArguments() != null ? getArguments().getInt("dp_carrier_id") : 0;
    showRoomsSetting = activity.getIntent().getBooleanExtra("is_show_rooms_setting", true);
    isSpecialCarrier = carrierId == 3;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup inContainer, Bundle savedInstanceState) {
    // Saved state takes priority over the intent; with no saved state and no activity, the
    // fragment returns no view at all.
    if (savedInstanceState != null) {
      page = savedInstanceState.getParcelable("page");
    } else {
      Activity activity = getActivity();
      if (activity == null) {
        return null;
      }
      page = activity.getIntent().getParcelableExtra("page");
    }
    View view = inflater.inflate(R.layout.fragment_dp_person, inContainer, false);
    view.findViewById(R.id.dp_person_fragment_view).setVisibility(View.VISIBLE);

    adultCountView = view.findViewById(R.id.adult_count_view);
    childCountView = view.findViewById(R.id.child_count_view);
    totalCountView = view.findViewById(R.id.total_count_view);
    infantCountView = view.findViewById(R.id.infant_count_view);
    juniorCountView = view.findViewById(R.id.junior_count_view);
    seniorCountView = view.findViewById(R.id.senior_count_view);
    teenCountView = view.findViewById(R.id.teen_count_view);
    bedCountView = view.findViewById(R.id.bed_count_view);
    roomCountView = view.findViewById(R.id.room_count_view);
    summaryView = view.findViewById(R.id.summary_view);

    {
      // Measures a fixed sample string at the room label's text size and applies that width to
      // every counter label so the numbers line up in one column.
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); // アンチエイリアス
      p.setTextSize(roomCountView.getTextSize());
      int textWidth = (int) p.measureText("00\u90e8\u5c4b");
      setTextWidth(adultCountView, textWidth);
      setTextWidth(childCountView, textWidth);
      setTextWidth(totalCountView, textWidth);
      setTextWidth(infantCountView, textWidth);
      setTextWidth(juniorCountView, textWidth);
      setTextWidth(seniorCountView, textWidth);
      setTextWidth(teenCountView, textWidth);
      setTextWidth(bedCountView, textWidth);
      setTextWidth(roomCountView, textWidth);
    }
    // Must run after onAttach has set isSpecialCarrier, since the hidden rows and replaced labels
    // depend on it.
    setupOptionViews(view);

    final ImageView adultIncrement = view.findViewById(R.id.adult_increment);
    final ImageView adultDecrement = view.findViewById(R.id.adult_decrement);
    // Adults range from 1 to 6. The initial enabled state comes from the loaded count, and only
    // exact equality with a bound disables a button, so a loaded 6 disables plus and a loaded 1
    // disables minus.
    final int MAX_ADULT_COUNT = 6;
    adultIncrement.setOnClickListener(v -> increaseAdultCount(MAX_ADULT_COUNT, adultIncrement, adultDecrement, v));
    if (MAX_ADULT_COUNT == adultCount) {
      adultIncrement.setEnabled(false);
    }
    adultDecrement.setOnClickListener(v -> decreaseAdultCount(adultDecrement, MAX_ADULT_COUNT, adultIncrement, v));
    if (1 == adultCount) {
      adultDecrement.setEnabled(false);
    }

    final ImageView childIncrement = view.findViewById(R.id.child_increment);
    final ImageView childDecrement = view.findViewById(R.id.child_decrement);
    // Child, infant, junior, senior and teen all use the range 0 to 5 with the same initial setup;
    // their handlers hard-code the 5 rather than receiving it.
    final int MAX_CHILD_COUNT = 5;
    childIncrement.setOnClickListener(v -> increaseChildCount(childIncrement, childDecrement, v));
    if (MAX_CHILD_COUNT == childCount) {
      childIncrement.setEnabled(false);
    }
    childDecrement.setOnClickListener(v -> decreaseChildCount(childDecrement, childIncrement, v));
    if (childCount == 0) {
      childDecrement.setEnabled(false);
    }

    final ImageView infantIncrement = view.findViewById(R.id.infant_increment);
    final ImageView infantDecrement = view.findViewById(R.id.infant_decrement);
    final int MAX_INFANT_COUNT = 5;
    infantIncrement.setOnClickListener(v -> increaseInfantCount(infantIncrement, infantDecrement, v));
    if (MAX_INFANT_COUNT == infantCount) {
      infantIncrement.setEnabled(false);
    }
    infantDecrement.setOnClickListener(v -> decreaseInfantCount(infantDecrement, infantIncrement, v));
    if (infantCount == 0) {
      infantDecrement.setEnabled(false);
    }

    final ImageView juniorIncrement = view.findViewById(R.id.junior_increment);
    final ImageView juniorDecrement = view.findViewById(R.id.junior_decrement);
    final int MAX_JUNIOR_COUNT = 5;
    juniorIncrement.setOnClickListener(v -> increaseJuniorCount(juniorIncrement, juniorDecrement, v));
    if (MAX_JUNIOR_COUNT == juniorCount) {
      juniorIncrement.setEnabled(false);
    }
    juniorDecrement.setOnClickListener(v -> decreaseJuniorCount(juniorDecrement, juniorIncrement, v));
    if (juniorCount == 0) {
      juniorDecrement.setEnabled(false);
    }

    final ImageView seniorIncrement = view.findViewById(R.id.senior_increment);
    final ImageView seniorDecrement = view.findViewById(R.id.senior_decrement);
    final int MAX_SENIOR_COUNT = 5;
    seniorIncrement.setOnClickListener(v -> increaseSeniorCount(seniorIncrement, seniorDecrement, v));
    if (MAX_SENIOR_COUNT == seniorCount) {
      seniorIncrement.setEnabled(false);
    }
    seniorDecrement.setOnClickListener(v -> decreaseSeniorCount(seniorDecrement, seniorIncrement, v));
    if (seniorCount == 0) {
      seniorDecrement.setEnabled(false);
    }

    final ImageView teenIncrement = view.findViewById(R.id.teen_increment);
    final ImageView teenDecrement = view.findViewById(R.id.teen_decrement);
    final int MAX_TEEN_COUNT = 5;
    teenIncrement.setOnClickListener(v -> increaseTeenCount(teenIncrement, teenDecrement, v));
    if (MAX_TEEN_COUNT == teenCount) {
      teenIncrement.setEnabled(false);
    }
    teenDecrement.setOnClickListener(v -> decreaseTeenCount(teenDecrement, teenIncrement, v));
    if (teenCount == 0) {
      teenDecrement.setEnabled(false);
    }

    final ImageView bedIncrement = view.findViewById(R.id.bed_increment);
    final ImageView bedDecrement = view.findViewById(R.id.bed_decrement);
    // 5 for carrier 3, otherwise 2; the bed handlers recompute this from isSpecialCarrier on every
    // press instead of capturing it.
    final int MAX_BED_COUNT = isSpecialCarrier ? 5 : 2;
    bedIncrement.setOnClickListener(v -> increaseBedCount(bedIncrement, bedDecrement, v));
    if (bedCount == MAX_BED_COUNT) {
      bedIncrement.setEnabled(false);
    }
    bedDecrement.setOnClickListener(v -> decreaseBedCount(bedDecrement, bedIncrement, v));
    if (bedCount == 0) {
      bedDecrement.setEnabled(false);
    }

    View roomCountEnable = view.findViewById(R.id.room_count_enable);
    // When the row is hidden, roomCount keeps its loaded value and still feeds the summary and
    // copyToCondition.
    if (showRoomsSetting) {
      roomCountEnable.setVisibility(View.VISIBLE);
      final ImageView roomCountIncrease = view.findViewById(R.id.room_count_increase);
      final ImageView roomCountDecrease = view.findViewById(R.id.comment_view);
      // Rooms range from 1 to 5 for carrier 3 and from 1 to 6 otherwise; the maximum is captured
      // by the plus-button lambda.
      int MAX_ROOM_COUNT = carrierId == 3 ? 5 : 6;
      roomCountIncrease.setOnClickListener(v -> increaseRoomCount(MAX_ROOM_COUNT, roomCountIncrease, roomCountDecrease, v));
      if (MAX_ROOM_COUNT == roomCount) {
        roomCountIncrease.setEnabled(false);
      }
      roomCountDecrease.setOnClickListener(v -> decreaseRoomCount(roomCountDecrease, roomCountIncrease, v));
      if (1 == roomCount) {
        roomCountDecrease.setEnabled(false);
      }
    } else {
      roomCountEnable.setVisibility(View.GONE);
    }

    return view;
  }

  /**
   * Does nothing at or above max. With max 6 and a count of 5, the count becomes 6, plus is
   * disabled, minus is enabled because 6 > 1, and the listener fires.
   */
  private void increaseAdultCount(int max, ImageView adultIncrement, ImageView adultDecrement, View view) {
    if (max > adultCount) {
      setCountText(adultCountView, ++adultCount);
      if (max == adultCount) {
        adultIncrement.setEnabled(false);
      }
      if (1 < adultCount) {
        adultDecrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  /**
   * Mirror of increaseAdultCount with a floor of 1: from 2 the count becomes 1 and minus is
   * disabled, while plus is re-enabled whenever the result is below max.
   */
  private void decreaseAdultCount(ImageView adultDecrement, int max, ImageView adultIncrement, View view) {
    if (1 < adultCount) {
      setCountText(adultCountView, --adultCount);
      if (1 == adultCount) {
        adultDecrement.setEnabled(false);
      }
      if (max > adultCount) {
        adultIncrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  /**
   * Same pattern as the adult handler, with a fixed ceiling of 5; the infant, junior, senior and
   * teen handlers below follow it exactly.
   */
  private void increaseChildCount(ImageView childIncrement, ImageView childDecrement, View view) {
    if (5 > childCount) {
      setCountText(childCountView, ++childCount);
      if (5 == childCount) {
        childIncrement.setEnabled(false);
      }
      if (childCount > 0) {
        childDecrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  /**
   * From 1 the count drops to 0 and minus is disabled; at 0 the press is ignored entirely,
   * including the listener.
   */
  private void decreaseChildCount(ImageView childDecrement, ImageView childIncrement, View view) {
    if (childCount > 0) {
      setCountText(childCountView, --childCount);
      if (childCount == 0) {
        childDecrement.setEnabled(false);
      }
      if (5 > childCount) {
        childIncrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  /**
   * Identical to increaseChildCount except for the field and label it updates.
   */
  private void increaseInfantCount(ImageView infantIncrement, ImageView infantDecrement, View view) {
    if (5 > infantCount) {
      setCountText(infantCountView, ++infantCount);
      if (5 == infantCount) {
        infantIncrement.setEnabled(false);
      }
      if (infantCount > 0) {
        infantDecrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  /**
   * Identical to decreaseChildCount except for the field and label it updates.
   */
  private void decreaseInfantCount(ImageView infantDecrement, ImageView infantIncrement, View view) {
    if (infantCount > 0) {
      setCountText(infantCountView, --infantCount);
      if (infantCount == 0) {
        infantDecrement.setEnabled(false);
      }
      if (5 > infantCount) {
        infantIncrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  private void increaseJuniorCount(ImageView juniorIncrement, ImageView juniorDecrement, View view) {
    if (5 > juniorCount) {
      setCountText(juniorCountView, ++juniorCount);
      if (5 == juniorCount) {
        juniorIncrement.setEnabled(false);
      }
      if (juniorCount > 0) {
        juniorDecrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  private void decreaseJuniorCount(ImageView juniorDecrement, ImageView juniorIncrement, View view) {
    if (juniorCount > 0) {
      setCountText(juniorCountView, --juniorCount);
      if (juniorCount == 0) {
        juniorDecrement.setEnabled(false);
      }
      if (5 > juniorCount) {
        juniorIncrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  private void increaseSeniorCount(ImageView seniorIncrement, ImageView seniorDecrement, View view) {
    if (5 > seniorCount) {
      setCountText(seniorCountView, ++seniorCount);
      if (5 == seniorCount) {
        seniorIncrement.setEnabled(false);
      }
      if (seniorCount > 0) {
        seniorDecrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  private void decreaseSeniorCount(ImageView seniorDecrement, ImageView seniorIncrement, View view) {
    if (seniorCount > 0) {
      setCountText(seniorCountView, --seniorCount);
      if (seniorCount == 0) {
        seniorDecrement.setEnabled(false);
      }
      if (5 > seniorCount) {
        seniorIncrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  private void increaseTeenCount(ImageView teenIncrement, ImageView teenDecrement, View view) {
    if (5 > teenCount) {
      setCountText(teenCountView, ++teenCount);
      if (5 == teenCount) {
        teenIncrement.setEnabled(false);
      }
      if (teenCount > 0) {
        teenDecrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  private void decreaseTeenCount(ImageView teenDecrement, ImageView teenIncrement, View view) {
    if (teenCount > 0) {
      setCountText(teenCountView, --teenCount);
      if (teenCount == 0) {
        teenDecrement.setEnabled(false);
      }
      if (5 > teenCount) {
        teenIncrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  private void increaseBedCount(ImageView bedIncrement, ImageView bedDecrement, View view) {
    // For another carrier, with a count of 1: the count becomes 2, plus is disabled because 2
    // equals the maximum, and minus is enabled.
    int MAX_BED_COUNT = isSpecialCarrier ? 5 : 2;
    if (MAX_BED_COUNT > bedCount) {
      setCountText(bedCountView, ++bedCount);
      if (MAX_BED_COUNT == bedCount) {
        bedIncrement.setEnabled(false);
      }
      if (bedCount > 0) {
        bedDecrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  private void decreaseBedCount(ImageView bedDecrement, ImageView bedIncrement, View view) {
    // Recomputed here so that plus is re-enabled against the same carrier-dependent bound used
    // when wiring.
    int MAX_BED_COUNT = isSpecialCarrier ? 5 : 2;
    if (bedCount > 0) {
      setCountText(bedCountView, --bedCount);
      if (bedCount == 0) {
        bedDecrement.setEnabled(false);
      }
      if (MAX_BED_COUNT > bedCount) {
        bedIncrement.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  /**
   * Uses setRoomCountText, so a room change refreshes only the summary; rooms never enter the
   * total.
   */
  private void increaseRoomCount(int MAX_ROOM_COUNT, ImageView roomCountIncrease, ImageView roomCountDecrease, View view) {
    if (MAX_ROOM_COUNT > roomCount) {
      setRoomCountText(roomCountView, ++roomCount);
      if (MAX_ROOM_COUNT == roomCount) {
        roomCountIncrease.setEnabled(false);
      }
      if (1 < roomCount) {
        roomCountDecrease.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  /**
   * Floor of 1, as for adults: from 2 the count becomes 1 and minus is disabled.
   */
  private void decreaseRoomCount(ImageView roomCountDecrease, ImageView roomCountIncrease, View view) {
    if (1 < roomCount) {
      setRoomCountText(roomCountView, --roomCount);
      if (1 == roomCount) {
        roomCountDecrease.setEnabled(false);
      }
      if (6 > roomCount) {
        roomCountIncrease.setEnabled(true);
      }
      if (changeListener != null) {
        changeListener.onChanged();
      }
    }
  }

  /**
   * Repaints every label from the fields, which also fills views rebuilt after a retained
   * recreation; each setCountText call also recomputes the total and summary.
   */
  @Override
  public void onResume() {
    super.onResume();
    setCountText(adultCountView, adultCount);
    setCountText(childCountView, childCount);
    setCountText(infantCountView, infantCount);
    setCountText(juniorCountView, juniorCount);
    setCountText(seniorCountView, seniorCount);
    setCountText(teenCountView, teenCount);
    setCountText(bedCountView, bedCount);
    setRoomCountText(roomCountView, roomCount);
  }

  /**
   * Besides setting the given label, sums the six non-adult categories into the total label
   * (adults are excluded) and refreshes the summary. For example, child 1 and infant 2 with the
   * rest at 0 gives 3.
   */
  void setCountText(TextView textView, int count) {
    textView.setText(String.valueOf(count));
    int total = childCount + infantCount + juniorCount + seniorCount + teenCount + bedCount;
    totalCountView.setText(String.valueOf(total));
    updateSummary();
  }

  void setRoomCountText(TextView textView, int count) {
    textView.setText(String.valueOf(count));
    updateSummary();
  }

  /**
   * For carrier 3, formats string resource 2131821168 with adults + child + infant and the room
   * count. Otherwise, formats 2131821167 with rooms, adults and the six-category total, then
   * colours the text between the parentheses.
   */
  private void updateSummary() {
    int bedTotal = childCount + infantCount + juniorCount + seniorCount + teenCount + bedCount;
    if (isSpecialCarrier) {
      summaryView.setText(String.format(getString(2131821168), adultCount + childCount +
          infantCount, roomCount));
    } else {
      CharSequence summary = String.format(getString(2131821167), roomCount, adultCount, bedTotal);
      SpannableStringBuilder builder = new SpannableStringBuilder(summary);
      // 括弧内を色変え
      int colorStart = summary.toString().indexOf("(");
      // The +1 includes the closing parenthesis, because the span end is exclusive; both indexes
      // come from the first '(' and the first ')'.
      int colorEndPosition = summary.toString().indexOf(")") + 1;
      builder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),
                                                        R.color.jalan_design_text_error, null)),
        colorStart, colorEndPosition,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      summaryView.setText(builder);
    }
  }

  /**
   * Edits the layout params that came from inflation and sets them back so the new width takes
   * effect on the next layout.
   */
  private void setTextWidth(TextView textView, int width) {
    ViewGroup.LayoutParams params = textView.getLayoutParams();
    params.width = width;
    textView.setLayoutParams(params);
  }

  /**
   * Holds a single listener: a later call replaces it, and null stops notifications.
   */
  public void setOnChangeListener(OnChangeListener onChangeListener) {
    changeListener = onChangeListener;
  }

  /**
   * Replaces the condition and overwrites all counts with the onAttach mapping, then repaints the
   * labels and recomputes the button states. The labels are written without a view check, so the
   * views must already exist; only updateButtonStates skips when getView() is null.
   */
  public void setSearchCondition(DpSearchCondition searchCondition) {
    this.searchCondition = searchCondition;
    adultCount = this.searchCondition.adultNum;
    childCount = this.searchCondition.childSchoolNum;
    infantCount = this.searchCondition.childBedMealNum;
    juniorCount = this.searchCondition.childMealOnlyNum;
    seniorCount = this.searchCondition.childBedOnlyNum;
    teenCount = this.searchCondition.childNoBedMealNum;
    bedCount = this.searchCondition.childAccompaniedNum;
    roomCount = this.searchCondition.roomCount;

    setCountText(adultCountView, adultCount);
    setCountText(childCountView, childCount);
    setCountText(infantCountView, infantCount);
    setCountText(juniorCountView, juniorCount);
    setCountText(seniorCountView, seniorCount);
    setCountText(teenCountView, teenCount);
    setCountText(bedCountView, bedCount);
    setRoomCountText(roomCountView, roomCount);

    final int MAX_ADULT_COUNT = 6;
    updateButtonStates(R.id.adult_increment, R.id.adult_decrement, adultCount, 1, MAX_ADULT_COUNT);
    final int MAX_CHILD_COUNT = 5;
    updateButtonStates(R.id.child_increment, R.id.child_decrement, childCount, 0, MAX_CHILD_COUNT);
    final int MAX_INFANT_COUNT = 5;
    updateButtonStates(R.id.infant_increment, R.id.infant_decrement, infantCount, 0, MAX_INFANT_COUNT);
    final int MAX_JUNIOR_COUNT = 5;
    updateButtonStates(R.id.junior_increment, R.id.junior_decrement, juniorCount, 0, MAX_JUNIOR_COUNT);
    final int MAX_SENIOR_COUNT = 5;
    updateButtonStates(R.id.senior_increment, R.id.senior_decrement, seniorCount, 0, MAX_SENIOR_COUNT);
    final int MAX_TEEN_COUNT = 5;
    updateButtonStates(R.id.teen_increment, R.id.teen_decrement, teenCount, 0, MAX_TEEN_COUNT);
    final int MAX_BED_COUNT = isSpecialCarrier ? 5 : 2;
    updateButtonStates(R.id.bed_increment, R.id.bed_decrement, bedCount, 0, MAX_BED_COUNT);
    // isSpecialCarrier is set from carrierId == 3, so this matches the room bound used in
    // onCreateView.
    final int MAX_ROOM_COUNT = isSpecialCarrier ? 5 : 6;
    updateButtonStates(R.id.room_count_increase, R.id.comment_view, roomCount, 1, MAX_ROOM_COUNT);
  }

  /**
   * Unlike the initial wiring, sets both buttons on every call. With min 1 and max 6, a count of 6
   * gives plus off and minus on, 1 gives plus on and minus off, and 3 enables both; if min equals
   * max, the max branch wins.
   */
  private void updateButtonStates(int up, int down, int count, int min, int max) {
    if (getView() == null) {
      return;
    }
    ImageView increaseButton = getView().findViewById(up);
    ImageView decreaseButton = getView().findViewById(down);
    if (count == max) {
      increaseButton.setEnabled(false);
      decreaseButton.setEnabled(true);
    } else if (count == min) {
      increaseButton.setEnabled(true);
      decreaseButton.setEnabled(false);
    } else {
      increaseButton.setEnabled(true);
      decreaseButton.setEnabled(true);
    }
  }

  // 折りたたみ・展開を設定
  private void setupOptionViews(View view) {
    // Maps keys to expand animators; toggleSelection finds the panel's animator through this
    // group.
    CheckGroup group = new CheckGroup();
    if (isSpecialCarrier) {
      // 特定キャリアでは一部の項目を隠し、文言を差し替える
      view.findViewById(R.id.dp_person_fragment_view_2)
          .setVisibility(View.GONE);

      ((TextView) view.findViewById(R.id.dp_person_fragment_view_3)).setText(2131821011);

      view.findViewById(R.id.dp_person_fragment_view_4)
          .setVisibility(View.GONE);

      ((TextView) view.findViewById(R.id.dp_person_fragment_view_5)).setText(2131821245);

      view.findViewById(R.id.dp_person_fragment_view_6)
          .setVisibility(View.GONE);

      ((TextView) view.findViewById(R.id.dp_person_fragment_view_7)).setText(2131821134);

      view.findViewById(R.id.dp_person_fragment_view_8)
          .setVisibility(View.GONE);

      view.findViewById(R.id.dp_person_fragment_view_9)
          .setVisibility(View.GONE);

      view.findViewById(R.id.dp_person_fragment_view_10)
          .setVisibility(View.GONE);

      view.findViewById(R.id.dp_person_fragment_view_11)
          .setVisibility(View.GONE);

      ((TextView) (view.findViewById(R.id.dp_person_fragment_view_12))).setText(2131821131);

      ((TextView) (view.findViewById(R.id.dp_person_fragment_view_13))).setText(DisplayUtils.isSmallScreen(
          view.getContext()) ? 2131821133 : 2131821132);
      ((TextView) (view.findViewById(R.id.dp_person_fragment_view_13))).setTextColor(ResourcesCompat.getColor(getResources(),
                                                                                          R.color.dp_person_fragment_color,
                                                                                          null));
    }

    // Registers a single panel under key "1"; the click lambda captures the group, so it lives on
    // after this method returns.
    bindToggleButton(view, R.id.dp_person_fragment_view_14, R.id.dp_person_fragment_view_15, "1",
                     group);
  }

  // 各パネルの折りたたみ・展開を設定
  private void bindToggleButton(final View hostView,
                                int toggleButtonId,
                                int settingRowId,
                                final String settingKey,
                                CheckGroup group) {
    // 設定行
    final View settingRow = hostView.findViewById(settingRowId);
    // 設定ボタン
    final View toggleButton = hostView.findViewById(toggleButtonId);

    // 折りたたみ・展開設定
    group.put(settingKey, createExpandAnimator(hostView, settingRow, settingRow));
    // Each tap reads the panel's current state from the group and flips it.
    toggleButton.setOnClickListener(v -> DpPersonFragment.toggleSelection(group, settingKey, v));
  }

  // 折りたたみ・展開のアニメーションを定義
  private ExpandAnimator createExpandAnimator(View hostView,
                                                final View settingRow, final View toggleButton) {
    // The callbacks disable the passed toggle view while an animation runs and re-enable it at
    // either end, so a tap during an animation cannot start another; bindToggleButton passes the
    // setting row itself as that view.
    ExpandAnimator expandAnimator = new ExpandAnimator(settingRow, new ExpandAnimator.ExpandAnimatorListener() {
      @Override
      public void onCollapseStart(ExpandAnimator animator) {
        // 閉じている途中
        toggleButton.setEnabled(false);
        hostView.findViewById(R.id.dp_person_fragment_view_16)
                 .setBackgroundResource(R.drawable.dp_person_fragment_image);
        hostView.findViewById(R.id.dp_person_fragment_view_14)
                 .setBackgroundResource(R.drawable.dp_person_fragment_image_2);
      }

      @Override
      public void onExpandStart(ExpandAnimator animator) {
        // 開いている途中
        toggleButton.setEnabled(false);
        hostView.findViewById(R.id.dp_person_fragment_view_16)
                 .setBackgroundResource(R.drawable.dp_person_fragment_image);
        hostView.findViewById(R.id.dp_person_fragment_view_14)
                 .setBackgroundResource(R.drawable.online_card_point_reward_label_image);
      }

      @Override
      public void onExpandEnd(ExpandAnimator animator) {
        // 展開
        hostView.findViewById(R.id.dp_person_fragment_view_16)
                 .setBackgroundResource(R.drawable.dp_person_fragment_image);
        toggleButton.setEnabled(true);
      }

      @Override
      public void onCollapseEnd(ExpandAnimator animator) {
        // 畳んでいる
        hostView.findViewById(R.id.dp_person_fragment_view_16)
                 .setBackgroundResource(R.drawable.dp_person_fragment_image_3);
        toggleButton.setEnabled(true);
      }
    });

    // A fixed short duration with accelerate-then-decelerate easing.
    expandAnimator.setDuration(150);
    expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

    return expandAnimator;
  }

  /**
   * Requires the key to have been registered through bindToggleButton; expands if the panel is
   * currently collapsed and collapses if it is expanded.
   */
  private static void toggleSelection(CheckGroup group, String settingKey,
                                      View v) {
    if (group.get(settingKey)
             .isExpanded()) {
      group.collapse(settingKey);
    } else {
      group.expand(settingKey);
    }
  }

  /**
   * Writes the counts into the caller's object with the inverse of the onAttach mapping and
   * returns that same object; its other fields are left untouched.
   */
  public DpSearchCondition copyToCondition(DpSearchCondition newCondition) {
    newCondition.adultNum = adultCount;
    newCondition.childSchoolNum = childCount;
    newCondition.childBedMealNum = infantCount;
    newCondition.childMealOnlyNum = juniorCount;
    newCondition.childBedOnlyNum = seniorCount;
    newCondition.childNoBedMealNum = teenCount;
    newCondition.childAccompaniedNum = bedCount;
    newCondition.roomCount = roomCount;
    return newCondition;
  }
}
