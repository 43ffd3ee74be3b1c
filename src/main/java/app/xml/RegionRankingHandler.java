/*
 * Collects region ranking rows from a SAX feed, one per Rank element holding its RegionCode and
 * RegionName attributes, and writes them through RegionRepository.updateDB at document end when a
 * Context was supplied. The callbacks share the public fields: startDocument makes the list,
 * startElement starts a row, endElement appends it, and endDocument persists the rows and clears
 * the per-element fields.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import app.database.RegionRepository;
import app.listener.JwsResponseHandler;
import app.search.AppSettings;
import app.search.UrlResolver;

import org.xml.sax.Attributes;

public final class RegionRankingHandler extends JwsResponseHandler
{
	public ArrayList<ContentValues> ranks;
	public ContentValues currentRank;
	public StringBuffer text;
	public Context context;
	
	public RegionRankingHandler()
	{
		// With a null Context the rows stay in ranks for the caller and nothing is written.
		this(null);
	}
	
	public RegionRankingHandler(Context context)
	{
		super(buildCacheUrl(context));
		this.context = context;
	}
	
	public static String buildCacheUrl(Context paramContext)
	{
		String urlS3 = "https://static-files.example/08_test/";
		String urlPortalStg = "jalan/doc/app/onsenranking/cache-ranking-regions.xml";
		return UrlResolver.resolveDebugUrl(paramContext, urlPortalStg, urlS3);
	}

	@Override
	public void characters(char[] chars, int start, int length)
	{
		if (text != null)
		{
			text.append(chars, start, length);
		}
	}

	@Override
	public void endDocument()
	{
		// Sets the same timestamp key as the large-area and small-area ranking handlers, so a run
		// of any of the three updates it.
		if ((context != null) && !ranks.isEmpty()) {
			new RegionRepository(context).updateDB(ranks);
			AppSettings.setTimestampForKey(context, "net.brisavik.android.onsen_ranking_update");
		}
		text = null;
		currentRank = null;
	}

	@Override
	public void endElement(String paramString1, String paramString2, String paramString3)
	{
		String temp = (text != null) ? text.toString().replace("<BR>", "\n").trim() : null;
		text = null;
		if (paramString2.length() > 0) {
			paramString3 = paramString2;
		}
		// A row is appended only at the closing Rank tag; every other end tag just discards its
		// text.
		if ((currentRank != null) &&
			"Rank".equalsIgnoreCase(paramString3))
		{
			ranks.add(currentRank);
			currentRank = null;
		}
	}

	@Override
	public void startDocument()
	{
		ranks = new ArrayList<ContentValues>();
	}

	@Override
	public void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
	{
		text = new StringBuffer();
		if (paramString2.length() <= 0) {
			paramString2 = paramString3;
		}
		if ("Rank".equalsIgnoreCase(paramString2)) {
			currentRank = new ContentValues();
			currentRank.put("region_code", paramAttributes.getValue("RegionCode"));
			currentRank.put("region_name", paramAttributes.getValue("RegionName"));
		}
	}
}
