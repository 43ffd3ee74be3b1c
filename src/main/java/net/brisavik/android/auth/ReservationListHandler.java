/*
 * SAX handler that turns an XML reservation-list response into Reservation and ReservationHistory
 * objects plus the member id, nickname and a result count. startElement opens a fresh text buffer
 * and, on a ReservationList or PreReservationList tag, creates the object that the following child
 * elements fill. characters collects text into that buffer, and endElement routes the trimmed text
 * to the error fields, the top-level fields or whichever object is open, then appends the object
 * to its list when its own closing tag arrives. The static createAuthParams overloads build the
 * request parameter map that selects which range of each list the server returns.
 */
package net.brisavik.android.auth;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

public final class ReservationListHandler extends AuthHandler {

    private static final String ERROR_ELEMENT                   = "Error";
    private static final String ERROR_CODE_ELEMENT              = "Code";
    private static final String ERROR_MESSAGE_ELEMENT           = "Message";
    private static final String CAP_MEMBER_ID_ELEMENT           = "CapMemberID";
    private static final String NICKNAME_ELEMENT                = "Nickname";
    private static final String NUMBER_OF_RESULTS_ELEMENT       = "NumberOfResults";
    private static final String RESERVATION_LIST_ELEMENT        = "ReservationList";
    private static final String PRE_RESERVATION_LIST_ELEMENT    = "PreReservationList";
    private static final String NUMBER_OF_RESULTS_PRE_ELEMENT   = "NumberOfResultsPre";

    private static final String REASON_POINT_ELEMENT            = "Reason";
    private static final String USE_POINT_ELEMENT               = "UsePoint";
    private static final String USE_POINT_BREAK_DOWN_ELEMENT    = "UsePointBreakDown";


    private static final String HOTEL_NAME_ELEMENT              = "HotelName";
    private static final String HOTEL_ID_ELEMENT                = "HotelID";
    private static final String RESERVATION_NO_ELEMENT          = "ReservationNo";
    private static final String CHECKIN_DATE_ELEMENT            = "CheckInDate";
    private static final String TOTAL_NUM_ELEMENT               = "TotalNum";
    private static final String PAY_ELEMENT                     = "Pay";
    private static final String SERVICE_ELEMENT                 = "Service";
    private static final String SERVICE_RATE_ELEMENT            = "ServiceRate";
    private static final String PRICE_TAX_KBN_ELEMENT           = "PriceTaxKbn";

    private static final String CARD_SETTLE_FLG_ELEMENT         = "CardSettleFlg";
    private static final String SERVICE_DV_ELEMENT              = "ServiceDv";
    private static final String GET_POINT_ELEMENT               = "GetPoint";
    private static final String TRIP_AI_LP_URL_ELEMENT          = "tripAiLpUrl";
    private static final String TRIP_AI_WEB_CHAT_URL_ELEMENT    = "tripAiWebchatUrl";

    /**
     * Keys of the request parameter map: the _rsv pair bounds the reservation list and the
     * _pre_rsv pair bounds the PreReservationList entries.
     */
    private static final String JWS_QUERY_TYPE                  = "query_type";
    private static final String JWS_DISP_FROM_RSV               = "disp_from_rsv";
    private static final String JWS_DISP_COUNT_RSV              = "disp_count_rsv";
    private static final String JWS_DISP_FROM_PRE_RSV           = "disp_from_pre_rsv";
    private static final String JWS_DISP_COUNT_PRE_RSV          = "disp_count_pre_rsv";

    /**
     * Value held in total after startDocument; if it is still -1 when the parse ends, no count
     * element was read.
     */
    public static final int UNKNOWN = -1;
    /**
     * Only the starting capacity of the two lists, not a limit; the lists grow past 20 entries as
     * needed.
     */
    private static final int DEFAULT_LIST_SIZE = 20;

    /**
     * Filled in document order as each list element closes; startDocument does not clear them, so
     * reusing one instance for a second parse appends to the earlier results.
     */
    public ArrayList<Reservation> reservations                  = new ArrayList<Reservation>(DEFAULT_LIST_SIZE);
    public ArrayList<ReservationHistory> reservationHistories   = new ArrayList<ReservationHistory>(DEFAULT_LIST_SIZE);
    public String capMemberId;
    public String nickname;
    /**
     * Written by both NumberOfResults and NumberOfResultsPre, so when both appear, the one that
     * closes last wins.
     */
    public int total;

