// Stand-in for OrmLiteSimpleContentProvider of the ORMLite content-provider library (outside code
// that no registry serves): a ContentProvider over an OrmLiteSqliteOpenHelper whose routes come
// from a db.UriMatcherBuilder. c() names the helper class, o() hands over the routes.
package com.minerix.ormlite.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import db.UriMatcherBuilder;
import db.UriTypes;

public abstract class OrmLiteSimpleContentProvider<T extends OrmLiteSqliteOpenHelper> extends ContentProvider {

    public T helper;
    public UriMatcherBuilder controller;

    /** The helper class this provider opens. */
    public abstract Class<T> c();

    /** Sets the routes this provider answers. */
    public void o(UriMatcherBuilder controller) {
        this.controller = controller;
    }

    public T getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(getContext(), c());
        }
        return helper;
    }

    @Override
    public void shutdown() {
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }

    public UriMatcherBuilder.Route route(Uri uri) {
        final UriMatcherBuilder.Route route = controller == null ? null : controller.routes.get(controller.matcher.match(uri));
        if (route == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return route;
    }

    /** For an item route the row id of the URI is added to the selection. */
    private static String selection(UriMatcherBuilder.Route route, Uri uri, String selection) {
        if (route.subType != UriTypes.SubType.ITEM) {
            return selection;
        }
        final String byId = "_id = " + Long.parseLong(uri.getLastPathSegment());
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        final UriMatcherBuilder.Route route = route(uri);
        return route.subType.mimeType + "/vnd." + route.authority + "." + route.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final UriMatcherBuilder.Route route = route(uri);
        final Cursor cursor = getHelper().getReadableDatabase().query(route.table, projection,
                selection(route, uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final UriMatcherBuilder.Route route = route(uri);
        final long id = getHelper().getWritableDatabase().insertOrThrow(route.table, null, values);
        if (id == -1) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        final Uri result = Uri.withAppendedPath(uri, String.valueOf(id));
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final UriMatcherBuilder.Route route = route(uri);
        final SQLiteDatabase db = getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                db.insertOrThrow(route.table, null, value);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final UriMatcherBuilder.Route route = route(uri);
        final int count = getHelper().getWritableDatabase().update(route.table, values,
                selection(route, uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final UriMatcherBuilder.Route route = route(uri);
        final int count = getHelper().getWritableDatabase().delete(route.table,
                selection(route, uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
