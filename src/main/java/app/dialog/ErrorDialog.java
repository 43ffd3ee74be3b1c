/*
 * Shows a non-cancelable error alert and reports back to the fragment or activity that asked for
 * it. ErrorDialogBuilder turns either a Retrofit failure or a prepared SearchErrors.ErrorInfo into
 * fragment arguments: a message text or a string resource id, plus a behavior level. It then shows
 * the dialog through the caller's fragment manager. When the alert is built it tells the listener
 * which message it shows, and its OK button reports the behavior level through onDialogAction. The
 * listener is the target fragment when there is one, otherwise the host activity, and the request
 * code follows whichever of the two routes the builder used.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import app.search.DialogFactory;
import app.search.SearchErrors;
import app.widget.ReservationDialogFragment;

import net.brisavik.android.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ErrorDialog extends ReservationDialogFragment {
    /**
     * Callbacks the caller implements; both receive the request code that was given to the
     * builder.
     */
    public static interface ErrorDialogListener {
        void onDialogAction(int requestCode, int actionId, int behavior);

        void onDialogShown(int requestCode, String message);
    }

    public static class ErrorDialogBuilder {
        /**
         * Exactly one of fragmentRef and activityRef is non-null, depending on which constructor
         * was used; show picks both the fragment manager and the request-code route from it.
         */
        public final WeakReference<Fragment> fragmentRef;

        public final WeakReference<FragmentActivity> activityRef;
        public int requestCode = -1;
        public RetrofitError error;
        public SearchErrors.ErrorInfo messageInfo;
        /**
         * -1 means unset; when an error is given, show replaces any negative behavior with level
         * 3.
         */
        public int behavior = -1;
        public String tag = "default";

        public <F extends Fragment & ErrorDialogListener> ErrorDialogBuilder(@NonNull F fragment) {
            fragmentRef = new WeakReference<>(fragment);
            activityRef = null;
        }

        public <A extends FragmentActivity & ErrorDialogListener> ErrorDialogBuilder(@NonNull A activity) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = null;
        }

        public ErrorDialogBuilder setMessageInfo(@NonNull SearchErrors.ErrorInfo messageInfo) {
            this.messageInfo = messageInfo;
            return this;
        }

        public ErrorDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * The level becomes the behavior passed to onDialogAction; a negative value falls back to
         * 3 in show.
         */
        public ErrorDialogBuilder setError(@NonNull RetrofitError error, int level) {
            this.error = error;
            this.behavior = level;
            return this;
        }

        public ErrorDialogBuilder setTag(String tag){
            this.tag = tag;
            return this;
        }

        /**
         * One of setError or setMessageInfo must be called first, because without an error show
         * reads messageInfo. A 503 response maps to connection_exception; any other status, or no
         * response at all, maps to no_response_error.
         */
        public void show(boolean isStateLoss) {
            int messageId = -1;
            int level = behavior;
            String message = null;

            if (error != null) {
                Response response = error.getResponse();
                if (response != null && response.getStatus() == 503) {
                    messageId = R.string.connection_exception;
                } else {
                    messageId = R.string.no_response_error;
                }
                if(behavior < 0){
                    level = 3;
                }
            } else {
                // This path sends text and leaves messageId at -1, so onCreateDialog uses the
                // text; the ErrorInfo level overrides any behavior set on the builder.
                message = messageInfo.message;
                level = messageInfo.level;
            }

            Bundle args = new Bundle();

            args.putString("message", message);
            args.putInt("messageId", messageId);
            args.putInt("behavior", level);

            ErrorDialog dialog = new ErrorDialog();
            // A fragment caller receives the request code through the target-fragment link. An
            // activity has no such link, so the code goes into the arguments under request_code,
            // which getRequestCode checks first.
            if (fragmentRef != null) {
                dialog.setTargetFragment(fragmentRef.get(), requestCode);
            }else{
                args.putInt("request_code", requestCode);
            }
            dialog.setArguments(args);

            if(fragmentRef != null) {
                dialog.showWithTransaction(fragmentRef.get().getFragmentManager(), tag, isStateLoss);
            }else if(activityRef != null){
                dialog.showWithTransaction(activityRef.get().getSupportFragmentManager(), tag, isStateLoss);
            }
        }
    }

    @Nullable
    public final ErrorDialogListener findListener() {
        Fragment target = getTargetFragment();
        if (target != null && target instanceof ErrorDialogListener) {
            return (ErrorDialogListener) target;
        }

        FragmentActivity activity = getHostActivity();
        if (activity != null && activity instanceof ErrorDialogListener) {
            return (ErrorDialogListener) activity;
        }

        return null;
    }

    public final int getRequestCode() {
        if (getArguments().containsKey("request_code")) {
            return getArguments().getInt("request_code");
        }
        return getTargetRequestCode();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String message = getArguments().getString("message");
        final int resId = getArguments().getInt("messageId");

        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());

        // A positive resource id wins over text. The -1 from the ErrorInfo path, or a missing key
        // read as 0, falls through to the text branch.
        if (resId > 0) {
            builder.setMessage(resId);

            ErrorDialogListener listener = findListener();
            // The listener receives the resolved string, so it is told only when a host context
            // exists to resolve the id.
            Context context = getHostActivity();
            if (listener != null && context != null) {
                listener.onDialogShown(getRequestCode(), context.getString(resId));
            }
        } else if (!TextUtils.isEmpty(message)){
            builder.setMessage(message);

            ErrorDialogListener listener = findListener();
            if (listener != null) {
                listener.onDialogShown(getRequestCode(), message);
            }
        }


        builder.setPositiveButton(R.string.error_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then reports the clicked button id together with the stored
                // behavior level.
                dismiss();

                ErrorDialogListener listener = findListener();

                if (listener != null) {
                    listener.onDialogAction(getRequestCode(), which, getArguments().getInt("behavior"));
                }
            }
        });
        // Back presses and outside taps do not close the alert, so it ends through the OK button,
        // which reports to the listener.
        setCancelable(false);
        return builder.create();
    }
}
