/*
 * Shows the reservation-count banner on standard hotel detail screens only. showIfEligible fetches
 * the count and onReserveCountLoaded parses it. updateMessage then shows the banner, with part of
 * the text in bold, when the count is three or more. The show and hide animations are loaded fresh
 * on each call and guarded by the container's visibility, and the end of the slide-in starts a
 * four-second thread that then posts hide to the handler. A downward swipe or the close button
 * ends that wait early through cancelAutoHide, which also turns off the glimpse setting.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import app.search.AppSettings;

import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.R;
import net.brisavik.android.rest.client.HotelReservationCountClient;
import net.brisavik.android.rest.jws.JwsJsonTask;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ws.json.HotelReservationCount;

/**
 * 宿詳細画面に予約件数のバナーを表示する。
 */
public class SwipeGlimpsePanel {
    public final Activity activity;
    /**
     * Application context, used to load animations and to write the setting in cancelAutoHide.
     */
    public final Context context;

    public int reserveCount;
    public RelativeLayout container;
    public TextView messageView;
    public Thread autoHideThread;
    public Handler handler;
    /**
     * Set when the slide-in starts and never cleared, so each object fetches for only its first
     * banner.
     */
    public boolean shown;
    public ImageView closeButton;

    /**
     * Pixel coordinates, relative to the container, of the last ACTION_DOWN (1) and ACTION_UP (2).
     */
    public float touchX1;
    public float touchY1;
    public float touchX2;
    public float touchY2;

    public SwipeGlimpsePanel(
            @NonNull Activity activity
    ) {
        this.activity = activity;
        this.context = activity.getApplicationContext();

        this.init();
    }

