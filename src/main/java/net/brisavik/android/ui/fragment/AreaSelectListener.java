package net.brisavik.android.ui.fragment;

/** Told of an area chosen from a foreign area list. */
public interface AreaSelectListener {

    void onAreaSelected(String prefectureCode, String prefectureName, String largeAreaCode, String area);
}
