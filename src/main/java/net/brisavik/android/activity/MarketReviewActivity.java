/*
 * Shows the app-review prompt as a dialog over a title-less activity and handles each answer the
 * dialogs report back. onCreate reads the source page and the reminder-update flag from the
 * intent, then picks the guidance dialog or the plain review dialog from a stored mode and case.
 * Apart from showReviewGuidance, which opens a second dialog, each handler stores the reminder
 * outcome in AppPreferences, sends an analytics event tagged with page, and finishes. A remind
 * time of -1 turns the prompt off, and isReviewRequestAllowed checks for it.
 */
package net.brisavik.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import lib.app.core.model.ReviewGuidance;
import lib.app.core.ui.dialog.ReviewDialogFragment;
import lib.app.core.ui.dialog.ReviewGuidanceDialogFragment;
import lib.app.core.ui.fragment.ReviewRequestFragment;
import net.brisavik.android.util.AppPreferences;
import lib.app.core.util.ReviewActions;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.util.ActivityHelper;

public class MarketReviewActivity extends AbstractFragmentActivity implements ReviewDialogFragment.OnReviewDialogListener, ReviewGuidanceDialogFragment.OnReviewGuidanceListener {
    /**
     * レビューリクエストの表示を行ってよいか否かの状態を返します
     *
     * @param context コンテキスト
     * @return true の場合、表示可能を表します
     */
    public static boolean isReviewRequestAllowed(Context context) {
        // すでにレビューに回答済みの場合、リクエストは表示しない
        if (AppPreferences.isReviewAnswered(context)) {
            return false;
        }

        // リマインドが解除 (-1) されている場合、リクエストは表示しない
        if (AppPreferences.getReviewRemindTime(context) == -1) {
            return false;
        }

        // 3回以上レビューリクエストを表示した場合、リクエストは表示しない
        if (AppPreferences.getReviewRequestCount(context) >= 3) {
            return false;
        }

        // Reached only when the prompt has not been answered, is not turned off and has been shown
        // fewer than three times; for example, a count of 2 with a remind time other than -1
        // allows it.
        return true;
    }

    /**
     * Source screen taken from the intent extra, used to tag each analytics event; null if the
     * extra is absent.
     */
    public Page page;

    /**
     * When true, both later handlers push the reminder time forward; false if the extra is absent.
     */
    public boolean updateReminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        page = intent.getParcelableExtra("page");
        updateReminder = intent.getBooleanExtra("isUpdateReminder", false);

