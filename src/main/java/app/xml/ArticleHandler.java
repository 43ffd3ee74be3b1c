/*
 * Parses an article response, streamed through SAX, into lists of ContentValues rows and hands
 * them to two data-access objects when the document ends. startDocument sets both counts to -1 and
 * creates the article and room-plan lists. startElement opens an article row for each Blog or
 * Announcement element and a room-plan row for each RoomPlan inside an article, and endElement
 * fills the open row from each child's buffered text. endDocument writes articles through
 * insertAll and room plans through bulkInsert, then drops the per-parse state.
 */
package app.xml;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import app.database.ArticleDao;
import app.database.ArticleDao2;
import app.listener.JwsResponseHandler;

/**
 * 記事情報のレスポンスデータを解析する
 */
public final class ArticleHandler extends JwsResponseHandler {

  /**
   * タブ記事種別定義
   */
  public static enum ArticleType {
    /**
     * endElement stores each constant's string under article_type: ANNOUNCEMENT for an
     * Announcement element and BLOG for any Blog element.
     */
    BLOG("201"), // ブログ
    ANNOUNCEMENT("1XX"); // お知らせ

    public String value;

    /**
     * @param text ArticleTypeの値
     */
    private ArticleType(final String text) {
      this.value = text;
    }

    public String getValue() {
      return this.value;
    }
  }

  /**
   * startDocument sets this to -1, so -1 means no AnnouncementCount element has closed yet in this
   * parse.
   */
  public int announcementCount;

  /**
   * Uses the same -1 default as announcementCount and is filled from the BlogCount element.
   */
  public int blogCount;

  /**
   * Holds completed article rows, which are appended when a Blog or Announcement element closes;
   * it is null outside a parse.
   */
  public List<ContentValues> articles;

  /**
   * Holds completed room-plan rows, each carrying the article_id of its enclosing article and a
   * tab-joined room_facl_cd.
   */
  public List<ContentValues> roomPlans;

  public boolean flag;

  public ContentValues currentArticle;

  public ContentValues currentRoomPlan;

  /**
   * Holds the text of the current element: a new buffer is made at every start tag and cleared at
   * every end tag, so text that follows an end tag is not collected.
   */
  public StringBuffer text;

  /**
   * Collects the RoomFaclCD values of the open room plan, joined by tabs: codes A, B and C become
   * A, tab, B, tab, C.
   */
  public StringBuffer roomFacilityCodes;

  /**
   * 記事（お知らせ・ブログ）
   */
  public ArticleDao announcementCallback;

  /**
   * 部屋プラン
   */
  public ArticleDao2 blogCallback;

  public ArticleType articleType;

