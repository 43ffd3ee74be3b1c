/*
 * Serves the app's SQLite database to other components through content URIs under one authority. A
 * static UriMatcher turns each URI into an integer code, and selectTable maps most codes to a
 * table name wrapped in a TableSelection, which the generic delete, update and default query paths
 * use. query, insert and bulkInsert switch on the same codes for their own SQL: joins, UNION lists
 * with synthetic header rows, version-keyed copies between tables, and whole-table copies between
 * bookmark or wanna-go tables and their sync_ twins. Every operation reaches the database through
 * dbHelper, so onCreate must have run first, and write paths call ContentResolver.notifyChange
 * once their statements finish.
 */
package net.brisavik.android.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

import app.database2.JalanDatabaseHelper;
import app.database2.LargeAreaContract;
import app.database2.LargeAreaTable;
import app.database2.OnsenAreaContract;
import app.database2.OnsenRankingRegionContract;
import app.database2.OnsenRankingSmallAreaContract;
import app.database2.PrefectureContract;
import app.database2.RegionContract;
import app.database2.TableSelection;
import app.database2.TrainLineContract;

/**
 * アプリ専用データベースを取り扱うContentProvider
 *
 */
public final class JalanProvider extends ContentProvider {
	/** このクラスのverbose出力を有効にするならtrue */
	public static final boolean verbose = Log.isLoggable(JalanProvider.class.getSimpleName(), Log.VERBOSE);

	/** AUTHORITY */
	private static final String AUTHORITY = "net.brisavik.android";

	/** BASE URI */
	public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

	/** URIマッチャー */
	public static final UriMatcher URI_MATCHER = buildUriMatcher();

	/**
	 * Named match codes; every other code is a bare integer literal repeated across
	 * buildUriMatcher, selectTable, query, insert and bulkInsert, so renumbering a path means
	 * editing each of those switches. These are compile-time constants, so buildUriMatcher can use
	 * them while URI_MATCHER is being initialised even though they are declared after it.
	 */
	private static final int HISTORY_DESTINATION = 300;
	private static final int HISTORY_FILTER = 301;
	private static final int HOTELS_V2 = 400;
	private static final int MAPS_V2 = 401;

