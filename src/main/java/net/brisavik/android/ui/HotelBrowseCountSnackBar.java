/*
 * Shows a dismissible bar announcing a browsed-hotel count. setCount builds the message and fades
 * the bar in. When the fade-in ends, a background timer starts and fades the bar out four seconds
 * later unless it is dismissed first. A tap on the close icon or a qualifying swipe calls dismiss,
 * which cancels the timer before fading out. The timer thread hands the fade-out to the main
 * thread through mainHandler.
 */
package net.brisavik.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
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

import java.text.DecimalFormat;

import net.brisavik.android.R;

public class HotelBrowseCountSnackBar extends ConstraintLayout {

    public TextView messageView;

    public HotelBrowseCountSnackBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HotelBrowseCountSnackBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotelBrowseCountSnackBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor. It inflates the layout into this view, so the two ids looked up
     * below must exist in that layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.hotel_browsed_count_snackbar, this);
        messageView = findViewById(R.id.hotelCountMessage);
        ImageView closeIcon = findViewById(R.id.hotelCountClose);

        closeIcon.setOnClickListener(this::onCloseClick);
        setOnTouchListener(this::onSnackTouch);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the message as first label, formatted count, unit, second label. The bold span covers
     * only the count and unit, because it is exclusive at both ends and the second label is
     * appended after it. The number pattern comes from a string resource. Every call shows the bar
     * again, and the fade-in then restarts the hide timer.
     */
    public void setCount(int count) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(context.getString(R.string.top_hotel_browse_label1));
        int countStart = ssb.length();
        DecimalFormat likeFormat = new DecimalFormat(context.getString(R.string.top_hotel_browse_format_label));
        ssb.append(likeFormat.format(count));
        ssb.append(context.getString(R.string.top_hotel_browse_unit));
        ssb.setSpan(new StyleSpan(Typeface.BOLD), countStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(context.getString(R.string.top_hotel_browse_label2));
        messageView.setText(ssb);
        showWithAnimation(context);
    }

    /**
     * The bar is set INVISIBLE first and becomes VISIBLE when the fade-in starts. The hide timer
     * starts only when the fade-in ends, so the four seconds count from full visibility.
     */
    public final void showWithAnimation(@NonNull Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.ic_fadein);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAutoHide(HotelBrowseCountSnackBar.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.setVisibility(View.INVISIBLE);
        this.startAnimation(animation);
    }

    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP in this view's space, written only by
     * handleTouch.
     */
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    private void onCloseClick(View v) {
        dismiss();
    }

    private boolean onSnackTouch(View v, MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * True when the finger lifted left of where it went down and travelled further downward than
     * sideways. Example: down (200,50), up (150,130) gives 200 > 150 and 80 > 50, so true.
     */
    public final boolean isSwipeRight() {
        return downX > upX && (upY - downY) > (downX - upX);
    }

    public final boolean isSwipeLeft() {
        return upX > downX && (upY - downY) > (upX - downX);
    }

    /**
     * False only when the lift point is 120 or more pixels above the down point, since y grows
     * downward.
     */
    public final boolean isTapNotMoved() {
        return downY < (upY + 120);
    }

    /**
     * Returns true for every touch, so the bar consumes them. Only ACTION_UP can dismiss, and it
     * uses the down point stored by the preceding ACTION_DOWN.
     */
    public final boolean handleTouch(MotionEvent event) {
        int type = event.getAction();
        switch (type) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                if (isSwipeRight() || isSwipeLeft()) {
                    if (isTapNotMoved()) {
                        dismiss();
                    }
                }
                break;
        }
        return true;
    }

    public Handler mainHandler;
    public Thread hideThread;

    public static void startAutoHide(HotelBrowseCountSnackBar snackBar) {
        snackBar.startHideTimer();
    }

    /**
     * Interrupting wakes the sleeping timer thread, whose catch block returns without posting a
     * hide.
     */
    public final void cancelHideTimer() {
        if (hideThread != null && hideThread.isAlive()) {
            hideThread.interrupt();
        }
    }

    public final void startHideTimer() {
        // Each call cancels the previous timer before replacing hideThread, so only the most
        // recent timer can hide the bar.
        cancelHideTimer();
        hideThread = new Thread(this::waitAndHide);
        hideThread.start();
    }

    /**
     * Runs on the timer thread. If the bar is still visible after 4000 ms, the fade-out is posted
     * to the main thread.
     */
    private void waitAndHide() {
        try {
            Thread.sleep(4000);        // 4秒まって
            if (getVisibility() == View.VISIBLE) {
                this.mainHandler.post(this::hideWithAnimation);    // 表示されていれば消す
            }
        } catch (InterruptedException ignore) {
            // Restores the interrupt flag that the thrown exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Cancelling first stops a pending timer from posting a second fade-out.
     */
    public final void dismiss() {
        cancelHideTimer();
        hideWithAnimation();
    }

    /**
     * The bar becomes GONE only when the fade-out ends, so it keeps its space while fading.
     */
    public final void hideWithAnimation() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.ic_fadeout);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animation);
    }

}
