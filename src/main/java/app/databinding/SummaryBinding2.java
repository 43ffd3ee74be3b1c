/*
 * Abstract holder for a summary row of five TextViews and one ImageView. It stores the references
 * a concrete subclass passes and holds no variables or binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SummaryBinding2 extends ViewDataBinding {

    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView priceText;

    /**
     * Five of the parameters are TextViews, so a subclass must keep this exact order, which
     * differs from the field order, or the texts land in the wrong views.
     */
    public SummaryBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        TextView nameText,
        TextView priceText,
        TextView dateText,
        TextView countText,
        ImageView imageView,
        TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.priceText = priceText;
        this.dateText = dateText;
        this.countText = countText;
        this.imageView = imageView;
        this.statusText = statusText;
    }
}
