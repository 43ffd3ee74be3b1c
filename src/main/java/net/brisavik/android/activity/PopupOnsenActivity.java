/*
 * Popup entry for OnsenActivity; it adds no behaviour and inherits everything.
 */
package net.brisavik.android.activity;

public final class PopupOnsenActivity extends OnsenActivity {

}
