/*
 * Asks the Play in-app review API for a review prompt once the home screen has been launched at
 * least 10 times, skipping null or finishing activities.
 */
package app.search;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.android.gms.tasks.Task;

public final class ReviewHelper {

    public static void requestReviewIfEligible(@Nullable final Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // 回数が10回未満の場合はレビュー画面を表示しない
        final long homeLaunchCount = AppSettings.getHomeLaunchCount(activity.getApplicationContext());
        if (homeLaunchCount < 10) {
            return;
        }
        final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        // The request is asynchronous; on completion launchReviewFlow shows the prompt only if the
        // request succeeded, and a failed request is dropped silently.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> launchReviewFlow(reviewManager, activity, task));
    }

    public static void launchReviewFlow(ReviewManager reviewManager, Activity activity, Task task) {
        if (task.isSuccessful()) {
            reviewManager.launchReviewFlow(activity, (ReviewInfo) task.getResult());
        }
    }
}
