/*
 * Abstract binding for the login fragment's layout: it exposes the progress bar, the web view and
 * the view-model slot, while the Impl subclass does the binding. inflate and bind create or attach
 * an instance through DataBindingUtil for this layout. setViewModel is left to the subclass so it
 * can mark the binding dirty.
 */
package net.brisavik.android.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.R;
import net.brisavik.android.auth.presentation.vm.LoginViewModel;

/**
 * The layout jalan_auth_fragment_login: the web view and a progress bar shown while the view model's isLoading is true.
 */
public abstract class JalanAuthFragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  /**
   * Read through getViewModel; written by setViewModel in the subclass.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  protected JalanAuthFragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.webView = webView;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static JalanAuthFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root.
    return DataBindingUtil.inflate(inflater, R.layout.jalan_auth_fragment_login, root, attachToRoot);
  }

  @NonNull
  public static JalanAuthFragmentLoginBinding bind(@NonNull View view) {
    // Uses the default binding component and this layout's id on an existing view.
    return (JalanAuthFragmentLoginBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.jalan_auth_fragment_login);
  }
}
