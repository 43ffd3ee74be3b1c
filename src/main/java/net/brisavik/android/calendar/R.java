package net.brisavik.android.calendar;

public final class R {
    private R() {}
}
