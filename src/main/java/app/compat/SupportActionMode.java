/*
 * Implements the abstract action mode on top of an ActionBarContextView: the title, subtitle,
 * custom view and visibility are delegated to that view, and the menu is a MenuBuilder created in
 * the constructor with this object as its callback. Item selections reach the client callback
 * through onMenuItemSelected, and a menu mode change re-runs preparation before calling the
 * context view's l(). finish notifies the callback at most once.
 */
package app.compat;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class SupportActionMode extends ActionMode implements MenuBuilder.Callback {

    private Context context;
    private ActionBarContextView actionBarContextView;
    private ActionModeCallback callback;
    private boolean finished;
    private MenuBuilder menu;
    private WeakReference<View> weakCustomView;
    private boolean titleOptional2;

    public SupportActionMode(Context context, ActionBarContextView context2, ActionModeCallback callback, boolean titleOptional2) {
        this.context = context;
        this.actionBarContextView = context2;
        this.callback = callback;
        // The menu is built from the context view's context rather than from the constructor's
        // context, and it registers this object so that item clicks and mode changes come back
        // here.
        this.menu = new MenuBuilder(context2.getContext()).W(1);
        this.menu.setCallback(this);
        this.titleOptional2 = titleOptional2;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new ViewDataBindingBase3(this.actionBarContextView.getContext());
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public CharSequence getTitle() {
        return this.actionBarContextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return this.actionBarContextView.getSubtitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.actionBarContextView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        // Resource ids are resolved through the constructor's context, not the context view's, and
        // the result then goes through the CharSequence overload.
        setTitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.actionBarContextView.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public void finish() {
        // The flag makes finish idempotent: a second call does nothing, so onDestroyActionMode
        // runs at most once per mode.
        if (!this.finished) {
            this.finished = true;
            this.callback.onDestroyActionMode(this);
        }
    }

    /**
     * Re-runs onPrepareActionMode against the same menu.
     */
    @Override
    public void invalidate() {
        // The callback's return value is ignored, and the menu is not cleared first, so items
        // already added stay in place.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isUiVisible() {
        return this.actionBarContextView.j();
    }

    @Override
    public void setCustomView(View view) {
        this.actionBarContextView.setCustomView(view);
        // Only a weak reference is kept, so getCustomView can return null once the view has been
        // collected; passing null clears the reference.
        WeakReference weakReference = null;
        if (view != null) {
            weakReference = new WeakReference(view);
        }
        this.weakCustomView = weakReference;
    }

    @Override
    public View getCustomView() {
        Reference reference = this.weakCustomView;
        return reference != null ? (View) reference.get() : null;
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
        return this.callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(@NonNull MenuBuilder menu) {
        // Preparation runs first so the callback can update items before the context view is
        // called.
        invalidate();
        this.actionBarContextView.l();
    }

    @Override
    public void setTitleOptional(boolean optional) {
        super.setTitleOptional(optional);
        this.actionBarContextView.setTitleOptional(optional);
    }
}
