/*
 * Shows a payment error chosen by message code and decides what the OK button does. newInstance
 * stores the code and the supplied message in the arguments, and onAttach copies them into fields.
 * onCreateDialog then picks one of three branches: a fixed text that finishes the activity, a
 * fixed try-later text that only dismisses, or the supplied message, which notifies the activity
 * before dismissing. The dialog is non-cancelable, so OK is the only way out.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * 決済エラーを表示します。
 *
 */
public final class PaymentFailedAlertDialogFragment extends BetterDialogFragment {

    private static final String KEY_MESSAGE_CODE = "key_message_code";
    private static final String KEY_MESSAGE = "key_message";

    private String messageCode;
    private String message;

    public static PaymentFailedAlertDialogFragment newInstance(String messageCode, String message) {
        PaymentFailedAlertDialogFragment fragment = new PaymentFailedAlertDialogFragment();
        fragment.setCancelable(false);

        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE_CODE, messageCode);
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        messageCode = getArguments().getString(KEY_MESSAGE_CODE);
        message = getArguments().getString(KEY_MESSAGE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = AlertDialogFactory.createBuilder(getActivity());
        // Code "F_MCL5521" gets its own fixed text, and OK ends the hosting activity.
        if (TextUtils.equals("F_MCL5521", messageCode)) {
            builder.setMessage("クレジットカードチェックのエラー回数の上限を超えました。お手数ですが、やり直してください。");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
        } else if (TextUtils.equals("F_MCL5523", messageCode) || TextUtils.equals("F_MCL5522", messageCode) || TextUtils.equals("F_MAS3105", messageCode)) {
            // These three codes share one fixed message, and OK only closes the dialog, leaving
            // the screen as it was.
            builder.setMessage("エラーが発生しました。\nしばらく時間をおいてから操作して下さい。");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
        } else {
            // Any other code, including null, shows the message passed to newInstance.
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity must implement OnPaymentFailedListener or the cast throws.
                    final OnPaymentFailedListener listener = (OnPaymentFailedListener) getActivity();
                    if (listener != null) {
                        // onChoice receives true only for "F_MUW5500" and is called before
                        // onClosed; for code "F_MUW5500" the activity gets onChoice(true) and then
                        // onClosed().
                        listener.onChoice("F_MUW5500".equals(messageCode));
                        listener.onClosed();
                    }

                    dismiss();
                }
            });
        }

        // Consumes only the search key; together with setCancelable(false), back does not close
        // the dialog.
        return builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // 検索キーを押下されてもイベントを取らない
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        })
                .setCancelable(false)
                .create();
    }

    public interface OnPaymentFailedListener {
        // isRetry メッセージコードがF_MUW5500の場合にtrue
        void onChoice(boolean isRetry);
        void onClosed();
    }
}
