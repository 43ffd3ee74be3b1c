package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

/**
 * Wraps only the fragment container; no bindable variables.
 */
public abstract class FragmentContainerBinding extends ViewDataBinding {
  public FragmentContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    // Stored without a null check.
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public final FragmentContainerView fragmentContainer;
}
