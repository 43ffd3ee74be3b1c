/*
 * Parses an event detail response into one SightseeingEventDetail object, including its pictures
 * and a month-to-visits map. The detail object is created only when a NumberOfResults element
 * closes, and later field tags write into it. startElement prepares the visit map and the current
 * month, and endElement fills fields from each element's text. Pictures are built from PictureURL
 * and PictureCaption pairs and attached at endDocument.
 */
package app.xml;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

import net.brisavik.android.model.SightseeingEventDetail;

import app.database.ReviewDataSource;
import app.listener.JwsResponseHandler;

import org.xml.sax.Attributes;

/**
 * イベント詳細のレスポンスデータを解析する
 */
public final class SightseeingEventDetailHandler extends JwsResponseHandler {

  /**
   * Stays null until NumberOfResults closes, and field tags expect that to have happened first.
   */
  public SightseeingEventDetail detail;

  /**
   * Assigned to detail.pictures at endDocument only when it is non-empty.
   */
  public ArrayList<NameValueBean> pictures;

  public StringBuffer text;

  /**
   * Holds the picture waiting for its caption; it is committed when the next PictureURL closes or
   * at endDocument.
   */
  public NameValueBean currentPicture;

  /**
   * Maps months 1 to 12 to visit counts, kept sorted by month, and is handed to detail when
   * VisitTimes closes.
   */
  public TreeMap<Integer, Integer> visitMap;

  /**
   * Holds the month from the month attribute of the open Visit element.
   */
  public Integer currentMonth;

  public SightseeingEventDetailHandler(ReviewDataSource reviewDao) {
    super("rs/rsp0100/Rst0133Action.do");
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    if (this.text != null) {
      this.text.append(ch, start, length);
    }
  }

