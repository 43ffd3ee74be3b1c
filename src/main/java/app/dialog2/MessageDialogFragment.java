/*
 * Shows an error or notice whose text and OK action are chosen by a message code. newInstance
 * stores the code and text in the arguments, onAttach copies them into fields, and onCreateDialog
 * branches on the code. One code finishes the host activity with a fixed text. Three codes show a
 * fixed retry text and only close. Any other code shows the given text and notifies the host
 * through MessageDialogListener. The dialog cannot be cancelled, and the search key is swallowed.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

/**
 * 汎用
 */
public final class MessageDialogFragment extends ReservationDialogFragment {

    public static MessageDialogFragment newInstance(String messageCode, String message) {
        final MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setCancelable(false);
        final Bundle args = new Bundle();
        args.putString("key_message_code", messageCode);
        args.putString("key_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public String messageCode;

    public String message;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateDialog, so the branches below see the stored code and text
        // even after re-creation.
        messageCode = getArguments().getString("key_message_code");
        message = getArguments().getString("key_message");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());
        // メッセージコードで分岐
        if (TextUtils.equals("F_MCL5521", messageCode)) {
            builder.setMessage("クレジットカードチェックのエラー回数の上限を超えました。お手数ですが、やり直してください。");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getHostActivity().finish();
                }
            });
        }
        else if (TextUtils.equals("F_MCL5523", messageCode) || TextUtils.equals("F_MCL5522", messageCode) || TextUtils.equals("F_MAS3105", messageCode)) {
            builder.setMessage("エラーが発生しました。\nしばらく時間をおいてから操作して下さい。");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
        }
        else {
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The host activity must implement MessageDialogListener or this cast throws.
                    final MessageDialogListener listener = (MessageDialogListener) getHostActivity();
                    if (listener != null) {
                        // ageCheck is true only when the stored code is F_MUW5500, and
                        // onAcknowledged runs before onOk.
                        listener.onAcknowledged("F_MUW5500".equals(getMessageCode(MessageDialogFragment.this)));
                        listener.onOk();
                    }
                    dismiss();
                }
            });
        }

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        // キャンセル無効
        return builder.setCancelable(false).create();
    }

    /**
     * A static accessor for the field, used above through MessageDialogFragment.this from inside
     * the anonymous listener.
     */
    public static String getMessageCode(MessageDialogFragment fragment) {
        return fragment.messageCode;
    }

    public static interface MessageDialogListener {
        public void onAcknowledged(boolean ageCheck);
        public void onOk();
    }
}
