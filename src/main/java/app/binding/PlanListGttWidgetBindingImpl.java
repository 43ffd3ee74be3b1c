/*
 * Binds a rate widget block from one input, a plan-list widget model. Its four getters, each given
 * the root view's context, produce the title, discounted price, original price and tax text. The
 * model field and the text view fields are inherited from PlanIncludeBinding. setGttWidget stores
 * the model, sets bit 0x1 and schedules a pass. executeBindings then rewrites all four texts
 * whenever that bit or the invalidate-all bit 0x2 is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.R;
import net.brisavik.android.model.PlanListGttWidgetModel;

public class PlanListGttWidgetBindingImpl extends PlanIncludeBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots 5 to 9 are located by view id and are never written by this binding. Slots 1 to 4
        // are the bound text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.plan_chargebr, 5);
        sViewsWithIds.put(R.id.plan_mainitem_discount_transition_layout, 6);
        sViewsWithIds.put(R.id.plan_mainitem_discount_price_title, 7);
        sViewsWithIds.put(R.id.plan_mainitem_discount_price, 8);
        sViewsWithIds.put(R.id.plan_mainitem_discount_tax_info, 9);
    }

    @NonNull
    public final ConstraintLayout rootLayout;

    // dirty flag: 0x1 gttWidget, 0x2 invalidateAll
    public long dirtyFlags = -1;

    public PlanListGttWidgetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills ten slots, 0 being the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public PlanListGttWidgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.FrameLayout) bindings[5]
        );
        // Clears the layout tags on the four text views that the binding writes to.
        this.discountPriceText.setTag(null);
        this.priceBeforeText.setTag(null);
        this.taxText.setTag(null);
        this.titleText.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets mask 0x2 and schedules the first pass. All four texts are written even if no model
        // is ever set, in which case they are cleared to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2 outright. Because 0x3 is the only mask checked, this bit alone forces a
            // full refresh.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (31 == variableId) {
            setGttWidget((PlanListGttWidgetModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setGttWidget(@Nullable PlanListGttWidgetModel GttWidget) {
        // Writes the inherited field before the bit and the rebind request, so the pass reads the
        // new model.
        this.gttWidget = GttWidget;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change inside the model appears only after
        // setGttWidget or invalidateAll is called again.
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and zeroes the mask under the lock, so a setter called mid-pass schedules another
        // pass rather than being dropped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PlanListGttWidgetModel gttWidget = this.gttWidget;
        String gttWidgetTitle = null;
        String gttDiscountPrice = null;
        CharSequence gttPriceBefore = null;
        String gttWidgetTaxText = null;

        // The getters run only for a non-null model. The context they need is taken from the root
        // view on each pass.
        if ((dirtyFlags & 0x3L) != 0) {

            if (gttWidget != null) {
                // read gttWidget.getGttWidgetTitle(getRoot().getContext())
                gttWidgetTitle = gttWidget.getGttWidgetTitle(getRoot().getContext());
                // read gttWidget.getGttPriceBefore(getRoot().getContext())
                gttPriceBefore = gttWidget.getGttPriceBefore(getRoot().getContext());
                // read gttWidget.getGttWidgetTaxText(getRoot().getContext())
                gttWidgetTaxText = gttWidget.getGttWidgetTaxText(getRoot().getContext());
                // read gttWidget.getGttDiscountPrice(getRoot().getContext())
                gttDiscountPrice = gttWidget.getGttDiscountPrice(getRoot().getContext());
            }
        }
        // Tests the same mask as the read block, so either both blocks run or neither does.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.discountPriceText, gttDiscountPrice);
            // priceBeforeText receives a CharSequence, so any spans carried by the original price
            // are kept. The other three texts are plain strings.
            TextViewBindingAdapter.setText(this.priceBeforeText, gttPriceBefore);
            TextViewBindingAdapter.setText(this.taxText, gttWidgetTaxText);
            TextViewBindingAdapter.setText(this.titleText, gttWidgetTitle);
        }
    }
}
