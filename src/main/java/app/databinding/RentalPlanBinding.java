/*
 * Keeps views in step with a CarTypeViewModel: size items 0 to 6 and genre items 0 to 5 each show
 * LiveData text and a selection flag, button publishes the selection, and contentLayout gets the
 * getCanSearch flag. A 64-bit dirty mask is the shared state: bits 0 to 26 mark one LiveData slot
 * each, bit 27 a new model, bit 28 a full rebind. Setters and change handlers only set bits.
 * executeBindings later takes and clears the mask, re-reads and re-registers the dirty slots, then
 * writes views. Clicks reach onPositionClicked by fixed id and call the model, whose LiveData
 * changes come back through onFieldChange.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import bindingadapter.ViewBindingAdapter;
import app.listener2.PositionClickListener;
import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.rentacar.R;
import viewmodel2.CarTypeViewModel;

/**
 * Implements PositionClickCallback so each of the fourteen PositionClickListener objects built in
 * the constructor reports back to onPositionClicked with its own id. The view fields and the
 * viewModel field used below are inherited from MainActivityBinding; only contentLayout and the
 * listeners are declared here.
 */
public class RentalPlanBinding extends MainActivityBinding implements PositionClickListener.PositionClickCallback {

    /**
     * Stays null, so mapBindings is given no included layouts to resolve.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to fixed indices 35 to 52 of the bindings array. The constructor reads those
     * indices back and casts each to a view type, so an index here must match the cast at the same
     * index there.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Indices 0 to 34 are not listed here; only views with ids get an entry.
        sViewsWithIds = new SparseIntArray();
        // Example: headerText goes to index 35, which the constructor passes to super as the last
        // TextView, just before the Toolbar at 51.
        sViewsWithIds.put(R.id.headerText, 35);
        sViewsWithIds.put(R.id.iconRow1, 36);
        // The icons take 37 to 39, 41 to 43 and 45, and the rows take 36, 40 and 44. All seven
        // icons go to super as AppCompatImageView and the three rows as ConstraintLayout.
        sViewsWithIds.put(R.id.icon1, 37);
        sViewsWithIds.put(R.id.icon2, 38);
        sViewsWithIds.put(R.id.icon3, 39);
        sViewsWithIds.put(R.id.iconRow2, 40);
        sViewsWithIds.put(R.id.icon4, 41);
        sViewsWithIds.put(R.id.icon5, 42);
        sViewsWithIds.put(R.id.icon6, 43);
        sViewsWithIds.put(R.id.iconRow3, 44);
        sViewsWithIds.put(R.id.icon7, 45);
        // space1 and space2 at 46 and 47 are the only two Space arguments passed to super.
        sViewsWithIds.put(R.id.space1, 46);
        sViewsWithIds.put(R.id.space2, 47);
        // sectionLabel at 48 is cast to TextView, and sectionLayout1 and sectionLayout2 at 49 and
        // 50 are cast to ConstraintLayout. None of the three is written to in executeBindings.
        sViewsWithIds.put(R.id.sectionLabel, 48);
        sViewsWithIds.put(R.id.sectionLayout1, 49);
        sViewsWithIds.put(R.id.sectionLayout2, 50);
        sViewsWithIds.put(R.id.toolbar, 51);
        // bottomBar takes 52, the highest index, which is why mapBindings is asked for 53 entries.
        // It is also the first view argument to super.
        sViewsWithIds.put(R.id.bottomBar, 52);
    }

    /**
     * The root view, read from index 0. Its flag comes from getCanSearch through slot 15 and is
     * written at the end of executeBindings.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Each callback field holds a PositionClickListener whose id selects a case in
     * onPositionClicked: ids 1 to 7 toggle size items 0 to 6, ids 8 to 13 toggle
     * genre items 0 to 5, and id 14 publishes the selection.
     */
    @Nullable
    public final View.OnClickListener mClickCallback7;
    @Nullable
    public final View.OnClickListener mClickCallback8;
    @Nullable
    public final View.OnClickListener mClickCallback1;
    @Nullable
    public final View.OnClickListener mClickCallback5;
    @Nullable
    public final View.OnClickListener mClickCallback6;
    @Nullable
    public final View.OnClickListener mClickCallback3;
    @Nullable
    public final View.OnClickListener mClickCallback11;
    @Nullable
    public final View.OnClickListener mClickCallback4;
    @Nullable
    public final View.OnClickListener mClickCallback9;
    @Nullable
    public final View.OnClickListener mClickCallback13;
    @Nullable
    public final View.OnClickListener mClickCallback12;
    @Nullable
    public final View.OnClickListener mClickCallback2;
    @Nullable
    public final View.OnClickListener mClickCallback14;
    @Nullable
    public final View.OnClickListener mClickCallback10;

    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with bit 28
     * alone. Each method here reads or writes it inside synchronized (this).
     */
    public long mDirtyFlags = -1L;

