/*
 * Binds a calendar layout that has no variables, so it only finds views and tracks whether a bind
 * is pending. The first constructor has mapBindings fill a six-slot array: slot 0 holds the root,
 * and slots 1 to 5 hold the views in the id table. The second constructor casts those slots and
 * hands them to the superclass. invalidateAll sets mDirtyFlags and requests a rebind,
 * executeBindings clears the flag and writes nothing, and hasPendingBindings reports whether that
 * has happened.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.RentacarCalendarView;

public class CalendarToolbarBinding extends CalendarBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        // Each id maps to the bindings slot that the second constructor casts. The calendar view
        // is slot 1, the picker 2, the toolbar 3, the bottom bar 4 and the button 5. Changing a
        // number here without changing the cast would hand the wrong view to the superclass and
        // fail with a ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calendarView, 1);
        sViewsWithIds.put(R.id.calendarNumberPicker, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.bottomBar, 4);
        sViewsWithIds.put(R.id.calendarButton, 5);
    }

    public CalendarToolbarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public CalendarToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (BottomBarLayout) bindings[4], (MaterialButton) bindings[5], (RentacarCalendarView) bindings[1], (NumberPicker) bindings[2], (Toolbar) bindings[3]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // setRootTag stores this binding on the root view, so the library can find the binding
        // from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing; no code here reads a variable.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
