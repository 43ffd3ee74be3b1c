/*
 * Turns a Facility enum value into a styled label. setRoomFacility first applies one fixed blue
 * text color and a sky-blue rounded-border background, then picks the text from a string resource
 * chosen by the enum constant. The three constructors only forward to BaseLabelView, so no
 * facility text appears until setRoomFacility is called.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import net.brisavik.android.R;

public class RoomFacilityTypeLabelView extends BaseLabelView {

    public RoomFacilityTypeLabelView(final Context context) {
        super(context);
    }

    public RoomFacilityTypeLabelView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomFacilityTypeLabelView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Color and background are set before the switch, so they change on every call. Each current
     * Facility constant has its own case, so the empty default is reached by none of them and
     * would leave any earlier text in place.
     */
    public void setRoomFacility(@NonNull RoomFacilityTypeLabelView.Facility facility) {
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_a, null));
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.hotellist_round_border_skyblue, null));

        switch (facility) {
            case INTERNET_OK:
                setText(getResources().getString(R.string.room_info_internet_msg));
                break;
            case OUTDOOR_BATH:
                setText(getResources().getString(R.string.room_facility_text9));
                break;
            case SPECIAL_ROOM:
                setText(getResources().getString(R.string.room_facility_text13));
                break;
            case NO_SMOKING:
                setText(getResources().getString(R.string.room_facility_text8));
                break;
            default:
        }
    }

    public enum Facility {
        INTERNET_OK,
        OUTDOOR_BATH,
        SPECIAL_ROOM,
        NO_SMOKING;
    }
}
