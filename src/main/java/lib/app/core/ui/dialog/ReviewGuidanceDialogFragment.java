/*
 * Lists a guidance case's categories under its message as a non-cancelable alert and passes the
 * tapped category and its index to the host activity. The case arrives through the fragment
 * arguments set by newInstance and must be non-null when the dialog is built.
 */
package lib.app.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import lib.app.core.model.ReviewGuidance;
import net.brisavik.android.ui.BetterDialogFragment;

/**
 * Shows a guidance case's message and its answer categories; the picked one goes to the host
 * activity (an OnReviewGuidanceListener) with its index.
 */
public class ReviewGuidanceDialogFragment extends BetterDialogFragment {

    public interface OnReviewGuidanceListener {
        void showReviewGuidance(ReviewGuidance.Category category, int index);
    }

    private static final String ARG_CASE = "case";

    public static ReviewGuidanceDialogFragment newInstance(ReviewGuidance.GuidanceCase guidanceCase) {
        ReviewGuidanceDialogFragment fragment = new ReviewGuidanceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CASE, guidanceCase);
        fragment.setArguments(args);
        return fragment;
    }

    public void showDialog(FragmentManager manager, String tag, boolean allowStateLoss) {
        show(manager, tag, allowStateLoss);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ReviewGuidance.GuidanceCase guidanceCase = (ReviewGuidance.GuidanceCase) getArguments().getSerializable(ARG_CASE);
        // Labels are filled in category order, so the list index `which` points back at the same
        // category.
        final CharSequence[] labels = new CharSequence[guidanceCase.categories.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = guidanceCase.categories.get(i).label;
        }
        // Only picking an item closes it, since clicking a list item dismisses an AlertDialog.
        setCancelable(false);
        // The activity is cast at tap time and must implement OnReviewGuidanceListener.
        return new AlertDialog.Builder(requireContext())
                .setTitle(guidanceCase.message)
                .setItems(labels, (d, which) -> ((OnReviewGuidanceListener) getActivity())
                        .showReviewGuidance(guidanceCase.categories.get(which), which))
                .create();
    }
}
