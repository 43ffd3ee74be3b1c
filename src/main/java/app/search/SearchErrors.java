/*
 * Validates the airports and stay dates of a search condition, and turns server error entries into
 * user messages and numeric levels. buildErrorInfo maps one message ID to a level and message
 * depending on a mode. classifyErrors and combineErrors run every entry of a list through
 * buildErrorInfo. hasKnownError checks IDs against its own list. specialMessageFor and
 * formatOrFallback replace some messages with fixed or date-formatted texts.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.R;

public class SearchErrors {
    public enum ErrorResult {
        NO_ERROR,
        ERROR_NETWORK,
        ERROR_NO_RESULT,
        ERROR_SYSTEM,
        ERROR_TEXT_ONLY
    }

    public static class ErrorInfo {

        public String message;
        /**
         * Starts at -1, below every level the switch assigns, so combineErrors can take a running
         * maximum from it.
         */
        public int level = -1;
    }

    /**
     * Checks the route and the stay dates of the condition; moves a past check-in date
     * forward and either corrects or rejects a check-out date that does not follow it.
     */
    @Nullable
    public static ErrorInfo validateStayDates(Context context, DpSearchCondition condition, DpSearchCondition fallbackCondition, boolean autoCorrect) {
        // A leg whose departure and arrival airports match returns a level-1 error before any date
        // is read or changed.
        boolean sameOutward = condition.outwardDepAptCd.equals(condition.outwardArrAptCd);
        boolean sameHomeward = condition.homewardDepAptCd.equals(condition.homewardArrAptCd);
        if (sameOutward && sameHomeward) {
            ErrorInfo result = new ErrorInfo();
            result.level = 1;
            result.message = context.getString(R.string.dp_error_same_airports_both);
            return result;
        }
        if (sameOutward) {
            ErrorInfo result1 = new ErrorInfo();
            result1.level = 1;
            result1.message = context.getString(R.string.dp_error_same_airports_outward);
            return result1;
        }
        if (sameHomeward) {
            ErrorInfo result2 = new ErrorInfo();
            result2.level = 1;
            result2.message = context.getString(R.string.dp_error_same_airports_homeward);
            return result2;
        }
        ValueDecoder.StayDates dates = new ValueDecoder.StayDates();
        dates.setCheckInDate(condition.outwardBoardYear, condition.outwardBoardMonth, condition.outwardBoardDay);
        dates.setCheckOutDate(condition.homewardBoardYear, condition.homewardBoardMonth, condition.homewardBoardDay);
        // If either date is still null after being set from the fields, the level-5 error at the
        // end is returned.
        if (dates.checkinDate != null && dates.checkoutDate != null) {
            Calendar today = Calendar.getInstance();
            CalendarUtils.clearTimeOfDay(today);
            // Field 5 is Calendar.DATE. A check-in before today is moved to today plus 7 days:
            // with today the 10th it becomes the 17th, so check-out must be at least the 18th.
            if (dates.checkinDate.before(today)) {
                dates.checkinDate = (Calendar) today.clone();
                dates.checkinDate.add(5, 7);
            }
            Calendar minCheckOut = (Calendar) dates.checkinDate.clone();
            minCheckOut.add(5, 1);
            ErrorInfo result3 = null;
            if (dates.checkoutDate.before(minCheckOut)) {
                if (!autoCorrect) {
                    result3 = new ErrorInfo();
                    result3.message = context.getString(R.string.dp_error_homeward_before_outward);
                    result3.level = 1;
                    // Without auto-correction the fallback condition's dates replace these, and
                    // they are written back below unchecked.
                    dates.setCheckInDate(fallbackCondition.outwardBoardYear, fallbackCondition.outwardBoardMonth, fallbackCondition.outwardBoardDay);
                    dates.setCheckOutDate(fallbackCondition.homewardBoardYear, fallbackCondition.homewardBoardMonth, fallbackCondition.homewardBoardDay);
                } else {
                    dates.checkoutDate = (Calendar) minCheckOut.clone();
                }
            }
            // The dates are written back on every path through this branch, so a moved check-in is
            // stored even when no error is returned.
            condition.outwardBoardYear = dates.getCheckInYear();
            condition.setOutwardMonth(dates.getCheckInMonth());
            condition.setOutwardDay(dates.getCheckInDay());
            condition.homewardBoardYear = dates.getCheckOutYear();
            condition.setHomewardMonth(dates.getCheckOutMonth());
            condition.setHomewardDay(dates.getCheckOutDay());
            return result3;
        } else {
            ErrorInfo result4 = new ErrorInfo();
            result4.level = 5;
            result4.message = "不正なパラメータが渡されました。お手数ですが、もう一度最初からやり直してください｡";
            return result4;
        }
    }

    /**
     * A null or empty list counts as a system error. W_MUW5034 and W_MUW5033 set ERROR_NO_RESULT
     * only while the result is still NO_ERROR, and a level-5 entry sets ERROR_SYSTEM. So
     * [W_MUW5033, an unlisted ID] ends as ERROR_SYSTEM, since the unlisted ID falls to the default
     * level 5.
     */
    public static ErrorResult classifyErrors(List<DpJsonClient.DpBaseResponse.DpError> list, int mode) {
        if (list == null || list.isEmpty()) {
            return ErrorResult.ERROR_SYSTEM;
        }
        ErrorResult errorresult = ErrorResult.NO_ERROR;
        for (DpJsonClient.DpBaseResponse.DpError dperror : list) {
            String messageId = dperror.messageId;
            ErrorInfo result = buildErrorInfo(messageId, dperror.message, mode);
            // Any other ID below level 5 ends the loop at once; mode 1 gives level -1 and mode 10
            // at most 4, so these always end here.
            if (result.level != 5 && !"W_MUW5034".equals(messageId) && !"W_MUW5033".equals(messageId)) {
                return ErrorResult.ERROR_TEXT_ONLY;
            }
            if (("W_MUW5034".equals(messageId) || "W_MUW5033".equals(messageId)) && errorresult == ErrorResult.NO_ERROR) {
                errorresult = ErrorResult.ERROR_NO_RESULT;
            } else if (result.level == 5) {
                errorresult = ErrorResult.ERROR_SYSTEM;
            }
        }
        return errorresult;
    }

    /**
     * Mode 1 returns the default info (level -1, null message). Mode 10 skips the switch:
     * W_MUJ5033 and W_MUA5033 get level 4, every other ID level 3, each with a fixed text.
     */
    public static ErrorInfo buildErrorInfo(String messageId, String message, int mode) {
        ErrorInfo result = new ErrorInfo();
        if (mode == 1) {
            return result;
        }
        if (mode == 10) {
            if ("W_MUJ5033".equals(messageId) || "W_MUA5033".equals(messageId)) {
                result.level = 4;
                result.message = "ご予約操作中に、ご希望の航空便のご予約を承れなくなりました。大変申し訳ございませんが、初めから操作をやり直してください。";
                return result;
            } else {
                result.level = 3;
                result.message = "ただいまサーバーが混みあっております。誠に申し訳ございません。恐れ入りますが、しばらくしてから再度ご利用ください。";
                return result;
            }
        }
        // Outside mode 9, the first group falls through to the level-3 handling and the 5043 IDs
        // to the level-4 handling. So W_MUA5033 gives level 1 with the server message in mode 2,
        // and level 0 with the substituted text in mode 9.
        switch (messageId) {
            case "W_MUA5023":
            case "W_MUA5033":
            case "W_MUJ5033":
            case "W_MUJ5064":
            case "W_MUW5034":
                if (mode == 9) {
                    result.level = 0;
                    result.message = specialMessageFor(messageId, message);
                    break;
                }
                // falls through
            case "F_MNA5102":
            case "W_MUA5010":
            case "W_MUA5011":
            case "W_MUA5044":
            case "W_MUA5080":
            case "W_MUA5084":
            case "W_MUJ5010":
            case "W_MUJ5011":
            case "W_MUJ5044":
            case "W_MUJ5068":
            case "W_MUJ5084":
            case "W_MUW5013":
            case "F_MAJ5102":
                result.level = 3;
                // Modes 2, 9 and 8 lower this group to level 1; mode 9 gets here only for IDs
                // listed directly in this group.
                if (mode == 2 || mode == 9 || mode == 8) {
                    result.level = 1;
                }
                result.message = message;
                break;
            case "W_MUA5043":
            case "W_MUJ5043":
                if (mode == 9) {
                    result.level = 0;
                    result.message = message;
                    break;
                }
                // falls through
            case "F_MUW5170":
            case "W_MUA5045":
            case "W_MUA5046":
            case "W_MUA5058":
            case "W_MUJ5045":
            case "W_MUJ5046":
            case "W_MUJ5058":
            case "W_MUJ5078":
            case "W_MUJ5091":
            case "W_MUW5001":
            case "W_MUW5025":
            case "W_MUW5073":
            case "W_MUW5101":
            case "W_MUW5500":
                result.level = 4;
                result.message = message;
                break;
            case "W_MAJ5108":
            case "W_MNA5108":
                // Mode 2 gives level 1, mode 6 level 2, mode 9 level 0 with the substituted text,
                // and any other mode level 3.
                if (mode == 2) {
                    result.level = 1;
                    result.message = message;
                } else if (mode == 6) {
                    result.level = 2;
                    result.message = message;
                } else if (mode == 9) {
                    result.level = 0;
                    result.message = specialMessageFor(messageId, message);
                } else {
                    result.level = 3;
                    result.message = message;
                }
                break;
            case "W_MUA5054":
            case "W_MUJ5054":
                result.level = 4;
                result.message = message + "お手数ですが、もう一度最初からやり直してください｡";
                break;
            case "W_MUW5019":
                result.level = 4;
                result.message = "不正なパラメータが渡されました。お手数ですが、もう一度最初からやり直してください｡";
                break;
            case "W_MUW5033":
                result.level = 3;
                // Unlike the group above, modes 2, 9 and 7 (not 8) lower this ID to level 1.
                if (mode == 2 || mode == 9 || mode == 7) {
                    result.level = 1;
                }
                result.message = message;
                break;
            case "W_MUW5056":
            case "W_MUW5060":
            case "W_MUW5506":
                result.level = 1;
                result.message = message;
                break;
            case "W_MUW5171":
                result.level = 1;
                result.message = message;
                break;
            default:
                // Any unlisted ID gets level 5 and a fixed text instead of the server message.
                result.level = 5;
                result.message = "不正なパラメータが渡されました。お手数ですが、もう一度最初からやり直してください｡";
                break;
        }
        return result;
    }

    /**
     * Returns true at the first entry whose non-empty ID is listed below, and false for an empty
     * list. This list differs from buildErrorInfo's: W_MUA5014, for example, appears only here.
     */
    public static final boolean hasKnownError(@NonNull List<DpJsonClient.DpBaseResponse.DpError> data) {
        final Iterator<DpJsonClient.DpBaseResponse.DpError> iterator = data.iterator();
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            final DpJsonClient.DpBaseResponse.DpError dpError = iterator.next();
            if (!TextUtils.isEmpty(dpError.messageId)) {
                switch (dpError.messageId) {
                    case "W_MUA5014":
                    case "W_MUA5009":
                    case "W_MUA5023":
                    case "W_MUA5054":
                    case "W_MUA5012":
                    case "W_MUA5033":
                    case "W_MUA5043":
                    case "W_MUA5025":
                    case "W_MUA5013":
                    case "W_MNA5108":
                    case "W_MAJ5108":
                    case "W_MUW5001":
                    case "W_MUW5025":
                    case "W_MUW5033":
                    case "W_MUW5019":
                    case "W_MUW5013":
                    case "W_MUW5073":
                    case "W_MUJ5064":
                    case "W_MUJ5025":
                    case "W_MUJ5014":
                    case "W_MUJ5013":
                    case "W_MUJ5033":
                    case "W_MUJ5043":
                    case "W_MUJ5012":
                    case "W_MUJ5009":
                    case "W_MUJ5054":
                        return true;
                }
            }
        } while (true);
    }

    @Nullable
    public static String specialMessageFor(@Nullable final String firstEntry, @Nullable final String secondEntry) {
        String specialVariable = secondEntry;
        if (!TextUtils.isEmpty(firstEntry) && !TextUtils.isEmpty(secondEntry)) {

            switch (firstEntry) {
                case "W_MAJ5108": {
                    specialVariable = "JALじゃらんパックでは、ご指定の路線は運航しておりません。または、全便満席です。\n他の日付を入力するか、航空会社を変更してお試しください。";

                } break;

                case "W_MNA5108": {
                    specialVariable = "ANAじゃらんパックでは、ご指定の路線は運航しておりません。または、全便満席です。\n他の日付を入力するか、航空会社を変更してお試しください。";

                } break;

                case "W_MUJ5033": {
                    specialVariable = formatOrFallback("JALじゃらんパックではご指定の搭乗日(%1$s)に人数分の空席が存在しません。\n他の日付を入力するか、航空会社を変更してお試しください。", secondEntry);

                } break;

                case "W_MUA5033": {
                    specialVariable = formatOrFallback("ANAじゃらんパックではご指定の搭乗日(%1$s)に人数分の空席が存在しません。\n他の日付を入力するか、航空会社を変更してお試しください。", secondEntry);

                } break;
            }

        }
        return specialVariable;
    }

    public static String formatOrFallback(@NonNull final String formatString, @NonNull final String value) {
        // When ValueDecoder returns an empty string, the raw value is returned instead of the
        // template; otherwise the formatted date fills %1$s.
        String formatted = ValueDecoder.formatDateWithWeekday(value);
        if (!TextUtils.isEmpty(formatted)) {
            return String.format(formatString, formatted);
        } else {
            return value;
        }
    }

    /**
     * Joins the entries' messages with newlines and keeps the highest level; an empty list gives
     * level -1 and an empty message.
     */
    public static ErrorInfo combineErrors(List<DpJsonClient.DpBaseResponse.DpError> list, int mode) {
        ErrorInfo result;
        StringBuilder stringbuilder;
        Iterator<DpJsonClient.DpBaseResponse.DpError> iterator;
        result = new ErrorInfo();
        stringbuilder = new StringBuilder();
        iterator = list.iterator();
        do {
            if (!iterator.hasNext())
            {
                result.message = stringbuilder.toString();
                return result;
            }
            DpJsonClient.DpBaseResponse.DpError dperror = iterator.next();
            ErrorInfo errorinfo = buildErrorInfo(dperror.messageId, dperror.message, mode);
            if (errorinfo.level > result.level)
            {
                result.level = errorinfo.level;
            }
            if (stringbuilder.length() > 0)
            {
                stringbuilder.append("\n");
            }
            stringbuilder.append(errorinfo.message);
        } while (true);
    }

}
