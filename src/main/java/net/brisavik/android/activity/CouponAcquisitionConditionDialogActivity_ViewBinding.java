/*
 * Binds the content container of CouponAcquisitionConditionDialogActivity and wires the close
 * button to onClickCloseButton through a debouncing listener, keeping the button so the listener
 * can be removed later. unbind clears the container field and the listener and may run only once,
 * since a second call throws.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.auth.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CouponAcquisitionConditionDialogActivity_ViewBinding implements Unbinder {
    public CouponAcquisitionConditionDialogActivity target;

    public View closeButton;

    @UiThread
    public CouponAcquisitionConditionDialogActivity_ViewBinding(final CouponAcquisitionConditionDialogActivity target, View source) {
        this.target = target;

        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);

        View closeButton;

        closeButton = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
        // The button is kept in a field because unbind needs the same view to detach its listener.
        this.closeButton = closeButton;
        // The debouncing listener ignores extra taps in quick succession, so finish is not
        // triggered repeatedly.
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCloseButton(v);
            }
        });
    }

    @Override
    public void unbind() {
        CouponAcquisitionConditionDialogActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContent = null;

        // Here closeButton is the field saved in the constructor, so the listener is detached from
        // the same view it was set on.
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
