package net.brisavik.android.ui;

/**
 * SelectRoomsLayout のサイドパネルの操作を受け取るリスナー。
 */
public interface SelectRoomsListener {
}
