/*
 * Turns a SAX feed of OnsenArea elements into ContentValues rows, one per area, then inserts them
 * through OnsenAreaDao and stamps the area update time when a Context is present. Field values
 * come from the text of child elements: startElement opens a fresh buffer, characters fills it,
 * and endElement maps the trimmed text to a column by tag name. NumberOfResults is read into
 * resultCount wherever it appears.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.database.OnsenAreaDao;
import app.listener.JwsResponseHandler;
import app.search.AppSettings;

import org.xml.sax.Attributes;

public final class OnsenAreaHandler2 extends JwsResponseHandler
{
	public int resultCount;
	public ArrayList<ContentValues> areas;
	public ContentValues area;
	public StringBuffer text;
	public Context context;
	
	public OnsenAreaHandler2()
	{
		this(null);
	}
	
	public OnsenAreaHandler2(Context context)
	{
		super("rs/rsp0200/Rst0206Action.do");
		this.context = context;
	}
	
	/**
	 * Returns a new map on each call, so callers may add entries; LinkedHashMap keeps the three
	 * entries in insertion order.
	 */
	public static LinkedHashMap<String, String> defaultParams() 
	{
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(3);
        map.put("count", "2000");
        map.put("xml_ptn", "3");
        map.put("osn_yad", "1");
        return map;
    }

	@Override
	public void characters(char[] chs, int start, int length)
	{
		if (text != null)
		{
			text.append(chs, start, length);
		}
	}

	@Override
	public void endDocument()
	{
		if ((context != null) && !areas.isEmpty())
		{
			(new OnsenAreaDao(context)).insertAll(areas);
			AppSettings.setTimestampForKey(context, "net.brisavik.android.onsen_area_update");
		}
		
		text = null;
		area = null;
	}

	@Override
	public void endElement(String paramString1, String paramString2, String paramString3)
	{
		// Text is taken before the buffer is dropped, e.g. " A<BR>B " becomes "A\nB". A child's
		// start replaces the buffer and every end clears it, so only text inside leaf elements
		// survives.
		String value = (text != null) ? text.toString().replace("<BR>", "\n").trim() : null;
		
		if (paramString2.length() > 0)
		{
			paramString3 = paramString2;
		}
		
		text = null;
		
		if ("NumberOfResults".equalsIgnoreCase(paramString3))
		{
			// resultCount stays -1 until this runs; an empty or non-numeric count makes
			// Integer.parseInt throw NumberFormatException.
			resultCount = Integer.parseInt(value);
		}
		else if (area != null)
		{
			// Child tags are mapped only while an OnsenArea is open; a repeated child overwrites
			// the earlier value in the same row.
			if ("OnsenArea".equalsIgnoreCase(paramString3))
			{
				areas.add(area);
				area = null;
			}
			else if ("OnsenAreaName".equalsIgnoreCase(paramString3))
			{
				area.put("onsen_area_name", value);
			}
			else if ("OnsenAreaNameKana".equalsIgnoreCase(paramString3))
			{
				area.put("onsen_area_kana", value);
			}
			else if ("OnsenAreaID".equalsIgnoreCase(paramString3))
			{
				area.put("onsen_area_code", value);
			}
			else if ("PrefectureID".equalsIgnoreCase(paramString3))
			{
				area.put("prefecture_code", value);
			}
			else if ("LargeAreaID".equalsIgnoreCase(paramString3))
			{
				area.put("large_area_code", value);
			}
			else if ("PictureURL".equalsIgnoreCase(paramString3))
			{
				area.put("picture_url", value);
			}
			else if ("PictureCaption".equalsIgnoreCase(paramString3))
			{
				area.put("caption", value);
			}
		}
	}

	@Override
	public void startDocument()
	{
		resultCount = -1;
		areas = new ArrayList<ContentValues>();
	}

	@Override
	public void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
	{
		text = new StringBuffer();
		
		if (paramString2.length() <= 0)
		{
			paramString2 = paramString3;
		}
		
		if ("OnsenArea".equalsIgnoreCase(paramString2))
		{
			area = new ContentValues();
		}
	}
}
