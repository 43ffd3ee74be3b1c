/*
 * Inflates one of two amenity layouts chosen by a styleable attribute. It then collects 22
 * icon/text pairs in the order of imageViewIds and textViewIds. A bind call marks each amenity
 * available or unavailable, from a HotelDetail by label text or from a DpHotelInfoResponse by
 * per-position flags. Positions listed in highClassIds are hidden for hotels that are not high
 * class. Index i in imageViews, textViews and the bindResponse array always refers to the same
 * amenity.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brisavik.android.R;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.model.HotelDetailBasicInfo;
import net.brisavik.android.rest.DpHotelInfoResponse;

/**
 * アメニティの有無を一覧表示するビュー。
 * 使用するレイアウトは属性で切り替える。
 */
public class AmenitiesView extends ConstraintLayout {
    /**
     * 1-based positions in the id arrays, not resource suffixes. For example, position 12 is index
     * 11, which is amenity_icon_04, and position 20 is index 19, which is amenity_icon_20.
     */
    public static final List<Integer> highClassIds = new ArrayList<>(
            Arrays.asList(12, 16, 20, 21, 22));

    /**
     * Filled once in the constructor in array order; all bind methods read them by index.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    public List<TextView> textViews = new ArrayList<>();
    /**
     * This order defines each amenity's position. textViewIds and the amenity array in
     * bindResponse must list the same amenities in the same order.
     */
    public static final int[] imageViewIds =
            {R.id.amenity_icon_01, R.id.amenity_icon_12, R.id.amenity_icon_13, R.id.amenity_icon_14,
                    R.id.amenity_icon_15, R.id.amenity_icon_16, R.id.amenity_icon_17, R.id.amenity_icon_18,
                    R.id.amenity_icon_19,
                    R.id.amenity_icon_02, R.id.amenity_icon_03, R.id.amenity_icon_04, R.id.amenity_icon_05,
                    R.id.amenity_icon_06, R.id.amenity_icon_07, R.id.amenity_icon_08, R.id.amenity_icon_09,
                    R.id.amenity_icon_10, R.id.amenity_icon_11, R.id.amenity_icon_20, R.id.amenity_icon_21,
                    R.id.amenity_icon_22};

    public static final int[] textViewIds =
            {R.id.amenity_text_01, R.id.amenity_text_12, R.id.amenity_text_13, R.id.amenity_text_14,
                    R.id.amenity_text_15, R.id.amenity_text_16, R.id.amenity_text_17, R.id.amenity_text_18,
                    R.id.amenity_text_19,
                    R.id.amenity_text_02, R.id.amenity_text_03, R.id.amenity_text_04, R.id.amenity_text_05,
                    R.id.amenity_text_06, R.id.amenity_text_07, R.id.amenity_text_08, R.id.amenity_text_09,
                    R.id.amenity_text_10, R.id.amenity_text_11, R.id.amenity_text_20, R.id.amenity_text_21,
                    R.id.amenity_text_22};

    public AmenitiesView(Context context) {
        this(context, null);
    }

