/*
 * Builds a centered horizontal row holding a small indeterminate progress bar and a label, on a
 * background color. Both colors come from the raw android:background and android:textColor
 * attribute strings, with fixed defaults when these are absent or empty. setText hides the label
 * whenever there is nothing to show.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.DisplayUtils;
import app.net.StringUtils;

@TargetApi(Build.VERSION_CODES.DONUT)
public class LoadingView extends RelativeLayout {

	public TextView textView;

	public LoadingView(Context context) {
		super(context);

		init(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs) {

		String backgroundColor = "#98989C";

		if (attrs != null) {
			// The raw attribute string is used as is, so it must be a form Color.parseColor
			// accepts, such as #RRGGBB; anything else makes parseColor throw
			// IllegalArgumentException.
			backgroundColor = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
		}

		if (StringUtils.isEmpty(backgroundColor)) {
			backgroundColor = "#98989C";
		}

		setBackgroundColor(Color.parseColor(backgroundColor));

		setGravity(Gravity.CENTER);

		LinearLayout loader = new LinearLayout(context);
		loader.setOrientation(LinearLayout.HORIZONTAL);
		loader.setGravity(Gravity.CENTER_VERTICAL);

		ProgressBar progresser = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		progresser.setIndeterminate(true);
		loader.addView(progresser,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));

		String textColor = "#2F343C";

		if (attrs != null) {
			textColor = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
		}

		if (StringUtils.isEmpty(textColor)) {
			textColor = "#2F343C";
		}

		textView = new TextView(context);
		textView.setTextColor(Color.parseColor(textColor));

		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

		// White shadow with radius 1, offset 1 px downward.
		textView.setShadowLayer(1, 0, 1, 0xFFFFFFFF);

		LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 2 dp gap between the progress bar and the label.
		tp.leftMargin = DisplayUtils.dpToPx(context, 2);

		loader.addView(textView, tp);

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		addView(loader, rp);
	}

	public void setText(int id) {

		// Resource id 0 means no text and hides the label.
		if (id == 0) {
			textView.setVisibility(GONE);
		} else {
			textView.setText(id);
			textView.setVisibility(VISIBLE);
		}
	}

	public void setText(CharSequence text) {
		textView.setText(text);

		// Null or empty text collapses the label with GONE, leaving only the progress bar in the
		// centered row.
		if (text == null || text.length() <= 0) {
			textView.setVisibility(GONE);
		} else {
			textView.setVisibility(VISIBLE);
		}
	}
}
