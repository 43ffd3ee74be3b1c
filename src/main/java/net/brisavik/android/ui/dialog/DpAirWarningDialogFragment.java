/*
 * Shows up to five airline warning messages in a borderless, full-width dialog pinned to the top
 * of the screen, with a close button. newInstance packs the carrier id, message list and
 * cart-change flag into the arguments and sets the target fragment. onCreateDialog fills numbered
 * text views from the list, and onResume logs a page view with the carrier id and flag. If a
 * message cannot be shown, the target fragment or activity that implements DpAirWarningListener is
 * told and the dialog is dismissed.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.ui.BetterDialogFragment;
import app.search.AuthUriBuilder;

public class DpAirWarningDialogFragment extends BetterDialogFragment {

    public interface DpAirWarningListener {
        void onWarningError();
    }

    public static DpAirWarningDialogFragment newInstance(int carrierId, ArrayList<DpMessage> msgList, boolean isCartChange, Fragment targetFragment) {
        DpAirWarningDialogFragment fragment = new DpAirWarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("carrierId", carrierId);
        bundle.putSerializable("airInfoMessageList", msgList);
        bundle.putBoolean("isCartChange", isCartChange);
        fragment.setArguments(bundle);
        fragment.setCancelable(false);
        // The target fragment is what findListener checks first when a message fails to display.
        fragment.setTargetFragment(targetFragment, 0);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        Dialog dialog = new Dialog(activity);

        // Window features must be requested before setContentView, so the title bar is removed
        // first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 上部・幅を親に合わせる・白枠非表示
        dialog.setContentView(R.layout.dialog_dp_air_warning_content_view);
        // A transparent background removes the default frame, and top gravity with full width
        // places the layout as a banner along the top edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;

        // 閉じるボタンのリスナーを追加
        dialog.getWindow().setAttributes(params);
        dialog.findViewById(R.id.id_button_close).setOnClickListener(this::onCloseClicked);

        ArrayList<DpMessage> airInfoMessageList =
                (ArrayList<DpMessage>) getArguments().getSerializable("airInfoMessageList");
        if (airInfoMessageList != null) {
            // At most five messages are shown, message i going to the view named
            // air_info_message_text_(i+1); with seven messages, for example, the last two are left
            // out.
            for (int i = 0; i < airInfoMessageList.size() && i < 5; i++) {
                DpMessage airInfoMessage = airInfoMessageList.get(i);
                TextView messageTextView = dialog.findViewById(getResources().getIdentifier("air_info_message_text_"
                        + (i + 1), "id", activity.getPackageName()));
                boolean result = AuthUriBuilder.showText(airInfoMessage.message, getActivity(), messageTextView);
                // At the first message that showText reports as not shown, the listener is
                // notified, the dialog is dismissed and no further messages are filled in.
                if (!result) {
                    DpAirWarningListener warningListener = findListener();
                    if (warningListener != null) {
                        warningListener.onWarningError();
                    }
                    dismiss();
                    break;
                }
            }
        }
        return dialog;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen logs the page view again.
        int carrierId = getArguments().getInt("carrierId");
        boolean isCartChange = getArguments().getBoolean("isCartChange");
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackDpPageView(Page.DP_AIRLINE_ATTENTION,
                carrierId, isCartChange);
    }

    @Nullable
    private DpAirWarningDialogFragment.DpAirWarningListener findListener() {
        Fragment targetFragment = getTargetFragment();
        // The target fragment takes precedence over the activity when both implement the listener.
        if (targetFragment != null && targetFragment instanceof DpAirWarningDialogFragment.DpAirWarningListener) {
            return (DpAirWarningDialogFragment.DpAirWarningListener) targetFragment;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof DpAirWarningDialogFragment.DpAirWarningListener) {
            return (DpAirWarningDialogFragment.DpAirWarningListener) activity;
        }
        return null;
    }
}
