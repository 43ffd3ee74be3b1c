/*
 * Abstract binding with no view references and one bindable String title, which a concrete
 * subclass stores and renders through setTitle.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {

    /**
     * Null until setTitle is called.
     */
    @Bindable
    public String title;

    public abstract void setTitle(@Nullable String item);

    public TitleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
