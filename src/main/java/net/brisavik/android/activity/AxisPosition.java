/*
 * Enum with two constants naming the X and Y axes.
 */
package net.brisavik.android.activity;

public enum AxisPosition {
    POS_X,
    POS_Y
}
