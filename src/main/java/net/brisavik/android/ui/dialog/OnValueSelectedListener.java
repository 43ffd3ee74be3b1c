package net.brisavik.android.ui.dialog;

/** Hears the value chosen in a value list dialog (the review comment step's impression). */
public interface OnValueSelectedListener {
    void onValueSelected(String value);
}
