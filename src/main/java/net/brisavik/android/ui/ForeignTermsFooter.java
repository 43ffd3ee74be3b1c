/*
 * A vertical footer that merges the view_foreign_terms_footer layout into itself and attaches
 * click listeners to its terms and privacy-policy views, each built with this footer. The activity
 * set through setActivity is held in a public field, which those listeners can reach through the
 * footer they receive.
 */
package net.brisavik.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.brisavik.android.R;

public class ForeignTermsFooter extends LinearLayout {
    public Activity activity;

    public ForeignTermsFooter(Context context) {
        super(context);
        initView(context);
    }

    public ForeignTermsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // Inflating with this as the root attaches the layout's views directly, so the
        // findViewById calls below resolve against them.
        View.inflate(context, R.layout.view_foreign_terms_footer, this);
        findViewById(R.id.foreign_terms_view).setOnClickListener(new TermsClickListener(this));
        findViewById(R.id.privacy_policy_view).setOnClickListener(new PrivacyClickListener(this));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
