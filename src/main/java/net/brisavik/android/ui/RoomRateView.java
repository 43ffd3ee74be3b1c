/*
 * Builds price labels for a text view as SpannableStringBuilder text and applies the result with
 * setText. Each builder appends text in order: a prefix string resource, an amount, an optional
 * per-unit label, and a suffix resource. A digit-only amount is grouped through a DecimalFormat
 * whose pattern comes from a string resource. The per-unit label is chosen by comparing the
 * strategy argument with two fixed literals. Size, color and style spans cover ranges whose ends
 * are builder lengths recorded before and after each append. Several setters catch the
 * NumberFormatException that Integer.parseInt throws on out-of-range digits and show the raw
 * string instead. The nested RoomRateBindings class maps data-binding attributes onto three of the
 * setters.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import java.text.DecimalFormat;

import util.DisplayUtils;
import net.brisavik.android.R;

public final class RoomRateView extends AppCompatTextView {

    public RoomRateView(Context context) {
        super(context);
    }

    public RoomRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fixes isTotal to true and isDiscountPlan to false, so the result never ends with the
     * room_rate_view_text_6 suffix, and its prefix is either room_rate_view_text_2 (tax excluded)
     * or room_rate_view_text_4.
     */
    @NonNull
    public static SpannableStringBuilder createRateText(@Nullable final Resources resources, @Nullable final String rateText, @ColorInt final int rateTextColor, final int totalNumSize, final boolean isTaxExcluded) {
        return createRateSpannable(resources, rateText, rateTextColor, totalNumSize, isTaxExcluded, true, false);
    }

    /**
     * Static, so it can run without a view; it needs only the Resources to load strings. Spans
     * cover the whole text, so every part shares one size and one color.
     */
    @NonNull
    public static SpannableStringBuilder createRateSpannable(@Nullable final Resources resources, @Nullable final String rateText, @ColorInt final int rateTextColor, final int totalNumSize, final boolean isTaxExcluded, final boolean isTotal, final boolean isDiscountPlan) {
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A null Resources or an empty or null rate yields an empty, span-free builder, never
        // null.
        if (resources == null || TextUtils.isEmpty(rateText)) {
            return spannableStringBuilder;
        }
        // The two flags pick one of four prefix resources, and each prefix is followed by a space.
        if (isTaxExcluded) {
            if (isDiscountPlan) {
                spannableStringBuilder.append(resources.getString(R.string.room_rate_view_text)).append(" ");
            } else {
                spannableStringBuilder.append(resources.getString(R.string.room_rate_view_text_2)).append(" ");
            }
        } else {
            if (isDiscountPlan) {
                spannableStringBuilder.append(resources.getString(R.string.room_rate_view_text_3)).append(" ");
            } else {
                spannableStringBuilder.append(resources.getString(R.string.room_rate_view_text_4)).append(" ");
            }
        }
        // The isDigitsOnly check keeps parseInt from seeing signs or separators, but digits can
        // still overflow an int; for example "3000000000" is above 2147483647, throws, and is
        // appended unformatted.
        if (TextUtils.isDigitsOnly(rateText)) {
            try {
                final DecimalFormat df = new DecimalFormat(resources.getString(R.string.room_rate_view_text_5));
                final String formatted = df.format(Integer.parseInt(rateText));
                spannableStringBuilder.append(formatted);
            } catch (NumberFormatException e) {
                spannableStringBuilder.append(rateText);
            }
        } else {
            spannableStringBuilder.append(rateText);
        }
        // The per-person label is added only for tax-included rates, so with isTaxExcluded true
        // the amount is followed directly by the optional suffix.
        if (!isTaxExcluded) {
            final String personTxt = "/" + resources.getString(R.string.room_rate_view_person_txt);
            spannableStringBuilder.append(personTxt);
        }
        // Non-total rates end with the room_rate_view_text_6 suffix.
        if (!isTotal) {
            spannableStringBuilder.append(resources.getString(R.string.room_rate_view_text_6));
        }

        // A size of 0 means no size span, so the view's own text size applies; any other value is
        // taken as pixels by AbsoluteSizeSpan and covers the prefix too.
        if (totalNumSize != 0) {
            final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(totalNumSize);
            spannableStringBuilder.setSpan(sizeSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The color span is always set, so the caller's color covers the whole text, prefix
        // included.
        final ForegroundColorSpan fcSpan = new ForegroundColorSpan(rateTextColor);
        spannableStringBuilder.setSpan(fcSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Renders a three-part rate: a prefix at the smaller size, the bold price in the second color
     * at the larger size, and a bold trailing label at the smaller size.
     */
    public void setMapRoomRate(final String roomRate, final boolean isTaxExcluded) {
        try {
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Empty or non-digit input clears the view text instead of showing a partial label.
            if (TextUtils.isEmpty(roomRate) || !TextUtils.isDigitsOnly(roomRate)) {
                setText(spannableStringBuilder);
                return;
            }

            // Both colors and sizes are resolved on every call from resources; the sizes come out
            // in pixels from getDimensionPixelSize.
            final int wcColor = ContextCompat.getColor(getContext(), R.color.coupon_calendar_adapter_color_4);
            final int jalanBlueColor = ContextCompat.getColor(getContext(), R.color.room_rate_view_jalan_blue_color);
            final int tanSize = getResources().getDimensionPixelSize(R.dimen.room_rate_view_tan_size);
            final int priceSize = getResources().getDimensionPixelSize(R.dimen.room_rate_view_price_size);

            // A tax-excluded rate selects room_rate_view_text_3 here, and a tax-included one
            // selects room_rate_view_text_4.
            final String inc = isTaxExcluded ? getContext().getString(R.string.room_rate_view_text_3) : getContext().getString(R.string.room_rate_view_text_4);
            spannableStringBuilder.append(inc);
            // A style of -1 leaves the prefix unstyled, while the color and the smaller size apply
            // to it.
            applySpans(spannableStringBuilder, wcColor, tanSize, -1, 0, spannableStringBuilder.length());

            final DecimalFormat df = new DecimalFormat(getContext().getString(R.string.coupon_list_adapter2_text_8));
            final String formatted = df.format(Integer.parseInt(roomRate));

            // Recording the length before appending limits the bold and size spans to the price
            // digits alone.
            final int priceStart = spannableStringBuilder.length();
            spannableStringBuilder.append(formatted);
            applySpans(spannableStringBuilder, jalanBlueColor, priceSize, Typeface.BOLD, priceStart, spannableStringBuilder.length());

            // The two label resources are appended together, so one span set covers both.
            final int userStart = spannableStringBuilder.length();
            spannableStringBuilder.append(getContext().getString(R.string.room_rate_view_text_7)).append(getContext().getString(R.string.room_rate_view_text_6));
            applySpans(spannableStringBuilder, jalanBlueColor, tanSize, Typeface.BOLD, userStart, spannableStringBuilder.length());

            setText(spannableStringBuilder);
        } catch (NumberFormatException e) {
            setText(roomRate);
        }
    }

    /**
     * Builds an optional room-price part followed by an optional plan-price part; only the plan
     * part gets spans.
     */
    public void setPlanRateBoth(@Nullable final String roomPrice,
                                @Nullable final String planPrice,
                                @ColorInt final int planPriceTextColor,
                                final int planPriceTextSize,
                                final int planPriceTextStyle,
                                final String userStrategy,
                                final boolean isTaxExcluded,
                                final boolean isTotalPrice,
                                final boolean isApproximate,
                                final boolean isDiscountPlan) {
        // The format pattern comes from point_view_text_2, not from room_rate_view_text_5 as in
        // the other builders, so grouping here can differ.
        final DecimalFormat df = new DecimalFormat(getContext().getString(R.string.point_view_text_2));
        try {
            final SpannableStringBuilder ssb = new SpannableStringBuilder();

            // The room part has no spans and takes the view's own color and size; with an empty
            // roomPrice it is skipped entirely.
            if (!TextUtils.isEmpty(roomPrice)) {
                if (isTotalPrice) {
                    ssb.append(getContext().getString(R.string.room_rate_view_text_3));
                } else {
                    ssb.append(getContext().getString(R.string.room_rate_view_text_4));
                }
                // A digit-only price gets the literal 円 and a slash, then a label when
                // userStrategy matches one of the two literals; any other strategy leaves a
                // trailing slash.
                if (TextUtils.isDigitsOnly(roomPrice)) {
                    ssb.append(df.format(Integer.parseInt(roomPrice)));
                    ssb.append("円");
                    ssb.append('/');
                    if ("大人1名あたり".equals(userStrategy)) {
                        ssb.append(getContext().getString(R.string.room_rate_view_person_txt));
                    } else if ("1室あたり".equals(userStrategy)) {
                        ssb.append(getContext().getString(R.string.room_rate_view_text_8));
                    }
                } else {
                    ssb.append(roomPrice);
                }
                // isApproximate swaps the suffix for a single space, which also separates the room
                // part from the plan part.
                if (isApproximate) {
                    ssb.append(" "); // no suffix, with space
                } else {
                    ssb.append(getContext().getString(R.string.room_rate_view_text_6));
                }
            }

            // The plan part needs a non-empty, digit-only planPrice; otherwise only the room part
            // is shown.
            if (!TextUtils.isEmpty(planPrice) && TextUtils.isDigitsOnly(planPrice)) {
                final int planStart = ssb.length();
                if (isDiscountPlan) {
                    ssb.append(getContext().getString(R.string.room_rate_view_text_9));
                } else {
                    ssb.append(getContext().getString(R.string.last_consider_plan_common_view_text_3));
                }
                if (isTotalPrice) {
                    ssb.append(getContext().getString(R.string.room_rate_view_text_10));
                } else {
                    ssb.append(getContext().getString(R.string.room_rate_view_text_11));
                }

                // numStart is taken after both labels, so the size and style spans cover only the
                // formatted number.
                final int numStart = ssb.length();
                ssb.append(df.format(Integer.parseInt(planPrice)));

                ssb.setSpan(new AbsoluteSizeSpan(planPriceTextSize), numStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final StyleSpan boldSpan = new StyleSpan(planPriceTextStyle);
                ssb.setSpan(boldSpan, numStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append("円");
                // Suffix order: approximate wins and appends " 他"; otherwise tax excluded appends
                // nothing; otherwise room_rate_view_text_6 is appended.
                if (isApproximate) {
                    ssb.append(" 他");
                } else if (isTaxExcluded) {
                } else {
                    ssb.append(getContext().getString(R.string.room_rate_view_text_6));
                }
                // The color span starts at planStart, so it covers the labels, number, 円 and
                // suffix of the plan part but none of the room part.
                ssb.setSpan(new ForegroundColorSpan(planPriceTextColor), planStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(ssb);
        } catch (NumberFormatException e) {
            setText(roomPrice);
        }
    }

    /**
     * Same as the eight-argument overload with isDiscountPlan false, which selects the
     * last_consider_plan_common_view_text_3 label for the plan part.
     */
    public void setRoomPriceBoth(@Nullable final String roomPrice,
                                 final String userStrategy,
                                 @Nullable final String planPrice,
                                 @ColorInt final int planPriceTextColor,
                                 final boolean isTaxExcluded,
                                 final boolean isTotalPrice,
                                 final boolean isApproximate) {
        setRoomPriceBoth(roomPrice, userStrategy, planPrice, planPriceTextColor, isTaxExcluded, isTotalPrice, isApproximate, false);
    }

    /**
     * Unlike setPlanRateBoth, both parts are shown only for digit-only prices, and labels and
     * suffixes are shrunk to userPriceTextSize while the numbers keep the view's size.
     */
    public void setRoomPriceBoth(@Nullable final String roomPrice,
                                 final String userStrategy,
                                 @Nullable final String planPrice,
                                 @ColorInt final int planPriceTextColor,
                                 final boolean isTaxExcluded,
                                 final boolean isTotalPrice,
                                 final boolean isApproximate,
                                 final boolean isDiscountPlan) {
        final Context context = getContext();
        final DecimalFormat df = new DecimalFormat(context.getString(R.string.room_rate_view_text_5));
        try {
            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Resolved once in pixels and shared by every small-text span below.
            final int userPriceTextSize = getResources().getDimensionPixelSize(R.dimen.room_rate_view_user_price_text_size);

            if (!TextUtils.isEmpty(roomPrice) && TextUtils.isDigitsOnly(roomPrice)) {
                final int userNumStart = ssb.length();
                // userNumStart is taken before the prefix, so the optional color span below covers
                // the prefix, number, label and suffix of the room part.
                ssb.append((isTotalPrice ? context.getString(R.string.room_rate_view_text_3) : context.getString(R.string.room_rate_view_text_4)) + " ");
                if (TextUtils.isDigitsOnly(roomPrice)) {
                    ssb.append(df.format(Integer.parseInt(roomPrice)));
                    ssb.append('/');
                    // The size span starts after the slash, so the slash keeps the view's size; an
                    // unmatched strategy adds no label and no span.
                    final int userPriceStart = ssb.length();
                    if ("大人1名あたり".equals(userStrategy)) {
                        ssb.append(context.getString(R.string.room_rate_view_person_txt));
                        ssb.setSpan(new AbsoluteSizeSpan(userPriceTextSize), userPriceStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ("1室あたり".equals(userStrategy)) {
                        ssb.append(context.getString(R.string.room_rate_view_text_8));
                        ssb.setSpan(new AbsoluteSizeSpan(userPriceTextSize), userPriceStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    ssb.append(roomPrice);
                }
                // An approximate price ends in a space instead of the small suffix, which
                // separates it from the plan part.
                if (isApproximate) {
                    ssb.length();
                    ssb.append(" ");
                } else {
                    final int postPriceTextStart = ssb.length();
                    ssb.append(context.getString(R.string.room_rate_view_text_6));
                    ssb.setSpan(new AbsoluteSizeSpan(userPriceTextSize), postPriceTextStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The room part is colored only when a plan price is given and the color is not 0;
                // an empty planPrice still counts here because only null is excluded.
                if (planPrice != null && planPriceTextColor != 0) {
                    ssb.setSpan(new ForegroundColorSpan(planPriceTextColor), userNumStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // TextUtils.isDigitsOnly returns true for "", so an empty planPrice is skipped here
            // and the plan part is dropped.
            if (!TextUtils.isEmpty(planPrice) && TextUtils.isDigitsOnly(planPrice)) {
                final int planNumStart = ssb.length();
                ssb.append(isDiscountPlan ? context.getString(R.string.room_rate_view_text_9) : context.getString(R.string.last_consider_plan_common_view_text_3));
                // The size span from planNumStart covers both labels and stops before the number.
                ssb.append((isTotalPrice ? context.getString(R.string.room_rate_view_text_10) : context.getString(R.string.room_rate_view_text_11)) + " ");
                ssb.setSpan(new AbsoluteSizeSpan(userPriceTextSize), planNumStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The plan number gets no span of its own, so it shows at the view's default size
                // and color.
                ssb.append(df.format(Integer.parseInt(planPrice)));

                // Same suffix order as setPlanRateBoth: " 他" when approximate, nothing when tax
                // excluded, otherwise the small room_rate_view_text_6 suffix.
                if (isApproximate) {
                    ssb.length();
                    ssb.append(" 他");
                } else if (isTaxExcluded) {
                } else {
                    final int planPostPriceTextStart = ssb.length();
                    ssb.append(context.getString(R.string.room_rate_view_text_6));
                    ssb.setSpan(new AbsoluteSizeSpan(userPriceTextSize), planPostPriceTextStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            setText(ssb);
        } catch (NumberFormatException e) {
            setText(roomPrice);
        }
    }

    /**
     * Passes no strategy, no plan rate and color 0; its isTaxExcluded argument lands in the
     * seven-argument overload's isApproximate slot.
     */
    public void setRoomRate(final String roomRate, final boolean isTaxExcluded) {
        setRoomRate(roomRate, null, null, 0, isTaxExcluded);
    }

    /**
     * strategyValue becomes planRateText, so a non-null value adds a parenthesised amount colored
     * black.
     */
    public void setRoomRate(final String roomRate, final String strategy, final String strategyValue, final boolean isTaxExcluded) {
        setRoomRate(roomRate, strategy, strategyValue, Color.BLACK, isTaxExcluded);
    }

    public void setRoomRate(final String roomRate, final String strategy, final boolean isTaxExcluded) {
        setRoomRate(roomRate, strategy, null, 0, isTaxExcluded);
    }

    /**
     * Passes 0 for both textSize and textStyle, so the total-computation branch of the
     * seven-argument overload never runs through this path.
     */
    public void setRoomRate(final String roomRate, final String strategy, final String strategyValue, final int totalRateColor, final boolean isTaxExcluded) {
        setRoomRate(roomRate, strategy, strategyValue, totalRateColor, 0, 0, isTaxExcluded);
    }

    /**
     * plan_rateに値がある場合は適用
     * 1室合計金額計算かつplan_rateがNULLの場合は合計金額計算
     *
     * @param roomRateText     部屋料金文字列
     * @param userStrategyText 利用人数ストラテジ文字列
     * @param planRateText     プラン料金文字列
     */
    public void setRoomRate(final String roomRateText, final String userStrategyText, final String planRateText, final int totalRateColor, final int textSize, final int textStyle, final boolean isApproximate) {
        // Amounts here are always formatted with room_rate_view_text_5; a null planRateText
        // together with non-zero textSize and textStyle switches on the computed-total branch.
        final Context context = getContext();
        final DecimalFormat df = new DecimalFormat(context.getString(R.string.room_rate_view_text_5));
        try {
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // isApproximate selects the prefix resource.
            final String inc = (isApproximate ? context.getString(R.string.room_rate_view_text_3) : context.getString(R.string.room_rate_view_text_4)) + " ";
            spannableStringBuilder.append(inc);
            // Starts true and turns false only when a per-person or per-room label is appended, so
            // a non-digit rate keeps it true.
            boolean isPerRoom = true;
            if (TextUtils.isDigitsOnly(roomRateText)) {
                final String rateText = df.format(Integer.parseInt(roomRateText));
                spannableStringBuilder.append(rateText);
                if ("大人1名あたり".equals(userStrategyText)) {
                    spannableStringBuilder.append('/').append(context.getString(R.string.room_rate_view_person_txt));
                    isPerRoom = false;
                } else if ("1室あたり".equals(userStrategyText)) {
                    spannableStringBuilder.append('/').append(context.getString(R.string.room_rate_view_text_8));
                    isPerRoom = false;
                }
            } else {
                spannableStringBuilder.append(roomRateText);
            }
            // Example: roomRateText "5000", no strategy match, null plan, textSize 2, textStyle 3
            // gives a total of 5000 × 2 × 3 = 30000, shown after room_rate_view_text_12.
            if (isPerRoom && planRateText == null && textSize != 0 && textStyle != 0) {
                // Long.valueOf throws NumberFormatException for a non-digit rate that reaches this
                // branch; the catch then shows the raw text.
                final long roomRate = Long.valueOf(roomRateText);
                final long roomRateDisplay = roomRate * textSize * textStyle;

                spannableStringBuilder.append("/").append(context.getString(R.string.room_rate_view_text_8)).append(context.getString(R.string.room_rate_view_text_6));
                // The color span is set before the computed total is appended, and an exclusive
                // end does not grow, so the total part keeps the view's color.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(totalRateColor), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(" ").append(context.getString(R.string.room_rate_view_text_12)).append(df.format(roomRateDisplay)).append(context.getString(R.string.room_rate_view_text_6));
            } else {
                spannableStringBuilder.append(context.getString(R.string.room_rate_view_text_6));
            }
            // Any non-null plan rate is appended as a space and a parenthesised amount after 約,
            // colored totalRateColor; non-digit text makes parseInt throw and the raw room rate is
            // shown instead.
            if (planRateText != null) {
                spannableStringBuilder.append(' ');
                final int start = spannableStringBuilder.length();
                spannableStringBuilder.append('(').append('約').append(df.format(Integer.parseInt(planRateText))).append(')');
                spannableStringBuilder.setSpan(new ForegroundColorSpan(totalRateColor), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spannableStringBuilder);
        } catch (NumberFormatException e) {
            setText(roomRateText);
        }
    }

    public void setSamplePrice(final @Nullable String bestPrice, final boolean isLowestPriceTaxExcluded, final boolean isActive) {
        // Sizes are in dp and are converted to pixels in the eight-argument overload.
        setSamplePrice(bestPrice, 18f, 14f, Typeface.BOLD, R.color.room_rate_view_jalan_blue_color, null, isLowestPriceTaxExcluded, isActive);
    }

    /**
     * textRateSize is in dp and is converted with DisplayUtils.dpToPx; subTextColor is a color
     * resource id, resolved before building.
     */
    public void setSamplePrice(final @Nullable String bestPrice, final float textRateSize, final int booleanStyle, @ColorRes final int subTextColor, @Nullable final String userStrategy, final boolean isLowestPriceTaxExcluded) {
        setText(buildSamplePriceText(bestPrice, ContextCompat.getColor(getContext(), subTextColor), DisplayUtils.dpToPx(getContext(), textRateSize), booleanStyle, userStrategy, isLowestPriceTaxExcluded));
    }

    /**
     * Both sizes are converted from dp before building, so buildSamplePriceSpannable receives
     * pixel values in its textRateSize and sizeInDp parameters.
     */
    public void setSamplePrice(final @Nullable String bestPrice, final float textRateSize, final float postFixTextSize, final int booleanStyle, @ColorRes final int subTextColor, @Nullable final String userStrategy, final boolean isLowestPriceTaxExcluded, final boolean isActive) {
        final int fontSize = DisplayUtils.dpToPx(getContext(), textRateSize);
        final int postFixFontSize = DisplayUtils.dpToPx(getContext(), postFixTextSize);
        setText(buildSamplePriceSpannable(bestPrice, ContextCompat.getColor(getContext(), subTextColor), fontSize, postFixFontSize, booleanStyle, userStrategy, isLowestPriceTaxExcluded, isActive));
    }

    /**
     * Colors the prefix and the label with review_adapter_color, then gives the price part the
     * caller's color, with size and style only on the number.
     */
    @NonNull
    public final SpannableStringBuilder buildSamplePriceText(final @Nullable String bestPrice, final @ColorInt int textColor, final int textRateSize, final int booleanStyle, @Nullable final String userStrategy, final boolean isLowestPriceTaxExcluded) {
        final Resources resources = getResources();
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (resources == null || TextUtils.isEmpty(bestPrice)) {
            return ssb;
        }
        final String inc = isLowestPriceTaxExcluded ? resources.getString(R.string.room_rate_view_text_3) : resources.getString(R.string.room_rate_view_text_4);
        ssb.append(inc);
        ssb.append(resources.getString(R.string.last_consider_plan_common_view_text_3));

        // The prefix color span is set over the text so far; its exclusive end keeps it from
        // spreading to later appends.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.review_adapter_color)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final int start = ssb.length();
        int priceEnd;
        if (TextUtils.isDigitsOnly(bestPrice)) {
            try {
                final DecimalFormat df = new DecimalFormat(resources.getString(R.string.room_rate_view_text_5));
                final String formatted = df.format(Integer.parseInt(bestPrice));
                ssb.append(formatted);
                // priceEnd stops one character before the end of the formatted amount; for
                // example, with start 6 and a 7-character result the length is 13, so the spans
                // cover 6 to 12 and the last character keeps the view's size.
                priceEnd = ssb.length() - 1;
            } catch (NumberFormatException e) {
                ssb.append(bestPrice);
                // For raw text the spans reach the end of the appended string, with no character
                // left out.
                priceEnd = ssb.length();
            }
        } else {
            ssb.append(bestPrice);
            priceEnd = ssb.length();
        }
        if ("大人1名あたり".equals(userStrategy)) {
            ssb.append('/').append(getContext().getString(R.string.room_rate_view_person_txt));
        } else if ("1室あたり".equals(userStrategy)) {
            ssb.append('/').append(getContext().getString(R.string.room_rate_view_text_8));
        }

        ssb.append(resources.getString(R.string.room_rate_view_text_6));
        // Size 0 and style 0 each skip their span; the color span below is always set.
        if (textRateSize != 0) {
            final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textRateSize);
            ssb.setSpan(sizeSpan, start, priceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (booleanStyle != 0) {
            ssb.setSpan(new StyleSpan(booleanStyle), start, priceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The caller's color runs from the price to the end, covering the number, the strategy
        // label and the suffix.
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        ssb.setSpan(colorSpan, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    // A value of -1 leaves the corresponding span out
    public final void applySpans(@NonNull final SpannableStringBuilder ssb, @ColorInt final int color, final int textSize, final int style, final int start, final int end) {
        // Opaque white is the int -1 as well, so a white color passed here is skipped like the
        // sentinel.
        if (color != -1) {
            ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSize != -1) {
            ssb.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style != -1) {
            ssb.setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Like buildSamplePriceText, but the prefix is followed by a tiny space, inactive items get a
     * muted prefix color, and the end of the amount is sized separately from the rest.
     */
    @NonNull
    public final SpannableStringBuilder buildSamplePriceSpannable(final @Nullable String bestPrice, final @ColorInt int textColor, final int textRateSize, final int sizeInDp, final int booleanStyle, @Nullable final String userStrategy, final boolean isLowestPriceTaxExcluded, final boolean isActive) {
        final Resources resources = getResources();
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (resources == null || TextUtils.isEmpty(bestPrice)) {
            return ssb;
        }
        final String inc = isLowestPriceTaxExcluded ? resources.getString(R.string.room_rate_view_text_3) : resources.getString(R.string.room_rate_view_text_4);
        ssb.append(inc);
        ssb.append(" ");
        // The single space after the prefix is shrunk to 2dp, so it acts as a narrow gap.
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 2f)), ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // When inactive, the prefix takes review_adapter_color instead of the caller's color; the
        // price part below still uses textColor.
        final int sampleTextColor = isActive ? textColor : ContextCompat.getColor(getContext(), R.color.review_adapter_color);
        ssb.setSpan(new ForegroundColorSpan(sampleTextColor), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final int start = ssb.length();
        int yenStart;
        int postFixStart;
        int postFixEnd;
        if (TextUtils.isDigitsOnly(bestPrice)) {
            try {
                final DecimalFormat df = new DecimalFormat(resources.getString(R.string.room_rate_view_text_13));
                final String formatted = df.format(Integer.parseInt(bestPrice));
                ssb.append(formatted);
                // Example: start 4 and a 6-character formatted amount give length 10, so yenStart
                // is 9 and the postfix range is 8 to 9; textRateSize covers 4 to 9, and sizeInDp
                // covers 9 to the end.
                yenStart = ssb.length() - 1;
                postFixStart = ssb.length() - 2;
                postFixEnd = ssb.length() - 1;
            } catch (NumberFormatException e) {
                ssb.append(bestPrice);
                ssb.append(" ");
                // For raw text a trailing space is appended; that space becomes the 2dp postfix
                // range, and sizeInDp starts right after it.
                yenStart = ssb.length();
                postFixStart = ssb.length() - 1;
                postFixEnd = ssb.length();
            }
        } else {
            ssb.append(bestPrice);
            ssb.append(" ");
            yenStart = ssb.length();
            postFixStart = ssb.length() - 1;
            postFixEnd = ssb.length();
        }
        if ("大人1名あたり".equals(userStrategy)) {
            ssb.append('/').append(getContext().getString(R.string.room_rate_view_person_txt));
        } else if ("1室あたり".equals(userStrategy)) {
            ssb.append('/').append(getContext().getString(R.string.room_rate_view_text_8));
        }

        ssb.append(resources.getString(R.string.room_rate_view_text_6));
        if (textRateSize != 0) {
            final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textRateSize);
            ssb.setSpan(sizeSpan, start, yenStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Despite its name this value arrives in pixels from the eight-argument setSamplePrice,
        // and 0 skips the span.
        if (sizeInDp != 0) {
            final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sizeInDp);
            ssb.setSpan(sizeSpan, yenStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 2f)), postFixStart, postFixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The style span starts at 0, so here the prefix is styled too, unlike in
        // buildSamplePriceText.
        if (booleanStyle != 0) {
            ssb.setSpan(new StyleSpan(booleanStyle), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        ssb.setSpan(colorSpan, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Passes -1 for color, size and style, so no spans are set.
     */
    public void setSampleRate(@Nullable final String sampleRateText, @NonNull final String userStrategy, final boolean isTotalPrice, final boolean isLowestPriceTaxExcluded, final boolean isDisocuntPlan, final int stayCount) {
        setSampleRate(sampleRateText, -1, -1, -1, userStrategy, isTotalPrice, isLowestPriceTaxExcluded, isDisocuntPlan, stayCount);
    }

    public void setSampleRate(@Nullable final String sampleRateText, @ColorInt final int textColor, final int textSize, final int style, @NonNull final String userStrategy, final boolean isTotalPrice, final boolean isLowestPriceTaxExcluded, final boolean isDisocuntPlan, final int stayCount) {
        final DecimalFormat df = new DecimalFormat(getContext().getString(R.string.point_view_text_2));
        try {
            final SpannableStringBuilder sampleRate = new SpannableStringBuilder();
            // An empty or null rate shows the room_rate_view_text_14 placeholder plus any matching
            // strategy label, without a prefix.
            if (TextUtils.isEmpty(sampleRateText)) {
                sampleRate.append(getContext().getString(R.string.room_rate_view_text_14));
                if ("大人1名あたり".equals(userStrategy)) {
                    sampleRate.append(getContext().getString(R.string.room_rate_view_person_txt));
                } else if ("1室あたり".equals(userStrategy)) {
                    sampleRate.append(getContext().getString(R.string.room_rate_view_text_8));
                }
                if (textColor != -1) {
                    final ForegroundColorSpan fcSpan = new ForegroundColorSpan(textColor);
                    sampleRate.setSpan(fcSpan, 0, sampleRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (textSize != -1) {
                    final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
                    sampleRate.setSpan(sizeSpan, 0, sampleRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style != -1) {
                    final StyleSpan styleSpan = new StyleSpan(style);
                    sampleRate.setSpan(styleSpan, 0, sampleRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setText(sampleRate);
                return;
            }
            // A tax-excluded lowest price picks room_rate_view_text_3, otherwise
            // room_rate_view_text_4; no space is added after the prefix.
            final String inc = isLowestPriceTaxExcluded ? getContext().getString(R.string.room_rate_view_text_3) : getContext().getString(R.string.room_rate_view_text_4);
            sampleRate.append(inc);
            // As in setPlanRateBoth, an unmatched strategy leaves the amount ending in 円 and a
            // slash.
            if (TextUtils.isDigitsOnly(sampleRateText)) {
                final String rateText = df.format(Integer.parseInt(sampleRateText));
                sampleRate.append(rateText);
                sampleRate.append("円");
                sampleRate.append('/');
                if ("大人1名あたり".equals(userStrategy)) {
                    sampleRate.append(getContext().getString(R.string.room_rate_view_person_txt));
                } else if ("1室あたり".equals(userStrategy)) {
                    sampleRate.append(getContext().getString(R.string.room_rate_view_text_8));
                }
            } else {
                sampleRate.append(sampleRateText);
            }
            // Example: isTotalPrice true with stayCount 1 adds nothing, while stayCount 3 or a
            // non-total price adds room_rate_view_text_6, or a single space for a discount plan.
            if (!isTotalPrice || stayCount >= 2) {
                sampleRate.append(isDisocuntPlan ? " " : getContext().getString(R.string.room_rate_view_text_6));
            }

            // Each of the three spans covers the whole text, and -1 skips it.
            if (textColor != -1) {
                final ForegroundColorSpan fcSpan = new ForegroundColorSpan(textColor);
                sampleRate.setSpan(fcSpan, 0, sampleRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textSize != -1) {
                final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
                sampleRate.setSpan(sizeSpan, 0, sampleRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style != -1) {
                final StyleSpan styleSpan = new StyleSpan(style);
                sampleRate.setSpan(styleSpan, 0, sampleRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(sampleRate);
        } catch (NumberFormatException e) {
            setText(sampleRateText);
        }
    }

    /**
     * Shows only an amount, 円 and a suffix, without a prefix; strategy, prefixSize and prefixStyle
     * style the 円 and suffix part.
     */
    public void setTotalRateAndPostfix(final @Nullable String roomTotal, final @ColorInt int strategy, final int prefixSize, final int prefixStyle, final @ColorInt int numSize, final int numStyle, final int numberModifier, final boolean isTaxExcluded, final boolean isApproximate) {
        final DecimalFormat df = new DecimalFormat(getContext().getString(R.string.point_view_text_2));
        try {
            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Empty or non-digit input clears the text.
            if (TextUtils.isEmpty(roomTotal) || !TextUtils.isDigitsOnly(roomTotal)) {
                setText(ssb);
                return;
            }

            final int postFixStart = ssb.length();
            ssb.append(df.format(Integer.parseInt(roomTotal)));
            // The number's color, size and style come from numSize, numStyle and numberModifier,
            // in that order.
            applySpans(ssb, numSize, numStyle, numberModifier, postFixStart, ssb.length());

            // This index marks where 円 starts, so the second applySpans covers 円 and the suffix,
            // not the number.
            final int prefixStart = ssb.length();
            ssb.append("円");

            // Suffix order: " 他" when approximate, nothing when tax excluded, otherwise
            // room_rate_view_text_6.
            if (isApproximate) {
                ssb.append(" 他");
            } else if (isTaxExcluded) {
            } else {
                ssb.append(getContext().getString(R.string.room_rate_view_text_6));
            }
            // A strategy of -1 leaves this part in the view's color.
            applySpans(ssb, strategy, prefixSize, prefixStyle, prefixStart, ssb.length());

            setText(ssb);
        } catch (NumberFormatException e) {
            setText(roomTotal);
        }
    }

    /**
     * Prefix, number and trailing part each get their own spans; the prefix and trailing parts
     * share strategy, prefixSize and prefixStyle.
     */
    public void setTotalRate(final @Nullable String roomTotalText, final @ColorInt int strategy, final int prefixSize, final int prefixStyle, final @ColorInt int numberColor, final int numSize, final int numStyle, final boolean isTotalPrice, final boolean isTaxExcluded, final boolean isApproximate) {
        final DecimalFormat df = new DecimalFormat(getContext().getString(R.string.point_view_text_2));
        try {
            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (TextUtils.isEmpty(roomTotalText) || !TextUtils.isDigitsOnly(roomTotalText)) {
                setText(ssb);
                return;
            }

            // A tax-excluded total uses room_rate_view_text_10, otherwise room_rate_view_text_12.
            if (isTaxExcluded) {
                ssb.append(getContext().getString(R.string.room_rate_view_text_10));
            } else {
                ssb.append(getContext().getString(R.string.room_rate_view_text_12));
            }
            applySpans(ssb, strategy, prefixSize, prefixStyle, 0, ssb.length());

            final int postFixStart = ssb.length();
            ssb.append(df.format(Integer.parseInt(roomTotalText)));
            // The number alone takes numberColor, numSize and numStyle, each skipped at -1.
            applySpans(ssb, numberColor, numSize, numStyle, postFixStart, ssb.length());

            final int prefixStart = ssb.length();
            ssb.append("円");

            // Here isTotalPrice, not isTaxExcluded, is what drops the suffix.
            if (isApproximate) {
                ssb.append(" 他");
            } else if (isTotalPrice) {
            } else {
                ssb.append(getContext().getString(R.string.room_rate_view_text_6));
            }
            applySpans(ssb, strategy, prefixSize, prefixStyle, prefixStart, ssb.length());

            setText(ssb);
        } catch (NumberFormatException e) {
            setText(roomTotalText);
        }
    }

    /**
     * Shows only a prefix; tax excluded selects room_rate_view_text_10, otherwise
     * room_rate_view_text_11.
     */
    public void setTotalRatePrefixOnly(final @ColorInt int strategy, final int prefixSize, final int prefixStyle, final boolean isTaxExcluded) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (isTaxExcluded) {
            ssb.append(getContext().getString(R.string.room_rate_view_text_10));
        } else {
            ssb.append(getContext().getString(R.string.room_rate_view_text_11));
        }
        applySpans(ssb, strategy, prefixSize, prefixStyle, 0, ssb.length());
        setText(ssb);
    }

    /**
     * Static data-binding adapters; with requireAll false, attributes left out of a layout arrive
     * as Java defaults (null, false, 0).
     */
    public static class RoomRateBindings {
        /**
         * Picks one of two strategy colors by the discount flag and calls setSampleRate with no
         * size or style; it always passes false for the discount flag, so the suffix is
         * room_rate_view_text_6, not a space.
         */
        @BindingAdapter(requireAll = false, value = {"roomRate", "rateType", "isStayDateSpecified", "isTaxExcluded", "isDiscountPlan", "stayCount"})
        public static void bindRoomRate(final RoomRateView roomRateView, final String roomTotal, final String userStrategy, final boolean isTotalPrice, final boolean isTaxExcluded, final boolean isDisocuntPlan, final int stayCount) {
            final int strategy_textColor = (isDisocuntPlan) ? ContextCompat.getColor(roomRateView.getContext(), R.color.room_rate_view_strategy_text_color) : ContextCompat.getColor(roomRateView.getContext(), R.color.room_rate_view_strategy_text_color_2);
            roomRateView.setSampleRate(roomTotal, strategy_textColor, -1, -1, userStrategy, isTotalPrice, isTaxExcluded, false, stayCount);
        }

        /**
         * Resolves the postfix size in pixels and passes the stay-date flag into the isTaxExcluded
         * slot.
         */
        @BindingAdapter(requireAll = false, value = {"roomPriceSum", "isStayDateSpecified", "isDiscountPlan"})
        public static void bindRoomPriceSum(final RoomRateView roomRateView, final String roomTotal, final boolean isStayDateKnown, final boolean isDiscountPlan) {
            final int planPricePostfixSize = roomRateView.getResources().getDimensionPixelSize(R.dimen.room_rate_view_plan_price_postfix_size);
            // Tracing the arguments: the number gets no color, the postfix size and bold; 円 and
            // the suffix get bold only; the suffix is dropped when the stay date is known.
            roomRateView.setTotalRateAndPostfix(roomTotal, -1, -1, Typeface.BOLD, -1, planPricePostfixSize, Typeface.BOLD, isStayDateKnown, false);
        }

        /**
         * The stay-date flag becomes isTaxExcluded, so a known stay date shows
         * room_rate_view_text_10 in bold and no color or size span.
         */
        @BindingAdapter("prefix_only_isTaxExcluded")
        public static void bindPrefixOnly(final RoomRateView roomRateView, final boolean isStayDateKnown) {
            roomRateView.setTotalRatePrefixOnly(-1, -1, Typeface.BOLD, isStayDateKnown);
        }
    }
}
