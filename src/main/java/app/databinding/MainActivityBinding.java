/*
 * Abstract binding for a screen layout with a bottom bar, a button, a toolbar, and many constraint
 * layouts, text views, image views and spaces, plus a @Bindable CarTypeViewModel. The constructor
 * takes every view already resolved from the layout, passes the root and observed-field count to
 * ViewDataBinding, and stores each view in a final field. The view model field is only declared
 * here. setViewModel is abstract, so a subclass decides how a new model is stored and how it
 * triggers rebinding.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import viewmodel2.CarTypeViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {

    @Bindable
    public CarTypeViewModel viewModel;

    // views
    @NonNull
    public final BottomBarLayout bottomBarLayout;
    @NonNull
    public final MaterialButton button;
    /**
     * The constraint layouts are numbered in the order the constructor receives them. Numbering
     * runs 1 to 8 here, resumes at 9 after the first text views, and ends at 25 before the second
     * run of text views.
     */
    @NonNull
    public final ConstraintLayout constraintLayout1;
    @NonNull
    public final ConstraintLayout constraintLayout2;
    @NonNull
    public final ConstraintLayout constraintLayout3;
    @NonNull
    public final ConstraintLayout constraintLayout4;
    @NonNull
    public final ConstraintLayout constraintLayout5;
    @NonNull
    public final ConstraintLayout constraintLayout6;
    @NonNull
    public final ConstraintLayout constraintLayout7;
    @NonNull
    public final ConstraintLayout constraintLayout8;

    /**
     * textView1 to textView7 form the first run of text views; textView8 to textView15 come later,
     * after constraintLayout25.
     */
    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;
    @NonNull
    public final ConstraintLayout constraintLayout9;
    @NonNull
    public final ConstraintLayout constraintLayout10;
    @NonNull
    public final ConstraintLayout constraintLayout11;
    @NonNull
    public final ConstraintLayout constraintLayout12;
    @NonNull
    public final ConstraintLayout constraintLayout13;
    @NonNull
    public final ConstraintLayout constraintLayout14;
    @NonNull
    public final ConstraintLayout constraintLayout15;
    @NonNull
    public final ConstraintLayout constraintLayout16;
    @NonNull
    public final ConstraintLayout constraintLayout17;
    @NonNull
    public final ConstraintLayout constraintLayout18;
    @NonNull
    public final ConstraintLayout constraintLayout19;
    @NonNull
    public final ConstraintLayout constraintLayout20;
    @NonNull
    public final ConstraintLayout constraintLayout21;
    @NonNull
    public final ConstraintLayout constraintLayout22;

    /**
     * The two Space views arrive between constraintLayout22 and the image views in the
     * constructor's parameter order.
     */
    @NonNull
    public final Space space1;


    @NonNull
    public final Space space2;

    /**
     * The seven image views are typed as AppCompatImageView, so callers get that type's API
     * without casting.
     */
    @NonNull
    public final AppCompatImageView imageView1;

    @NonNull
    public final AppCompatImageView imageView2;

    @NonNull
    public final AppCompatImageView imageView3;

    @NonNull
    public final AppCompatImageView imageView4;

    @NonNull
    public final AppCompatImageView imageView5;

    @NonNull
    public final AppCompatImageView imageView6;

    @NonNull
    public final AppCompatImageView imageView7;
    @NonNull
    public final ConstraintLayout constraintLayout23;
    @NonNull
    public final ConstraintLayout constraintLayout24;
    @NonNull
    public final ConstraintLayout constraintLayout25;

    @NonNull
    public final TextView textView8;

    @NonNull
    public final TextView textView9;

    @NonNull
    public final TextView textView10;

    @NonNull
    public final TextView textView11;

    @NonNull
    public final TextView textView12;

    @NonNull
    public final TextView textView13;

    @NonNull
    public final TextView textView14;

    @NonNull
    public final TextView textView15;

    /**
     * The toolbar is the last constructor argument and the last field assigned.
     */
    @NonNull
    public final Toolbar toolbar;


    /**
     * Every argument after localFieldCount is assigned directly to the field of the same name,
     * with no checks. Callers must pass views in exactly this order: swapping two arguments of the
     * same type, such as two ConstraintLayouts, still compiles but binds the wrong views.
     */
    public MainActivityBinding(Object bindingComponent, View root, int localFieldCount
            , BottomBarLayout bottomBarLayout , MaterialButton button , ConstraintLayout constraintLayout1 , ConstraintLayout constraintLayout2 , ConstraintLayout constraintLayout3 , ConstraintLayout constraintLayout4 , ConstraintLayout constraintLayout5 , ConstraintLayout constraintLayout6 , ConstraintLayout constraintLayout7 , ConstraintLayout constraintLayout8 , TextView textView1 , TextView textView2 , TextView textView3 , TextView textView4 , TextView textView5 , TextView textView6 , TextView textView7 , ConstraintLayout constraintLayout9 , ConstraintLayout constraintLayout10 , ConstraintLayout constraintLayout11 , ConstraintLayout constraintLayout12 , ConstraintLayout constraintLayout13 , ConstraintLayout constraintLayout14 , ConstraintLayout constraintLayout15 , ConstraintLayout constraintLayout16 , ConstraintLayout constraintLayout17 , ConstraintLayout constraintLayout18 , ConstraintLayout constraintLayout19 , ConstraintLayout constraintLayout20 , ConstraintLayout constraintLayout21 , ConstraintLayout constraintLayout22 , Space space1 , Space space2 , AppCompatImageView imageView1 , AppCompatImageView imageView2 , AppCompatImageView imageView3 , AppCompatImageView imageView4 , AppCompatImageView imageView5 , AppCompatImageView imageView6 , AppCompatImageView imageView7 , ConstraintLayout constraintLayout23 , ConstraintLayout constraintLayout24 , ConstraintLayout constraintLayout25 , TextView textView8 , TextView textView9 , TextView textView10 , TextView textView11 , TextView textView12 , TextView textView13 , TextView textView14 , TextView textView15 , Toolbar toolbar) {
        // The base class is constructed first; localFieldCount tells it how many observable fields
        // the subclass will register.
        super(bindingComponent, root, localFieldCount);
        // Assignments follow parameter order; each final field must be set exactly once here or
        // the class does not compile.
        this.bottomBarLayout = bottomBarLayout;
        this.button = button;
        this.constraintLayout1 = constraintLayout1;
        this.constraintLayout2 = constraintLayout2;
        this.constraintLayout3 = constraintLayout3;
        this.constraintLayout4 = constraintLayout4;
        this.constraintLayout5 = constraintLayout5;
        this.constraintLayout6 = constraintLayout6;
        this.constraintLayout7 = constraintLayout7;
        this.constraintLayout8 = constraintLayout8;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.constraintLayout9 = constraintLayout9;
        this.constraintLayout10 = constraintLayout10;
        this.constraintLayout11 = constraintLayout11;
        this.constraintLayout12 = constraintLayout12;
        this.constraintLayout13 = constraintLayout13;
        this.constraintLayout14 = constraintLayout14;
        this.constraintLayout15 = constraintLayout15;
        this.constraintLayout16 = constraintLayout16;
        this.constraintLayout17 = constraintLayout17;
        this.constraintLayout18 = constraintLayout18;
        this.constraintLayout19 = constraintLayout19;
        this.constraintLayout20 = constraintLayout20;
        this.constraintLayout21 = constraintLayout21;
        this.constraintLayout22 = constraintLayout22;
        this.space1 = space1;
        this.space2 = space2;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.constraintLayout23 = constraintLayout23;
        this.constraintLayout24 = constraintLayout24;
        this.constraintLayout25 = constraintLayout25;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable CarTypeViewModel viewModel);

}