	public static TableSelection selectTable(Uri uri) {
		TableSelection table = new TableSelection();
		// UriMatcher.match returns NO_MATCH (-1) for any unregistered path or foreign authority,
		// which falls to the default branch and throws.
		switch (URI_MATCHER.match(uri)) {
		case 1:
			return table.setTable("region");
		case 2:
			return table.setTable("prefecture");
		case 3:
			return table.setTable("large_area");
		case 4:
			return table.setTable("small_area");
		case 5:
			return table.setTable("main_train_area");
		case 6:
			return table.setTable("main_train_station");
		case 7:
			return table.setTable("train_line");
		case 8:
			return table.setTable("train_station");
		case 9:
			return table.setTable("onsen_area");
		case 20:
			return table.setTable("onsen_ranking_regions");
		case 21:
			return table.setTable("onsen_ranking_large_areas");
		case 22:
			return table.setTable("onsen_ranking_small_areas");
		case 13:
			return table.setTable("special");
		case 14:
			return table.setTable("special_item");
		case 15:
			return table.setTable("special_parameter");
		case 43:
			return table.setTable("special_ad_parameter");
		case 16:
			return table.setTable("filter_condition");
		case 17:
			return table.setTable("sightseeing_spot_middle_genre");
		case 18:
			return table.setTable("sightseeing_spot_small_genre");
		case 19:
			return table.setTable("hotel_review_use_scenes");
		case 24:
			return table.setTable("major_city");
		case 26:
			return table.setTable("main_prefecture");
		case 27:
			return table.setTable("area_vacant_rooms");
		// 200 is the plain bookmark path and 201 the join path; both resolve to the same table
		// here, so delete and update act identically on either URI.
		case 200:
		case 201:
			return table.setTable("hotel_bookmark");
		case 202:
			return table.setTable("sync_hotel_bookmark");
		case 203:
			return table.setTable("hotel_browse_history");
		case 204:
			return table.setTable("post_hotel_reviews");
		case 28:
			return table.setTable("situation");
		case 29:
			return table.setTable("situation_category");
		case 31:
			return table.setTable("situation_party");
		case 32:
			return table.setTable("situation_party_situation");
		case 33:
			return table.setTable("situation_area");
		case 34:
			return table.setTable("situation_parameter");
		case 35:
			return table.setTable("campaign");
		case 36:
			return table.setTable("vos");
		case 40:
			return table.setTable("tax");
		case 41:
			return table.setTable("encourage_registration");
		case 42:
			return table.setTable("encourage_registration_contents");
		case 100:
			return table.setTable("hotel");
		case 101:
			return table.setTable("map");
		case 102:
			return table.setTable("plan");
		case 103:
			return table.setTable("plan_vacant_rooms");
		case 104:
			return table.setTable("photo_gallery");
		case 105:
			return table.setTable("review");
		case 106:
			return table.setTable("reservation");
		case 107:
			return table.setTable("reservation_history");
		case 108:
			return table.setTable("sightseeing");
		case 109:
			return table.setTable("sightseeing_map");
		case 110:
			return table.setTable("sightseeing_review");
		case 111:
			return table.setTable("hotel_article");
		case 112:
			return table.setTable("hotel_article_plan");
		case 113:
			return table.setTable("reservation_use_coupons");
		case 114:
			return table.setTable("sightseeing_selectable_genre_category");
		case 115:
			return table.setTable("sightseeing_destination_city");
		case 116:
			return table.setTable("sightseeing_destination_town");
		case 117:
			return table.setTable("sightseeing_wanna_go");
		case 118:
			return table.setTable("sync_sightseeing_wanna_go");
		case 120:
			return table.setTable("sightseeing_wanna_go_in_order_of_near");
		case 121:
			return table.setTable("sightseeing_souvenir");
		case 122:
			return table.setTable("sightseeing_souvenir_spot");
		case 123:
			return table.setTable("sightseeing_souvenir_pict");
		case HISTORY_DESTINATION:
			return table.setTable("destination_historys");
		case HISTORY_FILTER:
			return table.setTable("filter_historys");
		case HOTELS_V2:
			return table.setTable("hotels_v2");
		// MAPS_V2 reads and writes the same map table as code 101, so rows copied in by bulkInsert
		// on maps are visible through maps_v2 as well.
		case MAPS_V2:
			return table.setTable("map");
		case 38:
			return table.setTable("special_category");
		case 50:
			return table.setTable("dp_filter_condition");
		case 52:
			return table.setTable("major_city_expansion");
		// Codes 25, 30, 51, 53, 54 and 119 are registered in the matcher but have no case here, so
		// they are usable only through the dedicated branches in query; delete, update or a
		// default-path query on them ends in this exception.
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	public static UriMatcher buildUriMatcher() {
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, "campaigns",							35);
		matcher.addURI(AUTHORITY, "vos",								36);
		matcher.addURI(AUTHORITY, "regions",							1);
		matcher.addURI(AUTHORITY, "prefectures",						2);
		matcher.addURI(AUTHORITY, "prefectures_no_major_city",			25);
		matcher.addURI(AUTHORITY, "large_areas",						3);
		matcher.addURI(AUTHORITY, "small_areas",						4);
		matcher.addURI(AUTHORITY, "major_cities",						24);
		// Two major-city paths: major_cities (24) lists large areas of one city, while
		// major_cities_only (51) lists the cities themselves; both are served by query branches.
		matcher.addURI(AUTHORITY, "major_cities_only",					51);
		// The _expansion paths mirror the major-city paths above (54 mirrors 2, 52 mirrors 24, 53
		// mirrors 51) but read the major_city_expansion and major_large_area_expansion tables.
		matcher.addURI(AUTHORITY, "prefectures_major_cities_expansion", 54);
		matcher.addURI(AUTHORITY, "major_cities_expansion",				52);
		matcher.addURI(AUTHORITY, "major_cities_only_expansion",		53);
		matcher.addURI(AUTHORITY, "main_prefectures",					26);
		matcher.addURI(AUTHORITY, "main_train_areas",					5);
		matcher.addURI(AUTHORITY, "main_train_stations",				6);
		matcher.addURI(AUTHORITY, "train_lines",						7);
		matcher.addURI(AUTHORITY, "train_stations",						8);
		matcher.addURI(AUTHORITY, "hot_springs",						9);
		matcher.addURI(AUTHORITY, "hot_springs_ranking_regions",		20);
		matcher.addURI(AUTHORITY, "hot_springs_ranking_large_areas",	21);
		matcher.addURI(AUTHORITY, "hot_springs_ranking_small_areas",	22);
		matcher.addURI(AUTHORITY, "special_categorys",					38);
		matcher.addURI(AUTHORITY, "specials",							13);
		matcher.addURI(AUTHORITY, "special_items",						14);
		matcher.addURI(AUTHORITY, "special_parameters",					15);
		matcher.addURI(AUTHORITY, "special_ad_parameters",				43);
		matcher.addURI(AUTHORITY, "filter_conditions",					16);
		matcher.addURI(AUTHORITY, "sightseeing_spot_middle_genres",		17);
		matcher.addURI(AUTHORITY, "sightseeing_spot_small_genres",		18);
		matcher.addURI(AUTHORITY, "hotel_review_use_scenes",			19);
		matcher.addURI(AUTHORITY, "area_vacant_rooms",					27);
		matcher.addURI(AUTHORITY, "hotel_review_use_scenes",			19);
		matcher.addURI(AUTHORITY, "situations",							28);
		matcher.addURI(AUTHORITY, "situation_categorys",				29);
		matcher.addURI(AUTHORITY, "situation_partys",					31);
		matcher.addURI(AUTHORITY, "situation_category_situations",		30);
		matcher.addURI(AUTHORITY, "situation_party_situations",			32);
		matcher.addURI(AUTHORITY, "situation_areas",					33);
		matcher.addURI(AUTHORITY, "situations_parameters",				34);
		matcher.addURI(AUTHORITY, "hotels",								100);
		matcher.addURI(AUTHORITY, "maps",								101);
		matcher.addURI(AUTHORITY, "plans",								102);
		matcher.addURI(AUTHORITY, "plan_vacant_rooms",					103);
		matcher.addURI(AUTHORITY, "photo_gallery",						104);
		matcher.addURI(AUTHORITY, "reviews",							105);
		matcher.addURI(AUTHORITY, "reservations",						106);
		matcher.addURI(AUTHORITY, "reservation_historys",				107);
		matcher.addURI(AUTHORITY, "reservation_use_coupons",			113);
		matcher.addURI(AUTHORITY, "sightseeing",						108);
		// Code 119 is served only by the custom join in query; it has no table in selectTable and
		// no bulkInsert branch.
		matcher.addURI(AUTHORITY, "sightseeing_join",					119);
		matcher.addURI(AUTHORITY, "sightseeing_maps",					109);
		matcher.addURI(AUTHORITY, "sightseeing_reviews",				110);
		matcher.addURI(AUTHORITY, "hotel_article",						111);
		matcher.addURI(AUTHORITY, "hotel_article_plan",					112);
		matcher.addURI(AUTHORITY, "sightseeing_selectable_genre_category", 114);
		matcher.addURI(AUTHORITY, "sightseeing_destination_city",		115);
		matcher.addURI(AUTHORITY, "sightseeing_destination_town",		116);
		matcher.addURI(AUTHORITY, "sightseeing_wanna_go",				117);
		matcher.addURI(AUTHORITY, "sync_sightseeing_wanna_go",			118);
		matcher.addURI(AUTHORITY, "sightseeing_wanna_go_in_order_of_near", 120);
		matcher.addURI(AUTHORITY, "sightseeing_souvenir",				121);
		matcher.addURI(AUTHORITY, "sightseeing_souvenir_spot",			122);
		matcher.addURI(AUTHORITY, "sightseeing_souvenir_pict",			123);
		matcher.addURI(AUTHORITY, "hotel_bookmarks",					200);
		// Both paths target hotel_bookmark, but 201 changes meaning by method: query returns
		// bookmarks joined with the area tables, and bulkInsert replaces the whole table from
		// sync_hotel_bookmark.
		matcher.addURI(AUTHORITY, "hotel_bookmarks_join",				201);
		matcher.addURI(AUTHORITY, "sync_hotel_bookmarks",				202);
		matcher.addURI(AUTHORITY, "hotel_browse_historys",				203);
		matcher.addURI(AUTHORITY, "post_hotel_reviews",					204);
		matcher.addURI(AUTHORITY, "history_destination",				HISTORY_DESTINATION);
		matcher.addURI(AUTHORITY, "history_filter",						HISTORY_FILTER);
		matcher.addURI(AUTHORITY, "hotels_v2",							HOTELS_V2);
		matcher.addURI(AUTHORITY, "maps_v2",							MAPS_V2);
		matcher.addURI(AUTHORITY, "tax",								40);
		matcher.addURI(AUTHORITY, "dp_filter_conditions",				50);
		matcher.addURI(AUTHORITY, "encourage_registration",				41);
		matcher.addURI(AUTHORITY, "encourage_registration_contents",	42);
		return matcher;
	}

	/**
	 * Created in onCreate and shared by every call; each method asks it for a readable or writable
	 * database per call rather than caching one.
	 */
	public SQLiteOpenHelper dbHelper;

	/**
	 * Loads many rows in one call, dispatching on the match code. Most branches open a
	 * transaction, insert or delegate to a JalanDatabaseHelper replace method, mark success, end
	 * the transaction, and only then notify observers. If any insert throws,
	 * setTransactionSuccessful is skipped, endTransaction rolls back every row from the batch, the
	 * exception propagates and no notification is sent. The return value is the replace helper's
	 * count, values.length for plain inserts, or 1 for the table-copy branches.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		switch (URI_MATCHER.match(uri)) {
		// Plain append branch: each ContentValues becomes one row via insertOrThrow, so a
		// constraint violation on any row aborts and rolls back the whole batch. The same pattern
		// repeats for hotel, plan, review, reservation and the other simple tables below.
		case 27: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "area_vacant_rooms";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Notification runs after endTransaction so observers that re-query see the committed
			// rows, not a half-written batch.
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		// The replace helpers receive the open transaction and decide how the existing rows are
		// replaced; their returned count, not values.length, is passed back to the caller.
		case 9:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceOnsenAreas(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		// Notifies the contract's content URI instead of the request URI, so observers
    		// registered on that constant are told even if the caller used a different URI form.
    		getContext().getContentResolver().notifyChange(OnsenAreaContract.CONTENT_URI, null);
    		return count;
		}
		case 20:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceOnsenRankingRegions(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(OnsenRankingRegionContract.CONTENT_URI, null);
    		return count;
		}
		case 21:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceOnsenRankingLargeAreas(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		// The large-area ranking branch notifies HotSpringsRankingUris.CONTENT_URI rather than
    		// the request URI.
    		getContext().getContentResolver().notifyChange(HotSpringsRankingUris.CONTENT_URI, null);
    		return count;
		}
		case 22:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceOnsenRankingSmallAreas(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(OnsenRankingSmallAreaContract.CONTENT_URI, null);
    		return count;
		}
		case 19:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceHotelReviewUseScenes(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
		}
		case 28:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceSituations(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
		}
		case 29:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceSituationCategories(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
		}
		case 31:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceSituationParties(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
		}
        case 13:{
        	final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceSpecials(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
        }
		// The prefecture path calls replaceAreas and then notifies prefecture, large-area and
		// region URIs, so lists built on any of those tables refresh after an area reload.
		case 2: {
        	final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceAreas(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		final ContentResolver resolver = getContext().getContentResolver();
    		resolver.notifyChange(PrefectureContract.CONTENT_URI, null);
    		resolver.notifyChange(LargeAreaContract.CONTENT_URI, null);
    		resolver.notifyChange(LargeAreaTable.CONTENT_URI, null);
    		resolver.notifyChange(RegionContract.CONTENT_URI, null);
    		return count;
		}
		case 7:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceTrainLines(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(TrainLineContract.CONTENT_URI, null);
    		return count;
		}
		// Train stations use a version-aware load: the writable database is opened, empty or null
		// input returns 0 at once, and the first row's _version decides between a bulk save and an
		// insert-if-absent loop.
		case 8:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (values == null || values.length == 0) {
				return 0;
			}
			// Only values[0] is inspected; when its _version is the string 00000000 the whole
			// array goes to saveTrainStations, which runs without a transaction opened here.
			if ("00000000".equals(values[0].getAsString("_version"))) {
				JalanDatabaseHelper.saveTrainStations(db, values);
			} else {
				db.beginTransaction();
				try {
					for (ContentValues value : values) {
						// Looks for an existing row with the same version, prefecture, line and
						// station codes; a row is inserted only when the count is zero, so
						// re-sending a batch leaves already stored stations unchanged.
						Cursor cursor = db.query("train_station", null, "_version = ? AND prefecture_code = ? AND train_line_code = ? AND train_station_code = ?",
								new String[] {
										value.getAsString("_version"),
										value.getAsString("prefecture_code"),
										value.getAsString("train_line_code"),
										value.getAsString("train_station_code")},
								null, null, null);
						// The cursor is closed in finally for each row so a long batch does not
						// leave one open cursor per station.
						try {
							if (cursor.getCount() == 0) {
								db.insertOrThrow("train_station", null, value);
							}
						} finally {
							cursor.close();
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			getContext().getContentResolver().notifyChange(uri, null);
			// Returns the number of values supplied, not the number inserted; rows skipped as
			// already present are still counted.
			return values.length;
		}
		case 35:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceCampaigns(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
		}
		case 36:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceVos(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
		}
		case 100: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "hotel";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		// values is ignored; the branch always copies from sync_hotel_bookmark and returns 1.
		case 201: {
			// 同期用テーブルの内容でブックマークを置き換える
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Clearing the table first inside the same transaction makes the copy a full
				// replacement: if the INSERT fails, the delete rolls back too.
				db.delete("hotel_bookmark", null, null);

				// The INSERT column list and the SELECT column list must stay in the same order,
				// since INSERT ... SELECT pairs columns by position. _id is in neither list, so
				// copied rows do not keep the source row ids.
				final StringBuilder sql = new StringBuilder("INSERT INTO ").append("hotel_bookmark").append(" ( ");
				sql.append("hotel_code").append(", ");
				sql.append("hotel_name").append(", ");
				sql.append("prefecture_name").append(", ");
				sql.append("large_area_name").append(", ");
				sql.append("small_area_name").append(", ");
				sql.append("summary").append(", ");
				sql.append("picture_url").append(", ");
				sql.append("nearest_station_1").append(", ");
				sql.append("rating").append(", ");
				sql.append("rating_count").append(", ");
				sql.append("room_rate").append(", ");
				sql.append("x").append(", ");
				sql.append("y").append(", ");
				sql.append("detail_url").append(", ");
				sql.append("bookmarked_datetime").append(", ");
				sql.append("selected").append(", ");
				sql.append("sync_date").append(", ");
				sql.append("sync_state");

				sql.append(" ) SELECT ");
				sql.append("hotel_code").append(", ");
				sql.append("hotel_name").append(", ");
				sql.append("prefecture_name").append(", ");
				sql.append("large_area_name").append(", ");
				sql.append("small_area_name").append(", ");
				sql.append("summary").append(", ");
				sql.append("picture_url").append(", ");
				sql.append("nearest_station_1").append(", ");
				sql.append("rating").append(", ");
				sql.append("rating_count").append(", ");
				sql.append("room_rate").append(", ");
				sql.append("x").append(", ");
				sql.append("y").append(", ");
				sql.append("detail_url").append(", ");
				sql.append("bookmarked_datetime").append(", ");
				sql.append("selected").append(", ");
				sql.append("sync_date").append(", ");
				sql.append("sync_state");
				sql.append(" FROM ").append("sync_hotel_bookmark");

				db.execSQL(sql.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return 1;
		}
		// An empty array is a request to snapshot: sync_hotel_bookmark is cleared and refilled
		// from hotel_bookmark, the reverse of the 201 copy, and 1 is returned. A non-empty array
		// instead appends the given rows to sync_hotel_bookmark.
		case 202:
			if (values.length == 0) {
				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					db.delete("sync_hotel_bookmark", null, null);

					final StringBuilder sql = new StringBuilder("INSERT INTO ").append("sync_hotel_bookmark").append(" ( ");
					sql.append("hotel_code").append(", ");
					sql.append("hotel_name").append(", ");
					sql.append("prefecture_name").append(", ");
					sql.append("large_area_name").append(", ");
					sql.append("small_area_name").append(", ");
					sql.append("summary").append(", ");
					sql.append("picture_url").append(", ");
					sql.append("nearest_station_1").append(", ");
					sql.append("rating").append(", ");
					sql.append("rating_count").append(", ");
					sql.append("room_rate").append(", ");
					sql.append("x").append(", ");
					sql.append("y").append(", ");
					sql.append("detail_url").append(", ");
					sql.append("bookmarked_datetime").append(", ");
					sql.append("selected").append(", ");
					sql.append("sync_date").append(", ");
					sql.append("sync_state");

					sql.append(" ) SELECT ");
					sql.append("hotel_code").append(", ");
					sql.append("hotel_name").append(", ");
					sql.append("prefecture_name").append(", ");
					sql.append("large_area_name").append(", ");
					sql.append("small_area_name").append(", ");
					sql.append("summary").append(", ");
					sql.append("picture_url").append(", ");
					sql.append("nearest_station_1").append(", ");
					sql.append("rating").append(", ");
					sql.append("rating_count").append(", ");
					sql.append("room_rate").append(", ");
					sql.append("x").append(", ");
					sql.append("y").append(", ");
					sql.append("detail_url").append(", ");
					sql.append("bookmarked_datetime").append(", ");
					sql.append("selected").append(", ");
					sql.append("sync_date").append(", ");
					sql.append("sync_state");
					sql.append(" FROM ").append("hotel_bookmark");

					db.execSQL(sql.toString());
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				getContext().getContentResolver().notifyChange(uri, null);
				return 1;
			} else {
				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					for (ContentValues value : values) {
						db.insertOrThrow("sync_hotel_bookmark", null, value);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				getContext().getContentResolver().notifyChange(uri, null);
				return values.length;
			}
		// Each value carries old_version and new_version keys and produces no row of its own: map
		// rows of both versions are removed, then every hotel row of new_version is copied into
		// map. Example: {old_version=3, new_version=4} deletes map rows at versions 3 and 4, then
		// inserts all hotel rows whose _version is 4.
		case 101: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (ContentValues value : values) {
					db.delete("map", "_version" + " = ?",
							new String[] { value.getAsString("old_version") });
					// Deleting new_version before the copy keeps a repeated call with the same
					// version from doubling the map rows.
					db.delete("map", "_version" + " = ?",
							new String[] { value.getAsString("new_version") });
					// build queries.
					final StringBuilder sql = new StringBuilder("INSERT INTO ").append("map").append(" ( ");
					sql.append("_version").append(", ");
					sql.append("hotel_code").append(", ");
					sql.append("hotel_name").append(", ");
					sql.append("prefecture_name").append(", ");
					sql.append("large_area_name").append(", ");
					sql.append("small_area_name").append(", ");
					sql.append("summary").append(", ");
					sql.append("onsen_name").append(", ");
					sql.append("picture_url").append(", ");
					sql.append("picture2_url").append(", ");
					sql.append("picture3_url").append(", ");
					sql.append("picture4_url").append(", ");
					sql.append("picture5_url").append(", ");
					sql.append("nearest_station_1").append(", ");
					sql.append("rating").append(", ");
					sql.append("rating_count").append(", ");
					sql.append("room_rate").append(", ");
					sql.append("room_rate_yen").append(", ");
					sql.append("x").append(", ");
					sql.append("y").append(", ");
					sql.append("distance").append(", ");

					sql.append("midnight");
					sql.append(" ) SELECT ");
					sql.append("_version").append(", ");
					sql.append("hotel_code").append(", ");
					sql.append("hotel_name").append(", ");
					sql.append("prefecture_name").append(", ");
					sql.append("large_area_name").append(", ");
					sql.append("small_area_name").append(", ");
					sql.append("summary").append(", ");
					sql.append("onsen_name").append(", ");
					sql.append("picture_url").append(", ");
					sql.append("picture2_url").append(", ");
					sql.append("picture3_url").append(", ");
					sql.append("picture4_url").append(", ");
					sql.append("picture5_url").append(", ");
					sql.append("nearest_station_1").append(", ");
					sql.append("rating").append(", ");
					sql.append("rating_count").append(", ");
					sql.append("room_rate").append(", ");
					sql.append("room_rate_yen").append(", ");
					sql.append("x").append(", ");
					sql.append("y").append(", ");
					sql.append("distance").append(", ");
					sql.append("midnight");

					sql.append(" FROM ").append("hotel")
					.append(" WHERE ").append("_version").append(" = ?");

					// The version is bound as a parameter; the SQL text is rebuilt on every loop
					// pass, with only this bound value changing.
					db.execSQL(sql.toString(), new String[] { value.getAsString("new_version") });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 102: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "plan";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 103: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "plan_vacant_rooms";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 104: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "photo_gallery";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 105: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "review";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 106: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "reservation";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 107: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "reservation_history";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 113: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "reservation_use_coupons";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 108: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "sightseeing";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		// Same version swap as the map branch, but SELECT * copies whole rows, so sightseeing and
		// sightseeing_map must keep identical columns in identical order for the INSERT to line
		// up.
		case 109: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (ContentValues value : values) {
					db.delete("sightseeing_map", "_version = ?",
							new String[] { value.getAsString("old_version") });
					db.delete("sightseeing_map", "_version = ?",
							new String[] { value.getAsString("new_version") });
					db.execSQL("INSERT INTO sightseeing_map SELECT * FROM sightseeing WHERE _version = ?",
							new String[] { value.getAsString("new_version") });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 110: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "sightseeing_review";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 111: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "hotel_article";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 112: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "hotel_article_plan";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 114: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (ContentValues value : values) {
					db.insertOrThrow("sightseeing_selectable_genre_category", null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 115: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (ContentValues value : values) {
					db.insertOrThrow("sightseeing_destination_city", null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 116: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (ContentValues value : values) {
					db.insertOrThrow("sightseeing_destination_town", null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		// Works like the 202 branch: an empty array replaces sightseeing_wanna_go with the
		// contents of sync_sightseeing_wanna_go and returns 1; otherwise the given rows are
		// appended.
		case 117: {
			if (values.length == 0) {
				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					db.delete("sightseeing_wanna_go", null, null);

					final StringBuilder sql = new StringBuilder("INSERT INTO ");
					sql.append("sightseeing_wanna_go").append(" ( ");
					sql.append("sightseeing_category_type").append(", ");
					sql.append("sightseeing_spt_evt_id").append(", ");
					sql.append("sightseeing_register_server_date").append(", ");
					sql.append("sightseeing_register_local_date").append(", ");
					sql.append("sightseeing_update_local_date").append(", ");
					sql.append("sightseeing_sync_state").append(", ");
					sql.append("sightseeing_selected");

					sql.append(" ) SELECT ");
					sql.append("sightseeing_category_type").append(", ");
					sql.append("sightseeing_spt_evt_id").append(", ");
					sql.append("sightseeing_register_server_date").append(", ");
					sql.append("sightseeing_register_local_date").append(", ");
					sql.append("sightseeing_update_local_date").append(", ");
					sql.append("sightseeing_sync_state").append(", ");
					sql.append("sightseeing_selected");
					sql.append(" FROM ").append("sync_sightseeing_wanna_go");

					db.execSQL(sql.toString());
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				getContext().getContentResolver().notifyChange(uri, null);
				return 1;
			} else {
				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					final String table = "sightseeing_wanna_go";
					for (ContentValues value : values) {
						db.insertOrThrow(table, null, value);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				getContext().getContentResolver().notifyChange(uri, null);
				return values.length;
			}
		}
		// The mirror of 117: an empty array snapshots sightseeing_wanna_go into
		// sync_sightseeing_wanna_go, replacing its previous contents; a non-empty array appends
		// rows to the sync table.
		case 118: {
			if (values.length == 0) {
				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					db.delete("sync_sightseeing_wanna_go", null, null);

					final StringBuilder sql = new StringBuilder("INSERT INTO ");
					sql.append("sync_sightseeing_wanna_go").append(" ( ");
					sql.append("sightseeing_category_type").append(", ");
					sql.append("sightseeing_spt_evt_id").append(", ");
					sql.append("sightseeing_register_server_date").append(", ");
					sql.append("sightseeing_register_local_date").append(", ");
					sql.append("sightseeing_update_local_date").append(", ");
					sql.append("sightseeing_sync_state").append(", ");
					sql.append("sightseeing_selected");

					sql.append(" ) SELECT ");
					sql.append("sightseeing_category_type").append(", ");
					sql.append("sightseeing_spt_evt_id").append(", ");
					sql.append("sightseeing_register_server_date").append(", ");
					sql.append("sightseeing_register_local_date").append(", ");
					sql.append("sightseeing_update_local_date").append(", ");
					sql.append("sightseeing_sync_state").append(", ");
					sql.append("sightseeing_selected");
					sql.append(" FROM ").append("sightseeing_wanna_go");

					db.execSQL(sql.toString());
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				getContext().getContentResolver().notifyChange(uri, null);
				return 1;
			} else {
				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					final String table = "sync_sightseeing_wanna_go";
					for (ContentValues value : values) {
						db.insertOrThrow(table, null, value);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				getContext().getContentResolver().notifyChange(uri, null);
				return values.length;
			}
		}
		case 120: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "sightseeing_wanna_go_in_order_of_near";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 121: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "sightseeing_souvenir";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 122: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "sightseeing_souvenir_spot";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 123: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final String table = "sightseeing_souvenir_pict";
				for (ContentValues value : values) {
					db.insertOrThrow(table, null, value);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case HOTELS_V2: {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
    			final String table = "hotels_v2";
    			for (ContentValues value : values) {
    				db.insertOrThrow(table, null, value);
    			}
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
			getContext().getContentResolver().notifyChange(uri, null);
			return values.length;
		}
		case 41:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceEncourageRegistrations(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
		}
		case 42:{
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
    		db.beginTransaction();
    		final int count;
    		try {
    			count = JalanDatabaseHelper.replaceEncourageRegistrationContents(db, values);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
		}
		}
		// Reached for any code without a branch above, including 200, so plain bookmark URIs must
		// use insert rather than bulkInsert.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/**
	 * Deletes through the TableSelection for the URI and notifies the request URI; a URI unknown
	 * to selectTable throws UnsupportedOperationException before anything is deleted.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (verbose) {
			new StringBuilder().append("delete(uri=").append(uri).append(")");
		}

		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final int count = selectTable(uri).where(selection, selectionArgs).delete(db);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * No MIME types are reported; every call throws, whatever the URI.
	 */
	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Unknown uri: " + uri);
	}

