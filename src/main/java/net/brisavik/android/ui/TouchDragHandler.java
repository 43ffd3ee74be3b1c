/*
 * Pairs a SelectRoomsLayout with the side view it drags. Both references are final and are set
 * only in the constructor.
 */
package net.brisavik.android.ui;

import android.view.View;

/**
 * SelectRoomsLayout のサイドパネルのドラッグを扱うハンドラー。
 */
final class TouchDragHandler {
    final SelectRoomsLayout layout;
    final View sideView;

    TouchDragHandler(SelectRoomsLayout layout, View sideView) {
        this.layout = layout;
        this.sideView = sideView;
    }
}
