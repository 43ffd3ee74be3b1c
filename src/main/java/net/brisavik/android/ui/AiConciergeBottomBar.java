/*
 * Bottom bar that inflates view_ai_concierge_bottom_bar into itself and binds its single
 * MaterialButton. The button text is reduced on small screens, and callers attach a click handler
 * through setOnButtonClickListener.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import util.DisplayUtils;

import net.brisavik.android.R;

public class AiConciergeBottomBar extends LinearLayout {
    @BindView(R.id.btn_ai_concierge)
    MaterialButton mAiConciergeButton;

    /**
     * The only constructor takes attrs, so the bar is meant to be created from a layout.
     */
    public AiConciergeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root, the layout's views are attached to the bar, and v is the bar itself.
        View v = inflater.inflate(R.layout.view_ai_concierge_bottom_bar, this);
        ButterKnife.bind(this, v);
        if (DisplayUtils.isSmallScreen(context)) {
            // Sets the text to 12 dp on screens DisplayUtils reports as small; other screens keep
            // the layout's size.
            mAiConciergeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    /**
     * The button is bound in the constructor, so this can be called any time after construction.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        mAiConciergeButton.setOnClickListener(listener);
    }
}
