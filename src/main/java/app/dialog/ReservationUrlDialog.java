package app.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

/**
 * Offers to reserve on the web site instead of in the app (PlanDetailActivity shows it when the
 * member's e-mail status does not allow an in-app reservation); OK opens the site URL.
 */
public final class ReservationUrlDialog extends ReservationDialogFragment {
    private static final String ARG_URL = "url";

    public static ReservationUrlDialog newInstance(String url) {
        final ReservationUrlDialog dialog = new ReservationUrlDialog();
        final Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String url = getArguments().getString(ARG_URL);
        return DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage(R.string.reservation_url_dialog_message)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
