/*
 * Holds four views of an image card, a generic view, a text, an image and a container, which a
 * concrete binding passes to the constructor after mapping them from the layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ImageCardBinding extends ViewDataBinding {
    @NonNull
    public final View cardView;
    @NonNull
    public final TextView cardText;
    @NonNull
    public final ImageView cardImage;
    @NonNull
    public final ConstraintLayout cardContainer;

    public ImageCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View cardView
        , TextView cardText
        , ImageView cardImage
        , ConstraintLayout cardContainer
        ) {
        // The fields are final, so these views are fixed for the binding's life.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.cardText = cardText;
        this.cardImage = cardImage;
        this.cardContainer = cardContainer;
    }
}
