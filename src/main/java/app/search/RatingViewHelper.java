/*
 * Static helpers for a review list screen: they format the review count button, fill review search
 * parameters, color and fill rating views, build a help link and run the review fetch.
 * fetchReviews cancels the task it is given, starts a new ApiTask on the thread pool and reports
 * back through CouponGetCallback. onTaskStarted hands the caller the task before it runs, so the
 * caller can later pass it to cancelTask, isTaskFinished or isTaskIdle; onResult receives the
 * parsed ReviewListHandler. A rating of 4.0 or more counts as high in bindRating, setRatingColor,
 * isHighRating and isHighRatingText.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import javax.annotation.Nullable;

import app.adapter.ReviewAdapter;
import app.database.VersionRecordStore;
import app.net.NetworkUtils;
import app.xml.ApiTask;
import app.xml.ReviewListHandler;
import net.brisavik.android.auth.R;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.util.ActivityHelper;

public final class RatingViewHelper {
    /**
     * Leaves the button untouched when context or button is null or count is below 1.
     */
    public static void setReviewCountText(Context context, Button button, int count, boolean showMaxLabel) {
        if (!(context == null || button == null || count < 1)) {
            if (showMaxLabel) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(context.getString(R.string.max_showed_item_label));
                spannableStringBuilder.append(context.getString(R.string.of));
                // totalLength marks where the count text begins, so the size and bold spans below
                // cover only the count, not the label before it.
                int totalLength = spannableStringBuilder.length();
                spannableStringBuilder.append(context.getString(R.string.max_item_with_unit_label, Integer.valueOf(count)));
                // Text inserted at either edge of the count gets no styling.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.jalan_design_base_font_size)), totalLength, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), totalLength, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(spannableStringBuilder);
                return;
            }
            button.setText(context.getString(R.string.visitor_review_list_format, Integer.valueOf(count)));
        }
    }

    /**
     * A null map is ignored. Otherwise the page size is 50 when useLargeCount is set and 10 when
     * it is not, and start is written as given.
     */
    public static void putSearchParams(LinkedHashMap<String, String> map, String hotelId, String start, boolean useLargeCount, boolean unusedFlag) {
        if (map != null) {
            String count;
            if (useLargeCount) {
                count = "50";
            } else {
                count = "10";
            }
            map.put("h_id", hotelId);
            map.put("start", start);
            map.put("count", count);
        }
    }

    public static void cancelTask(ApiTask<ReviewListHandler> apiTask) {
        if (apiTask != null && !apiTask.isCancelled()) {
            // Passing true lets AsyncTask interrupt the worker thread if the task is already
            // running.
            apiTask.cancel(true);
        }
    }

    /**
     * A null value is treated as 0, which shows the no_budget string instead of a formatted number
     * and uses the plain text color. For example, 4.0 shows in the primary color and makes the
     * image visible, while 3.5 uses the link color; the image is only ever shown here, never
     * hidden.
     */
    public static void bindRating(Context context, @Nullable BigDecimal bigDecimal, DecimalFormat decimalFormat, @Nullable TextView textView, @Nullable RatingBar ratingBar, @Nullable ImageView imageView) {
        float rating;
        if (bigDecimal != null) {
            rating = bigDecimal.floatValue();
        } else {
            rating = 0.0f;
        }
        String ratingText;
        if (Float.valueOf(rating).compareTo(Float.valueOf(0.0f)) == 0) {
            ratingText = context.getString(R.string.no_budget);
        } else {
            ratingText = decimalFormat.format(Float.valueOf(rating));
        }
        if (textView != null) {
            textView.setText(ratingText);
            // compareTo returns -1 only when rating is below 4.0, so this branch covers 4.0 and
            // above.
            if (Float.valueOf(rating).compareTo(Float.valueOf(4.0f)) != -1) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_primary));
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            } else if (Float.valueOf(rating).compareTo(Float.valueOf(0.0f)) == 0) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_primary_text));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_link_primary_text));
            }
            textView.setVisibility(View.VISIBLE);
        }
        // The bar is filled and shown for any value, 0 included.
        if (ratingBar != null) {
            ratingBar.setRating(rating);
            ratingBar.setVisibility(View.VISIBLE);
        }
    }

    public static void setRatingColor(Context context, float rating, TextView textView) {
        // A rating below 4.0 leaves the current text color as it is.
        if (context != null && textView != null && Float.compare(rating, 4.0f) != -1) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.jalan_design_primary));
        }
    }

    public static SpannableStringBuilder createReviewLinkText(final Activity activity) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(activity.getString(R.string.auth_guide_1_1));
        // Only the middle string becomes the clickable help link; the text on either side stays
        // plain.
        int totalLength = spannableStringBuilder.length();
        spannableStringBuilder.append(activity.getString(R.string.auth_guide_1_2));
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.rating_help_url))));
            }
        }, totalLength, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(activity.getString(R.string.auth_guide_1_3));
        return spannableStringBuilder;
    }

    public static void fetchReviews(Context context, ApiTask<ReviewListHandler> apiTask, LinkedHashMap<String, String> params, VersionRecordStore versionRecordStore, boolean parseFlag, boolean noNetworkFlag, final CouponGetCallback couponGetCallback) {
        // The task passed in is canceled first, so the new fetch replaces it instead of running
        // beside it.
        cancelTask(apiTask);
        if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            ApiTask<ReviewListHandler> newTask = new ApiTask<>(context, new ReviewListHandler(versionRecordStore, parseFlag), result -> notifyResult(couponGetCallback, result));
            // The caller gets the task before it starts, so it can cancel or query it later; with
            // a null callback the task still runs and its result is dropped.
            if (couponGetCallback != null) {
                couponGetCallback.onTaskStarted(newTask);
            }
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queueing on the serial default executor.
            newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else if (couponGetCallback != null) {
            couponGetCallback.onNoNetwork(noNetworkFlag);
        }
    }

    /**
     * Null is not high; 4.0 and above is high.
     */
    public static boolean isHighRating(@Nullable Float rating) {
        if (rating == null) {
            return false;
        }
        if (rating.compareTo(Float.valueOf(4.0f)) < 0) {
            return false;
        }
        return true;
    }

    /**
     * Empty or non-numeric text gives false; for example "4.0" gives true and "3.9" gives false.
     */
    public static boolean isHighRatingText(@Nullable String ratingText) {
        if (TextUtils.isEmpty(ratingText)) {
            return false;
        }
        try {
            float rating = Float.parseFloat(ratingText);
            if (Float.valueOf(rating).compareTo(Float.valueOf(4.0f)) >= 0) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            // not a number
        }
        return false;
    }

    /**
     * Unlike isTaskIdle, a null task does not count as finished here.
     */
    public static boolean isTaskFinished(ApiTask<ReviewListHandler> apiTask) {
        return apiTask != null && apiTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    /**
     * True while no fetch is in flight: no task yet (or cleared), or the last one has finished.
     */
    public static boolean isTaskIdle(ApiTask<ReviewListHandler> apiTask) {
        return apiTask == null || apiTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    public static void showErrorToast(Context context, int statusCode) {
        // Status 503 shows the maintenance message; every other code shows the generic load error.
        if (statusCode == 503) {
            NetworkUtils.showMessage(context.getApplicationContext(), (int) R.string.maintenance);
        } else {
            NetworkUtils.showMessage(context.getApplicationContext(), (int) R.string.error_to_load_data);
        }
    }

    /**
     * Example: with 25 reviews in total, 20 loaded shows 5 more and 10 loaded shows 10, the
     * per-page cap; once every review is loaded the footer is hidden.
     */
    public static void updateLoadMore(Context context, ListFooterView listFooterView, ReviewAdapter reviewAdapter, int totalCount) {
        int count = reviewAdapter.getCount();
        if (count < totalCount) {
            listFooterView.setLoadMoreText(context.getString(R.string.visitor_review_load_more, Integer.valueOf(Math.min(totalCount - count, 10))));
            listFooterView.setLoadMoreVisibility(View.VISIBLE);
            // Resets the footer's loading state while the load-more row is shown.
            listFooterView.setLoading(false);
            return;
        }
        listFooterView.setLoadMoreVisibility(View.GONE);
    }

    public static void notifyResult(CouponGetCallback couponGetCallback, ReviewListHandler reviewListHandler) {
        if (couponGetCallback != null) {
            couponGetCallback.onResult(reviewListHandler);
        }
    }

    /**
     * Receives the fetchReviews events: no network, the parsed result, and the task just before it
     * runs.
     */
    public interface CouponGetCallback {
        void onNoNetwork(boolean noNetworkFlag);

        void onResult(ReviewListHandler reviewListHandler);

        void onTaskStarted(ApiTask<ReviewListHandler> apiTask);
    }
}