	/**
	 * Inserts one row for the history, tax, bookmark, sync-bookmark, browse-history and
	 * review-post paths only; every other URI throws. The returned URI is the request URI with the
	 * new row id appended.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (verbose) {
			new StringBuilder().append("insert(uri=").append(uri).append(", values=").append(values.toString())
					.append(")");
		}

		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		long id;
		switch (URI_MATCHER.match(uri)) {
		case HISTORY_DESTINATION:
			id = db.insertOrThrow("destination_historys", null, values);
			if (id == -1) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			final Uri destinationResultUri = Uri.withAppendedPath(uri, String.valueOf(id));
			// Notifying the row URI reaches observers of the collection URI only if they
			// registered with notifyForDescendants set.
			getContext().getContentResolver().notifyChange(destinationResultUri, null);
			return destinationResultUri;
		case HISTORY_FILTER:
			id = db.insertOrThrow("filter_historys", null, values);
			if (id == -1) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			final Uri filterResultUri = Uri.withAppendedPath(uri, String.valueOf(id));
			getContext().getContentResolver().notifyChange(filterResultUri, null);
			return filterResultUri;
		case 40:
			id = db.insertOrThrow("tax", null, values);
			if (id == -1) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			final Uri taxResultUri = Uri.withAppendedPath(uri, String.valueOf(id));
			getContext().getContentResolver().notifyChange(taxResultUri, null);
			return taxResultUri;
		// Both bookmark paths write to hotel_bookmark; 201 exists for the joined query, but insert
		// treats it as the plain table.
		case 200:
		case 201:
			id = db.insertOrThrow("hotel_bookmark", null, values);
			if (id == -1) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			final Uri resultUri = Uri.withAppendedPath(uri, String.valueOf(id));
			getContext().getContentResolver().notifyChange(resultUri, null);
			return resultUri;
		case 202:
			id = db.insertOrThrow("sync_hotel_bookmark", null, values);
			if (id == -1) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			final Uri bookmarkedResultUri = Uri.withAppendedPath(uri, String.valueOf(id));
			getContext().getContentResolver().notifyChange(bookmarkedResultUri, null);
			return bookmarkedResultUri;
		case 203:
			id = db.insertOrThrow("hotel_browse_history", null, values);
			if (id == -1) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			final Uri brUri = Uri.withAppendedPath(uri, String.valueOf(id));
			getContext().getContentResolver().notifyChange(brUri, null);
			return brUri;
		case 204:
			id = db.insertOrThrow("post_hotel_reviews", null, values);
			if (id == -1) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			final Uri reviewUri = Uri.withAppendedPath(uri, String.valueOf(id));
			getContext().getContentResolver().notifyChange(reviewUri, null);
			return reviewUri;
		}
		throw new UnsupportedOperationException("Unknown uri: " + uri);
	}

	/**
	 * Only builds the helper; opening or upgrading the database is deferred to the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new JalanDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Returns a cursor for the URI. Several list URIs, when projection is null, run fixed SQL that
	 * unions header rows or joins lookup tables; a non-null projection usually falls back to a
	 * plain table query. Codes with no branch go through selectTable. Most branches register the
	 * request URI for change notification so loaders reload after writes.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (verbose) {
			new StringBuilder().append("query(uri=").append(uri).append(", proj=").append(Arrays.toString(projection))
					.append(")");
		}

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor;
		switch (URI_MATCHER.match(uri)) {
		// A null projection means fixed columns from major_large_area for one city: selection is
		// ignored and only selectionArgs[0] is bound to city_code, so callers must pass at least
		// one argument.
		case 24: {
			if (projection == null) {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT _id AS _id, large_area_code, large_area_name FROM major_large_area WHERE city_code = ?");

				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ");
					sql.append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), new String[] { selectionArgs[0] });
			} else {
				cursor = db.query("major_large_area", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Vacant-room counts per large area. With no projection the columns and ORDER BY are fixed
		// and sortOrder is ignored; with a projection only its first entry is used, and sortOrder
		// is ignored as well.
		case 27: {
			// define sql.
			final StringBuilder sql = new StringBuilder();
			if (projection == null) {
				sql.append("SELECT large_area_code,large_area_name,date,hotel_count FROM area_vacant_rooms");
				if (!TextUtils.isEmpty(selection)) {
					sql.append(" WHERE ").append(selection);
				}
				sql.append(" ORDER BY large_area_code ASC, date ASC");
			} else {
				sql.append("SELECT " + projection[0] + " FROM area_vacant_rooms");
				if (!TextUtils.isEmpty(selection)) {
					sql.append(" WHERE ").append(selection);
				}
				// Example: projection {"count(*)"} with selection "date = ?" builds SELECT
				// count(*) FROM area_vacant_rooms WHERE date = ? GROUP BY large_area_code LIMIT 1,
				// returning one row with the count for the first area group.
				if (projection[0].startsWith("count")) {
					sql.append(" GROUP BY ").append(" large_area_code").append(" LIMIT 1");
				}
			}
			cursor = db.rawQuery(sql.toString(), selectionArgs);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// With no projection the list starts with major cities, all tagged with the region label
		// 主要都市, followed by every prefecture with its region name.
		case 2: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				// In a SQLite UNION the result column names come from the first SELECT, so the
				// cursor's columns are _id, city_code, city_name and region_name even for
				// prefecture rows.
				sql.append("SELECT city_code AS _id, city_code, city_name, '主要都市' AS region_name FROM major_city UNION ALL ");
				sql.append("SELECT prefecture._id AS _id, prefecture_code, prefecture_name, region_name FROM prefecture INNER JOIN region ON region.region_code = prefecture.region_code");
				// WHERE binds to the last SELECT only, so selection filters prefectures while all
				// major-city rows stay; ORDER BY applies to the whole union.
				if (selection != null && selection.length() > 0) {
					sql.append(" WHERE ").append(selection);
				}
				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ").append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				cursor = db.query("prefecture", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		case 51: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT _id, city_code, city_name FROM major_city");
				if (!TextUtils.isEmpty(selection)) {
					sql.append(" WHERE ").append(selection);
				}
				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ").append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				cursor = db.query("major_city", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Prefecture list headed by the main prefectures, tagged 主要都道府県, when no selection is
		// given. Once a selection is present the header SELECT is dropped, so a filtered list
		// holds only regular prefectures.
		case 26: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				if (TextUtils.isEmpty(selection)) {
					// Columns are aliased to prefecture_code and prefecture_name so both halves of
					// the UNION share names with the prefecture branch below.
					sql.append("SELECT main_prefecture._id AS _id, main_prefecture.main_prefecture_code AS prefecture_code, prefecture.prefecture_name, '主要都道府県' AS region_name FROM main_prefecture INNER JOIN prefecture ON main_prefecture.main_prefecture_code = prefecture.prefecture_code UNION ALL ");
				}
				sql.append("SELECT prefecture_code AS _id, prefecture_code, prefecture_name, region_name FROM prefecture INNER JOIN region ON region.region_code = prefecture.region_code");
				if (!TextUtils.isEmpty(selection)) {
					sql.append(" WHERE ").append(selection);
				}
				if (!TextUtils.isEmpty(sortOrder)) {
					sql.append(" ORDER BY ").append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				cursor = db.query("prefecture", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Same layout as code 51 but over major_city_expansion.
		case 53: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT _id, city_code, city_name FROM major_city_expansion");
				if (!TextUtils.isEmpty(selection)) {
					sql.append(" WHERE ").append(selection);
				}
				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ").append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				cursor = db.query("major_city_expansion", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Same layout as code 24 but over major_large_area_expansion: selection is ignored and
		// selectionArgs[0] supplies the city code.
		case 52: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT _id AS _id, large_area_code, large_area_name FROM major_large_area_expansion WHERE city_code = ?");

				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ");
					sql.append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), new String[] { selectionArgs[0] });
			} else {
				cursor = db.query("major_large_area_expansion", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Same union as code 2 with major cities taken from major_city_expansion; the WHERE again
		// filters only the prefecture half.
		case 54: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT city_code AS _id, city_code, city_name, '主要都市' AS region_name FROM major_city_expansion UNION ALL ");
				sql.append("SELECT prefecture._id AS _id, prefecture_code, prefecture_name, region_name FROM prefecture INNER JOIN region ON region.region_code = prefecture.region_code");
				if (selection != null && selection.length() > 0) {
					sql.append(" WHERE ").append(selection);
				}
				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ").append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				cursor = db.query("prefecture", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Situations that belong to at least one category and one party. Joining both link tables
		// can return a situation once per category and party pair, which DISTINCT collapses back
		// to one row.
		case 30: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT DISTINCT ");
				sql.append("situation._id AS _id");
				sql.append(",situation.situation_id AS situation_id");
				sql.append(",name");
				sql.append(",search_type");
				sql.append(",search_word");
				sql.append(",situation_order");
				sql.append(" FROM situation");
				sql.append(" INNER JOIN situation_category_situation");
				sql.append(" ON situation.situation_id = situation_category_situation.situation_id");
				sql.append(" INNER JOIN situation_party_situation");
				sql.append(" ON situation.situation_id = situation_party_situation.situation_id");
				if (selection != null && selection.length() > 0) {
					sql.append(" WHERE ");
					sql.append(selection);
				}
				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ");
					sql.append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				// With a projection the link table situation_category_situation is queried alone,
				// without the joins above.
				cursor = db.query("situation_category_situation", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		case 29: {
			// デフォルトのプロジェクションを使用する場合、JOINしたテーブルの全Column（DISTINCT）より絞り込み
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT DISTINCT ");
				sql.append("situation_category._id AS _id");
				sql.append(",situation_category.category_code");
				sql.append(",situation_category.name");
				sql.append(",category_order");
				sql.append(" FROM situation_category");
				sql.append(" INNER JOIN situation_category_situation");
				sql.append(" ON situation_category.category_code = situation_category_situation.category_code");
				sql.append(" INNER JOIN situation_party_situation");
				sql.append(" ON situation_party_situation.situation_id = situation_category_situation.situation_id");
				if (selection != null && selection.length() > 0) {
					sql.append(" WHERE ");
					sql.append(selection);
				}
				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ");
					sql.append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				// With a projection the situation_category table is read alone, without the joins.
				cursor = db.query("situation_category", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Train stations through SQLiteQueryBuilder, so callers can pass DISTINCT, GROUP BY,
		// HAVING and LIMIT as query parameters of the URI. This branch returns without setting a
		// notification URI on the cursor.
		case 8: {
			final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("train_station");

			// Parameter names contain spaces, so they must be URL-encoded in the URI, for example
			// ?GROUP%20BY=train_line_code&LIMIT=20.
			final String distinct = uri.getQueryParameter("DISTINCT");
			final String groupBy = uri.getQueryParameter("GROUP BY");
			final String having = uri.getQueryParameter("HAVING");
			final String limit = uri.getQueryParameter("LIMIT");

			// Any value, even an empty one, turns DISTINCT on; only the parameter's presence is
			// checked.
			if (distinct != null) {
				builder.setDistinct(true);
			}
			return builder.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
		}
		// Sightseeing spots with a caller-chosen join. A projection is required, each column being
		// prefixed with sightseeing., and the first character of sortOrder selects both the join
		// and the ORDER BY.
		case 119:
			if (projection == null) {
				throw new UnsupportedOperationException("Empty columns: " + uri);
			} else {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT ");
				for (String column : projection) {
					sql.append("sightseeing").append(".").append(column).append(", ");
				}
				// Removes the comma of the trailing ", "; example: {"sightseeing_code","name"}
				// gives SELECT sightseeing.sightseeing_code, sightseeing.name  with the leftover
				// space before FROM.
				sql.deleteCharAt(sql.length() - 2);

				sql.append(" FROM ").append("sightseeing");
				if (!TextUtils.isEmpty(sortOrder)) {
					// Leading 1 joins sightseeing_wanna_go by spot id, 2 joins prefecture and
					// large_area, 3 joins the near-order table; any other first character adds no
					// join.
					if (sortOrder.indexOf("1") == 0) {
						sql.append(" INNER JOIN sightseeing_wanna_go ON sightseeing.sightseeing_code = sightseeing_wanna_go.sightseeing_spt_evt_id");
					}
					if (sortOrder.indexOf("2") == 0) {
						sql.append(" INNER JOIN prefecture ON sightseeing.prefecture_code = prefecture.prefecture_code");
						sql.append(" INNER JOIN large_area ON sightseeing.large_area_code = large_area.large_area_code");
					}
					if (sortOrder.indexOf("3") == 0) {
						sql.append(" INNER JOIN ").append("sightseeing_wanna_go_in_order_of_near").append(" ON ");
						sql.append("sightseeing").append(".").append("sightseeing_code");
						sql.append(" = ").append("sightseeing_wanna_go_in_order_of_near").append(".");
						sql.append("wanna_go_in_order_of_near_spt_evt_id");
					}
				}

				// selection is appended after the joins, so a column that exists in both joined
				// tables must be qualified with its table name.
				if (!TextUtils.isEmpty(selection)) {
					sql.append(" WHERE ").append(selection);
				}
				if (!TextUtils.isEmpty(sortOrder)) {
					// The ORDER BY is chosen by the same leading digit; any other first character
					// leaves the query unordered, and sortOrder is then dropped entirely.
					if (sortOrder.indexOf("1") == 0) {
						sql.append(" ORDER BY sightseeing_wanna_go.sightseeing_register_local_date DESC, sightseeing.sightseeing_code DESC");
						// replaceFirst removes that leading digit and the rest is appended after
						// the fixed ordering; example: "1 LIMIT 10" ends the SQL with ...
						// sightseeing.sightseeing_code DESC LIMIT 10.
						String order = sortOrder.replaceFirst("1", "");
						if (order.length() > 0) {
							sql.append(order);
						}
					} else if (sortOrder.indexOf("2") == 0) {
						sql.append(" ORDER BY prefecture.region_code ASC, prefecture.prefecture_code ASC, large_area.large_area_code ASC, sightseeing.sightseeing_code DESC");
						String order = sortOrder.replaceFirst("2", "");
						if (order.length() > 0) {
							sql.append(order);
						}
					} else if (sortOrder.indexOf("3") == 0) {
						sql.append(" ORDER BY ");
						sql.append("sightseeing_wanna_go_in_order_of_near").append(".").append("_id").append(" ASC");
						String order = sortOrder.replaceFirst("3", "");
						if (order.length() > 0) {
							sql.append(order);
						}
					}
				}

				cursor = db.rawQuery(sql.toString(), selectionArgs);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		// Specials with their category name. With no projection the order is fixed by category
		// order and then special order, and sortOrder is ignored.
		case 13:
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT DISTINCT ");
				sql.append("special._id AS _id");
				sql.append(",special.special_id");
				sql.append(",special.special_category_id");
				sql.append(",special.special_name");
				sql.append(",special.catchcopy");
				sql.append(",special.picture_url");
				sql.append(",special.special_order");
				sql.append(",special.read_flg");
				sql.append(",special.last_update");
				sql.append(",special_category.category_name");
				sql.append(" FROM special");
				sql.append(" INNER JOIN special_category");
				sql.append(" ON special.special_category_id = special_category.special_category_id");
				if (selection != null && selection.length() > 0) {
					sql.append(" WHERE ");
					sql.append(selection);
				}
				sql.append(" ORDER BY special_category.category_order ASC, special.special_order ASC ");
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				cursor = db.query("special", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		// Bookmarks with area ordering; a projection is required and each column is prefixed with
		// hotel_bookmark.
		case 201:
			if (projection == null) {
				throw new UnsupportedOperationException("Empty columns: " + uri);
			} else {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT ");
				for (String column : projection) {
					sql.append("hotel_bookmark").append(".").append(column).append(", ");
				}
				sql.deleteCharAt(sql.length() - 2);

				sql.append(" FROM hotel_bookmark");
				// The area tables are joined by name, not code, because bookmarks store only
				// names.
				sql.append(" INNER JOIN prefecture ON hotel_bookmark.prefecture_name = prefecture.prefecture_name");
				sql.append(" INNER JOIN large_area ON hotel_bookmark.large_area_name = large_area.large_area_name");
				sql.append(" INNER JOIN small_area ON hotel_bookmark.small_area_name = small_area.small_area_name");

				// These conditions keep the joined prefecture, large area and small area in one
				// chain, so a name shared by areas in different prefectures does not produce extra
				// rows.
				sql.append(" WHERE prefecture.prefecture_code = large_area.prefecture_code");
				sql.append(" AND large_area.large_area_code = small_area.large_area_code");
				if (!TextUtils.isEmpty(selection)) {
					sql.append(" AND ").append(selection);
				}
				// Leading 1 orders by bookmark time, newest first; leading 2 orders by region,
				// prefecture, large area and small area code. In both cases the rest of sortOrder
				// is appended, as in the sightseeing join.
				if (!TextUtils.isEmpty(sortOrder)) {
					if (sortOrder.indexOf("1") == 0) {
						sql.append(" ORDER BY hotel_bookmark.bookmarked_datetime DESC");
						String order = sortOrder.replaceFirst("1", "");
						if (order.length() > 0) {
							sql.append(order);
						}
					} else if (sortOrder.indexOf("2") == 0) {
						sql.append(" ORDER BY prefecture.region_code ASC, prefecture.prefecture_code ASC, large_area.large_area_code ASC, small_area.small_area_code ASC");
						String order = sortOrder.replaceFirst("2", "");
						if (order.length() > 0) {
							sql.append(order);
						}
					} else {
						sql.append(" ORDER BY prefecture._id ASC, hotel_bookmark.bookmarked_datetime DESC ");
						if (sortOrder != null && sortOrder.length() > 0) {
							sql.append(sortOrder);
						}
					}
				} else {
					sql.append(" ORDER BY prefecture._id ASC, hotel_bookmark.bookmarked_datetime DESC ");
					if (sortOrder != null && sortOrder.length() > 0) {
						sql.append(sortOrder);
					}
				}

				cursor = db.rawQuery(sql.toString(), selectionArgs);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		// Prefectures with region names only, without the major-city header rows that code 2 adds.
		case 25: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT prefecture._id AS _id, prefecture_code, prefecture_name, region_name FROM prefecture INNER JOIN region ON region.region_code = prefecture.region_code");
				if (selection != null && selection.length() > 0) {
					sql.append(" WHERE ").append(selection);
				}
				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ").append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				cursor = db.query("prefecture", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Large areas of one prefecture with a synthetic first row. selection must be non-empty,
		// since it is concatenated after WHERE, and must contain exactly one placeholder, because
		// both placeholders are bound to selectionArgs[0].
		case 3: {
			if (projection == null) {
				// 大エリア先頭に都道府県全域の行を追加
				final StringBuilder sql = new StringBuilder();
				// The header row has _id 0 and a NULL code and is named after the prefecture plus
				// 全域; an ORDER BY passed in sortOrder sorts it together with the real areas.
				sql.append("SELECT 0 AS _id, NULL AS large_area_code, prefecture_name|| '全域' AS large_area_name FROM prefecture WHERE prefecture_code = ?");
				sql.append(" UNION ALL ");
				sql.append("SELECT _id AS _id, large_area_code, large_area_name FROM large_area WHERE " + selection);

				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ");
					sql.append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), new String[] { selectionArgs[0], selectionArgs[0] });
			} else {
				cursor = db.query("large_area", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Train-search area list: main train areas are tagged 主要都市 and listed before every
		// prefecture, and selection filters only the prefecture half of the union.
		case 5: {
			if (projection == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT main_train_area_code AS _id, main_train_area_code AS prefecture_code, main_train_area_name AS prefecture_name, '主要都市' AS region_name FROM main_train_area UNION ALL ");
				sql.append("SELECT prefecture_code AS _id, prefecture_code, prefecture_name, region_name FROM prefecture INNER JOIN region ON region.region_code = prefecture.region_code");
				if (selection != null && selection.length() > 0) {
					sql.append(" WHERE ").append(selection);
				}
				if (sortOrder != null && sortOrder.length() > 0) {
					sql.append(" ORDER BY ").append(sortOrder);
				}
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				cursor = db.query("prefecture", projection, selection, selectionArgs, null, null, sortOrder);
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		// Large-area hot-spring ranking. A sortOrder containing LIMIT after its first character is
		// appended verbatim with no ORDER BY keyword, so it must bring its own clauses, e.g. "
		// ORDER BY ranking ASC LIMIT 5". This raw branch sets no notification URI.
		case 21:
			if (sortOrder != null && sortOrder.indexOf("LIMIT") > 0) {
				final StringBuilder sql = new StringBuilder();
				sql.append("SELECT ");
				if (projection != null) {
					for (String column : projection) {
						sql.append("onsen_ranking_large_areas").append(".").append(column).append(", ");
					}
					sql.deleteCharAt(sql.length() - 2);
				} else {
					// With no projection the columns come from the HotSpringsRankingColumn names,
					// listed without a table prefix.
					sql.append(HotSpringsRankingUris.HotSpringsRankingColumn.ID.getColumnName()).append(", ");
					sql.append(HotSpringsRankingUris.HotSpringsRankingColumn.RANKING.getColumnName()).append(", ");
					sql.append(HotSpringsRankingUris.HotSpringsRankingColumn.REGION_CODE.getColumnName()).append(", ");
					sql.append(HotSpringsRankingUris.HotSpringsRankingColumn.PREFECTURE_CODE.getColumnName()).append(", ");
					sql.append(HotSpringsRankingUris.HotSpringsRankingColumn.PREFECTURE_NAME.getColumnName()).append(", ");
					sql.append(HotSpringsRankingUris.HotSpringsRankingColumn.LARGE_ONSEN_CODE.getColumnName()).append(", ");
					sql.append(HotSpringsRankingUris.HotSpringsRankingColumn.LARGE_ONSEN_NAME.getColumnName());
				}
				sql.append(" FROM ").append("onsen_ranking_large_areas");
				if (!TextUtils.isEmpty(selection)) {
					sql.append(" WHERE ").append(selection);
				}
				sql.append(sortOrder);
				cursor = db.rawQuery(sql.toString(), selectionArgs);
			} else {
				// Without LIMIT the ranking goes through the generic TableSelection path, like the
				// default branch.
				cursor = selectTable(uri).where(selection, selectionArgs).query(db, projection, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
			return cursor;
		// Every other registered code reads its table through selectTable; codes missing from
		// selectTable throw UnsupportedOperationException here.
		default:
			cursor = selectTable(uri).where(selection, selectionArgs).query(db, projection, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
	}

	/**
	 * Updates through the TableSelection for the URI and notifies the request URI. Unknown URIs
	 * throw from selectTable after the writable database is opened, before any row changes.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (verbose) {
			new StringBuilder().append("update(uri=").append(uri).append(", values=").append(values.toString())
					.append(")");
		}

		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final int count = selectTable(uri).where(selection, selectionArgs).update(db, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
