/*
 * Parses a SAX ranking feed into one ContentValues row per Rank element and, when a Context was
 * given, writes the rows through OnsenRankingDao.updateDb and records an update timestamp. The
 * callbacks run in order: startDocument creates the list, startElement opens a fresh text buffer
 * and fills a row from Rank attributes, endElement appends the finished row, and endDocument
 * persists the rows and clears the per-element fields.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import app.database.OnsenRankingDao;
import app.listener.JwsResponseHandler;
import app.search.AppSettings;
import app.search.UrlResolver;

import net.brisavik.android.provider.HotSpringsRankingUris.HotSpringsRankingColumn;

import org.xml.sax.Attributes;

public final class LargeAreaRankingHandler extends JwsResponseHandler
{
	public ArrayList<ContentValues> ranks;
	public ContentValues currentRank;
	public StringBuffer text;
	public Context context;
	
	public LargeAreaRankingHandler()
	{
		// Without a Context, parsing still fills ranks for the caller, but endDocument skips the
		// database write and the timestamp.
		this(null);
	}
	
	public LargeAreaRankingHandler(Context context)
	{
		// The URL is built from the constructor argument because Java requires super to run before
		// this.context is assigned.
		super(buildCacheUrl(context));
		this.context = context;
	}
	
	public static String buildCacheUrl(Context paramContext)
	{
		String urlS3 = "https://static-files.example/08_test/";
		String urlPortalStg = "jalan/doc/app/onsenranking/cache-ranking-large-areas.xml";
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
		// A feed with no Rank elements makes no database call and leaves the timestamp alone; the
		// key is the same one the region and small-area ranking handlers set.
		if ((context != null) && !ranks.isEmpty()) {
			new OnsenRankingDao(context).updateDb(ranks);
			AppSettings.setTimestampForKey(context, "net.brisavik.android.onsen_ranking_update");
		}
		text = null;
		currentRank = null;
	}

	@Override
	public void endElement(String paramString1, String paramString2, String paramString3)
	{
		String text2 = (text != null) ? text.toString().replace("<BR>", "\n").trim() : null;
		if (text != null) {
			text = null;
		}
		// Prefers the local name and falls back to the qualified name, which SAX supplies alone
		// when namespace processing is off.
		if (paramString2.length() > 0) {
			paramString3 = paramString2;
		}
		if (currentRank != null) {
			if ("Rank".equalsIgnoreCase(paramString3)) {
				ranks.add(currentRank);
				currentRank = null;
			}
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
		if ("Rank".equalsIgnoreCase(paramString2))
		{
			currentRank = new ContentValues();
			// Every column comes from a Rank attribute rather than element text, keyed by the
			// column names HotSpringsRankingColumn reports; a missing attribute is stored as null.
			currentRank.put(HotSpringsRankingColumn.KEY_ONSEN_CODE.getColumnName(), paramAttributes.getValue("KeyOnsenCode"));
			currentRank.put(HotSpringsRankingColumn.RANKING.getColumnName(), paramAttributes.getValue("Ranking"));
			currentRank.put(HotSpringsRankingColumn.REGION_CODE.getColumnName(), paramAttributes.getValue("RegionCode"));
			currentRank.put(HotSpringsRankingColumn.PREFECTURE_CODE.getColumnName(), paramAttributes.getValue("PrefectureCode"));
			currentRank.put(HotSpringsRankingColumn.PREFECTURE_NAME.getColumnName(), paramAttributes.getValue("PrefectureName"));
			currentRank.put(HotSpringsRankingColumn.LARGE_ONSEN_CODE.getColumnName(), paramAttributes.getValue("LargeOnsenCode"));
			currentRank.put(HotSpringsRankingColumn.LARGE_ONSEN_NAME.getColumnName(), paramAttributes.getValue("LargeOnsenName"));
		}
	}
}
