/*
 * Stores server notifications keyed by notification_no through the content resolver.
 * saveNotification upserts one notification: it checks findByNumber, then either inserts the row
 * with an unread flag or updates it in place, which keeps the existing already_read value. Sort
 * orders group notifications. nextSortOrder hands out one above the current maximum, and
 * syncCategorySortOrder copies a category's newest sort order onto all of its rows. The finder
 * methods and the loader filter by importance, number or unread state and return open cursors that
 * the caller must close.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import app.sds.NotificationContract;

public final class NotificationDao {
    public final ContentResolver contentResolver;

    public NotificationDao(Context context) {
        this.contentResolver = context.getContentResolver();
    }


    /**
     * Returns the number of rows changed, which is 0 when no notification has this number;
     * already_read is not touched.
     */
    public int updateNotification(int number, String category, String title, String content, String date, String importance, Integer sortOrder, String message, String url) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("title", title);
        contentValues.put("content", content);
        contentValues.put("notification_date", date);
        contentValues.put("importance", importance);
        contentValues.put("sort_order", sortOrder);
        contentValues.put("message", message);
        contentValues.put("url", url);
        return this.contentResolver.update(NotificationContract.NOTIFICATION_URI, contentValues, "notification_no = ?", new String[]{String.valueOf(number)});
    }

    // Deletes every notification whose number is not in the given list
    public void deleteExcept(String[] numbers) {
        // An empty list means nothing is kept, so every notification is deleted.
        if (numbers.length == 0) {
            this.contentResolver.delete(NotificationContract.NOTIFICATION_URI, null, null);
            return;
        }
        // Builds one placeholder per number so that each value is bound as an argument. For
        // example, three numbers give "?,?,?," and removing the last character leaves "?,?,?".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            sb.append("?");
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        this.contentResolver.delete(NotificationContract.NOTIFICATION_URI, "notification_no NOT IN (" + sb.toString() + ")", numbers.clone());
    }

    public int nextSortOrder() {
        int i;
        Cursor query = this.contentResolver.query(NotificationContract.NOTIFICATION_URI, new String[]{"MAX(sort_order)"}, null, null, null);
        try {
            // With no rows the result is 0; otherwise it is one more than the maximum, so a
            // highest sort_order of 4 gives 5.
            if (query.getCount() == 0) {
                i = 0;
            } else {
                query.moveToFirst();
                i = query.getInt(0) + 1;
            }
            return i;
        } finally {
            query.close();
        }
    }

    public int getSortOrderByCategory(String category) {
        int i;
        // Ordering by notification_no descending makes the first row the highest-numbered
        // notification of the category, and its sort_order is returned; a category with no rows
        // gives 0.
        Cursor query = this.contentResolver.query(NotificationContract.NOTIFICATION_URI, new String[]{"sort_order"}, "category = ?", new String[]{category}, "notification_no DESC");
        try {
            if (query.getCount() == 0) {
                i = 0;
            } else {
                query.moveToFirst();
                i = query.getInt(query.getColumnIndexOrThrow("sort_order"));
            }
            return i;
        } finally {
            query.close();
        }
    }

    public void insertNotification(int number, String category, String title, String content, String date, String importance, Integer sortOrder, String message, String url) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("notification_no", Integer.valueOf(number));
        contentValues.put("category", category);
        contentValues.put("title", title);
        contentValues.put("content", content);
        contentValues.put("notification_date", date);
        // New notifications start unread; markAsRead later sets the flag to "1".
        contentValues.put("already_read", "0");
        contentValues.put("importance", importance);
        contentValues.put("sort_order", sortOrder);
        contentValues.put("message", message);
        contentValues.put("url", url);
        contentResolver.insert(NotificationContract.NOTIFICATION_URI, contentValues);
    }

    public void saveNotification(int number, String category, String title, String content, String date, String importance, int sortOrder, String message, String url) {
        // The cursor from findByNumber is read only for its row count, which decides between
        // insert and update.
        Cursor cursor = findByNumber(String.valueOf(number));
        try {
            if (cursor.getCount() == 0) {
                insertNotification(number, category, title, content, date, importance, sortOrder, message, url);
            } else {
                updateNotification(number, category, title, content, date, importance, sortOrder, message, url);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * True when a notification with a different number has this sort order but belongs to a
     * different category.
     */
    public boolean existsOtherInCategory(int number, int sortOrder, String category) {
        Cursor query = this.contentResolver.query(NotificationContract.NOTIFICATION_URI, columns, "notification_no != ? and sort_order = ? and category != ? ", new String[]{String.valueOf(number), String.valueOf(sortOrder), category}, null);
        try {
            return query.getCount() > 0;
        } finally {
            query.close();
        }
    }

    public Cursor findByImportance(String importance) {
        return this.contentResolver.query(NotificationContract.NOTIFICATION_URI, columns, "importance = ? ", new String[]{importance}, "notification_no DESC");
    }

    public CursorLoader createLoaderByImportance(Context context, String importance) {
        // Loader rows are grouped by descending sort order, then by category, then by newest
        // number first, while the plain finders order by number alone.
        return new CursorLoader(context, NotificationContract.NOTIFICATION_URI, columns, "importance = ? ", new String[]{importance}, "sort_order DESC, category ASC, notification_no DESC");
    }

    public Cursor findByNumber(String number) {
        return this.contentResolver.query(NotificationContract.NOTIFICATION_URI, columns, "notification_no = ?", new String[]{String.valueOf(number)}, null);
    }

    public Cursor findUnreadByImportance(String importance) {
        return this.contentResolver.query(NotificationContract.NOTIFICATION_URI, columns, "already_read = ? and importance = ? ", new String[]{"0", importance}, "notification_no DESC");
    }

    public int markAsRead(String number) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("already_read", "1");
        // Returns the number of rows updated, which is 0 for an unknown number.
        return this.contentResolver.update(NotificationContract.NOTIFICATION_URI, contentValues, "notification_no = ?", new String[]{number});
    }


    // Gives every notification of the category the sort order of its newest notification
    public int syncCategorySortOrder(String category) {
        int sortOrderByCategory = getSortOrderByCategory(category);
        ContentValues contentValues = new ContentValues();
        // Every row of the category receives the value, including the row it was taken from; the
        // count of updated rows is returned.
        contentValues.put("sort_order", String.valueOf(sortOrderByCategory));
        return contentResolver.update(NotificationContract.NOTIFICATION_URI, contentValues, "category = ?", new String[]{category});
    }


    /**
     * Projection shared by the finders, existsOtherInCategory and the loader.
     */
    public static final String[] columns = {"_id", "notification_no", "category", "title", "content", "notification_date", "already_read", "importance", "sort_order", "message", "url"};


}
