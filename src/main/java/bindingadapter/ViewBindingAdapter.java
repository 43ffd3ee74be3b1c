/*
 * Static setters that bindings call with a view and a bound value. Several methods are aliases
 * that do exactly what another does: the visibility, enabled, text and tint groups each end in one
 * View call.
 */
package bindingadapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.transition.TransitionManager;

/**
 * The app's binding adapters for plain views, called by the layouts' bindings. Visible means
 * VISIBLE, otherwise GONE.
 */
public final class ViewBindingAdapter {

    private ViewBindingAdapter() {
    }

    public static void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in its parent's layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void bindVisibility(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void bindVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setActive(View view, boolean active) {
        view.setActivated(active);
    }

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setButtonEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setIconEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public static void bindText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public static void setButtonText(TextView view, CharSequence text) {
        view.setText(text);
    }

    /** Height in pixels. */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout params are null before the view is added to a parent; the height is then left
        // unset. setLayoutParams is needed to request a new layout.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static void setTintColor(ImageView view, int color) {
        // color is an ARGB value, not a resource id. valueOf applies that one color in every
        // state.
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    public static void setTint(ImageView view, int color) {
        setTintColor(view, color);
    }

    /** The header icon's level-list drawable shows the expanded state by its index. */
    public static void bindListHeaderIcon(ImageView view, int index) {
        // The level selects the level-list item whose level range contains index.
        view.setImageLevel(index);
    }

    /** Shows the list when expanded and hides it when collapsed, animating the change. */
    public static void animateCollapsed(View view, boolean expanded) {
        if (view.getParent() instanceof ViewGroup) {
            // The transition must begin before the visibility change, so it records the start
            // state and animates the change on the next frame. Without a ViewGroup parent, the
            // change happens without animation.
            TransitionManager.beginDelayedTransition((ViewGroup) view.getParent());
        }
        setVisible(view, expanded);
    }
}
