/*
 * Gives typed, non-null access to the views of a bottom bar screen that shows a list: the bar
 * layout, an action button, a RecyclerView and a toolbar. It declares no bindable variables, so
 * the constructor only passes the base arguments up and stores each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;

public abstract class BottomBarListBinding extends ViewDataBinding {
  @NonNull
  public final BottomBarLayout bottomBar;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Toolbar toolbar;

  public BottomBarListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomBarLayout bottomBar, MaterialButton button, RecyclerView list, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBar = bottomBar;
    this.button = button;
    this.list = list;
    this.toolbar = toolbar;
  }
}
