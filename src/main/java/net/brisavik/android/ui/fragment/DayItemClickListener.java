package net.brisavik.android.ui.fragment;

import android.view.View;

/** A stay length picked from the day menu: the count, its button text and the calendar's range. */
final class DayItemClickListener implements View.OnClickListener {

    private final ForeignDaysFragment fragment;
    private final String dayCountLabel;

    DayItemClickListener(ForeignDaysFragment fragment, String dayCountLabel) {
        this.fragment = fragment;
        this.dayCountLabel = dayCountLabel;
    }

    @Override
    public void onClick(View v) {
        fragment.dayCount = Integer.parseInt(dayCountLabel);
        fragment.dayCountButton.setText(dayCountLabel + "\u6cca");
        fragment.calendarView.extendRange(fragment.dayCount);
    }
}
