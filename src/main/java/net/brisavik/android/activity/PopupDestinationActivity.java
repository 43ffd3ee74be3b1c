/*
 * Popup entry for DestinationActivity; it adds no behaviour and inherits everything.
 */
package net.brisavik.android.activity;

public final class PopupDestinationActivity extends DestinationActivity {

}
