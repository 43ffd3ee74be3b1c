/*
 * Shows the review request as a non-cancelable alert with write, later and no thanks buttons, and
 * forwards the choice to the host activity. Whether a guidance case was passed decides target 0 or
 * 1, the message, and which listener methods a tap reaches.
 */
package lib.app.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import lib.app.core.model.ReviewGuidance;
import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;

/**
 * Asks for a review: in the store (target 0, the plain request) or on a guidance case's page
 * (target 1). Write, later and no thanks go to the host activity (an OnReviewDialogListener).
 */
public class ReviewDialogFragment extends BetterDialogFragment {

    public interface OnReviewDialogListener {
        void onDialogWrite(ReviewGuidance.Category category, int target, String advertisingIdentifier);

        void onDialogLater(ReviewGuidance.Category category, int target);

        void onDialogNoThanks(ReviewGuidance.Category category, int target);

        void onLater(ReviewGuidance.Category category);

        void onNoThanks(ReviewGuidance.Category category);
    }

    private static final String ARG_CASE = "case";
    private static final String ARG_CATEGORY = "category";

    public static ReviewDialogFragment newInstance() {
        ReviewDialogFragment fragment = new ReviewDialogFragment();
        // An empty bundle is set here so that newGuidanceInstance can put its values straight into
        // getArguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static ReviewDialogFragment newGuidanceInstance(ReviewGuidance.GuidanceCase guidanceCase, int type, String detail) {
        ReviewDialogFragment fragment = newInstance();
        fragment.getArguments().putSerializable(ARG_CASE, guidanceCase);
        // The category carries only the picked type and detail; its label is null.
        fragment.getArguments().putSerializable(ARG_CATEGORY, new ReviewGuidance.Category(type, detail, null));
        return fragment;
    }

    public void showDialog(FragmentManager manager, String tag, boolean allowStateLoss) {
        show(manager, tag, allowStateLoss);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ReviewGuidance.GuidanceCase guidanceCase = (ReviewGuidance.GuidanceCase) getArguments().getSerializable(ARG_CASE);
        final ReviewGuidance.Category category = (ReviewGuidance.Category) getArguments().getSerializable(ARG_CATEGORY);
        // A plain instance stores no case and no category, so it gets target 0 and passes a null
        // category.
        final int target = guidanceCase == null ? 0 : 1;
        // The host activity must implement OnReviewDialogListener, or this cast throws when the
        // dialog is built.
        final OnReviewDialogListener listener = (OnReviewDialogListener) getActivity();
        // Back presses and outside taps cannot close it, so one of the three buttons decides.
        setCancelable(false);
        // The case's message replaces the default one only when it is set. Write always calls
        // onDialogWrite, with the case's url as its last argument, or null when there is no case.
        return new AlertDialog.Builder(requireContext())
                .setMessage(guidanceCase != null && guidanceCase.message != null ? guidanceCase.message : getString(R.string.review_request_message))
                .setPositiveButton(R.string.review_request_write, (d, w) -> listener.onDialogWrite(category, target, guidanceCase == null ? null : guidanceCase.url))
                .setNeutralButton(R.string.review_request_later, (d, w) -> {
                    // Target 0 calls the category-only method and target 1 the one that also takes
                    // the target; no thanks below splits the same way.
                    if (target == 0) {
                        listener.onLater(category);
                    } else {
                        listener.onDialogLater(category, target);
                    }
                })
                .setNegativeButton(R.string.review_request_no_thanks, (d, w) -> {
                    if (target == 0) {
                        listener.onNoThanks(category);
                    } else {
                        listener.onDialogNoThanks(category, target);
                    }
                })
                .create();
    }
}
