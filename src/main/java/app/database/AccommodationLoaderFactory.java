/*
 * Builds CursorLoader instances that read accommodation search-condition rows from
 * DatabaseContract.CONTENT_URI, with one factory method for each kind of condition list. Each
 * method first reads the weakly held Context and returns null if it has been collected, so callers
 * must handle a null loader. Selections use '?' placeholders, and their values are collected in
 * the same order the placeholders appear. The filtered and meal loaders can append a NOT IN clause
 * that drops facility codes which do not apply to the current search. Plain lists use a six-column
 * projection; the filtered list adds the display order column and sorts on it.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.database2.DatabaseContract;
import app.database2.DatabaseContract.Columns;

/**
 * 宿泊検索の条件項目を取得するLoaderを生成するファクトリ。
 */
public class AccommodationLoaderFactory {

    /**
     * Columns read by the lodging type, meal and room type loaders. There is no display order
     * column, and those loaders pass no sort order.
     */
    private static final String[] PLAN_PROJECTION = {
            Columns.ID, Columns.CATEGORY_TYPE, Columns.NAME, Columns.CODE, Columns.FACILITY_CODE, Columns.SEARCH_KEY
    };

    /**
     * PLAN_PROJECTION plus DISPLAY_ORDER, used only by createFilteredLoader, whose rows are sorted
     * on that column.
     */
    private static final String[] ROOM_PROJECTION = {
            Columns.ID, Columns.DISPLAY_ORDER, Columns.CATEGORY_TYPE, Columns.NAME, Columns.CODE, Columns.FACILITY_CODE, Columns.SEARCH_KEY
    };

    /**
     * Held weakly so the factory does not keep the Context alive. Every factory method reads it
     * again and returns null once it has been cleared.
     */
    private final WeakReference<Context> context;

