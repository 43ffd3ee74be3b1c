package net.brisavik.android.ui.handler;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedList;

/**
 * 画面復帰時にDialogFragmentを表示する処理を担うハンドラ
 */
public class DialogFragmentStateHandler extends PauseHandler {
    /** A screen that owns a handler and hands it out. */
    public interface Provider {
        @NonNull
        DialogFragmentStateHandler getDialogFragmentStateHandler();
    }

    @FunctionalInterface
    public interface HandlerSupplier {
        DialogFragmentStateHandler createHandler();
    }

    @Nullable
    public FragmentActivity activity;
    @Nullable
    public Fragment fragment;
    @NonNull
    public final LinkedList<DialogFragment> dialogQueue = new LinkedList<>();

    /**
     * FragmentActivityを渡すハンドラ
     *
     * @param activity FragmentActivityのインスタンス
     */
    public DialogFragmentStateHandler(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Fragmentを渡すハンドラ
     *
     * @param fragment Fragmentのインスタンス
     */
    public DialogFragmentStateHandler(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void processMessage(@NonNull Message msg) {
        switch (msg.what) {
            // Code 100 is the only message this handler acts on. enqueueDialog sends it with the
            // queue position in arg1 and the tag in obj. Any other what value is ignored.
            case 100:
                showDialog(msg.arg1, (String) msg.obj);
                break;
        }
    }

    @Override
    public final boolean shouldQueueMessage(Message msg) {
        // Always true, so every message that arrives while paused is held until resume instead of
        // dropped. The dialog is then shown only once the screen is back.
        return true;
    }

    @Nullable
    public final FragmentManager findFragmentManager() {
        FragmentManager fragmentManager = null;
        // The activity takes precedence. Each constructor sets only one of the two, so normally
        // just one branch applies.
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else if (fragment != null) {
            fragmentManager = fragment.getFragmentManager();
        }
        return fragmentManager;
    }

    /**
     * DialogFragmentをキューに追加します
     *
     * @param dialog DialogFragment のインスタンス
     * @param tag    DialogFragment を表示する際のタグ
     */
    public void enqueueDialog(@NonNull DialogFragment dialog, @Nullable String tag) {
        dialogQueue.add(dialog);
        // arg1 is always 0: messages are handled in the order they were sent, and each one takes
        // the dialog at the head of dialogQueue, so the dialogs are shown in the order added.
        sendMessage(obtainMessage(100, 0, 0, tag));
    }

    // キューの指定位置のダイアログを取り出して表示する
    public final void showDialog(int index, @Nullable String tag) {
        // An index at or beyond the current queue size is ignored. The dialog is removed before
        // the FragmentManager lookup, so if no manager is found it is dropped, not kept for later.
        if (dialogQueue.size() > index) {
            DialogFragment dialog = dialogQueue.get(index);
            dialogQueue.remove(index);
            final FragmentManager fragmentManager = findFragmentManager();
            if (fragmentManager != null) {
                dialog.show(fragmentManager, tag);
            }
        }
    }
}
