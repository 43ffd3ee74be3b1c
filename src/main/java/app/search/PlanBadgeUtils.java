/*
 * Builds styled text runs with inline icons for plan listings: room type, meal, no smoking, badges
 * and point-up. One path, appendIcon, loads a drawable by resource id into an ImageSpan. The other
 * paths pass an img snippet to CommonUtils.parseHtmlWithHandlers with a DrawableImageGetter,
 * setting its indent only when it is nonzero. Every append method adds to the end of the caller's
 * builder, so the order of calls decides the order of icons. Separate helpers map Japanese
 * room-type and meal strings to icon tags or localized labels.
 */
package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.LinkedHashMap;

import net.brisavik.android.R;
import net.brisavik.android.model.DpHotelPlan;

import app.widget.DrawableImageGetter;

public final class PlanBadgeUtils {

    /**
     * Badge ids "01" to "15" each map to the ic_badge_ drawable with the same suffix. Insertion
     * order is kept. Lookups match only String keys, because HashMap compares using the argument's
     * equals and a non-String CharSequence is never equal to a String.
     */
    public static LinkedHashMap<String, String> badgeImages = new LinkedHashMap<>();

    static {
        badgeImages.put("01", "<img src=\"ic_badge_01\" />");
        badgeImages.put("02", "<img src=\"ic_badge_02\" />");
        badgeImages.put("03", "<img src=\"ic_badge_03\" />");
        badgeImages.put("04", "<img src=\"ic_badge_04\" />");
        badgeImages.put("05", "<img src=\"ic_badge_05\" />");
        badgeImages.put("06", "<img src=\"ic_badge_06\" />");
        badgeImages.put("07", "<img src=\"ic_badge_07\" />");
        badgeImages.put("08", "<img src=\"ic_badge_08\" />");
        badgeImages.put("09", "<img src=\"ic_badge_09\" />");
        badgeImages.put("10", "<img src=\"ic_badge_10\" />");
        badgeImages.put("11", "<img src=\"ic_badge_11\" />");
        badgeImages.put("12", "<img src=\"ic_badge_12\" />");
        badgeImages.put("13", "<img src=\"ic_badge_13\" />");
        badgeImages.put("14", "<img src=\"ic_badge_14\" />");
        badgeImages.put("15", "<img src=\"ic_badge_15\" />");
    }
    
    /**
     * Returns false and leaves ssb untouched when getDrawable yields null.
     */
    public static boolean appendIcon(
        @NonNull final Context context,
        final SpannableStringBuilder ssb,
        @DrawableRes final int resId,
        final int startMargin
        ) {
        Resources resources = context.getResources();
        Drawable d = ResourcesCompat.getDrawable(resources, resId, null);
        if (d != null) {
            // Only the left edge moves by the margin, so the image keeps its intrinsic size and
            // sits further right. For example, width 40 with margin 8 gives bounds from 8 to 48,
            // which leaves an 8-pixel gap before the image.
            d.setBounds(
                startMargin, 
                0, 
                d.getIntrinsicWidth() + startMargin,
                d.getIntrinsicHeight()
                );
            ImageSpan span = new ImageSpan(d);
            final int start = ssb.length();
            // イメージスパン作るときにテキストが必須なのでこの文字をいれとく
            ssb.append("\uFFFC"); 
            // The span covers only the one character just appended. EXCLUSIVE_EXCLUSIVE keeps
            // later appends from being drawn under this image.
            ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return true;
        }
        return false;
    }
    
