/*
 * Binds one list item for a watched plan. A card shows a car thumbnail, a company logo, a name, a
 * price and a note, and an action button gets its label and click behaviour from
 * RentacarSearchViewModel. Each of the three variables (watchPlan, planIndex, viewModel) sets one
 * dirty bit and requests a rebind, and executeBindings masks those bits to choose which views to
 * rewrite. Card and button clicks go through two PositionClickListener instances that call
 * onPositionClicked with source ids 1 and 2, and those handlers read the current fields at tap
 * time.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.WebImageView;
import viewmodel2.RentacarSearchViewModel;

public class SearchedWatchPlanItemBinding extends WatchPlanItemBinding implements app.listener2.PositionClickListener.PositionClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views reached only by id take slots 8 to 15. Slots 0 to 7 hold the bound views passed to
        // the superclass below.
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.label_text, 9);
        sViewsWithIds.put(R.id.start_barrier, 10);
        sViewsWithIds.put(R.id.icon_image, 11);
        sViewsWithIds.put(R.id.end_barrier, 12);
        sViewsWithIds.put(R.id.tag_layout, 13);
        sViewsWithIds.put(R.id.tag_text, 14);
        sViewsWithIds.put(R.id.detail_text, 15);
    }
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback5;

    public SearchedWatchPlanItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots cover the bound views (0 to 7) and the id-only views (8 to 15).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public SearchedWatchPlanItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0. Nothing here is observed, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[8]
            , (WebImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (WebImageView) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[10]
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.flexbox.FlexboxLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            );
        // Tags on the bound views are reset to null once the views are in their fields.
        this.thumbnail.setTag(null);
        this.container.setTag(null);
        this.logo.setTag(null);
        this.nameText.setTag(null);
        this.priceText.setTag(null);
        this.noteText.setTag(null);
        this.actionButton.setTag(null);
        this.card.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new app.listener2.PositionClickListener(this, 1);
        mCallback5 = new app.listener2.PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-refresh bit. It appears in both masks, 0x9 and 0xe, and it is the
            // only bit that attaches the click listeners.
            mDirtyFlags = 0x8L;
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
        // The id decides which setter runs. A value of the wrong type fails the cast, and an
        // unknown id returns false.
        if (BR.watchPlan == variableId) {
            setWatchPlan((net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan) variable);
        }
        else if (BR.planIndex == variableId) {
            setPlanIndex((Integer) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((RentacarSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWatchPlan(@Nullable net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan WatchPlan) {
        this.watchPlan = WatchPlan;
        synchronized(this) {
            // Bit 0x1 selects the mask 0x9 branch, which rewrites both images and the three texts
            // but not the button label.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.watchPlan);
        super.requestRebind();
    }
    @Override
    public void setPlanIndex(@Nullable Integer PlanIndex) {
        this.planIndex = PlanIndex;
        synchronized(this) {
            // Bit 0x2 selects only the mask 0xe branch, so a new index rebuilds just the button
            // label.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.planIndex);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable RentacarSearchViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 also feeds only the button label. Click handlers read viewModel at tap
            // time, so they need no rebind.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the reset happen under one lock, so a setter running during this
            // pass marks its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan watchPlan = this.watchPlan;
        java.lang.Integer planIndex = this.planIndex;
        RentacarSearchViewModel viewModel = this.viewModel;

        java.lang.String watchPlanGetNoteGet = null;
        text.TextProvider planTitle = null;
        java.lang.String planTitleResolveViewGetContext = null;
        int thumbnailColorDrawable = 0;
        text.TextProvider watchPlanGetNote = null;
        java.lang.String watchPlanGetSubtitleGet = null;
        java.lang.String logoUrl = null;
        text.TextProvider watchPlanGetSubtitle2 = null;
        java.lang.String planTitleResolveViewG = null;
        net.brisavik.android.rentacar.domain.vo.PlanId planId = null;
        net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem planPlan = null;
        net.brisavik.android.rentacar.domain.vo.Plan planPlan2 = null;
        net.brisavik.android.rentacar.domain.vo.Enterprise planEnterprise = null;
        net.brisavik.android.rentacar.domain.vo.Car planCar = null;
        java.lang.String thumbnailUrl = null;
        java.lang.String expandedPrice = null;
        int planIndex1 = 0;

        // Example: after setWatchPlan alone, the flags are 0x1. 0x1 & 0x9 is non-zero, so this
        // branch runs. 0x1 & 0xe is zero, so the button label is left as it was.
        if ((dirtyFlags & 0x9L) != 0) {

                // Every step of the chain below is null-checked. A missing watchPlan, search item,
                // enterprise, plan, car or id leaves the matching value null, and that view is
                // bound with null.
                if (watchPlan != null) {
                    // read watchPlan.note
                    watchPlanGetNote = watchPlan.getTitle();
                    // read watchPlan.subtitle
                    watchPlanGetSubtitle2 = watchPlan.getSubtitle();
                    // read watchPlan.plan
                    planPlan = watchPlan.getSearchItem();
                }


                // getTitle's resolved text later goes to noteText, and the subtitle's resolved
                // text goes to nameText.
                if (watchPlanGetNote != null) {
                    // read watchPlan.note.resolve(getRoot().getContext())
                    watchPlanGetNoteGet = watchPlanGetNote.resolve(getRoot().getContext());
                }
                if (watchPlanGetSubtitle2 != null) {
                    // read watchPlan.subtitle.resolve(getRoot().getContext())
                    watchPlanGetSubtitleGet = watchPlanGetSubtitle2.resolve(getRoot().getContext());
                }
                if (planPlan != null) {
                    // read watchPlan.plan.enterprise
                    planEnterprise = planPlan.getEnterprise();
                    // read watchPlan.plan.plan
                    planPlan2 = planPlan.getPlan();
                    // read watchPlan.plan.car
                    planCar = planPlan.getCar();
                }


                if (planEnterprise != null) {
                    // read watchPlan.plan.enterprise.logoUrl
                    logoUrl = planEnterprise.getImageUrl();
                }
                if (planPlan2 != null) {
                    // read watchPlan.plan.plan.id
                    planId = planPlan2.getId();
                }
                if (planCar != null) {
                    // read watchPlan.plan.car.imageUrl
                    thumbnailUrl = planCar.getImageUrl();
                }


                // getName on the plan id gives the string written to priceText.
                if (planId != null) {
                    // read watchPlan.plan.plan.id.expandedPrice
                    expandedPrice = planId.getName();
                }


                // read R.drawable.image_placeholder
                thumbnailColorDrawable = R.drawable.image_placeholder;
        }

        // Mask 0xe covers planIndex, viewModel and full refresh. The label depends on both
        // variables, so a change to either recomputes it.
        if ((dirtyFlags & 0xeL) != 0) {

                // read safeUnbox(planIndex)
                planIndex1 = androidx.databinding.ViewDataBinding.safeUnbox(planIndex);


                if (viewModel != null) {
                    // read viewModel.buildCountTitle(safeUnbox(planIndex))
                    planTitle = viewModel.buildCountTitle(planIndex1);
                }


                if (planTitle != null) {
                    // read viewModel.buildCountTitle(safeUnbox(planIndex)).resolve(getRoot().getContext())
                    planTitleResolveViewG = planTitle.resolve(getRoot().getContext());
                }
                planTitleResolveViewGetContext = planTitleResolveViewG;
        }
        // Only the full-refresh bit attaches the listeners, because they are fixed objects created
        // in the constructor.
        if ((dirtyFlags & 0x8L) != 0) {

            this.actionButton.setOnClickListener(mCallback5);
            this.card.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The thumbnail gets image_placeholder as its fallback drawable, while the logo is
            // passed 0.
            WebImageView.BindingAdapters.bindImageUrl(this.thumbnail, thumbnailUrl, thumbnailColorDrawable);
            WebImageView.BindingAdapters.bindImageUrl(this.logo, logoUrl, 0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, watchPlanGetSubtitleGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, expandedPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteText, watchPlanGetNoteGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // If viewModel or its title is null, planTitleResolveViewGetContext stays null and the
            // button text is cleared.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, planTitleResolveViewGetContext);
        }
    }
    // callback impls
    @Override
    public final void onPositionClicked(int sourceId , android.view.View callbackArg_0) {
        // Each case copies the fields into locals first, so a setter running at the same time
        // cannot change them between the null check and the call.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // watchPlan
                net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan watchPlan = this.watchPlan;
                // viewModel
                RentacarSearchViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Only viewModel is checked. watchPlan is passed as is, even when null.
                    viewModel.selectPlan(watchPlan);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                RentacarSearchViewModel viewModel = this.viewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The button uses neither watchPlan nor planIndex; it only calls
                    // triggerRefresh on the view model.
                    viewModel.triggerRefresh();
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): watchPlan
        flag 1 (0x2L): planIndex
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
