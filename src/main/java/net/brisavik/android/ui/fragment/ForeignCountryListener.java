package net.brisavik.android.ui.fragment;

/** The foreign destination picker, asked to show or hide the list's empty view. */
public interface ForeignCountryListener {

    void setEmptyViewVisible(Boolean visible);
}