    public AmenitiesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmenitiesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.AmenitiesView, defStyleAttr, 0);
        // Index 0 of the styleable, defaulting to 1. The value 0 selects the grouped layout; any
        // other value or a missing attribute selects the bordered one.
        int layoutType = typedArray.getInt(0, 1);
        // Recycled right after reading, since the TypedArray is not used again.
        typedArray.recycle();
        int layoutId = (layoutType == 0) ?
                R.layout.view_amenities_group : R.layout.view_amenities_with_border;
        LayoutInflater.from(context).inflate(layoutId, this);


        // Covers all 22 entries, indexes 0 to 21. Both layouts must contain every listed id, or a
        // null is stored and later binds fail on it.
        for (int i = 0; i <= 21; i++) {
            ImageView imageView = findViewById(imageViewIds[i]);
            imageViews.add(imageView);
            TextView textView = findViewById(textViewIds[i]);
            textViews.add(textView);
        }
    }

    /**
     * id is a 1-based position, so callers pass i + 1.
     */
    public final boolean isHighClass(int id) {
        return highClassIds.contains(id);
    }

    public final void setAvailable(ImageView imageView, TextView textView) {
        imageView.setImageResource(R.drawable.ic_amenity_available);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
    }

    public final void setUnavailable(ImageView imageView, TextView textView) {
        imageView.setImageResource(R.drawable.ic_amenity_unavailable);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_guide));
    }

    /**
     * A null detail leaves the views as they were.
     */
    public void bindDetail(@Nullable HotelDetail hotelDetail) {
        if (hotelDetail == null) {
            return;
        }

        for (int i = 0; i <= 21; i++) {
            ImageView imageView = imageViews.get(i);
            TextView textView = textViews.get(i);

            // A slot is shown when the hotel is high class or the slot is not high-class-only;
            // otherwise it is hidden. For example, at i = 19 (position 20) with highClass false,
            // the slot is hidden.
            if (hotelDetail.highClass || !isHighClass(i + 1)) {
                // The match uses whatever the label shows now, so a label already rewritten to its
                // paid form by an earlier bind is matched in that form.
                String amenityText = textView.getText().toString();
                // A label "X" becomes "X（有料）", the paid form looked up in amenities.
                String chargeText = String.format("%s（有料）", amenityText);

                if (hotelDetail.amenities.contains(amenityText) || hotelDetail.amenities.contains(chargeText)) {
                    // The paid form wins, so the label changes to show the charge.
                    if (hotelDetail.amenities.contains(chargeText)) {
                        textView.setText(chargeText);
                    }
                    setAvailable(imageView, textView);
                } else {
                    setUnavailable(imageView, textView);
                }
            } else {
                // Nothing in this class sets these views back to VISIBLE, so a slot hidden once
                // stays hidden on later binds.
                imageView.setVisibility(GONE);
                textView.setVisibility(GONE);
            }
        }
    }

    /**
     * The basic-info modal's form of bindDetail: facilityList is the amenity list (22 slots) and the
     * flag written after it the high-class flag.
     */
    public void setBasicInfo(@Nullable HotelDetailBasicInfo basicInfo) {
        if (basicInfo == null) {
            return;
        }
        // bindDetail reads only amenities and highClass, so just those two fields are filled.
        HotelDetail detail = new HotelDetail();
        detail.amenities = basicInfo.facilityList;
        // hasOnsen therefore decides whether the five high-class positions are shown.
        detail.highClass = basicInfo.hasOnsen;
        bindDetail(detail);
    }

    public void bindResponse(@Nullable DpHotelInfoResponse.HotelInfoResponse res) {
        if (res == null) {
            return;
        }
        // Element i must describe the amenity at view index i. For example, index 0 pairs
        // amenityHandTowel with amenity_icon_01.
        String[] amenities = new String[]{
                res.amenityHandTowel, res.amenityBodySoap, res.amenityDryer, res.amenityWashRestRoom,
                res.amenityToothBrushPolish, res.amenitySoap, res.amenityDuvet, res.amenityCombBrush,
                res.amenityBathTowel, res.amenityYukata, res.amenityRazor, res.amenityEachBathToilet,
                res.amenityShampoo, res.amenityPajamas, res.amenityShowerCap, res.amenityBathOil,
                res.amenityRinse, res.amenityBathRobe, res.amenityCottonBud, res.amenityPajamasWithPants,
                res.amenityPajamasWithShirt, res.amenityShowerIndependence
        };

        for (int i = 0; i <= 21; i++) {
            ImageView imageView = imageViews.get(i);
            TextView textView = textViews.get(i);
            String amenitiesString = amenities[i];

            // Slots are hidden only when the flag is exactly "0"; a null flag or any other value
            // shows them.
            if ("0".equals(res.highClassFlag) && isHighClass(i + 1)) {
                imageView.setVisibility(GONE);
                textView.setVisibility(GONE);
            } else if (TextUtils.equals("1", amenitiesString) || TextUtils.equals("2", amenitiesString)) {
                if (amenitiesString.equals("2")) {
                    CharSequence amenityText = textView.getText();
                    // The paid suffix is appended to the label's current text.
                    textView.setText(String.format("%s（有料）", amenityText));
                }
                setAvailable(imageView, textView);
            } else {
                setUnavailable(imageView, textView);
            }
        }
    }
}
