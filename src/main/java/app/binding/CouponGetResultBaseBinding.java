/*
 * Abstract binding that exposes the layout's recycler view as a final field and declares a
 * bindable result-data variable for subclasses to fill.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment;

abstract public class CouponGetResultBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final RecyclerView recyclerView;
    // variables
    @Bindable
    public CouponGetResultDialogFragment.ResultData mResultData;

    /**
     * The recycler view is supplied already mapped by the subclass constructor.
     */
    public CouponGetResultBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
