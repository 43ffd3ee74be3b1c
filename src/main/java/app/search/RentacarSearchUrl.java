/*
 * Builds a rent-a-car search URL from a prefecture, a large area, a start date string, a day count
 * and a utid. The start date is parsed into a Tokyo calendar, and the end date is that date plus
 * additionDuration days. Both dates go into the query twice: once as separate year, month and day
 * fields, and once as yyyy-MM-dd. getBaseUrl supplies the fixed prefix.
 */
package app.search;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class RentacarSearchUrl {

    public static String getBaseUrl(Context context) {
        return "https://www.travel-portal.example/rentacar/smart/search/";
    }

    public static String buildSearchUrl(Context context, String prefecture, String largeArea, String date, int additionDuration, String utid) {
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar fromCalendar = CalendarUtils.getTokyoCalendar();
        Calendar toCalendar;

        try {
            // The expected date format depends on utid: this one value takes year, month and day
            // with the 年月日 markers, and any other value takes yyyyMMdd. An unparseable date is
            // swallowed, so fromCalendar keeps the time getTokyoCalendar gave it and the URL is
            // still built.
            if ("cpsjreprocap0141128002".equals(utid)) {
                fromCalendar.setTime((new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())).parse(date));
            } else {
                fromCalendar.setTime((new SimpleDateFormat("yyyyMMdd", Locale.getDefault())).parse(date));
            }
        } catch (IllegalArgumentException | ParseException ignore) {
        }
        // toCalendar is a separate instance copied from fromCalendar, so adding days leaves the
        // start date untouched. The add rolls over month and year ends: the 30th of a 30-day month
        // plus 2 gives the 2nd of the next month, so tdm differs from rdm.
        toCalendar = CalendarUtils.getTokyoCalendar();
        toCalendar.setTime(fromCalendar.getTime());
        toCalendar.add(Calendar.DATE, additionDuration);

        String baseUrl = getBaseUrl(context);
        String lrg = "LRG_" + largeArea;
        String rc = "rc=1";
        String rp = "rp=" + prefecture;
        String rl = "rl=" + largeArea;
        String rdy = "rdy=" + yearFormat.format(fromCalendar.getTime());
        String rdm = "rdm=" + monthFormat.format(fromCalendar.getTime());
        String rdd = "rdd=" + dayFormat.format(fromCalendar.getTime());
        String rt = "rt=";
        String tm = "tm=1";
        String tdy = "tdy=" + yearFormat.format(toCalendar.getTime());
        String tdm = "tdm=" + monthFormat.format(toCalendar.getTime());
        String tdd = "tdd=" + dayFormat.format(toCalendar.getTime());
        String tt = "tt=";
        String rd = "rd=" + defaultFormat.format(fromCalendar.getTime());
        String td = "td=" + defaultFormat.format(toCalendar.getTime());
        String smart = "smart=true";
        String scAp = "sc_ap=1";
        String vos = "vos=" + utid;

        // The path and query are joined in a fixed order, with rt and tt left empty. For example,
        // prefecture P, large area L and utid U give base +
        // P/LRG_L/?rc=1&rp=P&rl=L&rdy=…&rdm=…&rdd=…&rt=&tm=1&tdy=…&tdm=…&tdd=…&tt=&rd=…&td=…&smart=true&sc_ap=1&vos=U.
        return baseUrl + prefecture + "/" + lrg + "/?" + rc + "&" + rp + "&" + rl + "&" + rdy + "&" + rdm + "&" + rdd + "&" + rt + "&" + tm + "&" + tdy + "&" + tdm + "&" + tdd + "&" + tt + "&" + rd + "&" + td + "&" + smart + "&" + scAp + "&" + vos;
    }
}
