/*
 * Shows a non-cancelable dialog, full width and pinned to the top of the screen, with up to three
 * carrier buttons for one DpKeywordHotel. newInstance puts the hotel into the arguments Bundle and
 * the listener into a field. onCreateDialog builds the window and calls populateDialog, which
 * reads the hotel back, fills the title and banner, and has addCarrierButtons add one button for
 * each flag equal to "1". A carrier tap dismisses the dialog and passes carrier id 1, 2 or 3, with
 * the hotel, to the listener.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.ui.PicassoImageView;

/**
 * 航空券・新幹線券セレクト画面
 */
public class DpKeywordCarrierSelectDialogFragment extends BetterDialogFragment {

    /**
     * Every button checks this listener and does nothing while it is null. It is not kept in the
     * arguments, so an instance rebuilt from its Bundle alone has no listener until
     * setCarrierListener is called.
     */
    private OnCarrierSelectListener carrierListener;

    public interface OnCarrierSelectListener {
        /**
         * carrierId is 1, 2 or 3 for the jalRefFlg, anaRefFlg or ntaRefFlg button, and the dialog
         * has already been dismissed when this runs.
         */
        void onClickCarrier(int carrierId, DpKeywordHotel dpKeywordHotel);
    }

    /**
     * インスタンス生成
     * @param dpKeywordHotel ダイナミックパッケージ(キーワード)時のホテル情報
     * @param listener 決定時リスナ
     */
    public static DpKeywordCarrierSelectDialogFragment newInstance(@NonNull DpKeywordHotel dpKeywordHotel
                                                                 , @NonNull OnCarrierSelectListener listener) {
        DpKeywordCarrierSelectDialogFragment fragment = new DpKeywordCarrierSelectDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_dp_keyword_hotel", dpKeywordHotel);
        fragment.setArguments(args);
        // Back presses and outside taps do not close it, so it closes only through the close
        // button or a carrier button.
        fragment.setCancelable(false);
        fragment.setCarrierListener(listener);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Getting hold of the activity
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        // Create the dialog
        final Dialog dialog = new Dialog(activity);

        // Disable the title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Both window calls must come before setContentView, because requesting a feature after
        // the content is set makes the platform throw. FLAG_FULLSCREEN hides the status bar while
        // the dialog is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set the content view
        dialog.setContentView(R.layout.dp_carrier_select_dialog);

        // Set transparent background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Set layout params to dialog and makes it on top
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Gravity.TOP puts the full-width, wrap-height window at the top edge instead of the
        // center.
        lp.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(lp);

        // This must run after setContentView, because populateDialog finds its views through the
        // dialog.
        populateDialog(dialog);

        // Return the final dialog
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackDpPageView(Page.DP_KEYWORD_CARRIER_SELECT, 4, false);
    }

    /**
     * ボタン割り当て
     */
    private void populateDialog(Dialog dialog) {
        DpKeywordHotel dpKeywordHotel = (DpKeywordHotel) getArguments().getSerializable("key_dp_keyword_hotel");
        // If the argument is missing, no text, image or click handler is set.
        if (dpKeywordHotel == null) {
            return;
        }
        ((TextView) dialog.findViewById(R.id.title)).setText(dpKeywordHotel.yadoName);
        ((PicassoImageView) dialog.findViewById(R.id.banner_image)).setImageUrl(dpKeywordHotel.dpBannerImageUrl);
        addCarrierButtons(getContext(), dialog.findViewById(R.id.carrier_list_layout), dpKeywordHotel, carrierListener);
        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the close tap does nothing, and since the fragment is not
                // cancelable the dialog stays open.
                if (carrierListener != null) {
                    dismiss();
                }
            }
        });
    }

    /**
     * 航空券・新幹線券画面の航空会社ボタン
     * @param context Context
     * @param view View
     * @param dpKeywordHotel ダイナミックパッケージ(キーワード)時のホテル情報
     * @param listener 決定時リスナ
     */
    private void addCarrierButtons(@NonNull Context context, @NonNull View view, @NonNull DpKeywordHotel dpKeywordHotel, @Nullable OnCarrierSelectListener listener) {
        // The three containers are ordered slots, filled from slot 0 upward in the fixed order
        // jalRefFlg, anaRefFlg, ntaRefFlg, so a carrier that is not offered leaves no gap.
        ArrayList<ViewGroup> listLayout = new ArrayList<>();
        listLayout.add((ViewGroup) view.findViewById(R.id.jal_button_list_layout));
        listLayout.add((ViewGroup) view.findViewById(R.id.ana_button_list_layout));
        listLayout.add((ViewGroup) view.findViewById(R.id.nta_button_list_layout));

        for (ViewGroup viewGroup : listLayout) {
            // Clearing first makes a repeated call replace the buttons instead of adding
            // duplicates.
            viewGroup.removeAllViews();
        }

        // Index of the next free slot. Example: with jalRefFlg "0" and anaRefFlg and ntaRefFlg
        // "1", the second button goes to slot 0 and the third to slot 1, and slot 2 stays empty.
        int listIndex = 0;
        // Comparing against the constant makes a null flag count as not set.
        if ("1".equals(dpKeywordHotel.jalRefFlg)) {
            ViewGroup itemView = createCarrierItem(context, R.drawable.dp_airport_jal, R.string.dp_carrier_select_airport_active);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        dismiss();
                        listener.onClickCarrier(1, dpKeywordHotel);
                    }
                }
            });
            listLayout.get(0).addView(itemView);
            listIndex = 1;
        }
        if ("1".equals(dpKeywordHotel.anaRefFlg)) {
            ViewGroup itemView = createCarrierItem(context, R.drawable.dp_airport_ana, R.string.dp_carrier_select_airport_active);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        dismiss();
                        listener.onClickCarrier(2, dpKeywordHotel);
                    }
                }
            });
            // Post-increment adds the button to the current free slot, then moves on for the
            // ntaRefFlg button.
            listLayout.get(listIndex++).addView(itemView);
        }
        if ("1".equals(dpKeywordHotel.ntaRefFlg)) {
            ViewGroup itemView = createCarrierItem(context, R.drawable.dp_airport_nta, R.string.dp_carrier_select_shinkansen_active);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        dismiss();
                        listener.onClickCarrier(3, dpKeywordHotel);
                    }
                }
            });
            listLayout.get(listIndex++).addView(itemView);
        }
    }

    /**
     * 航空会社ボタン生成
     */
    private ViewGroup createCarrierItem(@NonNull Context context, int drawableId, int titleId) {
        // The item is inflated with no parent, so layout_* attributes on its root are ignored and
        // addView supplies default params.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dp_carrier_item, null);
        ((ImageView) viewGroup.findViewById(R.id.button_image)).setImageResource(drawableId);
        ((TextView) viewGroup.findViewById(R.id.button_text)).setText(titleId);
        return viewGroup;
    }

    public void setCarrierListener(@Nullable OnCarrierSelectListener listener) {
        // This only replaces the field. Carrier buttons already built keep the listener passed to
        // addCarrierButtons, while the close button reads the field when it is tapped.
        carrierListener = listener;
    }
}
