/*
 * Turns an area-search XML response into flat ContentValues rows for four nested levels (region,
 * prefecture, large area and small area) and stores them in one batch when the document ends.
 * startElement opens a row only while its parent row is open, and copies the parent's code into
 * it. endElement appends the finished row to areaRows and clears it, so rows are listed in closing
 * order, children before parents. startDocument must run first because it creates areaRows;
 * endDocument writes the rows through PrefectureLookup and records an update timestamp.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.database.PrefectureLookup;
import app.listener.JwsResponseHandler;
import app.search.AppSettings;

import org.xml.sax.Attributes;

public final class AreaSearchHandler extends JwsResponseHandler {
	/**
	 * Filled between startDocument and endDocument; each row holds only the keys of its own level
	 * plus its parent's code.
	 */
	public ArrayList<ContentValues> areaRows;
	public Context context;
	public ContentValues regionValues, prefectureValues, largeAreaValues, smallAreaValues;

	/**
	 * Leaves context null, so endDocument parses but never stores rows or sets the timestamp.
	 */
	public AreaSearchHandler() {
		super(null);
	}

	@Override
	public void endDocument() {
		// Rows are written and the timestamp is updated only when a context was given and at least
		// one row was collected; an empty response changes nothing stored.
		if (context != null && !areaRows.isEmpty()) {
			PrefectureLookup lookup = new PrefectureLookup(context);
			lookup.insertAll(areaRows);			
			AppSettings.setTimestampForKey(context, "net.brisavik.android.area_update");
		}

		regionValues = null;
		prefectureValues = null;
		largeAreaValues = null;
		smallAreaValues = null;
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (TextUtils.isEmpty(localName)) localName = name;

		if ("Region".equalsIgnoreCase(localName)) {
			areaRows.add(regionValues);
			regionValues = null;
		} else if ("Prefecture".equalsIgnoreCase(localName)) {
			areaRows.add(prefectureValues);
			prefectureValues = null;
		} else if ("LargeArea".equalsIgnoreCase(localName)) {
			areaRows.add(largeAreaValues);
			largeAreaValues = null;
		} else if ("SmallArea".equalsIgnoreCase(localName)) {
			areaRows.add(smallAreaValues);
			smallAreaValues = null;
		}
	}

	@Override
	public void startDocument() {
		areaRows = new ArrayList<ContentValues>();
	}
	
	/**
	 * Code of the prefecture that last got its whole-prefecture row; startDocument does not clear
	 * it, so it keeps its value across parses with the same handler.
	 */
	public String lastPrefectureCode;

	@Override
	public void startElement(String uri, String localName, String name, final Attributes attributes) {
		if (TextUtils.isEmpty(localName)) localName = name;

		if ("Region".equalsIgnoreCase(localName)) {
			regionValues = new ContentValues();
			regionValues.put("region_code", attributes.getValue("cd"));
			regionValues.put("region_name", attributes.getValue("name"));
		} else if (regionValues != null) {
			if ("Prefecture".equalsIgnoreCase(localName)) {
				prefectureValues = new ContentValues();
				prefectureValues.put("region_code", regionValues.getAsString("region_code"));
				prefectureValues.put("prefecture_code", attributes.getValue("cd"));
				prefectureValues.put("prefecture_name", attributes.getValue("name"));
			} else if (prefectureValues != null) {
				if ("LargeArea".equalsIgnoreCase(localName)) {
					String prefectureCode = prefectureValues.getAsString("prefecture_code");
					// the first large area of each prefecture is preceded by a whole-prefecture row
					if (TextUtils.isEmpty(lastPrefectureCode) || !lastPrefectureCode.equals(prefectureCode)) { 
						lastPrefectureCode = prefectureCode;
						largeAreaValues = new ContentValues();
						largeAreaValues.put("prefecture_code", prefectureCode);
						largeAreaValues.put("large_area_code", prefectureCode);
						largeAreaValues.put("large_area_name", prefectureValues.getAsString("prefecture_name") + "\u5168\u57df");
						areaRows.add(largeAreaValues);
						largeAreaValues = null;
					}
					largeAreaValues = new ContentValues();
					largeAreaValues.put("prefecture_code", prefectureCode);
					largeAreaValues.put("large_area_code", attributes.getValue("cd"));
					largeAreaValues.put("large_area_name", attributes.getValue("name"));
				} else if (largeAreaValues != null && "SmallArea".equalsIgnoreCase(localName)) {
					smallAreaValues = new ContentValues();
					smallAreaValues.put("large_area_code", largeAreaValues.getAsString("large_area_code"));
					smallAreaValues.put("small_area_code", attributes.getValue("cd"));
					smallAreaValues.put("small_area_name", attributes.getValue("name"));
				}
			}
		}
	}
	
	public AreaSearchHandler(Context context) {
		super("APICommon/AreaSearch/V1/");
		this.context = context;
	}
}
