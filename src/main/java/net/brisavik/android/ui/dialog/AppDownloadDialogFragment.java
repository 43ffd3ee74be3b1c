/*
 * Shows a confirmation dialog that, on OK, opens a URI with ACTION_VIEW and records an analytics
 * page view. newInstance packs the analytics action, message and URI into the arguments bundle,
 * and onCreateDialog reads them back. onCreateDialog uses the arguments without a null check, so
 * the fragment must be created through newInstance.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.AlertDialogFactory;

public final class AppDownloadDialogFragment extends BetterDialogFragment {

    public static AppDownloadDialogFragment newInstance(
            Action action, String message, String uri) {
        AppDownloadDialogFragment fragment = new AppDownloadDialogFragment();
        Bundle args = new Bundle();
        // The Action is stored as a Serializable and cast back to Action when the page view is
        // tracked.
        args.putSerializable("action", action);
        args.putString("message", message);
        args.putString("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());
        builder.setMessage(arguments.getString("message"));
        return builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The URI string is parsed only when OK is tapped.
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(arguments.getString("uri")));
                // Launches through ActivityHelper.startSafely and then closes this dialog before
                // the page view is recorded.
                ActivityHelper.of(getActivity()).startSafely(intent);
                dismiss();

                AnalyticsUtils analyticsUtils =
                        AnalyticsUtils.getInstance(getActivity().getApplication());
                // The action given to newInstance is recorded only on the OK path; the cancel
                // button only dismisses.
                analyticsUtils.trackPageView((Action) arguments.getSerializable("action"));
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        }).create();
    }

}
