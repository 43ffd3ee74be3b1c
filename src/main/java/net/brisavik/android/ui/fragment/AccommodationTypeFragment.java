/*
 * Shows accommodation types as a row of five toggle buttons that behave as a single-choice group,
 * filled from a cursor loaded in the background. onAttach takes the host as a ConditionProvider
 * and reads the day-use flag from its intent, which decides which of two button id sets
 * onCreateView uses. onActivityCreated starts the loader, and the first result binds cursor row i
 * to button i and pre-checks the row matching the current hotelType. applyToCondition later reads
 * the checked button back into a HotelCondition through the same row-to-button pairing. The cursor
 * must therefore be loaded before applyToCondition is called.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.database.AccommodationLoaderFactory;
import net.brisavik.android.condition.ConditionComparator;
import net.brisavik.android.condition.HotelCondition;
import app.history.ConditionProvider;
import app.search.IntentExtras;
import net.brisavik.android.R;

public final class AccommodationTypeFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * This is the host activity, also cast back to Context in onCreateLoader to build the loader.
     */
    private ConditionProvider conditionGetters;
    private ArrayList<ToggleButton> typeButtons;
    private int checkedColor;
    private int uncheckedColor;
    /**
     * The most recently delivered cursor, which both bindButtons and applyToCondition walk by
     * position.
     */
    private Cursor cursor;
    private Context appContext;
    /**
     * This is true only between starting the loader and the first delivered result, so later
     * reloads replace the cursor without rebinding the buttons or discarding the user's choice.
     */
    private boolean pendingInit;
    private boolean hasIntentCondition;
    /**
     * Both id sets hold five buttons, so at most five cursor rows are ever shown or read.
     */
    private static final int[] typeButtonIds = new int[]{
            R.id.accommodation_type_fragment_view,
            R.id.accommodation_type_fragment_view_2,
            R.id.accommodation_type_fragment_view_3,
            R.id.accommodation_type_fragment_view_4,
            R.id.accommodation_type_fragment_view_5
    };
    
    private static final int[] typeButtonIdsAlt = new int[]{
            R.id.accommodation_type_fragment_view_6,
            R.id.accommodation_type_fragment_view_7,
            R.id.accommodation_type_fragment_view_8,
            R.id.accommodation_type_fragment_view_9,
            R.id.accommodation_type_fragment_view_10
    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The application context is kept for color lookups because it outlives the activity,
        // which matters while the instance is retained.
        appContext = activity.getApplicationContext();
        if (activity instanceof ConditionProvider) {
            conditionGetters = (ConditionProvider) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement OtherConditionGetters");
        }
        if (activity instanceof Activity) {
            // A non-Activity context leaves hasIntentCondition false, so the default id set is
            // used.
            hasIntentCondition = IntentExtras.isDayuse(((Activity) activity).getIntent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes, and onAttach
        // refreshes the provider reference for each new host.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_accommodation_type, container, false);

        checkedColor = ContextCompat.getColor(appContext, R.color.accommodation_type_fragment_color);
        uncheckedColor = ContextCompat.getColor(appContext, R.color.accommodation_type_fragment_color_2);

        int[] buttonIds;
        if (hasIntentCondition) {
            buttonIds = typeButtonIdsAlt;
            // Each branch also reveals one view tied to its button set.
            v.findViewById(R.id.accommodation_type_fragment_view_11).setVisibility(View.VISIBLE);
        } else {
            buttonIds = typeButtonIds;
            v.findViewById(R.id.accommodation_type_fragment_view_12).setVisibility(View.VISIBLE);
        }
        
        typeButtons = new ArrayList<>();
        for (int id : buttonIds) {
            typeButtons.add((ToggleButton) v.findViewById(id));
        }

        // Reset only clears the buttons; the condition changes only when applyToCondition runs.
        v.findViewById(R.id.accommodation_type_fragment_view_13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtons();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before initLoader so it is already true however soon the result is
        // delivered, including when the loader already holds data.
        pendingInit = true;
        getLoaderManager().initLoader(0, null, this);
    }

    public void resetButtons() {
        for (int cnt = 0; cnt < typeButtons.size(); cnt++) {
            ToggleButton b = typeButtons.get(cnt);
            b.setChecked(false);
            b.setTextColor(uncheckedColor);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AccommodationLoaderFactory((Context) conditionGetters).createLodgingTypeLoader();
    }

    @Override
    public final void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;
        if (pendingInit) {
            bindButtons();
            pendingInit = false;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    /**
     * Starts from hotelType "0" and replaces it with the jws_value of a checked button whose row
     * is named h_type (case-insensitive). For example, if row 2 is h_type with value "3" and
     * button 2 is checked, hotelType becomes "3". If no such button is checked, "0" remains. The
     * result is whatever ConditionComparator.isChanged reports for the pre-call clone and the
     * updated condition.
     */
    public boolean applyToCondition(@NonNull HotelCondition condition) {
        HotelCondition previous = condition.clone();
        condition.hotelType = "0";

        // Each row indexes the button at the same position. Rows beyond the button count are
        // ignored.
        for (int cnt = 0; cursor.moveToPosition(cnt) && cnt != typeButtons.size(); cnt++) {
            String jwsName = cursor.getString(cursor.getColumnIndex("jws_name"));
            ToggleButton typeButton = typeButtons.get(cnt);
            if ("h_type".equalsIgnoreCase(jwsName) && typeButton.isChecked()) {
                condition.hotelType = cursor.getString(cursor.getColumnIndex("jws_value"));
            }
        }

        return ConditionComparator.isChanged(previous, condition);
    }

    private void bindButtons() {
        HotelCondition condition;
        // With no condition from the host, or an empty hotelType, the value defaults to "0". The
        // button whose h_type row has jws_value "0" then starts checked.
        if ((condition = conditionGetters.getHotelCondition()) == null) {
            condition = new HotelCondition();
        }
        if (TextUtils.isEmpty(condition.hotelType)) {
            condition.hotelType = "0";
        }

        for (int cnt = 0; cursor.moveToPosition(cnt) && cnt != typeButtons.size(); cnt++) {
            String jwsName = cursor.getString(cursor.getColumnIndex("jws_name"));
            // The label comes from the text1 column and is used for the on, off and current text
            // alike, so toggling never changes the caption.
            String jwsValue = cursor.getString(cursor.getColumnIndex("text1"));
            boolean selected = false;
            if ("h_type".equalsIgnoreCase(jwsName)) {
                // Rows not named h_type are never pre-checked.
                selected = cursor.getString(cursor.getColumnIndex("jws_value")).equals(condition.hotelType);
            }
            ToggleButton typeButton = typeButtons.get(cnt);
            typeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            typeButton.setText(jwsValue);
            typeButton.setTextOn(jwsValue);
            typeButton.setTextOff(jwsValue);
            // The tag holds the row's jws_name.
            typeButton.setTag(jwsName);
            typeButton.setChecked(selected);
            if (selected) {
                typeButton.setTextColor(checkedColor);
            } else {
                typeButton.setTextColor(uncheckedColor);
            }
            typeButton.setOnClickListener(v -> onTypeSelected(typeButton, v));
        }
    }

    /**
     * The toggle flips itself before this listener runs. This then unchecks every button and
     * forces the tapped one on, so tapping a checked button keeps it checked. Only resetButtons
     * clears the selection.
     */
    private void onTypeSelected(ToggleButton b, View v) {
        for (ToggleButton typeButton : typeButtons) {
            typeButton.setChecked(false);
            typeButton.setTextColor(uncheckedColor);
        }
        b.setChecked(true);
        b.setTextColor(checkedColor);
    }
}