  /**
   * コンストラクタ。
   *
   * @param articleType 記事種別
   * @param callback 記事の登録先
   * @param callback2 部屋プランの登録先
   */
  public ArticleHandler(final boolean flag, final ArticleDao callback, final ArticleDao2 callback2, final ArticleType articleType) {
    super("rs/rsp0100/Rst0191Action.do");
    this.announcementCallback = callback;
    this.blogCallback = callback2;
    this.articleType = articleType;
    this.flag = flag;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void characters(final char[] ch, final int start, final int length) {
    if (this.text != null) {
      this.text.append(ch, start, length);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endDocument() {
    // Only non-empty lists are written, and both lists must already exist from startDocument.
    if (announcementCallback != null && articles.isEmpty() == false) {
      announcementCallback.insertAll(articles);
    }
    if (blogCallback != null && roomPlans.isEmpty() == false) {
      blogCallback.bulkInsert(roomPlans);
    }
    // The two counts are not cleared here, so callers can still read them after the parse.
    this.text = null;
    this.articles = null;
    this.currentArticle = null;
    this.roomPlans = null;
    this.currentRoomPlan = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endElement(final String namespaceURI, String localName, final String qName) {
    String value = null;
    if (text != null) {
      // Literal <BR> markers become line breaks before trimming, so "a<BR>b " yields a, newline,
      // b.
      value = text.toString().replace("<BR>", "\n").trim();
      text = null;
    }
    // A parser without namespace processing can report an empty local name, so the qualified name
    // is used instead.
    if (localName.length() <= 0) {
      localName = qName;
    }
    if ("AnnouncementCount".equalsIgnoreCase(localName)) { // お知らせ
      announcementCount = Integer.parseInt(value);
    } else if ("BlogCount".equalsIgnoreCase(localName)) { // ブログ
      blogCount = Integer.parseInt(value);
    } else {
      // Field tags are recorded only while an article row is open; matching tags outside Blog or
      // Announcement are ignored.
      if (currentArticle != null) {
        if ("Blog".equalsIgnoreCase(localName) || "Announcement".equalsIgnoreCase(localName)) {
          this.articles.add(currentArticle);
          this.currentArticle = null;
        } else if ("ArticleID".equalsIgnoreCase(localName)) {
          currentArticle.put("article_id", value);
        } else if ("CategoryID".equalsIgnoreCase(localName)) {
          currentArticle.put("category_id", value);
        } else if ("Title".equalsIgnoreCase(localName)) {
          currentArticle.put("title", value);
        } else if ("ContDate".equalsIgnoreCase(localName)) {
          currentArticle.put("cont_date", value);
        } else if ("UpdateDate".equalsIgnoreCase(localName)) {
          currentArticle.put("update_date", value);
        } else if ("EventType".equalsIgnoreCase(localName)) {
          currentArticle.put("event_type", value);
        } else if ("EventStartDate".equalsIgnoreCase(localName)) {
          currentArticle.put("event_start_date", value);
        } else if ("EventEndDate".equalsIgnoreCase(localName)) {
          currentArticle.put("event_end_date", value);
        } else if ("ImageID".equalsIgnoreCase(localName)) {
          currentArticle.put("image_id", value);
        } else if ("ImagePathS".equalsIgnoreCase(localName)) {
          currentArticle.put("image_path_s", value);
        } else if ("ImagePathM".equalsIgnoreCase(localName)) {
          currentArticle.put("image_path_m", value);
        } else if ("ImagePathL".equalsIgnoreCase(localName)) {
          currentArticle.put("image_path_l", value);
        } else if ("Body".equalsIgnoreCase(localName)) {
          currentArticle.put("body", value);
        } else if ("RecommendFlag".equalsIgnoreCase(localName)) {
          currentArticle.put("recommend_flag", value);
        } else if ("PlanCD".equalsIgnoreCase(localName)) {
          currentArticle.put("plan_code", value);
        } else if ("PlanName".equalsIgnoreCase(localName)) {
          currentArticle.put("plan_name", value);
        } else if ("RoomPlanCount".equalsIgnoreCase(localName)) {
          currentArticle.put("room_plan_count", value);
        } else if (currentRoomPlan != null) {
          // シーン別のプラン情報タグ内のタグ
          if ("RoomPlan".equalsIgnoreCase(localName)) {
            // Room-plan tags are reached only when no article field name above matched, so the
            // article branches take priority. Closing RoomPlan stores the joined facility codes
            // and commits the row.
            currentRoomPlan.put("room_facl_cd", this.roomFacilityCodes.toString());
            this.roomFacilityCodes = null;
            this.roomPlans.add(currentRoomPlan);
            this.currentRoomPlan = null;
          } else if ("RoomTypeCD".equalsIgnoreCase(localName)) {
            currentRoomPlan.put("room_type_cd", value);
          } else if ("RoomTypeName".equalsIgnoreCase(localName)) {
            currentRoomPlan.put("room_type_name", value);
          } else if ("RoomFaclCD".equalsIgnoreCase(localName)) {
            // The tab is added only between codes, so a single code gets no tab and no codes give
            // an empty string.
            if (this.roomFacilityCodes.length() > 0) {
              this.roomFacilityCodes.append('\t');
            }
            this.roomFacilityCodes.append(value);
          } else if ("LowPrice".equalsIgnoreCase(localName)) {
            currentRoomPlan.put("low_price", value);
          } else if ("LowPriceUnit".equalsIgnoreCase(localName)) {
            currentRoomPlan.put("low_price_unit", value);
          } else if ("LowPriceNum".equalsIgnoreCase(localName)) {
            currentRoomPlan.put("low_price_num", value);
          }
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void startDocument() {
    this.announcementCount = -1;
    this.blogCount = -1;
    this.articles = new ArrayList<ContentValues>();
    this.roomPlans = new ArrayList<ContentValues>();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void startElement(final String namespaceURI, String localName, final String qName, final Attributes attributes) {
    // Each start tag replaces the buffer, which discards any parent text collected so far; a
    // parent element with children therefore closes with a null value.
    this.text = new StringBuffer();
    if (localName.length() <= 0) {
      localName = qName;
    }
    if ("Blog".equalsIgnoreCase(localName) || "Announcement".equalsIgnoreCase(localName)) {
      this.currentArticle = new ContentValues();
      if ("Announcement".equalsIgnoreCase(localName)) { // お知らせ
        currentArticle.put("article_type", ArticleType.ANNOUNCEMENT.getValue());
      } else { // ブログ
        currentArticle.put("article_type", ArticleType.BLOG.getValue());
      }
    } else if ("RoomPlan".equalsIgnoreCase(localName)) { // シーン別のプラン情報タグ内のタグ
      this.currentRoomPlan = new ContentValues();
      // This expects an open article row. The plan gets an article_id only if ArticleID closed
      // before this RoomPlan started.
      this.currentRoomPlan.put("article_id", this.currentArticle.getAsString("article_id"));
      this.roomFacilityCodes = new StringBuffer();
    }
  }

}
