/*
 * Shows a timed banner with a hotel's reservation count on two kinds of hotel detail screen.
 * showIfEligible checks the per-activity settings and fetches the count over the network. The
 * callback parses the count and calls showBanner, which shows the banner only for counts of three
 * or more. When the show animation ends, a background timer waits four seconds and then posts the
 * hide animation through the handler. The close button hides the banner at once and records the
 * dismissal in AppSettings, and init binds every view, animation and the handler only when canShow
 * passes.
 */
package app.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import app.search.AppSettings;

import net.brisavik.android.activity.DpHotelDetailActivity;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.rest.client.HotelReservationCountClient;
import net.brisavik.android.rest.jws.JwsJsonTask;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ws.json.HotelReservationCount;
import net.brisavik.android.R;

/**
 * 宿詳細画面に予約件数のバナーを表示する。
 */
public class GlimpsePanel {
    public interface GlimpseHandle {
    }

    /**
     * 表示開始時に呼び出すリスナ。
     */
    public interface GlimpseListener {
        /**
         * バナーの表示アニメーションを開始したときに呼び出される。
         */
        void onShown();
    }

    /**
     * Screen that is searched for the banner views and used for strings, settings and analytics.
     */
    public Activity activity;
    /**
     * pageType and reserveFlag are only forwarded to the analytics calls made for
     * DpHotelDetailActivity.
     */
    public int pageType;
    public boolean reserveFlag;

    /**
     * Count parsed from the last response; it is reset to 0 before each fetch and stays 0 when the
     * response is missing or empty.
     */
    public int reserveCount;
    public LinearLayout container;
    public TextView messageView;
    public Animation showAnimation;
    public Animation hideAnimation;
    public Thread autoHideThread;
    public Handler handler;
    /**
     * Set true when the show animation starts and never cleared here, so once the banner has
     * appeared showIfEligible stops fetching for the life of this object.
     */
    public boolean shown;

    public GlimpseListener listener;

    public GlimpsePanel(@NonNull Activity activity,
                        int pageType, boolean reserveFlag,
                        @Nullable GlimpseListener listener) {
        this.activity = activity;
        this.pageType = pageType;
        this.reserveFlag = reserveFlag;

        this.listener = listener;
        // The result of init is ignored; when it returns false, the view, animation and handler
        // fields stay null.
        this.init();
    }

    public boolean init() {
        // Other activity kinds or disabled settings end here, so nothing is bound.
        if (!canShow(activity)) {
            return false;
        }

        container = activity.findViewById(R.id.dpRoomCountMinusSeniorCount);
        // bringToFront keeps the banner drawn above its sibling views.
        container.bringToFront();
        messageView = activity.findViewById(R.id.dpRoomCountPlusInfantCount);
        // Clearing the listener means tapping the message does nothing; only the view bound next
        // closes the banner.
        messageView.setOnClickListener(null);

        activity.findViewById(R.id.dpRoomCountOptionCount)
                .setOnClickListener(view -> {
                    // Closing skips the hide animation and makes the container GONE at once; a
                    // running auto-hide thread then finds it not VISIBLE and posts nothing.
                    container.setVisibility(View.GONE);

                    // Dp screens store false in the Dp enabled setting and send a Dp page view
                    // carrying pageType and reserveFlag; other screens store false in the glimpse
                    // setting and send an action event.
                    if (activity instanceof DpHotelDetailActivity) {
                        AppSettings.setDpReserveNumGlimpseEnabled(activity.getApplicationContext(), false);

                        AnalyticsUtils.getInstance(activity.getApplication())
                                .trackDpPageView(Page.DP_HOTEL_DETAIL_GLIMPSE_CLOSE, pageType, reserveFlag);
                    } else {
                        AppSettings.setGlimpseAvailable(activity.getApplicationContext(), false);

                        AnalyticsUtils.getInstance(activity.getApplication())
                                .trackPageView(Action.YADO_DETAIL_TAP_GLIMPSE_NUMBER_OF_RESERVED_PERSONS_CLOSE);
                    }
                });
        // Handler() binds to the Looper of the thread that constructs the panel, and the auto-hide
        // thread later posts the hide animation there.
        handler = new Handler();

        float density = activity.getResources().getDisplayMetrics().density;
        float translateY = (50 * density) + 0.5f;

        showAnimation = AnimationUtils.loadAnimation(
                activity.getApplicationContext(), 2130772007);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                GlimpsePanel.this.container.setVisibility(View.VISIBLE);
                // shown is set here rather than when the fetch starts, so a fetch that ends below
                // three leaves the panel eligible for another showIfEligible call.
                GlimpsePanel.this.shown = true;
            }

            public void onAnimationEnd(Animation animation) {
                // The four-second countdown starts only after the slide-in has finished.
                GlimpsePanel.this.startAutoHideTimer();
            }

