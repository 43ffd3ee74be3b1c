/*
 * Button variant of BaseAboutButton labelled with the about_change_settle_button string. Calling
 * bindListener makes it visible and forwards each click to a ChangeSettleTypeListener.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import net.brisavik.android.R;

public final class AboutChangeSettleTypeButton extends BaseAboutButton {

    public AboutChangeSettleTypeButton(Context context) {
        super(context);
    }

    public AboutChangeSettleTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutChangeSettleTypeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getDefaultText() {
        // Supplies the label used as this button's default text.
        return getResources().getString(R.string.about_change_settle_button);
    }

    public interface ChangeSettleTypeListener {
        void onClicked();
    }

    /**
     * Unlike the other About buttons, this one has no data to check, so binding always shows it;
     * the lambda keeps the given callback for later clicks.
     */
    public void bindListener(@NonNull ChangeSettleTypeListener callback) {
        setVisibility(VISIBLE);
        setOnClickListener((view) -> callback.onClicked());
    }
}
