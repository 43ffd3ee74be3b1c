/*
 * Shows a non-cancelable alert with a single OK button, either for a failed request or for an
 * error detail. Builder.show turns its inputs into message, messageId and behavior arguments and
 * shows the fragment through the target fragment's or the activity's fragment manager.
 * onCreateDialog reads them back and reports the shown text through onErrorShown, and the OK
 * button passes behavior on to onAlertButtonClicked. The request code travels as the target
 * request code for fragments and as an argument for activities.
 */
package net.brisavik.android.ui.dialog;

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

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import app.search.SearchErrors.ErrorInfo;

import retrofit.RetrofitError;

public class DpErrorAlertDialogFragment extends BetterDialogFragment {


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String msg = getArguments().getString("message");
        final int msgId = getArguments().getInt("messageId");

        AlertDialog.Builder alertBuilder = AlertDialogFactory.createBuilder(getActivity());

        // A positive messageId wins. Builder stores -1 when there is no RetrofitError, so the
        // plain message is used then. With neither, the alert has only its OK button and no
        // listener call is made.
        if (msgId > 0) {
            alertBuilder.setMessage(msgId);
            ErrorListener listener = getListener();
            Context context = getActivity();
            if (listener != null && context != null) {
                // The listener receives the resolved string, not the id, and this call happens
                // each time onCreateDialog runs.
                listener.onErrorShown(getRequestCode(), context.getString(msgId));
            }
        } else if (!TextUtils.isEmpty(msg)) {
            alertBuilder.setMessage(msg);
            ErrorListener listener = getListener();
            if (listener != null) {
                listener.onErrorShown(getRequestCode(), msg);
            }
        }

        // OK only.
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DpErrorAlertDialogFragment.this.dismiss();
                ErrorListener listener = getListener();
                if (listener != null) {
                    // behavior is read back from the arguments, where Builder always writes a
                    // value.
                    listener.onAlertButtonClicked(getRequestCode(), which, getArguments().getInt("behavior"));
                }
            }
        });
        this.setCancelable(false);

        return alertBuilder.create();
    }

    @Nullable
    private ErrorListener getListener() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof ErrorListener) {
            return (ErrorListener) targetFragment;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ErrorListener) {
            return (ErrorListener) activity;
        }
        return null;
    }

    /**
     * Activity-shown dialogs carry request_code in their arguments; fragment-shown ones rely on
     * the target request code set by Builder.
     */
    private int getRequestCode() {
        if (getArguments().containsKey("request_code")) {
            return getArguments().getInt("request_code");
        } else {
            return getTargetRequestCode();
        }
    }

    public interface ErrorListener {
        public void onErrorShown(int requestCode, String errorMsg);

        public void onAlertButtonClicked(int requestCode, int which, int errorBehavior);
    }

    public static class Builder {
        final WeakReference<Fragment> targetFragmentRef;
        final WeakReference<FragmentActivity> activityRef;
        int requestCode = -1;
        int errorBehavior = -1;
        RetrofitError retrofitError;
        ErrorInfo errorDetail;
        String tag = "default";

        /**
         * The intersection bound makes the compiler require a fragment that also implements
         * ErrorListener. Only a weak reference is kept, so the builder does not keep the fragment
         * alive.
         */
        public <F extends Fragment & ErrorListener>
        Builder(@NonNull F targetFragment) {
            this.targetFragmentRef = new WeakReference<>(targetFragment);
            this.activityRef = null;
        }

        public <A extends FragmentActivity & ErrorListener>
        Builder(@NonNull A activity) {
            this.activityRef = new WeakReference<>(activity);
            this.targetFragmentRef = null;
        }

        public Builder setErrorDetail(@NonNull ErrorInfo errorDetail) {
            this.errorDetail = errorDetail;
            return this;
        }

        public Builder setError(@NonNull RetrofitError retrofitError, int errorBehavior) {
            this.retrofitError = retrofitError;
            this.errorBehavior = errorBehavior;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void show(boolean allowStateLoss) {
            String message = null;
            int messageId = -1;
            int behavior = -1;

            // show needs setError or setErrorDetail first, since with neither, errorDetail is read
            // while null. A RetrofitError wins over an ErrorInfo: a 503 response picks the
            // unavailable message, and any other status or no response picks the failed one.
            // Behavior falls back to 3 when errorBehavior is negative, e.g. setError(e, -1) gives
            // 3.
            if (retrofitError != null) {
                if ((retrofitError.getResponse() != null)
                        && (retrofitError.getResponse().getStatus() == 503)) {
                    messageId = R.string.request_unavailable_message;
                } else {
                    messageId = R.string.request_failed_message;
                }
                behavior = errorBehavior >= 0 ? errorBehavior : 3;
            } else {
                message = errorDetail.message;
                behavior = errorDetail.level;
            }

            Bundle args = new Bundle();
            args.putString("message", message);
            args.putInt("messageId", messageId);
            args.putInt("behavior", behavior);

            DpErrorAlertDialogFragment f = new DpErrorAlertDialogFragment();
            // Fragments get the request code through setTargetFragment, activities through the
            // request_code argument that getRequestCode checks first.
            if (targetFragmentRef != null) {
                f.setTargetFragment(targetFragmentRef.get(), requestCode);
            } else {
                args.putInt("request_code", requestCode);
            }
            f.setArguments(args);

            // The dialog goes into the target fragment's own fragment manager when one was given,
            // else into the activity's support manager; allowStateLoss is passed on to
            // showInternal unchanged.
            if (targetFragmentRef != null) {
                f.showInternal(targetFragmentRef.get().getFragmentManager(), tag, allowStateLoss);
            } else if (activityRef != null) {
                f.showInternal(activityRef.get().getSupportFragmentManager(), tag, allowStateLoss);
            }
        }
    }

}
