/*
 * Extends the AppCompat Toolbar with its own title and subtitle TextViews stacked in one vertical
 * container, a small progress bar, and helpers that insert image, toggle and text buttons, a logo
 * and a keyword field. The constructor runs initViews, which builds both text views hidden, adds
 * the container and the progress bar, and wires the navigation icon so a click finishes the
 * hosting Activity. The setTitle and setSubtitle overrides write into these views, re-apply any
 * stored appearance and color, and show a view only while its text is non-empty. Action views send
 * clicks through one listener field that is read at click time.
 */
package net.brisavik.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

import util.DisplayUtils;

import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.R;
import net.brisavik.android.util.ActivityHelper;

public class JalanActionBar extends Toolbar {
	/**
	 * Extra navigation callback; onNavigationClick calls it before finishing the Activity, and
	 * setHomeButton's listener bypasses it.
	 */
	@Nullable
	public View.OnClickListener navigationIconClickListener;

	@Nullable
	public LinearLayout textContainer;

	@Nullable
	public FrameLayout titleFrame;

	@Nullable
	public FrameLayout subtitleFrame;

	@Nullable
	public TextView titleView;

	@Nullable
	public TextView subtitleView;

	/**
	 * Last value given to setTitle, kept apart from the shown text so setTotal can rebuild the
	 * title with or without a count.
	 */
	@Nullable
	public CharSequence title;

