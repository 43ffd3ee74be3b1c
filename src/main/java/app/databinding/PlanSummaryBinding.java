/*
 * Binds a plan summary whose four text views (title, subtitle, caption and footer) are filled from
 * four TextProvider variables, each resolved to a string with the root view's Context. Each setter
 * stores its provider, sets its own dirty bit and requests a rebind, while 0x10 stands for a full
 * rebind. executeBindings snapshots the bits and updates only the views whose bit or the
 * full-rebind bit is set. Only the title and subtitle are hidden when their string is empty.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;
import text.TextProvider;

public class PlanSummaryBinding extends FourInfoBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the two containers are found by id, in slots 5 and 6; slots 1 to 4 hold the text
        // views, found by their layout tags and cleared below.
        viewsWithIds.put(R.id.info_container, 5);
        viewsWithIds.put(R.id.extra_info_container, 6);
    }
    // dirty flags
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public PlanSummaryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are mapped: the root, four text views and two containers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    public PlanSummaryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.caption.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // Sets bit 0x10, so the first pass fills all four text views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit, and every mask in executeBindings includes it.
                mDirtyFlags = 0x10L;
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
    public void setStartInfo(@Nullable TextProvider StartInfo) {
        // Stored in mMiddleInfo, which executeBindings reads for the subtitle under bit 0x1.
        this.mMiddleInfo = StartInfo;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.startInfo);
        super.requestRebind();
    }

    @Override
    public void setMiddleInfo(@Nullable TextProvider MiddleInfo) {
        // Stored in startInfo, which executeBindings reads for the caption under bit 0x4. The
        // change is announced as BR.info, the id setVariable routes here.
        this.mStartInfo = MiddleInfo;
        synchronized(this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public void setExtraInfo(@Nullable TextProvider ExtraInfo) {
        // Stored in mEndInfo, which executeBindings reads for the footer under bit 0x2.
        this.mEndInfo = ExtraInfo;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.extraInfo);
        super.requestRebind();
    }

    @Override
    public void setEndInfo(@Nullable TextProvider EndInfo) {
        // Stored in mExtraInfo, which executeBindings reads for the title under bit 0x8.
        this.mExtraInfo = EndInfo;
        synchronized(this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.endInfo);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for these four ids, with BR.info going to setMiddleInfo; any other id
        // is left alone and returns false.
        if (BR.startInfo == variableId) {
            setStartInfo((TextProvider) variable);
        }
        else if (BR.extraInfo == variableId) {
            setExtraInfo((TextProvider) variable);
        }
        else if (BR.info == variableId) {
            setMiddleInfo((TextProvider) variable);
        }
        else if (BR.endInfo == variableId) {
            setEndInfo((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the setters' lock, so a setter called during
            // this pass schedules another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleText = null;
        TextProvider startInfo = this.mMiddleInfo;
        java.lang.String subtitleText = null;
        java.lang.String captionText = null;
        java.lang.String footerValue = null;
        TextProvider extraInfo = this.mEndInfo;
        TextProvider middleInfo = this.mStartInfo;
        TextProvider endInfo = this.mExtraInfo;

        // Example: after only setStartInfo the flags are 0x1, so 0x1 & 0x11 is nonzero and the
        // subtitle is rebuilt, while 0x12, 0x14 and 0x18 each give zero and the other views keep
        // their text.
        long subtitleDirty = dirtyFlags & 0x11L;
        boolean subtitleVisible = false;
        if (subtitleDirty != 0L) {
            // A null provider leaves subtitleText null, which also hides the subtitle below.
            if(startInfo!= null) {
                // read androidx.databinding.viewDataBinding.getRoot()
                android.view.View androidxDatabindingViewDataBindingGetRoot = getRoot();
                // read androidx.databinding.viewDataBinding.getRoot().getContext()
                android.content.Context androidxDatabindingViewDataBindingGetRootContext = androidxDatabindingViewDataBindingGetRoot.getContext();
                subtitleText = startInfo.getString(androidxDatabindingViewDataBindingGetRootContext);
            }
            // TextUtils.isEmpty is true for both null and an empty string, so either one makes the
            // subtitle invisible.
            subtitleVisible = !android.text.TextUtils.isEmpty(subtitleText);
        }
        long footerDirty = dirtyFlags & 0x12L;
        // The footer and caption have no visibility rule, so a null provider only clears their
        // text.
        if (footerDirty != 0L && extraInfo != null) {
            footerValue = extraInfo.getString(getRoot().getContext());
        }
        long captionDirty = dirtyFlags & 0x14L;
        if (captionDirty != 0L && middleInfo != null) {
            captionText = middleInfo.getString(getRoot().getContext());
        }
        long titleDirty = dirtyFlags & 0x18L;
        boolean titleVisible= false;
        if (titleDirty != 0L) {
            if(endInfo!= null) {
                titleText = endInfo.getString(getRoot().getContext());
            }
            // The title follows the same rule as the subtitle: with no provider or an empty
            // string, it is hidden.
            titleVisible = !android.text.TextUtils.isEmpty(titleText);
        }

        // The view updates repeat the masks above, so no view is touched unless its own bit or
        // 0x10 is set.
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleText);
            ViewBindingAdapter.setVisible(this.title, titleVisible);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, subtitleText);
            ViewBindingAdapter.setVisible(this.subtitle, subtitleVisible);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caption, captionText);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, footerValue);
        }
    }
}
