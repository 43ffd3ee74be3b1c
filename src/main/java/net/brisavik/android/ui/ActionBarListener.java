package net.brisavik.android.ui;

import android.view.View;

/**
 * Receives the clicks of an ActionBar's buttons, its logo included.
 */
public interface ActionBarListener {
    void onActionButtonClick(View view);
}
