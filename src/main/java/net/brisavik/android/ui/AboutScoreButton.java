/*
 * Button variant of BaseAboutButton labelled with the about_score_button string. bindListener
 * shows the button and passes the given JSON string to a ScoreClickListener on each click, or
 * hides the button when there is no string.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.R;

public final class AboutScoreButton extends BaseAboutButton {

    public AboutScoreButton(Context context) {
        super(context);
    }

    public AboutScoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutScoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getDefaultText() {
        return getResources().getString(R.string.about_score_button);
    }

    public interface ScoreClickListener {
        void onClicked(@NonNull String responseJson);
    }

    /**
     * A null or empty string hides the button with GONE and returns false. Any previously set
     * click listener is left in place.
     */
    public boolean bindListener(@Nullable String responseJson, @NonNull ScoreClickListener callback) {
        if (TextUtils.isEmpty(responseJson)) {
            setVisibility(GONE);
            return false;
        }

        setVisibility(VISIBLE);
        // The click always delivers the responseJson given to this call, captured by the lambda.
        setOnClickListener((view) -> callback.onClicked(responseJson));
        return true;
    }
}
