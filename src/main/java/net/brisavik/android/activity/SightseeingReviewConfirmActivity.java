/*
 * Shows a read-only summary of a sightseeing review that arrives as a PostSightseeingReview
 * parcel, then posts it once the user confirms. initViews fills the screen from the review and
 * picks the analytics pages by category. The footer's positive button opens a confirm dialog whose
 * OK calls submitReview, which checks connectivity, builds a parameter map in buildReviewParams
 * and hands it to sendReview. sendReview runs the upload in a TaskRunner task and sends each
 * outcome back through runOnUiThread to onPostResponse, onPostError, the login launcher or the
 * network error dialog. The footer's enabled flag is the submit lock, and dialogMessage and
 * finishOnClose carry state from the response handler to the dialogs built in onCreateDialog.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.search.DialogFactory;
import app.search.ImageUtils;
import app.search.LoginLauncher;
import app.search.TaskRunner;

import app.net.NetworkUtils;
import app.net.StringUtils;
import app.net.ToastUtils;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.model.PostSightseeingReview;
import net.brisavik.android.rest.SightSeeingReviewResponse;
import net.brisavik.android.rest.client.SightseeingRestClient;
import net.brisavik.android.rest.client.SightseeingReviewClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;

import retrofit.RetrofitError;

/**
 * Dialogs go through the Activity showDialog, onCreateDialog and removeDialog mechanism, keyed by
 * the DIALOG_ constants declared further down.
 */
public class SightseeingReviewConfirmActivity extends AbstractFragmentActivity {


    /**
     * Matches the platform line separator. Display code swaps it for a space and buildReviewParams
     * swaps it for CRLF, so with a separator of \n the title "a\nb" is sent as "a\r\nb".
     */
    public static final Pattern NEWLINE_PATTERN = Pattern.compile(System.getProperty("line.separator"));

    /**
     * Decides in buildReviewParams whether the post carries spt_id (when it equals "1", ignoring
     * case) or evt_id.
     */
    public String odkType;
    public String sightseeingId;
    public String eventId;
    /**
     * Holds the user's answers. Integer fields use -1 to mean not set, and initViews and
     * bindRatingRow check for that value.
     */
    public PostSightseeingReview review;

    /**
     * Compared with "2" and "3" in initViews to choose the analytics pages and which tag row to
     * show.
     */
    public String categoryType;

    public String spotName;
    public String areaName;
    public String categoryTag;
    public String openTerm;
    public String dispSite;

    /**
     * Its enabled flag doubles as the submit lock. submitReview returns early while it is
     * disabled, and the error paths and restoreSubmitState turn it back on.
     */
    public JalanFooterBar footerBar;
    public ProgressDialog progressDialog;
    public ImageView pictureView;

    /**
     * Message text computed by onPostResponse and read by the alert and retry dialogs when they
     * are created.
     */
    public String dialogMessage;
    /**
     * Loaded by onPostResponse from a resource array whose items are string arrays of match text,
     * display text and close action.
     */
    public TypedArray errorMappings;

