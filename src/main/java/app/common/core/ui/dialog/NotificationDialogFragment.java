/*
 * Builds an OK-only alert from a title and text kept in the fragment's arguments. When it closes,
 * it reports the notice's number to its activity if that activity implements Listener. Create it
 * through newInstance, because setNotificationNo and onDismiss write and read that same arguments
 * Bundle.
 */
package app.common.core.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

/**
 * Shows one important notice (title and text) over the home screen; when it closes, the host
 * activity (a Listener) marks the notice read.
 */
public class NotificationDialogFragment extends HomeDialogFragment {

    /**
     * The id passed is whatever setNotificationNo stored, or null when it was never called.
     */
    public interface Listener {
        void onNotificationDismissed(String notificationId);
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_NOTIFICATION_NO = "notification_no";

    public static NotificationDialogFragment newInstance(String title, String content) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the Bundle that newInstance attached; call it before the dialog closes so onDismiss
     * can read the number.
     */
    public void setNotificationNo(String notificationNo) {
        getArguments().putString(ARG_NOTIFICATION_NO, notificationNo);
    }

    public void showDialog(FragmentManager manager, String tag, boolean allowStateLoss) {
        show(manager, tag, allowStateLoss);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_CONTENT))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Runs after the base class has done its own dismissal; nothing is reported when the fragment
     * has no activity or the activity is not a Listener.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onNotificationDismissed(getArguments().getString(ARG_NOTIFICATION_NO));
        }
    }
}