            public void onAnimationRepeat(Animation animation) {
                // intentionally NOP
            }
        });

        hideAnimation = AnimationUtils.loadAnimation(
                activity.getApplicationContext(), 2130772045);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // intentionally NOP
            }

            public void onAnimationEnd(Animation animation) {
                // The container leaves the layout only once the hide animation has completed.
                GlimpsePanel.this.container.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
                // intentionally NOP
            }
        });


        TranslateAnimation hideAnimationUp = new TranslateAnimation(
                0, 0, 0, translateY) ; // 使われてない
        hideAnimationUp.setDuration(700); // 使われてない

        TranslateAnimation hideAnimationDown = new TranslateAnimation(
                0, 0, translateY, 0);
        hideAnimationDown.setDuration(700);
        hideAnimationDown.setStartOffset(300);

        return true;
    }

    /**
     * 指定のアクティビティに於いて表示対象なら真を返す。
     *
     * @param activity 対象アクティビティ
     * @return 表示対象なら true、そうでなければ false
     */
    public final boolean canShow(@NonNull Activity activity) {
        // Dp detail screens need both the Dp available and Dp enabled settings; standard detail
        // screens need both the reserve-number and glimpse settings; any other activity gets
        // false.
        if (activity instanceof DpHotelDetailActivity) {
            return AppSettings.isDpReserveNumGlimpseAvailable(activity.getApplicationContext())
                    && AppSettings.isDpReserveNumGlimpseEnabled(activity.getApplicationContext());
        }

        if (activity instanceof HotelDetailActivity) {
            return AppSettings.isReserveNumGlimpseAvailable(activity.getApplicationContext())
                   && AppSettings.isGlimpseAvailable(activity.getApplicationContext());
        }

        return false;
    }

    @Nullable
    public final String buildMessage(int reserveCount) {
        // Counts below three give null, which showBanner treats as do-not-show; for example, 2
        // gives null and 5 gives the string resource formatted with "5".
        if (reserveCount >= 3) {
            return activity.getString(R.string.terms_link_second, Integer.toString(reserveCount));
        }
        return null;
    }

    /**
     * バナーを表示する。
     * <p>
     * 表示の際に件数から文字列を構築する。
     * 3件未満の場合はバナーを表示しない。
     * <p>
     * 表示されたらアクティビティがApp/Dpの場合でそれぞれ解析イベントを送信する。
     * <p>
     * なおリスナが設定されていればリスナのonShownを呼び出す。
     */
    public final void showBanner() {
        String message = buildMessage(reserveCount);
        // messageView is null when init returned early, so this check also stops the banner on
        // ineligible screens.
        if (message != null && messageView != null) {
            messageView.setText(message);
            container.startAnimation(showAnimation);
            if (listener != null) {
                // onShown fires right after startAnimation is called, not when the animation
                // finishes.
                listener.onShown();
            }
            if (activity instanceof DpHotelDetailActivity) {
                AnalyticsUtils.getInstance(activity.getApplication())
                        .trackDpPageView(Page.DP_HOTEL_DETAIL_GLIMPSE, pageType, reserveFlag);
            } else if (activity instanceof HotelDetailActivity) {
                AnalyticsUtils.getInstance(activity.getApplication())
                        .trackPageView(Action.YADO_DETAIL_GLIMPSE_NUMBER_OF_RESERVED_PERSONS);
            }
        }
    }

    /**
     * 予約件数を取得してバナーを表示する。
     * バナーが表示済でない場合のみ件数を取得する。
     * 件数が取得出来た場合にはその件数が3件未満の場合は何もしない。
     */
    public boolean showIfEligible(@NonNull String yadNo,
                               int trajectoryKind) {
        // A trajectoryKind above 9 never starts a fetch; the return value says whether a fetch was
        // started, not whether a banner will appear.
        if (canShow(activity)
                && !shown
                && trajectoryKind <= 9) {
            // Resetting first means a failed or empty response leaves the count at 0, below the
            // display threshold.
            reserveCount = 0;
            fetchReserveCount(yadNo);
            return true;
        }
        return false;
    }

    /**
     * 4秒後に非表示アニメーションを開始する。
     */
    public final void startAutoHideTimer() {
        autoHideThread = new Thread() {
            @Override
            public void run() {
                // The interrupt is swallowed, so an interrupted wait still goes on to the
                // visibility check below.
                try {
                    // 4秒待つタイマーを起動する
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    // NOP
                }
                // 表示中の場合のみhideAnimationを実行する
                if (GlimpsePanel.this.container.getVisibility() == View.VISIBLE) {
                    // The background thread only posts the hide animation, so it starts on the
                    // handler's thread.
                    GlimpsePanel.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            GlimpsePanel.this.container.startAnimation(
                                    GlimpsePanel.this.hideAnimation);
                        }
                    });
                }
            }
        };
        autoHideThread.start();
    }

    public final void fetchReserveCount(@Nullable String yadNo) {
        Map<String, String> args = new LinkedHashMap<>();
        // LinkedHashMap keeps the request arguments in insertion order; a null yadNo is stored as
        // is.
        args.put("yadNo", yadNo);

        JwsJsonTask<HotelReservationCount> jsonTask = new JwsJsonTask<>(
                activity.getApplicationContext(), new HotelReservationCountClient(activity.getApplicationContext()),
                args, HotelReservationCount.class);
        jsonTask.setCallback(new JwsJsonTask.Callback<HotelReservationCount>() {
            @Override
            public void onJsonTaskFinished(ResponseEntity<HotelReservationCount> result) {
                if (result != null && result.getBody() != null) {
                    // 1/2秒待つ
                    try {
                        // The half-second pause happens only when a body arrived, delaying the
                        // banner after a successful fetch.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // NOP
                    }
                    HotelReservationCount data = result.getBody();
                    String hotelReservationCount = data.reserveCnt;
                    if (!TextUtils.isEmpty(hotelReservationCount)) {
                        // hotelReservationCountが'null'のときも処理を通るので考慮する
                        if (!"null".equals(hotelReservationCount)) {
                            // For example, "7" gives 7 and a banner, and "2" gives 2 and no
                            // banner; an empty string or the literal "null" keeps 0, and a
                            // non-numeric string makes parseInt throw NumberFormatException.
                            GlimpsePanel.this.reserveCount = Integer.parseInt(data.reserveCnt);
                        }
                    }
                }
                // showBanner runs even when the result or its body is null, where the count of 0
                // makes it do nothing.
                GlimpsePanel.this.showBanner();
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting on the serial default executor.
        jsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
