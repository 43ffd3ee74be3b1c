/*
 * Holds a header layout, a content layout and a WebView, together with a bindable
 * SheetHeightViewModel. Subclasses supply the views and implement setViewModel, and getViewModel
 * returns the stored model.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.SheetHeightViewModel;

public abstract class WebPageBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final WebView webView;

    @Bindable
    public SheetHeightViewModel mViewModel;

    public WebPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout headerLayout
        , ConstraintLayout contentLayout
        , WebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.webView = webView;
    }

    public abstract void setViewModel(@Nullable SheetHeightViewModel ViewModel);

    @Nullable
    public SheetHeightViewModel getViewModel() {
        return mViewModel;
    }
}
