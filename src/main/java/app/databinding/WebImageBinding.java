/*
 * Binds a layout holding one web image view whose image comes from a text provider. setImageSource
 * stores the provider, sets bit 0x1 and requests a rebind. executeBindings then turns the provider
 * into a string using the root view's context and passes it, with the value 0, to the web image
 * view's bindImageUrl adapter. Bit 0x2 marks a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WebImageBinding extends ThumbnailBinding  {

    
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because the thumbnail is found through its binding tag, not by id.
     */
    public static final SparseIntArray sViewsWithIds = null;
    
    @NonNull
    public final ConstraintLayout mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll call replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;
    
    public WebImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 2 covers the root at index 0 and the thumbnail at index 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public WebImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (net.brisavik.android.rentacar.presentation.component.WebImageView) bindings[1]
            );
        // The thumbnail field belongs to the parent and was set by the super call from
        // bindings[1].
        this.thumbnail.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 makes the 0x3 mask match, so the first pass loads the image even before any
            // source is set.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // An unknown id returns false; a known id with a value of another type throws
        // ClassCastException at the cast.
        if (net.brisavik.android.auth.BR.imageSource == variableId) {
            setImageSource((text.TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageSource(@Nullable text.TextProvider ImageSource) {
        this.imageSource = ImageSource;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.imageSource);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags in one locked step; a setter that runs during the pass
            // sets its bit again for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        text.TextProvider imageSource = this.imageSource;
        java.lang.String imageSourceTextGetRootGetContext = null;

        // Mask 0x3 matches a source change (0x1) or a full rebind (0x2). For example, a first pass
        // with no source gives dirty 0x2, so this branch runs with a null source and yields a null
        // string.
        if ((dirtyFlags & 0x3L) != 0) {

                    // imageSource == null
                    boolean imageSourceJavaLangObjectNull = (imageSource) == (null);
                    // (imageSource == null) ? null : imageSource.getText(getRoot().getContext())
                    java.lang.String imageSourceTextGetRootGetContextJavaLangObjectNullImageSourceGetTextGetRootGetContext = (imageSourceJavaLangObjectNull) ? (null) : (imageSource.getText(getRoot().getContext()));


                    // A null provider gives a null URL string; otherwise getText is called with
                    // the root view's context each time this branch runs.
                    imageSourceTextGetRootGetContext = imageSourceTextGetRootGetContextJavaLangObjectNullImageSourceGetTextGetRootGetContext;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Uses the same mask as the block above, so the adapter receives exactly the string
            // just computed, including null.
            net.brisavik.android.rentacar.presentation.component.WebImageView.BindingAdapters.bindImageUrl(this.thumbnail, imageSourceTextGetRootGetContext, 0);
        }
    }

    /* flag mapping
        flag 0 (0x1L): imageSource
    flag mapping end*/
}
