/*
 * Abstract binding that exposes a RecyclerView list and a Toolbar used as the action bar, with no
 * bindable variables declared.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final Toolbar actionBar;

  public ToolbarListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listView, Toolbar actionBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.actionBar = actionBar;
  }
}