    public void init() {
        // On other activities or with the settings off, the views and handler stay null.
        if (!canShow(activity)) {
            return;
        }

        handler = new Handler();

        container = activity.findViewById(R.id.glimpse_panel_container);
        // The container consumes its own touches so that swipes on it can be detected.
        container.setOnTouchListener((v, event) -> handleTouch(v, event));

        messageView = activity.findViewById(R.id.snackbar_text);

        closeButton = activity.findViewById(R.id.glimpse_panel_close);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    public final boolean canShow(@NonNull Activity activity) {
        if (activity instanceof HotelDetailActivity) {
            return AppSettings.isReserveNumGlimpseAvailable(activity.getApplicationContext())
                    && AppSettings.isGlimpseAvailable(activity.getApplicationContext());
        }
        return false;
    }

    @Nullable
    public final SpannableStringBuilder buildMessage(int reserveCount) {
        if (reserveCount >= 3) {
            SpannableStringBuilder formattedMessage = new SpannableStringBuilder();
            formattedMessage.append(activity.getString(R.string.glimpse_reserved_count, Integer.toString(reserveCount)));

            // The end is one past the first occurrence of the end marker, so the bold span
            // includes the marker; for example, a marker at index 14 makes the span cover
            // characters 9 to 14.
            int kokomade = formattedMessage.toString().indexOf(activity.getString(R.string.glimpse_reserved_count_end_marker)) + 1;

            formattedMessage.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    9,
                    kokomade,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            return formattedMessage;
        }
        return null;
    }

    public void updateMessage() {
        SpannableStringBuilder message = buildMessage(reserveCount);
        if (message != null && messageView != null) {
            messageView.setText(message);
            show();
            AnalyticsUtils.getInstance(activity.getApplication())
                    .trackPageView(Action.YADO_DETAIL_GLIMPSE_NUMBER_OF_RESERVED_PERSONS);
        }
    }

    public void show() {
        // Starting only from GONE keeps the slide-in from restarting while the banner is already
        // visible.
        if (container.getVisibility() != View.GONE) {
            return;
        }

        Animation openAnimation = AnimationUtils.loadAnimation(
                context, R.anim.glimpse_slide_in);
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                container.setVisibility(View.VISIBLE);
                shown = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                startAutoHideTimer();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // intentionally NOP
            }
        });
        container.startAnimation(openAnimation);
    }

    public void hide() {
        // Only a VISIBLE banner slides out; the container becomes GONE when that animation ends,
        // which lets show run again.
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }

        Animation closeAnimation = AnimationUtils.loadAnimation(
                context, R.anim.glimpse_slide_out);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // intentionally NOP
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // intentionally NOP
            }
        });
        container.startAnimation(closeAnimation);
    }

    public void startAutoHideTimer() {
        autoHideThread = new Thread() {
            @Override
            public void run() {
                // An interrupt from cancelAutoHide ends the sleep early; the catch falls through,
                // so the visibility check still runs and the banner hides at once.
                try {
                    // 4秒待つタイマーを起動する
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    // NOP
                }
                // 表示中の場合のみhideAnimationを実行する
                if (container.getVisibility() == View.VISIBLE) {
                    // hide works on views, so it is posted to the handler's thread instead of
                    // being called here.
                    handler.post(() -> hideSelf());
                }
            }

            private void hideSelf() {
                hide();
            }
        };
        autoHideThread.start();
    }

    public void showIfEligible(@NonNull String yadNo, int trajectoryKind) {
        // Same check as canShow, plus not yet shown and a trajectoryKind no greater than 9;
        // otherwise nothing is fetched.
        if (canShow(activity)
                && !shown
                && trajectoryKind <= 9) {
            reserveCount = 0;
            fetchReserveCount(yadNo);
        }
    }

    public final void fetchReserveCount(@Nullable String yadNo) {
        Map<String, String> args = new LinkedHashMap<>();
        args.put("yadNo", yadNo);

        JwsJsonTask<HotelReservationCount> jsonTask = new JwsJsonTask<>(
                activity.getApplicationContext(), new HotelReservationCountClient(activity.getApplicationContext()),
                args, HotelReservationCount.class);
        jsonTask.setCallback(result -> onReserveCountLoaded(result));
        jsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onReserveCountLoaded(ResponseEntity<HotelReservationCount> result) {
        if (result != null && result.getBody() != null) {
            // 1/2秒待つ
            try {
                // The pause happens only after a body has arrived.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // NOP
            }
            HotelReservationCount data = result.getBody();
            String hotelReservationCount = data.reserveCnt;
            if (!TextUtils.isEmpty(hotelReservationCount)) {
                // hotelReservationCountが'null'のときも処理を通るので考慮する
                if (!"null".equals(hotelReservationCount)) {
                    // For example, "7" gives 7 and a banner, and "2" gives no banner; an empty
                    // string or the literal "null" keeps 0, and a non-numeric string makes
                    // parseInt throw.
                    reserveCount = Integer.parseInt(data.reserveCnt);
                }
            }
        }
        // Called on every outcome; with a count of 0, updateMessage does nothing.
        updateMessage();
    }

    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX1 = event.getX();
                touchY1 = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                touchX2 = event.getX();
                touchY2 = event.getY();
                // A swipe counts only when the downward distance is greater than the horizontal
                // distance in either direction, and equal x values fail both branches. For
                // example, down at (100,50) and up at (130,200) gives dx 30 and dy 150, which
                // passes, and 150 > 120 cancels; up at (130,150) gives dy 100, so nothing happens.
                if ((touchX1 > touchX2 && touchY2 - touchY1 > touchX1 - touchX2)
                        || (touchX2 > touchX1 && touchY2 - touchY1 > touchX2 - touchX1)) {
                    if (touchY2 - touchY1 > 120) {
                        cancelAutoHide();
                    }
                }
                break;
        }

        // Returning true for every event, ACTION_DOWN included, keeps the view receiving the
        // matching ACTION_UP.
        return true;
    }

    private boolean handleTouch(View v, MotionEvent event) {
        return handleTouchEvent(event);
    }

    // 自動非表示の待機を打ち切ってバナーを閉じ、以後表示しないよう設定する
    public void cancelAutoHide() {
        // Acts only while the timer thread is alive; before the slide-in ends, or after the four
        // seconds pass, it does nothing and leaves the setting unchanged.
        if (autoHideThread != null && autoHideThread.isAlive()) {
            autoHideThread.interrupt();
            AppSettings.setGlimpseAvailable(context, false);
            try {
                // join blocks the caller until the timer thread has posted the hide and exited.
                autoHideThread.join();
            } catch (InterruptedException e) {
                // NOP
            }
        }
    }

    private void onCloseClicked(View v) {
        // The close button relies on cancelAutoHide, so it closes the banner only while the
        // four-second wait is running.
        cancelAutoHide();
    }
}
