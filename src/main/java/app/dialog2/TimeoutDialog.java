/*
 * Shows a timeout notice telling the user to start over, and closes the host activity when it is
 * acknowledged. The dialog is marked non-cancelable both on the fragment and on the built dialog.
 * The only way out is the OK button, which finishes the host activity. onCancel also finishes the
 * host, so any cancel that does get through ends the same way.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

/**
 * 操作ロックダイアログクラス
 */
public final class TimeoutDialog extends ReservationDialogFragment {

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static TimeoutDialog newInstance() {
        TimeoutDialog dialog = new TimeoutDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling leads to the same outcome as pressing OK, so the host screen is never left
        // open behind a dismissed timeout.
        getHostActivity().finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage("最後に操作をされてから一定時間が経過しましたので、タイムアウトしました。\n" +
                        "お手数ですが、もう一度最初からやり直してください。")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getHostActivity().finish();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // The search key is swallowed so it cannot act while the timeout is shown;
                    // other keys pass through.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // 「検索」キー無効
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                }).setCancelable(false)
                .create();
    }
}
