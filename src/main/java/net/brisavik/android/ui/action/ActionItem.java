package net.brisavik.android.ui.action;

import android.view.View;

/** One entry of an ActionMenu: a title and what a tap on it does. */
public final class ActionItem {

    private String title;
    private View.OnClickListener listener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
