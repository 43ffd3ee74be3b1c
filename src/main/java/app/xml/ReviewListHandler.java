/*
 * Parses a hotel review response. Summary values such as the result count, the per-category
 * average scores and the past-review counts go into public fields. Each Kuchikomi element becomes
 * one ContentValues row in reviews, and the rows are inserted through the VersionRecordStore when
 * the document ends. startDocument resets the summary fields and creates the list, startElement
 * opens a text buffer (plus a new row for Kuchikomi), and endElement converts the buffered text
 * and routes it by tag name.
 */
package app.xml;

import android.content.ContentValues;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.database.VersionRecordStore;
import app.listener.JwsResponseHandler;

import org.xml.sax.Attributes;

public final class ReviewListHandler extends JwsResponseHandler {
	public final VersionRecordStore reviewListener;
	public boolean includeDetails;
	public List<ContentValues> reviews;
	public ContentValues currentReview;
	public StringBuffer textBuffer;
	/**
	 * Each stays null when its tag is missing or its text is not a valid decimal.
	 */
	public BigDecimal avgTotal, avgRoom, avgBath, avgMorningDish, avgDish, avgService, avgCleanImage;
	/**
	 * Both start at -1 from startDocument, which marks a count not present in the response.
	 */
	public int resultCount, pastKuchikomiCount;
	/**
	 * Kept as raw text, unlike the other counts.
	 */
	public String pastNotDispCount;
	public int decisionFlag;

	public ReviewListHandler(VersionRecordStore reviewListener, boolean includeDetails) {
		super("rs/rsp0100/Rst0105Action.do");
		this.reviewListener = reviewListener;
		this.includeDetails = includeDetails;
	}

	@Override
	public void characters(final char[] ch, final int start, final int length)  {
		if (textBuffer != null) textBuffer.append(ch, start, length);
	}
	
	@Override
	public void endDocument() {
		// All rows go in one insertAll call, which is skipped when no review was collected.
		if (!reviews.isEmpty()) reviewListener.insertAll(reviews);
		reviews = null;
		// Cleared so the handler holds no rows after a parse; startDocument must run again before
		// reuse.
		textBuffer = null;
		currentReview = null;
	}
	
