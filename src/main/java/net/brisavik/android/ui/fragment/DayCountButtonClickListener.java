/*
 * Click handler for the stay-length button. It rebuilds the night menu on every tap from the
 * calendar's current maximum range and stores both the items and the menu on the fragment before
 * showing it.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;

import net.brisavik.android.ui.action.ActionMenu;

/** The stay-length button: offers 1 to 9 nights (the calendar's range) in a menu. */
final class DayCountButtonClickListener implements View.OnClickListener {

    private final ForeignDaysFragment fragment;

    DayCountButtonClickListener(ForeignDaysFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // One less than the calendar's maximum range is passed as the bound; for example, a range
        // of 10 gives 9.
        fragment.dayItems = fragment.createDayItems(fragment.calendarView.getMaxRange() - 1);
        fragment.dayAdapter = new ActionMenu(v.getContext(), fragment.dayItems);
        fragment.dayAdapter.show();
    }
}
