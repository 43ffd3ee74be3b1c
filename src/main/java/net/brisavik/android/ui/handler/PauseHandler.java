/*
 * Handler that holds back messages while its lifecycle owner is paused. ON_PAUSE sets paused, and
 * from then on handleMessage keeps a copy of each message that shouldQueueMessage accepts and
 * drops the rest. ON_RESUME clears the flag and re-sends the copies in arrival order, so they
 * reach processMessage through handleMessage.
 */
package net.brisavik.android.ui.handler;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * メッセージをキューに入れる時点で画面の復帰状態を確認して適切にメッセージを処理するハンドラ
 */
public abstract class PauseHandler extends Handler implements LifecycleObserver {
    public final Queue<Message> pendingMessages = new ArrayDeque<>();
    public boolean paused;

    @Override
    public final void handleMessage(Message msg) {
        if (paused) {
            if (shouldQueueMessage(msg)) {
                // A copy is stored because the Looper recycles the delivered message once
                // handleMessage returns.
                Message message = new Message();
                message.copyFrom(msg);
                pendingMessages.offer(message);
            }
        } else {
            processMessage(msg);
        }
    }

    /**
     * 画面復帰後に実行すべきメッセージを処理する
     */
    public abstract void processMessage(Message msg);

    /**
     * 画面復帰後に実行されるべきメッセージかを判定する
     *
     * @return true: 保留, false: ポストしない
     */
    public abstract boolean shouldQueueMessage(Message msg);

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        paused = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        paused = false;

        // Copies are re-sent rather than processed directly, so if the owner pauses again before
        // they arrive they are queued once more.
        while (pendingMessages.peek() != null) {
            sendMessage(pendingMessages.poll());
        }
    }
}
