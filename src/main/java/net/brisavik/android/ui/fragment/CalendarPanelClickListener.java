package net.brisavik.android.ui.fragment;

import android.view.View;

/** A tap on the panel over the calendar hides it, so the calendar can be used. */
final class CalendarPanelClickListener implements View.OnClickListener {

    private final ForeignDaysFragment fragment;

    CalendarPanelClickListener(ForeignDaysFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.animatePanelVisibility(View.GONE);
    }
}
