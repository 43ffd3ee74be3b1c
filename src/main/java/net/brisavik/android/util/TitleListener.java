package net.brisavik.android.util;

/** Told of a new title for the screen. */
public interface TitleListener {

    void onTitleChanged(String title);
}
