/*
 * Binds an OfficeAccessViewModel to a ConstraintLayout screen. Seven LiveData sources from the
 * view model fill text views and an icon and drive two visibility states, and a tap on the access
 * link toggles the model's hidden state. LiveData change notifications, setViewModel and
 * invalidateAll each OR bits into dirtyFlags and request a rebind. executeBindings then takes and
 * clears the flags under the lock, re-reads only the sources whose bit or view-model bit is set,
 * and writes only the matching views. Views are collected once by mapBindings in the constructor,
 * which calls invalidateAll last so the first pass binds everything.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import resource.DrawableSource;
import text.TextProvider;
import app.binding.VisibilityBindingAdapter;
import app.listener2.PositionClickListener;

import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel;

/**
 * Implements PositionClickCallback so the PositionClickListener created in the constructor can
 * route clicks back to onPositionClicked.
 */
public class OfficeAccessBinding2 extends OfficeAccessBindingBase implements PositionClickListener.PositionClickCallback {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the ids of views that carry no binding expression to slots 9 to 13 of the bindings
     * array. mapBindings fills slots 0 to 8 from the tagged views.
     */
    @Nullable
    public static final SparseIntArray viewIds;
    /**
     * Created once in the constructor with id 1. It is attached to accessLinkLayout only when bit
     * 8 is set, because it never changes after construction.
     */
    @Nullable
    public final View.OnClickListener clickListener;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout panelLayout;
    @NonNull
    public final TextView titleView;
    /**
     * A bit set of pending work, touched only under this object's lock. It starts at -1 and is
     * narrowed to 256 by the constructor's invalidateAll.
     */
    public long dirtyFlags = -1L;

