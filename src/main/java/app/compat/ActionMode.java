/*
 * Declares the abstract contextual action mode: subclasses supply the title, subtitle, custom
 * view, menu and lifecycle operations, and the base class itself keeps only a caller-set tag and a
 * title-optional flag. Lifecycle events reach client code through the nested callback interface,
 * which receives the mode and its menu.
 */
package app.compat;

import android.view.Menu;
import android.view.MenuItem;

public abstract class ActionMode {
    /**
     * Caller-owned object that is stored and returned unchanged; nothing in this class reads it.
     */
    private Object tag;
    private boolean titleOptional;

    public abstract java.lang.CharSequence getTitle();

    public abstract void setTitle(java.lang.CharSequence charSequence);

    public abstract void setTitle(int i);

    public abstract java.lang.CharSequence getSubtitle();

    public abstract void setSubtitle(java.lang.CharSequence charSequence);

    public abstract void setSubtitle(int i);

    public abstract void setCustomView(android.view.View view);

    public abstract void invalidate();

    public abstract void finish();

    public abstract android.view.Menu getMenu();

    public abstract android.view.MenuInflater getMenuInflater();

    public abstract boolean isUiVisible();

    public abstract android.view.View getCustomView();

    /**
     * Implemented by the code that starts a mode; SupportActionMode forwards menu preparation,
     * item clicks and finish to it.
     */
    public interface ActionModeCallback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    public boolean isTitleOptional() {
        return titleOptional;
    }
}
