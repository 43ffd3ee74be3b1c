package bindings;

import net.brisavik.android.rentacar.R;

/**
 * Two-way conversion for the three-choice radio group of the rent-a-car search conditions: the
 * value the view model keeps (R.id.radio_yes, radio_no, radio_unselect, as SearchConditionViewModel
 * reads them) to the checked radio button's id (first, second, third) and back. No selection is -1
 * as an id and null as a value.
 */
public final class CheckedIdConverter {
    private static final int[] IDS = {R.id.first_radio_button, R.id.second_radio_button, R.id.third_radio_button};
    private static final int[] VALUES = {R.id.radio_yes, R.id.radio_no, R.id.radio_unselect};

    private CheckedIdConverter() {
    }

    public static int toCheckedId(Integer value) {
        for (int i = 0; value != null && i < VALUES.length; i++) {
            if (VALUES[i] == value) {
                return IDS[i];
            }
        }
        return -1;
    }

    public static Integer toValue(int checkedId) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == checkedId) {
                return VALUES[i];
            }
        }
        return null;
    }
}
