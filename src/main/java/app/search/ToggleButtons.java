/*
 * Resets groups of ToggleButtons found by ID under a parent view. They either uncheck every button
 * or leave only the selected one checked, and IDs with no matching view are skipped.
 */
package app.search;

import android.view.View;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

/**
 * メニューに並んだ切り替えボタンのユーティリティクラス
 */
public final class ToggleButtons {

    /**
     * 指定した切り替えボタンをリセットする。
     *
     * @param parent    切り替えボタンを含むView(LinearLayout または TableRow)
     * @param ids       親Viewの下にぶら下がる切り替えボタンのID
     */
    public static void resetToggles(@NonNull View parent, int[] ids) {
        for (int toggleId : ids) {
            ToggleButton toggle = parent.findViewById(toggleId);
            // An ID with no ToggleButton under parent is skipped without error.
            if (null != toggle) {
                toggle.setChecked(false);
                toggle.setClickable(true);
            }
        }
    }

    /**
     * 選択したボタン以外をリセットする。
     *
     * @param parent    切り替えボタンを含むView(LinearLayout または TableRow)
     * @param selectedId    選択したボタンのID
     * @param reset     ボタンをリセットする場合 true
     * @param ids       親Viewの下にぶら下がる切り替えボタンのID
     * @param keepClickable 選択状態を固定しない場合 true
     */
    public static void resetOthers(@NonNull View parent, int selectedId,
                            boolean reset, int[] ids, boolean keepClickable) {
        // With reset false nothing changes, including the selected button's clickable state.
        if (! reset) {
            return;
        }
        // Making the selected button non-clickable stops a second tap from unchecking it. Its ID
        // is not null-checked, so selectedId must exist under parent.
        if (! keepClickable) {
            ToggleButton toggle = parent.findViewById(selectedId);
            toggle.setClickable(false);
        }

        for (int toggleId : ids) {
            if (toggleId != selectedId) {
                ToggleButton toggle = parent.findViewById(toggleId);
                if (null != toggle) {
                    // Only checked buttons are touched; unchecked ones keep their current
                    // clickable state.
                    if (toggle.isChecked()) {
                        toggle.setChecked(false);
                        toggle.setClickable(true);
                    }
                }
            }
        }
    }
}
