/*
 * Links LastConsiderPlanCommonView's fields to views found under a source view, connects its two
 * click handlers through debounced listeners, and undoes all of it in unbind. Required lookups
 * fail at bind time when the id is missing, while optional lookups leave the field null, which
 * matches the nullable fields in the view. The plan area and close button views are kept in fields
 * so unbind can detach their listeners. One binding can be unbound only once.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;
import net.brisavik.android.ui.labelview.PointRateLabelView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LastConsiderPlanCommonView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the binding as already
     * cleared.
     */
    public LastConsiderPlanCommonView target;

    /**
     * Kept only so unbind can remove the listener; it is always non-null until then, since the
     * plan area lookup is required.
     */
    public View planLayoutView;
    public View closeButtonView;

    @UiThread
    public LastConsiderPlanCommonView_ViewBinding(LastConsiderPlanCommonView target, View source) {
        this.target = target;

        target.mSearchConditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'mSearchConditionText'", TextView.class);
        target.mHotelName = Utils.findRequiredViewAsType(source, R.id.hotel_name, "field 'mHotelName'", TextView.class);
        // The view is found once and then cast, so the same instance is stored in the field,
        // remembered for unbind and given the click listener.
        View view = Utils.findRequiredView(source, R.id.plan_cassette, "field 'mPlanLayout'");
        target.mPlanLayout = Utils.castView(view, R.id.plan_cassette, "field 'mPlanLayout'", ViewGroup.class);
        planLayoutView = view;
        // The debouncing listener passes a tap on to the view's plan handler, dropping taps that
        // come too quickly after one it already handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickPlanCassette(clickedView);
            }
        });
        target.mPlanImage = Utils.findRequiredViewAsType(source, R.id.img_plan_list, "field 'mPlanImage'", PicassoImageView.class);
        // Uses a plain findViewById because the close button is optional; the listener is attached
        // and the view remembered only when it exists.
        view = source.findViewById(R.id.close_button);
        target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", ImageView.class);
        if (view != null) {
            closeButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onClickCloseButton(clickedView);
                }
            });
        }
        target.mPlanName = Utils.findRequiredViewAsType(source, R.id.plan_name, "field 'mPlanName'", TextView.class);
        target.mFacility = Utils.findOptionalViewAsType(source, R.id.facility, "field 'mFacility'", TextView.class);
        target.mRoomRateView = Utils.findRequiredViewAsType(source, R.id.dp_room_rate_view, "field 'mRoomRateView'", RoomRateView.class);
        target.mPointView = Utils.findOptionalViewAsType(source, R.id.point_view, "field 'mPointView'", PointView.class);
        target.mPointRateLabel = Utils.findOptionalViewAsType(source, R.id.point_rate_label, "field 'mPointRateLabel'", PointRateLabelView.class);
        target.mFacilityLabels = Utils.findOptionalViewAsType(source, R.id.label_facility, "field 'mFacilityLabels'", DisplayLabelsView.class);
        target.mCarrierLogo = Utils.findOptionalViewAsType(source, R.id.carrier_logo, "field 'mCarrierLogo'", ImageView.class);
        target.mOutwardDepApt = Utils.findOptionalViewAsType(source, R.id.outward_dep_apt, "field 'mOutwardDepApt'", TextView.class);
        target.mOutwardArrApt = Utils.findOptionalViewAsType(source, R.id.outward_arr_apt, "field 'mOutwardArrApt'", TextView.class);
        target.mParentView = Utils.findOptionalViewAsType(source, R.id.parent, "field 'mParentView'", ViewGroup.class);
        target.mFuelSurchargeApply = Utils.findOptionalViewAsType(source, R.id.fuel_surcharge_apply, "field 'mFuelSurchargeApply'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Works on a local copy and clears the field before releasing views, so a second unbind
        // finds null and throws.
        LastConsiderPlanCommonView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSearchConditionText = null;
        target.mHotelName = null;
        target.mPlanLayout = null;
        target.mPlanImage = null;
        target.mCloseButton = null;
        target.mPlanName = null;
        target.mFacility = null;
        target.mRoomRateView = null;
        target.mPointView = null;
        target.mPointRateLabel = null;
        target.mFacilityLabels = null;
        target.mCarrierLogo = null;
        target.mOutwardDepApt = null;
        target.mOutwardArrApt = null;
        target.mParentView = null;
        target.mFuelSurchargeApply = null;

        // No null check is needed here, because the plan area is a required view.
        planLayoutView.setOnClickListener(null);
        planLayoutView = null;
        // The close button may never have been found, so its listener is removed only when it was
        // stored.
        if (closeButtonView != null) {
            closeButtonView.setOnClickListener(null);
            closeButtonView = null;
        }
    }
}
