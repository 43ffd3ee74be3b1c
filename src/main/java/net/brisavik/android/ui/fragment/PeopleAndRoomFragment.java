/*
 * Lets the user pick guest counts (adults, elementary-school children and four lc categories), a
 * room count and an optional no-smoking room, keeping each value in a public field that the
 * plus/minus listeners change within fixed bounds. Values come from the SearchCondition and
 * PlanCondition given to newInstance. onCreate loads them through loadConditions, onCreateView and
 * onResume show them, and updateConditions can reload them later. Each change redraws the counts,
 * writes them into the held searchCondition to rebuild the guest summary, refreshes the room total
 * and then notifies the listener given to setOnChangeListener. Callers read results back with
 * applyCountsToSearch and applyNoSmokingToPlan.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import expand.CheckGroup;
import expand.ExpandAnimator;

import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.activity.PlanDetailActivity;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

/**
 * The count fields are the single source for the text views, which are redrawn only through
 * setPersonCountText, setRoomCountText and updateRoomSumText.
 */
public final class PeopleAndRoomFragment extends Fragment {
    /**
     * Stored in noSmokingValue when the no-smoking room is chosen; a null or empty noSmokingValue
     * means not chosen, as the TextUtils.isEmpty checks throughout expect.
     */
    private static final String KEY_NO_SMOKING = "1";

    /**
     * Passed to the expand animator as its duration in createToggleAnimator.
     */
    private static final int CLICK_TIME = 150;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_SEARCH_CONDITION = "search_condition";
    private static final String EXTRA_PLAN_CONDITION = "plan_condition";
    /**
     * Read from the host activity's intent, not from the fragment arguments; when true the adult
     * cap drops from 9 to 6.
     */
    private static final String KEYWORD_SEARCH = "is_keyword";

    public int scCount;
    public int lcMealOnlyCount;
    public int lcBedOnlyCount;
    public int lcBedMealCount;
    public int adultCount;
    public int roomCount;

    public String noSmokingValue;
    public PlanCondition planCondition;
    public SearchCondition searchCondition;
    /**
     * Computed once in onCreate from isNoSmokingAllowed; together with noSmokingSelectable it
     * decides whether the no-smoking row is shown, wired and applied to the plan.
     */
    public boolean hasNoSmokingOption;
    public boolean keywordSearch;
    public int lcNoBedMealCount;
    /**
     * Defaults to true; it changes the view only if setNoSmokingSelectable is called before
     * onCreateView, while applyNoSmokingToPlan reads it whenever it runs.
     */
    public boolean noSmokingSelectable = true;

    /**
     * All views bound by ButterKnife in onCreateView are null before that, so any method writing
     * to them needs the view to exist.
     */
    @BindView(R.id.adult_num)
    TextView mAdultNumText;

    @BindView(R.id.sc_num)
    TextView mScNumText;

    @BindView(R.id.lc_num_bed_meal)
    TextView mLcNumBedMealText;

    @BindView(R.id.lc_num_meal_only)
    TextView mLcNumMealOnlyText;

    @BindView(R.id.lc_num_bed_only)
    TextView mLcNumBedOnlyText;

    @BindView(R.id.rooms_num)
    TextView mRoomsNumText;

    @BindView(R.id.person)
    TextView mPersonText;

    @BindView(R.id.room_sum)
    TextView mRoomSumText;

    @BindView(R.id.check_no_smoking)
    CheckBox mNoSmokingRoomCheckBox;

    @BindView(R.id.layout_no_smoking_room)
    ConstraintLayout mNoSmokingRoomLayout;

    @BindView(R.id.sc_total_num)
    TextView mScTotalNumText;

    @BindView(R.id.lc_num_no_bed_meal)
    TextView mLcNumNoBedMealText;

    /**
     * Notified after every accepted change and given the view that caused it; when null, nobody is
     * told.
     */
    public View.OnClickListener externalClickListener;

