/*
 * Reuses DpHotelListActivity unchanged under a separate activity class.
 */
package net.brisavik.android.activity;

public class DpPopupHotelListActivity extends DpHotelListActivity {

}
