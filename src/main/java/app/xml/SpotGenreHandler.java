/*
 * Reads spot_genre elements into rows whose keys the caller chooses. Each spot_genre start tag
 * creates a row holding its code and name attributes under codeKey and nameKey, and the matching
 * end tag appends the row to genres. Element text is never read, and startDocument replaces
 * genres.
 */
package app.xml;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * スポットジャンルのレスポンスデータを解析する
 */
public final class SpotGenreHandler extends DefaultHandler {

  public ArrayList<ContentValues> genres;

  public ContentValues currentGenre;

  /**
   * Set once at construction, so the caller decides which keys every row uses for the code and
   * name attributes.
   */
  public final String codeKey;

  public final String nameKey;

  public SpotGenreHandler(final String codeKey, final String nameKey) {
    this.codeKey = codeKey;
    this.nameKey = nameKey;
  }

  @Override
  public void endDocument() {
    this.currentGenre = null;
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName) {
    if (TextUtils.isEmpty(localName)) {
      localName = qName;
    }
    if ("spot_genre".equalsIgnoreCase(localName)) {
      this.genres.add(currentGenre);
      this.currentGenre = null;
    }
  }

  @Override
  public void startDocument() {
    this.genres = new ArrayList<ContentValues>();
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
    if (TextUtils.isEmpty(localName)) {
      localName = qName;
    }
    if ("spot_genre".equalsIgnoreCase(localName)) {
      this.currentGenre = new ContentValues();
      this.currentGenre.put(this.codeKey, attributes.getValue("code"));
      this.currentGenre.put(this.nameKey, attributes.getValue("name"));
    }
  }

}
