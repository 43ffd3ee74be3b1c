/*
 * Abstract holder for a layout with an icon and a title inside a container view. It stores the
 * three references that a concrete subclass passes and adds no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {

    @NonNull
    public final View container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;

    public IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View container,
        ImageView icon,
        TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.icon = icon;
        this.title = title;
    }
}