	@Override
	public void endElement(String uri, String localName, String name) {
		// <BR> markers become newlines before trimming, e.g. " Good<BR>stay " becomes
		// "Good\nstay"; the value is null when a child element already cleared the buffer.
		final String currentValue = (textBuffer != null) ? textBuffer.toString().replace("<BR>", "\n").trim() : null;
		if (textBuffer != null) textBuffer = null;
		if (localName.length() <= 0) localName = name;
		
		// Summary tags are tested before the open review, so they are never stored in a review
		// row, even when they appear inside one.
		if ("NumberOfResults".equalsIgnoreCase(localName)) {
			resultCount = Integer.parseInt(currentValue);
		} else if ("Avg_Total".equalsIgnoreCase(localName)) {
			// A malformed average keeps whatever the field already held, which after startDocument
			// is null.
			try {
				avgTotal = new BigDecimal(currentValue);
			} catch (NumberFormatException ex) {}
		} else if ("Avg_Room".equalsIgnoreCase(localName)) {
			try {
				avgRoom = new BigDecimal(currentValue);
			} catch (NumberFormatException ex) {}
		} else if ("Avg_Bath".equalsIgnoreCase(localName)) {
			try {
				avgBath = new BigDecimal(currentValue);
			} catch (NumberFormatException ex) {}
		} else if ("Avg_Morning_Dish".equalsIgnoreCase(localName)) {
			try {
				avgMorningDish = new BigDecimal(currentValue);
			} catch (NumberFormatException ex) {}
		} else if ("Avg_Dish".equalsIgnoreCase(localName)) {
			try {
				avgDish = new BigDecimal(currentValue);
			} catch (NumberFormatException ex) {}
		} else if ("Avg_Service".equalsIgnoreCase(localName)) {
			try {
				avgService = new BigDecimal(currentValue);
			} catch (NumberFormatException ex) {}
		} else if ("Avg_Clean_Image".equalsIgnoreCase(localName)) {
			try {
				avgCleanImage = new BigDecimal(currentValue);
			} catch (NumberFormatException ex) {}
		} else if ("HotelPastkuchikomiCnt".equalsIgnoreCase(localName)) {
			pastKuchikomiCount = Integer.parseInt(currentValue);
		} else if ("PastKuchikomiNotDispCnt".equalsIgnoreCase(localName)) {
			pastNotDispCount = currentValue;
		} else if ("DecisionFlg".equalsIgnoreCase(localName)) {
			decisionFlag = Integer.parseInt(currentValue);
		} else if (currentReview != null) {
			// The row joins reviews only when Kuchikomi closes, after all its child fields have
			// been put.
			if ("Kuchikomi".equalsIgnoreCase(localName)) {
				reviews.add(currentReview);
				currentReview = null;
			} else if ("Write_date".equalsIgnoreCase(localName)) {
				currentReview.put("post_date", currentValue);
			} else if ("NickName".equalsIgnoreCase(localName)) {
				currentReview.put("nickname", currentValue);
			} else if ("Sex".equalsIgnoreCase(localName)) {
				currentReview.put("sex", currentValue);
			} else if ("Ages".equalsIgnoreCase(localName)) {
				currentReview.put("ages", currentValue);
			} else if ("Title".equalsIgnoreCase(localName)) {
				currentReview.put("title", currentValue);
			} else if ("Body".equalsIgnoreCase(localName)) {
				currentReview.put("message", currentValue);
			} else if ("Plan_Name".equalsIgnoreCase(localName)) {
				currentReview.put("plan_name", currentValue);
			} else if ("CheckIn_Date".equalsIgnoreCase(localName)) {
				currentReview.put("checkin", currentValue);
			} else if ("Disp_Price_Range".equalsIgnoreCase(localName)) {
				currentReview.put("room_rates", currentValue);
			} else if ("Total".equalsIgnoreCase(localName)) {
				try {
					currentReview.put("rating", Float.valueOf(currentValue));
				} catch (NumberFormatException ex) {
					// do nothing. just don't include the rating value.
				}
			} else if ("Room".equalsIgnoreCase(localName)) {
				try {
					currentReview.put("rating_room", Float.valueOf(currentValue));
				} catch (NumberFormatException ex) {
					// do nothing. just don't include the rating value.
				}
			} else if ("Bath".equalsIgnoreCase(localName)) {
				try {
					currentReview.put("rating_bath", Float.valueOf(currentValue));
				} catch (NumberFormatException ex) {
					// do nothing. just don't include the rating value.
				}
			} else if ("Morning_Dish".equalsIgnoreCase(localName)) {
				try {
					currentReview.put("rating_morning", Float.valueOf(currentValue));
				} catch (NumberFormatException ex) {
					// do nothing. just don't include the rating value.
				}
			} else if ("Dish".equalsIgnoreCase(localName)) {
				try {
					currentReview.put("rating_dinner", Float.valueOf(currentValue));
				} catch (NumberFormatException ex) {
					// do nothing. just don't include the rating value.
				}
			} else if ("Service".equalsIgnoreCase(localName)) {
				try {
					currentReview.put("rating_service", Float.valueOf(currentValue));
				} catch (NumberFormatException ex) {
					// do nothing. just don't include the rating value.
				}
			} else if ("Clean_Image".equalsIgnoreCase(localName)) {
				try {
					currentReview.put("rating_clean", Float.valueOf(currentValue));
				} catch (NumberFormatException ex) {
					// do nothing. just don't include the rating value.
				}
			} else if ("Ans_Write_date".equalsIgnoreCase(localName)) {
				currentReview.put("reply_date", currentValue);
			} else if ("Ans_NickName".equalsIgnoreCase(localName)) {
				currentReview.put("reply_name", currentValue);
			} else if ("Ans_Body".equalsIgnoreCase(localName)) {
				currentReview.put("reply_message", currentValue);
			}
		}
	}

	@Override 
	public void startDocument() {
		resultCount = -1;
		avgTotal = avgRoom = avgBath = avgMorningDish = avgDish = avgService = avgCleanImage = null;
		reviews = new ArrayList<ContentValues>();
		pastNotDispCount = null;
		pastKuchikomiCount = -1;
		// decisionFlag stays 0 when no DecisionFlg element is present.
		decisionFlag = 0;
	}

	@Override
	public void startElement(final String uri, String localName, final String name, final Attributes attributes) {
		// Each start tag replaces the buffer, so text from before a child element is lost and only
		// leaf text is read.
		textBuffer = new StringBuffer();
		if (localName.length() <= 0) localName = name;

		// A new Kuchikomi replaces any row still open, and that replaced row is never appended.
		if ("Kuchikomi".equalsIgnoreCase(localName)) {
			currentReview = new ContentValues();			
		}
	}
}
