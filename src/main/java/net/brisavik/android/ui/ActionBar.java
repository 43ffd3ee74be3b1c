/*
 * A custom horizontal bar is built from two inflated parts: a home button, and a title area
 * holding the up indicator, logo, app title, plain title, subtitle and two progress bars. Callers
 * can append text buttons, image buttons, toggles and any other views. Every appended view, plus
 * the home button, up indicator and logo, sends its clicks to onClick, which passes them to a
 * single ActionBarListener. The subtitle overloads condense a search condition into one line of
 * date, nights and guests. setTitle and setTotal share the title field, so a count suffix can be
 * added and later removed.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.brisavik.android.R;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.condition.SearchCondition;

public final class ActionBar extends LinearLayout implements View.OnClickListener {

    /**
     * Count last given to setTotal; a positive value makes the title show a " (N 件)" suffix.
     */
    private int total;
    /**
     * Plain title without any count suffix, kept so setTotal can rebuild the displayed text.
     */
    private CharSequence title;
    private ActionBarListener actionListener;
    private ImageButton homeButton;
    private ImageView homeUpIcon;
    private ImageView logoView;
    private ProgressBar indeterminateProgressBar;
    private ProgressBar progressBar;
    private TextView appTitleView;
    private TextView subtitleView;
    private TextView titleView;
    private View homeView;

    public ActionBar(final Context context) {
        super(context);
        initViews();
    }

    public ActionBar(final Context paramContext, final AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    /**
     * The home view is added before the title view, so it stays leftmost, and buttons added later
     * follow to the right of both.
     */
    private void initViews() {
        LayoutInflater layoutinflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The bar is as tall as its items (height_action_bar_item), which fill its height.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.height_action_bar_item));
        homeView = layoutinflater.inflate(R.layout.light_home, this, false);
        homeButton = (ImageButton) homeView.findViewById(R.id.action_home);
        homeButton.setOnClickListener(this);
        // A height of -1 is MATCH_PARENT, so the home part fills the bar's height.
        homeView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, -1));
        addView(homeView);
        // This local variable hides the titleView field; the field is assigned through
        // this.titleView below.
        View titleView = layoutinflater.inflate(R.layout.light_textview, this, false);
        homeUpIcon = (ImageView) titleView.findViewById(R.id.action_bar_up_indicator);
        homeUpIcon.setOnClickListener(this);

        logoView = (ImageView) titleView.findViewById(R.id.action_bar_logo);
        logoView.setOnClickListener(this);

        appTitleView = (TextView) titleView.findViewById(R.id.action_bar_title);

        this.titleView = (TextView) titleView.findViewById(R.id.action_bar_plain_title);
        subtitleView = (TextView) titleView.findViewById(R.id.action_bar_subtitle);
        progressBar = (ProgressBar) titleView.findViewById(R.id.action_bar_progress);
        indeterminateProgressBar =
                (ProgressBar) titleView.findViewById(R.id.action_bar_indeterminate_progress);
        addView(titleView);
    }

    /**
     * paramInt2 is a string resource id and paramInt3 is passed on as the button's default style
     * attribute.
     */
    public Button addTextButtonRes(final int paramInt1, final int paramInt2,
            final int paramInt3) {
        return addStyledButton(paramInt1, getContext().getString(paramInt2), paramInt3);
    }

    public Button addTextButton(final int iconResId, final CharSequence text) {
        return addStyledButton(iconResId, text,
                R.attr.widgetLayout);
    }

    /**
     * styleId becomes the Button's default style attribute. An iconResId of 0 leaves the button
     * without a left drawable. Unlike addViewWithSeparator, no separator is added, both dimensions
     * wrap content, and the right margin is taken from the action_bar_icon_margin_bottom
     * dimension.
     */
    public Button addStyledButton(final int iconResId, final CharSequence text,
            final int styleId) {
        final Button aButton =
                new Button(getContext(), null, styleId);
        aButton.setText(text);
        if (iconResId != 0) {
            aButton.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0,
                    0);
        }
        final LinearLayout.LayoutParams lparam =
                new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lparam.rightMargin = getResources().getDimensionPixelSize(
                R.dimen.action_bar_icon_margin_bottom);
        aButton.setLayoutParams(lparam);
        aButton.setOnClickListener(this);
        addView(aButton);
        return aButton;
    }

    /**
     * The number is passed as the default style attribute. The button's width is set to the
     * height_action_bar_item dimension, and a separator goes before it.
     */
    public ImageButton addImageButton(final int paramInt) {
        final ImageButton imageButton =
                new ImageButton(getContext(), null,
                        2130772007);
        imageButton.setImageResource(paramInt);
        addViewWithSeparator(imageButton, getContext().getResources()
                .getDimensionPixelSize(R.dimen.height_action_bar_item));
        return imageButton;
    }

    /**
     * A background resource of 0 or a null text leaves the ToggleButton's own default for that
     * property in place.
     */
    public ToggleButton addToggleButton(final int paramInt, final CharSequence paramCharSequence1,
            final CharSequence paramCharSequence2) {
        final ToggleButton toggleButton =
                new ToggleButton(getContext(), null,
                        2130772007);
        if (paramInt != 0) {
            toggleButton.setBackgroundResource(paramInt);
        }
        if (paramCharSequence1 != null) {
            toggleButton.setTextOff(paramCharSequence1);
        }
        if (paramCharSequence2 != null) {
            toggleButton.setTextOn(paramCharSequence2);
        }
        addViewWithSeparator(toggleButton, getContext().getResources()
                .getDimensionPixelSize(R.dimen.height_action_bar_item));
        return toggleButton;
    }

    /**
     * Returns this so calls can be chained; passing null makes onClick drop every click.
     */
    public ActionBar setActionListener(
            final ActionBarListener listener) {
        actionListener = listener;
        return this;
    }

    /**
     * A width of zero or less means WRAP_CONTENT; the height always matches the bar.
     */
    public void addViewWithWidth(View v, int width) {
        v.setLayoutParams(new LinearLayout.LayoutParams(width <= 0 ? LayoutParams.WRAP_CONTENT : width,
                        LayoutParams.MATCH_PARENT));
        v.setOnClickListener(this);
        addView(v);
    }

    /**
     * Each call adds its own separator immediately before v, so every view added this way is
     * preceded by one. The separator is styled through R.attr.order and is
     * width_action_bar_separator wide.
     */
    public void addViewWithSeparator(View v, int width) {
        // add separator
        ImageView separator =
                new ImageView(getContext(), null,
                        R.attr.order);
        separator.setLayoutParams(new LinearLayout.LayoutParams(getContext().getResources()
                .getDimensionPixelSize(R.dimen.width_action_bar_separator),
                LayoutParams.MATCH_PARENT));
        addView(separator);

        v.setLayoutParams(new LinearLayout.LayoutParams(width <= 0 ? LayoutParams.WRAP_CONTENT : width,
                        LayoutParams.MATCH_PARENT));
        v.setOnClickListener(this);
        addView(v);
    }

    public int getIndeterminateProgressBarVisibility() {
        return indeterminateProgressBar.getVisibility();
    }

    public int getProgressBarMax() {
        return progressBar.getMax();
    }

    public int getProgressBarVisibility() {
        return progressBar.getVisibility();
    }

    public int getProgressProgress() {
        return progressBar.getProgress();
    }

    public CharSequence getSubtitle() {
        return subtitleView.getText();
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * A click on the up indicator is reported as the logo view, so the listener treats the two as
     * one action. Every other view, the home button included, is passed through as it is.
     */
    @Override
    public void onClick(final View v) {
        View view = v;
        if (v.getId() == R.id.action_bar_up_indicator) {
            view = logoView;
        }
        if (actionListener != null) {
            actionListener.onActionButtonClick(view);
        }
    }

    public void setAppTitle(CharSequence title) {
        // The view is single-line unless the text contains a newline; null counts as single-line.
        // It is made visible even when the text is null.
        appTitleView.setSingleLine(title == null || title.toString().indexOf('\n') == -1);
        appTitleView.setText(title);
        appTitleView.setVisibility(View.VISIBLE);
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        homeView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * A null icon hides the up indicator; any other icon shows it.
     */
    public void setHomeUpIndicator(Drawable icon) {
        homeUpIcon.setImageDrawable(icon);
        if (icon != null) {
            homeUpIcon.setVisibility(View.VISIBLE);
        } else {
            homeUpIcon.setVisibility(View.GONE);
        }
    }

    public void setIndeterminateProgressBarVisibility(final int visibility) {
        indeterminateProgressBar.setVisibility(visibility);
    }

    /**
     * Resource id 0 hides the logo.
     */
    public void setLogo(final int resId) {
        logoView.setImageResource(resId);
        logoView.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }

    public void setLogo(final Drawable drawable) {
        logoView.setImageDrawable(drawable);
        logoView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    public void setProgress(final int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressBarIndeterminate(final boolean flag) {
        progressBar.setIndeterminate(flag);
    }

    public void setProgressBarMax(final int max) {
        progressBar.setMax(max);
    }

    public void setProgressBarVisibility(final int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setSubtitle(final int resId) {
        setSubtitle(resId != 0 ? getResources().getString(resId) : null);
    }

    /**
     * The minimum width is the text's measured pixel width, so the subtitle is not squeezed
     * narrower than its text. Null hides the view.
     */
    public void setSubtitle(final CharSequence subtitle) {
        subtitleView.setText(subtitle);
        if (subtitle != null) {
            subtitleView.setMinWidth((int) subtitleView.getPaint().measureText(
                    subtitle.toString()));
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: stayDate null, stayCount 2, 2 adults and 1 child give "<select_date> <stay_nights
     * of 2> <adult><d_person of 2> <children><d_person of 1>". With stayCount 0 the nights part
     * and its trailing space are left out. With no guests, "人数未設定" is used instead, and a null
     * condition produces a fixed placeholder line.
     */
    public void setSubtitle(ForeignSearchCondition condition) {
        Resources res = getResources();
        String subtitleText;
        if (condition != null) {
            StringBuilder sb = new StringBuilder();
            if (condition.stayDate == null) {
                sb.append(res.getString(R.string.select_date));
            } else {
                sb.append(new SimpleDateFormat(res.getString(R.string.year_month)
                        + res.getString(R.string.day_of_month), Locale.getDefault())
                        .format(condition.stayDate));
            }
            sb.append(' ');
            if (condition.stayCount > 0) {
                sb.append(String.format(res.getString(R.string.stay_nights),
                        Integer.valueOf(condition.stayCount)));
                sb.append(' ');
            }
            final int pax = condition.adultNum + condition.childNum;
            if (pax > 0) {
                final String paxFormatString = res.getString(R.string.d_person);
                sb.append(res.getString(R.string.adult)).append(
                        String.format(paxFormatString, Integer.valueOf(condition.adultNum)));
                if (condition.childNum > 0) {
                    sb.append(' ').append(res.getString(R.string.children)).append(
                            String.format(paxFormatString, Integer.valueOf(condition.childNum)));
                }
            } else {
                sb.append("人数未設定");
            }
            subtitleText = sb.toString();
        } else {
            subtitleText = res.getString(R.string.select_date) + " 泊数未定 人数未定";
        }
        setSubtitle(subtitleText);
    }

    /**
     * A day-trip search (midnight) replaces the date part, though nights are still appended if
     * stayCount is positive. The five child categories are summed into one children count: 1
     * elementary plus 2 infant meal-only gives 3. The adult label is printed even when adultCount
     * is 0, as long as there are children.
     */
    public void setSubtitle(SearchCondition condition) {
        Resources res = getResources();
        String subtitleText;
        if (condition != null) {
            StringBuilder sb = new StringBuilder();
            if (condition.midnight) {
                sb.append(res.getString(R.string.day_trip_search));
            } else if (condition.stayDate == null) {
                sb.append(res.getString(R.string.select_date));
            } else {
                sb.append(new SimpleDateFormat(res.getString(R.string.year_month)
                        + res.getString(R.string.day_of_month), Locale.getDefault())
                        .format(condition.stayDate));
            }
            sb.append(' ');
            if (condition.stayCount > 0) {
                sb.append(
                        String.format(res.getString(R.string.stay_nights),
                                Integer.valueOf(condition.stayCount)));
                sb.append(' ');
            }
            final int childPax =
                    condition.elementarySchoolCount + condition.infantMealAndBedCount + condition.infantMealOnlyCount
                            + condition.infantBedOnlyCount + condition.infantNoOptionsCount;
            final int pax = condition.adultCount + childPax;
            if (pax > 0) {
                final String paxFormatString = res.getString(R.string.d_person);
                sb.append(res.getString(R.string.adult)).append(
                        String.format(paxFormatString, Integer.valueOf(condition.adultCount)));
                if (childPax > 0) {
                    sb.append(' ').append(res.getString(R.string.children)).append(
                            String.format(paxFormatString, Integer.valueOf(childPax)));
                }
            } else {
                sb.append("人数未設定");
            }
            subtitleText = sb.toString();
        } else {
            subtitleText = res.getString(R.string.select_date) + " 泊数未定 人数未定";
        }
        setSubtitle(subtitleText);
    }

    /**
     * Resource id 0 clears the title by passing null.
     */
    public void setTitle(final int resId) {
        if (resId != 0) {
            setTitle(getResources().getString(resId));
        } else {
            setTitle(null);
        }
    }

    /**
     * Stores the plain title so setTotal can reuse it; the total field is left unchanged.
     */
    public void setTitle(final CharSequence title) {
        titleView.setSingleLine(title == null || title.toString().indexOf('\n') == -1);
        titleView.setText(title);
        this.title = title;
    }

    /**
     * The title field is set without updating the view; setTotal then draws either the suffixed
     * text or the plain title.
     */
    public void setTitle(CharSequence title, final int total) {
        this.title = title;
        setTotal(total);
    }

    /**
     * With title "Hotels" and total 12, the view shows "Hotels (12 件)". A total of 0 or less falls
     * back to setTitle, which restores the plain text and its single-line rule.
     */
    public void setTotal(int total) {
        this.total = total;
        if (this.total > 0) {
            titleView.setText(title + " (" + this.total + " 件)");
        } else {
            setTitle(title);
        }
    }

}
