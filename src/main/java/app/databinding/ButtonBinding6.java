/*
 * Binds a TextProvider and a DrawableSource onto one MaterialButton, primaryAction. Each setter
 * stores its value, raises one dirty bit and requests a rebind. executeBindings then takes and
 * clears the bits under the object's lock and resolves only the values whose bit, or the
 * invalidate-all bit 0x4, is set. Text and icon are resolved against the root view's Context at
 * bind time, not when they are set.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;
import resource.DrawableSource;
import text.TextProvider;

public class ButtonBinding6 extends PlanButtonsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final android.util.SparseIntArray viewIdMap;

    /**
     * Bit 0x1 marks the text, 0x2 the icon and 0x4 everything. The all-ones start value is
     * replaced by 0x4 when the constructor calls invalidateAll.
     */
    public long dirtyFlags = 0xffffffffffffffffL;

    static {
        includes = null;

        viewIdMap = null;
    }

    public ButtonBinding6(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings collects the root and the button into a two-slot array at index 0 and 1,
        // which the next constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    public ButtonBinding6(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((com.google.android.material.button.MaterialButton) bindings[1]), ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]));
        // Clearing the tags removes the markers that mapBindings used to locate these views.
        this.primaryAction.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so any pending single-field bits are folded into the
            // one bit that both masks in executeBindings test.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.text == variableId) {
            // If the id matches but the object is of another type, the cast throws
            // ClassCastException.
            setPrimaryText((TextProvider) variable);
        }
        else if (BR.icon == variableId) {
            // BR.icon is routed to setSecondaryText, which takes a DrawableSource, not a text.
            setSecondaryText((DrawableSource) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPrimaryText(@Nullable TextProvider PrimaryText) {
        this.mPrimaryText = PrimaryText;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public void setSecondaryText(@Nullable DrawableSource SecondaryText) {
        this.mSecondaryText = SecondaryText;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.icon);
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final TextProvider PrimaryText = this.mPrimaryText;
        final DrawableSource SecondaryText = this.mSecondaryText;

        java.lang.String primaryTextValue = null;
        android.graphics.drawable.Drawable iconDrawable = null;

        // Example: after only setPrimaryText the flags are 0x1. Since 0x1 & 0x5 is nonzero the
        // text is resolved, while 0x1 & 0x6 is zero so the icon is left as it was.
        if ((dirtyFlags & 0x5L) != 0) {

                // A null provider leaves primaryTextValue null, so the button's text is set to
                // null rather than skipped.
                if (PrimaryText != null) {
                    primaryTextValue = PrimaryText.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if (SecondaryText != null) {
                    iconDrawable = SecondaryText.getDrawable(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Both view writes happen only after both values are resolved. A null drawable is
            // passed to setIcon as-is, which removes any icon.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryAction, primaryTextValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.primaryAction.setIcon(iconDrawable);
        }
    }
}
