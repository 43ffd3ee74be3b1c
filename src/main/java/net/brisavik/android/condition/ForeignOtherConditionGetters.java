package net.brisavik.android.condition;

/**
 * Implemented by the screen that hosts the foreign hotel feature list: the condition its checks are
 * read from and written to.
 */
public interface ForeignOtherConditionGetters {

    ForeignHotelCondition getHotelCondition();
}
