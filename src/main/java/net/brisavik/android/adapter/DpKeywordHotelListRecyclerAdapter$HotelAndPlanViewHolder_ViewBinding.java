/*
 * Connects the hotel-and-plan row holder to its inflated layout. The constructor looks up
 * seventeen views under source by resource id and stores each one in the holder's matching field,
 * and unbind nulls those same fields and drops the holder reference. Construction must happen
 * before unbind, and unbind may run only once, because a second call finds target already null and
 * throws.
 */
package net.brisavik.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.auth.R;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.RoomRateView;

import butterknife.internal.Utils;

/**
 * Returned as an Unbinder, so every view this class assigns can be released later through the
 * single unbind call.
 */
public class DpKeywordHotelListRecyclerAdapter$HotelAndPlanViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. It is kept so unbind can reach the same fields, and it is set to null
     * when unbind runs, which is also how a repeated unbind is detected.
     */
    public DpKeywordHotelListRecyclerAdapter.HotelAndPlanViewHolder target;

    /**
     * Runs on the UI thread. Lookups happen in field order, and a missing id stops construction
     * with an exception, which leaves the holder only partly filled.
     */
    @UiThread
    public DpKeywordHotelListRecyclerAdapter$HotelAndPlanViewHolder_ViewBinding(DpKeywordHotelListRecyclerAdapter.HotelAndPlanViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws when no view with this id exists under source; the quoted text
        // names the field in that error message.
        target.mHotelFrame = Utils.findRequiredView(source, R.id.dp_keyword_hotel, "field 'mHotelFrame'");
        // The AsType variant also casts the found view to PicassoImageView, so a layout that puts
        // another view type under this id fails here rather than at first use.
        target.mHotelImage = Utils.findRequiredViewAsType(source, R.id.dp_keyword_hotel_image, "field 'mHotelImage'", PicassoImageView.class);
        target.mHotelCatchText = Utils.findRequiredViewAsType(source, R.id.dp_keyword_hotel_catch, "field 'mHotelCatchText'", TextView.class);
        target.mHotelNameText = Utils.findRequiredViewAsType(source, R.id.dp_keyword_hotel_name, "field 'mHotelNameText'", TextView.class);
        target.mAreaText = Utils.findRequiredViewAsType(source, R.id.dp_keyword_hotel_area, "field 'mAreaText'", TextView.class);
        target.mAccessText = Utils.findRequiredViewAsType(source, R.id.dp_keyword_hotel_access, "field 'mAccessText'", TextView.class);
        target.mDpPlanGlimpseFrame = Utils.findRequiredView(source, R.id.dp_plan_glimpse_0, "field 'mDpPlanGlimpseFrame'");
        target.mDpPlanLabel = Utils.findRequiredViewAsType(source, R.id.dp_plan_search_tag, "field 'mDpPlanLabel'", TextView.class);
        target.mDpPlanFacility = Utils.findRequiredViewAsType(source, R.id.dp_plan_facility, "field 'mDpPlanFacility'", TextView.class);
        target.mDpPlanRoomStock = Utils.findRequiredViewAsType(source, R.id.dp_plan_room_stock, "field 'mDpPlanRoomStock'", TextView.class);
        target.mDpPlanName = Utils.findRequiredViewAsType(source, R.id.dp_plan_name, "field 'mDpPlanName'", TextView.class);
        target.mDpPlanSearchDate = Utils.findRequiredViewAsType(source, R.id.dp_plan_search_date, "field 'mDpPlanSearchDate'", TextView.class);
        target.mDpPlanRoomRate = Utils.findRequiredViewAsType(source, R.id.dp_plan_room_rate, "field 'mDpPlanRoomRate'", RoomRateView.class);
        target.mCarrierSelectableFrame = Utils.findRequiredView(source, R.id.carrier_selectable_frame, "field 'mCarrierSelectableFrame'");
        target.mSelectableJal = Utils.findRequiredView(source, R.id.selectable_jal, "field 'mSelectableJal'");
        target.mSelectableAna = Utils.findRequiredView(source, R.id.selectable_ana, "field 'mSelectableAna'");
        target.mSelectableJr = Utils.findRequiredView(source, R.id.selectable_jr, "field 'mSelectableJr'");
    }

    /**
     * Reads and clears target first, so a second call throws instead of nulling the fields twice;
     * afterwards all the holder's view fields are null and must not be touched.
     */
    @Override
    public void unbind() {
        DpKeywordHotelListRecyclerAdapter.HotelAndPlanViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHotelFrame = null;
        target.mHotelImage = null;
        target.mHotelCatchText = null;
        target.mHotelNameText = null;
        target.mAreaText = null;
        target.mAccessText = null;
        target.mDpPlanGlimpseFrame = null;
        target.mDpPlanLabel = null;
        target.mDpPlanFacility = null;
        target.mDpPlanRoomStock = null;
        target.mDpPlanName = null;
        target.mDpPlanSearchDate = null;
        target.mDpPlanRoomRate = null;
        target.mCarrierSelectableFrame = null;
        target.mSelectableJal = null;
        target.mSelectableAna = null;
        target.mSelectableJr = null;
    }
}
