package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;
import bindingadapter.ViewBindingAdapter;
import viewmodel2.SearchViewModel;

/**
 * Binds one expandable row of search plan results to a SearchPlanResultItem, an expanded flag and
 * a SearchViewModel header. The setters set bits 0x1, 0x2 and 0x4, and invalidateAll sets 0x8.
 * executeBindings tests combined masks so that each view updates only when one of its inputs
 * changed. The header computes the title, icon level and duration text, and collapses or expands
 * the nested list. Taps on the root reach onPositionClicked through a PositionClickListener, which
 * forwards the current item to the header.
 */
public class SearchPlanResultItemBinding extends PlanResultBinding implements PositionClickListener.PositionClickCallback {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  public static final SparseIntArray viewIds = new SparseIntArray();

  static {
    // Slots 6 and 7 come from these ids. Slots 1 to 5 are found by layout tags, and slot 0 is the
    // outer root.
    viewIds.put(R.id.g3, 6);
    viewIds.put(R.id.k3, 7);
  }
  // views
  @NonNull
  public final ConstraintLayout rootLayout;
  // listeners
  @Nullable
  public final android.view.View.OnClickListener clickListener;
  // dirty flag
  public long pendingFlags = -1L;

  public SearchPlanResultItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots are needed: 0 to 5 by tag and root, and 6 and 7 by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIds));
  }

  public SearchPlanResultItemBinding(DataBindingComponent bindingComponent, View root,
                                      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[2]
        , (ImageView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[5]
        , (RecyclerView) bindings[1]
        );
    // Only the views that receive bound values or the listener have their lookup tags cleared. The
    // slot 6 and 7 views keep theirs.
    this.root.setTag(null);
    this.icon.setTag(null);
    this.title.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.duration.setTag(null);
    this.list.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new PositionClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x8 marks a full rebind and is the only bit that installs the click listener.
      pendingFlags = 8;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return pendingFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Each handled id casts to its own type; an unknown id returns false.
    if (BR.item == variableId) {
      setItem((SearchPlanResultItem) variable);
    }
    else if (BR.expanded == variableId) {
      setExpanded((Boolean) variable);
    }
    else if (BR.header == variableId) {
      setHeader((SearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable SearchPlanResultItem Item) {
    this.mItem = Item;
    synchronized(this) {
      pendingFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }
  @Override
  public void setExpanded(@Nullable Boolean Expanded) {
    this.mExpanded = Expanded;
    synchronized(this) {
      pendingFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.expanded);
    super.requestRebind();
  }
  @Override
  public void setHeader(@Nullable SearchViewModel Header) {
    this.mHeader = Header;
    synchronized(this) {
      pendingFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.header);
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
      dirtyFlags = pendingFlags;
      pendingFlags = 0;
    }
    SearchPlanResultItem item = this.mItem;
    String uniqueItem = null;
    Boolean expanded = this.mExpanded;
    boolean expandedUnboxed = false;
    String uniqueExpanded = null;
    SearchViewModel header = this.mHeader;
    int uniqueHeader = 0;
    TextProvider uniqueHeader1 = null;
    TextProvider expandLabel = null;

    // Mask 0xe is expanded, header or full. safeUnbox turns a null expanded into false.
    if ((dirtyFlags & 0xeL) != 0) {
        // read expanded
        expandedUnboxed = ViewDataBinding.safeUnbox(expanded);
    }
    // Mask 0xf skips the whole block when no bit is set.
    if ((dirtyFlags & 0xfL) != 0) {
        if ((dirtyFlags & 0xeL) != 0) {
                // With a null header, expandLabel stays null and the level stays 0. The title is
                // then set to null and the icon gets level 0.
                if (header != null) {
                    // read header.expandLabel(expanded)
                    expandLabel = header.expandLabel(expandedUnboxed);
                    // read header.expandedLevel(expanded)
                    uniqueHeader = header.expandedLevel(expandedUnboxed);
                }
                uniqueExpanded = (expandLabel) != null ? expandLabel.resolve(getRoot().getContext()) : null;
        }

        // Mask 0xd is item, header or full, so a change to expanded alone never recomputes the
        // duration text.
        if ((dirtyFlags & 0xdL) != 0) {
                if (header != null) {
                    // read header.officeText(item)
                    uniqueHeader1 = header.officeText(item);
                }
                uniqueItem = (uniqueHeader1) != null ? uniqueHeader1.resolve(getRoot().getContext()) : null;
        }
    }
    // The listener never changes, so it is attached only on a full rebind.
    if ((dirtyFlags & 0x8L) != 0) {
        this.root.setOnClickListener(clickListener);
    }
    // For example, setExpanded(true) alone leaves the flags at 0x2. The icon, the title and the
    // list (mask 0xa) update, while the duration (mask 0xd) and the listener (0x8) are skipped.
    if ((dirtyFlags & 0xeL) != 0) {
        ViewBindingAdapter.bindListHeaderIcon(this.icon, uniqueHeader);
        TextViewBindingAdapter.setText(this.title, uniqueExpanded);
    }
    if ((dirtyFlags & 0xdL) != 0) {
        TextViewBindingAdapter.setText(this.duration, uniqueItem);
    }
    // Mask 0xa is expanded or full; a header or item change does not re-run the collapse
    // animation.
    if ((dirtyFlags & 0xaL) != 0) {
        ViewBindingAdapter.animateCollapsed(this.list, expandedUnboxed);
    }
  }

  @Override
  public final void onPositionClicked(int positionItem, android.view.View callbackArg_0) {
    // item
    SearchPlanResultItem item = this.mItem;
    // header != null
    boolean headerJavaLangObjectNull = false;
    // header
    SearchViewModel header = this.mHeader;

    // The item and header are read when the click happens, not when the row was bound. If there is
    // no header, the click does nothing, and a null item is passed on as is.
    headerJavaLangObjectNull = (header) != (null);
    if (headerJavaLangObjectNull) {
        header.onClickItem(item);
    }
  }
}
