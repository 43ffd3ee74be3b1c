/*
 * Binds the activity's single view field. The constructor finds the recycler view by id and stores
 * it in mRecyclerView, and unbind clears it. A second unbind finds no target and throws
 * IllegalStateException.
 */
package net.brisavik.android.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.brisavik.android.analytics.R;

public final class SuggestActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind.
     */
    public SuggestActivity target;

    @UiThread
    public SuggestActivity_ViewBinding(SuggestActivity suggestActivity, View view) {
        this.target = suggestActivity;
        suggestActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SuggestActivity suggestActivity = this.target;
        if (suggestActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        suggestActivity.mRecyclerView = null;
    }

}
