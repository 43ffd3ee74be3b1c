/*
 * Label that shows which meals a plan includes, from one of four encodings: a three-character bit
 * string, an integer 0 to 7, an API value, or a Japanese text label. The bit, number and label
 * forms pick one of eight background drawables and return true for a known input. The API form
 * instead shows a string on a flat color and hides the view for unknown input.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import net.brisavik.android.R;

public final class MealTypeLabelView extends BaseLabelView {
    public MealTypeLabelView(Context context) {
        super(context);
    }

    public MealTypeLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MealTypeLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean setMealTypeByBitCode(@Nullable String bitCode) {
        // The text is cleared before any check, so even null or unknown input leaves the view with
        // no text but with its old background.
        setText(null);
        if (null == bitCode) {
            return false;
        }

        switch (bitCode) {
            // The drawable number is the binary value plus one: 000 gives the first image, and 101
            // (five) gives image_6.
            case "000":
                setBackgroundResource(R.drawable.meal_type_label_view_image);
                return true;
            case "001":
                setBackgroundResource(R.drawable.meal_type_label_view_image_2);
                return true;
            case "010":
                setBackgroundResource(R.drawable.meal_type_label_view_image_3);
                return true;
            case "011":
                setBackgroundResource(R.drawable.meal_type_label_view_image_4);
                return true;
            case "100":
                setBackgroundResource(R.drawable.meal_type_label_view_image_5);
                return true;
            case "101":
                setBackgroundResource(R.drawable.meal_type_label_view_image_6);
                return true;
            case "110":
                setBackgroundResource(R.drawable.meal_type_label_view_image_7);
                return true;
            case "111":
                setBackgroundResource(R.drawable.meal_type_label_view_image_8);
                return true;
            default:
                return false;
        }
    }

    public boolean setMealTypeByNumber(int mealType) {
        // Unlike the string forms, this leaves any existing text in place. The bits are ordered
        // differently from the bit string: the lowest bit matches the string's first character and
        // the two upper bits match its last two. So 1 shares image_5 with 100, and 5 (binary 101)
        // shares image_7 with 110.
        switch (mealType) {
            case 0:
                setBackgroundResource(R.drawable.meal_type_label_view_image);
                return true;
            case 1:
                setBackgroundResource(R.drawable.meal_type_label_view_image_5);
                return true;
            case 2:
                setBackgroundResource(R.drawable.meal_type_label_view_image_2);
                return true;
            case 3:
                setBackgroundResource(R.drawable.meal_type_label_view_image_6);
                return true;
            case 4:
                setBackgroundResource(R.drawable.meal_type_label_view_image_3);
                return true;
            case 5:
                setBackgroundResource(R.drawable.meal_type_label_view_image_7);
                return true;
            case 6:
                setBackgroundResource(R.drawable.meal_type_label_view_image_4);
                return true;
            case 7:
                setBackgroundResource(R.drawable.meal_type_label_view_image_8);
                return true;
            default:
                return false;
        }
    }

    public void setMealTypeByApiValue(int apiValue) {
        Context ctx = getContext();
        // A view without a context is hidden instead of showing text.
        if (null == ctx) {
            setVisibility(GONE);
            return;
        }

        final String text;
        switch (apiValue) {
            case 0:
                text = ctx.getString(R.string.meal_type_label_view_text);
                break;
            case 1:
                text = ctx.getString(R.string.meal_type_label_view_text_2);
                break;
            case 2:
                text = ctx.getString(R.string.meal_type_label_view_text_3);
                break;
            case 3:
                text = ctx.getString(R.string.meal_type_label_view_text_4);
                break;
            case 4:
                text = ctx.getString(R.string.meal_type_label_view_text_5);
                break;
            case 5:
                text = ctx.getString(R.string.meal_type_label_view_text_6);
                break;
            case 6:
                text = ctx.getString(R.string.meal_type_label_view_text_7);
                break;
            case 7:
                text = ctx.getString(R.string.meal_type_label_view_text_8);
                break;
            // Values outside 0 to 7 hide the view. This method never sets visibility back to
            // VISIBLE, so a view hidden here stays hidden after a later valid call.
            default:
                setVisibility(GONE);
                return;
        }

        setText(text);
        setTextColor(ContextCompat.getColor(ctx, R.color.light_text_and_ground));
        // Colors are applied only after a valid value, and the flat color replaces any drawable
        // background set by the other forms.
        setBackgroundColor(ContextCompat.getColor(ctx, R.color.facility_label_view_color_2));
    }

    public boolean setMealTypeByLabel(@Nullable String label) {
        setText(null);
        if (null == label) {
            return false;
        }

        switch (label) {
            // Each label shares its drawable with one bit string, in the same order: 食事なし with
            // 000, 夕のみ with 001, and so on up to 朝/昼/夕あり with 111. This puts 朝, 昼 and 夕 on the
            // first, second and third bits.
            case "食事なし":
                setBackgroundResource(R.drawable.meal_type_label_view_image);
                return true;
            case "夕のみ":
                setBackgroundResource(R.drawable.meal_type_label_view_image_2);
                return true;
            case "昼のみ":
                setBackgroundResource(R.drawable.meal_type_label_view_image_3);
                return true;
            case "昼/夕あり":
                setBackgroundResource(R.drawable.meal_type_label_view_image_4);
                return true;
            case "朝のみ":
                setBackgroundResource(R.drawable.meal_type_label_view_image_5);
                return true;
            case "朝/夕あり":
                setBackgroundResource(R.drawable.meal_type_label_view_image_6);
                return true;
            case "朝/昼あり":
                setBackgroundResource(R.drawable.meal_type_label_view_image_7);
                return true;
            case "朝/昼/夕あり":
                setBackgroundResource(R.drawable.meal_type_label_view_image_8);
                return true;
            default:
                return false;
        }
    }
}
