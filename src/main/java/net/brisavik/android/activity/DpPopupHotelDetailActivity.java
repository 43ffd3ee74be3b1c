/*
 * Reuses DpHotelDetailActivity unchanged under a separate activity class.
 */
package net.brisavik.android.activity;

public class DpPopupHotelDetailActivity extends DpHotelDetailActivity {

}
