/*
 * Edits party details for a foreign search: room count, adult count and three child ages, where -1
 * marks an age as unset. The values are copied once from the host intent's ForeignSearchCondition
 * and kept across recreation. onCreateView gives every count field the same width and attaches a
 * listener object to each up and down button. It also picks each button's starting image from the
 * count's limits. showCountAndTotal displays a value and recounts the children. applyToCondition
 * copies the values back.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.animation.CounterAnimator;
import net.brisavik.android.ui.animation.CounterGroup;

public final class ForeignPersonFragment extends Fragment {
    TextView adultText;
    TextView childText;
    TextView infantText;
    TextView roomText;
    int roomCount;
    int adultCount;
    int childCount;
    TextView seniorText;
    TextView totalText;
    /**
     * seniorCount, infantCount and extraCount hold child1Age, child2Age and child3Age of the
     * search condition.
     */
    int seniorCount;
    int infantCount;
    int extraCount;
    /**
     * Guards onAttach so that the intent is read only once. A retained instance that is reattached
     * keeps the values edited so far.
     */
    private boolean countsLoaded;

    public ForeignPersonFragment() {
    }

    /**
     * Builds a 150 ms animator with accelerate-decelerate easing. Its listener gets the fragment,
     * the root view and the counter view.
     */
    private CounterAnimator createCountAnimator(View root, View counterView, View animatedView) {
        CounterAnimator counterAnimator = new CounterAnimator(animatedView, new CounterAnimationListener(this, root, counterView));
        counterAnimator.setDuration(150);
        counterAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return counterAnimator;
    }

    private void setupCounters(View view) {
        CounterGroup counterGroup = new CounterGroup();
        bindCounter(view, R.id.foreign_person_child_total_button, R.id.foreign_person_child_total_counter, "1", counterGroup);
    }

    /**
     * Registers the counter under the given key. The button's listener gets the group and the key,
     * so it can find that counter again.
     */
    private void bindCounter(View root, int buttonId, int counterId, String key, CounterGroup counterGroup) {
        counterGroup.add(key, createCountAnimator(root, root.findViewById(counterId), root.findViewById(counterId)));
        root.findViewById(buttonId).setOnClickListener(new CounterClickListener(this, counterGroup, key));
    }

    private void setTextWidth(TextView textView, int width) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = width;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * A negative count shows "-". The child total is then recounted from the three ages, and each
     * one above -1 adds 1. Ages 5, -1 and 10, for example, give a childCount of 2. The total is
     * recomputed on every call, whichever text view was passed.
     */
    void showCountAndTotal(TextView textView, int count) {
        if (count >= 0)
            textView.setText(String.valueOf(count));
        else
            textView.setText("-");
        // the child total is the number of child ages that are set
        childCount = 0;
        int total;
        if (seniorCount > -1)
            total = 1 + childCount;
        else
            total = childCount;
        childCount = total;
        if (infantCount > -1)
            total = 1 + childCount;
        else
            total = childCount;
        childCount = total;
        if (extraCount > -1)
            total = 1 + childCount;
        else
            total = childCount;
        childCount = total;
        totalText.setText(String.valueOf(childCount));
    }

    /**
     * childNum takes whatever childCount last held, which showCountAndTotal keeps equal to the
     * number of set ages. The method returns true in every case.
     */
    public boolean applyToCondition(ForeignSearchCondition foreignSearchCondition) {
        foreignSearchCondition.roomCount = roomCount;
        foreignSearchCondition.adultNum = adultCount;
        foreignSearchCondition.childNum = childCount;
        foreignSearchCondition.child1Age = seniorCount;
        foreignSearchCondition.child2Age = infantCount;
        foreignSearchCondition.child3Age = extraCount;
        return true;
    }

    void showRoomCount(TextView textView, int count) {
        textView.setText(String.valueOf(count));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (countsLoaded)
            return;
        countsLoaded = true;
        ForeignSearchCondition foreignSearchCondition = (ForeignSearchCondition)activity.getIntent().getParcelableExtra("foreign_search_condition");
        // Each field takes its matching value from the intent's condition, as listed in the field
        // comments.
        roomCount = foreignSearchCondition.roomCount;
        adultCount = foreignSearchCondition.adultNum;
        childCount = foreignSearchCondition.childNum;
        seniorCount = foreignSearchCondition.child1Age;
        infantCount = foreignSearchCondition.child2Age;
        extraCount = foreignSearchCondition.child3Age;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_foreign_person, viewGroup, false);
        adultText = (TextView)view.findViewById(R.id.foreign_person_adult_count);
        totalText = (TextView)view.findViewById(R.id.foreign_person_child_total);
        childText = (TextView)view.findViewById(R.id.foreign_person_child1_age);
        seniorText = (TextView)view.findViewById(R.id.foreign_person_child2_age);
        infantText = (TextView)view.findViewById(R.id.foreign_person_child3_age);
        roomText = (TextView)view.findViewById(R.id.foreign_person_room_count);
        // A flag of 1 is Paint.ANTI_ALIAS_FLAG. The width of a reference string, measured at the
        // room field's text size, is applied to all six count fields so their columns line up.
        Paint paint = new Paint(1);
        paint.setTextSize(roomText.getTextSize());
        int width = (int)paint.measureText(getActivity().getString(R.string.foreign_person_count_width));
        setTextWidth(adultText, width);
        setTextWidth(totalText, width);
        setTextWidth(childText, width);
        setTextWidth(seniorText, width);
        setTextWidth(infantText, width);
        setTextWidth(roomText, width);
        setupCounters(view);
        ImageView adultUpButton = (ImageView)view.findViewById(R.id.foreign_person_adult_up);
        ImageView adultDownButton = (ImageView)view.findViewById(R.id.foreign_person_adult_down);
        adultUpButton.setOnClickListener(new AdultIncrementListener(this, adultUpButton, adultDownButton));
        // Only the starting images are chosen here: up is shown off at 4 adults, and down is shown
        // off at 1. Each listener receives both buttons of its pair.
        if (4 == adultCount)
            adultUpButton.setImageResource(R.drawable.foreign_counter_up_off);
        adultDownButton.setOnClickListener(new ChildDecrementListener(this, adultDownButton, adultUpButton));
        if (1 == adultCount)
            adultDownButton.setImageResource(R.drawable.foreign_counter_down_off);
        ImageView seniorUpButton = (ImageView)view.findViewById(R.id.foreign_person_child1_up);
        ImageView seniorDownButton = (ImageView)view.findViewById(R.id.foreign_person_child1_down);
        seniorUpButton.setOnClickListener(new ChildIncrementListener(this, seniorUpButton, seniorDownButton));
        // For each child age, up is shown off at 17 and down at -1, where -1 means unset.
        if (17 == seniorCount)
            seniorUpButton.setImageResource(R.drawable.foreign_counter_up_off);
        seniorDownButton.setOnClickListener(new SeniorDecrementListener(this, seniorDownButton, seniorUpButton));
        if (-1 == seniorCount)
            seniorDownButton.setImageResource(R.drawable.foreign_counter_down_off);
        ImageView infantUpButton = (ImageView)view.findViewById(R.id.foreign_person_child2_up);
        ImageView infantDownButton = (ImageView)view.findViewById(R.id.foreign_person_child2_down);
        infantUpButton.setOnClickListener(new InfantIncrementListener(this, infantUpButton, infantDownButton));
        if (17 == infantCount)
            infantUpButton.setImageResource(R.drawable.foreign_counter_up_off);
        infantDownButton.setOnClickListener(new InfantDecrementListener(this, infantDownButton, infantUpButton));
        if (-1 == infantCount)
            infantDownButton.setImageResource(R.drawable.foreign_counter_down_off);
        ImageView extraUpButton = (ImageView)view.findViewById(R.id.foreign_person_child3_up);
        ImageView extraDownButton = (ImageView)view.findViewById(R.id.foreign_person_child3_down);
        extraUpButton.setOnClickListener(new ExtraIncrementListener(this, extraUpButton, extraDownButton));
        if (17 == extraCount)
            extraUpButton.setImageResource(R.drawable.foreign_counter_up_off);
        extraDownButton.setOnClickListener(new ExtraDecrementListener(this, extraDownButton, extraUpButton));
        if (-1 == extraCount)
            extraDownButton.setImageResource(R.drawable.foreign_counter_down_off);
        ImageView roomUpButton = (ImageView)view.findViewById(R.id.foreign_person_room_up);
        ImageView roomDownButton = (ImageView)view.findViewById(R.id.foreign_person_room_down);
        roomUpButton.setOnClickListener(new RoomIncrementListener(this, roomUpButton, roomDownButton));
        // For rooms, up is shown off at 8 and down at 1.
        if (8 == roomCount)
            roomUpButton.setImageResource(R.drawable.foreign_counter_up_off);
        roomDownButton.setOnClickListener(new AdultDecrementListener(this, roomDownButton, roomUpButton));
        if (1 == roomCount)
            roomDownButton.setImageResource(R.drawable.foreign_counter_down_off);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call also recounts the children, so the total field is current after the first
        // call.
        showCountAndTotal(adultText, adultCount);
        showCountAndTotal(childText, seniorCount);
        showCountAndTotal(seniorText, infantCount);
        showCountAndTotal(infantText, extraCount);
        showRoomCount(roomText, roomCount);
    }
}