    /**
     * True between the opening and closing Error tags, which makes endElement read Code and
     * Message as error fields instead of reservation data.
     */
    private boolean inError;
    public String mErrorMessage;
    /**
     * Set to null after every closing tag, so whitespace between sibling elements is dropped by
     * the null check in characters instead of leaking into the next value.
     */
    private StringBuffer text;

    /**
     * Non-null only between an opening and a closing ReservationList tag; while it is set, child
     * elements are routed to it.
     */
    private Reservation reservation;
    private ReservationHistory reservationHistory;

    /**
     * createAuthParams
     *   クエリ種別 "01" なら予約一覧、それ以外は事前予約一覧の範囲を指定
     */
    public static LinkedHashMap<String, String> createAuthParams(String queryType, int dispFrom, int dispCount) {

        // Example: ("01", 0, 20) gives {query_type=01, disp_from_rsv=0, disp_count_rsv=20} in that
        // insertion order; any other query type puts the same numbers under the _pre_rsv keys.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(3);

        map.put(JWS_QUERY_TYPE, queryType);
        if ("01".equals(queryType)) {
            map.put(JWS_DISP_FROM_RSV, String.valueOf(dispFrom));
            map.put(JWS_DISP_COUNT_RSV, String.valueOf(dispCount));
        } else {
            map.put(JWS_DISP_FROM_PRE_RSV, String.valueOf(dispFrom));
            map.put(JWS_DISP_COUNT_PRE_RSV, String.valueOf(dispCount));
        }

        return map;
    }

    /**
     * createAuthParams
     *   予約一覧、事前予約一覧の範囲を同時に指定
     */
    public static LinkedHashMap<String, String> createAuthParams(String queryType, int dispFrom, int dispCount, int preDispFrom, int preDispCount) {

        // Sends both ranges whatever queryType is, so each list can be paged independently in one
        // request.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(5);

        map.put(JWS_QUERY_TYPE, queryType);
        map.put(JWS_DISP_FROM_RSV, String.valueOf(dispFrom));
        map.put(JWS_DISP_COUNT_RSV, String.valueOf(dispCount));
        map.put(JWS_DISP_FROM_PRE_RSV, String.valueOf(preDispFrom));
        map.put(JWS_DISP_COUNT_PRE_RSV, String.valueOf(preDispCount));

        return map;
    }

    public ReservationListHandler() {
        // Gives the base class the relative path string for this request.
        super("uw/uwa1000/xauth/rsvlist.do");
    }

    /**
     * @see AuthHandler#startDocument()
     */
    @Override
    public void startDocument() {
        // Resets only the error state and the count; the lists, capMemberId and nickname keep
        // whatever an earlier parse left in them.
        mErrorCode          = null;
        mErrorMessage       = null;
        inError             = false;
        total               = UNKNOWN;
    }

