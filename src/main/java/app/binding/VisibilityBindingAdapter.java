package app.binding;

import android.view.View;

/**
 * Binding adapters for a view's visibility, called by the binding classes' executeBindings.
 */
public class VisibilityBindingAdapter {

    /**
     * Shows the view when visible is true and removes it from the layout (GONE) otherwise.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
