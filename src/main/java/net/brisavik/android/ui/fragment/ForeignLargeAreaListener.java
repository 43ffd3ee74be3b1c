package net.brisavik.android.ui.fragment;

/** The foreign destination picker, told of an area chosen: its code, name and shown name. */
public interface ForeignLargeAreaListener {

    void onPrefectureSelected(String code, String name, String humanReadableName);
}
