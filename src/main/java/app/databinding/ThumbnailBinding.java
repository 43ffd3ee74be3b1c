/*
 * Abstract binding for a layout holding one WebImageView, with a bindable TextProvider for the
 * image source. setImageSource is left to subclasses, and the public imageSource field holds the
 * current value.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.component.WebImageView;
import text.TextProvider;

public abstract class ThumbnailBinding extends ViewDataBinding {

    @NonNull
    public final WebImageView thumbnail;

    @Bindable
    public TextProvider imageSource;

    public ThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount, WebImageView thumbnail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
    }

    public abstract void setImageSource(@Nullable TextProvider model);
}
