/*
 * Shows a CarOptionViewModel in a heading layout: six text targets each follow one
 * LiveData<String> read from the view model. Setting the view model sets bit 6, and a LiveData
 * change arrives through onFieldChange, which turns observer slot n (0 to 5) into bit n; both
 * paths lead to a rebind. executeBindings snapshots and clears the flags, re-reads and
 * re-registers only the LiveData whose own bit, bit 6 or bit 7 is set, and writes only the views
 * those bits cover. Bit 7 comes only from invalidateAll and refreshes every view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import viewmodel2.CarOptionViewModel;
import net.brisavik.android.design.widget.SecondHeadingTextView;

public class PlanDetailBinding9 extends ToolbarHeadingBinding {

    @Nullable
    public static final IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final ConstraintLayout rootLayout;
    public PlanDetailBinding9(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 covers slot 0 for the root layout and slots 1 to 6 for the six views cast
        // below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }
    public PlanDetailBinding9(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observer slots, one per LiveData registered in executeBindings;
        // the slot numbers 0 to 5 used there must stay below it.
        super(bindingComponent, root, 6
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (SecondHeadingTextView) bindings[1]
            , (Toolbar) bindings[6]
            );
        // mapBindings found these views through their tags; the tags are cleared once the views
        // are held in fields.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.dateText.setTag(null);
        this.countText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headingText.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Sets only bit 7, so the first pass reads all six LiveData and writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 7 is part of every mask in executeBindings (0xc1, 0xc2, 0xc4, 0xc8, 0xd0,
                // 0xe0), so this refreshes every view.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and leaves the view model as it was; a value of another type
        // throws ClassCastException on the cast.
        if (BR.headerViewModel == variableId) {
            setHeaderViewModel((CarOptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeaderViewModel(@Nullable CarOptionViewModel HeaderViewModel) {
        // Bit 6 is in every mask too, so a new view model, or null, makes the next pass fetch and
        // re-register all six LiveData from it.
        this.headerViewModel = HeaderViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Property listeners are told before the rebind is requested.
        notifyPropertyChanged(BR.headerViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings;
        // slot n sets bit n. An unknown slot returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeLiveData0((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 1 :
                return onChangeLiveData1((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 2 :
                return onChangeLiveData2((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 3 :
                return onChangeLiveData3((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 4 :
                return onChangeLiveData4((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 5 :
                return onChangeLiveData5((androidx.lifecycle.LiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks only bit 0, and only when fieldId is BR._all. True means the change needs a rebind.
     * The next five methods do the same for bits 1 to 5.
     */
    public final boolean onChangeLiveData0(androidx.lifecycle.LiveData<String> LiveData0, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData1(androidx.lifecycle.LiveData<String> LiveData1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData2(androidx.lifecycle.LiveData<String> LiveData2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData3(androidx.lifecycle.LiveData<String> LiveData3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData4(androidx.lifecycle.LiveData<String> LiveData4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData5(androidx.lifecycle.LiveData<String> LiveData5, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits for the following pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String liveDataGetValueLiveData4 = null;
        LiveData<String> headerViewModelOptionPrice = null;
        LiveData<String> headerViewModelOptionImage = null;
        LiveData<String> headerViewModelOptionNote = null;
        LiveData<String> headerViewModelOptionCode = null;
        // Read once into a local, so every block below uses the same view model even if
        // setHeaderViewModel runs on another thread meanwhile.
        CarOptionViewModel headerViewModel = this.headerViewModel;
        java.lang.String liveDataGetValueLiveData5 = null;
        LiveData<String> headerViewModelOptionName = null;
        java.lang.String liveDataGetValueLiveData1 = null;
        java.lang.String liveDataGetValueLiveData3 = null;
        java.lang.String liveDataGetValueLiveData0 = null;
        LiveData<String> headerViewModelTitleGetValue = null;
        java.lang.String liveDataGetValueLiveData2 = null;

        // 0xff tests all eight bits; with none set, no LiveData is touched and, since every mask
        // below is inside 0xff, no view is written.
        if ((dirtyFlags & 0xffL) != 0) {


            // Example: a new optionCode value sets 0x1; 0x1 & 0xc1 is nonzero, so this block and
            // the dateText write run, while 0x1 & 0xc2 and the other masks are zero, so the other
            // views keep their text.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (headerViewModel != null) {
                        // read headerViewModel.optionCode
                        headerViewModelOptionCode = headerViewModel.getOptionCode();
                    }
                    // Runs even when the view model is null: a null argument drops the observer in
                    // slot 0, and a new LiveData replaces whatever that slot watched before.
                    updateLiveDataRegistration(0, headerViewModelOptionCode);

                // With a null view model or LiveData the value stays null, and dateText is later
                // set to null.
                if (headerViewModelOptionCode != null) {
                    // read headerViewModel.optionCode.getValue()
                    liveDataGetValueLiveData0 = headerViewModelOptionCode.getValue();
                }
            }
            // Slot 1 and bit 1 (0x2) belong to optionNote, whose value ends up in titleText.
            if ((dirtyFlags & 0xc2L) != 0) {


                    if (headerViewModel != null) {
                        // read headerViewModel.optionNote
                        headerViewModelOptionNote = headerViewModel.getOptionNote();
                    }
                    updateLiveDataRegistration(1, headerViewModelOptionNote);

                if (headerViewModelOptionNote != null) {
                    // read headerViewModel.optionNote.getValue()
                    liveDataGetValueLiveData1 = headerViewModelOptionNote.getValue();
                }
            }
            // Slot 2 and bit 2 (0x4) belong to optionPrice, whose value ends up in countText.
            if ((dirtyFlags & 0xc4L) != 0) {


                    if (headerViewModel != null) {
                        // read headerViewModel.optionPrice
                        headerViewModelOptionPrice = headerViewModel.getOptionPrice();
                    }
                    updateLiveDataRegistration(2, headerViewModelOptionPrice);

                if (headerViewModelOptionPrice != null) {
                    // read headerViewModel.optionPrice.getValue()
                    liveDataGetValueLiveData2 = headerViewModelOptionPrice.getValue();
                }
            }
            // Slot 3 and bit 3 (0x8) belong to optionImage; its String value is written as text
            // into subtitleText.
            if ((dirtyFlags & 0xc8L) != 0) {


                    if (headerViewModel != null) {
                        // read headerViewModel.optionImage
                        headerViewModelOptionImage = headerViewModel.getOptionImage();
                    }
                    updateLiveDataRegistration(3, headerViewModelOptionImage);

                if (headerViewModelOptionImage != null) {
                    // read headerViewModel.optionImage.getValue()
                    liveDataGetValueLiveData3 = headerViewModelOptionImage.getValue();
                }
            }
            // The title uses slot 4 and bit 4 (0x10) and feeds the toolbar title, not a TextView.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (headerViewModel != null) {
                        // read headerViewModel.title
                        headerViewModelTitleGetValue = headerViewModel.getTitle();
                    }
                    updateLiveDataRegistration(4, headerViewModelTitleGetValue);

                if (headerViewModelTitleGetValue != null) {
                    // read headerViewModel.title.getValue()
                    liveDataGetValueLiveData4 = headerViewModelTitleGetValue.getValue();
                }
            }
            // Slot 5 and bit 5 (0x20) belong to optionName, whose value goes to headingText.
            if ((dirtyFlags & 0xe0L) != 0) {
                    if (headerViewModel != null) {
                        // read headerViewModel.optionName
                        headerViewModelOptionName = headerViewModel.getOptionName();
                    }
                    updateLiveDataRegistration(5, headerViewModelOptionName);

                if (headerViewModelOptionName != null) {
                    // read headerViewModel.optionName.getValue()
                    liveDataGetValueLiveData5 = headerViewModelOptionName.getValue();
                }
            }
        }
        // Each write below uses the same mask as the block that read its value, so a view is
        // written only when its value was just re-read.
        if ((dirtyFlags & 0xc2L) != 0) {

            // The adapter leaves the view alone when the new text equals the current text.
            TextViewBindingAdapter.setText(this.titleText, liveDataGetValueLiveData1);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, liveDataGetValueLiveData3);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.dateText, liveDataGetValueLiveData0);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            TextViewBindingAdapter.setText(this.countText, liveDataGetValueLiveData2);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // Set directly rather than through the adapter, so headingText is written on every
            // qualifying pass, even with equal text.
            this.headingText.setText(liveDataGetValueLiveData5);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // A null title is passed through to Toolbar.setTitle as is.
            this.toolbar.setTitle(liveDataGetValueLiveData4);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): headerViewModel.optionCode.null
        flag 1 (0x2L): headerViewModel.optionNote.null
        flag 2 (0x4L): headerViewModel.optionPrice.null
        flag 3 (0x8L): headerViewModel.optionImage.null
        flag 4 (0x10L): headerViewModel.title
        flag 5 (0x20L): headerViewModel.optionName.null
        flag 6 (0x40L): headerViewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
