package bindings;

import net.brisavik.android.rentacar.R;

/**
 * Two-way conversion for the three-choice radio group of the rent-a-car search conditions: the
 * selected index (0 to 2) to the checked radio button's id and back. No selection is -1 as an id
 * and null as an index.
 */
public final class CheckedIdConverter {
    private static final int[] IDS = {R.id.first_radio_button, R.id.second_radio_button, R.id.third_radio_button};

    private CheckedIdConverter() {
    }

    public static int toCheckedId(Integer index) {
        return index != null && index >= 0 && index < IDS.length ? IDS[index] : -1;
    }

    public static Integer toValue(int checkedId) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == checkedId) {
                return i;
            }
        }
        return null;
    }
}
