/*
 * Parses a clip-list response into one ContentValues row per Hotel element, collected in hotels,
 * together with the NumberOfResults count and any error code and message. startElement opens hotel
 * rows and sets flags for Error and for AccessInformation elements whose name attribute equals one
 * of two fixed strings. endElement then routes each element's trimmed text according to those
 * flags. While an Error element is open, its contents take priority over every other tag.
 */
package app.xml;

import android.content.ContentValues;

import java.util.ArrayList;

import net.brisavik.android.auth.AuthHandler;

import org.xml.sax.Attributes;

public final class ClipGetHandler extends AuthHandler {

  /**
   * クリップ一覧を格納
   */
  public ArrayList<ContentValues> hotels;

  /**
   * クリップ一覧の数を格納
   */
  public int resultCount;

  /**
   * Holds the name attribute of the most recent AccessInformation element inside a hotel, whether
   * or not it matched.
   */
  public String authName;

  /**
   * Stays true from a matching AccessInformation start tag until its end tag, so only that
   * element's text is saved as nearest_station_1.
   */
  public boolean inNearestStation;

  /**
   * Set by an Error start tag; while it is true, endElement handles only Code, Message and the
   * closing Error.
   */
  public boolean inError;

  public String message;

  public ContentValues currentHotel;

  public StringBuffer text;

  public ClipGetHandler() {
    super("uw/uwa1100/xauth/clip/get.do");
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    if (text != null) {
      text.append(ch, start, length);
    }
  }

  @Override
  public void endDocument() {
    text = null;
    currentHotel = null;
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName) {
    String value = null;
    if (text != null) {
      value = trim(text.toString());
      text = null;
    }
    if (localName.length() <= 0) {
      localName = qName;
    }
    if (inError) {
      if ("Code".equalsIgnoreCase(localName)) {
        // mErrorCode is an inherited field that receives the error code.
        mErrorCode = value;
      } else if ("Message".equalsIgnoreCase(localName)) {
        message = value;
      } else if ("Error".equalsIgnoreCase(localName)) {
        inError = false;
      }
    } else if ("NumberOfResults".equalsIgnoreCase(localName)) {
      // NumberOfResults is read wherever it appears outside an error.
      this.resultCount = Integer.parseInt(value);
    } else if (currentHotel != null) {
      if ("Hotel".equalsIgnoreCase(localName)) {
        this.hotels.add(currentHotel);
        this.currentHotel = null;
      } else if ("HotelID".equalsIgnoreCase(localName)) {
        currentHotel.put("hotel_code", value);
      } else if ("HotelName".equalsIgnoreCase(localName)) {
        currentHotel.put("hotel_name", value);
      } else if ("Prefecture".equalsIgnoreCase(localName)) {
        currentHotel.put("prefecture_name", value);
      } else if ("LargeArea".equalsIgnoreCase(localName)) {
        currentHotel.put("large_area_name", value);
      } else if ("SmallArea".equalsIgnoreCase(localName)) {
        currentHotel.put("small_area_name", value);
      } else if ("HotelDetailURL".equalsIgnoreCase(localName)) {
        currentHotel.put("detail_url", value);
      } else if ("HotelCatchCopy".equalsIgnoreCase(localName)) {
        currentHotel.put("summary", value);
      } else if ("PictureURL".equalsIgnoreCase(localName)) {
        // Only the first non-empty PictureURL of a hotel is kept, and any later ones are skipped.
        if (currentHotel.get("picture_url") == null && value != null && value.length() > 0) {
          currentHotel.put("picture_url", value);
        }
      } else if ("AccessInformation".equalsIgnoreCase(localName)) {
        if (inNearestStation) {
          currentHotel.put("nearest_station_1", value);
          inNearestStation = false;
        }
      } else if ("X".equalsIgnoreCase(localName)) {
        if (value != null && value.length() > 0) {
          try {
            // Coordinates are stored as Integer values; empty or non-numeric text leaves the key
            // absent instead of ending the parse.
            currentHotel.put("x", Integer.valueOf(value));
          } catch (NumberFormatException ignore) {
            // 無視
          }
        }
      } else if ("Y".equalsIgnoreCase(localName)) {
        if (value != null && value.length() > 0) {
          try {
            currentHotel.put("y", Integer.valueOf(value));
          } catch (NumberFormatException ignore) {
            // 無視
          }
        }
      } else if ("NumberOfRatings".equalsIgnoreCase(localName)) {
        currentHotel.put("rating_count", value);
      } else if ("Rating".equalsIgnoreCase(localName)) {
        currentHotel.put("rating", value);
      }
    }
  }

  @Override
  public void startDocument() {
    // Only hotels is renewed per parse; resultCount, inError and message keep their earlier
    // values.
    this.hotels = new ArrayList<ContentValues>();
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
    this.text = new StringBuffer();
    if (localName.length() <= 0) {
      localName = qName;
    }
    if ("Error".equalsIgnoreCase(localName)) {
      this.inError = true;
    } else if ("Hotel".equalsIgnoreCase(localName)) {
      this.currentHotel = new ContentValues();
    } else if (currentHotel != null) {
      if ("AccessInformation".equalsIgnoreCase(localName)) {
        this.authName = attributes.getValue("name");
        // When the name equals either of two fixed strings, the element's text is saved as
        // nearest_station_1.
        if ("\u6700\u5bc4\u308a\u99c5\uff11".equals(authName)
            || "\u6700\u5bc4\u99c5\uff11".equals(authName)) {
          this.inNearestStation = true;
        }
      }
    }
  }

}