    @Override
    public void executeBindings() {
        long flags;
        String titleText;
        boolean visibleGetValue;
        String subtitleText;
        String captionText;
        boolean enabledGetValue;
        Drawable drawable;
        String summaryText;
        synchronized (this) {
            // The snapshot and the clear happen in one locked step. A change that arrives during
            // binding therefore sets fresh bits and triggers another pass instead of being lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once into a local so the whole pass works against one view model. A null model
        // yields null LiveData, which unregisters each source and binds null text and false flags.
        OfficeAccessViewModel officeAccessViewModel = this.viewModel;
        // Bits 0-6 mark the observed LiveData sources, bit 7 the view model, bit 8 a full rebind.
        if ((511 & flags) != 0) {
            // Each mask is bit 8 (256) plus bit 7 (128) plus one source bit. For example, 385 =
            // 256 + 128 + 1, so the title is re-read on a full rebind, on a new view model, or on
            // a change in source 0.
            if ((385 & flags) != 0) {
                LiveData<TextProvider> title = null;
                if (officeAccessViewModel != null) {
                    title = officeAccessViewModel.getAccessText();
                }
                // Registers the current LiveData under local field id 0, replacing any earlier
                // registration. Its later changes then arrive in onFieldChange with that id.
                updateLiveDataRegistration(0, title);
                TextProvider titleGetValue = title != null ? title.getValue() : null;
                if (titleGetValue == null) {
                    titleText = null;
                } else {
                    // The TextProvider resolves its text using a Context, here taken from the root
                    // view.
                    titleText = titleGetValue.getText(getRoot().getContext());
                }
            } else {
                titleText = null;
            }
            if ((386 & flags) != 0) {
                LiveData<Boolean> visible = null;
                if (officeAccessViewModel != null) {
                    visible = officeAccessViewModel.getAccessVisible();
                }
                updateLiveDataRegistration(1, visible);
                // safeUnbox turns a null Boolean, whether from a missing model, a missing LiveData
                // or a missing value, into false instead of throwing on unboxing.
                visibleGetValue = ViewDataBinding.safeUnbox(visible != null ? visible.getValue() : null);
            } else {
                visibleGetValue = false;
            }
            // 388 = 256 + 128 + 4. Field 2 holds the airport-name source, and onFieldChange sends
            // field 2 to onChangeCaption, which ORs in 4, so an airport-name change re-runs this
            // block.
            if ((388 & flags) != 0) {
                LiveData<String> subtitle = null;
                if (officeAccessViewModel != null) {
                    subtitle = officeAccessViewModel.getAirportName();
                }
                updateLiveDataRegistration(2, subtitle);
                subtitleText = subtitle != null ? subtitle.getValue() : null;
            } else {
                subtitleText = null;
            }
            // 392 = 256 + 128 + 8. Field 3 holds the address source and reaches onChangeSubtitle,
            // which sets 8, matching this block.
            if ((392 & flags) != 0) {
                LiveData<String> caption = null;
                if (officeAccessViewModel != null) {
                    caption = officeAccessViewModel.getAddress();
                }
                updateLiveDataRegistration(3, caption);
                captionText = caption != null ? caption.getValue() : null;
            } else {
                captionText = null;
            }
            // 400 = 256 + 128 + 16, for the airport-name visibility flag registered as field 4.
            if ((400 & flags) != 0) {
                LiveData<Boolean> enabled = null;
                if (officeAccessViewModel != null) {
                    enabled = officeAccessViewModel.getAirportNameVisible();
                }
                updateLiveDataRegistration(4, enabled);
                enabledGetValue = ViewDataBinding.safeUnbox(enabled != null ? enabled.getValue() : null);
            } else {
                enabledGetValue = false;
            }
            // 416 = 256 + 128 + 32. The DrawableSource is turned into a Drawable with the root's
            // Context, and a null at any step leaves the drawable null.
            if ((416 & flags) != 0) {
                LiveData<DrawableSource> icon = null;
                if (officeAccessViewModel != null) {
                    icon = officeAccessViewModel.getAccessIcon();
                }
                updateLiveDataRegistration(5, icon);
                DrawableSource iconGetValue = icon != null ? icon.getValue() : null;
                drawable = iconGetValue == null ? null : iconGetValue.getDrawable(getRoot().getContext());
            } else {
                drawable = null;
            }
            // 448 = 256 + 128 + 64. The text from getAccess read here is later written to
            // accessView.
            if ((448 & flags) != 0) {
                LiveData<String> summary = null;
                if (officeAccessViewModel != null) {
                    summary = officeAccessViewModel.getAccess();
                }
                updateLiveDataRegistration(6, summary);
                summaryText = summary != null ? summary.getValue() : null;
            } else {
                summaryText = null;
            }
        } else {
            // No bit in 511 is set, so the locals get defaults only to be definitely assigned.
            // Every view write below uses a mask inside 511, so these defaults never reach a view.
            enabledGetValue = false;
            titleText = null;
            visibleGetValue = false;
            summaryText = null;
            subtitleText = null;
            drawable = null;
            captionText = null;
        }
        // Each write reuses the mask that computed its value. A view is therefore touched only
        // when its source changed, the view model changed, or a full rebind was requested.
        if ((448 & flags) != 0) {
            TextViewBindingAdapter.setText(this.accessView, summaryText);
        }
        // Uses 256 alone, so the listener is attached on full rebinds only, not when the view
        // model changes.
        if ((256 & flags) != 0) {
            this.accessLinkLayout.setOnClickListener(this.clickListener);
        }
        if ((392 & flags) != 0) {
            TextViewBindingAdapter.setText(this.addressView, captionText);
        }
        if ((386 & flags) != 0) {
            VisibilityBindingAdapter.setVisible(this.panelLayout, visibleGetValue);
        }
        if ((385 & flags) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleText);
            // The title text also becomes the icon's content description, written only when the
            // build SDK level is at least 4.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.accessIconView.setContentDescription(titleText);
            }
        }
        if ((388 & flags) != 0) {
            TextViewBindingAdapter.setText(this.airportNameView, subtitleText);
        }
        if ((400 & flags) != 0) {
            // One flag drives both the airport name and its label, so both always get the same
            // visible value.
            VisibilityBindingAdapter.setVisible(this.airportNameView, enabledGetValue);
            VisibilityBindingAdapter.setVisible(this.airportLabelView, enabledGetValue);
        }
        if ((flags & 416) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.accessIconView, drawable);
        }
    }

    /**
     * Each onChange handler accepts only whole-value notifications (BR._all). It ORs its bit into
     * dirtyFlags and returns true so the binding requests a rebind.
     */
    public final boolean onChangeTitle(LiveData<TextProvider> data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeVisible(LiveData<Boolean> data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 8, the bit of the address block, because onFieldChange routes field 3 here.
     */
    public final boolean onChangeSubtitle(LiveData<String> data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 4, the bit of the airport-name block, because onFieldChange routes field 2 here.
     */
    public final boolean onChangeCaption(LiveData<String> data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeEnabled(LiveData<Boolean> data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeIcon(LiveData<DrawableSource> data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    /**
     * Reached for field 6, the getAccess source; 64 selects the accessView block.
     */
    public final boolean onChangeDescription(LiveData<String> data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including a full-rebind bit or a view-model bit.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. Bit 8 is part of every mask, so this one bit is enough
            // to recompute and rewrite every view and reattach the listener.
            this.dirtyFlags = 256;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match those passed to updateLiveDataRegistration in executeBindings: 0 title, 1
        // panel visibility, 2 airport name, 3 address, 4 airport-name visibility, 5 icon, 6 access
        // text. Any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((LiveData) object, fieldId);
            case 1:
                return onChangeVisible((LiveData) object, fieldId);
            case 2:
                return onChangeCaption((LiveData) object, fieldId);
            case 3:
                return onChangeSubtitle((LiveData) object, fieldId);
            case 4:
                return onChangeEnabled((LiveData) object, fieldId);
            case 5:
                return onChangeIcon((LiveData) object, fieldId);
            case 6:
                return onChangeDescription((LiveData) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel is accepted. Any other id returns false, meaning the variable was not
        // used by this layout.
        if (BR.viewModel != variableId) {
            return false;
        }
        setViewModel((OfficeAccessViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable OfficeAccessViewModel officeAccessViewModel) {
        // The model is stored before the flag is set, so the rebind that follows reads the new
        // model. Bit 7 (128) is in every source mask, so all seven LiveData are fetched again from
        // the new model and re-registered.
        this.viewModel = officeAccessViewModel;
        synchronized (this) {
            this.dirtyFlags |= 128;
        }
        // notifyPropertyChanged tells observers of this binding that viewModel changed, and
        // requestRebind schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.fragment_container, 9);
        sparseIntArray.put(R.id.scroll_view, 10);
        sparseIntArray.put(R.id.section_label, 11);
        sparseIntArray.put(R.id.header_label, 12);
        sparseIntArray.put(R.id.divider, 13);
    }

    public OfficeAccessBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the total slot count: nine tagged views plus the five ids in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includes, viewIds));
    }

    public OfficeAccessBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 reserves the local field ids 0 to 6 used for the LiveData registrations. Each cast
        // index must stay paired with the view its parameter expects; slots 0, 1 and 8 are kept in
        // this class's own fields instead.
        super(bindingComponent, root, 7, (TextView) bindings[3], (TextView) bindings[12], (ConstraintLayout) bindings[6], (NestedScrollView) bindings[10], (TextView) bindings[2], (TextView) bindings[11], (View) bindings[13], (FragmentContainerView) bindings[9], (TextView) bindings[5], (TextView) bindings[4], (ImageView) bindings[7]);
        // Tags on the bound views are cleared after mapping, and setRootTag then tags the root so
        // the binding can be found from it.
        this.accessView.setTag(null);
        this.accessLinkLayout.setTag(null);
        this.addressView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.panelLayout = (ConstraintLayout) bindings[1];
        this.panelLayout.setTag(null);
        this.titleView = (TextView) bindings[8];
        this.titleView.setTag(null);
        this.airportNameView.setTag(null);
        this.airportLabelView.setTag(null);
        this.accessIconView.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the first executeBindings, which sees bit 8, attaches a
        // non-null listener.
        this.clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onPositionClicked(int position, View view) {
        OfficeAccessViewModel officeAccessViewModel = this.viewModel;
        if (officeAccessViewModel != null) {
            officeAccessViewModel.toggleAccessHidden();
        }
    }
}
