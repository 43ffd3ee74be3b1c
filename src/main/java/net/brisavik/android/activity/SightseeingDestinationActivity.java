/*
 * Declares a separate activity type that inherits all its behavior unchanged from
 * DestinationActivity.
 */
package net.brisavik.android.activity;

public final class SightseeingDestinationActivity extends DestinationActivity {
}