    /**
     * @see AuthHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        text = new StringBuffer();
        // Non-namespace-aware parsers can pass an empty localName, so the qualified name is
        // matched instead.
        if (TextUtils.isEmpty(localName)) {
            localName = qName;
        }
        if (ERROR_ELEMENT.equalsIgnoreCase(localName)) {
            inError = true;
        }
        else if (RESERVATION_LIST_ELEMENT.equalsIgnoreCase(localName)) {
            // A new object is created on each opening list tag, so an unclosed previous one would
            // be replaced without being added.
            reservation = new Reservation();
        }
        else if (PRE_RESERVATION_LIST_ELEMENT.equalsIgnoreCase(localName)) {
            reservationHistory = new ReservationHistory();
        }
    }

    /**
     * @see AuthHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // Text is gathered only while a buffer is open, that is, from an opening tag up to the
        // next closing tag.
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    /**
     * @see AuthHandler#endElement(String, String, String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {

        // Trimmed copy used for ordinary fields; the error fields below read the raw buffer, so
        // their surrounding whitespace is kept.
        String content = (text != null) ? trim(text.toString()) : null;

        if (TextUtils.isEmpty(localName)) {
            localName = qName;
        }

        // The Error check comes before every other branch, so tags nested in an error block never
        // reach the reservation objects.
        if (ERROR_ELEMENT.equalsIgnoreCase(localName)) {
            inError = false;
        }
        else if (inError) {
            if (ERROR_CODE_ELEMENT.equalsIgnoreCase(localName)) {
                mErrorCode = text.toString();
            }
            else if (ERROR_MESSAGE_ELEMENT.equalsIgnoreCase(localName)) {
                mErrorMessage = text.toString();
            }
        }
        else if (CAP_MEMBER_ID_ELEMENT.equalsIgnoreCase(localName)) {
            capMemberId = content;
        }
        else if (NICKNAME_ELEMENT.equalsIgnoreCase(localName)) {
            nickname = content;
        }
        else if (NUMBER_OF_RESULTS_ELEMENT.equalsIgnoreCase(localName)) {
            // Unlike TotalNum, there is no catch here, so an empty or non-numeric count throws
            // NumberFormatException out of endElement.
            total = Integer.valueOf(content);
        }
        else if (NUMBER_OF_RESULTS_PRE_ELEMENT.equalsIgnoreCase(localName)) {
            total = Integer.valueOf(content);
        }
        else if(reservation != null) {
            // Its own closing tag commits the object to the list and clears the slot, so later
            // tags fall through to the history branch or are ignored.
            if (RESERVATION_LIST_ELEMENT.equalsIgnoreCase(localName)) {
                reservations.add(reservation);
                reservation = null;
            }
            else if (HOTEL_NAME_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.hotelName = content;
            }
            else if (HOTEL_ID_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.hotelId = content;
            }
            else if (RESERVATION_NO_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.reservationNo = content;
            }
            else if (CHECKIN_DATE_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.checkinDate = content;
            }
            else if (TOTAL_NUM_ELEMENT.equalsIgnoreCase(localName)) {
                // Empty text is skipped, and a value that will not parse is swallowed, so totalNum
                // keeps whatever value it held before.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        reservation.totalNum = Integer.parseInt(content);
                    }
                    catch (NumberFormatException ignore) {}
                }
            }
            else if (PAY_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.pay = content;
            }
            else if (SERVICE_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.service = content;
            }
            else if (SERVICE_RATE_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        reservation.serviceRate = Integer.parseInt(content);
                    }
                    catch (NumberFormatException ignore) {}
                }
            }
            else if (PRICE_TAX_KBN_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.priceTaxKbn = content;
            }
            else if (CARD_SETTLE_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.cardSettleFlg = content;
            }
            else if (SERVICE_DV_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.serviceDv = content;
            }
            else if (TRIP_AI_LP_URL_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.tripAiLpUrl = content;
            }
            else if (TRIP_AI_WEB_CHAT_URL_ELEMENT.equalsIgnoreCase(localName)) {
                reservation.tripAiWebChatUrl = content;
            }
        }
        else if (reservationHistory != null) {
            // Same commit-and-clear step as for reservations; the point fields below (UsePoint,
            // UsePointBreakDown, GetPoint, Reason) are read only here and are ignored inside a
            // ReservationList.
            if (PRE_RESERVATION_LIST_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistories.add(reservationHistory);
                reservationHistory = null;
            }
            else if (HOTEL_NAME_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.hotelName = content;
            }
            else if (HOTEL_ID_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.hotelId = content;
            }
            else if (RESERVATION_NO_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.reservationNo = content;
            }
            else if (CHECKIN_DATE_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.checkinDate = content;
            }
            else if (TOTAL_NUM_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        reservationHistory.totalNum = Integer.parseInt(content);
                    }
                    catch (NumberFormatException ignore) {}
                }
            }
            else if (PAY_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.pay = content;
            }
            else if (SERVICE_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.service = content;
            }
            else if (SERVICE_RATE_ELEMENT.equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        reservationHistory.serviceRate = Integer.parseInt(content);
                    }
                    catch (NumberFormatException ignore) {}
                }
            }
            else if (PRICE_TAX_KBN_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.priceTaxKbn = content;
            }
            else if (USE_POINT_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.usePoint = content;
            }
            else if (USE_POINT_BREAK_DOWN_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.usePointBreakDown = content;
            }
            else if (GET_POINT_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.getPoint = content;
            }
            else if (REASON_POINT_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.reasonCode = content;
            }
            else if (CARD_SETTLE_FLG_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.cardSettleFlg = content;
            }
            else if (SERVICE_DV_ELEMENT.equalsIgnoreCase(localName)) {
                reservationHistory.serviceDv = content;
            }
        }

        // Closing the buffer makes any later character data outside an element be ignored until
        // the next opening tag.
        text = null;
    }
}
