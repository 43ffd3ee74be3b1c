package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.rentacar.R;

/**
 * Exposes a list screen layout with a bottom bar and has no variables. The first constructor asks
 * mapBindings for five slots: viewIds puts four id-marked views at slots 1 to 4, and the root
 * takes slot 0. The second constructor passes slots 2, 3, 1 and 4 to the superclass as the bottom
 * bar, its button, the RecyclerView and the Toolbar, and keeps slot 0 as rootLayout. A single
 * dirty bit is set by invalidateAll and cleared by executeBindings, which updates no views.
 */
public class BottomBarBinding3 extends BottomBarListBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slot numbers here must stay below the count 5 passed to mapBindings. Slot 0 is taken by
        // the root itself.
        viewIds.put(R.id.t3, 1);
        viewIds.put(R.id.b0, 2);
        viewIds.put(R.id.h0, 3);
        viewIds.put(R.id.Z4, 4);
    }

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // dirty flag
    public long pendingFlags = -1L;

    public BottomBarBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    public BottomBarBinding3(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        super(bindingComponent, root, 0
                , (BottomBarLayout) bindings[2]
                , (MaterialButton) bindings[3]
                , (RecyclerView) bindings[1]
                , (Toolbar) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // mapBindings finds views through their tags. The root's tag is cleared once it has been
        // read, before setRootTag links the root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and dropped, so nothing but invalidateAll makes
        // hasPendingBindings true.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            pendingFlags = 0;
        }
    }
}
