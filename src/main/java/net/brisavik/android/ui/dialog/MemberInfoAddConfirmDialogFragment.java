/*
 * Asks the member to register member information. The positive button opens the registration page
 * in a viewer. The reservation URL given to newInstance travels through the fragment arguments, so
 * it survives re-creation.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * Asked when the member signed in with an ID that has no member information yet: registering it
 * opens the member registration page, which goes on to the reservation page when there is one.
 */
public final class MemberInfoAddConfirmDialogFragment extends BetterDialogFragment {

    /**
     * The only way to set the arguments that onCreateDialog reads. Built any other way,
     * getArguments() is null.
     */
    public static MemberInfoAddConfirmDialogFragment newInstance(String reservationUrl) {
        MemberInfoAddConfirmDialogFragment fragment = new MemberInfoAddConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("reservation_url", reservationUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once per dialog creation and captured by the button lambda.
        final String reservationUrl = getArguments().getString("reservation_url");
        return AlertDialogFactory.newBuilder(getActivity())
                .setMessage(R.string.member_info_add_confirm_message)
                .setPositiveButton(R.string.member_info_add_confirm_register, (dialog, which) -> {
                    // The registration URL is the configured base URL followed by the path in a
                    // string resource.
                    Uri.Builder uri = Uri.parse(JalanAuth.INSTANCE.getConfig().getBaseUrl()
                            + getString(R.string.jalan_auth_register_member_url)).buildUpon();
                    // Null and the empty string both leave out afterUrl. A non-empty reservation
                    // URL is added as an encoded query value.
                    if (!TextUtils.isEmpty(reservationUrl)) {
                        uri.appendQueryParameter("afterUrl", reservationUrl);
                    }
                    // ACTION_VIEW hands the built URI to whatever app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
