/*
 * Static helpers shared by search screens. They cover date parsing, shifting and formatting with
 * SimpleDateFormat in the default locale, MD5 hex hashing, HTML-to-Spanned conversion, query
 * strings for reservation pages, whitespace and LIKE-pattern string handling, and binding a
 * vacancy count into a TextView. The methods keep no state. buildDateRangeText relies on
 * reformatDate, buildReserveQuery hashes its id with md5Hex, and formatDate hands its work to
 * formatCalendar.
 */
package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.widget.DrawableImageGetter;

import net.brisavik.android.R;
import net.brisavik.android.auth.JalanAuth;

public class CommonUtils
{
    /**
     * Log tag for the errors that reformatDate and md5Hex log.
     */
    public static final String TAG = "j";

    @Nullable
    public static String appendScVid(@Nullable String url, @Nullable String scVid)
    {
        // Returns null, not the unchanged URL, when either argument is null or empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(scVid))
        {
            return null;
        }
        // The value is inserted right after every literal occurrence of sc_vid=, so a URL
        // containing ?sc_vid=&x=1 with scVid 42 becomes ?sc_vid=42&x=1.
        return url.replaceAll("sc_vid=", "sc_vid=" + scVid);
    }

    public static Date addToDate(Date date, int field, int num)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add rolls over into larger fields, so adding 1 to DAY_OF_MONTH on the last day
        // of a month gives the first day of the next month; num may be negative.
        cal.add(field, num);
        return cal.getTime();
    }

    public static String reformatDate(@Nullable String formatted, @NonNull String fromFormat,
                                      @NonNull String toFormat)
    {
        // Null or empty input returns null without any parsing.
        if (TextUtils.isEmpty(formatted))
        {
            return null;
        }

        DateFormat inputDateFormat = new SimpleDateFormat(fromFormat, Locale.getDefault());
        String reformatted = null;
        // Text that does not match fromFormat is logged and null is returned, so callers must
        // handle a null result as well as a formatted string.
        try
        {
            Date date = inputDateFormat.parse(formatted);
            DateFormat outputDateFormat = new SimpleDateFormat(toFormat, Locale.getDefault());
            reformatted = outputDateFormat.format(date);
        }
        catch (ParseException e)
        {
            LogUtils.logErrorWithThrowable(TAG, e.toString(), e);
        }

        return reformatted;
    }

    public static String md5Hex(String message)
    {
        MessageDigest md = null;
        byte[] b = null;

        try
        {
            md = MessageDigest.getInstance("MD5");
            // message must not be null, because the NullPointerException from getBytes is not one
            // of the caught exceptions.
            md.update(message.getBytes("UTF-8"));
            b = md.digest();
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
        }

        String digest = "";
        // When the digest could not be computed, the empty string is returned rather than null.
        if (b == null)
        {
            return digest;
        }

        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Each byte is masked to 0..255 and written as two lowercase hex digits, with a
            // leading zero below 0x10, so byte 0x0a gives 0a and MD5's 16 bytes always give 32
            // characters.
            if ((b[i] & 0xff) < 0x10) sb.append("0");
            sb.append(Integer.toHexString(b[i] & 0xff));
        }

        digest = sb.toString();
        return digest;
    }

    /**
     * 期間文字列を生成して返します。
     *
     * @param context　コンテキスト
     * @param checkIn	チェックイン
     * @param checkOut	チェックアウト
     * @param format	フォーマット
     * @return	期間文字列
     */
    public static String buildDateRangeText(Context context, String checkIn, String checkOut,  String format)
    {
        // 準備
        String in = "";
        String out = "";
        // Without a context neither date is formatted, and the method returns an empty string.
        if (context != null)
        {
            // Both inputs are expected in the pattern held by the pattern_yyyymmdd resource; a
            // value that fails to parse becomes null and is then skipped like an empty one.
            String syyyymmdd_pattern = context.getString(R.string.pattern_yyyymmdd);
            if (!TextUtils.isEmpty(checkIn))
            {
                in = CommonUtils.reformatDate(checkIn, syyyymmdd_pattern, format);
            }
            if (!TextUtils.isEmpty(checkOut))
            {
                out = CommonUtils.reformatDate(checkOut, syyyymmdd_pattern, format);
            }
        }
        StringBuilder sb = new StringBuilder();

        // チェックイン
        if (context != null && !TextUtils.isEmpty(in))
        {
            sb.append(in);
            sb.append(context.getString(R.string.api_date_separator));
        }

        // チェックアウト
        if (context != null && !TextUtils.isEmpty(out))
        {
            // The separator is written first only when no check-in text was added, so a lone
            // check-out still reads as the end of a range.
            if (sb.length() == 0)
            {
                sb.append(context.getString(R.string.api_date_separator));
            }
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * 現在日付をもとにタイムスタンプ値を生成して返します。
     * @return	タイムスタンプ値
     */
    public static String generateTimestampId()
    {
        // Milliseconds since the epoch, written as lowercase hex; two calls in the same
        // millisecond return the same id.
        long time = new Date().getTime();
        return Long.toHexString(time);
    }

    /**
     * ２つの日付の日数を計算します。
     *
     * @param date1	日付１
     * @param date2	日付２
     * @return 日数
     */
    public static int daysBetweenYyyymmdd(String date1, String date2) throws ParseException
    {
        // Both strings must be in yyyyMMdd form; a parse failure is thrown to the caller as
        // ParseException rather than caught.
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return daysBetween(sdf.parse(date1), sdf.parse(date2));
    }

    /**
     * ２つの日付の日数を計算します。
     *
     * @param pDate1	日付１
     * @param pDate2	日付２
     * @return 日数
     */
    public static int daysBetween(Date pDate1, Date pDate2)
    {
        // The result is pDate1 minus pDate2 in whole 24-hour periods, truncated toward zero: 36
        // hours later gives 1, and 36 hours earlier gives -1.
        return (int)((pDate1.getTime() - pDate2.getTime()) / (24 * 3600 * 1000));
    }

    /**
     * 文字列の先頭にある0を削除して返します。
     *
     * @param src	文字列
     * @return 処理結果
     */
    public static String stripLeadingZeros(String src)
    {
        String ret = src;
        // The greedy 0+ gives back one zero when [0-9]+ needs it, so 007a becomes 7a and 000
        // becomes 0, while 0 and 0x stay unchanged because no digit follows the run of zeros.
        Pattern pattern = Pattern.compile("^0+([0-9]+.*)");
        Matcher matcher = pattern.matcher(src);
        if (matcher.matches()) {
            ret = matcher.group(1);
        }
        return ret;
    }

    public static Spanned parseHtml(@NonNull String html) {
        // FROM_HTML_MODE_LEGACY separates block-level elements with two newlines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned parseHtmlWithHandlers(@NonNull String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }

    public static CharSequence parseHtmlWithImages(@NonNull Context context, @NonNull String html) {
        // Images in img tags are fetched through DrawableImageGetter; no TagHandler is passed, so
        // unknown tags get no custom handling.
        return parseHtmlWithHandlers(html, new DrawableImageGetter(context), null);
    }

    public static String buildReserveQuery(@NonNull String route, @NonNull Context context, @NonNull String reserveNo) {
        StringBuilder params = new StringBuilder();
        params.append("?");

        // When an id is available, only the first 16 hex characters of its MD5 hash are sent,
        // never the id itself.
        String capId = JalanAuth.getCapId(context);
        if(null != capId) {
            params.append("cap_id=").append(CommonUtils.md5Hex(capId).substring(0, 16)).append("&"); // cap_id
        }
        params.append("reserve_no=").append(reserveNo).append("&"); // 予約番号

        // A route not listed here adds no route_cd, and the query then ends with a trailing &.
        switch (route) {
            case "rsv_detail":
                params.append("route_cd=jln_rsvdtl_ap"); // 予約詳細
                break;
            case "rsv_complete":
                params.append("route_cd=jln_rsv_ap"); // 予約完了
                break;
            case "rsv_list":
                params.append("route_cd=jln_rsvlist_ap"); // 予約一覧
                break;
        }
        return params.toString();
    }

    public static boolean isBlank(String text) {
        // Null or empty text counts as blank.
        if(TextUtils.isEmpty(text)) { return true; }
        // Plain spaces, full-width spaces, tabs, CR and LF are removed; anything left over makes
        // the text non-blank.
        text = text.replaceAll(" ", "");
        text = text.replaceAll("　", "");
        text = text.replaceAll("\t", "");
        text = text.replaceAll("\r", "");
        text = text.replaceAll("\n", "");
        return TextUtils.isEmpty(text);
    }

    public static String escapeSqlLike(String text) {
        // In the replacement string, \\$ yields a literal dollar sign, so each % becomes $% and
        // each _ becomes $_, e.g. 50%_off becomes 50$%$_off, with $ acting as the escape
        // character.
        text = text.replaceAll("%", "\\$%");
        text = text.replaceAll("_", "\\$_");
        return text;
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        // A null calendar or a null pattern returns null.
        if(calendar == null || pattern == null) return null;
        DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(calendar.getTime());
    }

    public static String formatDate(Date date, String pattern) {
        if(date == null || pattern == null) return null;
        // A null date or a null pattern returns null; otherwise the instant is set on a calendar
        // from CalendarUtils.getTokyoCalendar and passed to formatCalendar.
        Calendar calendar = CalendarUtils.getTokyoCalendar();
        calendar.setTime(date);
        return formatCalendar(calendar, pattern);
    }

    public static Date parseDate(String dateText, String pattern) throws ParseException {
        // Unlike reformatDate, a parse failure is thrown here instead of logged.
        DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.parse(dateText);
    }

    public static void bindVacancyCount(
            @NonNull Context context,
            @NonNull final TextView textView,
            int cnt) {

        final Resources res = context.getResources();
        // String.valueOf never yields an empty string for an int, so the spannable below is always
        // built.
        String vacancyCount = String.valueOf(cnt);

        try {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(vacancyCount)) {
                spannable.append(res.getString(R.string.text_label_vacancy_count));

                // start and end bracket only the digits, so the colour and size spans cover the
                // number and not the label or the unit.
                final int start = spannable.length();
                final int end = start + vacancyCount.length();

                spannable.append(vacancyCount)
                        .append(res.getString(R.string.vacancy_count_unit));

                spannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.color_vacancy_count, null)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.text_size_rm)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textView.setBackgroundResource(R.drawable.vacancy_label_bg);
            // Counts 1 to 3 show label, number and unit; 4 to 9 replace that with the few-left
            // label; zero, negative values and 10 or more hide the view.
            if (cnt > 0 && cnt <= 3) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(spannable);
            } else if (4 <= cnt && cnt <= 9) {
                spannable.clear();
                spannable.append(res.getString(R.string.text_label_vacancy_few));
                textView.setText(spannable);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } catch (NumberFormatException ex) {
            textView.setVisibility(View.GONE);
        }
    }
}