	/**
	 * Stays hidden until a visibility setter is called; initViews sets its maximum to 10000 and
	 * adds it to the bar.
	 */
	@NonNull
	public ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallTitle);

	/**
	 * In these four fields 0 means unset, so setTitle and setSubtitle skip applying a value of 0.
	 */
	public int titleTextAppearance;
	public int subtitleTextAppearance;
	public int titleTextColor;
	public int subtitleTextColor;

	public JalanActionBar(@NonNull Context context) {
		this(context, null);
	}

	public JalanActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 2130969264);
	}

	public JalanActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Runs after super returns, so the views, colors and navigation listener are set once the
		// Toolbar itself is built.
		initViews();
	}

	/**
	 * The extra listener runs first; afterwards the screen closes only when this view's context
	 * is, or wraps, an Activity. A listener cannot cancel the finish.
	 */
	private void onNavigationClick(View v) {
		if (navigationIconClickListener != null) {
			navigationIconClickListener.onClick(v);
		}
		Context context = getContext();
		// Unwraps one wrapper per pass, so an Activity reached through a theme wrapper is still
		// found; a context that is not a ContextWrapper ends the loop with nothing finished.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				((Activity) context).finish();
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
	}

	public static void onHomeButtonClick(@NonNull Activity activity, @Nullable View v) {
		ActivityHelper.of(activity)
				.goToTop();
	}

	public void addImageButton(@DrawableRes int resId, @Nullable View.OnClickListener listener) {
		ImageView imageView = new ImageButton(getContext(), null, 2130968615);
		imageView.setImageResource(resId);
		addButtonView(imageView, 48, listener);
	}

	@NonNull
	public ToggleButton addToggleButton(@DrawableRes int resId, @Nullable View.OnClickListener listener) {
		// Returned so the caller can read or set the checked state later.
		ToggleButton button = new ToggleButton(getContext(), null, 2130968615);
		// With resId 0 the background from the button's style is kept.
		if (resId != 0) {
			button.setBackgroundResource(resId);
		}
		addButtonView(button, 48, listener);
		return button;
	}

	public void addButtonView(@NonNull View v, float widthInDP, @Nullable View.OnClickListener listener) {
		// Passing ViewGroup.LayoutParams.WRAP_CONTENT (-2) as the width keeps wrap sizing; any
		// other value, such as 48, goes through DisplayUtils.dpToPx. Height always fills the bar.
		Toolbar.LayoutParams params = new LayoutParams((widthInDP == ViewGroup.LayoutParams.WRAP_CONTENT) ?
				LayoutParams.WRAP_CONTENT :
				DisplayUtils.dpToPx(getContext(), widthInDP),
				LayoutParams.MATCH_PARENT,
				Gravity.END | Gravity.CENTER_VERTICAL);
		v.setLayoutParams(params);
		v.setOnClickListener(listener);
		// Index 0 places the view ahead of every child added earlier.
		addView(v, 0);
	}

	@NonNull
	public Button addTextButton(@Nullable CharSequence title, @Nullable View.OnClickListener listener) {
		Button button = new Button(getContext(), null, 2130969986);
		button.setText(title);
		Toolbar.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
		// The right margin equals the jalan_action_bar_size dimension in pixels.
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.jalan_action_bar_size);
		button.setLayoutParams(params);
		button.setOnClickListener(listener);
		addView(button, 0);
		return button;
	}

	public final void ensureSubtitleViews() {
		// Building the container and title frame first ensures the subtitle frame is added after
		// the title frame, so the subtitle sits below the title.
		if (textContainer == null) {
			ensureTextContainer();
		}
		if (titleFrame == null) {
			ensureTitleViews();
		}
		Context context = getContext();
		if (subtitleFrame == null) {
			subtitleFrame = new FrameLayout(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			subtitleFrame.setLayoutParams(params);
			textContainer.addView(subtitleFrame);
		}
		if (subtitleView == null) {
			subtitleView = new TextView(context);
			subtitleView.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
			subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.f);
			subtitleView.setIncludeFontPadding(false);
			subtitleView.setHorizontallyScrolling(true);
			subtitleView.setHorizontalFadingEdgeEnabled(true);
			subtitleView.setSingleLine(true);
			subtitleView.setFocusable(true);
			subtitleView.setFocusableInTouchMode(true);
			subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// Marquee scrolling only runs while the view is selected or focused;
			// setSubTitleSelected can switch it off.
			subtitleView.setSelected(true);
			subtitleFrame.addView(subtitleView);
		}
	}

	public final void ensureTextContainer() {
		// Only creates the container; initViews is what adds it to the bar.
		if (textContainer == null) {
			textContainer = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			textContainer.setLayoutParams(params);
			textContainer.setPadding(0, 0, DisplayUtils.dpToPx(getContext(), 4), 0);
			textContainer.setOrientation(LinearLayout.VERTICAL);
		}
	}

	public final void ensureTitleViews() {
		if (textContainer == null) {
			ensureTextContainer();
		}
		Context context = getContext();
		if (titleFrame == null) {
			titleFrame = new FrameLayout(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			titleFrame.setLayoutParams(params);
			textContainer.addView(titleFrame);
		}
		if (titleView == null) {
			titleView = new TextView(context);
			titleView.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.f);
			titleView.setIncludeFontPadding(false);
			titleView.setHorizontallyScrolling(true);
			titleView.setHorizontalFadingEdgeEnabled(true);
			titleView.setSingleLine(true);
			titleView.setFocusable(true);
			titleView.setFocusableInTouchMode(true);
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleView.setSelected(true);
			titleFrame.addView(titleView);
		}
	}

	// constructor で呼び出し
	public final void initViews() {
		ensureTextContainer();
		ensureTitleViews();
		ensureSubtitleViews();

		// Both colors come from the same resource; they are applied only when setTitle or
		// setSubtitle next runs.
		titleTextColor = ContextCompat.getColor(getContext(), R.color.action_bar_title_text);
		subtitleTextColor = ContextCompat.getColor(getContext(), R.color.action_bar_title_text);

		// Both views start hidden and become visible only when non-empty text is set.
		if (titleView != null) {
			titleView.setVisibility(GONE);
		}
		if (subtitleView != null) {
			subtitleView.setVisibility(GONE);
		}

		addView(textContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallTitle);
		progressBar.setMax(10000);
		progressBar.setVisibility(GONE);
		LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		int margin = DisplayUtils.dpToPx(getContext(), 3);
		progressParams.setMargins(margin, 0, margin, 0);
		addView(progressBar, 0, progressParams);
		setPadding(0, 0, DisplayUtils.dpToPx(getContext(), 4), 0);

		// Runs last, so the navigation icon and its closing listener are set once the other
		// children exist.
		setUpNavigation();
	}

	public void setUpNavigation() {
		TypedValue outValue = new TypedValue();
	    // With resolveRefs true a reference is followed through to the final resource id.
	    getContext().getTheme().resolveAttribute(R.attr.homeAsUpIndicator, outValue, true);
        setNavigationIcon(outValue.resourceId);
		// Replaces any listener set before, including the one from setHomeButton.
		setNavigationOnClickListener(this::onNavigationClick);
	}

	public void requestSubtitleFocus() {
		if (subtitleView != null) {
			subtitleView.requestFocus();
		}
	}

	public final void applyTextAppearance(@NonNull Context context, @Nullable TextView tv, @StyleRes int textAppearance) {
		if (tv != null) {
			// The context argument is not used; the style is applied straight to the view.
			tv.setTextAppearance(textAppearance);
		}
	}

	public int getProgressBarVisibility() {
		return progressBar.getVisibility();
	}

	@Nullable
	@Override
	public CharSequence getSubtitle() {
		// Returns the text on screen, which may differ from the last value passed in.
		return (subtitleView != null) ? subtitleView.getText() : null;
	}

	@Nullable
	@Override
	public CharSequence getTitle() {
		// After setTotal this includes the count, while the title field keeps only the bare title.
		return (titleView != null) ? titleView.getText() : null;
	}

	public void setHomeButton(@NonNull Activity activity) {
		setNavigationIcon(R.drawable.jalan_action_bar_image);
		// Replaces the closing listener, so neither the extra listener nor finish runs until
		// setUpNavigation is called again.
		setNavigationOnClickListener(v -> onHomeButtonClick(activity, v));
	}

	public void setNavigationIconClickAdditionalListener(@NonNull View.OnClickListener listener) {
		navigationIconClickListener = listener;
	}

	public void setProgressBarVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public void setSubTitleSelected(boolean selected) {
		if (subtitleView != null) {
			subtitleView.setSelected(selected);
		}
	}

	/**
	 * @param condition 検索条件
	 */
	public void setSubtitle(@Nullable SearchCondition condition) {
		String subtitle;
		Resources res = getResources();
		// Example: not midnight, a stay date, stayCount 2, 2 adults and 1 elementary plus 1 infant
		// gives date, space, the formatted stay count, space, text_6 with 2, space, text_7 with 2.
		if (condition != null) {
			StringBuilder sb = new StringBuilder();
			if (condition.midnight) {
				sb.append(res.getString(R.string.jalan_action_bar_text));
			} else if (condition.stayDate == null) {
				sb.append(res.getString(R.string.jalan_action_bar_text_2));
			} else {
				sb.append(new SimpleDateFormat(res.getString(R.string.jalan_action_bar_text_3) + res.getString(R.string.jalan_action_bar_text_4), Locale.getDefault()).format(condition.stayDate));
			}
			sb.append(' ');
			// A stay count of 0 or less drops the part and its trailing space.
			if (condition.stayCount > 0) {
				sb.append(String.format(res.getString(R.string.jalan_action_bar_text_5), condition.stayCount));
				sb.append(' ');
			}
			// Every child category is summed into one figure for display.
			int childCount = condition.elementarySchoolCount + condition.infantMealAndBedCount + condition.infantMealOnlyCount + condition.infantBedOnlyCount + condition.infantNoOptionsCount;
			// When adults and children are both 0, text_8 replaces the whole count part.
			if (condition.adultCount + childCount > 0) {
				String countFormat = res.getString(R.string.jalan_action_bar_count_format);
				sb.append(res.getString(R.string.jalan_action_bar_text_6));
				sb.append(String.format(countFormat, condition.adultCount));
				if (childCount > 0) {
					sb.append(' ');
					sb.append(res.getString(R.string.jalan_action_bar_text_7));
					sb.append(String.format(countFormat, childCount));
				}
			} else {
				sb.append(res.getString(R.string.jalan_action_bar_text_8));
			}
			subtitle = sb.toString();
		} else {
			// A null condition uses a fixed three-part text with single spaces between parts.
			subtitle = res.getString(R.string.jalan_action_bar_text_2) + " "
					+ res.getString(R.string.jalan_action_bar_text_9) + " "
					+ res.getString(R.string.jalan_action_bar_text_10);
		}
		setSubtitle(subtitle);
	}

	@Override
	public void setSubtitleTextAppearance(@NonNull Context context, @StyleRes int resId) {
		subtitleTextAppearance = resId;
		if (subtitleView != null) {
			applyTextAppearance(context, subtitleView, resId);
		}
	}

	@Override
	public void setSubtitleTextColor(@ColorInt int color) {
		// The color is also stored, so a subtitle view created later by setSubtitle gets it.
		subtitleTextColor = color;
		if (subtitleView != null) {
			subtitleView.setTextColor(color);
		}
	}

	@Override
	public void setTitle(@StringRes int resId) {
		setTitle(getContext().getText(resId));
	}

	@Override
	public void setTitleTextAppearance(@NonNull Context context, @StyleRes int resId) {
		titleTextAppearance = resId;
		if (titleView != null) {
			applyTextAppearance(context, titleView, resId);
		}
	}

	@Override
	public void setTitleTextColor(@ColorInt int color) {
		titleTextColor = color;
		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}

	public void setTotal(int total) {
		// Example: title "Hotels" and total 12 format string text_11 with ("Hotels", 12); the
		// title field is left unchanged, so a later call with 0 restores the plain title.
		if (total > 0 && titleView != null) {
			titleView.setText(getContext().getString(R.string.jalan_action_bar_text_11, title, total));
		} else {
			// Total 0 or less re-sets the stored title through setTitle, which creates the view if
			// needed.
			setTitle(title); // TextViewが生成されるようにタイトルを再セットする
		}
	}

	@Override
	public void setSubtitle(@StringRes int resId) {
		// Resource id 0 becomes null, which hides the subtitle.
		setSubtitle(resId != 0 ? getResources().getString(resId) : null);
	}

	@Override
	public void setSubtitle(@Nullable CharSequence subtitle) {
		// The view is created only for non-empty text; null or empty text never builds one.
		if (!TextUtils.isEmpty(subtitle) && subtitleView == null) {
			ensureSubtitleViews();
			if (subtitleTextAppearance != 0) {
				applyTextAppearance(subtitleView.getContext(), subtitleView, subtitleTextAppearance);
			}
			if (subtitleTextColor != 0) {
				subtitleView.setTextColor(subtitleTextColor);
			}
		}
		if (subtitleView != null) {
			// Null counts as single line; any newline switches to multi-line so it is not cut off.
			subtitleView.setSingleLine(subtitle == null || subtitle.toString().indexOf('\n') == -1);
			if (subtitleTextAppearance != 0) {
				applyTextAppearance(subtitleView.getContext(), subtitleView, subtitleTextAppearance);
			}
			if (subtitleTextColor != 0) {
				// Applied after the appearance, so an explicit color overrides any color in the
				// style.
				subtitleView.setTextColor(subtitleTextColor);
			}
			subtitleView.setText(subtitle);
			// Null and empty both hide the view instead of leaving a blank line.
			subtitleView.setVisibility(!TextUtils.isEmpty(subtitle) ? VISIBLE : GONE);
		}
	}

	@Override
	public void setTitle(@Nullable CharSequence title) {
		if (!TextUtils.isEmpty(title) && titleView == null) {
			ensureTitleViews();
			if (titleTextAppearance != 0) {
				applyTextAppearance(titleView.getContext(), titleView, titleTextAppearance);
			}
			if (titleTextColor != 0) {
				titleView.setTextColor(titleTextColor);
			}
		}
		if (titleView != null) {
			// Same rule as the subtitle: a newline anywhere turns off single-line mode.
			titleView.setSingleLine(title == null || title.toString().indexOf('\n') == -1);
			if (titleTextAppearance != 0) {
				applyTextAppearance(titleView.getContext(), titleView, titleTextAppearance);
			}
			if (titleTextColor != 0) {
				// Follows the appearance so a stored color wins over the style's color.
				titleView.setTextColor(titleTextColor);
			}
			titleView.setText(title);
			titleView.setVisibility(!TextUtils.isEmpty(title) ? VISIBLE : GONE);
		}
		// Stored even when no view exists, so setTotal can use it later.
		this.title = title;
	}

	/** Receives clicks on the views added with addActionView, addActionButton and setJalanTopLogo. */
	public interface OnActionButtonClickListener {
		void onActionButtonClick(View view);
	}

	/**
	 * One listener shared by every action view; null means clicks are ignored.
	 */
	public OnActionButtonClickListener actionButtonClickListener;

	public void setOnActionButtonClickListener(@Nullable OnActionButtonClickListener listener) {
		actionButtonClickListener = listener;
	}

	public final void dispatchActionButtonClick(View v) {
		// The field is read at click time, so a listener set after views were added still receives
		// their clicks.
		if (actionButtonClickListener != null) {
			actionButtonClickListener.onActionButtonClick(v);
		}
	}

	public void addActionView(@NonNull View v, float widthInDP) {
		addButtonView(v, widthInDP, this::dispatchActionButtonClick);
	}

	@NonNull
	public Button addActionButton(@Nullable CharSequence title) {
		return addTextButton(title, this::dispatchActionButtonClick);
	}

	/** Shows the logo (id title_image) in place of the title; a click on it goes to the listener. */
	public void setJalanTopLogo(@DrawableRes int resId) {
		// An existing logo is reused, so only the first call adds it and wires its click.
		ImageView logo = findViewById(R.id.title_image);
		if (logo == null) {
			logo = new ImageView(getContext());
			logo.setId(R.id.title_image);
			logo.setOnClickListener(this::dispatchActionButtonClick);
			addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		}
		logo.setImageResource(resId);
		logo.setVisibility(VISIBLE);
	}

	/** Shows or hides the navigation (home) icon. */
	public void setDisplayShowHomeEnabled(boolean enabled) {
		if (enabled) {
			// Restores the theme's up indicator and the closing listener, replacing one set by
			// setHomeButton.
			setUpNavigation();
		} else {
			// Removes the icon entirely.
			setNavigationIcon(null);
		}
	}

	/** Shows or hides the navigation icon, which closes the screen. */
	public void setDisplayShowCloseEnabled(boolean enabled) {
		setDisplayShowHomeEnabled(enabled);
	}

	public void setIndeterminateProgressBarVisibility(int visibility) {
		// The indeterminate mode stays on; setProgressBarVisibility does not reset it.
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(visibility);
	}

	/** The search window's listener: its text changes, and the keyword the keyboard's search sends. */
	public interface Listener extends TextWatcher {
		void onKeywordChanged(String query);
	}

	/** Shows a one-line keyword field in place of the title; typing and its search go to the listener. */
	public void setSearchWindow(@NonNull Listener listener) {
		// Each call adds a new field; earlier ones stay in the bar.
		EditText searchWindow = new EditText(getContext());
		searchWindow.setSingleLine(true);
		searchWindow.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchWindow.addTextChangedListener(listener);
		// Any editor action, not only search, sends the full text and is reported as handled.
		searchWindow.setOnEditorActionListener((v, actionId, event) -> {
			listener.onKeywordChanged(v.getText().toString());
			return true;
		});
		addView(searchWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));
		// Focus is requested after adding, so the field is attached when it takes focus.
		searchWindow.requestFocus();
	}
}
