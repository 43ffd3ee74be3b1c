/*
 * Builds, entirely in code, a list footer: a padded box holding a switchable row and a small
 * description line beneath it. The row is a ViewSwitcher. Child 0 is the load-more label, and
 * child 1 is a spinner with a loading label. setLoading flips between the two children and toggles
 * this view's enabled state. The text setters fill the two labels, and the margin methods re-add
 * the box with a changed bottom margin.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import net.brisavik.android.R;

public final class SightseeingListFooterView extends LinearLayout {

	/**
	 * Index 0 holds loadMoreText and index 1 the spinner row, and setLoading relies on this order.
	 */
	private ViewSwitcher loadMoreSwitcher;
	private TextView loadMoreText;

	private TextView descriptionText;

	private LinearLayout container;

	/**
	 * Display density, kept from createViews so that later margin changes use the same dp-to-pixel
	 * scale.
	 */
	private float density;

	public SightseeingListFooterView(Context context) {
		super(context);

		createViews(context);
	}

	public SightseeingListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		createViews(context);
	}

	private void createViews(Context context) {
		this.container = new LinearLayout(context);
		this.container.setOrientation(LinearLayout.VERTICAL);

		// Each dp size below is converted as (int)(dp * density + 0.5f), which rounds to the
		// nearest pixel. For example, 85dp at density 1.5 gives (int)128.0 = 128 px.
		density = context.getResources().getDisplayMetrics().density;
		this.container.setMinimumHeight((int) (85.0f * density + 0.5f));
		final int padding = (int) (10.0f * density + 0.5f);
		this.container.setBackgroundResource(R.drawable.button_list_bg);
		this.container.setPadding(padding, padding, padding, padding);
		this.container.setEnabled(false);

		// 続きを読み込むテキスト
		this.loadMoreText = new TextView(context);
		this.loadMoreText.setTextColor(Color.parseColor("#000080"));
		this.loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

		// 読み込み中表示
		final LinearLayout loadMoreContainer = new LinearLayout(context);
		loadMoreContainer.setOrientation(LinearLayout.HORIZONTAL);
		loadMoreContainer.setGravity(Gravity.CENTER_VERTICAL);
		final ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		spinner.setIndeterminate(true);
		loadMoreContainer.addView(spinner, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		final TextView spinnerLabel = new TextView(context);
		spinnerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
		spinnerLabel.setText("読み込み中...");
		final LinearLayout.LayoutParams spinnerLabelLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spinnerLabelLP.setMargins((int) (4.0f * density + 0.5f), 0, 0, 0);
		loadMoreContainer.addView(spinnerLabel, spinnerLabelLP);

		this.loadMoreSwitcher = new ViewSwitcher(context);
		this.loadMoreSwitcher.setId(1);
		// The child indices are passed explicitly so that the label is child 0 and the spinner row
		// is child 1, matching setLoading.
		this.loadMoreSwitcher.addView(this.loadMoreText, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.loadMoreSwitcher.addView(loadMoreContainer, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.container.addView(this.loadMoreSwitcher);

		// 補足テキスト
		this.descriptionText = new TextView(context);
		this.descriptionText.setTextColor(getResources().getColor(R.color.description_gray));
		this.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		this.container.addView(this.descriptionText);

		// The box fills the footer's width, and the margin methods later read and edit these same
		// LayoutParams.
		addView(this.container, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds a 41dp bottom margin under the box, for example 82 px at density 2.0. The box is
	 * removed and re-added with the edited LayoutParams so that the new margin is applied through
	 * addView.
	 */
	public void addBottomMargin() {
		final int bottomMargin = (int) (41.0f * density + 0.5f);
		if (this.container.getPaddingBottom() != bottomMargin) {
			removeView(this.container);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.container.getLayoutParams();
			lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottomMargin);
			addView(this.container, lp);
		}
	}

	/**
	 * Resets the box's bottom margin to zero, using the same remove, edit and re-add steps as
	 * addBottomMargin.
	 */
	public void removeBottomMargin() {
		if (this.container.getPaddingBottom() != 0) {
			removeView(this.container);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.container.getLayoutParams();
			lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0);
			addView(this.container, lp);
		}
	}

	public void setDescriptionText(int resId) {
		this.descriptionText.setText(resId);
	}

	public void setDescriptionText(CharSequence text) {
		this.descriptionText.setText(text);
	}

	public void setLoadMoreText(int resId) {
		this.loadMoreText.setText(resId);
	}

	public void setLoadMoreText(CharSequence text) {
		this.loadMoreText.setText(text);
	}

	public void setLoadMoreVisibility(int visibility) {
		this.loadMoreSwitcher.setVisibility(visibility);
	}

	/**
	 * While loading, the footer is disabled and the spinner row is shown. Afterwards the footer is
	 * re-enabled and the load-more label returns.
	 */
	public void setLoading(boolean loading) {
		this.setEnabled(!loading);
		this.loadMoreSwitcher.setDisplayedChild(loading ? 1 : 0);
	}
}
