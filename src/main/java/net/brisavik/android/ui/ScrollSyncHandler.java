/*
 * Pairs a SelectRoomsLayout with one side view. Both references are final and are set only in the
 * constructor.
 */
package net.brisavik.android.ui;

import android.view.View;

/**
 * SelectRoomsLayout のメインとサイドパネルのスクロールを合わせるハンドラー。
 */
final class ScrollSyncHandler {
    final SelectRoomsLayout layout;
    final View sideView;

    ScrollSyncHandler(SelectRoomsLayout layout, View sideView) {
        this.layout = layout;
        this.sideView = sideView;
    }
}
