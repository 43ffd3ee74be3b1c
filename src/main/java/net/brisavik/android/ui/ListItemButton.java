/*
 * Button for use inside list rows: it never takes focus and ignores press-state changes while its
 * parent View is pressed.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.button.MaterialButton;

public final class ListItemButton extends MaterialButton {
    public ListItemButton(Context context) {
        super(context);
        disableFocus();
    }

    public ListItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFocus();
    }

    /**
     * Called from both constructors so focus stays with the row, not the button.
     */
    public final void disableFocus() {
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public void setPressed(boolean pressed) {
        // NOTE: 親Viewがタッチされてる時はこのViewのタッチを抑制
        ViewParent parent = getParent();
        // If the parent isn't a View or isn't pressed, the change passes through.
        if (!(parent instanceof View && ((View) parent).isPressed())) {
            super.setPressed(pressed);
        }
    }
}