  @Override
  public void endDocument() {
    if (detail != null) {
      if (currentPicture != null) { // 最後の画像コンテンツを入れ忘れてないか確認
        pictures.add(currentPicture);
        currentPicture = null;
      }
      if (pictures.size() > 0) { // 画像コンテンツがある場合
        detail.pictures = pictures;
      }
    }
    this.text = null;
    this.currentMonth = null;
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName) {
    String value = null;
    if (text != null) {
      value = text.toString().replace("<BR>", "\n").trim();
      text = null;
    }
    if (TextUtils.isEmpty(localName)) {
      localName = qName;
    }
    // Each closing NumberOfResults replaces detail with a new empty object, which discards any
    // fields set before it.
    if ("NumberOfResults".equalsIgnoreCase(localName)) {
      this.detail = new SightseeingEventDetail();
    } else if ("DataName".equalsIgnoreCase(localName)) {
      detail.eventName = value;
    } else if ("ExLrgGenre".equalsIgnoreCase(localName)) {
      if (detail.genre == null) {
        detail.genre = value;
      } else {
        // Repeated ExLrgGenre values are joined, so A followed by B gives "A / B".
        detail.genre = new StringBuffer().append(detail.genre).append(" / ").append(value).toString();
      }
    } else if ("Prefecture".equalsIgnoreCase(localName)) {
      detail.prefectureName = value;
    } else if ("LargeArea".equalsIgnoreCase(localName)) {
      detail.largeAreaName = value;
    } else if ("PictureURL".equalsIgnoreCase(localName)) {
      // A new URL first commits the previous picture, so each picture keeps the caption that
      // followed its own URL.
      if (currentPicture != null) {
        pictures.add(currentPicture);
        currentPicture = null;
      }
      // When the URL is absent or excluded, currentPicture stays null and the caption that follows
      // is ignored.
      if (value != null) {
        if (!value.contains("/eventfacility/")) { // /eventfacility/ を含む画像は除外する
          currentPicture = new NameValueBean(null, value);
        }
      }
    } else if ("PictureCaption".equalsIgnoreCase(localName)) {
      if (currentPicture != null) {
        // The caption goes into the bean's name, because the URL was passed as its value.
        currentPicture.name = value;
      }
    } else if ("Summary".equalsIgnoreCase(localName)) {
      detail.summary = value;
    } else if ("PostCode".equalsIgnoreCase(localName)) {
      detail.zipcode = value;
    } else if ("Address".equalsIgnoreCase(localName)) {
      detail.address = value;
    } else if ("DispSite".equalsIgnoreCase(localName)) {
      detail.place = value;
    } else if ("AccessSummary".equalsIgnoreCase(localName)) {
      detail.access = value;
    } else if ("OpenTerm".equalsIgnoreCase(localName)) {
      detail.period = value;
    } else if ("OpenInfo".equalsIgnoreCase(localName)) {
      detail.periodDetail = value;
    } else if ("EventRate".equalsIgnoreCase(localName)) {
      detail.price = value;
    } else if ("EventOrganizer".equalsIgnoreCase(localName)) {
      detail.sponsor = value;
    } else if ("EventInquiry".equalsIgnoreCase(localName)) {
      detail.contact = value;
    } else if ("EventHp".equalsIgnoreCase(localName)) {
      detail.hp = value;
    } else if ("LastUpdate".equalsIgnoreCase(localName)) {
      detail.lastUpdate = value;
    } else if ("VisitTimes".equalsIgnoreCase(localName)) {
      // The whole map moves to detail, with 0 for months that had no Visit value; clearing the
      // field makes a later VisitTimes start a new map.
      detail.visitMap = this.visitMap;
      visitMap = null;

    } else if ("Visit".equalsIgnoreCase(localName)) {
      // A numeric value overwrites the zero preset for the month taken from the month attribute at the start tag.
      if (!TextUtils.isEmpty(value)) {
        try {
          this.visitMap.put(currentMonth, Integer.valueOf(value));
        } catch (NumberFormatException ignore) {
          // 無視
        }
      }
      // Cleared after each Visit so its month is not carried over to the next element.
      currentMonth = null;
    } else if ("TotalKuchikomiRating".equalsIgnoreCase(localName)) {
      if (!TextUtils.isEmpty(value)) {
        try {
          // Like rating, the ratingCount, y and x fields stay unset when their text is empty or
          // not a number.
          detail.rating = Float.valueOf(value);
        } catch (NumberFormatException ignore) {
          // 無視
        }
      }
    } else if ("Avg_odekakekuchikomiCnt".equalsIgnoreCase(localName)) {
      if (!TextUtils.isEmpty(value)) {
        try {
          detail.ratingCount = Integer.valueOf(value);
        } catch (NumberFormatException ignore) {
          // 無視
        }
      }
    } else if ("Y".equalsIgnoreCase(localName)) {
      if (!TextUtils.isEmpty(value)) {
        try {
          detail.y = Integer.valueOf(value);
        } catch (NumberFormatException ignore) {
          // 無視
        }
      }
    } else if ("X".equalsIgnoreCase(localName)) {
      if (!TextUtils.isEmpty(value)) {
        try {
          detail.x = Integer.valueOf(value);
        } catch (NumberFormatException ignore) {
          // 無視
        }
      }
    }
  }

  @Override
  public void startDocument() {
    this.detail = null;
    // Each parse clears detail and gets a new pictures list.
    this.pictures = new ArrayList<NameValueBean>();
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
    this.text = new StringBuffer();
    if (TextUtils.isEmpty(localName)) {
      localName = qName;
    }
    if ("VisitTimes".equalsIgnoreCase(localName)) {
      // Every month starts at 0, so a response with only month 8 still yields twelve entries, with
      // month 8 holding its count.
      this.visitMap = new TreeMap<Integer, Integer>();
      visitMap.put(1, 0);
      visitMap.put(2, 0);
      visitMap.put(3, 0);
      visitMap.put(4, 0);
      visitMap.put(5, 0);
      visitMap.put(6, 0);
      visitMap.put(7, 0);
      visitMap.put(8, 0);
      visitMap.put(9, 0);
      visitMap.put(10, 0);
      visitMap.put(11, 0);
      visitMap.put(12, 0);
    } else if ("Visit".equalsIgnoreCase(localName)) {
      // A missing or non-numeric month attribute makes Integer.valueOf throw
      // NumberFormatException, which is not caught here.
      currentMonth = Integer.valueOf(attributes.getValue("month"));
    }
  }

}
