/*
 * Keeps and edits the state of a foreign hotel search filter screen: a destination (prefecture
 * code, large area code, display text and title), a search condition and a hotel condition.
 * onAttach seeds this state from the host activity's intent, the two lookups and shared
 * preferences, and onResume shows it. Picker activities started from here send their changes back
 * through onActivityResult. finishWithResult packs the state into an Intent, saves it, and passes
 * it to the host through ForeignFilterListener. Setting the instance to be retained means these
 * fields outlive the host activity, and onAttach runs again on each new host.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.activity.ForeignDestinationActivity;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ConditionExtras;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.db.AreaLookup;
import net.brisavik.android.db.PrefectureNameLookup;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.util.ConditionSaveBuilder;

public final class ForeignFilterFragment extends Fragment {
    /**
     * Read from the intent in onAttach. It decides whether a hotel condition goes into
     * hotelCondition, which feeds the summary, the result and the saved preferences, or into
     * pendingHotelCondition.
     */
    private boolean hotelConditionEnabled;
    private AreaLookup areaLookup;
    ForeignFilterListener filterListener;
    TextView dateText;
    TextView guestText;
    TextView roomText;
    TextView hotelText;
    JalanFooterBar footerBar;
    private LinearLayout destinationRow;
    private LinearLayout destinationButton;
    private TextView destinationText;
    String title;
    String prefectureCode;
    String largeAreaCode;
    /**
     * Display text in the form "prefecture name > area name". It is rebuilt from prefectureCode
     * and largeAreaCode whenever both resolve to names.
     */
    String destination;
    ForeignSearchCondition searchCondition;
    ForeignHotelCondition hotelCondition;
    ForeignHotelCondition pendingHotelCondition;
    private PrefectureNameLookup prefectureLookup;
    private Page page;

    public ForeignFilterFragment() {
    }

    /**
     * Writes both conditions to the preferences file that onAttach loads from, then saves the
     * destination fields. finishWithResult passes true for applied.
     */
    private void saveConditions(boolean applied) {
        ConditionExtras.save(getActivity().getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, hotelCondition);
        ConditionSaveBuilder.create(getActivity(), applied).setPrefectureCode(prefectureCode).setLargeAreaCode(largeAreaCode).setDestination(destination).setTitle(title).save();
    }

    /**
     * Builds the result Intent in a fixed order: refresh the destination, add the destination
     * extras, add the conditions, save, then notify the listener. Saving comes after the refresh,
     * so the saved title is the refreshed one, while the result carries the title from before the
     * refresh.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(destination)) {
            // the title from before the destination is refreshed goes into the result
            String resultTitle = title;
            // Only an area code is known, so its prefecture is looked up from the area table.
            if (!TextUtils.isEmpty(largeAreaCode) && TextUtils.isEmpty(prefectureCode))
                prefectureCode = areaLookup.getPrefectureCode(largeAreaCode);
            // If the prefecture resolves to "P" and the area to "A", destination becomes "P > A"
            // and title becomes "A". When either name is empty, both fields keep their earlier
            // values.
            if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {
                String areaPrefectureCode = areaLookup.getPrefectureCode(largeAreaCode);
                String prefectureName = prefectureLookup.getPrefectureName(areaPrefectureCode);
                String areaName = areaLookup.getLargeAreaName(largeAreaCode);
                if (!TextUtils.isEmpty(prefectureName) && !TextUtils.isEmpty(areaName)) {
                    destination = (new StringBuilder()).append(prefectureName).append(" > ").append(areaName).toString();
                    title = areaName;
                }
            }
            // The codes go into the result only as a pair. If either is missing, the title is
            // dropped as well, but a non-empty destination text is still sent.
            if (TextUtils.isEmpty(prefectureCode) || TextUtils.isEmpty(largeAreaCode))
                resultTitle = null;
            else
                intent.putExtra("foreign_prefecture_code", prefectureCode).putExtra("foreign_large_area_code", largeAreaCode);
            if (!TextUtils.isEmpty(resultTitle))
                intent.putExtra("title", resultTitle);
            if (!TextUtils.isEmpty(destination))
                intent.putExtra("foreign_destination", destination);
        }
        // Conditions are added whether or not a destination was set.
        ConditionExtras.putExtras(intent, searchCondition, hotelCondition);
        saveConditions(true);
        filterListener.onFilterResult(intent);
    }

    /**
     * Fills the summary rows from the current conditions. The date, guest and star rows change
     * only when searchCondition is set, and the star row also needs a hotel condition. The hotel
     * row is always refreshed.
     */
    private void updateSummary() {
        if (searchCondition != null) {
            Resources resources = getResources();
            dateText.setText(searchCondition.getStayDateText(resources, true));
            guestText.setText(searchCondition.getGuestText(resources, true));
            if (hotelCondition != null)
                roomText.setText(hotelCondition.getStarRangeText(resources));
        }
        ForeignHotelCondition foreignHotelCondition;
        if (hotelCondition == null)
            foreignHotelCondition = null;
        else
            foreignHotelCondition = hotelCondition.copy();
        // Receives a copy of the hotel condition, or null when there is none.
        hotelText.setText(ConditionExtras.getHotelConditionText(getActivity(), foreignHotelCondition));
    }

    /**
     * Request code 0 is the one onActivityResult treats as a destination result. The current
     * destination and conditions go along with it.
     */
    void openDestinationPicker() {
        Intent intent = new Intent(getActivity(), ForeignDestinationActivity.class);
        intent.putExtra("title", title).putExtra("foreign_destination", destination).putExtra("foreign_prefecture_code", prefectureCode).putExtra("foreign_large_area_code", largeAreaCode);
        ConditionExtras.putExtras(intent, searchCondition, hotelCondition);
        startActivityForResult(intent, 0);
    }

    /**
     * The hotel condition goes to hotelCondition only when hotel conditions were enabled in
     * onAttach. Otherwise it is parked in pendingHotelCondition.
     */
    public void setConditions(ForeignSearchCondition foreignSearchCondition, ForeignHotelCondition foreignHotelCondition) {
        searchCondition = foreignSearchCondition;
        if (hotelConditionEnabled)
            hotelCondition = foreignHotelCondition;
        else
            pendingHotelCondition = foreignHotelCondition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are applied. Cancelled pickers leave every field as it was.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 0:
                // All four destination fields are replaced. An extra missing from the result sets
                // its field to null.
                prefectureCode = intent.getStringExtra("foreign_prefecture_code");
                largeAreaCode = intent.getStringExtra("foreign_large_area_code");
                destination = intent.getStringExtra("foreign_destination");
                title = intent.getStringExtra("title");
                break;
            case 1:
            case 2:
            case 10:
                // These request codes replace both conditions at once. A stay date that now lies
                // in the past is then reset.
                searchCondition = (ForeignSearchCondition) intent.getParcelableExtra("foreign_search_condition");
                hotelCondition = (ForeignHotelCondition) intent.getParcelableExtra("foreign_hotel_condition");
                searchCondition.resetStayDateIfPast();
                break;
            case 8:
                // Request code 8 replaces only the hotel condition, and the search condition is
                // left as it was.
                hotelCondition = (ForeignHotelCondition) intent.getParcelableExtra("foreign_hotel_condition");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ForeignFilterListener. Otherwise the exception is rethrown
            // with the host's name in its message.
            filterListener = (ForeignFilterListener) activity;
        }
        catch (ClassCastException classCastException) {
            throw new ClassCastException((new StringBuilder()).append(activity.toString()).append(" must implement OnFilterListener").toString());
        }
        // The lookups are built on the application context, so they do not hold on to the
        // activity.
        prefectureLookup = new PrefectureNameLookup(activity.getApplicationContext());
        areaLookup = new AreaLookup(activity.getApplicationContext());
        Intent intent = getActivity().getIntent();
        page = Page.getFilterPage((Page) intent.getParcelableExtra("page"));
        // Only the area code comes from the intent. prefectureCode is not read here, so on the
        // first attach it is null and is derived from the area.
        largeAreaCode = intent.getStringExtra("foreign_large_area_code");
        if (!TextUtils.isEmpty(largeAreaCode) && TextUtils.isEmpty(prefectureCode))
            prefectureCode = areaLookup.getPrefectureCode(largeAreaCode);
        if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {
            String prefectureName;
            // A prefecture code shorter than six characters is not used directly for the name. The
            // prefecture is looked up again through the area code.
            if (prefectureCode.length() < 6) {
                String areaPrefectureCode = areaLookup.getPrefectureCode(largeAreaCode);
                prefectureName = prefectureLookup.getPrefectureName(areaPrefectureCode);
            } else {
                prefectureName = prefectureLookup.getPrefectureName(prefectureCode);
            }
            String areaName = areaLookup.getLargeAreaName(largeAreaCode);
            if (!TextUtils.isEmpty(prefectureName) && !TextUtils.isEmpty(areaName)) {
                destination = (new StringBuilder()).append(prefectureName).append(" > ").append(areaName).toString();
                title = areaName;
            }
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        searchCondition = ConditionExtras.loadSearchCondition(sharedPreferences);
        // The flag defaults to false, in which case the saved hotel condition is kept in
        // pendingHotelCondition.
        hotelConditionEnabled = intent.getBooleanExtra("enable_hotel_condition", false);
        if (hotelConditionEnabled)
            hotelCondition = ConditionExtras.loadHotelCondition(sharedPreferences);
        else
            pendingHotelCondition = ConditionExtras.loadHotelCondition(sharedPreferences);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fields survive a configuration change, and onAttach reloads the conditions from
        // preferences on the new host.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.foreign_filter_fragment, viewGroup, false);
        destinationRow = (LinearLayout) view.findViewById(R.id.filter_destination_layout);
        destinationButton = (LinearLayout) view.findViewById(R.id.filter_destination_button);
        destinationButton.setOnClickListener(new DestinationClickListener(this));
        destinationText = (TextView) view.findViewById(R.id.filter_destination_text);
        // The search condition section is hidden when no search condition was loaded by the time
        // the view is created.
        if (searchCondition == null)
            view.findViewById(R.id.filter_search_condition_layout).setVisibility(View.GONE);
        view.findViewById(R.id.filter_prefecture_button).setOnClickListener(new PrefectureClickListener(this));
        dateText = (TextView) view.findViewById(R.id.filter_date_text);
        view.findViewById(R.id.filter_date_button).setOnClickListener(new DateClickListener(this));
        guestText = (TextView) view.findViewById(R.id.filter_guest_text);
        view.findViewById(R.id.filter_guest_button).setOnClickListener(new GuestClickListener(this));
        roomText = (TextView) view.findViewById(R.id.filter_room_text);
        view.findViewById(R.id.foreign_extra_condition_button).setOnClickListener(new RoomClickListener(this));
        hotelText = (TextView) view.findViewById(R.id.filter_hotel_text);
        footerBar = (JalanFooterBar) view.findViewById(R.id.filter_footer_bar);
        // The positive and negative footer buttons get their own listener objects, each holding
        // this fragment.
        footerBar.getPositiveButton().setOnClickListener(new PositiveClickListener(this));
        footerBar.getNegativeButton().setOnClickListener(new NegativeClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(page);
        // A destination gets the selected background and its text. Without one, the whole
        // destination row is hidden.
        if (!TextUtils.isEmpty(destination)) {
            destinationButton.setBackgroundResource(R.drawable.common_select_selector_full);
            destinationText.setText(destination);
        } else
        {
            destinationRow.setVisibility(View.GONE);
        }
        updateSummary();
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        // Every launch from this fragment, the destination picker included, carries the page and
        // its own request code as extras.
        super.startActivityForResult(intent.putExtra("page", page).putExtra("requestCode", i), i);
    }
}