    /**
     * Builds the 53-entry bindings array from root, using sViewsWithIds for views that have ids,
     * and hands it to the second constructor.
     */
    public RentalPlanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }

    public RentalPlanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 27, the number of LiveData slots (0 to 26) used by updateLiveDataRegistration and
        // onFieldChange, followed by each view cast from its index. The argument order must match
        // the superclass constructor. A view of another type at an index throws ClassCastException
        // here.
        super(bindingComponent, root, 27
                , (BottomBarLayout) bindings[52]
                , (MaterialButton) bindings[34]
                , (ConstraintLayout) bindings[22]
                , (ConstraintLayout) bindings[24]
                , (ConstraintLayout) bindings[26]
                , (ConstraintLayout) bindings[28]
                , (ConstraintLayout) bindings[30]
                , (ConstraintLayout) bindings[32]
                , (ConstraintLayout) bindings[49]
                , (ConstraintLayout) bindings[50]
                , (TextView) bindings[23]
                , (TextView) bindings[25]
                , (TextView) bindings[27]
                , (TextView) bindings[29]
                , (TextView) bindings[31]
                , (TextView) bindings[33]
                , (TextView) bindings[48]
                , (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[4]
                , (ConstraintLayout) bindings[7]
                , (ConstraintLayout) bindings[10]
                , (ConstraintLayout) bindings[13]
                , (ConstraintLayout) bindings[16]
                , (ConstraintLayout) bindings[19]
                , (ConstraintLayout) bindings[2]
                , (ConstraintLayout) bindings[5]
                , (ConstraintLayout) bindings[8]
                , (ConstraintLayout) bindings[11]
                , (ConstraintLayout) bindings[14]
                , (ConstraintLayout) bindings[17]
                , (ConstraintLayout) bindings[20]
                , (Space) bindings[46]
                , (Space) bindings[47]
                , (AppCompatImageView) bindings[37]
                , (AppCompatImageView) bindings[38]
                , (AppCompatImageView) bindings[39]
                , (AppCompatImageView) bindings[41]
                , (AppCompatImageView) bindings[42]
                , (AppCompatImageView) bindings[43]
                , (AppCompatImageView) bindings[45]
                , (ConstraintLayout) bindings[36]
                , (ConstraintLayout) bindings[40]
                , (ConstraintLayout) bindings[44]
                , (TextView) bindings[3]
                , (TextView) bindings[6]
                , (TextView) bindings[9]
                , (TextView) bindings[12]
                , (TextView) bindings[15]
                , (TextView) bindings[18]
                , (TextView) bindings[21]
                , (TextView) bindings[35]
                , (Toolbar) bindings[51]
        );
        // Clears the tag on each view that gets data or a listener in executeBindings. Views that
        // get neither, such as the icons, rows and spaces, keep their tags.
        button.setTag(null);
        constraintLayout1.setTag(null);
        constraintLayout2.setTag(null);
        constraintLayout3.setTag(null);
        constraintLayout4.setTag(null);
        constraintLayout5.setTag(null);
        constraintLayout6.setTag(null);
        textView1.setTag(null);
        textView2.setTag(null);
        textView3.setTag(null);
        textView4.setTag(null);
        textView5.setTag(null);
        textView6.setTag(null);
        constraintLayout9.setTag(null);
        constraintLayout10.setTag(null);
        constraintLayout11.setTag(null);
        constraintLayout12.setTag(null);
        constraintLayout13.setTag(null);
        constraintLayout14.setTag(null);
        constraintLayout15.setTag(null);
        constraintLayout16.setTag(null);
        constraintLayout17.setTag(null);
        constraintLayout18.setTag(null);
        constraintLayout19.setTag(null);
        constraintLayout20.setTag(null);
        constraintLayout21.setTag(null);
        constraintLayout22.setTag(null);
        textView8.setTag(null);
        textView9.setTag(null);
        textView10.setTag(null);
        textView11.setTag(null);
        textView12.setTag(null);
        textView13.setTag(null);
        textView14.setTag(null);
        // The only view field this class assigns itself. Every other view reaches the superclass
        // through the constructor arguments.
        contentLayout = (ConstraintLayout) bindings[0];
        contentLayout.setTag(null);
        // Attaches this binding to root so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mClickCallback7 = new PositionClickListener(this, 7);
        // Each listener stores this binding and a fixed id, and ids 1 to 14 must line up with the
        // cases in onPositionClicked. The fields are final, so every full rebind attaches the same
        // instances again.
        mClickCallback8 = new PositionClickListener(this, 8);
        mClickCallback1 = new PositionClickListener(this, 1);
        mClickCallback5 = new PositionClickListener(this, 5);
        mClickCallback6 = new PositionClickListener(this, 6);
        mClickCallback3 = new PositionClickListener(this, 3);
        mClickCallback11 = new PositionClickListener(this, 11);
        mClickCallback4 = new PositionClickListener(this, 4);
        mClickCallback9 = new PositionClickListener(this, 9);
        mClickCallback13 = new PositionClickListener(this, 13);
        mClickCallback12 = new PositionClickListener(this, 12);
        mClickCallback2 = new PositionClickListener(this, 2);
        mClickCallback14 = new PositionClickListener(this, 14);
        mClickCallback10 = new PositionClickListener(this, 10);
        // Comes last so all fourteen listeners exist before the pass under bit 28 attaches them.
        // It also overwrites the initial mask of -1.
        invalidateAll();
    }

    /**
     * Sets bit 28 alone and drops any bits already pending. Nothing is lost, because every block
     * in executeBindings also tests bit 28, so the next pass re-reads all 27 slots, reattaches the
     * listeners and writes every bound view. requestRebind then asks for that pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10000000L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, whether it came from a LiveData slot, a new model or a full
     * rebind. executeBindings resets the mask to 0, and after that this returns false until
     * something sets a bit again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.viewModel is handled. Any other id returns false, so the caller can tell the
     * variable does not belong to this layout. A value for BR.viewModel that is not a
     * CarTypeViewModel fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // Goes through setViewModel, so storing the model, bit 27 and the rebind request stay
            // in one place.
            setViewModel((CarTypeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model before marking it, then sets bit 27 so every slot block in the next pass
     * runs against the new model. Each block calls the new model's getter and registers its slot
     * with the LiveData returned. The field is assigned outside the lock; executeBindings and
     * onPositionClicked each copy it once into a local.
     */
    @Override
    public void setViewModel(@Nullable CarTypeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // OR keeps slot bits that are already pending instead of overwriting them.
            mDirtyFlags |= 0x8000000L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Requests the pass that acts on bit 27.
        super.requestRebind();
    }

    /**
     * Dispatches by slot index, the same index passed to updateLiveDataRegistration for that
     * LiveData, to the handler that sets the slot's bit. Example: index 11 with fieldId BR._all
     * reaches onChangeField11, which sets 0x800 and returns true. The cast to String or Boolean
     * LiveData follows that slot's getter and is unchecked.
     */
    @Override
    public boolean onFieldChange(int index, Object object, int fieldId) {
        switch (index) {
            case 0:
                return onChangeField0((LiveData<String>) object, fieldId);
            case 1:
                return onChangeField1((LiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeField2((LiveData<String>) object, fieldId);
            case 3:
                return onChangeField3((LiveData<String>) object, fieldId);
            case 4:
                return onChangeField4((LiveData<Boolean>) object, fieldId);
            case 5:
                return onChangeField5((LiveData<String>) object, fieldId);
            case 6:
                return onChangeField6((LiveData<Boolean>) object, fieldId);
            case 7:
                return onChangeField7((LiveData<Boolean>) object, fieldId);
            case 8:
                return onChangeField8((LiveData<Boolean>) object, fieldId);
            case 9:
                return onChangeField9((LiveData<String>) object, fieldId);
            case 10:
                return onChangeField10((LiveData<String>) object, fieldId);
            case 11:
                return onChangeField11((LiveData<Boolean>) object, fieldId);
            case 12:
                return onChangeField12((LiveData<String>) object, fieldId);
            case 13:
                return onChangeField13((LiveData<Boolean>) object, fieldId);
            case 14:
                return onChangeField14((LiveData<String>) object, fieldId);
            case 15:
                return onChangeField15((LiveData<Boolean>) object, fieldId);
            case 16:
                return onChangeField16((LiveData<String>) object, fieldId);
            case 17:
                return onChangeField17((LiveData<Boolean>) object, fieldId);
            case 18:
                return onChangeField18((LiveData<Boolean>) object, fieldId);
            case 19:
                return onChangeField19((LiveData<String>) object, fieldId);
            case 20:
                return onChangeField20((LiveData<String>) object, fieldId);
            case 21:
                return onChangeField21((LiveData<Boolean>) object, fieldId);
            case 22:
                return onChangeField22((LiveData<Boolean>) object, fieldId);
            case 23:
                return onChangeField23((LiveData<Boolean>) object, fieldId);
            case 24:
                return onChangeField24((LiveData<String>) object, fieldId);
            case 25:
                return onChangeField25((LiveData<Boolean>) object, fieldId);
            case 26:
                return onChangeField26((LiveData<String>) object, fieldId);
        }
        // An index outside 0 to 26 marks nothing and reports no change.
        return false;
    }

    /**
     * Slot 0, viewModel.getSizeDisplayName(5), bit 0x1, feeding textView13. Only BR._all counts as
     * a change. A true return lets the caller schedule a rebind. The liveData argument is not
     * read; its value is fetched again in executeBindings.
     */
    public final boolean onChangeField0(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // OR keeps bits already set by other slots or by setViewModel, so several changes
                // that arrive before one pass are all applied in it.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any other fieldId leaves the mask unchanged.
        return false;
    }

    /**
     * Slot 1, viewModel.isSizeSelected(1), bit 0x2, feeding the selection of constraintLayout10 and
     * constraintLayout17.
     */
    public final boolean onChangeField1(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, viewModel.getGenreDisplayName(0), bit 0x4, feeding the text of textView1.
     */
    public final boolean onChangeField2(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, viewModel.getGenreDisplayName(4), bit 0x8, feeding textView5.
     */
    public final boolean onChangeField3(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, viewModel.isGenreSelected(4), bit 0x10, feeding the selection of constraintLayout5 and
     * textView5.
     */
    public final boolean onChangeField4(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, viewModel.getGenreDisplayName(2), bit 0x20, feeding textView3.
     */
    public final boolean onChangeField5(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6, viewModel.isGenreSelected(3), bit 0x40, feeding the selection of constraintLayout4 and
     * textView4.
     */
    public final boolean onChangeField6(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7, viewModel.isSizeSelected(6), bit 0x80, feeding constraintLayout15 and constraintLayout22.
     */
    public final boolean onChangeField7(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8, viewModel.isSizeSelected(4), bit 0x100, feeding constraintLayout13 and constraintLayout20.
     */
    public final boolean onChangeField8(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9, viewModel.getSizeDisplayName(3), bit 0x200, feeding textView11.
     */
    public final boolean onChangeField9(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10, viewModel.getSizeDisplayName(1), bit 0x400, feeding textView9.
     */
    public final boolean onChangeField10(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11, viewModel.isGenreSelected(1), bit 0x800, feeding constraintLayout2 and textView2.
     */
    public final boolean onChangeField11(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12, viewModel.getGenreDisplayName(1), bit 0x1000, feeding textView2.
     */
    public final boolean onChangeField12(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13, viewModel.isSizeSelected(2), bit 0x2000, feeding constraintLayout11 and constraintLayout18.
     */
    public final boolean onChangeField13(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14, viewModel.getSizeDisplayName(4), bit 0x4000, feeding textView12.
     */
    public final boolean onChangeField14(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 15, viewModel.getCanSearch(), bit 0x8000, whose flag is passed to
     * ViewBindingAdapter.setEnabled for contentLayout. Like the other slots, only BR._all sets the
     * bit.
     */
    public final boolean onChangeField15(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 16, viewModel.getGenreDisplayName(3), bit 0x10000, feeding the text of textView4.
     */
    public final boolean onChangeField16(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 17, viewModel.isSizeSelected(0), bit 0x20000, feeding constraintLayout9 and
     * constraintLayout16.
     */
    public final boolean onChangeField17(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 18, viewModel.isGenreSelected(5), bit 0x40000, feeding constraintLayout6 and textView6.
     */
    public final boolean onChangeField18(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 19, viewModel.getSizeDisplayName(6), bit 0x80000, feeding textView14.
     */
    public final boolean onChangeField19(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 20, viewModel.getSizeDisplayName(0), bit 0x100000, feeding textView8.
     */
    public final boolean onChangeField20(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 21, viewModel.isGenreSelected(2), bit 0x200000, feeding constraintLayout3 and textView3.
     */
    public final boolean onChangeField21(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 22, viewModel.isSizeSelected(5), bit 0x400000, feeding constraintLayout14 and constraintLayout21.
     */
    public final boolean onChangeField22(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 23, viewModel.isGenreSelected(0), bit 0x800000, feeding constraintLayout1 and textView1.
     */
    public final boolean onChangeField23(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 24, viewModel.getGenreDisplayName(5), bit 0x1000000, feeding textView6.
     */
    public final boolean onChangeField24(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 25, viewModel.isSizeSelected(3), bit 0x2000000, feeding constraintLayout12 and
     * constraintLayout19.
     */
    public final boolean onChangeField25(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 26, viewModel.getSizeDisplayName(2), bit 0x4000000, the highest slot bit, feeding
     * textView10.
     */
    public final boolean onChangeField26(LiveData<String> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes the mask under the lock and clears it there, so a bit set while views are being
     * written is kept for the next pass instead of being lost. Each slot block below runs when its
     * own bit, bit 27 or bit 28 is set. It fetches the LiveData from the model, registers it under
     * the slot index and reads its value, and the writes further down test the same masks.
     * Example: a mask of 0x800 runs only the isGenreSelected(1) block and then only the
     * constraintLayout2 and textView2 writes.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what gets written when the model or a LiveData is null: null text,
        // and false for each selection or enabled flag.
        String sizeLabel5TextLiveDataGet = null;
        boolean sizeLayout1FlagLiveDataGet = false;
        String genreLabel0TextLiveDataGet = null;
        String genreLabel4TextLiveDataGet = null;
        boolean genreLayout4FlagLiveDataGet = false;
        String genreLabel2TextLiveDataGet = null;
        boolean genreLayout2FlagLiveDataGet = false;
        boolean sizeLayout6FlagLiveDataGet = false;
        boolean sizeLayout4FlagLiveDataGet = false;
        String sizeLabel3TextLiveDataGet = null;
        String sizeLabel1TextLiveDataGet = null;
        boolean genreLayout1FlagLiveDataGet = false;
        String genreLabel1TextLiveDataGet = null;
        boolean sizeLayout2FlagLiveDataGet = false;
        String sizeLabel4TextLiveDataGet = null;
        boolean contentLayoutFlagLiveDataGet = false;
        String genreLabel3TextLiveDataGet = null;
        boolean planConditionFlagLiveDataGet = false;
        boolean genreLayout5FlagLiveDataGet = false;
        String sizeLabel6TextLiveDataGet = null;
        String sizeLabel0TextLiveDataGet = null;
        boolean genreLabel2FlagLiveDataGet = false;
        boolean sizeLayout5FlagLiveDataGet = false;
        boolean genreLayout0FlagLiveDataGet = false;
        String genreLabel5TextLiveDataGet = null;
        boolean sizeLayout3FlagLiveDataGet = false;
        String sizeLabel2TextLiveDataGet = null;

        // Read once, so every slot in this pass uses the same model even if setViewModel runs in
        // the meantime.
        CarTypeViewModel viewModel = this.viewModel;
        // Boxed holders for Boolean values. safeUnbox turns a null into false before the value
        // reaches any view.
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet10 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet14 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet38 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet34 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet26 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet30 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet42 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet6 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet2 = null;
        // Local names and indices differ in places: viewModelIsSizeSelected holds
        // isSizeSelected(1), viewModelIsSizeSelected1 holds isSizeSelected(2),
        // viewModelIsGenreSelected holds isGenreSelected(0) and viewModelIsGenreSelected2 holds
        // isGenreSelected(2).
        LiveData<Boolean> viewModelIsSizeSelected = null;
        LiveData<String> viewModelGetGenreDisplayName3 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet = null;
        LiveData<Boolean> viewModelIsGenreSelected4 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet28 = null;
        LiveData<Boolean> viewModelIsGenreSelected = null;
        LiveData<Boolean> viewModelIsGenreSelected1 = null;
        LiveData<Boolean> viewModelIsSizeSelected5 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet22 = null;
        LiveData<Boolean> viewModelIsGenreSelected2 = null;
        LiveData<Boolean> viewModelIsSizeSelected6 = null;
        LiveData<Boolean> viewModelIsGenreSelected5 = null;
        LiveData<Boolean> viewModelIsSizeSelected3 = null;
        LiveData<Boolean> viewModelIsSizeSelected0 = null;
        LiveData<Boolean> viewModelIsGenreSelected3 = null;
        LiveData<Boolean> viewModelGetCanSearch = null;
        LiveData<String> viewModelGetGenreDisplayName5 = null;
        LiveData<String> viewModelGetSizeDisplayName4 = null;
        LiveData<String> viewModelGetGenreDisplayName1 = null;
        LiveData<Boolean> viewModelIsSizeSelected1 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet18 = null;
        LiveData<String> viewModelGetSizeDisplayName5 = null;
        LiveData<String> viewModelGetSizeDisplayName3 = null;
        LiveData<Boolean> viewModelIsSizeSelected4 = null;
        LiveData<String> viewModelGetSizeDisplayName6 = null;
        LiveData<String> viewModelGetSizeDisplayName1 = null;
        LiveData<String> viewModelGetSizeDisplayName0 = null;
        LiveData<String> viewModelGetSizeDisplayName2 = null;
        LiveData<String> viewModelGetGenreDisplayName4 = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxLiveDataGet4 = null;
        LiveData<String> viewModelGetGenreDisplayName0 = null;
        LiveData<String> viewModelGetGenreDisplayName2 = null;

        // 0x1fffffff covers bits 0 to 28, so the read phase is skipped only when the mask is 0.
        if ((dirtyFlags & 0x1fffffffL) != 0) {


            // 0x18000001 is the slot 0 bit 0x1 plus bit 27 (0x8000000) and bit 28 (0x10000000).
            // Every block below combines its own slot bit with 0x18000000 in the same way.
            if ((dirtyFlags & 0x18000001L) != 0) {
                // Without a model the getter is skipped, and slot 0 is registered with null.
                if (viewModel != null) {
                    // read viewModel.getSizeDisplayName(5)
                    viewModelGetSizeDisplayName5 = viewModel.getSizeDisplayName(5);
                }
                // Called whether or not a LiveData was found, so slot 0 always follows what the
                // current model returns.
                updateLiveDataRegistration(0, viewModelGetSizeDisplayName5);


                // A null LiveData leaves the text null, and null is then what textView13 receives.
                if (viewModelGetSizeDisplayName5 != null) {
                    // read viewModel.getSizeDisplayName(5).getValue()
                    sizeLabel5TextLiveDataGet = viewModelGetSizeDisplayName5.getValue();
                }
            }
            // Slot 1 with mask 0x18000002. A null model, a null LiveData and a null value each
            // give false after safeUnbox.
            if ((dirtyFlags & 0x18000002L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSizeSelected(1)
                    viewModelIsSizeSelected = viewModel.isSizeSelected(1);
                }
                // Registers under index 1, which must match case 1 of onFieldChange so that a
                // change sets bit 0x2.
                updateLiveDataRegistration(1, viewModelIsSizeSelected);


                if (viewModelIsSizeSelected != null) {
                    // read viewModel.isSizeSelected(1).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet2 = viewModelIsSizeSelected.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSizeSelected(1).getValue())
                sizeLayout1FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet2);
            }
            // Slot 2 with mask 0x18000004 reads the text for genre item 0.
            if ((dirtyFlags & 0x18000004L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getGenreDisplayName(0)
                    viewModelGetGenreDisplayName0 = viewModel.getGenreDisplayName(0);
                }
                updateLiveDataRegistration(2, viewModelGetGenreDisplayName0);


                if (viewModelGetGenreDisplayName0 != null) {
                    // read viewModel.getGenreDisplayName(0).getValue()
                    genreLabel0TextLiveDataGet = viewModelGetGenreDisplayName0.getValue();
                }
            }
            // Slot 3 with mask 0x18000008 reads the text for genre item 4.
            if ((dirtyFlags & 0x18000008L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getGenreDisplayName(4)
                    viewModelGetGenreDisplayName4 = viewModel.getGenreDisplayName(4);
                }
                updateLiveDataRegistration(3, viewModelGetGenreDisplayName4);


                if (viewModelGetGenreDisplayName4 != null) {
                    // read viewModel.getGenreDisplayName(4).getValue()
                    genreLabel4TextLiveDataGet = viewModelGetGenreDisplayName4.getValue();
                }
            }
            // Slot 4 with mask 0x18000010 reads the selection flag for genre item 4, kept in
            // genreLayout4FlagLiveDataGet.
            if ((dirtyFlags & 0x18000010L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isGenreSelected(4)
                    viewModelIsGenreSelected4 = viewModel.isGenreSelected(4);
                }
                updateLiveDataRegistration(4, viewModelIsGenreSelected4);


                if (viewModelIsGenreSelected4 != null) {
                    // read viewModel.isGenreSelected(4).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet28 = viewModelIsGenreSelected4.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isGenreSelected(4).getValue())
                genreLayout4FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet28);
            }
            // Slot 5 with mask 0x18000020 reads the text for genre item 2.
            if ((dirtyFlags & 0x18000020L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getGenreDisplayName(2)
                    viewModelGetGenreDisplayName2 = viewModel.getGenreDisplayName(2);
                }
                updateLiveDataRegistration(5, viewModelGetGenreDisplayName2);


                if (viewModelGetGenreDisplayName2 != null) {
                    // read viewModel.getGenreDisplayName(2).getValue()
                    genreLabel2TextLiveDataGet = viewModelGetGenreDisplayName2.getValue();
                }
            }
            // isGenreSelected(3) fills genreLayout2FlagLiveDataGet, which drives constraintLayout4 and
            // textView4.
            if ((dirtyFlags & 0x18000040L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isGenreSelected(3)
                    viewModelIsGenreSelected3 = viewModel.isGenreSelected(3);
                }
                updateLiveDataRegistration(6, viewModelIsGenreSelected3);


                if (viewModelIsGenreSelected3 != null) {
                    // read viewModel.isGenreSelected(3).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet42 = viewModelIsGenreSelected3.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isGenreSelected(3).getValue())
                genreLayout2FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet42);
            }
            // Slot 7 with mask 0x18000080 reads the flag for size item 6.
            if ((dirtyFlags & 0x18000080L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSizeSelected(6)
                    viewModelIsSizeSelected6 = viewModel.isSizeSelected(6);
                }
                updateLiveDataRegistration(7, viewModelIsSizeSelected6);


                if (viewModelIsSizeSelected6 != null) {
                    // read viewModel.isSizeSelected(6).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet18 = viewModelIsSizeSelected6.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSizeSelected(6).getValue())
                sizeLayout6FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet18);
            }
            // Slot 8 with mask 0x18000100 reads the flag for size item 4.
            if ((dirtyFlags & 0x18000100L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSizeSelected(4)
                    viewModelIsSizeSelected4 = viewModel.isSizeSelected(4);
                }
                updateLiveDataRegistration(8, viewModelIsSizeSelected4);


                if (viewModelIsSizeSelected4 != null) {
                    // read viewModel.isSizeSelected(4).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet14 = viewModelIsSizeSelected4.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSizeSelected(4).getValue())
                sizeLayout4FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet14);
            }
            // Slot 9 with mask 0x18000200 reads the text for size item 3.
            if ((dirtyFlags & 0x18000200L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getSizeDisplayName(3)
                    viewModelGetSizeDisplayName3 = viewModel.getSizeDisplayName(3);
                }
                updateLiveDataRegistration(9, viewModelGetSizeDisplayName3);


                if (viewModelGetSizeDisplayName3 != null) {
                    // read viewModel.getSizeDisplayName(3).getValue()
                    sizeLabel3TextLiveDataGet = viewModelGetSizeDisplayName3.getValue();
                }
            }
            // Slot 10 with mask 0x18000400 reads the text for size item 1.
            if ((dirtyFlags & 0x18000400L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getSizeDisplayName(1)
                    viewModelGetSizeDisplayName1 = viewModel.getSizeDisplayName(1);
                }
                updateLiveDataRegistration(10, viewModelGetSizeDisplayName1);


                if (viewModelGetSizeDisplayName1 != null) {
                    // read viewModel.getSizeDisplayName(1).getValue()
                    sizeLabel1TextLiveDataGet = viewModelGetSizeDisplayName1.getValue();
                }
            }
            // Slot 11 with mask 0x18000800 reads the flag for genre item 1.
            if ((dirtyFlags & 0x18000800L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isGenreSelected(1)
                    viewModelIsGenreSelected1 = viewModel.isGenreSelected(1);
                }
                updateLiveDataRegistration(11, viewModelIsGenreSelected1);


                if (viewModelIsGenreSelected1 != null) {
                    // read viewModel.isGenreSelected(1).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet4 = viewModelIsGenreSelected1.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isGenreSelected(1).getValue())
                genreLayout1FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet4);
            }
            // Slot 12 with mask 0x18001000 reads the text for genre item 1.
            if ((dirtyFlags & 0x18001000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getGenreDisplayName(1)
                    viewModelGetGenreDisplayName1 = viewModel.getGenreDisplayName(1);
                }
                updateLiveDataRegistration(12, viewModelGetGenreDisplayName1);


                if (viewModelGetGenreDisplayName1 != null) {
                    // read viewModel.getGenreDisplayName(1).getValue()
                    genreLabel1TextLiveDataGet = viewModelGetGenreDisplayName1.getValue();
                }
            }
            // Slot 13 with mask 0x18002000 reads isSizeSelected(2) into the local named
            // viewModelIsSizeSelected1.
            if ((dirtyFlags & 0x18002000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSizeSelected(2)
                    viewModelIsSizeSelected1 = viewModel.isSizeSelected(2);
                }
                updateLiveDataRegistration(13, viewModelIsSizeSelected1);


                if (viewModelIsSizeSelected1 != null) {
                    // read viewModel.isSizeSelected(2).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet10 = viewModelIsSizeSelected1.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSizeSelected(2).getValue())
                sizeLayout2FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet10);
            }
            // Slot 14 with mask 0x18004000 reads the text for size item 4.
            if ((dirtyFlags & 0x18004000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getSizeDisplayName(4)
                    viewModelGetSizeDisplayName4 = viewModel.getSizeDisplayName(4);
                }
                updateLiveDataRegistration(14, viewModelGetSizeDisplayName4);


                if (viewModelGetSizeDisplayName4 != null) {
                    // read viewModel.getSizeDisplayName(4).getValue()
                    sizeLabel4TextLiveDataGet = viewModelGetSizeDisplayName4.getValue();
                }
            }
            // Slot 15 with mask 0x18008000 reads getCanSearch, the only slot that is not tied to
            // one item.
            if ((dirtyFlags & 0x18008000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getCanSearch()
                    viewModelGetCanSearch = viewModel.getCanSearch();
                }
                updateLiveDataRegistration(15, viewModelGetCanSearch);


                if (viewModelGetCanSearch != null) {
                    // read viewModel.getCanSearch().getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet6 = viewModelGetCanSearch.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getCanSearch().getValue())
                contentLayoutFlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet6);
            }
            // Slot 16 with mask 0x18010000 reads the text for genre item 3.
            if ((dirtyFlags & 0x18010000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getGenreDisplayName(3)
                    viewModelGetGenreDisplayName3 = viewModel.getGenreDisplayName(3);
                }
                updateLiveDataRegistration(16, viewModelGetGenreDisplayName3);


                if (viewModelGetGenreDisplayName3 != null) {
                    // read viewModel.getGenreDisplayName(3).getValue()
                    genreLabel3TextLiveDataGet = viewModelGetGenreDisplayName3.getValue();
                }
            }
            // isSizeSelected(0) drives constraintLayout9 and constraintLayout16, the row wired to size
            // item 0.
            if ((dirtyFlags & 0x18020000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSizeSelected(0)
                    viewModelIsSizeSelected0 = viewModel.isSizeSelected(0);
                }
                updateLiveDataRegistration(17, viewModelIsSizeSelected0);


                if (viewModelIsSizeSelected0 != null) {
                    // read viewModel.isSizeSelected(0).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet26 = viewModelIsSizeSelected0.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSizeSelected(0).getValue())
                planConditionFlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet26);
            }
            // Slot 18 with mask 0x18040000 reads the flag for genre item 5.
            if ((dirtyFlags & 0x18040000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isGenreSelected(5)
                    viewModelIsGenreSelected5 = viewModel.isGenreSelected(5);
                }
                updateLiveDataRegistration(18, viewModelIsGenreSelected5);


                if (viewModelIsGenreSelected5 != null) {
                    // read viewModel.isGenreSelected(5).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet38 = viewModelIsGenreSelected5.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isGenreSelected(5).getValue())
                genreLayout5FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet38);
            }
            // Slot 19 with mask 0x18080000 reads the text for size item 6.
            if ((dirtyFlags & 0x18080000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getSizeDisplayName(6)
                    viewModelGetSizeDisplayName6 = viewModel.getSizeDisplayName(6);
                }
                updateLiveDataRegistration(19, viewModelGetSizeDisplayName6);


                if (viewModelGetSizeDisplayName6 != null) {
                    // read viewModel.getSizeDisplayName(6).getValue()
                    sizeLabel6TextLiveDataGet = viewModelGetSizeDisplayName6.getValue();
                }
            }
            // Slot 20 with mask 0x18100000 reads the text for size item 0.
            if ((dirtyFlags & 0x18100000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getSizeDisplayName(0)
                    viewModelGetSizeDisplayName0 = viewModel.getSizeDisplayName(0);
                }
                updateLiveDataRegistration(20, viewModelGetSizeDisplayName0);


                if (viewModelGetSizeDisplayName0 != null) {
                    // read viewModel.getSizeDisplayName(0).getValue()
                    sizeLabel0TextLiveDataGet = viewModelGetSizeDisplayName0.getValue();
                }
            }
            // Slot 21 with mask 0x18200000 reads isGenreSelected(2) into
            // genreLabel2FlagLiveDataGet.
            if ((dirtyFlags & 0x18200000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isGenreSelected(2)
                    viewModelIsGenreSelected2 = viewModel.isGenreSelected(2);
                }
                updateLiveDataRegistration(21, viewModelIsGenreSelected2);


                if (viewModelIsGenreSelected2 != null) {
                    // read viewModel.isGenreSelected(2).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet = viewModelIsGenreSelected2.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isGenreSelected(2).getValue())
                genreLabel2FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet);
            }
            // Slot 22 with mask 0x18400000 reads the flag for size item 5.
            if ((dirtyFlags & 0x18400000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSizeSelected(5)
                    viewModelIsSizeSelected5 = viewModel.isSizeSelected(5);
                }
                updateLiveDataRegistration(22, viewModelIsSizeSelected5);


                if (viewModelIsSizeSelected5 != null) {
                    // read viewModel.isSizeSelected(5).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet30 = viewModelIsSizeSelected5.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSizeSelected(5).getValue())
                sizeLayout5FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet30);
            }
            // Slot 23 with mask 0x18800000 reads isGenreSelected(0) into the local named
            // viewModelIsGenreSelected.
            if ((dirtyFlags & 0x18800000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isGenreSelected(0)
                    viewModelIsGenreSelected = viewModel.isGenreSelected(0);
                }
                updateLiveDataRegistration(23, viewModelIsGenreSelected);


                if (viewModelIsGenreSelected != null) {
                    // read viewModel.isGenreSelected(0).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet22 = viewModelIsGenreSelected.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isGenreSelected(0).getValue())
                genreLayout0FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet22);
            }
            // Slot 24: 0x19000000 is its bit 0x1000000 plus 0x18000000, with the two hex digits
            // merged.
            if ((dirtyFlags & 0x19000000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getGenreDisplayName(5)
                    viewModelGetGenreDisplayName5 = viewModel.getGenreDisplayName(5);
                }
                updateLiveDataRegistration(24, viewModelGetGenreDisplayName5);


                if (viewModelGetGenreDisplayName5 != null) {
                    // read viewModel.getGenreDisplayName(5).getValue()
                    genreLabel5TextLiveDataGet = viewModelGetGenreDisplayName5.getValue();
                }
            }
            // Slot 25: 0x1a000000 is its bit 0x2000000 plus 0x18000000.
            if ((dirtyFlags & 0x1a000000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSizeSelected(3)
                    viewModelIsSizeSelected3 = viewModel.isSizeSelected(3);
                }
                updateLiveDataRegistration(25, viewModelIsSizeSelected3);


                if (viewModelIsSizeSelected3 != null) {
                    // read viewModel.isSizeSelected(3).getValue()
                    androidxDatabindingViewDataBindingSafeUnboxLiveDataGet34 = viewModelIsSizeSelected3.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSizeSelected(3).getValue())
                sizeLayout3FlagLiveDataGet = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxLiveDataGet34);
            }
            // Slot 26, the last slot: 0x1c000000 is its bit 0x4000000 plus 0x18000000.
            if ((dirtyFlags & 0x1c000000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getSizeDisplayName(2)
                    viewModelGetSizeDisplayName2 = viewModel.getSizeDisplayName(2);
                }
                updateLiveDataRegistration(26, viewModelGetSizeDisplayName2);


                if (viewModelGetSizeDisplayName2 != null) {
                    // read viewModel.getSizeDisplayName(2).getValue()
                    sizeLabel2TextLiveDataGet = viewModelGetSizeDisplayName2.getValue();
                }
            }
        }
        // Listeners are attached only on a full rebind (bit 28), never on setViewModel or a
        // LiveData change. constraintLayout9 and constraintLayout10 to constraintLayout15 get ids 1 to 7;
        // constraintLayout1, constraintLayout2, constraintLayout3, constraintLayout4, constraintLayout5 and constraintLayout6 get ids 8
        // to 13; button gets id 14.
        if ((dirtyFlags & 0x10000000L) != 0) {

            // A View holds one click listener, so setting the same objects again on a later full
            // rebind replaces them rather than adding more.
            this.button.setOnClickListener(mClickCallback14);
            this.constraintLayout1.setOnClickListener(mClickCallback8);
            this.constraintLayout2.setOnClickListener(mClickCallback9);
            this.constraintLayout3.setOnClickListener(mClickCallback10);
            this.constraintLayout4.setOnClickListener(mClickCallback11);
            this.constraintLayout5.setOnClickListener(mClickCallback12);
            this.constraintLayout6.setOnClickListener(mClickCallback13);
            // constraintLayout16 to constraintLayout22 get no listener. They only receive the
            // selection flag of constraintLayout9 to constraintLayout15.
            this.constraintLayout9.setOnClickListener(mClickCallback1);
            this.constraintLayout10.setOnClickListener(mClickCallback2);
            this.constraintLayout11.setOnClickListener(mClickCallback3);
            this.constraintLayout12.setOnClickListener(mClickCallback4);
            this.constraintLayout13.setOnClickListener(mClickCallback5);
            this.constraintLayout14.setOnClickListener(mClickCallback6);
            this.constraintLayout15.setOnClickListener(mClickCallback7);
        }
        // Each write mask equals its read mask, so a write never uses a default left by a skipped
        // read. Here slot 23 sends the genre item 0 flag to ViewBindingAdapter.setSelected for
        // both constraintLayout1 and textView1.
        if ((dirtyFlags & 0x18800000L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout1, genreLayout0FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.textView1, genreLayout0FlagLiveDataGet);
        }
        // Genre item 1 through slot 11 (0x800). constraintLayout2 also carries listener id 9.
        if ((dirtyFlags & 0x18000800L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout2, genreLayout1FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.textView2, genreLayout1FlagLiveDataGet);
        }
        // Genre item 2 through slot 21 (0x200000). constraintLayout3 also carries listener id 10.
        if ((dirtyFlags & 0x18200000L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout3, genreLabel2FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.textView3, genreLabel2FlagLiveDataGet);
        }
        // Genre item 3 through slot 6 (0x40), with listener id 11 on constraintLayout4.
        if ((dirtyFlags & 0x18000040L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout4, genreLayout2FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.textView4, genreLayout2FlagLiveDataGet);
        }
        // Genre item 4 through slot 4 (0x10), with listener id 12 on constraintLayout5.
        if ((dirtyFlags & 0x18000010L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout5, genreLayout4FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.textView5, genreLayout4FlagLiveDataGet);
        }
        // Genre item 5 through slot 18 (0x40000), with listener id 13 on constraintLayout6.
        if ((dirtyFlags & 0x18040000L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout6, genreLayout5FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.textView6, genreLayout5FlagLiveDataGet);
        }
        // The text of genre item 0 goes on textView1; null reaches the adapter when the model or
        // the value is null.
        if ((dirtyFlags & 0x18000004L) != 0) {

            TextViewBindingAdapter.setText(this.textView1, genreLabel0TextLiveDataGet);
        }
        // Genre item 1 text through slot 12 (0x1000). textView2 also receives item 1's selection
        // flag above.
        if ((dirtyFlags & 0x18001000L) != 0) {

            TextViewBindingAdapter.setText(this.textView2, genreLabel1TextLiveDataGet);
        }
        // Genre item 2 text through slot 5 (0x20).
        if ((dirtyFlags & 0x18000020L) != 0) {

            TextViewBindingAdapter.setText(this.textView3, genreLabel2TextLiveDataGet);
        }
        // Genre item 3 text through slot 16 (0x10000).
        if ((dirtyFlags & 0x18010000L) != 0) {

            TextViewBindingAdapter.setText(this.textView4, genreLabel3TextLiveDataGet);
        }
        // Genre item 4 text through slot 3 (0x8).
        if ((dirtyFlags & 0x18000008L) != 0) {

            TextViewBindingAdapter.setText(this.textView5, genreLabel4TextLiveDataGet);
        }
        // Genre item 5 text through slot 24 (0x1000000).
        if ((dirtyFlags & 0x19000000L) != 0) {

            TextViewBindingAdapter.setText(this.textView6, genreLabel5TextLiveDataGet);
        }
        // Size item 0 through slot 17 (0x20000). constraintLayout9 carries listener id 1, and
        // constraintLayout16 gets the same flag.
        if ((dirtyFlags & 0x18020000L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout9, planConditionFlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.constraintLayout16, planConditionFlagLiveDataGet);
        }
        // Size item 1 through slot 1 (0x2), with listener id 2 on constraintLayout10.
        if ((dirtyFlags & 0x18000002L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout10, sizeLayout1FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.constraintLayout17, sizeLayout1FlagLiveDataGet);
        }
        // Size item 2 through slot 13 (0x2000), with listener id 3 on constraintLayout11.
        if ((dirtyFlags & 0x18002000L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout11, sizeLayout2FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.constraintLayout18, sizeLayout2FlagLiveDataGet);
        }
        // Size item 3 through slot 25 (0x2000000), with listener id 4 on constraintLayout12.
        if ((dirtyFlags & 0x1a000000L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout12, sizeLayout3FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.constraintLayout19, sizeLayout3FlagLiveDataGet);
        }
        // Size item 4 through slot 8 (0x100), with listener id 5 on constraintLayout13.
        if ((dirtyFlags & 0x18000100L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout13, sizeLayout4FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.constraintLayout20, sizeLayout4FlagLiveDataGet);
        }
        // Size item 5 through slot 22 (0x400000), with listener id 6 on constraintLayout14.
        if ((dirtyFlags & 0x18400000L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout14, sizeLayout5FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.constraintLayout21, sizeLayout5FlagLiveDataGet);
        }
        // Size item 6 through slot 7 (0x80), with listener id 7 on constraintLayout15.
        if ((dirtyFlags & 0x18000080L) != 0) {

            ViewBindingAdapter.setSelected(this.constraintLayout15, sizeLayout6FlagLiveDataGet);
            ViewBindingAdapter.setSelected(this.constraintLayout22, sizeLayout6FlagLiveDataGet);
        }
        // Size texts run from textView8 to textView14 for items 0 to 6. Item 0 comes from slot 20
        // (0x100000).
        if ((dirtyFlags & 0x18100000L) != 0) {

            TextViewBindingAdapter.setText(this.textView8, sizeLabel0TextLiveDataGet);
        }
        // Size item 1 text through slot 10 (0x400).
        if ((dirtyFlags & 0x18000400L) != 0) {

            TextViewBindingAdapter.setText(this.textView9, sizeLabel1TextLiveDataGet);
        }
        // Size item 2 text through slot 26 (0x4000000).
        if ((dirtyFlags & 0x1c000000L) != 0) {

            TextViewBindingAdapter.setText(this.textView10, sizeLabel2TextLiveDataGet);
        }
        // Size item 3 text through slot 9 (0x200).
        if ((dirtyFlags & 0x18000200L) != 0) {

            TextViewBindingAdapter.setText(this.textView11, sizeLabel3TextLiveDataGet);
        }
        // Size item 4 text through slot 14 (0x4000).
        if ((dirtyFlags & 0x18004000L) != 0) {

            TextViewBindingAdapter.setText(this.textView12, sizeLabel4TextLiveDataGet);
        }
        // Size item 5 text through slot 0 (0x1).
        if ((dirtyFlags & 0x18000001L) != 0) {

            TextViewBindingAdapter.setText(this.textView13, sizeLabel5TextLiveDataGet);
        }
        // Size item 6 text through slot 19 (0x80000).
        if ((dirtyFlags & 0x18080000L) != 0) {

            TextViewBindingAdapter.setText(this.textView14, sizeLabel6TextLiveDataGet);
        }
        // Slot 15 (0x8000) passes the getCanSearch flag for contentLayout. A null model or value
        // sends false.
        if ((dirtyFlags & 0x18008000L) != 0) {

            ViewBindingAdapter.setEnabled(this.contentLayout, contentLayoutFlagLiveDataGet);
        }
    }

    // Listener Stub Implementations
    // callback impls
    @Override
    public final void onPositionClicked(int sourceId, View callbackArg0) {
        // localize variables for thread safety
        // viewModel
        CarTypeViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // Each sourceId is the id the matching PositionClickListener was built with. A null model
        // turns every case into a no-op, and an id outside 1 to 14 matches no case. Example:
        // tapping constraintLayout11 fires mClickCallback3, and case 3 calls
        // toggleSize(getSizeItem(2)). If the model then changes isSizeSelected(2), slot 13 sets
        // 0x2000 and the next pass updates constraintLayout11 and constraintLayout18.
        switch (sourceId) {
            // Id 1 comes from constraintLayout9 and toggles size item 0.
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleSize(viewModel.getSizeItem(0))
                    viewModel.toggleSize(viewModel.getSizeItem(0));
                }
                // Without this break, the next case would toggle a second item.
                break;
            }
            // Id 2 comes from constraintLayout10 and toggles size item 1.
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleSize(viewModel.getSizeItem(1))
                    viewModel.toggleSize(viewModel.getSizeItem(1));
                }
                break;
            }
            // Id 3 comes from constraintLayout11 and toggles size item 2.
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleSize(viewModel.getSizeItem(2))
                    viewModel.toggleSize(viewModel.getSizeItem(2));
                }
                break;
            }
            // Id 4 comes from constraintLayout12 and toggles size item 3.
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleSize(viewModel.getSizeItem(3))
                    viewModel.toggleSize(viewModel.getSizeItem(3));
                }
                break;
            }
            // Id 5 comes from constraintLayout13 and toggles size item 4.
            case 5: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleSize(viewModel.getSizeItem(4))
                    viewModel.toggleSize(viewModel.getSizeItem(4));
                }
                break;
            }
            // Id 6 comes from constraintLayout14 and toggles size item 5.
            case 6: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleSize(viewModel.getSizeItem(5))
                    viewModel.toggleSize(viewModel.getSizeItem(5));
                }
                break;
            }
            // Id 7 comes from constraintLayout15 and toggles size item 6, the last size item.
            case 7: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleSize(viewModel.getSizeItem(6))
                    viewModel.toggleSize(viewModel.getSizeItem(6));
                }
                break;
            }
            // Id 8 comes from constraintLayout1 and toggles genre item 0, the first of the genre
            // ids.
            case 8: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleGenre(viewModel.getGenreItem(0))
                    viewModel.toggleGenre(viewModel.getGenreItem(0));
                }
                break;
            }
            // Id 9 comes from constraintLayout2 and toggles genre item 1.
            case 9: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleGenre(viewModel.getGenreItem(1))
                    viewModel.toggleGenre(viewModel.getGenreItem(1));
                }
                break;
            }
            // Id 10 comes from constraintLayout3 and toggles genre item 2.
            case 10: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleGenre(viewModel.getGenreItem(2))
                    viewModel.toggleGenre(viewModel.getGenreItem(2));
                }
                break;
            }
            // Id 11 comes from constraintLayout4 and toggles genre item 3.
            case 11: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleGenre(viewModel.getGenreItem(3))
                    viewModel.toggleGenre(viewModel.getGenreItem(3));
                }
                break;
            }
            // Id 12 comes from constraintLayout5 and toggles genre item 4.
            case 12: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleGenre(viewModel.getGenreItem(4))
                    viewModel.toggleGenre(viewModel.getGenreItem(4));
                }
                break;
            }
            // Id 13 comes from constraintLayout6 and toggles genre item 5, the last genre item.
            case 13: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleGenre(viewModel.getGenreItem(5))
                    viewModel.toggleGenre(viewModel.getGenreItem(5));
                }
                break;
            }
            // Id 14, attached to button, publishes the selection instead of toggling an
            // item.
            case 14: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    // viewModel.publishSelection()
                    viewModel.publishSelection();
                }
                break;
            }
        }
    }

}
