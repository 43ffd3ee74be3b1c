/*
 * Shows a grid of facility filter toggles, three per row, built from a cursor of tag rows loaded
 * through the loader manager, and writes the chosen ones back into hotel and plan search
 * conditions. onAttach takes the condition source, intent flags and an optional history callback
 * from the host, and onActivityCreated starts the loader. The first cursor delivered after that
 * builds the buttons, each checked when its matching condition field is non-empty. Toggle clicks
 * and the clear view only change button state and call onSearchCancel; the conditions change only
 * when the host calls updateConditions, which pairs button i with cursor row i.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.facebook.stetho.R;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;

import util.DisplayUtils;
import app.search.IntentExtras;

import app.history.HistoryCallback;
import app.history.ConditionHelper;
import app.history.ConditionProvider;

import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;

import app.database.AccommodationLoaderFactory;

public final class FacilityConditionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public Activity activity;
    /**
     * Current filter tag rows: column 5 holds the key that picks a condition field and column 3
     * the button label. Set by onLoadFinished and cleared by onLoaderReset.
     */
    public Cursor tagCursor;
    public int checkedColor;
    public int uncheckedColor;
    public LinearLayout rowContainer;
    /**
     * One button per cursor row, in cursor order, so an index here is also a cursor position;
     * replaced by a new list on each build.
     */
    public ArrayList<ToggleButton> toggleButtons = new ArrayList<>();
    public String tag;
    /**
     * Read from the intent's "requestCode" extra in onAttach, -1 when absent.
     */
    public int requestCode;
    public boolean isKeyword;
    /**
     * Set in onActivityCreated and cleared after the first build, so later cursor deliveries only
     * replace tagCursor and keep the existing buttons.
     */
    public boolean awaitingLoad;
    public ConditionProvider conditionSource;
    /**
     * Stays null when the host does not implement HistoryCallback, so every use is null-checked.
     */
    public HistoryCallback callback;

    /**
     * The tag travels in the "key_tag" argument and is read back in onCreateView, where it becomes
     * both the title and the loader's filter.
     */
    public static FacilityConditionFragment newInstance(String tag) {
        FacilityConditionFragment fragment = new FacilityConditionFragment();
        Bundle args = new Bundle();
        args.putString("key_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Runs after onCreateView has set this.tag and after onAttach has set activity, since the
        // loader is started from onActivityCreated. The high-class, onsen-ranking and
        // "enable_hotel_condition" intent flags and the keyword check all choose which tag rows
        // the loader returns.
        return new AccommodationLoaderFactory(this.activity).createFilteredLoader(IntentExtras.isOnsenRanking(activity.getIntent()), IntentExtras.isHighclass(activity.getIntent()), this.isKeywordRequest(), activity.getIntent().getBooleanExtra("enable_hotel_condition", false), this.tag);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Dropping the cursor here means updateConditions and buildToggleButtons cannot run until
        // a new cursor arrives.
        tagCursor = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_facility_condition, container, false);
        // Both colors are resolved once here and reused for every text color change, so activity
        // must already be set by onAttach.
        this.checkedColor = ContextCompat.getColor(this.activity.getApplicationContext(), R.color.facility_condition_fragment_color);
        this.uncheckedColor = ContextCompat.getColor(this.activity.getApplicationContext(), R.color.coupon_calendar_adapter_color_4);
        this.rowContainer = (LinearLayout) view.findViewById(R.id.row_container);
        // Without arguments tag stays null and the title is set to null text.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.tag = arguments.getString("key_tag");
        }

        ((TextView) view.findViewById(R.id.title)).setText(this.tag);
        // This view acts as the clear control: a click unchecks every toggle but leaves the
        // conditions as they are.
        view.findViewById(R.id.facility_condition_fragment_view).setOnClickListener((clicked) -> {
            this.onClearClicked(clicked);
        });
        return view;
    }

    private void onClearClicked(View view) {
        resetToggles();
    }

    /**
     * Before buildToggleButtons has run, toggleButtons is empty. The conditions themselves are only
     * changed later, by updateConditions.
     */
    public void resetToggles() {
        for (int i = 0; i < toggleButtons.size(); i++) {
            ToggleButton button = toggleButtons.get(i);
            button.setChecked(false);
            button.setTextColor(uncheckedColor);
        }

        // Tells the host that the pending search state no longer matches, even when no button was
        // checked.
        if (callback != null) {
            callback.onSearchCancel();
        }
    }

    private void onToggleClicked(final ToggleButton toggleButton, View view) {
        // ToggleButton has already flipped its checked state before this listener runs, so
        // isChecked gives the new state and only the text color must follow it.
        if (toggleButton.isChecked()) {
            toggleButton.setTextColor(this.checkedColor);
        } else {
            toggleButton.setTextColor(this.uncheckedColor);
        }

        if (this.callback != null) {
            this.callback.onSearchCancel();
        }
    }

    public final LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(this.getContext());
        // The top padding separates consecutive rows.
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_4), 0, 0);
        // Full width and wrapped height; the buttons inside share the width through their weights.
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return rowLayout;
    }

    public final boolean isKeywordRequest() {
        // Both must hold: for example requestCode 20 with "is_keyword" false, or requestCode -1
        // with it true, gives false.
        return this.requestCode == 20 && this.isKeyword;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initLoader so that the cursor delivered in response builds the buttons. When
        // the instance is retained and this runs again, the next delivery rebuilds them as well.
        this.awaitingLoad = true;
        this.getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must provide the conditions that buildToggleButtons reads; any other context
        // stops attachment with a ClassCastException.
        if (context instanceof ConditionProvider)
            this.conditionSource = (ConditionProvider) context;

        else {
            throw new ClassCastException(context.toString() + " must implement OtherConditionGetters");
        }
        // activity is only set for an Activity context, yet onCreateView, onCreateLoader and both
        // condition methods read it.
        if (context instanceof Activity) {
            activity = (Activity) context;
            Intent intent = activity.getIntent();
            // Missing extras give -1 and false, which makes isKeywordRequest false.
            this.requestCode = intent.getIntExtra("requestCode", -1);
            this.isKeyword = intent.getBooleanExtra("is_keyword", false);
        }

        if (context instanceof HistoryCallback) {
            this.callback = (HistoryCallback) context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its fields and button list, across host recreation instead of
        // building a new fragment.
        this.setRetainInstance(true);
    }

    /**
     * Writes the toggle states into the given conditions and reports whether anything changed.
     */
    public boolean updateConditions(@Nullable HotelCondition hotelCondition, @NonNull PlanCondition planCondition) {
        // Copies are taken before the loop so that the change check at the end compares pre-update
        // values with the written ones; original stays null when there is no hotel condition.
        HotelCondition original = null;
        if (hotelCondition != null) {
            original = hotelCondition.clone();
        }

        PlanCondition planConditionOriginal = planCondition.clone();

        boolean changed = false;

        // Needs a loaded tagCursor and toggleButtons built from that same cursor, since row i is
        // read with button i; the loop ends when moveToPosition fails past the last row.
        for (int i = 0; this.tagCursor.moveToPosition(i); ++i) {
            String facilityKey = this.tagCursor.getString(5);
            // A checked button writes "1" and an unchecked one writes null, so unchecking clears a
            // field rather than leaving its old value.
            String enabled = null;
            if (this.toggleButtons.get(i).isChecked()) {
                enabled = "1";
            }

            "1".equals(enabled);
            // Keys here are written on every search; a key not listed in any branch changes
            // nothing.
            if (hotelCondition != null) {
                if ("5_station".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.fiveMinutesFromStation = enabled;
                } else if ("5_beach".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.fiveMinutesToBeach = enabled;
                } else if ("parking".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.freeParking = enabled;
                } else if ("onsen".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.hotSpring = enabled;
                } else if ("pub_bath".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.publicBath = enabled;
                } else if ("prv_bath".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.privateBath = enabled;
                } else if ("v_bath".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.fineViewBath = enabled;
                } else if ("sauna".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.sauna = enabled;
                } else if ("jacz".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.jacuzzi = enabled;
                } else if ("mssg".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.massage = enabled;
                } else if ("esthe".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.estheticSalon = enabled;
                } else if ("p_pong".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.tableTennis = enabled;
                } else if ("limo".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.pickUpService = enabled;
                } else if ("o_pool".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.outdoorPool = enabled;
                } else if ("r_ski".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.rentalSki = enabled;
                } else if ("r_brd".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.rentalBoard = enabled;
                } else if ("high".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.highClass = enabled;
                }
            }

            // Plan keys are written whether or not a hotel condition was given, since
            // planCondition is required.
            if ("prv_b".equalsIgnoreCase(facilityKey)) {
                planCondition.privateRoomBreakfast = enabled;
            } else if ("prv_d".equalsIgnoreCase(facilityKey)) {
                planCondition.privateRoomDinner = enabled;
            } else if ("room_b".equalsIgnoreCase(facilityKey)) {
                planCondition.guestRoomBreakfast = enabled;
            } else if ("room_d".equalsIgnoreCase(facilityKey)) {
                planCondition.guestRoomDinner = enabled;
            } else if ("no_smk".equalsIgnoreCase(facilityKey)) {
                planCondition.noSmoking = enabled;
            } else if ("net".equalsIgnoreCase(facilityKey)) {
                planCondition.internetAvailable = enabled;
            } else if ("r_room".equalsIgnoreCase(facilityKey)) {
                planCondition.guestRoomWithOpenAirBath = enabled;
            } else if ("sp_room".equalsIgnoreCase(facilityKey)) {
                planCondition.specialRoom = enabled;
            } else if ("early_in".equalsIgnoreCase(facilityKey)) {
                planCondition.earlyCheckIn = enabled;
            } else if ("late_out".equalsIgnoreCase(facilityKey)) {
                planCondition.lateCheckOut = enabled;
            }

            // These seven hotel keys are written only when the intent is not high-class, so in a
            // high-class search their fields keep their earlier values even though
            // buildToggleButtons still shows their state.
            if (!IntentExtras.isHighclass(this.activity.getIntent()) && hotelCondition != null) {
                if ("cvs".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.fiveMinutesToConvenienceStore = enabled;
                } else if ("o_bath".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.openAirBath = enabled;
                } else if ("pour".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.flowingHotSpring = enabled;
                } else if ("cloudy".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.cloudyHotWater = enabled;
                } else if ("fitness".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.fitnessGym = enabled;
                } else if ("bbq".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.bbq = enabled;
                } else if ("c_card".equalsIgnoreCase(facilityKey)) {
                    hotelCondition.creditCard = enabled;
                }
            }
        }

        // Either a hotel filter change or a plan room change counts, for example unchecking only
        // "net" makes planCondition differ from its copy.
        if (ConditionHelper.hasHotelFilterChanged(original, hotelCondition)
                || ConditionHelper.hasPlanRoomChanged(planConditionOriginal, planCondition)) {
            changed = true;
        }

        return changed;

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        this.tagCursor = cursor;
        // Only the first cursor after onActivityCreated builds buttons; later ones are kept for
        // updateConditions without rebuilding.
        if (this.awaitingLoad) {
            this.buildToggleButtons();
            this.awaitingLoad = false;
        }

    }

    public final void buildToggleButtons() {
        // Button state comes from the host's current conditions, so these should be ready when the
        // first cursor arrives.
        HotelCondition hotelCondition = this.conditionSource.getHotelCondition();
        PlanCondition planCondition = this.conditionSource.getPlanCondition();

        // A fresh list keeps indexes in step with cursor positions for this cursor.
        this.toggleButtons = new ArrayList<>();
        LinearLayout row = this.createRowLayout();

        int index;
        for (index = 0; this.tagCursor.moveToPosition(index); ++index) {
            boolean isEmpty;
            // Three buttons per row; the third one closes the row.
            boolean isRowEnd = index != 0 && (index + 1) % 3 == 0;
            String tag = this.tagCursor.getString(5);
            String label = this.tagCursor.getString(3);

            // Unchecked by default: a key with no matching field, or a null condition, gives an
            // unchecked button.
            isEmpty = true;

            if (hotelCondition != null) {
                if ("5_station".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.fiveMinutesFromStation);
                } else if ("5_beach".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.fiveMinutesToBeach);
                } else if ("cvs".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.fiveMinutesToConvenienceStore);
                } else if ("parking".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.freeParking);
                } else if ("onsen".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.hotSpring);
                } else if ("pour".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.flowingHotSpring);
                } else if ("cloudy".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.cloudyHotWater);
                } else if ("o_bath".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.openAirBath);
                } else if ("pub_bath".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.publicBath);
                } else if ("prv_bath".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.privateBath);
                } else if ("v_bath".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.fineViewBath);
                } else if ("sauna".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.sauna);
                } else if ("jacz".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.jacuzzi);
                } else if ("mssg".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.massage);
                } else if ("esthe".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.estheticSalon);
                } else if ("p_pong".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.tableTennis);
                } else if ("limo".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.pickUpService);
                } else if ("o_pool".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.outdoorPool);
                } else if ("fitness".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.fitnessGym);
                } else if ("bbq".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.bbq);
                } else if ("r_ski".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.rentalSki);
                } else if ("r_brd".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.rentalBoard);
                } else if ("c_card".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.creditCard);
                } else if ("high".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(hotelCondition.highClass);
                }
            }

            // The plan keys never match a hotel key above, so this block cannot override an
            // earlier result for the same row.
            if (planCondition != null) {
                if ("prv_b".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.privateRoomBreakfast);
                } else if ("prv_d".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.privateRoomDinner);
                } else if ("room_b".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.guestRoomBreakfast);
                } else if ("room_d".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.guestRoomDinner);
                } else if ("no_smk".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.noSmoking);
                } else if ("net".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.internetAvailable);
                } else if ("r_room".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.guestRoomWithOpenAirBath);
                } else if ("sp_room".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.specialRoom);
                } else if ("early_in".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.earlyCheckIn);
                } else if ("late_out".equalsIgnoreCase(tag)) {
                    isEmpty = TextUtils.isEmpty(planCondition.lateCheckOut);
                }
            }

            final ToggleButton toggleButton = new ToggleButton(this.getContext());
            toggleButton.setBackgroundResource(R.drawable.facility_condition_fragment_image);
            toggleButton.setMinHeight(getResources().getDimensionPixelSize(R.dimen.facility_condition_fragment_size));

            // The 4dp side padding is converted to pixels for the current screen density; vertical
            // padding is zero and the height is fixed by the dimension resource.
            int horizontalPadding = DisplayUtils.dpToPx(this.activity.getApplicationContext(), 4.0F);
            toggleButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);

            toggleButton.setHeight(getResources().getDimensionPixelSize(R.dimen.facility_condition_fragment_size));
            toggleButton.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.facility_condition_fragment_size));
            // 12dp on small screens and 14dp otherwise.
            toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.isSmallScreen(this.activity) ? 12.0F : 14.0F);
            toggleButton.setTextOn(label);
            toggleButton.setTextOff(label);
            toggleButton.setText(label);
            // The view tag stores the condition key, while the text shows the label from column 3.
            toggleButton.setTag(tag);
            // Checked means the matching condition field holds a non-empty value, for example
            // hotSpring "1" makes the "onsen" button checked.
            toggleButton.setChecked(!isEmpty);

            toggleButton.setTextColor(isEmpty ? this.uncheckedColor : this.checkedColor);

            this.toggleButtons.add(toggleButton);

            // Zero width with weight 1 splits the row equally between three cells; -2 is
            // WRAP_CONTENT. The row's last button gets no right margin so the grid ends flush.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
            int rightMargin = isRowEnd ? 0 : this.getResources().getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_4);

            params.setMargins(0, 0, rightMargin, 0);
            params.weight = 1.0F;
            toggleButton.setLayoutParams(params);
            row.addView(toggleButton);

            // A full row is added to the container and a new one started; rows that never fill are
            // added after the loop.
            if (isRowEnd) {
                this.rowContainer.addView(row);
                row = this.createRowLayout();
            }

            // Each listener holds its own button, so a click recolors only that button.
            toggleButton.setOnClickListener((view) -> {
                this.onToggleClicked(toggleButton, view);
            });
        }

        // Fill an incomplete last row with empty views so the buttons keep their width.
        index %= 3;
        // After the loop index equals the row count, and its remainder is the number of buttons in
        // the unfinished row. For example, 7 rows give 7 % 3 = 1 button, so 3 - 1 = 2 fillers are
        // added. A remainder of 0 means every row was already added, including an empty cursor
        // where no row is added at all.
        if (index != 0) {
            index = 3 - index;

            for (int fillerIndex = 0; fillerIndex < index; ++fillerIndex) {
                LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(0, -2);
                // Only the last filler gets no right margin, matching the button rule at row ends.
                int fillerMargin = fillerIndex == index - 1 ? 0 : this.getResources().getDimensionPixelSize(R.dimen.facility_condition_fragment_filler_margin);

                fillerParams.setMargins(0, 0, fillerMargin, 0);
                fillerParams.weight = 1.0F;
                View filler = new View(this.getContext());
                filler.setLayoutParams(fillerParams);
                row.addView(filler);
            }

            this.rowContainer.addView(row);
        }

    }
}
