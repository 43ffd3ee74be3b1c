/*
 * Binds a web page screen whose toolbar title follows a LiveData string from a TextViewModel.
 * setViewModel sets bit 2 and requests a rebind. executeBindings then fetches the model's text
 * LiveData, registers it as local field 0 so each change comes back through onFieldChange, and
 * copies its current value to the toolbar. Bit 1 marks a title change, bit 2 a new model and bit 4
 * a full invalidate.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import viewmodel2.TextViewModel;

public class WebViewBinding extends WebPageBinding2 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.web_view, 2);
        // The web view and its container are found by id at indices 2 and 3; index 1 is the
        // toolbar and index 0 the root container.
        VIEWS_WITH_IDS.put(R.id.web_container, 3);
    }

    @NonNull
    public final ConstraintLayout container;

    public long dirtyFlags = -1;

    public WebViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS));
    }

    public WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the observed title LiveData; the superclass
        // gets the web container, toolbar and web view in that order.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[3], (Toolbar) bindings[1], (WebView) bindings[2]);

        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.toolbar.setTag(null);

        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is in use, so a change in any other slot is ignored.
        if (localFieldId != 0) {
            return false;
        }

        return this.onChangeTitle((androidx.lifecycle.LiveData<String>) object, fieldId);
    }

    public final boolean onChangeTitle(androidx.lifecycle.LiveData<String> object, int fieldId) {
        // Only a whole-object change (BR._all) is handled; it sets bit 1, and returning true
        // reports the change as relevant so the title is read again.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            this.setViewModel((TextViewModel) variable);
            return true;
        }

        return false;
    }

    public void setViewModel(@Nullable TextViewModel viewModel) {
        this.mModel = viewModel;

        synchronized (this) {
            this.dirtyFlags |= 2;
        }

        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        TextViewModel viewModel = this.mModel;

        String state_title = null;
        // Mask 7 matches any bit. A null model gives a null LiveData and leaves the title null.
        if ((dirtyFlags & 7) != 0) {
            LiveData title_viewModelText = (viewModel != null)
                    ? viewModel.getText()
                    : null;

            // observe the title so that later changes trigger a rebind
            this.updateLiveDataRegistration(0, title_viewModelText);

            if (title_viewModelText != null) {
                // The current value is read now so the toolbar shows the title at once, not only
                // after the next change.
                state_title = (String) title_viewModelText.getValue();
            }
        }

        if ((dirtyFlags & 7) != 0) {
            // A null title clears the toolbar title.
            this.toolbar.setTitle(state_title);
        }
    }

}
