/*
 * Abstract binding holding fourteen view references for a screen layout, including a root
 * ConstraintLayout, a RecyclerView, a banner and a progress bar. The constructor copies each
 * argument into its final field and keeps no dirty state, leaving the slot-to-field mapping to
 * subclasses.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public abstract class ScreenBaseBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final View topView;

    /**
     * Arguments are positional, so a subclass passing two View or two LinearLayout slots in
     * swapped order compiles but puts the wrong view in the field.
     */
    public ScreenBaseBinding(Object bindingComponent, View root, int localFieldCount
        , View topView
        , com.google.android.material.button.MaterialButton actionButton
        , LinearLayout footerLayout
        , net.brisavik.android.ui.BannerView bannerView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView titleText
        , View separatorTop
        , View separatorBottom
        , LinearLayout contentLayout
        , View separatorMiddle
        , androidx.constraintlayout.widget.Group groupView
        , ProgressBar progressBar
        , View bottomView
    ) {
        // The fields are declared below the constructor but are final, so each must be assigned
        // exactly once here.
        super(bindingComponent, root, localFieldCount);
        this.topView = topView;
        this.actionButton = actionButton;
        this.footerLayout = footerLayout;
        this.bannerView = bannerView;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.contentLayout = contentLayout;
        this.separatorMiddle = separatorMiddle;
        this.groupView = groupView;
        this.progressBar = progressBar;
        this.bottomView = bottomView;
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton actionButton;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final net.brisavik.android.ui.BannerView bannerView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * The root layout is held here in the base class, unlike the other bindings, where the
     * subclass holds it.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final View separatorTop;
    @NonNull
    public final View separatorBottom;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final View separatorMiddle;
    @NonNull
    public final androidx.constraintlayout.widget.Group groupView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final View bottomView;
}
