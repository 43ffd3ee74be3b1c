/*
 * Abstract base for a layout binding that holds a root ConstraintLayout, a Group, several
 * TextViews and a ContentLoadingProgressBar. It has one bindable SearchCounterViewModel item,
 * assigned through the abstract setItem.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.SearchCounterViewModel;

public abstract class LoadingInfoBinding extends ViewDataBinding {
    /**
     * A ConstraintLayout Group: setting its visibility shows or hides all the views it references
     * at once.
     */
    @NonNull
    public final Group detailGroup;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView dateView;
    @NonNull
    public final TextView timeView;
    /**
     * ContentLoadingProgressBar delays showing itself and keeps itself visible for a minimum time,
     * so very short loads do not make the indicator flash.
     */
    @NonNull
    public final ContentLoadingProgressBar progressBar;
    @NonNull
    public final TextView priceView;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @Bindable
    public SearchCounterViewModel item;

    /**
     * Arguments are assigned to the same-named fields. The root layout comes first here even
     * though it is declared last.
     */
    public LoadingInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout, Group detailGroup, TextView nameView, TextView dateView, TextView timeView,
            ContentLoadingProgressBar progressBar, TextView priceView, TextView statusView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.detailGroup = detailGroup;
        this.nameView = nameView;
        this.dateView = dateView;
        this.timeView = timeView;
        this.progressBar = progressBar;
        this.priceView = priceView;
        this.statusView = statusView;
    }
    public abstract void setItem(@Nullable SearchCounterViewModel item);
}
