/*
 * Shows a caller-supplied layout in a plain themed dialog that stretches to the screen width, and
 * turns taps on two optional buttons into a positive or negative result. newInstance stores the
 * layout and theme ids in the arguments, and onCreateDialog and onCreateView read them back.
 * onActivityCreated then sizes the window and wires the buttons. Results and dismissal go to the
 * target fragment if it implements CustomSimpleViewListener, otherwise to the activity, otherwise
 * nowhere.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.brisavik.android.ui.BetterDialogFragment;

public class CustomSimpleViewDialogFragment extends BetterDialogFragment {
    /**
     * Kept from onAttach because onCreateDialog and bindButtons need it; it is not cleared on
     * detach.
     */
    private Context context;
    public static CustomSimpleViewDialogFragment newInstance(@LayoutRes int layoutResId, @StyleRes int theme) {
        final CustomSimpleViewDialogFragment fragment = new CustomSimpleViewDialogFragment();
        // Back presses and outside taps may close this dialog, and such a close still reaches
        // onDialogDismissed through onDismiss.
        fragment.setCancelable(true);
        final Bundle bundle = new Bundle();
        bundle.putInt("layout_id", layoutResId);
        bundle.putInt("theme_res_id", theme);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public enum SimpleViewResult {
        RESULT_POSITIVE,
        RESULT_NEGATIVE
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the theme stays 0, which lets Dialog fall back to the default dialog
        // theme of the context.
        int theme = 0;
        Bundle args = getArguments();
        if (args != null) {
            theme = args.getInt("theme_res_id");
        }
        return new Dialog(context, theme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = 0;
        Bundle args = getArguments();
        if (args != null) {
            // Depends on newInstance having stored a real layout id; the root is inflated without
            // attaching it to container.
            layoutId = args.getInt("layout_id");
        }
        return inflater.inflate(layoutId, container, false);
    }

    public interface CustomSimpleViewListener {
        void onResult(SimpleViewResult result);
        void onDialogDismissed();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The window is resized and the buttons are bound after super, once the dialog holds the
        // inflated layout. MATCH_PARENT width with WRAP_CONTENT height spans the screen across but
        // is only as tall as the content.
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        final int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        final int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        final WindowManager.LayoutParams windowLp = dialog.getWindow().getAttributes();
        windowLp.width = dialogWidth;
        windowLp.height = dialogHeight;

        dialog.getWindow().setAttributes(windowLp);
        bindButtons(dialog);
    }

    private void bindButtons(@NonNull Dialog dialog) {
        Resources res = getResources();
        // Button ids are resolved by name at runtime, so any layout that defines
        // custom_simple_view_positive or custom_simple_view_negative gets the matching handler,
        // and a layout without them simply has no bound button.
        View positiveView = dialog.findViewById(res.getIdentifier("custom_simple_view_positive",
                "id", context.getPackageName()));
        if (positiveView != null) {
            positiveView.setOnClickListener(this::onPositiveClick);
        }

        View cancelView = dialog.findViewById(res.getIdentifier("custom_simple_view_negative",
                "id", context.getPackageName()));
        if (cancelView != null) {
            cancelView.setOnClickListener(this::onNegativeClick);
        }
    }

    private void onPositiveClick(View view) {
        // The dialog is dismissed as part of the tap, so besides this result the listener also
        // receives onDialogDismissed.
        dismiss();
        CustomSimpleViewListener listener = findListener();
        if (listener != null) {
            listener.onResult(SimpleViewResult.RESULT_POSITIVE);
        }
    }

    private void onNegativeClick(View view) {
        dismiss();
        CustomSimpleViewListener listener = findListener();
        if (listener != null) {
            listener.onResult(SimpleViewResult.RESULT_NEGATIVE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, whether by button, back press or outside tap.
        CustomSimpleViewListener listener = findListener();
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    @Nullable
    private CustomSimpleViewListener findListener() {
        // The target fragment is checked first, so a fragment listener wins over an activity that
        // also implements the interface.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof CustomSimpleViewListener) {
            return (CustomSimpleViewListener) targetFragment;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CustomSimpleViewListener) {
            return (CustomSimpleViewListener) activity;
        }
        return null;
    }
}
