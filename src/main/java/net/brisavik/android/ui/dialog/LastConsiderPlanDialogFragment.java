/*
 * Shows a non-cancelable, full-width dialog with positive and negative footer buttons and an
 * opt-out checkbox, and passes the outcome to a LastConsiderPlanListener when one is found. The
 * listener is looked up on each use, from the target fragment first and then the hosting activity.
 * onActivityCreated widens the window, wires the buttons and checkbox, and lets the listener fill
 * the common view.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.LastConsiderPlanCommonView;

public class LastConsiderPlanDialogFragment extends BetterDialogFragment {

    public interface LastConsiderPlanListener {
        /**
         * Called once the dialog's views exist, to fill the common view inside the layout.
         */
        void bindCommonView(LastConsiderPlanCommonView commonView);
        void onPositive();
        void onNegative();
        /**
         * Called from dismiss when the checkbox is ticked, before onPositive or onNegative.
         */
        void onDismissedWithOptOut();
    }

    public static LastConsiderPlanDialogFragment newInstance() {
        LastConsiderPlanDialogFragment f = new LastConsiderPlanDialogFragment();
        f.setCancelable(false);
        return f;
    }

    /**
     * Set in setupDialogViews. dismiss reads it whenever a listener is found, so that setup has to
     * have run first.
     */
    private CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dp_consider_plan_dialog_last, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // If the dialog or its window is null, no views are wired.
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                setupDialogViews(dialog);
            }
        }
    }

    private void setupDialogViews(Dialog dialog) {
        JalanFooterBar footerBar = dialog.findViewById(R.id.footer_bar);
        footerBar.getPositiveButton().setOnClickListener(this::onPositiveButtonClick);
        footerBar.getNegativeButton().setOnClickListener(this::onNegativeButtonClick);
        checkBox = dialog.findViewById(R.id.checkbox);

        LastConsiderPlanListener listener = findListener();
        if (listener != null) {
            listener.bindCommonView(dialog.findViewById(R.id.common_view));
        }
    }

    private void onPositiveButtonClick(View view) {
        // Going through the overridden dismiss reports a ticked opt-out before onPositive.
        dismiss();
        LastConsiderPlanListener listener = findListener();
        if (listener != null) {
            listener.onPositive();
        }
    }

    private void onNegativeButtonClick(View view) {
        dismiss();
        LastConsiderPlanListener listener = findListener();
        if (listener != null) {
            listener.onNegative();
        }
    }

    @Override
    public void dismiss() {
        LastConsiderPlanListener listener = findListener();
        // Both footer buttons reach this check through dismiss, so an opt-out is reported once for
        // each dismiss call while the box is ticked.
        if ((listener != null) && checkBox.isChecked()) {
            listener.onDismissedWithOptOut();
        }
        super.dismiss();
    }

    @Nullable
    private LastConsiderPlanListener findListener() {
        // A target fragment that implements the interface takes precedence over the activity. With
        // neither, the callbacks are skipped.
        Fragment fragment = getTargetFragment();
        if (fragment instanceof LastConsiderPlanListener) {
            return (LastConsiderPlanListener) fragment;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof LastConsiderPlanListener) {
            return (LastConsiderPlanListener) activity;
        }
        return null;
    }
}