    /**
     * Static wrapper the anonymous listeners use to refresh the room total; it needs the view
     * bound because updateRoomSumText writes to mRoomSumText.
     */
    public static void refreshRoomSummary(PeopleAndRoomFragment fragment) {
        fragment.updateRoomSumText();
    }

    /**
     * Only this factory supplies the arguments onCreate needs; onCreate reads them without a null
     * check, so a fragment built with the plain constructor fails there.
     */
    public static PeopleAndRoomFragment newInstance(SearchCondition searchCondition, PlanCondition planCondition) {
        final PeopleAndRoomFragment fragment = new PeopleAndRoomFragment();

        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_SEARCH_CONDITION, searchCondition);
        args.putParcelable(EXTRA_PLAN_CONDITION, planCondition);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is attached by the time onCreate runs; the flag is read here so it is ready
        // when bindCountButtons picks the adult cap.
        keywordSearch = getActivity().getIntent().getBooleanExtra(KEYWORD_SEARCH, false);

        Bundle args = getArguments();
        planCondition = args.getParcelable(EXTRA_PLAN_CONDITION);
        searchCondition = args.getParcelable(EXTRA_SEARCH_CONDITION);
        // Checked before any view exists; the result stays fixed for the life of this instance.
        hasNoSmokingOption = isNoSmokingAllowed();
        // searchCondition must not be null, since loadConditions reads its fields directly; a null
        // planCondition only leaves noSmokingValue unset.
        loadConditions(searchCondition, planCondition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_people_and_room, container, false);
        ButterKnife.bind(this, view);

        // A fresh CheckGroup is made here and holds only the animator registered under
        // KEY_NO_SMOKING, which doubles as the group key.
        bindToggleButton(view, R.id.toggle_no_smoking_button, R.id.no_smoking_list, KEY_NO_SMOKING, new CheckGroup());

        // Pairs with the same check in bindCountButtons, which skips the no-smoking listeners in
        // that case.
        if (!noSmokingSelectable || !hasNoSmokingOption) {
            mNoSmokingRoomLayout.setVisibility(View.GONE);
        }

        // Runs after inflation and binding because each button's starting enabled state is taken
        // from the counts loaded in onCreate.
        bindCountButtons(view);