    /**
     * Set when a matched error says closing should leave the screen. The OK dialog consumes it by
     * clearing it and finishing, and submitReview clears it before each attempt.
     */
    public boolean finishOnClose;
    /**
     * Both pages are assigned in initViews and stay null only until then.
     */
    public Page confirmPage = null;
    public Page completePage = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sightseeing_review_confirm);


        // Restores the identifiers and the review from a saved bundle. The intent extras read next
        // replace these values, and an extra that is absent replaces its value with null.
        if (savedInstanceState != null) {
            odkType = savedInstanceState.getString("odk_type");
            sightseeingId = savedInstanceState.getString("spt_id");
            eventId = savedInstanceState.getString("evt_id");
            review = savedInstanceState.getParcelable("post_review");
        }

        Intent intent = getIntent();

        odkType = intent.getStringExtra("odk_type");
        sightseeingId = intent.getStringExtra("spt_id");
        eventId = intent.getStringExtra("evt_id");

        spotName = intent.getStringExtra("name");
        categoryType = intent.getStringExtra("category_type");
        areaName = intent.getStringExtra("area");
        categoryTag = intent.getStringExtra("category_tag");
        openTerm = intent.getStringExtra("open_term");
        dispSite = intent.getStringExtra("disp_site");

        // initViews reads this parcel, so the intent must carry it before initViews runs.
        PostSightseeingReview review = intent.getParcelableExtra("post_review");
        this.review = review;

        // One spinner dialog is created per activity and reused for every submit.
        // setCancelable(false) keeps the back key from dismissing it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // initViews runs after all fields are set because it reads review, categoryType and the
        // display strings.
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps the spinner from staying on screen while the activity is not in
        // front. The null check matches the other places that dismiss it.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // initViews sets confirmPage during onCreate, so each resume after creation records one
        // page view for the chosen category.
        if (confirmPage != null) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(confirmPage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the identifiers and the review are saved. The display strings come back from the
        // intent in onCreate.
        outState.putString("odk_type", odkType);
        outState.putString("spt_id", sightseeingId);
        outState.putString("evt_id", eventId);
        outState.putParcelable("post_review", review);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results, including the one for the login request started with code 10001, are passed to
        // the superclass only.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dialog ids used with showDialog. onCreateDialog maps each id to its builder.
     */
    private static final int DIALOG_INTERNET_ERROR = 0;
    private static final int DIALOG_POST_ERROR = 1;
    private static final int DIALOG_AUTH_RETRY = 2;
    private static final int DIALOG_POST_ALERT = 4;
    private static final int DIALOG_SUBMIT_CONFIRM = 5;
    private static final int DIALOG_AUTH_RETRY2 = 6;
    private static final int DIALOG_POST_COMPLETE = 7;

    @Override
    public Dialog onCreateDialog(int id) {
        // The Activity calls this once per id and caches the dialog until removeDialog is called.
        // That is why every button handler below removes its dialog: the next showDialog then
        // rebuilds it with the current dialogMessage.
        switch (id) {
            case DIALOG_INTERNET_ERROR:
                return createOkDialog(id, getResources().getString(R.string.sightseeing_genre_list_fragment_text_3));
            case DIALOG_POST_ERROR:
                return createOkDialog(id, getResources().getString(R.string.coupon_calendar_adapter_text));
            case DIALOG_AUTH_RETRY:
                return createOkDialog(id, getResources().getString(R.string.sightseeing_genre_list_fragment_text));
            case DIALOG_POST_ALERT:
                return createOkDialog(id, dialogMessage);
            case DIALOG_AUTH_RETRY2:
                return createRetryDialog(id);
            case DIALOG_SUBMIT_CONFIRM:
                return createSubmitConfirmDialog(id);
            case DIALOG_POST_COMPLETE:
                return createCompleteDialog(id);
            default:
                // Any id not listed here is a programming error.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Cancel leaves without posting and without setting a result.
     */
    private void onCancelClick(View v) {
        finish();
    }

    private void onPhotoClick(View v) {
        openPhotoPreview();
    }

    /**
     * Submission takes two steps: the footer button only opens this confirm dialog, and the
     * dialog's OK calls startSubmit.
     */
    private void showSubmitConfirmDialog(View v) {
        showDialog(DIALOG_SUBMIT_CONFIRM);
    }

    /**
     * Called from the TaskRunner task, so the handling is posted to the UI thread because it
     * touches views and dialogs. For example, a RetrofitError whose response has status 503
     * re-enables the footer and shows DIALOG_AUTH_RETRY. A null error, a null response or any
     * other status shows the generic post error dialog.
     */
    public void onPostError(final RetrofitError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error != null && error.getResponse() != null &&
                        error.getResponse().getStatus() == 503) {
                    getFooterBar(SightseeingReviewConfirmActivity.this).setEnabled(true);
                    showDialog(DIALOG_AUTH_RETRY);
                } else {
                    showNetworkErrorDialog();
                }
            }
        });
    }

    /**
     * Also called from the TaskRunner task, with either a normal response or the one carried by a
     * client exception, so the work is posted to the UI thread. The spinner is dismissed first so
     * the result dialog is not shown behind it.
     */
    public void onPostResponse(final SightSeeingReviewResponse response) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (getProgressDialog(SightseeingReviewConfirmActivity.this) != null) {
                    getProgressDialog(SightseeingReviewConfirmActivity.this).dismiss();
                }

                // On "Success" the completion event records a photo count of 1 when the review has
                // a picture path and 0 otherwise. The complete dialog then finishes the activity.
                if (StringUtils.isEqual(response.result, "Success")) {
                    if (getCompletePage(SightseeingReviewConfirmActivity.this) != null) {
                        boolean hasPicture = !TextUtils.isEmpty(getReview(SightseeingReviewConfirmActivity.this).mReviewPicturePath);
                        AnalyticsUtils.getInstance(SightseeingReviewConfirmActivity.this.getApplication())
                                .trackEvent(getCompletePage(SightseeingReviewConfirmActivity.this),
                                        Event.getPhotoCountEvents(hasPicture ? 1 : 0));
                    }
                    showDialog(DIALOG_POST_COMPLETE);
                    return;
                }

                // Error
                getFooterBar(SightseeingReviewConfirmActivity.this).setEnabled(true);
                // The footer is re-enabled just above so the user can retry after a failure.
                // errorCodes joins the error code and the messages with colons: code
                // "invalid_token" with messages ["E1","E2"] gives "invalid_token:E1:E2". It stays
                // empty when response.error is null.
                StringBuilder errorCodes = new StringBuilder();
                if (response.error != null) {
                    errorCodes.append(response.error.code);
                    if (response.error.messages != null) {
                        for (String message : response.error.messages) {
                            if (errorCodes.length() > 0) {
                                errorCodes.append(":");
                            }
                            errorCodes.append(message);
                        }
                    }

                    // Only these five codes, compared ignoring case, go through the message
                    // mapping. Any other code gets the generic failed text.
                    if ("invalid_token".equalsIgnoreCase(response.error.code)
                            || "expired_token".equalsIgnoreCase(response.error.code)
                            || "invalid_request".equalsIgnoreCase(response.error.code)
                            || "invalid_grant".equalsIgnoreCase(response.error.code)
                            || "server_error".equalsIgnoreCase(response.error.code)) {

                        StringBuilder errorInfos = new StringBuilder();

                        // Each item of this array names another string array. Element 0 is text
                        // searched for inside a message code, element 1 is the text shown, and
                        // element 2 says whether closing the dialog should finish the screen.
                        errorMappings = getResources().obtainTypedArray(R.array.sightseeing_review_error_items);

                        if (response.error.messages != null && response.error.messages.size() > 0) {
                            // The break means only the first matching mapping counts for each
                            // message. Matches from several messages are joined with the error
                            // separator, so messages ["A","B"] that match entries with display
                            // texts X and Y give X, the separator, then Y.
                            for (String messageCode : response.error.messages) {
                                for (int i = 0; i < errorMappings.length(); i++) {
                                    int resId = errorMappings.getResourceId(i, -1);
                                    if (-1 != resId) {
                                        String[] errorInfo = getResources().getStringArray(resId);

                                        // TextUtils.indexOf finds errorInfo[0] anywhere in the
                                        // message code, so a mapping also matches longer codes
                                        // that contain it.
                                        int result = TextUtils.indexOf(messageCode, errorInfo[0]);
                                        if (result != -1) {//存在します
                                            if (errorInfos.length() > 0) {
                                                errorInfos.append(getResources().getString(R.string.sightseeing_review_error_separator));
                                            }

                                            errorInfos.append(errorInfo[1]);
                                            // 閉じるで口コミ投稿画面に戻るなら、FinishOnCloseで投稿画面を閉じる
                                            if (getResources().getString(R.string.sightseeing_review_error_close_finish).equals(errorInfo[2])) {
                                                finishOnClose = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // If none of the messages matched, the default error text is shown instead
                        // of an empty dialog.
                        if (errorInfos.length() > 0) {
                            dialogMessage = errorInfos.toString();
                        } else {
                            dialogMessage = getResources().getString(R.string.sightseeing_review_error_default);
                        }
                    } else {
                        dialogMessage = getResources().getString(R.string.sightseeing_review_error_failed);
                    }
                }
                // With no error object at all, the failed text is used, because dialogMessage is
                // not otherwise set on that path.
                if (errorCodes.length() <= 0) {
                    errorCodes.append("UNKNOWN");
                    dialogMessage = getResources().getString(R.string.sightseeing_review_error_failed);
                }

                // A message that contains the relogin marker gets the retry dialog, whose OK opens
                // login. Anything else gets a plain OK dialog, which may finish the screen when
                // finishOnClose was set.
                int result = TextUtils.indexOf(dialogMessage, getResources().getString(R.string.sightseeing_review_relogin_marker));
                if (result != -1) {//存在します
                    showDialog(DIALOG_AUTH_RETRY2);
                } else {
                    showDialog(DIALOG_POST_ALERT);
                }
            }
        });
    }

    /**
     * Fills the confirmation layout from review and the intent strings and hides each container
     * whose data is empty. It must run after review is set, and it switches view_switcher to its
     * second child at the end.
     */
    public final void initViews() {
        JalanActionBar titleBar = findViewById(R.id.actionbar);

        footerBar = findViewById(R.id.footer);

        titleBar.setTitle(getResources().getString(R.string.sightseeing_review_confirm_title));

        footerBar.getPositiveButton().setOnClickListener(v -> showSubmitConfirmDialog(v));

        footerBar.getNegativeButton().setOnClickListener(v -> onCancelClick(v));

        // Pages default to the SEEANDPLAY pair. categoryType "2" selects the EVENT pair and the
        // event layout, and "3" selects the EAT pair. The comparison ignores case, and a null
        // categoryType keeps the defaults.
        confirmPage = Page.SIGHTSEEING_REVIEW_CONFIRM_SEEANDPLAY;
        completePage = Page.SIGHTSEEING_REVIEW_COMPLETE_SEEANDPLAY;

        boolean isEvent = false;

        if ("2".equalsIgnoreCase(categoryType)) {
            confirmPage = Page.SIGHTSEEING_REVIEW_CONFIRM_EVENT;
            completePage = Page.SIGHTSEEING_REVIEW_COMPLETE_EVENT;
            isEvent = true;
        } else if ("3".equalsIgnoreCase(categoryType)) {
            confirmPage = Page.SIGHTSEEING_REVIEW_CONFIRM_EAT;
            completePage = Page.SIGHTSEEING_REVIEW_COMPLETE_EAT;
        }

        View sightseeing = findViewById(R.id.sightseeing_item);
        TextView sightseeingItemNameTextView = sightseeing.findViewById(R.id.item_name);
        sightseeingItemNameTextView.setText(spotName);

        // Non-event items show child 0 of the tag switcher with the area and category tag. Event
        // items show child 1 with the open term and display site.
        if (!isEvent) {
            ViewSwitcher itemTagSwitcher = sightseeing.findViewById(R.id.item_tag_switcher);
            itemTagSwitcher.setDisplayedChild(0);
            TextView itemTagTextView = sightseeing.findViewById(R.id.item_tag);
            itemTagTextView.setText(areaName);

            TextView categoryTagView = sightseeing.findViewById(R.id.category_tag);
            categoryTagView.setText(this.categoryTag);
        } else {
            ViewSwitcher itemTagSwitcher = sightseeing.findViewById(R.id.item_tag_switcher);
            itemTagSwitcher.setDisplayedChild(1);
            TextView itemTermTextView = sightseeing.findViewById(R.id.item_term_text);
            itemTermTextView.setText(this.openTerm);

            TextView dispSiteTextView = sightseeing.findViewById(R.id.item_place_text);
            dispSiteTextView.setText(this.dispSite);

        }

        // A value of -1 means no total rating, and the row keeps its layout defaults. Other values
        // go through bindRatingRow.
        int totalRating = review.mTotalRating;
        if (-1 != totalRating) {
            bindRatingRow(R.id.rating, totalRating);
        }

        if (!TextUtils.isEmpty(this.review.mTitle)) {
            TextView textTitle = findViewById(R.id.review_title);
            textTitle.setText(this.review.mTitle);
        }

        if (!TextUtils.isEmpty(this.review.mComment)) {
            TextView comment = findViewById(R.id.comment);
            comment.setText(this.review.mComment);
        }

        // With a picture path, a thumbnail is shown and made clickable to open the preview, and
        // the footer is enabled on this path too. Without a path the image view is removed from
        // the layout.
        pictureView = findViewById(R.id.picture);
        if (!TextUtils.isEmpty(this.review.mReviewPicturePath)) {
            pictureView.setImageBitmap(ImageUtils.loadThumbnail(this.review.mReviewPicturePath));
            pictureView.setVisibility(View.VISIBLE);

            footerBar.setEnabled(true);
            pictureView.setOnClickListener(v -> onPhotoClick(v));

        } else {
            pictureView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.review.mPictureComment)) {
            TextView textPictureComment = findViewById(R.id.picture_comment);
            // Line separators become spaces so the picture comment reads as one line.
            textPictureComment.setText(NEWLINE_PATTERN.matcher(this.review.mPictureComment).replaceAll(" "));
        }

        if (!TextUtils.isEmpty(this.review.mCompanion)) {
            TextView visitForTextView = findViewById(R.id.visit_for);
            visitForTextView.setText(this.review.mCompanion);
        }

        // Set when any of count, companion details or child ages is shown. If none of them is, the
        // whole details block is hidden.
        boolean hasDetailsCompanion = false;
        if (!TextUtils.isEmpty(this.review.mCompanionCount)) {
            TextView people = findViewById(R.id.people);
            people.setText(this.review.mCompanionCount);

            hasDetailsCompanion = true;
        } else {
            findViewById(R.id.people_container).setVisibility(View.GONE);
        }

        // joinNonEmpty returns null when all four values are empty. TextUtils.isEmpty treats null
        // as empty, so the container is hidden.
        String companionDetailsText = joinNonEmpty(review.mCompanionDetailChild, review.mCompanionDetailParents,
                review.mCompanionDetailSpouse, review.mCompanionDetailOther);
        if (!TextUtils.isEmpty(companionDetailsText)) {
            TextView comment = findViewById(R.id.companion_details);
            comment.setText(companionDetailsText);

            hasDetailsCompanion = true;
        } else {
            findViewById(R.id.companion_details_parent).setVisibility(View.GONE);
        }

        String companionAgesText = joinNonEmpty(review.mCompanionChildAge0_1, review.mCompanionChildAge2_3,
                review.mCompanionChildAge4_6, review.mCompanionChildAge7_12, review.mCompanionChildAgeMoreThan13);
        if (!TextUtils.isEmpty(companionAgesText)) {
            TextView comment = findViewById(R.id.age_details);
            comment.setText(companionAgesText);

            hasDetailsCompanion = true;
        } else {
            findViewById(R.id.age_container).setVisibility(View.GONE);
        }

        if (!hasDetailsCompanion) {
            findViewById(R.id.details_people_container).setVisibility(View.GONE);
        }


        // The date is shown only when both year and month are set. It reads year, separator, month
        // and, when the day is set, another separator and the day. The same resource string is
        // used for both separators.
        if (-1 != review.mVisitYear && -1 != review.mVisitMonth) {
            StringBuilder text = new StringBuilder();
            text.append(String.valueOf(review.mVisitYear));
            text.append(getResources().getString(R.string.sightseeing_photo_page_total));
            text.append(String.valueOf(review.mVisitMonth));
            if (-1 != review.mVisitDay) {
                text.append(getResources().getString(R.string.sightseeing_photo_page_total));
                text.append(String.valueOf(review.mVisitDay));
            }
            TextView yearTimeTextView = findViewById(R.id.date_year_month_day);
            yearTimeTextView.setText(text.toString());
        }

        // Time and price appear together or not at all, joined by the time/price separator. This
        // matches buildReviewParams, which only sends a price when both are set.
        if (!TextUtils.isEmpty(review.mTime) && !TextUtils.isEmpty(review.mPrice)) {
            StringBuilder timePrice = new StringBuilder();
            timePrice.append(review.mTime)
                    .append(getResources().getString(R.string.sightseeing_review_time_price_separator))
                    .append(review.mPrice);

            TextView timePriceTextView = findViewById(R.id.time_price);
            timePriceTextView.setText(timePrice.toString());
        } else {
            findViewById(R.id.time_price_container).setVisibility(View.GONE);
        }

        // If any one of the five detailed ratings is set, all five rows are shown. Rows holding -1
        // get the unrated placeholder from bindRatingRow.
        if (-1 != review.mRatingGotouchi
                || -1 != review.mRatingService
                || -1 != review.mRatingTaste
                || -1 != review.mRatingPrice
                || -1 != review.mRatingFuniki) {

            View ratingGotouchiView = findViewById(R.id.rating_gotouchi);
            TextView titleGotouchiTextView = ratingGotouchiView.findViewById(R.id.title);
            titleGotouchiTextView.setText(getResources().getText(R.string.sightseeing_review_rating_gotouchi));
            bindRatingRow(R.id.rating_gotouchi, review.mRatingGotouchi);

            View ratingServiceView = findViewById(R.id.rating_service);
            TextView titleServiceTextView = ratingServiceView.findViewById(R.id.title);
            titleServiceTextView.setText(getResources().getText(R.string.sightseeing_review_rating_service));
            bindRatingRow(R.id.rating_service, review.mRatingService);

            View ratingTasteView = findViewById(R.id.rating_taste);
            TextView titleTasteTextView = ratingTasteView.findViewById(R.id.title);
            titleTasteTextView.setText(getResources().getText(R.string.sightseeing_review_rating_taste));
            bindRatingRow(R.id.rating_taste, review.mRatingTaste);

            View ratingPriceView = findViewById(R.id.rating_price);
            TextView titlePriceTextView = ratingPriceView.findViewById(R.id.title);
            titlePriceTextView.setText(getResources().getText(R.string.sightseeing_review_rating_price));
            bindRatingRow(R.id.rating_price, review.mRatingPrice);

            View ratingFunikiView = findViewById(R.id.rating_funiki);
            TextView titleFunikiTextView = ratingFunikiView.findViewById(R.id.title);
            titleFunikiTextView.setText(getResources().getText(R.string.sightseeing_review_rating_funiki));
            bindRatingRow(R.id.rating_funiki, review.mRatingFuniki);

        } else {
            findViewById(R.id.rating_list).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(review.mDwellTime)) {
            TextView staytimeTextView = findViewById(R.id.staytime);
            staytimeTextView.setText(review.mDwellTime);
        } else {
            findViewById(R.id.staytime_container).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(review.mCongestion)) {
            TextView puffComment = findViewById(R.id.puff_comment);
            // Newlines are removed so the congestion text fits on one line.
            puffComment.setText(review.mCongestion.replace("\n", ""));
        } else {
            findViewById(R.id.puff_container).setVisibility(View.GONE);
        }

        String equipmentText = joinNonEmpty(review.mEquipmentParking, review.mEquipmentToilet,
                review.mEquipmentCloakRoom, review.mEquipmentRest, review.mEquipmentChangingNappies,
                review.mEquipmentNursingRoom, review.mEquipmentBabyCarriage, review.mEquipmentBarrierFree);
        if (!TextUtils.isEmpty(equipmentText)) {
            TextView equipment = findViewById(R.id.equipment);
            equipment.setText(equipmentText);
        } else {
            findViewById(R.id.equipment_container).setVisibility(View.GONE);
        }

        // The switch to the second child happens last, after every field is bound.
        ViewSwitcher switcher = findViewById(R.id.view_switcher);
        switcher.setDisplayedChild(1);
    }

    /**
     * Looks up the label, description and rating bar inside the row view rowId, which must contain
     * all three ids. Ratings 1 to 5 set their own label, text and bar value, so rating 4 shows the
     * rating4 strings and a bar of 4. Any other value, including -1 and 0, shows the rating0
     * placeholders and returns before the bar is touched.
     */
    public final void bindRatingRow(int rowId, int rating) {
        TextView label = (TextView) findViewById(rowId).findViewById(R.id.sightseeing_rating_label);
        TextView description = (TextView) findViewById(rowId).findViewById(R.id.sightseeing_rating_description);

        switch (rating) {
            case 1:
                label.setText(getResources().getString(R.string.sightseeing_review_rating1_label));
                description.setText(getResources().getString(R.string.sightseeing_review_rating1_text));
                break;
            case 2:
                label.setText(getResources().getString(R.string.sightseeing_review_rating2_label));
                description.setText(getResources().getString(R.string.sightseeing_review_rating2_text));
                break;
            case 3:
                label.setText(getResources().getString(R.string.sightseeing_review_rating3_label));
                description.setText(getResources().getString(R.string.sightseeing_review_rating3_text));
                break;
            case 4:
                label.setText(getResources().getString(R.string.sightseeing_review_rating4_label));
                description.setText(getResources().getString(R.string.sightseeing_review_rating4_text));
                break;
            case 5:
                label.setText(getResources().getString(R.string.sightseeing_review_rating5_label));
                description.setText(getResources().getString(R.string.sightseeing_review_rating5_text));
                break;
            default:
                // Unrated: show the placeholder texts and leave the rating bar as it is
                label.setText(getResources().getString(R.string.sightseeing_review_rating0_label));
                description.setText(getResources().getString(R.string.sightseeing_review_rating0_text));
                return;
        }

        ((RatingBar) findViewById(rowId).findViewById(R.id.sightseeing_review_rating_bar)).setRating(rating);
    }

    /**
     * Joins the non-empty values in argument order with the block separator and removes newlines
     * from each. For example, ("a", null, "", "b\n") gives "a", the separator, then "b". Returns
     * null rather than an empty string when nothing is left, and callers test the result with
     * TextUtils.isEmpty.
     */
    public final String joinNonEmpty(final String... values) {
        StringBuilder text = new StringBuilder();

        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                if (text.length() > 0) {
                    text.append(getResources().getString(R.string.sightseeing_block_separator));
                }
                text.append(value.replace("\n", ""));
            }
        }

        if (text.length() > 0) {
            return text.toString();
        } else {
            return null;
        }
    }


    /**
     * Builds a one-button dialog for the given id. OK removes the dialog so the next showDialog
     * rebuilds it with fresh text. If an error mapping asked for it, OK also clears finishOnClose
     * and leaves the screen.
     */
    public final Dialog createOkDialog(final int dialog, final String message) {

        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);

        builder.setMessage(message).setPositiveButton(android.R.string.ok, (dialog1, which) -> {
            removeDialog(dialog);
            if (finishOnClose) {
                finishOnClose = false;
                finish();
            }
        });

        return builder.create();
    }

    /**
     * Shown after a successful post. It cannot be cancelled, so OK is the only way out, and OK
     * sets RESULT_OK for the caller and finishes.
     */
    public final Dialog createCompleteDialog(final int dialog) {

        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        builder.setCancelable(false)
                .setTitle(getResources().getString(R.string.sightseeing_review_submit_title))
                .setMessage(getResources().getString(R.string.sightseeing_review_submit_message))
                .setPositiveButton(getResources().getString(R.string.sightseeing_review_submit_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeDialog(dialog);
                        setResult(RESULT_OK);
                        finish();
                    }
                });

        return builder.create();
    }

    /**
     * OK starts the submit before removing the dialog, while cancel only removes it. Either way
     * the dialog is rebuilt on the next showDialog.
     */
    public final Dialog createSubmitConfirmDialog(final int dialog) {

        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        builder
                .setMessage(getResources().getString(R.string.sightseeing_review_relogin_message))
                .setPositiveButton(getResources().getString(R.string.sightseeing_review_relogin_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startSubmit(SightseeingReviewConfirmActivity.this);
                        removeDialog(dialog);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.sightseeing_review_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                removeDialog(dialog);
                            }
                        });


        return builder.create();
    }

    /**
     * Uses dialogMessage, so it must be shown after onPostResponse sets it. OK sends the user to
     * login through handleInvalidAuth.
     */
    public final Dialog createRetryDialog(final int dialog) {

        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        builder
                .setMessage(dialogMessage)
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                handleInvalidAuth(SightseeingReviewConfirmActivity.this);
                                removeDialog(dialog);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.sightseeing_review_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                removeDialog(dialog);
                            }
                        });

        return builder.create();
    }

    /**
     * Login may be requested from the TaskRunner task, so the launch is posted to the UI thread.
     */
    public final void startLoginOnUiThread() {
        runOnUiThread(() -> startLoginActivity());
    }

    /**
     * Shows a toast, then starts the login screen for a result with request code 10001.
     */
    private void startLoginActivity() {
        ToastUtils.show(getApplicationContext(), R.string.sightseeing_review_login_toast);
        Intent intent = LoginLauncher.create(this).createLoginIntent();
        startActivityForResult(intent, 10001);
    }

    /**
     * Entry point from the confirm dialog. The disabled footer works as a lock, so a second tap
     * cannot start a second post. finishOnClose is reset so an earlier error cannot close the
     * screen after this attempt. Without a connection, the internet error dialog is shown and the
     * footer is re-enabled without touching the network.
     */
    public final void submitReview() {

        if (!footerBar.isEnabled()) {
            return;
        }

        footerBar.setEnabled(false);

        finishOnClose = false;

        boolean isNetworkAvailable = NetworkUtils.isConnected(getApplicationContext());
        if (!isNetworkAvailable) {
            // Internet接続エラー
            showDialog(DIALOG_INTERNET_ERROR);
            footerBar.setEnabled(true);
            return;
        }

        // buildReviewParams enqueues the upload before the spinner is shown. The spinner is
        // dismissed later by onPostResponse, restoreSubmitState or onPause.
        buildReviewParams();
        // If the spinner is ever cancelled, the footer is re-enabled so the user can submit again.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                restoreSubmitState();
            }
        });
        progressDialog.setMessage(getResources().getString(R.string.sightseeing_review_posting));
        progressDialog.show();
    }

    /**
     * Runs the upload inside a TaskRunner task. Each outcome goes to a method that posts its UI
     * work with runOnUiThread. A response goes to onPostResponse, an auth failure to the login
     * launcher, a RetrofitError to onPostError, and a client exception to onPostResponse with the
     * response it carries.
     */
    public void sendReview(final HashMap<String, String> params,
                           final List<String> picturePaths, final List<String> pictureComments) {
        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {
            @Override
            public void runTask() {
                try {
                    try {
                        final SightSeeingReviewResponse response = new SightseeingReviewClient(SightseeingReviewConfirmActivity.this)
                                .post(params, picturePaths, pictureComments);

                        onPostResponse(response);

                    } catch (SightseeingRestClient.InvalidAuthException e) {
                        handleInvalidAuth(SightseeingReviewConfirmActivity.this);
                    } catch (RetrofitError e) {
                        onPostError(e);
                    } catch (SightseeingRestClient.JalanRestClientException e) {
                        onPostResponse((SightSeeingReviewResponse) e.response);
                    }

                    // After any of the handled outcomes, the footer is re-enabled and the spinner
                    // dismissed. This post is queued after the response handling posted above.
                    restoreSubmitState();
                } catch (Exception e) {
                    showNetworkErrorDialog();
                    restoreSubmitState();
                }
            }
        });
    }

    /**
     * Static wrappers let anonymous listeners call into the activity they were given.
     */
    public static void handleInvalidAuth(final SightseeingReviewConfirmActivity activity) {
        activity.startLoginOnUiThread();
    }

    public static void startSubmit(final SightseeingReviewConfirmActivity activity) {
        activity.submitReview();
    }

    /**
     * Re-enables the footer and dismisses the spinner on the UI thread, so it can be called from
     * the TaskRunner task.
     */
    public void restoreSubmitState() {
        runOnUiThread(new Runnable() {
            public void run() {
                getFooterBar(SightseeingReviewConfirmActivity.this).setEnabled(true);
                if (getProgressDialog(SightseeingReviewConfirmActivity.this) != null) {
                    getProgressDialog(SightseeingReviewConfirmActivity.this).dismiss();
                }
            }
        });
    }

    /**
     * Shows DIALOG_POST_ERROR through the UI thread so it can be called from the TaskRunner task.
     */
    public void showNetworkErrorDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                showDialog(DIALOG_POST_ERROR);
            }
        });
    }

    /**
     * Opens the full-size preview for the review's picture path. onPhotoClick calls it from the
     * picture view, which gets its listener only when a path exists.
     */
    public final void openPhotoPreview() {
        runOnUiThread(new Runnable() {
            public void run() {
                final Intent intent = new Intent(SightseeingReviewConfirmActivity.this, SightseeingPhotoPreviewDialogActivity.class);
                intent.putExtra("path", getReview(SightseeingReviewConfirmActivity.this).mReviewPicturePath);
                startActivity(intent);
            }
        });
    }

    /**
     * Static accessors and setters over the activity's fields, used by the anonymous Runnables and
     * listeners. Each setter returns the value it stored.
     */
    public static JalanFooterBar getFooterBar(SightseeingReviewConfirmActivity activity) {
        return activity.footerBar;
    }

    public static ProgressDialog getProgressDialog(SightseeingReviewConfirmActivity activity) {
        return activity.progressDialog;
    }

    public static Page getCompletePage(SightseeingReviewConfirmActivity activity) {
        return activity.completePage;
    }

    public static PostSightseeingReview getReview(SightseeingReviewConfirmActivity activity) {
        return activity.review;
    }

    public static TypedArray getErrorMappings(SightseeingReviewConfirmActivity activity) {
        return activity.errorMappings;
    }

    public static TypedArray setErrorMappings(SightseeingReviewConfirmActivity activity, TypedArray typedArray) {
        activity.errorMappings = typedArray;
        return typedArray;
    }

    public static boolean isFinishOnClose(SightseeingReviewConfirmActivity activity) {
        return activity.finishOnClose;
    }

    public static boolean setFinishOnClose(SightseeingReviewConfirmActivity activity, boolean finishOnClose) {
        activity.finishOnClose = finishOnClose;
        return finishOnClose;
    }

    public static String getDialogMessage(SightseeingReviewConfirmActivity activity) {
        return activity.dialogMessage;
    }

    public static String setDialogMessage(SightseeingReviewConfirmActivity activity, String dialogMessage) {
        activity.dialogMessage = dialogMessage;
        return dialogMessage;
    }

    /**
     * Builds the request parameters from the review and posts them.
     */
    public final void buildReviewParams() {
        // Keys are added only for answers that are set, so the server sees a missing key rather
        // than an empty or -1 value. Year and month are the exception.
        final HashMap<String, String> params = new HashMap<String, String>(40);

        params.put("odk_type", odkType);
        // odk_type equal to "1", ignoring case, sends the spot id, and any other value sends the
        // event id. odkType must be non-null here.
        if (odkType.equalsIgnoreCase(String.valueOf(1))) {
            params.put("spt_id", sightseeingId);
        } else {
            params.put("evt_id", eventId);
        }

        // Ratings are sent only when positive, so both -1 and 0 are left out.
        if (review.mTotalRating > 0) {
            params.put("rating", String.valueOf(review.mTotalRating));
        }
        // Platform line separators in the title and comment are turned into CRLF.
        if (review.mTitle != null) {
            params.put("title", NEWLINE_PATTERN.matcher(review.mTitle).replaceAll("\r\n"));
        }
        if (review.mComment != null) {
            params.put("comment", NEWLINE_PATTERN.matcher(review.mComment).replaceAll("\r\n"));
        }

        // lookupResourceLabel maps displayed answers to the codes the server takes. It returns
        // null for empty or unknown answers, and those answers are left out.
        String companionKbn = lookupResourceLabel(review.mCompanion, R.array.sightseeing_review_companion_items);
        if (companionKbn != null) {
            params.put("companion_kbn", companionKbn);
        }

        String companionCntKbn = lookupResourceLabel(review.mCompanionCount, R.array.sightseeing_review_companion_count_items);
        if (companionCntKbn != null) {
            params.put("companion_cnt_kbn", companionCntKbn);
        }

        // Multi-choice answers are sent as flag keys with the value "1", one key per non-empty
        // field. The field's own text is not sent.
        if (!TextUtils.isEmpty(review.mCompanionDetailChild)) {
            params.put("companion_child", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(review.mCompanionDetailParents)) {
            params.put("companion_parent", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(review.mCompanionDetailSpouse)) {
            params.put("companion_spouse", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(review.mCompanionDetailOther)) {
            params.put("companion_other", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(review.mCompanionChildAge0_1)) {
            params.put("child_age_1", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(review.mCompanionChildAge2_3)) {
            params.put("child_age_2", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(review.mCompanionChildAge4_6)) {
            params.put("child_age_3", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(review.mCompanionChildAge7_12)) {
            params.put("child_age_4", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(review.mCompanionChildAgeMoreThan13)) {
            params.put("child_age_5", String.valueOf(1));

        }

        // Year and month are put even when they are -1, and the day only when it is set.
        params.put("year", String.valueOf(review.mVisitYear));
        params.put("month", String.valueOf(review.mVisitMonth));
        if (-1 != review.mVisitDay) {
            params.put("day", String.valueOf(review.mVisitDay));
        }

        // The price code goes under a key chosen by which meal-time string mTime equals. If mTime
        // matches none of them, or the price has no mapping, no price key is sent.
        if (!TextUtils.isEmpty(review.mTime) && !TextUtils.isEmpty(review.mPrice)) {
            String price = lookupResourceLabel(review.mPrice, R.array.sightseeing_review_price_items);
            if (price != null) {
                if (getResources().getString(R.string.sightseeing_review_time_breakfast).equals(review.mTime)) {
                    params.put("use_price_bf", price);
                } else if (getResources().getString(R.string.sightseeing_review_time_lunch).equals(review.mTime)) {
                    params.put("use_price_lu", price);
                } else if (getResources().getString(R.string.sightseeing_review_time_dinner).equals(review.mTime)) {
                    params.put("use_price_dn", price);
                }
            }
        }

        if (review.mRatingGotouchi > 0) {
            params.put("evaluate_gotouchi", String.valueOf(review.mRatingGotouchi));
        }
        if (review.mRatingService > 0) {
            params.put("evaluate_service", String.valueOf(review.mRatingService));
        }
        if (review.mRatingTaste > 0) {
            params.put("evaluate_taste", String.valueOf(review.mRatingTaste));
        }
        if (review.mRatingPrice > 0) {
            params.put("evaluate_price", String.valueOf(review.mRatingPrice));
        }
        if (review.mRatingFuniki > 0) {
            params.put("evaluate_funiki", String.valueOf(review.mRatingFuniki));
        }

        String dwellTime = lookupResourceLabel(review.mDwellTime, R.array.sightseeing_review_dwell_time_items);
        if (dwellTime != null) {
            params.put("dwell_time", dwellTime);
        }

        String congestion = lookupResourceLabel(review.mCongestion, R.array.sightseeing_review_congestion_items);
        if (congestion != null) {
            params.put("congestion", congestion);
        }

        // Each equipment answer becomes its own _flg key set to "1".
        if (!TextUtils.isEmpty(review.mEquipmentParking)) {
            params.put("pak_flg", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(review.mEquipmentToilet)) {
            params.put("tol_flg", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(review.mEquipmentCloakRoom)) {
            params.put("cloakroom_flg", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(review.mEquipmentRest)) {
            params.put("rst_flg", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(review.mEquipmentChangingNappies)) {
            params.put("chn_nappies_flg", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(review.mEquipmentNursingRoom)) {
            params.put("nursing_room_flg", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(review.mEquipmentBabyCarriage)) {
            params.put("baby_carriage_flg", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(review.mEquipmentBarrierFree)) {
            params.put("barrier_free_flg", String.valueOf(1));
        }

        // A picture comment sends img_num_files=1 and the comment. The path is added only when a
        // picture path also exists, so a comment without a picture sends an empty path list.
        List<String> paths = new ArrayList<String>();
        List<String> comments = new ArrayList<String>();
        if (!TextUtils.isEmpty(review.mPictureComment)) {
            params.put("img_num_files", "1");

            comments.add(review.mPictureComment);

            if (!TextUtils.isEmpty(review.mReviewPicturePath)) {
                paths.add(review.mReviewPicturePath);
            }
        }

        // The request itself runs in sendReview, and this method returns right after enqueuing it.
        sendReview(params, paths, comments);
    }

    /**
     * Each item of resArrayId names a string array whose element 0 is the displayed answer and
     * element 1 the code to send. Returns the code of the first item whose element 0 equals value
     * exactly; a value equal to item 2's element 0 returns item 2's element 1. Returns null for an
     * empty value, when no item matches, and items without a resource id are skipped.
     */
    public String lookupResourceLabel(String value, int resArrayId) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        TypedArray mappings = getResources().obtainTypedArray(resArrayId);

        for (int i = 0; i < mappings.length(); i++) {
            int resId = mappings.getResourceId(i, -1);
            if (-1 != resId) {
                String[] data = getResources().getStringArray(resId);
                if (data[0].equals(value)) {
                    return data[1];
                }
            }
        }

        return null;
    }
}
