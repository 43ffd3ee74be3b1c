package net.brisavik.android.ui.fragment;

/** The foreign destination picker, told of a history entry or a country chosen. */
public interface ForeignDestinationListener {

    void onHistorySelected(int rowId);

    /** A country: its shown name, its code, and the name its areas' destinations begin with. */
    void onLargeAreaSelected(String countryName, String countryCode, String largeAreaName);

    boolean isHistoryTabSelected();
}
