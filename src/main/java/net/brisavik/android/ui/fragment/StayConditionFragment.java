/*
 * Shows a summary of stay conditions (date, people and area) passed in as arguments, and reports
 * taps to a listener. A tap on the result area reports the hash and the area-selection string. The
 * close button reports the hash and then removes this fragment through the parent fragment
 * manager. The listener is set with setListener, and setRetainInstance keeps the instance, with
 * its listener field, across configuration changes.
 */
package net.brisavik.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import net.brisavik.android.R;

public final class StayConditionFragment extends Fragment {

    private void notifyAreaSelected(String hash, String area, View view) {
        if (listener != null)  {
            listener.onAreaSelected(hash, area);
        }
    }

    /**
     * The listener is called before the removal transaction is committed. commit schedules the
     * removal, so it has not happened yet when onClosed runs.
     */
    private void dismissAndNotify(String hash, View v) {
        if (listener != null)  {
            listener.onClosed(hash);
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this).commit();
    }

    public OnStayConditionListener listener;

    /**
     * Each value is stored under the key that onCreateView reads. key_area is displayed, while
     * key_area_selection is only passed to the listener.
     */
    public static StayConditionFragment newInstance(
            @NonNull String hash,
            @NonNull String stayDate,
            @NonNull String people,
            @NonNull String area,
            @NonNull String areaSelectionString
    ) {
        StayConditionFragment fragment = new StayConditionFragment();
        Bundle args = new Bundle();
        args.putString("key_hash", hash);
        args.putString("key_stay_date", stayDate);
        args.putString("key_people", people);
        args.putString("key_area", area);
        args.putString("key_area_selection", areaSelectionString);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnStayConditionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The arguments are assumed to exist, as they do when the fragment is built with
        // newInstance.
        Bundle args = getArguments();
        final String hash = args.getString("key_hash");
        final String stayDate = args.getString("key_stay_date");
        final String people = args.getString("key_people");
        final String area = args.getString("key_area");


        View view = inflater.inflate(R.layout.fragment_stay_condition, container, false);
        TextView textViewStayDate = (TextView) view.findViewById(R.id.day_text);
        TextView textViewPeopleNumbers = (TextView) view.findViewById(R.id.text_view_people_numbers);
        TextView textViewSearchArea = (TextView) view.findViewById(R.id.text_view_search_area);
        ImageButton imageButtonClose = view.findViewById(R.id.image_button_close);
        ConstraintLayout constraintLayoutStayResult = view.findViewById(R.id.constraint_layout_stay_result);

        final String areaSelection = args.getString("key_area_selection");

        // The value reported is the area-selection string, not the area text shown in the view.
        constraintLayoutStayResult.setOnClickListener(v -> notifyAreaSelected(hash, areaSelection, v));

        imageButtonClose.setOnClickListener(v -> dismissAndNotify(hash, v));

        textViewStayDate.setText(stayDate);
        textViewPeopleNumbers.setText(people);
        textViewSearchArea.setText(area);

        return view;
    }

    public interface OnStayConditionListener {
        void onAreaSelected(String hash, String areaStringSelection);
        void onClosed(String hash);
    }
}