        final ReviewGuidance.GuidanceCase newCase = AppPreferences.getReviewGuidanceCase(this);
        // Mode 1 with a stored case shows the guidance dialog; any other mode, or a null case,
        // shows the plain review dialog.
        if (AppPreferences.getReviewGuidanceMode(getApplicationContext()) == 1 && newCase != null) {
            ReviewGuidanceDialogFragment.newInstance(newCase).showDialog(getSupportFragmentManager(), "dialog", true);
            AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.reviewDisplay(page), ReviewActions.guidanceDisplayEvent(newCase));
        } else {
            ReviewDialogFragment.newInstance().showDialog(getSupportFragmentManager(), "dialog", true);
            AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.reviewDisplay(page), Event.REVIEW_DISPLAY);
        }
    }

    /**
     * Tracks the write click, then for category type 1 shows the guidance dialog with the primary
     * case, unless ReviewRequestFragment says to skip it; any other type shows the store dialog
     * with the secondary case. The display event is tracked after the dialog is shown.
     */
    @Override
    public void showReviewGuidance(ReviewGuidance.Category category, int index) {
        AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.guidanceWrite(page, index), ReviewActions.guidanceClickEvent(category, "write"));
        ReviewGuidance.GuidanceCase newCase;
        net.brisavik.android.analytics.Action displayId;
        if (category.type == 1) {
            newCase = AppPreferences.getPrimaryReviewCase(this);
            if (ReviewRequestFragment.shouldSkipGuidance(this)) {
                // Target -1 matches neither branch in onDialogNoThanks, so no click event is sent;
                // only the -1 remind time is saved and the activity finishes.
                onDialogNoThanks(null, -1);
                return;
            }
            displayId = ReviewActions.guidanceDialogDisplay(page);
        } else {
            newCase = AppPreferences.getSecondaryReviewCase(this);
            displayId = ReviewActions.storeDialogDisplay(page);
        }
        ReviewDialogFragment.newGuidanceInstance(newCase, category.type, category.detail).showDialog(getSupportFragmentManager(), "dialog", true);
        AnalyticsUtils.getInstance(getApplication()).trackEvent(displayId, ReviewActions.guidanceDisplayEvent(newCase));
    }

    @Override
    public void onDialogNoThanks(ReviewGuidance.Category category, int target) {
        // Saving -1 turns the reminder off. Target 0 logs the store-dialog event, 1 logs the
        // guidance-dialog event, and any other value logs nothing.
        AppPreferences.setReviewRemindTime(getApplicationContext(), -1);
        if (target == 0) {
            AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.storeDialogNoThanks(page), ReviewActions.guidanceClickEvent(category, "nothanks"));
        } else if (target == 1) {
            AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.guidanceDialogNoThanks(page), ReviewActions.guidanceClickEvent(category, "nothanks"));
        }
        finish();
    }

    @Override
    public void onDialogWrite(ReviewGuidance.Category category, int target, String advertisingIdentifier) {
        String url;
        try {
            // Saved before the intent is built, so the prompt stays off even if starting the
            // intent throws, and the finally block closes the activity on both paths.
            AppPreferences.setReviewRemindTime(getApplicationContext(), -1);

            // Target 1 opens the string passed in as advertisingIdentifier as the URL and records
            // that guidance was written; other targets open this app's own store listing through
            // the market scheme.
            if (target == 1) {
                url = advertisingIdentifier;
                AppPreferences.setReviewGuidanceWritten(getApplicationContext(), true);
                AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.guidanceDialogWrite(page), ReviewActions.guidanceClickEvent(category, "write"));
            } else {
                url = "market://details?id=" + getPackageName();
                AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.storeDialogWrite(page), ReviewActions.guidanceClickEvent(category, "write"));
            }

            ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {

        } finally {
            finish();
        }
    }

    @Override
    public void onLater(ReviewGuidance.Category category) {
        if (updateReminder) {
            // Next reminder is the stored base time plus the interval: a base of 1000 and an
            // interval of 500 save 1500. Without updateReminder, the stored time is left
            // unchanged.
            long remindAt = AppPreferences.getReviewRemindBaseTime(getApplicationContext());
            AppPreferences.setReviewRemindTime(getApplicationContext(), remindAt + AppPreferences.getReviewRemindInterval(getApplicationContext()));
        }
        AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.later(page), ReviewActions.guidanceClickEvent(category, "later"));
        finish();
    }

    @Override
    public void onNoThanks(ReviewGuidance.Category category) {
        // Unlike onLater, declining always turns the reminder off, whatever updateReminder holds.
        AppPreferences.setReviewRemindTime(getApplicationContext(), -1);
        AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.noThanks(page), ReviewActions.guidanceClickEvent(category, "nothanks"));
        finish();
    }

    @Override
    public void onDialogLater(ReviewGuidance.Category category, int target) {
        // Same reminder update as onLater; the event sent then depends on whether the store dialog
        // (0) or the guidance dialog (1) reported the answer.
        if (updateReminder) {
            long remindAt = AppPreferences.getReviewRemindBaseTime(getApplicationContext());
            AppPreferences.setReviewRemindTime(getApplicationContext(), remindAt + AppPreferences.getReviewRemindInterval(getApplicationContext()));
        }
        if (target == 0) {
            AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.storeDialogLater(page), ReviewActions.guidanceClickEvent(category, "later"));
        } else if (target == 1) {
            AnalyticsUtils.getInstance(getApplication()).trackEvent(ReviewActions.guidanceDialogLater(page), ReviewActions.guidanceClickEvent(category, "later"));
        }
        finish();
    }
}
