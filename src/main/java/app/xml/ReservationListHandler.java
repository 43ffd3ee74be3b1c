/*
 * Parses a reservation-list response into three batches of ContentValues: reservations,
 * pre-reservations and coupons. When the document ends, each batch that holds rows is inserted
 * through its DAO. startElement opens a record for ReservationList, PreReservationList or
 * UseCouponInfo. endElement fills the open record from the trimmed text of each closing child tag
 * and appends the record when its own tag closes. Inside an Error element only Code and Message
 * are read, and two static helpers build the request parameters for this endpoint.
 */
package app.xml;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.CouponDao;
import app.database.ReservationDao;
import app.database.ReservationDetailDao;
import app.search.SeparatorUtils;
import app.util.IntParser;

import net.brisavik.android.auth.AuthHandler;

import org.xml.sax.Attributes;

public final class ReservationListHandler extends AuthHandler
{
	/**
	 * These DAOs receive the batches in endDocument, so each must be non-null whenever its list
	 * has rows.
	 */
	public final ReservationDetailDao reservationListener;
	public final ReservationDao preReservationListener;
	public final CouponDao couponListener;

	public String capMemberId;
	public String nickname;
	public String scoreInfoPageUrl;
	/**
	 * Set to -1 by startDocument and overwritten by whichever of NumberOfResults or
	 * NumberOfResultsPre closes last.
	 */
	public int resultCount;
	public boolean inError;
	public String message;

	public StringBuffer textBuffer;
	public List<ContentValues> reservations;
	public List<ContentValues> preReservations;
	public ContentValues currentReservation;
	public ContentValues currentPreReservation;
	/**
	 * Number of the latest pre-reservation whose ReservationNo has closed; each new coupon copies
	 * it, which ties a UseCouponInfo block to the pre-reservation read just before it.
	 */
	public String lastReservationCode;

	public List<ContentValues> coupons;
	public ContentValues currentCoupon;

	public ReservationListHandler(final ReservationDetailDao reservationListener, final ReservationDao preReservationListener, final CouponDao couponListener)
	{
		super("uw/uwa1000/xauth/rsvlist.do");
		
		this.reservationListener = reservationListener;
		this.preReservationListener = preReservationListener;
		this.couponListener = couponListener;
	}
	
	/**
	 * 予約情報列挙用のHTTPパラメータを構築します。
	 * @param queryType JWS API の query_type パラメータ。
	 * @param from 取得を開始するindex
	 * @param count 取得するindexの個数
	 * @param couponTarget クーポン利用対象のみに絞り込む場合は "1"、それ以外は "0" を指定します。
	 * @param reviewTarget クチコミ投稿対象のみを取得する場合は "1"、それ以外は "0" を指定します。
	 * @return HTTPパラメータ
	 */
	public static LinkedHashMap<String, String> buildReservationParams(final String queryType, final int from, final int count, final String couponTarget, final String reviewTarget)
	{
		// Insertion order is kept; the initial capacity of 4 is only a sizing hint, so a fifth
		// entry just grows the map.
		final LinkedHashMap<String, String> creds = new LinkedHashMap<String, String>(4);

		creds.put("query_type", queryType);
		// Query type "11" uses the reservation paging keys and every other value uses the
		// pre-reservation keys, e.g. ("11", 0, 20, "0", "0") gives {query_type=11,
		// disp_from_rsv=0, disp_count_rsv=20}.
		if("11".equals(queryType)) {			
			creds.put("disp_from_rsv", String.valueOf(from));
			creds.put("disp_count_rsv", String.valueOf(count));
		} else {
			creds.put("disp_from_pre_rsv", String.valueOf(from));
			creds.put("disp_count_pre_rsv", String.valueOf(count));
		}
		// Each filter is sent only when its flag is exactly "1"; "0", null or any other value
		// leaves the key out.
		if ("1".equals(couponTarget))
		{
			creds.put("disp_coupon_rsv", couponTarget);
		}
		if ("1".equals(reviewTarget))
		{
			creds.put("kuchikomi_available_list_only", reviewTarget);
		}

		return creds;
	}
	
