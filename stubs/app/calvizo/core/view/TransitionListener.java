package calvizo.core.view;

import android.graphics.drawable.Drawable;

/**
 * Stands in for the image library's listener (the library is not served): builds the drawable
 * that fades from the progress image to a freshly downloaded one.
 */
public interface TransitionListener {
    Drawable createTransitionDrawable(Drawable from, Drawable to);
}
