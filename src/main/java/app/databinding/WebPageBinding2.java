/*
 * Abstract binding for a page with a ConstraintLayout root, a Toolbar and a WebView, plus a
 * bindable text model field. The constructor forwards to ViewDataBinding and stores the three
 * views. No setter or getter for mModel is declared here, so it is reached through the public
 * field itself.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.TextViewModel;

public abstract class WebPageBinding2 extends ViewDataBinding {

    @Bindable
    public TextViewModel mModel;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final WebView webView;
    public WebPageBinding2(final Object bindingComponent, final View root, final int localFieldCount,
            final ConstraintLayout rootLayout, final Toolbar toolbar,
            final WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.webView = webView;
    }
}
