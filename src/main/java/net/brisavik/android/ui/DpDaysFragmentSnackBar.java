/*
 * Shows a message banner that slides in, hides itself after a delay, and can be closed early by
 * its close icon or a downward diagonal swipe. showMessage sets the text and plays the slide-in;
 * when that animation ends, a worker thread kept in hideThread sleeps DELAY_TIME milliseconds and
 * posts hideWithAnimation through mainHandler to the main thread. Each show, dismiss or new timer
 * first interrupts any pending thread, so only the latest timer can hide the view. initView, run
 * by every constructor, inflates the layout and wires the listeners that showMessage and the
 * gestures rely on.
 */
package net.brisavik.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;

@AbTestAnnotation(targetVersion = "SMJALAN_21414")
public class DpDaysFragmentSnackBar extends ConstraintLayout {
    // 自動消去までの遅延時間
    private final static long DELAY_TIME = 4000;
    /**
     * Vertical tolerance in pixels used by isDismissGesture.
     */
    private static final float AMBIGUOUS_DISTANCE = 120;
    
    public TextView messageView;
    /**
     * Written by handleTouch on ACTION_DOWN and ACTION_UP and read by the swipe checks.
     */
    public float downX, downY, upX, upY;

    // NOTE: タップされた場合の2回目以降のアニメーションをキャンセルするための変数
    public Thread hideThread;
    /**
     * Handler on the main looper; hideAfterDelay runs on a worker thread and must post the view
     * animation through it.
     */
    public Handler mainHandler;

    public DpDaysFragmentSnackBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DpDaysFragmentSnackBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DpDaysFragmentSnackBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 一定時間経過後に消去するための遅延Thread
     */
    public final void startHideThread() {
        // Each call interrupts the previous thread and starts a new one, kept in hideThread so
        // cancelHideThread can interrupt it.
        cancelHideThread();
        hideThread = new Thread(this::hideAfterDelay);
        hideThread.start();
    }

    /**
     * 一定時間経過後に消去する
     */
    private void hideAfterDelay() {
        try {
            // An interrupt during the sleep lands in the catch, which restores the interrupt flag
            // and ends the thread without hiding.
            Thread.sleep(DELAY_TIME);
            // Skips the hide when the view is no longer visible, for example after an earlier
            // dismiss.
            if (this.getVisibility() == VISIBLE) {
                mainHandler.post(this::hideWithAnimation);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 消去
     */
    public final void dismiss() {
        // NOTE: 表示中にタップされた場合の2回目以降のアニメーションをキャンセルするため
        cancelHideThread();
        // Cancelling first keeps a pending timer from playing a second slide-out after this one.
        hideWithAnimation();
    }

    /**
     * スライドアウトアニメーションにより本ViewのVisibilityをGONEにする
     */
    public final void hideWithAnimation() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // NON_OP
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible while sliding out and becomes GONE only when the
                // animation ends.
                DpDaysFragmentSnackBar.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // NON_OP
            }
        });
        startAnimation(anim);
    }

    /**
     * メッセージを設定し、アニメーションにより本ViewのVisibilityをVISIBLEにする
     */
    public void showMessage(final String message) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        messageView.setText(message);
        showWithAnimation(context);
    }

    // NOTE: スライドアニメーションで出現. その後一定時間待ってから自動的にスライドアウト
    // ×ボタンが押されたら即座にスライドアウト.
    @SuppressLint("ClickableViewAccessibility")
    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_dp_days_fragment_snack_bar, this);
        messageView = findViewById(R.id.dp_days_message);
        final ImageView closeImageView = findViewById(R.id.dp_days_deadline_calced_close);

        closeImageView.setOnClickListener(this::onCloseClick);
        this.setOnTouchListener(this::onSnackBarTouch);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void onCloseClick(final View view) {
        dismiss();
    }

    private boolean onSnackBarTouch(final View view, final MotionEvent motionEvent) {
        return handleTouch(motionEvent);
    }

    public final void showWithAnimation(@NonNull Context context) {
        // Showing again while a timer is pending cancels it; a fresh one starts after this
        // slide-in ends.
        cancelHideThread();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                DpDaysFragmentSnackBar.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the timer here counts the delay from the moment the banner is fully in.
                DpDaysFragmentSnackBar.startHideTimer(DpDaysFragmentSnackBar.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // NON_OP
            }
        });
        // INVISIBLE before the animation keeps the view laid out but unseen until onAnimationStart
        // makes it VISIBLE.
        this.setVisibility(INVISIBLE);
        startAnimation(anim);
    }

    // 消去遅延用のスレッドを開始する
    public static void startHideTimer(final DpDaysFragmentSnackBar snackBar) {
        snackBar.startHideThread();
    }

    // 消去遅延用のスレッドを終了状態にする
    public final void cancelHideThread() {
        // Only a live thread is interrupted; a finished or never-started one is left alone.
        if (hideThread != null && hideThread.isAlive()) {
            hideThread.interrupt();
        }
    }

    // スワイプによる操作の処理. 下方向へのスワイプの場合は消去する
    public final boolean handleTouch(final MotionEvent motionEvent) {
        // Every event returns true; consuming ACTION_DOWN is what lets the matching ACTION_UP
        // reach this listener.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                return true;
            case MotionEvent.ACTION_UP:
                upX = motionEvent.getX();
                upY = motionEvent.getY();
                // Example: down at (200, 100) and up at (150, 180) moves 50 left and 80 down, so
                // isSwipeUp is true and the banner is dismissed; a purely vertical move fails both
                // checks because each needs some horizontal movement.
                if ((isSwipeUp() || isSwipeDown()) && isDismissGesture()) {
                    dismiss();
                }
                return true;
            default:
                return true;
        }
    }

    // 左下方向へのスワイプか判定
    public final boolean isSwipeUp() {
        // True when the finger moved left and down, with the downward distance larger than the
        // leftward one.
        return downX > upX && upY - downY > downX - upX;
    }

    // 右下方向へのスワイプか判定
    public final boolean isSwipeDown() {
        // True when the finger moved right and down, with the downward distance larger than the
        // rightward one.
        return upX > downX && upY - downY > upX - downX;
    }

    // 消去する条件かどうかを判定
    public final boolean isDismissGesture() {
        // True unless the up point lies more than AMBIGUOUS_DISTANCE above the down point.
        return downY < upY + AMBIGUOUS_DISTANCE;
    }
}
