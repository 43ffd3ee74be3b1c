/*
 * Asks for confirmation, and on the positive button closes the hosting activity, first going to
 * the top screen when the transitionType argument is 1. The type travels in the arguments Bundle
 * and is read back in onAttach.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.AlertDialogFactory;

public final class HotelReviewDeleteConfirmDialogFragment extends BetterDialogFragment {

    private int transitionType;

    public static HotelReviewDeleteConfirmDialogFragment newInstance(int transitionType) {
        HotelReviewDeleteConfirmDialogFragment f = new HotelReviewDeleteConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("key_transition", transitionType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here so that the field is set before the click handler in onCreateDialog uses it.
        transitionType = getArguments().getInt("key_transition");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same instance, with its transitionType field, survives configuration changes of the
        // activity.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = AlertDialogFactory.createBuilder(getActivity());
        b.setMessage(getString(R.string.hotel_review_delete_confirm_body));
        b.setPositiveButton(R.string.hotel_review_delete_confirm_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss first. If the fragment has been detached in the meantime, the activity
                // is null and nothing else happens.
                dismiss();

                Activity activity = getActivity();
                if (activity != null) {
                    // Any other value, including the 0 that getInt returns for a missing key, only
                    // finishes the activity.
                    if (transitionType == 1) {
                        ActivityHelper.of(activity).goToTop();
                    }
                    activity.finish();
                }
            }
        });
        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        return b.create();
    }
}
