/*
 * Shows text cut to a line limit with a trailing "...", keeping the full text aside so it can be
 * cut again. onTextChanged records each externally set text as originalText and marks
 * pendingUpdate. The next onDraw then runs ellipsize, which measures with StaticLayout at the
 * current width and sets the shortened text. The updatingText flag brackets those internal setText
 * calls so onTextChanged does not record them as new originals. Listeners hear only when the cut
 * or uncut state flips.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.ReplacementTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.net.StringUtils;

import calvizo.core.R;

/**
 * A TextView that fixes android:maxLines. Uses a StaticLayout to determine
 * where to ellipsize the text.
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class EllipsizingTextView extends TextView {
	public interface EllipsizeListener {
		void onEllipsizeChanged(boolean ellipsized);
	}

	/**
	 * Called from ellipsize only when the ellipsized state changes, not on every recomputation.
	 */
	public final List<EllipsizeListener> listeners;

	public String originalText;
	public String ellipsizedText;

	/**
	 * -1 means no limit, in which case ellipsize leaves the text whole unless a single-line
	 * transformation forces one line.
	 */
	public int maxLines;
	public float spacingMult;
	public float spacingAdd;

	public boolean ellipsized;
	public boolean pendingUpdate;

	public boolean squeezeSpace;

	/**
	 * 
	 * @param context
	 *            Context.
	 */
	public EllipsizingTextView(Context context) {
		this(context, null);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listeners = new ArrayList<EllipsizingTextView.EllipsizeListener>();
		maxLines = -1;
		spacingMult = 1.0f;
		spacingAdd = 0.0f;
		// Goes to the parent directly because this class's setEllipsize ignores every call, so
		// built-in ellipsizing stays off.
		super.setEllipsize(null);
		readAttributes(context, attrs);
	}

	public boolean isSqueezeSpace() {
		return squeezeSpace;
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize is always END in this class.
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		// The line limit changed, so the next draw must cut the text again.
		pendingUpdate = true;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		this.spacingAdd = add;
		this.spacingMult = mult;
		// Stored because createLayout must measure with the same spacing the view draws with, or
		// the line counts would differ.
		super.setLineSpacing(add, mult);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (pendingUpdate)
			ellipsize();
		super.onDraw(canvas);
	}

	public void setSqueezeSpace(boolean squeezeSpace) {
		this.squeezeSpace = squeezeSpace;
	}

	/**
	 * Shortens the original text to the allowed number of lines and appends
	 * "..." when it does not fit, then notifies the listeners if the
	 * ellipsized state changed.
	 */
	public final void ellipsize() {
		// Works on a squeezed or trimmed copy, so originalText itself is never altered.
		String text = isSqueezeSpace() ? StringUtils.squeezeSpace(originalText)
				: originalText.trim();
		int targetLines;
		ReplacementTransformationMethod singleLine = getSingleLineTransformationMethod();
		if (singleLine != null) {
			text = singleLine.getTransformation(text, this).toString();
			targetLines = 1;
		} else {
			targetLines = getMaxLines();
		}
		boolean ellipsized = false;
		if (targetLines != -1) {
			Layout layout = createLayout(text);
			// Example: with a limit of 2 and a text that lays out in 4 lines, the text is cut at
			// the end of line index 1. The loop below then drops one character at a time until the
			// text plus "..." lays out in 2 lines.
			if (layout.getLineCount() > targetLines) {
				ellipsized = true;
				if (singleLine == null) {
					// We have more lines of text than we are allowed to display.
					text = text.substring(0, layout.getLineEnd(targetLines - 1))
							.trim();
				}

				// Drop characters until the text with the ellipsis fits.
				while (text != null && text.length() > 0
						&& createLayout(text + "...").getLineCount() > targetLines) {
					// Each pass builds a new StaticLayout; if every character is dropped, the
					// result is just "...".
					text = text.substring(0, text.length() - 1);
				}
				text += "...";
			}
		}
		if (!text.equals(getText())) {
			this.updatingText = true;
			try {
				setText(text);
				this.ellipsizedText = text;
			} finally {
				this.updatingText = false;
			}
		}
		this.pendingUpdate = false;
		if (this.ellipsized != ellipsized) {
			this.ellipsized = ellipsized;
			for (EllipsizeListener listener : this.listeners) {
				listener.onEllipsizeChanged(ellipsized);
			}
		}
	}

	public boolean updatingText;

	@Override
	public void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		if (updatingText) {
			return;
		}

		// Reached when the full original is set again; the cached cut text is shown instead of
		// measuring again, and pendingUpdate is left unchanged.
		if (originalText != null && originalText.equals(text)) {
			// 旧表示テキストと比較して一緒なら省略文字付きに変更する
			try {
				if (ellipsizedText != null && !ellipsizedText.equals(text)) {
					updatingText = true;
					setText(ellipsizedText);
				}
			} finally {
				updatingText = false;
			}
			return;
		}

		// A new text invalidates the cache, so the next draw recomputes it.
		ellipsizedText = null;
		originalText = text.toString();
		pendingUpdate = true;
	}

	/**
	 * Text width is the view width minus total horizontal padding, with the view's own line
	 * spacing, so the measured line count matches what is drawn.
	 */
	public final Layout createLayout(String text) {
		return new StaticLayout(text, getPaint(), getWidth()
				- getTotalPaddingLeft() - getTotalPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
	}

	private SingleLineTransformationMethod getSingleLineTransformationMethod() {
		TransformationMethod method = getTransformationMethod();
		if (method instanceof SingleLineTransformationMethod) {
			return (SingleLineTransformationMethod) method;
		}
		return null;
	}

	/**
	 * android:maxLines is read as a string and parsed only when non-empty. squeezeSpace comes from
	 * the styleable array, falling back to an unnamespaced squeezeSpace attribute that defaults to
	 * false.
	 */
	public final void readAttributes(Context context, AttributeSet attrs) {
		String maxLinesString = null;
		if (attrs != null) {
			TypedArray a = null;

			try {
				a = getContext().obtainStyledAttributes(
						attrs,
						new int[] {
							android.R.attr.maxLines });
				maxLinesString = a.getString(0);
				a.recycle();
				// Nulled so the finally block does not recycle this array a second time.
				a = null;

				a = context.obtainStyledAttributes(attrs,
						R.Styleable.ellipsizingTextViewAttrs);
				if (a.hasValue(0)) {
					squeezeSpace = a.getBoolean(0, false);
				} else {
					squeezeSpace = attrs.getAttributeBooleanValue(null,
							"squeezeSpace", false);
				}
			} finally {
				if (a != null) {
					a.recycle();
				}
			}
		}
		if (StringUtils.isNotEmpty(maxLinesString)) {
			// A non-numeric value makes parseInt throw NumberFormatException during construction.
			maxLines = Integer.parseInt(maxLinesString);
		}
	}
}