    /**
     * Matches by String.equals, so only a String holding one of the eight exact meal values gets
     * an icon. Any other value, including a Spanned with the same text, is appended as plain text.
     */
    public static void appendMealIcon(
        Context context,
        final SpannableStringBuilder ssb,
        final CharSequence roomMealKubun,
        final int indent) {
        DrawableImageGetter imageGetter = new DrawableImageGetter(context);
        if (indent != 0) {
            imageGetter.setIndent(indent);
        }

        if ("食事なし".equals(roomMealKubun)) {
            ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_meal_none\" />", imageGetter, null));
        } else if ("朝のみ".equals(roomMealKubun)) {
            ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_meal_morning\" />", imageGetter, null));
        } else if ("昼のみ".equals(roomMealKubun)) {
            ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_new_meal_lunch\" />", imageGetter, null));
        } else if ("夕のみ".equals(roomMealKubun)) {
            ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_meal_dinner\" />", imageGetter, null));
        } else if ("朝/昼あり".equals(roomMealKubun)) {
            ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_new_meal_breakfast_lunch\" />", imageGetter, null));
        } else if ("朝/夕あり".equals(roomMealKubun)) {
            ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_meal_morning_dinner\" />", imageGetter, null));
        } else if ("昼/夕あり".equals(roomMealKubun)) {
            ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_new_meal_lunch_dinner\" />", imageGetter, null));
        } else if ("朝/昼/夕あり".equals(roomMealKubun)) {
            ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_new_meal_breakfast_lunch_dinner\" />", imageGetter, null));
        } else {
            ssb.append(roomMealKubun);
        }
    }
    
    public static boolean appendNoSmokingIcon(
        @NonNull final Context context,
        @NonNull final SpannableStringBuilder ssb,
        @Nullable final CharSequence roomSmokingFlag,
        final int indent) {
        // A null flag or any value other than the localized non-smoking string appends nothing and
        // returns false.
        if (!context.getString(R.string.dp_nonsmoking).equals(roomSmokingFlag)) {
            // 禁煙ではないのでなにも表示しない
            return false;
        }
        DrawableImageGetter imageGetter = new DrawableImageGetter(context);
        if (indent != 0) {
            imageGetter.setIndent(indent);
        }
        ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_no_smoking\" />", imageGetter, null));
        return true;
    }
    
    public static boolean appendBadge(
        final Context context,
        final SpannableStringBuilder ssb,
        final CharSequence badgeId,
        final int indent
        ) {
        // A badgeId that is not a String, or is outside "01" to "15", gives null here and so takes
        // the early return.
        String imgHtml = badgeImages.get(badgeId);
        
        // 表示対象のバッジIDでなかった場合はなにもしない
        if (TextUtils.isEmpty(imgHtml)) {
            return false;
        }
        
        DrawableImageGetter imageGetter = new DrawableImageGetter(context);
        if (indent != 0) {
            imageGetter.setIndent(indent);
        }

        ssb.append(CommonUtils.parseHtmlWithHandlers(imgHtml, imageGetter,null));
        return true;
    }

    /**
     * Always appends the icon, and returns the same builder so calls can be chained.
     */
    public static SpannableStringBuilder appendPointUpIcon(Context context, final SpannableStringBuilder ssb, final int indent) {
        DrawableImageGetter imageGetter = new DrawableImageGetter(context);
        if (indent != 0) {
            imageGetter.setIndent(indent);
        }
        ssb.append(CommonUtils.parseHtmlWithHandlers("<img src=\"ic_njp_point_up\" />", imageGetter, null));

        return ssb;
    }
    
    /**
     * Room types that roomTypeIconTag does not know return false without touching ssb.
     */
    public static boolean appendRoomTypeIcon(final Context context, final SpannableStringBuilder ssb, CharSequence roomType, final int indent) {
        String html = roomTypeIconTag(roomType);
        if (html != null) {
            DrawableImageGetter imageGetter = new DrawableImageGetter(context);
            if (indent != 0) {
                imageGetter.setIndent(indent);
            }
            ssb.append(CommonUtils.parseHtmlWithHandlers(html, imageGetter, null));
            return true;
        }
        return false;
    }
    
    public static CharSequence appendStrikethrough(final SpannableStringBuilder ssb, String tag) {
        // The strikethrough spans only the newly appended text. For example, with ssb "abc" and
        // tag "12" the span covers positions 3 to 5.
        final int start = ssb.length();
        ssb.append(tag);
        ssb.setSpan(new StrikethroughSpan(), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    
    @NonNull
    public static SpannableStringBuilder buildPlanIcons(final @NonNull Context context, final @NonNull DpHotelPlan plan) {
        Resources resources = context.getResources();
        SpannableStringBuilder sb = new SpannableStringBuilder();

        int roomTypeIconResId = 0;

        if (plan.twinCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_twin;
        } else if (plan.doubleCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_double;
        } else if (plan.semiDoubleCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_semidouble;
        } else if (plan.japaneseWesternRoomCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_japanese_western;
        } else if (plan.japaneseRoomCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_japanese;
        } else if (plan.tripleCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_tripple;
        } else if (plan.quadCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_four_bed;
        } else if (plan.singleCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_single;
        } else if (plan.otherRoomCode == 1) {
            roomTypeIconResId = R.drawable.ic_roomtype_other;
        }

        // The room-type icon, when present, is the first item and gets no start margin. Every
        // later icon is offset by new_icon_margin_left.
        if (roomTypeIconResId != 0) {
            appendIcon(context, sb, roomTypeIconResId, 0);
        }
        
        int startMargin = resources.getDimensionPixelSize(R.dimen.new_icon_margin_left);
        // A meal icon is always added. Breakfast plus dinner gives the combined icon, one flag
        // alone gives its own icon, and neither gives the "none" icon. Lunch is not considered
        // here.
        if (plan.breakfastFlag == 1) {
            if (plan.dinnerFlag == 1) {
                appendIcon(context, sb, R.drawable.ic_meal_morning_dinner, startMargin);
            } else {
                appendIcon(context, sb, R.drawable.ic_meal_morning, startMargin);
            }
        } else if (plan.dinnerFlag == 1) {
            appendIcon(context, sb, R.drawable.ic_meal_dinner, startMargin);
        } else {
            appendIcon(context, sb, R.drawable.ic_meal_none, startMargin);
        }
        if (plan.nonSmokingCode == 1) {
            appendIcon(context, sb, R.drawable.ic_no_smoking, startMargin);
        }
        return sb;
    }

    /**
     * These are the same nine strings that isRoomType accepts, so the two lists must change
     * together. "４ベッド" uses a full-width digit and only matches that exact form. Any other value,
     * including null, returns null.
     */
    public static String roomTypeIconTag(CharSequence roomType) {
        // ルームタイプ
        if ("シングル".equals(roomType)) {
            return "<img src=\"ic_roomtype_single\" />";
        } else if ("ツイン".equals(roomType)) {
            return "<img src=\"ic_roomtype_twin\" />";
        } else if ("ダブル".equals(roomType)) {
            return "<img src=\"ic_roomtype_double\" />";
        } else if ("セミダブル".equals(roomType)) {
            return "<img src=\"ic_roomtype_semidouble\" />";
        } else if ("トリプル".equals(roomType)) {
            return "<img src=\"ic_roomtype_tripple\" />";
        } else if ("４ベッド".equals(roomType)) {
            return "<img src=\"ic_roomtype_four_bed\" />";
        } else if ("和洋室".equals(roomType)) {
            return "<img src=\"ic_roomtype_japanese_western\" />";
        } else if ("和室".equals(roomType)) {
            return "<img src=\"ic_roomtype_japanese\" />";
        } else if ("その他".equals(roomType)) {
            return "<img src=\"ic_roomtype_other\" />";
        }
        return null;    
    }
    
    @NonNull
    public static String mealLabel(final @NonNull Context context, final @NonNull String original) {
        switch (original) {
            case "朝のみ":
                return context.getString(R.string.meal_morning_only);
            case "昼のみ":
                return context.getString(R.string.meal_daytime_only);
            case "夕のみ":
                return context.getString(R.string.meal_evening_only);
            case "朝/昼あり":
                return context.getString(R.string.meal_morning_daytime);
            case "朝/夕あり":
                return context.getString(R.string.meal_morning_evening);
            case "昼/夕あり":
                return context.getString(R.string.meal_daytime_evening);
            case "朝/昼/夕あり":
                return context.getString(R.string.meal_all);
            case "食事なし":
                return context.getString(R.string.meal_none);
            default:
                return original;
        }
    }

    /**
     * The point-up icon comes first, then the dp_hotels_point string resource, which is parsed as
     * HTML.
     */
    public static SpannableStringBuilder buildPointText(Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendPointUpIcon(context, sb, 0);
        sb.append(CommonUtils.parseHtml(context.getString(R.string.dp_hotels_point)));

        return sb;
    }

    /**
     * Null returns false, because every comparison calls equals on the literal.
     */
    public static boolean isRoomType(@Nullable String roomType) {
        return "シングル".equals(roomType)
                || "ツイン".equals(roomType)
                || "ダブル".equals(roomType)
                || "セミダブル".equals(roomType)
                || "トリプル".equals(roomType)
                || "４ベッド".equals(roomType)
                || "和洋室".equals(roomType)
                || "和室".equals(roomType)
                || "その他".equals(roomType);
    }
}
