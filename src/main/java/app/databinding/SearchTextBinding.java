/*
 * Binds a layout showing a title and a subtitle in two text views found through their binding
 * tags. setTitle and setSubtitle store the string, set a dirty bit and request a rebind;
 * executeBindings then writes only the text views whose bits are set. Bits: 0x1 title, 0x2
 * subtitle, 0x4 full rebind, which refreshes both.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SearchTextBinding extends TitleSubtitleBinding  {

    
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because both text views are found through their binding tags rather than by id.
     */
    public static final SparseIntArray sViewsWithIds = null;
    
    @NonNull
    public final ConstraintLayout mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll call replaces it with 0x4.
     */
    public long mDirtyFlags = -1L;
    
    public SearchTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 3 covers the root at index 0, the title at 1 and the subtitle at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public SearchTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The text views are reached through the parent's fields, which the super call has just
        // set from bindings[1] and bindings[2].
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting 0x4 makes both masks in executeBindings match, so both views get their first
            // text.
            mDirtyFlags = 4;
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
        // An unknown id returns false; a known id with a non-String value throws
        // ClassCastException at the cast.
        if (net.brisavik.android.auth.BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (net.brisavik.android.auth.BR.subtitle == variableId) {
            setSubtitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            // Bit 0x1 asks the next pass to write the title only.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.title);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable String Subtitle) {
        this.subtitle = Subtitle;
        synchronized(this) {
            // Bit 0x2 asks the next pass to write the subtitle only.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.subtitle);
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
            // Reads and clears the flags under the lock, so a setter that runs during this pass
            // sets its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the lock is released; a value set meanwhile is still bound
        // here, and its bit causes one more pass.
        java.lang.String title = this.title;
        java.lang.String subtitle = this.subtitle;
        // Mask 0x5 is the title bit or the full bit. For example, after setTitle alone dirty is
        // 0x1: 0x1 & 0x5 is nonzero, so the title is written, and 0x1 & 0x6 is 0, so the subtitle
        // is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
        // Mask 0x6 is the subtitle bit or the full bit; a null subtitle is passed to the adapter
        // unchanged.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
    }

    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): subtitle
    flag mapping end*/
}
