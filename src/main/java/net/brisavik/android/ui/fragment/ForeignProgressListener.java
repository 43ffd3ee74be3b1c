package net.brisavik.android.ui.fragment;

/** The foreign destination picker, showing its lists' loading. */
public interface ForeignProgressListener extends ForeignLargeAreaListener {

    void setProgressVisible(boolean visible);
}
