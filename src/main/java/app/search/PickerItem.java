package app.search;

import java.util.List;

/**
 * One row of the picker wheels (date, time, price): the text shown and the value it stands for.
 * The blank rows that pad the wheel carry -2.
 */
public class PickerItem {

    public final String label;

    public final int index;

    public PickerItem(String label, int index) {
        this.label = label;
        this.index = index;
    }

    /**
     * Position in the list of the first item with this value, or -1 when none has it.
     */
    public static int positionOf(List<PickerItem> items, int index) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).index == index) {
                return i;
            }
        }
        return -1;
    }

    /** The text shown in the wheel (ArrayAdapter shows toString()). */
    @Override
    public String toString() {
        return label;
    }
}