    public AccommodationLoaderFactory(@NonNull Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * 宿タイプの条件Loaderを生成する。
     */
    public Loader<Cursor> createLodgingTypeLoader() {
        Context context = this.context.get();
        if (context != null) {
            // Matches only rows whose category type equals the lodging-type label, which is passed
            // as a bound argument rather than concatenated into the SQL.
            return new CursorLoader(context, DatabaseContract.CONTENT_URI, PLAN_PROJECTION, Columns.CATEGORY_TYPE + " = ?",
                    new String[] {"宿タイプ"}, null);
        }
        // Reached only when the Context has been collected, so no loader can be built.
        return null;
    }

    /**
     * 施設条件、または部屋・プラン条件のLoaderを生成する。
     * フラグに応じて一部の条件コードを除外する。
     *
     * @param isRoomSearch {@code false}のときは常に部屋・プラン条件を対象とする
     * @param roomType {@code "施設条件"}のとき施設条件を対象とする
     */

    public Loader<Cursor> createFilteredLoader(boolean withOnsen, boolean withPet, boolean withEarlyIn, boolean isRoomSearch, @NonNull String roomType) {
        Context context = this.context.get();
        if (context != null) {
            // Assigned in each branch. params holds the bound values in placeholder order: the
            // category first, then any excluded facility codes.
            String selection;
            List<String> params = new ArrayList<>();
            // When this is false, the else branch selects room/plan conditions with no exclusions,
            // and all three flags are ignored.
            if (isRoomSearch) {
                // Calling equals on the constant gives false rather than throwing if roomType is
                // null despite the annotation. Any value other than this label falls through to
                // the room/plan category.
                if("施設条件".equals(roomType)) {
                    selection = Columns.CATEGORY_TYPE + " = ?";
                    params.add("施設条件");
                } else{
                    selection = Columns.CATEGORY_TYPE + " = ?";
                    params.add("部屋・プラン条件");
                }
                // The flags are tested in a fixed priority: early check-in, then pet, then onsen.
                // Only the first true flag adds an exclusion list, so if withEarlyIn and withOnsen
                // are both true, the onsen list is not applied. If all three are false, the
                // category filter stands alone.
                if (withEarlyIn) {
                    // Each '?' binds one of the codes added below, in order. When a code is added
                    // or removed, the placeholder count must change with it, or the number of
                    // query arguments will not match the placeholders.
                    selection = selection + " AND " + Columns.FACILITY_CODE + " NOT IN " + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    params.add("early_in");
                    params.add("o_bath");
                    params.add("cloudy");
                    params.add("i_pool");
                    params.add("fitness");
                    params.add("gym");
                    params.add("p_field");
                    params.add("bbq");
                    params.add("hall");
                    params.add("5_slope");
                    params.add("c_card");
                    params.add("cvs");
                    params.add("pour");
                } else if (withPet) {
                    // Same pairing of placeholders and codes as the early check-in branch, with
                    // the pet exclusion set.
                    selection = selection + " AND " + Columns.FACILITY_CODE + " NOT IN " + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    params.add("cvs");
                    params.add("pet");
                    params.add("o_bath");
                    params.add("pour");
                    params.add("cloudy");
                    params.add("fitness");
                    params.add("gym");
                    params.add("bbq");
                    params.add("5_slope");
                    params.add("i_pool");
                    params.add("p_field");
                    params.add("hall");
                    params.add("c_card");
                } else if(withOnsen) {
                    // The longest exclusion list. The same rule applies: one '?' for each code
                    // added below.
                    selection = selection + " AND " + Columns.FACILITY_CODE + " NOT IN " + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    params.add("onsen");
                    params.add("r_room");
                    params.add("prv_bath");
                    params.add("pub_bath");
                    params.add("parking");
                    params.add("no_smk");
                    params.add("net");
                    params.add("o_pool");
                    params.add("5_beach");
                    params.add("5_station");
                    params.add("cvs");
                    params.add("high");
                    params.add("esthe");
                    params.add("p_pong");
                    params.add("o_bath");
                    params.add("v_bath");
                    params.add("sauna");
                    params.add("jacz");
                    params.add("mssg");
                    params.add("r_ski");
                    params.add("r_brd");
                    params.add("limo");
                    params.add("pour");
                    params.add("cloudy");
                    params.add("fitness");
                    params.add("bbq");
                    params.add("room_b");
                    params.add("room_d");
                    params.add("prv_b");
                    params.add("prv_d");
                    params.add("early_in");
                    params.add("late_out");
                    params.add("sp_room");
                }
            } else {
                // Non-room searches always get the full room/plan condition list, with no facility
                // exclusions.
                selection = Columns.CATEGORY_TYPE + " = ?";
                params.add("部屋・プラン条件");
            }

            // The list is copied into an exactly sized array for the bound arguments.
            // DISPLAY_ORDER DESC puts the highest display order first.
            return new CursorLoader(context, DatabaseContract.CONTENT_URI, ROOM_PROJECTION,
                    selection, params.toArray(new String[params.size()]), Columns.DISPLAY_ORDER + " DESC");
        }
        return null;
    }

    /**
     * Loads the meal-type condition rows. When withMeal is false, four meal codes are removed;
     * when it is true, the list is unfiltered.
     */
    public Loader<Cursor> createMealLoader(boolean withMeal) {
        Context context = this.context.get();
        if (context != null) {
            List<String> params = new ArrayList<>();
            // IN with a single placeholder matches the same rows as equality. params starts with
            // the category so that it lines up with this first '?'.
            String selection = Columns.CATEGORY_TYPE + " IN (?)";
            params.add("食事タイプ");

            if (!withMeal) {
                // Four placeholders for the four codes added next. They must stay equal in number.
                selection = selection + " AND " + Columns.FACILITY_CODE + " NOT IN " + "(?, ?, ?, ?)";
                params.add("l_only");
                params.add("bl_meals");
                params.add("ld_meals");
                params.add("3_meals");
            }

            return new CursorLoader(context, DatabaseContract.CONTENT_URI, PLAN_PROJECTION,
                    selection, params.toArray(new String[params.size()]), null);
        }
        return null;
    }

    /**
     * Same pattern as the lodging type loader, but for the room-type category. Returns null once
     * the Context is gone.
     */
    public Loader<Cursor> createRoomTypeLoader() {
        Context context = this.context.get();
        if (context != null) {
            return new CursorLoader(context, DatabaseContract.CONTENT_URI, PLAN_PROJECTION, Columns.CATEGORY_TYPE + " = ?",
                    new String[] {"部屋タイプ"}, null);
        }
        return null;
    }
}
