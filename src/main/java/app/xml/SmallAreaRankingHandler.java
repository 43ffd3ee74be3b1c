/*
 * Builds small-area ranking rows from a SAX feed, taking KeyOnsenCode, LargeOnsenCode and
 * SmallOnsenName from each Rank element's attributes, and saves them with OnsenCodeStore.updateDB
 * when a Context is present. startDocument must run before endDocument, since it creates the ranks
 * list that endDocument checks.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import app.database.OnsenCodeStore;
import app.listener.JwsResponseHandler;
import app.search.AppSettings;
import app.search.UrlResolver;

import org.xml.sax.Attributes;

public final class SmallAreaRankingHandler extends JwsResponseHandler
{
	public ArrayList<ContentValues> ranks;
	public ContentValues currentRank;
	public StringBuffer text;
	public Context context;
	
	public SmallAreaRankingHandler()
	{
		this(null);
	}
	
	public SmallAreaRankingHandler(Context context)
	{
		// buildCacheUrl passes its fixed path and base string to UrlResolver.resolveDebugUrl with
		// this Context, and the superclass receives the result.
		super(buildCacheUrl(context));
		this.context = context;
	}
	
	public static String buildCacheUrl(Context paramContext)
	{
		String urlS3 = "https://static-files.example/08_test/";
		String urlPortalStg = "jalan/doc/app/onsenranking/cache-ranking-small-areas.xml";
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
		// Both the write and the timestamp are skipped for a null Context or for a feed without
		// Rank elements.
		if ((context != null) && !ranks.isEmpty())
		{
			new OnsenCodeStore(context).updateDB(ranks);
			AppSettings.setTimestampForKey(context, "net.brisavik.android.onsen_ranking_update");
		}
		text = null;
		currentRank = null;
	}

	@Override
	public void endElement(String paramString1, String paramString2, String paramString3)
	{
		String value = (text != null) ? text.toString().replace("<BR>", "\n").trim() : null;
		
		if (text != null)
		{
			text = null;
		}
		
		if (paramString2.length() > 0)
		{
			paramString3 = paramString2;
		}
		
		if ((currentRank != null) && "Rank".equalsIgnoreCase(paramString3))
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
		// An empty local name means namespace processing is off, so the qualified name decides;
		// e.g. a qName of "Rank" still starts a row.
		if (paramString2.length() <= 0) {
			paramString2 = paramString3;
		}
		if ("Rank".equalsIgnoreCase(paramString2)) {
			currentRank = new ContentValues();
			currentRank.put("key_onsen_code", paramAttributes.getValue("KeyOnsenCode"));
			currentRank.put("large_onsen_code", paramAttributes.getValue("LargeOnsenCode"));
			currentRank.put("small_onsen_name", paramAttributes.getValue("SmallOnsenName"));
		}
	}
}
