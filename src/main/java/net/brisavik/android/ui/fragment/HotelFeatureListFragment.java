/*
 * Shows a multi-choice list of hotel and plan feature rows loaded from a content provider, and
 * keeps each row's checked state in step with the HotelCondition and PlanCondition objects that
 * the host supplies through ConditionProvider. onCreateLoader filters rows by category and,
 * depending on the search mode read from the activity intent, excludes a list of feature codes.
 * onLoadFinished swaps the cursor into the adapter and, for the first result of a newly created
 * loader, checks rows from the current conditions. Each click writes one code's value through
 * applyCondition, then calls onApply when a ready FilterCallback is set, and the header row clears
 * the checked rows. Without a ready listener, onSaveInstanceState copies every row's checked state
 * into the conditions instead.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SuggestionCursorAdapter;
import app.history.ConditionProvider;
import util.DisplayUtils;
import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;

import org.jetbrains.annotations.NotNull;

import app.database2.DatabaseContract;

public final class HotelFeatureListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Projection for the loader; FEATURE_CODE is the only column this class reads, and it maps
     * each row to a condition field.
     */
    public static final String[] COLUMNS = new String[]{
            DatabaseContract.Columns.ID,
            DatabaseContract.Columns.PRIORITY,
            DatabaseContract.Columns.CATEGORY,
            DatabaseContract.Columns.LABEL,
            DatabaseContract.Columns.ICON,
            DatabaseContract.Columns.FEATURE_CODE,
            DatabaseContract.Columns.ENABLED
    };

    /**
     * Host activity captured in onAttach; it serves as the loader context and as the source of the
     * intent extras that pick the search mode, and stays null when getActivity returned null.
     */
    public Activity activity;
    public boolean keywordSearch;
    /**
     * Created in onActivityCreated with no cursor; its current cursor is what restoreCheckedStates
     * and uncheckUnlistedItems walk.
     */
    public androidx.cursoradapter.widget.CursorAdapter cursorAdapter;
    /**
     * Compared with equals in onListItemClick to tell a header click from a row click.
     */
    public TextView headerView;
    /**
     * Set when a loader is created and cleared after its first result, so restoreCheckedStates
     * runs only for that first cursor and later results from the same loader leave the checks as
     * they are.
     */
    public boolean pendingSync;
    public ListView listView;
    /**
     * Copy of the intent flag read in onAttach; together with keywordSearch it selects the keyword
     * exclusion list in onCreateLoader.
     */
    public boolean hotelConditionEnabled;
    /**
     * Source of the condition objects that clicks, saves and restores read and write; it is the
     * attached context, see onAttach.
     */
    public ConditionProvider conditionProvider;
    public FilterCallback selectionListener;

    /**
     * Clears every position from 0 to getCount, header positions included; onListItemClick uses it
     * when no ready listener would receive an apply, so the condition objects are not touched
     * here.
     */
    public static void uncheckAllItems(final ListView listView) {
        for (int i = 0, n = listView.getCount(); i < n; i++) {
            listView.setItemChecked(i, false);
        }
    }

    @Override
    public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
        // The restore below must come after changeCursor because restoreCheckedStates reads the
        // adapter's cursor and maps cursor row n to list position n plus the header count.
        cursorAdapter.changeCursor(cursor);

        if (pendingSync) {
            restoreCheckedStates();
            pendingSync = false;
        }

        // The list animates in only while the fragment is resumed; before that it appears without
        // animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Marks that the first cursor from this new loader should drive the checked states; see
        // onLoadFinished.
        pendingSync = true;

        // Arguments are added in the same order as the ? placeholders appear in selection, so the
        // category labels come first and the excluded codes after them.
        final List<String> selectionArgs = new ArrayList<>();
        String selection;
        // The flag is read from the live intent here rather than from hotelConditionEnabled; with
        // it set, rows of both category labels are candidates, and without it only rows of the
        // second label load.
        if ((activity != null) && activity.getIntent().getBooleanExtra("enable_hotel_condition", false)) {
            selection = DatabaseContract.Columns.CATEGORY + " IN (?, ?)";
            selectionArgs.add("施設条件");
            selectionArgs.add("部屋・プラン条件");

            // Hide the features that do not apply to the current search mode
            final Intent intent = this.activity.getIntent();
            // Keyword mode is tested first and so takes precedence over high-class and day-use;
            // for example, a keyword search with the flag on yields 2 category arguments plus 13
            // codes, 15 arguments in all.
            if (keywordSearch && hotelConditionEnabled) {
                selection += " AND " + DatabaseContract.Columns.FEATURE_CODE + " NOT IN (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                selectionArgs.add("early_in");
                selectionArgs.add("o_bath");
                selectionArgs.add("cloudy");
                selectionArgs.add("i_pool");
                selectionArgs.add("fitness");
                selectionArgs.add("gym");
                selectionArgs.add("p_field");
                selectionArgs.add("bbq");
                selectionArgs.add("hall");
                selectionArgs.add("5_slope");
                selectionArgs.add("c_card");
                selectionArgs.add("cvs");
                selectionArgs.add("pour");
            } else if (IntentExtras.isHighclass(intent)) {
                selection += " AND " + DatabaseContract.Columns.FEATURE_CODE + " NOT IN (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                selectionArgs.add("cvs");
                selectionArgs.add("pet");
                selectionArgs.add("o_bath");
                selectionArgs.add("pour");
                selectionArgs.add("cloudy");
                selectionArgs.add("fitness");
                selectionArgs.add("gym");
                selectionArgs.add("bbq");
                selectionArgs.add("5_slope");
                selectionArgs.add("i_pool");
                selectionArgs.add("p_field");
                selectionArgs.add("hall");
                selectionArgs.add("c_card");
            } else if (IntentExtras.isDayuse(intent)) {
                selection += " AND " + DatabaseContract.Columns.FEATURE_CODE + " NOT IN (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                selectionArgs.add("onsen");
                selectionArgs.add("r_room");
                selectionArgs.add("prv_bath");
                selectionArgs.add("pub_bath");
                selectionArgs.add("parking");
                selectionArgs.add("no_smk");
                selectionArgs.add("net");
                selectionArgs.add("o_pool");
                selectionArgs.add("5_beach");
                selectionArgs.add("5_station");
                selectionArgs.add("cvs");
                selectionArgs.add("high");
                selectionArgs.add("esthe");
                selectionArgs.add("p_pong");
                selectionArgs.add("o_bath");
                selectionArgs.add("v_bath");
                selectionArgs.add("sauna");
                selectionArgs.add("jacz");
                selectionArgs.add("mssg");
                selectionArgs.add("r_ski");
                selectionArgs.add("r_brd");
                selectionArgs.add("limo");
                selectionArgs.add("pour");
                selectionArgs.add("cloudy");
                selectionArgs.add("fitness");
                selectionArgs.add("bbq");
                selectionArgs.add("room_b");
                selectionArgs.add("room_d");
                selectionArgs.add("prv_b");
                selectionArgs.add("prv_d");
                selectionArgs.add("early_in");
                selectionArgs.add("late_out");
                selectionArgs.add("sp_room");
            }
        } else {
            // Without the flag there is one placeholder and one argument.
            selection = DatabaseContract.Columns.CATEGORY + " = ?";
            selectionArgs.add("部屋・プラン条件");
        }

        // The argument array's length must equal the number of ? in selection, so adding an
        // excluded code means adding both a placeholder and an argument. Rows come back sorted by
        // PRIORITY, highest first.
        return new CursorLoader(
                activity,
                DatabaseContract.CONTENT_URI,
                COLUMNS,
                selection,
                selectionArgs.toArray(new String[0]),
                DatabaseContract.Columns.PRIORITY + " DESC"
        );
    }

    @Override
    public void onLoaderReset(@NonNull final Loader<Cursor> loader) {
        // Leaves the adapter without a cursor once the loader's data is no longer valid, so the
        // list stops reading it.
        cursorAdapter.changeCursor(null);
    }

    @Override
    public void onListItemClick(@NonNull final ListView l, @NonNull final View view, final int pos, final long id) {
        // In CHOICE_MODE_MULTIPLE the ListView toggles the row's checked state before this
        // callback runs, so isItemChecked(pos) is already the new state: a checked row writes "1"
        // and an unchecked row writes null.
        if ((selectionListener != null) && selectionListener.isReady()) {
            boolean enableApplyButton = true;
            if (view.equals(headerView)) {
                // onApply is called for a header click only if uncheckUnlistedItems actually
                // cleared a row, so clicking the header with nothing checked triggers no apply.
                enableApplyButton = uncheckUnlistedItems();
            } else {
                // The adapter's item at pos is its cursor moved to that row, so FEATURE_CODE comes
                // from the clicked row.
                final Cursor cursor = (Cursor) l.getItemAtPosition(pos);
                applyCondition(
                        cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.FEATURE_CODE)),
                        l.isItemChecked(pos) ? "1" : null
                );
            }
            if (enableApplyButton) {
                selectionListener.onApply();
            }
        } else if (view.equals(headerView)) {
            // Without a ready listener a header click clears only the visible checks; the
            // conditions pick up the cleared states when saveCheckedConditions runs from
            // onSaveInstanceState.
            uncheckAllItems(l);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the header is already on the list when the adapter is
        // set. The adapter starts with no cursor, and the list stays hidden behind its progress
        // state until onLoadFinished.
        cursorAdapter = new SuggestionCursorAdapter(activity, null);

        setListAdapter(cursorAdapter);
        setListShown(false);

        // initLoader with id 0 reuses an existing loader for this fragment if there is one, in
        // which case onCreateLoader is not called again and pendingSync is not set again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onAttach(@NotNull final Context context) {
        super.onAttach(context);

        // Every condition read and write goes through the host, so a host that does not implement
        // ConditionProvider is rejected at attach time with a ClassCastException carrying the
        // context's description.
        try {
            conditionProvider = (ConditionProvider) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OtherConditionGetters");
        }

        // The two intent flags are read on every attach; with a retained instance this happens
        // again for each new host activity.
        activity = getActivity();
        if (activity != null) {
            final Intent intent = activity.getIntent();
            hotelConditionEnabled = intent.getBooleanExtra("enable_hotel_condition", false);
            keywordSearch = intent.getBooleanExtra("is_keyword", false);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as selectionListener and pendingSync across
        // configuration changes, while onAttach, onCreateView and onActivityCreated still run
        // again for the new activity and view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass builds ListFragment's standard layout, which holds a ListView with id
        // android.R.id.list.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        listView = view.findViewById(android.R.id.list);
        // Multiple-choice mode lets isItemChecked track each row independently, which every other
        // method relies on.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The header shifts every data row down by getHeaderViewsCount, which
        // uncheckUnlistedItems, saveCheckedConditions and restoreCheckedStates account for when
        // mapping list positions to cursor rows.
        headerView = (TextView) inflater.inflate(R.layout.list_header_lookback, null);
        headerView.setText(R.string.condition_uncheck_unlisted_condition_text);
        listView.addHeaderView(headerView);

        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.drawer_background));

        // Adds 16dp below the last row; with clipToPadding off, rows scroll through that padding
        // instead of being cut at its edge.
        listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(), listView.getPaddingEnd(), listView.getPaddingBottom() + DisplayUtils.dpToPx(getContext(), 16f));
        listView.setClipToPadding(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the header from the old ListView before the view hierarchy goes away; the next
        // onCreateView inflates a new header.
        if (listView != null) {
            if (listView.getHeaderViewsCount() > 0) {
                listView.removeHeaderView(headerView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // With a ready listener every click has already gone through applyCondition, so only the
        // no-listener case needs the checked rows copied into the conditions here.
        if ((selectionListener == null) || !selectionListener.isReady()) {
            saveCheckedConditions();
        }
    }

    /**
     * Sets the single field for one feature code: enabled is "1" to select and null to clear. It
     * returns without change when either condition object is null or param is empty, and codes
     * with no case, such as pet or gym, fall to default and change nothing. Matching is
     * case-sensitive, unlike the equalsIgnoreCase checks in saveCheckedConditions and
     * restoreCheckedStates.
     */
    public final void applyCondition(final String param, final String enabled) {
        final HotelCondition hotelCondition = conditionProvider.getHotelCondition();
        final PlanCondition planCondition = conditionProvider.getPlanCondition();
        if ((hotelCondition == null) || (planCondition == null) || TextUtils.isEmpty(param)) {
            return;
        }
        switch (param) {
            case "5_station":
                hotelCondition.fiveMinutesFromStation = enabled;
                break;
            case "5_beach":
                hotelCondition.fiveMinutesToBeach = enabled;
                break;
            case "cvs":
                hotelCondition.fiveMinutesToConvenienceStore = enabled;
                break;
            case "parking":
                hotelCondition.freeParking = enabled;
                break;
            case "onsen":
                hotelCondition.hotSpring = enabled;
                break;
            case "pour":
                hotelCondition.flowingHotSpring = enabled;
                break;
            case "cloudy":
                hotelCondition.cloudyHotWater = enabled;
                break;
            case "o_bath":
                hotelCondition.openAirBath = enabled;
                break;
            case "pub_bath":
                hotelCondition.publicBath = enabled;
                break;
            case "prv_bath":
                hotelCondition.privateBath = enabled;
                break;
            case "v_bath":
                hotelCondition.fineViewBath = enabled;
                break;
            case "sauna":
                hotelCondition.sauna = enabled;
                break;
            case "jacz":
                hotelCondition.jacuzzi = enabled;
                break;
            case "mssg":
                hotelCondition.massage = enabled;
                break;
            case "esthe":
                hotelCondition.estheticSalon = enabled;
                break;
            case "p_pong":
                hotelCondition.tableTennis = enabled;
                break;
            case "limo":
                hotelCondition.pickUpService = enabled;
                break;
            case "o_pool":
                hotelCondition.outdoorPool = enabled;
                break;
            case "fitness":
                hotelCondition.fitnessGym = enabled;
                break;
            case "bbq":
                hotelCondition.bbq = enabled;
                break;
            case "r_ski":
                hotelCondition.rentalSki = enabled;
                break;
            case "r_brd":
                hotelCondition.rentalBoard = enabled;
                break;
            case "c_card":
                hotelCondition.creditCard = enabled;
                break;
            case "high":
                hotelCondition.highClass = enabled;
                break;

            // Codes from here on write to the plan condition instead of the hotel condition.
            case "prv_b":
                planCondition.privateRoomBreakfast = enabled;
                break;
            case "prv_d":
                planCondition.privateRoomDinner = enabled;
                break;
            case "room_b":
                planCondition.guestRoomBreakfast = enabled;
                break;
            case "room_d":
                planCondition.guestRoomDinner = enabled;
                break;
            case "no_smk":
                planCondition.noSmoking = enabled;
                break;
            case "net":
                planCondition.internetAvailable = enabled;
                break;
            case "r_room":
                planCondition.guestRoomWithOpenAirBath = enabled;
                break;
            case "sp_room":
                planCondition.specialRoom = enabled;
                break;
            case "early_in":
                planCondition.earlyCheckIn = enabled;
                break;
            case "late_out":
                planCondition.lateCheckOut = enabled;
                break;
            default:
                break;
        }
    }

    /**
     * Clears each checked data row, starting after the header positions, and writes null for its
     * code through applyCondition. It returns true if at least one row was cleared, which decides
     * whether onListItemClick calls onApply.
     */
    public final boolean uncheckUnlistedItems() {
        final Cursor cursor = cursorAdapter.getCursor();
        boolean uncheckedAny = false;

        for (int i = listView.getHeaderViewsCount(), n = listView.getCount(); i < n; i++) {
            if (listView.isItemChecked(i)) {
                listView.setItemChecked(i, false);

                // List position i maps to cursor row i minus the header count; with one header,
                // position 3 reads cursor row 2.
                cursor.moveToPosition(i - listView.getHeaderViewsCount());
                applyCondition(
                        cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.FEATURE_CODE)),
                        null
                );
                uncheckedAny = true;
            }
        }

        return uncheckedAny;
    }

    /**
     * Copies the checked state of every data row into condition objects, "1" when checked and null
     * otherwise. A code with no matching branch, such as pet, is skipped. When the provider
     * returns null for a condition, a new object is created here and filled instead.
     */
    public void saveCheckedConditions() {
        HotelCondition hotelCondition = conditionProvider.getHotelCondition();
        if (hotelCondition == null) {
            hotelCondition = new HotelCondition();
        }

        PlanCondition planCondition = conditionProvider.getPlanCondition();
        if (planCondition == null) {
            planCondition = new PlanCondition();
        }

        final ListView l = getListView();
        // The range runs from the first position after the headers to the last position before any
        // footers, so only cursor-backed rows are read.
        for (int i = l.getHeaderViewsCount(), n = l.getCount() - l.getFooterViewsCount(); i < n; i++) {
            // getItemAtPosition returns the adapter's cursor moved to that row, the same cursor
            // that restoreCheckedStates walks.
            final Cursor cursor = (Cursor) l.getItemAtPosition(i);
            final String param = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.FEATURE_CODE));
            final String value = l.isItemChecked(i) ? "1" : null;

            if ("5_station".equalsIgnoreCase(param)) {
                hotelCondition.fiveMinutesFromStation = value;
            } else if ("5_beach".equalsIgnoreCase(param)) {
                hotelCondition.fiveMinutesToBeach = value;
            } else if ("parking".equalsIgnoreCase(param)) {
                hotelCondition.freeParking = value;
            } else if ("onsen".equalsIgnoreCase(param)) {
                hotelCondition.hotSpring = value;
            } else if ("pub_bath".equalsIgnoreCase(param)) {
                hotelCondition.publicBath = value;
            } else if ("prv_bath".equalsIgnoreCase(param)) {
                hotelCondition.privateBath = value;
            } else if ("v_bath".equalsIgnoreCase(param)) {
                hotelCondition.fineViewBath = value;
            } else if ("sauna".equalsIgnoreCase(param)) {
                hotelCondition.sauna = value;
            } else if ("jacz".equalsIgnoreCase(param)) {
                hotelCondition.jacuzzi = value;
            } else if ("mssg".equalsIgnoreCase(param)) {
                hotelCondition.massage = value;
            } else if ("esthe".equalsIgnoreCase(param)) {
                hotelCondition.estheticSalon = value;
            } else if ("p_pong".equalsIgnoreCase(param)) {
                hotelCondition.tableTennis = value;
            } else if ("limo".equalsIgnoreCase(param)) {
                hotelCondition.pickUpService = value;
            } else if ("o_pool".equalsIgnoreCase(param)) {
                hotelCondition.outdoorPool = value;
            } else if ("r_ski".equalsIgnoreCase(param)) {
                hotelCondition.rentalSki = value;
            } else if ("r_brd".equalsIgnoreCase(param)) {
                hotelCondition.rentalBoard = value;
            } else if ("high".equalsIgnoreCase(param)) {
                hotelCondition.highClass = value;
            } else if ("prv_b".equalsIgnoreCase(param)) {
                planCondition.privateRoomBreakfast = value;
            } else if ("prv_d".equalsIgnoreCase(param)) {
                planCondition.privateRoomDinner = value;
            } else if ("room_b".equalsIgnoreCase(param)) {
                planCondition.guestRoomBreakfast = value;
            } else if ("room_d".equalsIgnoreCase(param)) {
                planCondition.guestRoomDinner = value;
            } else if ("no_smk".equalsIgnoreCase(param)) {
                planCondition.noSmoking = value;
            } else if ("net".equalsIgnoreCase(param)) {
                planCondition.internetAvailable = value;
            } else if ("r_room".equalsIgnoreCase(param)) {
                planCondition.guestRoomWithOpenAirBath = value;
            } else if ("sp_room".equalsIgnoreCase(param)) {
                planCondition.specialRoom = value;
            } else if ("early_in".equalsIgnoreCase(param)) {
                planCondition.earlyCheckIn = value;
            } else if ("late_out".equalsIgnoreCase(param)) {
                planCondition.lateCheckOut = value;
            }

            // Seven codes are written only outside high-class mode; when the hotel-condition flag
            // is set in high-class mode, the rows for cvs, o_bath, pour, cloudy, fitness, bbq and
            // c_card are excluded from the query anyway.
            if (!IntentExtras.isHighclass(activity.getIntent())) {
                if ("cvs".equalsIgnoreCase(param)) {
                    hotelCondition.fiveMinutesToConvenienceStore = value;
                } else if ("o_bath".equalsIgnoreCase(param)) {
                    hotelCondition.openAirBath = value;
                } else if ("pour".equalsIgnoreCase(param)) {
                    hotelCondition.flowingHotSpring = value;
                } else if ("cloudy".equalsIgnoreCase(param)) {
                    hotelCondition.cloudyHotWater = value;
                } else if ("fitness".equalsIgnoreCase(param)) {
                    hotelCondition.fitnessGym = value;
                } else if ("bbq".equalsIgnoreCase(param)) {
                    hotelCondition.bbq = value;
                } else if ("c_card".equalsIgnoreCase(param)) {
                    hotelCondition.creditCard = value;
                }
            }
        }
    }

    public void setSelectionListener(final FilterCallback listener) {
        // The listener's isReady decides whether clicks call onApply at once and whether
        // onSaveInstanceState copies the checked states.
        selectionListener = listener;
    }

    // Checks every row whose condition value is already set
    public final void restoreCheckedStates() {
        // flag means that the matched condition field is empty. It starts true, meaning unchecked,
        // and changes only when the code matches a field of a non-null condition object, so rows
        // with unlisted codes, or whose condition object is null, end up unchecked.
        boolean flag;
        final HotelCondition hotelCondition = conditionProvider.getHotelCondition();
        final PlanCondition planCondition = conditionProvider.getPlanCondition();
        final ListView l = getListView();
        final Cursor cursor = cursorAdapter.getCursor();
        // Walks from row 0 until moveToPosition fails past the last row, so an empty cursor checks
        // nothing; the adapter's cursor is used, so this runs after changeCursor in
        // onLoadFinished.
        for (int count = 0; cursor.moveToPosition(count); count++) {
            final String featureCode = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.FEATURE_CODE));
            flag = true;

            if (hotelCondition != null) {
                if ("5_station".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.fiveMinutesFromStation);
                } else if ("5_beach".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.fiveMinutesToBeach);
                } else if ("cvs".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.fiveMinutesToConvenienceStore);
                } else if ("parking".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.freeParking);
                } else if ("onsen".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.hotSpring);
                } else if ("pour".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.flowingHotSpring);
                } else if ("cloudy".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.cloudyHotWater);
                } else if ("o_bath".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.openAirBath);
                } else if ("pub_bath".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.publicBath);
                } else if ("prv_bath".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.privateBath);
                } else if ("v_bath".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.fineViewBath);
                } else if ("sauna".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.sauna);
                } else if ("jacz".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.jacuzzi);
                } else if ("mssg".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.massage);
                } else if ("esthe".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.estheticSalon);
                } else if ("p_pong".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.tableTennis);
                } else if ("limo".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.pickUpService);
                } else if ("o_pool".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.outdoorPool);
                } else if ("fitness".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.fitnessGym);
                } else if ("bbq".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.bbq);
                } else if ("r_ski".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.rentalSki);
                } else if ("r_brd".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.rentalBoard);
                } else if ("c_card".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.creditCard);
                } else if ("high".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(hotelCondition.highClass);
                }
            }
            // Runs independently of the hotel block; the two code sets do not overlap, so at most
            // one block sets flag for any row.
            if (planCondition != null) {
                if ("prv_b".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.privateRoomBreakfast);
                } else if ("prv_d".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.privateRoomDinner);
                } else if ("room_b".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.guestRoomBreakfast);
                } else if ("room_d".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.guestRoomDinner);
                } else if ("no_smk".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.noSmoking);
                } else if ("net".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.internetAvailable);
                } else if ("r_room".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.guestRoomWithOpenAirBath);
                } else if ("sp_room".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.specialRoom);
                } else if ("early_in".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.earlyCheckIn);
                } else if ("late_out".equalsIgnoreCase(featureCode)) {
                    flag = TextUtils.isEmpty(planCondition.lateCheckOut);
                }
            }

            // The position is offset by the header count; with one header, cursor row 0 is list
            // position 1, and it is checked when its matched field is non-empty.
            l.setItemChecked(l.getHeaderViewsCount() + count, !flag);
        }
    }
}