        return view;
    }

    /**
     * Every plus/minus pair follows one pattern: a press moves the count by one only if it stays
     * in bounds, redraws it, toggles the buttons at the edges, refreshes the room total and then
     * notifies externalClickListener. After each pair the starting state is set only for a count
     * sitting at a bound, so any other count keeps the layout's default enabled state.
     */
    public final void bindCountButtons(View view) {
        // 大人
        final ImageView adultsPlus = (ImageView) view.findViewById(R.id.adults_plus);
        final ImageView adultsMinus = (ImageView) view.findViewById(R.id.adults_minus);

        // Fixed at bind time. Example with keywordSearch true and adultCount 5: one press gives 6,
        // equal to the cap, so the plus button is disabled and further presses are ignored.
        final int maxAdultNum = !keywordSearch ? 9 : 6;
        adultsPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maxAdultNum > adultCount) {
                    setPersonCountText(mAdultNumText, ++adultCount);
                    if (maxAdultNum == adultCount) {
                        adultsPlus.setEnabled(false);
                    }
                    // Any count above the minimum of 1 enables minus again, for example after
                    // rising from 1 to 2.
                    if (1 < adultCount) {
                        adultsMinus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(view);
                    }
                }
            }
        });
        // Covers a loaded count already at the cap; loaded counts are not clamped, and the plus
        // guard simply refuses to go higher.
        if (maxAdultNum == adultCount) {
            adultsPlus.setEnabled(false);
        }
        adultsMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adults cannot drop below 1 through this button; at 1 the guard stops and minus
                // is disabled.
                if (1 < adultCount) {
                    setPersonCountText(mAdultNumText, --adultCount);
                    if (1 == adultCount) {
                        adultsMinus.setEnabled(false);
                    }
                    if (maxAdultNum > adultCount) {
                        adultsPlus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(view);
                    }
                }
            }
        });
        if (1 == adultCount) {
            adultsMinus.setEnabled(false);
        }

        // 小学生
        final ImageView scPlus = (ImageView) view.findViewById(R.id.sc_plus);
        final ImageView scMinus = (ImageView) view.findViewById(R.id.sc_minus);
        scPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The children here and in the four lc sections below share the range 0 to 5, each
                // on its own field and text view; setPersonCountText also refreshes the total of
                // those five fields.
                if (5 > scCount) {
                    setPersonCountText(mScNumText, ++scCount);
                    if (5 == scCount) {
                        scPlus.setEnabled(false);
                    }
                    if (0 < scCount) {
                        scMinus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            }
        });
        if (5 == scCount) {
            scPlus.setEnabled(false);
        }
        scMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 0, so repeated presses at zero change nothing and do not notify the
                // listener.
                if (0 < scCount) {
                    setPersonCountText(mScNumText, --scCount);
                    if (0 == scCount) {
                        scMinus.setEnabled(false);
                    }
                    if (5 > scCount) {
                        scPlus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            }
        });
        if (0 == scCount) {
            scMinus.setEnabled(false);
        }

        // 食事・寝具あり
        final ImageView lcNumBedMealPlus = (ImageView) view.findViewById(R.id.lc_num_bed_meal_plus);
        final ImageView lcNumBedMealMinus = (ImageView) view.findViewById(R.id.lc_num_bed_meal_minus);
        lcNumBedMealPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (5 > lcBedMealCount) {
                    setPersonCountText(mLcNumBedMealText, ++lcBedMealCount);
                    if (5 == lcBedMealCount) {
                        lcNumBedMealPlus.setEnabled(false);
                    }
                    if (0 < lcBedMealCount) {
                        lcNumBedMealMinus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            }
        });
        if (5 == lcBedMealCount) {
            lcNumBedMealPlus.setEnabled(false);
        }
        lcNumBedMealMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 < lcBedMealCount) {
                    setPersonCountText(mLcNumBedMealText, --lcBedMealCount);
                    if (0 == lcBedMealCount) {
                        lcNumBedMealMinus.setEnabled(false);
                    }
                    if (5 > lcBedMealCount) {
                        lcNumBedMealPlus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            }
        });
        if (0 == lcBedMealCount) {
            lcNumBedMealMinus.setEnabled(false);
        }

        // 食事あり
        final ImageView lcNumMealOnlyPlus = (ImageView) view.findViewById(R.id.lc_num_meal_only_plus);
        final ImageView lcNumMealOnlyMinus = (ImageView) view.findViewById(R.id.lc_num_meal_only_minus);
        lcNumMealOnlyPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (5 > lcMealOnlyCount) {
                    setPersonCountText(mLcNumMealOnlyText, ++lcMealOnlyCount);
                    if (5 == lcMealOnlyCount) {
                        lcNumMealOnlyPlus.setEnabled(false);
                    }
                    if (0 < lcMealOnlyCount) {
                        lcNumMealOnlyMinus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(view);
                    }
                }
            }
        });
        if (5 == lcMealOnlyCount) {
            lcNumMealOnlyPlus.setEnabled(false);
        }
        lcNumMealOnlyMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (0 < lcMealOnlyCount) {
                    setPersonCountText(mLcNumMealOnlyText, --lcMealOnlyCount);
                    if (0 == lcMealOnlyCount) {
                        lcNumMealOnlyMinus.setEnabled(false);
                    }
                    if (5 > lcMealOnlyCount) {
                        lcNumMealOnlyPlus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(view);
                    }
                }
            }
        });
        if (0 == lcMealOnlyCount) {
            lcNumMealOnlyMinus.setEnabled(false);
        }

        // 寝具あり
        final ImageView lcNumBedOnlyPlus =
                (ImageView) view.findViewById(R.id.lc_num_bed_only_plus);
        final ImageView lcNumBedOnlyMinus =
                (ImageView) view.findViewById(R.id.lc_num_bed_only_minus);
        lcNumBedOnlyPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (5 > lcBedOnlyCount) {
                    setPersonCountText(mLcNumBedOnlyText, ++lcBedOnlyCount);
                    if (5 == lcBedOnlyCount) {
                        lcNumBedOnlyPlus.setEnabled(false);
                    }
                    if (0 < lcBedOnlyCount) {
                        lcNumBedOnlyMinus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            }
        });
        if (5 == lcBedOnlyCount) {
            lcNumBedOnlyPlus.setEnabled(false);
        }
        lcNumBedOnlyMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 < lcBedOnlyCount) {
                    setPersonCountText(mLcNumBedOnlyText, --lcBedOnlyCount);
                    if (0 == lcBedOnlyCount) {
                        lcNumBedOnlyMinus.setEnabled(false);
                    }
                    if (5 > lcBedOnlyCount) {
                        lcNumBedOnlyPlus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            }
        });
        if (0 == lcBedOnlyCount) {
            lcNumBedOnlyMinus.setEnabled(false);
        }

        // 食事なし・寝具なし
        final ImageView lcNumNoBedMealPlus =
                (ImageView) view.findViewById(R.id.lc_num_no_bed_meal_plus);
        final ImageView lcNumNoBedMealMinus =
                (ImageView) view.findViewById(R.id.lc_num_no_bed_meal_minus);
        // Same 0 to 5 rule as the other lc sections, stored in lcNoBedMealCount.
        lcNumNoBedMealPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (5 > lcNoBedMealCount) {
                    setPersonCountText(mLcNumNoBedMealText, ++lcNoBedMealCount);
                    if (5 == lcNoBedMealCount) {
                        lcNumNoBedMealPlus.setEnabled(false);
                    }
                    if (0 < lcNoBedMealCount) {
                        lcNumNoBedMealMinus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            }
        });
        if (5 == lcNoBedMealCount) {
            lcNumNoBedMealPlus.setEnabled(false);
        }
        lcNumNoBedMealMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 < lcNoBedMealCount) {
                    setPersonCountText(mLcNumNoBedMealText, --lcNoBedMealCount);
                    if (0 == lcNoBedMealCount) {
                        lcNumNoBedMealMinus.setEnabled(false);
                    }
                    if (5 > lcNoBedMealCount) {
                        lcNumNoBedMealPlus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            }
        });
        if (0 == lcNoBedMealCount) {
            lcNumNoBedMealMinus.setEnabled(false);
        }


        // 部屋数
        final ImageView roomsPlus = (ImageView) view.findViewById(R.id.rooms_plus);
        final ImageView roomsMinus = (ImageView) view.findViewById(R.id.rooms_minus);
        roomsPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rooms range from 1 to 10. setRoomCountText leaves the child total alone, and the
                // summary refresh below makes updateRoomSumText show a total once the count moves
                // from 1 to 2.
                if (10 > roomCount) {
                    setRoomCountText(mRoomsNumText, ++roomCount);
                    if (10 == roomCount) {
                        roomsPlus.setEnabled(false);
                    }
                    if (1 < roomCount) {
                        roomsMinus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(view);
                    }
                }
            }
        });
        if (10 == roomCount) {
            roomsPlus.setEnabled(false);
        }
        roomsMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 < roomCount) {
                    setRoomCountText(mRoomsNumText, --roomCount);
                    if (1 == roomCount) {
                        roomsMinus.setEnabled(false);
                    }
                    if (10 > roomCount) {
                        roomsPlus.setEnabled(true);
                    }
                    refreshRoomSummary(PeopleAndRoomFragment.this);

                    if (externalClickListener != null) {
                        externalClickListener.onClick(view);
                    }
                }
            }
        });
        // With the lowest allowed room count the minus button starts disabled, matching the guard
        // in its listener.
        if (1 == roomCount) {
            roomsMinus.setEnabled(false);
        }

        // 禁煙
        if (noSmokingSelectable && hasNoSmokingOption) {
            view.findViewById(R.id.layout_no_smoking_room).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row flips the value between KEY_NO_SMOKING and null, then
                    // mirrors the result onto the checkbox.
                    if (TextUtils.isEmpty(noSmokingValue)) {
                        noSmokingValue = KEY_NO_SMOKING;
                    } else {
                        noSmokingValue = null;
                    }
                    mNoSmokingRoomCheckBox.setChecked(!TextUtils.isEmpty(noSmokingValue));

                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            });
            // A direct tap on the checkbox sets the value from the new checked state instead of
            // flipping it.
            mNoSmokingRoomCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        noSmokingValue = KEY_NO_SMOKING;
                    } else {
                        noSmokingValue = null;
                    }

                    if (externalClickListener != null) {
                        externalClickListener.onClick(buttonView);
                    }
                }
            });
        }
    }

    /**
     * Registers an animator for the list under key in checkGroup, then lets the button expand or
     * collapse that entry through the group and notify externalClickListener after each press. put
     * and get must use the same key, because the click handler looks the animator up by it.
     */
    public final void bindToggleButton(final View view, int buttonId, final int goodsListId, final String key, final CheckGroup checkGroup) {
        final View goodsList = view.findViewById(goodsListId);
        // The open button is passed as toggle and the list view as clickTarget. The list is animated
        // and the open button is disabled while an animation runs.
        final ExpandAnimator toggleAnimator = createToggleAnimator(view, view.findViewById(buttonId), goodsList);
        checkGroup.put(key, toggleAnimator);

        View openButton = view.findViewById(buttonId);

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkGroup.get(key).isExpanded()) {
                    checkGroup.collapse(key);
                } else {
                    checkGroup.expand(key);
                }

                if (externalClickListener != null) {
                    externalClickListener.onClick(v);
                }

            }
        });
    }


    @Override
    public void onResume() {
        // Redraws every count, the checkbox and the room total from the fields each time the
        // fragment resumes, so the screen matches the stored values even after the view was
        // rebuilt.
        super.onResume();

        setPersonCountText(mAdultNumText, adultCount);
        setPersonCountText(mScNumText, scCount);
        setPersonCountText(mLcNumBedMealText, lcBedMealCount);
        setPersonCountText(mLcNumMealOnlyText, lcMealOnlyCount);
        setPersonCountText(mLcNumBedOnlyText, lcBedOnlyCount);
        setPersonCountText(mLcNumNoBedMealText, lcNoBedMealCount);
        setRoomCountText(mRoomsNumText, roomCount);

        mNoSmokingRoomCheckBox.setChecked(!TextUtils.isEmpty(noSmokingValue));

        updateRoomSumText();
    }

    /**
     * Besides the given view, it recomputes the child total (scCount plus the four lc counts,
     * adults excluded) and the guest summary. Example: scCount 1 and lcBedMealCount 2 with the
     * rest at 0 shows 3.
     */
    public void setPersonCountText(TextView textView, int count) {
        textView.setText(String.valueOf(count));

        mScTotalNumText.setText(String.valueOf(scCount + lcBedMealCount + lcMealOnlyCount + lcBedOnlyCount + lcNoBedMealCount));

        updatePersonText();
    }

    /**
     * Does not touch the child total, but still pushes the counts into searchCondition and redraws
     * the guest summary.
     */
    public void setRoomCountText(TextView textView, int count) {
        textView.setText(String.valueOf(count));

        updatePersonText();
    }

    public void setOnChangeListener(View.OnClickListener onClickListener) {
        externalClickListener = onClickListener;
    }

    /**
     * Must run after onCreateView, since the text setters write to views bound there. It reloads
     * the fields, redraws everything, then sets both enabled states of every stepper, where
     * bindCountButtons set them only for counts at a bound.
     */
    public void updateConditions(SearchCondition searchCondition, PlanCondition planCondition) {
        loadConditions(searchCondition, planCondition);
        updatePersonText();
        setPersonCountText(mAdultNumText, adultCount);
        setPersonCountText(mScNumText, scCount);
        setPersonCountText(mLcNumBedMealText, lcBedMealCount);
        setPersonCountText(mLcNumMealOnlyText, lcMealOnlyCount);
        setPersonCountText(mLcNumBedOnlyText, lcBedOnlyCount);
        setPersonCountText(mLcNumNoBedMealText, lcNoBedMealCount);
        setRoomCountText(mRoomsNumText, roomCount);
        updateRoomSumText();

        mNoSmokingRoomCheckBox.setChecked(!TextUtils.isEmpty(noSmokingValue));
        // The adult limit here matches the cap bindCountButtons chose.
        updateStepperButtons(R.id.adults_plus, R.id.adults_minus, adultCount, 1, !keywordSearch ? 9 : 6);
        updateStepperButtons(R.id.sc_plus, R.id.sc_minus, scCount, 0, 5);
        updateStepperButtons(R.id.lc_num_bed_meal_plus, R.id.lc_num_bed_meal_minus, lcBedMealCount, 0, 5);
        updateStepperButtons(R.id.lc_num_meal_only_plus, R.id.lc_num_meal_only_minus, lcMealOnlyCount, 0, 5);
        updateStepperButtons(R.id.lc_num_bed_only_plus, R.id.lc_num_bed_only_minus, lcBedOnlyCount, 0, 5);
        updateStepperButtons(R.id.lc_num_no_bed_meal_plus, R.id.lc_num_no_bed_meal_minus, lcNoBedMealCount, 0, 5);
        updateStepperButtons(R.id.rooms_plus, R.id.rooms_minus, roomCount, 1, 10);
    }

    /**
     * Copies the counts into the given object and returns that same object; noSmoking is left to
     * applyNoSmokingToPlan.
     */
    public SearchCondition applyCountsToSearch(SearchCondition searchCondition) {
        searchCondition.adultCount = adultCount;
        searchCondition.elementarySchoolCount = scCount;
        searchCondition.infantMealAndBedCount = lcBedMealCount;
        searchCondition.infantMealOnlyCount = lcMealOnlyCount;
        searchCondition.infantBedOnlyCount = lcBedOnlyCount;
        searchCondition.infantNoOptionsCount = lcNoBedMealCount;
        searchCondition.roomCount = roomCount;
        return searchCondition;
    }

    /**
     * Leaves the plan's noSmoking unchanged when the option is hidden; otherwise writes
     * noSmokingValue, which is null when unchecked.
     */
    public PlanCondition applyNoSmokingToPlan(PlanCondition planCondition) {
        if (noSmokingSelectable && hasNoSmokingOption) {
            planCondition.noSmoking = noSmokingValue;
        }
        return planCondition;
    }

    /**
     * Call before onCreateView for it to decide which no-smoking views are shown and wired.
     */
    public void setNoSmokingSelectable(boolean noSmokingSelectable) {
        this.noSmokingSelectable = noSmokingSelectable;
    }

    /**
     * Overwrites every count; noSmokingValue is replaced only when a PlanCondition is given,
     * otherwise the earlier value stays.
     */
    public final void loadConditions(SearchCondition searchCondition, PlanCondition planCondition) {
        adultCount = searchCondition.adultCount;
        scCount = searchCondition.elementarySchoolCount;
        lcBedMealCount = searchCondition.infantMealAndBedCount;
        lcMealOnlyCount = searchCondition.infantMealOnlyCount;
        lcBedOnlyCount = searchCondition.infantBedOnlyCount;
        lcNoBedMealCount = searchCondition.infantNoOptionsCount;

        roomCount = searchCondition.roomCount;

        if (planCondition != null) {
            noSmokingValue = planCondition.noSmoking;
        }
    }

    /**
     * toggle is disabled from the start of each animation until its end, so presses in between do
     * nothing. The toggle_icon found under root gets the plus drawable only when a collapse ends
     * and the minus drawable in every other callback.
     */
    public final ExpandAnimator createToggleAnimator(final View root, final View toggle, final View clickTarget) {

        ExpandAnimator toggleAnimator = new ExpandAnimator(clickTarget, new ExpandAnimator.ExpandAnimatorListener() {
            @Override
            public void onCollapseEnd(ExpandAnimator expandAnimator) {
                View imageView = root.findViewById(R.id.toggle_icon);
                imageView.setBackgroundResource(R.drawable.ic_plus_01_40_hs);

                toggle.setEnabled(true);
            }

            @Override
            public void onCollapseStart(ExpandAnimator expandAnimator) {
                toggle.setEnabled(false);
                View imageView = root.findViewById(R.id.toggle_icon);
                imageView.setBackgroundResource(R.drawable.ic_minus_01_40_hs);
            }

            @Override
            public void onExpandStart(ExpandAnimator expandAnimator) {
                toggle.setEnabled(false);
                View imageView = root.findViewById(R.id.toggle_icon);
                imageView.setBackgroundResource(R.drawable.ic_minus_01_40_hs);
            }

            @Override
            public void onExpandEnd(ExpandAnimator expandAnimator) {
                View imageView = root.findViewById(R.id.toggle_icon);
                imageView.setBackgroundResource(R.drawable.ic_minus_01_40_hs);
                toggle.setEnabled(true);
            }
        });

        toggleAnimator.setDuration(CLICK_TIME);
        toggleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        return toggleAnimator;
    }

    /**
     * Writes the current counts into the held searchCondition, the same fields applyCountsToSearch
     * sets, and formats the guest text from it; with no searchCondition nothing changes.
     */
    public final void updatePersonText() {
        if (searchCondition != null) {
            searchCondition.adultCount = adultCount;
            searchCondition.elementarySchoolCount = scCount;
            searchCondition.infantMealAndBedCount = lcBedMealCount;
            searchCondition.infantMealOnlyCount = lcMealOnlyCount;
            searchCondition.infantBedOnlyCount = lcBedOnlyCount;
            searchCondition.infantNoOptionsCount = lcNoBedMealCount;
            searchCondition.roomCount = roomCount;
            mPersonText.setText(searchCondition.formatGuestText(getResources(), true));
        }
    }

    /**
     * Returns early while no view exists; otherwise plus is enabled unless value equals max.
     */
    public final void updateStepperButtons(int plusId, int minusId, int value, int min, int max) {
        if (getView() == null) {
            return;
        }
        ImageView plus = (ImageView) getView().findViewById(plusId);
        ImageView minus = (ImageView) getView().findViewById(minusId);
        plus.setEnabled(value != max);
        minus.setEnabled(value == max || value != min);
    }


    /**
     * With more than one room, shows the guest sum times the room count. Example: 2 adults, 1
     * child and 3 rooms give a sum of 3, and the format receives 9. With exactly one room the text
     * is cleared.
     */
    public final void updateRoomSumText() {
        if (1 < roomCount) {
            final int sum = adultCount + scCount + lcBedMealCount + lcMealOnlyCount + lcBedOnlyCount + lcNoBedMealCount;
            mRoomSumText.setText(String.format(getActivity().getString(R.string.roomAndPersonFormat), sum * roomCount));
        } else if (1 == roomCount) {
            mRoomSumText.setText(null);
        }
    }

    /**
     * Returns false before attachment, or when the activity was started for a result by
     * PlanDetailActivity, since getCallingActivity is set only for such starts. It also returns
     * false when IntentExtras.isDayuse is true for the intent, and true otherwise.
     */
    public final boolean isNoSmokingAllowed() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        ComponentName callingActivity = activity.getCallingActivity();
        if (callingActivity != null && TextUtils.equals(callingActivity.getClassName(), PlanDetailActivity.class.getName())) {
            return false;
        }

        return !IntentExtras.isDayuse(activity.getIntent());
    }

}
