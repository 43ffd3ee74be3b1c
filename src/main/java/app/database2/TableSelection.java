package app.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Builds the table and WHERE clause of one provider call: the providers choose the table from the
 * URI, add the caller's selection and run the query, update or delete through it.
 */
public final class TableSelection {

    public String table;
    public final StringBuilder selection = new StringBuilder();
    public final ArrayList<String> selectionArgs = new ArrayList<>();

    public TableSelection table(String table) {
        this.table = table;
        return this;
    }

    public TableSelection setTable(String table) {
        return table(table);
    }

    /** Adds a clause joined by AND; an empty clause adds nothing. */
    public TableSelection where(String clause, String... args) {
        if (TextUtils.isEmpty(clause)) {
            return this;
        }
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append('(').append(clause).append(')');
        if (args != null) {
            for (String arg : args) {
                selectionArgs.add(arg);
            }
        }
        return this;
    }

    public String getSelection() {
        return selection.length() == 0 ? null : selection.toString();
    }

    public String[] getSelectionArgs() {
        return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);
    }

    private String requireTable() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
        return table;
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String orderBy) {
        return db.query(requireTable(), projection, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(requireTable(), values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(requireTable(), getSelection(), getSelectionArgs());
    }
}
