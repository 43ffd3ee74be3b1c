package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.auth.BR;
import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.rentacar.R;
import viewmodel2.SearchConditionViewModel;

/**
 * Binds a search-condition screen that includes one sub-layout and forwards a
 * SearchConditionViewModel into it. mapBindings fills six slots. Slot 0 is the root, kept as
 * bottomBar2. Slot 1 is contentRoot, which holds the include at slot 2 (header). Slots 3 to 5 come
 * from viewIds. The header binding is the one observed field, localFieldId 0. Its whole-binding
 * changes set bit 0x1, setModel sets 0x2, and invalidateAll sets 0x4. executeBindings pushes the
 * model into the header when bit 0x2 or 0x4 is set, then always runs the header's own pending
 * bindings.
 */
public class SearchConditionBinding extends BottomBarBinding2 {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    public static final SparseIntArray viewIds;

    static {
        // The size 6 matches the slot count given to mapBindings. The include is declared inside
        // slot 1, and its binding lands in slot 2.
        includes = new ViewDataBinding.IncludedLayouts(6);
        includes.setIncludes(1
                , new String[]{"jalan_rentacar_partial_search_plan_condition"}
                , new int[]{2}
                , new int[]{R.layout.jalan_rentacar_partial_search_plan_condition});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 3);
        viewIds.put(R.id.bottom_bar, 4);
        viewIds.put(R.id.bottom_bar_button, 5);
    }

    // views
    @NonNull
    public final ConstraintLayout bottomBar2;
    @NonNull
    public final ConstraintLayout contentRoot;
    // dirty flag
    public long pendingFlags = -1L;

    public SearchConditionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIds));
    }

    public SearchConditionBinding(DataBindingComponent bindingComponent, View root,
                                   Object[] bindings) {
        // The 1 reserves one observed-field slot, which onFieldChange receives as localFieldId 0
        // for the header.
        super(bindingComponent, root, 1
                , (BottomBarLayout) bindings[4]
                , (MaterialButton) bindings[5]
                , (PlanItemBinding) bindings[2]
                , (Toolbar) bindings[3]
        );
        // Registering the header as contained lets this binding drive the header's rebinds, which
        // executeBindingsOn does at the end of each pass.
        this.setContainedBinding(this.header);
        this.bottomBar2 = (ConstraintLayout) bindings[0];
        this.bottomBar2.setTag(null);
        this.contentRoot = (ConstraintLayout) bindings[1];
        this.contentRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 4;
        }
        // The header is invalidated as well, so a full rebind here also redraws everything in the
        // included layout.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here, because only this binding's pass
        // executes it.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.model is handled; any other id returns false.
        if (BR.model == variableId) {
            setModel((SearchConditionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable SearchConditionViewModel Model) {
        // The field is written before bit 0x2 is set, so the next pass reads the new model.
        this.mModel = Model;
        synchronized (this) {
            pendingFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded so the included binding observes with the same lifecycle as this
        // one.
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onConditionChanged((PlanItemBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onConditionChanged(PlanItemBinding HeadingBinding, int fieldId) {
        // Only a whole-binding change (BR._all) marks bit 0x1 and returns true. Changes to single
        // properties of the header are ignored here.
        if (fieldId == BR._all) {
            synchronized (this) {
                pendingFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        SearchConditionViewModel model = this.mModel;

        // Mask 0x6 is the model bit plus the full bit. For example, after setModel(m) the flags
        // are 0x2 and the header receives m. After a header-only change the flags are 0x1, so the
        // model is not passed again.
        if ((dirtyFlags & 0x6L) != 0) {
            header.setViewModel(model);
        }
        executeBindingsOn(header);
    }
}
