/*
 * Binds a heading row with a heading text view and a label, driven by two variables. The Boolean
 * enabled value controls the label's visibility, and a TextProvider supplies the heading text,
 * resolved with the root view's Context. Each setter sets its own dirty bit and requests a rebind,
 * while 0x4 stands for a full rebind. executeBindings updates only the view whose bit or the
 * full-rebind bit is set.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;
import text.TextProvider;

public class SecondHeadingBinding extends InfoToggleBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the container is found by id, in slot 3; the label in slot 2 and the heading in
        // slot 1 are found by their layout tags, which the constructor then clears.
        viewsWithIds.put(R.id.heading_container, 3);
    }
    // dirty flags
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SecondHeadingBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    public SecondHeadingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the container, the TextView from slot 2 and the SecondHeadingTextView from slot
        // 1, in that order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (TextView) bindings[2]
            , (net.brisavik.android.design.widget.SecondHeadingTextView) bindings[1]
            );
        this.label.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.heading.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, and both masks in executeBindings include it.
                mDirtyFlags = 0x4L;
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
    public void setEnabled(@Nullable java.lang.Boolean Enabled) {
        // Stored in mEnabled, which executeBindings reads under bit 0x1.
        this.mEnabled = Enabled;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }

    @Override
    public void setInfo(@Nullable TextProvider Info) {
        // Stored in mInfo, which executeBindings reads for the heading text under bit 0x2.
        this.mInfo = Info;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for BR.enabled and BR.info only; a value of another type fails the cast.
        if (BR.enabled == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else if (BR.info == variableId) {
            setInfo((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the setters' lock, so bits set during this
            // pass stay for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean Enabled = this.mEnabled;
        java.lang.String headingText = null;
        TextProvider info = this.mInfo;

        // Example: after only setEnabled(true) the flags are 0x1, so 0x1 & 0x5 is nonzero and the
        // label's visibility is set, while 0x1 & 0x6 is zero and the heading keeps its text.
        long enabledDirty = dirtyFlags & 0x5L;
        boolean javaLangBooleanUnboxEnabled= false;
        if (enabledDirty != 0L) {
            // safeUnbox turns a null Boolean into false, so an unset value hides the label.
            javaLangBooleanUnboxEnabled  = androidx.databinding.ViewDataBinding.safeUnbox(Enabled);
        }
        long infoDirty = dirtyFlags & 0x6L;
        if (infoDirty != 0L) {
            // A null provider leaves headingText null, which clears the heading.
            if (info != null) {
                headingText = info.getString(getRoot().getContext());
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            ViewBindingAdapter.setVisible(this.label, javaLangBooleanUnboxEnabled);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Sets the text on the view directly instead of going through the TextView binding
            // adapter that the other bindings use.
            this.heading.setText(headingText);
        }
    }
}
