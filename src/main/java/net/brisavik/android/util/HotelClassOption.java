package net.brisavik.android.util;

import java.util.List;

/**
 * One row of the hotel class (star) pickers: the text shown, and the number of stars it stands for
 * (0 for no bound, -1 for the blank rows that pad the list).
 */
public final class HotelClassOption {

    public final String label;
    public final int stars;

    public HotelClassOption(String label, int stars) {
        this.label = label;
        this.stars = stars;
    }

    /** Position of the first option with this number of stars, or -1. */
    public static int indexOf(List<HotelClassOption> options, int stars) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).stars == stars) {
                return i;
            }
        }
        return -1;
    }

    /** ArrayAdapter shows this text. */
    @Override
    public String toString() {
        return label;
    }
}