	/**
	 * Shorthand for buildReservationParams with both filters off, so neither disp_coupon_rsv nor
	 * kuchikomi_available_list_only is sent.
	 */
	public static LinkedHashMap<String, String> createAuthParams(final String queryType, final int from, final int count)
	{
		return buildReservationParams(queryType, from, count, "0", "0");
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Text is kept only while a buffer is open, from an element's start until the next end
		// tag, so characters after a child closes and before the next tag opens are dropped.
		if (textBuffer != null)
		{
			textBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endDocument()
	{
		// Each batch goes over in a single insertAll call and is skipped when empty, so a response
		// with no records of a kind does not touch that DAO.
		if (!reservations.isEmpty())
		{
			reservationListener.insertAll(reservations);
		}

		if (!preReservations.isEmpty())
		{
			preReservationListener.insertAll(preReservations);
		}

		if (!coupons.isEmpty())
		{
			couponListener.insertAll(coupons);
		}

		// With the lists cleared, the handler must see startDocument again before any other
		// callback.
		reservations = null;
		preReservations = null;
		coupons = null;
		textBuffer = null;
		currentReservation = null;
		currentPreReservation = null;
		currentCoupon = null;
	}

	@Override
	public void endElement(String uri, String localName, String name)
	{
		// Trimmed copy taken before the buffer is dropped at the end of this method; it is null
		// when a child element closed after this element started, since that child's end already
		// cleared the buffer.
		final String currentValue = (textBuffer != null) ? trim(textBuffer.toString()) : null;
		if (TextUtils.isEmpty(localName)) localName = name;

		// The Error check comes first so that its own end tag always leaves error mode, even
		// though inError is still true at that point.
		if ("Error".equalsIgnoreCase(localName))
		{
			// exit error mode
			inError = false;
		}
		else if (inError)
		{
			// error handling
			if (null != textBuffer && 0 < textBuffer.length())
			{
				if ("Code".equalsIgnoreCase(localName))
				{
					mErrorCode = textBuffer.toString();
				}
				else if ("Message".equalsIgnoreCase(localName))
				{
					message = textBuffer.toString();
				}
			}
		}
		else
		{
			// Header values are matched before any open record, so a tag with one of these names
			// inside a reservation goes to the header fields instead.
			if ("CapMemberID".equalsIgnoreCase(localName))
			{
				capMemberId = currentValue;
			}
			else if ("Nickname".equalsIgnoreCase(localName))
			{
				nickname = currentValue;
			}
			else if ("NumberOfResults".equalsIgnoreCase(localName))
			{
				resultCount = Integer.parseInt(currentValue);
			}
			else if ("NumberOfResultsPre".equalsIgnoreCase(localName))
			{
				resultCount = Integer.parseInt(currentValue);
			}
			else if ("ScoreInfoPageUrl".equalsIgnoreCase(localName))
			{
				scoreInfoPageUrl = currentValue;
			}
			else if (currentReservation != null)
			{
				if ("ReservationList".equalsIgnoreCase(localName))
				{
					// The record is appended only when its own closing tag arrives, after all its
					// child fields have been put.
					reservations.add(currentReservation);
					currentReservation = null;
				}
				else if ("HotelName".equalsIgnoreCase(localName))
				{
					currentReservation.put("hotel_name", currentValue);
				}
				else if ("HotelID".equalsIgnoreCase(localName))
				{
					currentReservation.put("hotel_code", currentValue);
				}
				else if ("ReservationNo".equalsIgnoreCase(localName))
				{
					currentReservation.put("reservation_code", currentValue);
				}
				else if ("CheckInDate".equalsIgnoreCase(localName))
				{
					currentReservation.put("checkin_date", currentValue);
				}
				else if ("CheckOutDate".equalsIgnoreCase(localName))
				{
					currentReservation.put("checkout_date", currentValue);
				}
				else if ("TotalNum".equalsIgnoreCase(localName))
				{
					// Counts that are empty or not integers are left out rather than stored as
					// zero, so readers see no persons key.
					if (!TextUtils.isEmpty(currentValue))
					{
						try
						{
							final int persons = Integer.parseInt(currentValue);
							currentReservation.put("persons", Integer.valueOf(persons));
						}
						catch (NumberFormatException ex)
						{
							// just leave it out of the values list
						}
					}
				}
				else if ("Pay".equalsIgnoreCase(localName))
				{
					currentReservation.put("total", currentValue);
				}
				else if ("Service".equalsIgnoreCase(localName))
				{
					currentReservation.put("service_type", currentValue);
				}
				else if ("ServiceRate".equalsIgnoreCase(localName))
				{
					if (!TextUtils.isEmpty(currentValue))
					{
						try
						{
							final int serviceRate = Integer.parseInt(currentValue);
							currentReservation.put("service_rate", Integer.valueOf(serviceRate));
						}
						catch (NumberFormatException ex)
						{
							// just leave it out of the values list
						}
					}
				}
				else if ("PriceTaxKbn".equalsIgnoreCase(localName))
				{
					currentReservation.put("tax_type", currentValue);
				}
				else if ("CardSettleFlg".equalsIgnoreCase(localName))
				{
					currentReservation.put("settlement_type", currentValue);
				}
				else if ("ServiceDv".equalsIgnoreCase(localName))
				{
					currentReservation.put("reservation_type", currentValue);
				}
				// ai-concierge
				else if ("tripAiLpUrl".equalsIgnoreCase(localName))
				{
					currentReservation.put("ai_concierge_lp_url", currentValue);
				}
				else if ("tripAiWebchatUrl".equalsIgnoreCase(localName))
				{
					currentReservation.put("ai_concierge_chat_url", currentValue);
				}
				// point kisan
				else if ("GetPoint".equalsIgnoreCase(localName))
				{
					currentReservation.put("get_point", IntParser.toInt(currentValue));
				}
				else if ("CommonGetPoint".equalsIgnoreCase(localName))
				{
					currentReservation.put("common_get_point", IntParser.toInt(currentValue));
				}
				else if ("CommonCmpGetPoint".equalsIgnoreCase(localName))
				{
					currentReservation.put("common_cmp_get_point", IntParser.toInt(currentValue));
				}
				else if ("RestCommonGetPoint".equalsIgnoreCase(localName))
				{
					currentReservation.put("rest_common_get_point", IntParser.toInt(currentValue));
				}
				else if ("LimitedGetPoint".equalsIgnoreCase(localName))
				{
					currentReservation.put("limited_get_point", IntParser.toInt(currentValue));
				}
				else if ("MemberStageName".equalsIgnoreCase(localName))
				{
					currentReservation.put("member_stage_name", currentValue);
				}
				else if ("StgpGetPoint".equalsIgnoreCase(localName))
				{
					currentReservation.put("stgp_get_point", currentValue);
				}
				else if ("TotalGetScore".equalsIgnoreCase(localName))
				{
					currentReservation.put("total_get_score", currentValue);
				}
			}
			else if (currentPreReservation != null)
			{
				if ("PreReservationList".equalsIgnoreCase(localName))
				{
					preReservations.add(currentPreReservation);
					currentPreReservation = null;
				}
				else if ("HotelName".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("hotel_name", currentValue);
				}
				else if ("HotelID".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("hotel_code", currentValue);
				}
				else if ("ReservationNo".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("reservation_code", currentValue);
					// Remembered so that a coupon block starting later inside this pre-reservation
					// can be linked to it.
					lastReservationCode = currentValue;
				}
				else if ("CheckInDate".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("checkin_date", currentValue);
				}
				else if ("TotalNum".equalsIgnoreCase(localName))
				{
					if (!TextUtils.isEmpty(currentValue))
					{
						try
						{
							final int persons = Integer.parseInt(currentValue);
							currentPreReservation.put("persons", Integer.valueOf(persons));
						}
						catch (NumberFormatException ex)
						{
							// just leave it out of the values list
						}
					}
				}
				else if ("Pay".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("total", currentValue);
				}
				else if ("Service".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("service_type", currentValue);
				}
				else if ("ServiceRate".equalsIgnoreCase(localName))
				{
					if (!TextUtils.isEmpty(currentValue))
					{
						try
						{
							final int serviceRate = Integer.parseInt(currentValue);
							currentPreReservation.put("service_rate", Integer.valueOf(serviceRate));
						}
						catch (NumberFormatException ex)
						{
							// just leave it out of the values list
						}
					}
				}
				else if ("PriceTaxKbn".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("tax_type", currentValue);
				}
				else if ("UsePoint".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("use_point", currentValue);
				}
				else if ("UsePointBreakDown".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("use_point_detail", currentValue);
				}
				else if ("Reason".equalsIgnoreCase(localName)) 
				{
					currentPreReservation.put("reason_code", currentValue);
				}
				else if ("CardSettleFlg".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("settlement_type", currentValue);
				}
				else if ("ServiceDv".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("reservation_type", currentValue);
				}
				else if ("KuchikomiAvailable".equalsIgnoreCase(localName))
				{
					if (!TextUtils.isEmpty(currentValue))
					{
						try
						{
							final int kuchikomiAvailable = Integer.parseInt(currentValue);
							currentPreReservation.put("kuchikomi_available", Integer.valueOf(kuchikomiAvailable));
						}
						catch (NumberFormatException ex)
						{
							// just leave it out of the values list
						}
					}
				}
				else if ("CancelType".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("cancel_type", currentValue);
				}
				else if ("Title".equalsIgnoreCase(localName))
				{
					// Titles are joined with "#sep#". For example, titles A then B give
					// decodeSeparator(A) + "#sep#" + decodeSeparator(B); every title is decoded.
					if (null != currentValue)
					{
						String titleList;
						if (currentPreReservation.containsKey("point_campaign_list"))
						{
							titleList = currentPreReservation.getAsString("point_campaign_list");
							titleList = titleList + "#sep#" + SeparatorUtils.decodeSeparator(currentValue);
						}
						else
						{
							titleList = SeparatorUtils.decodeSeparator(currentValue);
						}
	
						currentPreReservation.put("point_campaign_list", titleList);
					}
				}
				// point kisan
				else if ("GetPoint".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("get_point", IntParser.toInt(currentValue));
				}
				else if ("CommonGetPoint".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("common_get_point", IntParser.toInt(currentValue));
				}
				else if ("CommonCmpGetPoint".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("common_cmp_get_point", IntParser.toInt(currentValue));
				}
				else if ("RestCommonGetPoint".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("rest_common_get_point", IntParser.toInt(currentValue));
				}
				else if ("LimitedGetPoint".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("limited_get_point", IntParser.toInt(currentValue));
				}
				else if ("MemberStageName".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("member_stage_name", currentValue);
				}
				else if ("StgpGetPoint".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("stgp_get_point", currentValue);
				}
				else if ("TotalGetScore".equalsIgnoreCase(localName))
				{
					currentPreReservation.put("total_get_score", currentValue);
				}
				else if (currentCoupon != null)
				{
					if ("UseCouponInfo".equalsIgnoreCase(localName))
					{
						// The closed coupon joins the coupons batch while the enclosing
						// pre-reservation stays open.
						coupons.add(currentCoupon);
						currentCoupon = null;
					}
					else if ("DiscountCouponName".equalsIgnoreCase(localName))
					{
						currentCoupon.put("discount_coupon_name", currentValue);
					}
					else if ("DiscountCouponId".equalsIgnoreCase(localName))
					{
						currentCoupon.put("discount_coupon_id", currentValue);
					}
					else if ("DiscountCouponPrice".equalsIgnoreCase(localName))
					{
						currentCoupon.put("discount_coupon_price", currentValue);
					}
				}
			}
		}

		textBuffer = null;
	}

	@Override
	public void startDocument()
	{
		// initialize status values
		mErrorCode = null;
		message = null;
		inError = false;
		// -1 marks that no result count has been read yet; lastReservationCode is not reset here
		// and keeps its value from any earlier parse.
		resultCount = -1;
		reservations = new ArrayList<ContentValues>();
		preReservations = new ArrayList<ContentValues>();
		coupons = new ArrayList<ContentValues>();
	}

	@Override
	public void startElement(String uri, String localName, String name, final Attributes attributes)
	{
		// Every start tag opens a new buffer, so only the text of leaf elements reaches endElement
		// intact.
		textBuffer = new StringBuffer();
		if (TextUtils.isEmpty(localName)) localName = name;

		if ("Error".equalsIgnoreCase(localName))
		{
			// enter error mode
			inError = true;
		}
		else if ("ReservationList".equalsIgnoreCase(localName))
		{
			currentReservation = new ContentValues();
		}
		else if ("PreReservationList".equalsIgnoreCase(localName))
		{
			currentPreReservation = new ContentValues();
		}
		else if ("UseCouponInfo".equalsIgnoreCase(localName))
		{
			currentCoupon = new ContentValues();
			// This can be null if no ReservationNo has closed yet, in this parse or an earlier
			// one.
			currentCoupon.put("reservation_code", lastReservationCode);
		}
	}

}
