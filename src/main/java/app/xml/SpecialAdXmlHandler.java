/*
 * Parses a special-ad XML response into a list of `ContentValues`, one row per `Hotel` element,
 * keyed by the `TAG_*` constants. A `Hotel` start opens a row; each known child copies its trimmed
 * text into that row; the `Hotel` end appends the row to `results`. `startDocument` must run
 * first, since it creates the list. The endpoint comes from `UrlResolver` using `PATH` and two
 * settings keys.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;
import app.search.UrlResolver;

public class SpecialAdXmlHandler extends JwsResponseHandler {

	/**
	 * Relative request path handed to `UrlResolver` in the constructor.
	 */
	private static final String PATH = "uw/uwp0730/uww0730.do";

	/** 施設ID */
	public static final String TAG_HOTEL_ID = "HotelID";
	/** 施設名 */
	public static final String TAG_HOTEL_NAME = "HotelName";
	/** キャッチコピー */
	public static final String TAG_HOTEL_CATCHCOPY = "HotelCatch";
	
	/** 施設画像 */
	public static final String TAG_HOTEL_PICTURE_URL = "HotelPictureURL";
	
	/** プランコード */
	public static final String TAG_PLAN_CD = "PlanCd";
	/** プラン名 */
	public static final String TAG_PLAN_NAME = "PlanName";
	
	/** プラン画像 */
	public static final String TAG_PLAN_PICTURE_URL = "PlanPictureURL";
	
	/** 部屋タイプ */
	public static final String TAG_ROOM_TYPE_CD = "RoomTypeCd";

	/** 地方エリア名 */
	public static final String TAG_REGION = "Region";
	/** 都道府県名 */
	public static final String TAG_PREF_NAME = "Prefecture";
	/** 大エリア名 */
	public static final String TAG_LARGE_AREA = "LargeArea";
	/** 小エリア名 (代替え) */
	public static final String TAG_SMALL_AREA_ALT = "SmalArea";
	/** 小エリア名 */
	public static final String TAG_SMALL_AREA = "SmallArea";

	/**
	 * Filled in document order; only hotels whose end tag was reached are added.
	 */
	public ArrayList<ContentValues> results;
	/**
	 * Opened at each start tag and nulled at each end tag.
	 */
	public StringBuilder text;
	/**
	 * Row of the open `Hotel`, null outside one.
	 */
	public ContentValues currentValues;
	
	public SpecialAdXmlHandler(Context context) {
		// Passes the URL resolved from `PATH` and the two setting keys to the base handler.
		super(UrlResolver.resolveUrl(context, PATH,
				"DebugSettingsActivity.api_uri_special_ad",
				"DebugSettingsActivity.api_uri_special_ad_extension"));
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			// Characters after an end tag and before the next start tag are dropped.
			text.append(ch, start, length);
		}
	}

	@Override
	public void endDocument() {
		// A `Hotel` left unclosed at document end is discarded here.
		currentValues = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Only the exact upper-case `<BR>` becomes a newline; other casings stay in the text.
		final String value = (text != null) ? text.toString().replace("<BR>", "\n").trim() : null;
		text = null;
		final String tag = (localName.length() > 0) ? localName : qName;

		// Tags outside a `Hotel` are ignored.
		if (currentValues != null) {
			if ("Hotel".equalsIgnoreCase(tag)) {
				results.add(currentValues);
				currentValues = null;
			}
			else if (TAG_HOTEL_ID.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_HOTEL_ID, value);
			}
			else if (TAG_HOTEL_NAME.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_HOTEL_NAME, value);
			}
			else if (TAG_HOTEL_CATCHCOPY.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_HOTEL_CATCHCOPY, value);
			}
			else if (TAG_HOTEL_PICTURE_URL.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_HOTEL_PICTURE_URL, value);
			}
			else if (TAG_PLAN_CD.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_PLAN_CD, value);
			}
			else if (TAG_PLAN_NAME.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_PLAN_NAME, value);
			}
			else if (TAG_PLAN_PICTURE_URL.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_PLAN_PICTURE_URL, value);
			}
			else if (TAG_ROOM_TYPE_CD.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_ROOM_TYPE_CD, value);
			}
			else if (TAG_REGION.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_REGION, value);
			}
			else if (TAG_PREF_NAME.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_PREF_NAME, value);
			}
			else if (TAG_LARGE_AREA.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_LARGE_AREA, value);
			}
			else if (TAG_SMALL_AREA_ALT.equalsIgnoreCase(tag)) {
				// The alternate spelling is saved under the standard small-area key; if both tags
				// appear, the later one wins.
				currentValues.put(TAG_SMALL_AREA, value);
			}
			else if (TAG_SMALL_AREA.equalsIgnoreCase(tag)) {
				currentValues.put(TAG_SMALL_AREA, value);
			}
		}
	}

	@Override
	public void startDocument() {
		// Runs before any element, so `results` exists when the first `Hotel` closes.
		this.results = new ArrayList<ContentValues>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuilder();
		// `TextUtils.isEmpty` also treats a null local name as absent and falls back to the
		// qualified name.
		final String tag = TextUtils.isEmpty(localName) ? qName : localName;
		
		if ("Hotel".equalsIgnoreCase(tag)) {
			// A new `Hotel` start replaces any row still open, and that row is lost.
			currentValues = new ContentValues();
		}
	}
}
