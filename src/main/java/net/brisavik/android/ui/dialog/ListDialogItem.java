package net.brisavik.android.ui.dialog;

import android.view.View;

/** One row of a ListDialog: its label and what a tap on it does. */
public class ListDialogItem {

    private String label;
    private View.OnClickListener onClickListener;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public String toString() {
        return label;
    }

    void click(View row) {
        if (onClickListener != null) {
            onClickListener.onClick(row);
        }
    }
}
