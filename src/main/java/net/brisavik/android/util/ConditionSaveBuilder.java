/*
 * Collects a foreign destination through chained setters and writes it to preferences only when
 * save is called, as four string keys in one synchronous commit. The optional history entry is
 * added after that commit. Setters only store fields and do nothing else.
 */
package net.brisavik.android.util;

import android.content.Context;
import android.text.TextUtils;

import net.brisavik.android.db.ForeignHistoryStore;

/**
 * Stores the foreign search's destination in the app's preferences (prefecture and large area
 * codes, the destination text and the title), which the search form reads back. Built with
 * {@code record} true it also enters the destination in the destination history.
 */
public final class ConditionSaveBuilder {

    private final Context context;
    /**
     * Fixed at construction; decides whether save also adds a history entry.
     */
    private final boolean record;
    private String prefectureCode;
    private String largeAreaCode;
    private String destination;
    private String title;

    private ConditionSaveBuilder(Context context, boolean record) {
        this.context = context;
        this.record = record;
    }

    /**
     * of, with and create each return a new, separate builder built from the same two arguments.
     */
    public static ConditionSaveBuilder of(Context context, boolean record) {
        return new ConditionSaveBuilder(context, record);
    }

    public static ConditionSaveBuilder with(Context context, boolean record) {
        return of(context, record);
    }

    public static ConditionSaveBuilder create(Context context, boolean record) {
        return of(context, record);
    }

    public ConditionSaveBuilder setPrefectureCode(String code) {
        prefectureCode = code;
        return this;
    }

    public ConditionSaveBuilder setLargeAreaCode(String code) {
        largeAreaCode = code;
        return this;
    }

    public ConditionSaveBuilder setDestination(String text) {
        destination = text;
        return this;
    }

    public ConditionSaveBuilder setTitle(String text) {
        title = text;
        return this;
    }

    /**
     * The four short setters delegate to the matching set methods and behave the same.
     */
    public ConditionSaveBuilder prefecture(String code) {
        return setPrefectureCode(code);
    }

    public ConditionSaveBuilder largeArea(String code) {
        return setLargeAreaCode(code);
    }

    public ConditionSaveBuilder destination(String text) {
        return setDestination(text);
    }

    public ConditionSaveBuilder title(String text) {
        return setTitle(text);
    }

    /**
     * A field left unset is null, and putString with null removes that key, so an earlier saved
     * value does not survive under it.
     */
    public void save() {
        context.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit()
                .putString("foreign_prefecture_code", prefectureCode)
                .putString("foreign_large_area_code", largeAreaCode)
                .putString("foreign_destination", destination)
                .putString("foreign_destination_title", title)
                .commit();
        // TextUtils.isEmpty rejects both null and "", so no history entry is made for a blank
        // destination even when record is true.
        if (record && !TextUtils.isEmpty(destination)) {
            new ForeignHistoryStore(context).add(prefectureCode, largeAreaCode, destination, title);
        }
    }
}
