/*
 * Binds a layout whose root holds one material button, and turns a click on that button into a
 * call to the event handler's showMessageWithBaseUrl with the current action data and the root
 * view's context. The setters store the action data and the handler and set dirty bits;
 * executeBindings runs after a rebind request and only attaches the click listener, and only on a
 * full invalidate. The click path reads both fields when the click happens, so a new value takes
 * effect on the next click with no view update. Dirty bits: 0x1 action data, 0x2 event handler,
 * 0x4 full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.listener2.PositionClickListener;

public class ActionButtonBinding2 extends ActionButtonBinding implements PositionClickListener.PositionClickCallback {

    
    /**
     * No included layouts and no id-only views: both bound views are found through their binding
     * tags.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    
    @NonNull
    public final ConstraintLayout mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll call then replaces it with the
     * full-rebind bit 0x4. Each read and write shown here holds this object's monitor.
     */
    public long mDirtyFlags = -1L;
    @Nullable
    public final android.view.View.OnClickListener mCallback;
    
    public ActionButtonBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 2 covers the root at index 0 and the button at index 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ActionButtonBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            );
        // Clears the binding tag on the button now that it is held in a field.
        this.button.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        
        setRootTag(root);
        // Passes this binding as the callback, with id 1, so the button's clicks arrive at
        // onPositionClicked.
        mCallback = new PositionClickListener(this, 1);
        // Must run after mCallback is assigned, because the rebind it requests puts mCallback on
        // the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the flags rather than OR-ing into them; bit 0x4 alone is what makes
            // executeBindings attach the listener.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll call until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // An unknown id leaves variableSet false so the caller learns the variable is not part of
        // this layout; a known id with a value of the wrong type throws ClassCastException at the
        // cast.
        if (net.brisavik.android.auth.BR.actionData == variableId) {
            setActionData((net.brisavik.android.rentacar.presentation.model.analytics.ActionData) variable);
        }
        else if (net.brisavik.android.auth.BR.eventHandler == variableId) {
            setEventHandler((viewmodel2.CouponViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionData(@Nullable net.brisavik.android.rentacar.presentation.model.analytics.ActionData ActionData) {
        this.actionData = ActionData;
        synchronized(this) {
            // executeBindings does not test this bit, since the click handler reads the field
            // directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.actionData);
        super.requestRebind();
    }
    @Override
    public void setEventHandler(@Nullable viewmodel2.CouponViewModel EventHandler) {
        this.eventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.eventHandler);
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
            // Reads and clears the flags in one locked step, so a setter that runs during binding
            // sets its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full invalidate installs the listener. For example, dirty 0x1 after setActionData
        // gives 0x1 & 0x4 = 0, so nothing happens.
        if ((dirtyFlags & 0x4L) != 0) {
            this.button.setOnClickListener(mCallback);
        }
    }

    /**
     * Copies both fields into locals once, then calls the handler only if it is non-null. A null
     * handler makes the click do nothing, while null action data is passed on unchanged.
     */
    @Override
    public final void onPositionClicked(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actionData
        net.brisavik.android.rentacar.presentation.model.analytics.ActionData actionData = this.actionData;
        // eventHandler
        viewmodel2.CouponViewModel eventHandler = this.eventHandler;
        // eventHandler != null
        boolean eventHandlerJavaLangObjectNull = false;
        // getRoot()
        android.view.View getRoot = null;
        // getRoot().getContext()
        android.content.Context getRootGetContext = null;



        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {

            getRoot = getRoot();
            getRootGetContext = getRoot.getContext();

            eventHandler.showMessageWithBaseUrl(getRootGetContext, actionData);
        }
    }
    /* flag mapping
        flag 0 (0x1L): actionData
        flag 1 (0x2L): eventHandler
    flag mapping end*/
}
