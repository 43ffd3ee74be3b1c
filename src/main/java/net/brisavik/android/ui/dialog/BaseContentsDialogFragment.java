/*
 * Frames a titled dialog around content taken from a CreateContentsDialogModel, which is either a
 * child Fragment or a layout resource id, and caps how tall that content area can grow. The model
 * travels in the arguments and is read in onViewCreated. That method then sets the title and sizes
 * the content area, either to a fixed height or through a one-shot layout listener that trims it.
 * It also adds the content and wires the positive button to a ResultListener found on the target
 * fragment or the activity. onActivityCreated sets the window width to 80% of the screen, and a
 * static suppressed flag makes showDialog do nothing until some instance is destroyed.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.brisavik.android.model.CreateContentsDialogModel;
import net.brisavik.android.ui.BetterDialogFragment;
import util.DisplayUtils;
import net.brisavik.android.R;

/**
 * 基本的なダイアログのフレームワーク
 * コンテンツ部分は外部のレイアウトまたはFragmentから指定する
 * コンテンツ部分の高さには上限を設ける
 */
public class BaseContentsDialogFragment extends BetterDialogFragment {

    private static final String TAG = "BaseContentsDialogFragment";
    private ViewGroup contentContainer;
    private CreateContentsDialogModel model;
    /**
     * Static, so it is shared by every instance in the process; after setSuppressed(true),
     * showDialog shows nothing until any instance's onDestroy resets the flag to false.
     */
    private static boolean suppressed;
    /**
     * Kept in a field so that onLayoutChanged removes the same listener object that was
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * This class itself only ever reports POSITIVE, because the positive button is the only one it
     * wires.
     */
    public enum ButtonType {POSITIVE, NEUTRAL, NEGATIVE}

    @NonNull
    public static BaseContentsDialogFragment newInstance(@NonNull CreateContentsDialogModel model) {
        BaseContentsDialogFragment fragment = new BaseContentsDialogFragment();
        Bundle args = new Bundle();
        // The model is stored as a Parcelable in the arguments, so it is available again when the
        // fragment is recreated.
        args.putParcelable("key_model", model);
        fragment.setArguments(args);
        return fragment;
    }

    public static void setSuppressed(boolean suppressed) {
        BaseContentsDialogFragment.suppressed = suppressed;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            dismiss();
        }
        return new Dialog(context, 2131886522);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_contents_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            model = args.getParcelable("key_model");
            // Cancelable only when a model is present and allows it; with arguments but no model
            // the dialog is not cancelable, and with no arguments cancelability keeps its default.
            setCancelable(model != null && model.isFragmentCancelable());
        }
        setupViews(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Width is applied here because the dialog from onCreateDialog exists by this point.
        applyWidth(getDialog());
    }

    @Override
    public void onDestroy() {
        // Clears the static suppression, so the next showDialog call on any instance can show
        // again.
        setSuppressed(false);
        super.onDestroy();
    }

    /**
     * Relies on model having been read in onViewCreated, and finds contentContainer before sizing
     * or adding content, since both steps use it.
     */
    private void setupViews(View view, Bundle savedInstanceState) {
        ((TextView)view.findViewById(R.id.base_contents_dialog_fragment_view)).setText(model.getTitle());
        contentContainer = view.findViewById(R.id.content_container_3);
        // Fixed-size content gets its height set before layout; otherwise the natural height is
        // measured after layout and trimmed only if it exceeds the cap.
        if (model.isFixedContentsSize()) {
            adjustHeight();
        } else {
            registerLayoutListener();
        }
        // On recreation a content fragment is restored by the child fragment manager and is not
        // added again. Layout content is inflated again.
        if (savedInstanceState == null
                || getChildFragmentManager().findFragmentById(contentContainer.getId()) == null) {
            addContent();
        }
        // The listener is looked up once here and captured by the click lambda, so a later change
        // of target fragment or activity is not picked up.
        ResultListener listener = findResultListener();
        view.findViewById(R.id.base_contents_dialog_fragment_view_2)
          .setOnClickListener(v -> onPositiveClick(listener, v));
    }

    /**
     * Reports POSITIVE when a listener exists and dismisses in either case.
     */
    private void onPositiveClick(ResultListener listener, View dialogView) {
        if (listener != null) {
            listener.onResult(ButtonType.POSITIVE);
        }
        dismiss();
    }

    /**
     * コンテンツを追加する
     * モデルにFragmentがあればそれを表示し、なければレイアウトIDからViewを生成して表示する
     */
    private void addContent() {
        // Removes views left from an earlier inflate; a Fragment is placed with replace, so any
        // fragment already in the container is swapped out rather than stacked.
        contentContainer.removeAllViews();
        Fragment f = model.getContentsFragment();
        int layoutId = model.getContentsLayoutId();
        if(f != null){
            getChildFragmentManager().beginTransaction().replace(contentContainer.getId(), f).commit();
        } else {
            try {
                // Inflated with a null parent, so the layout_* attributes on the root of that
                // layout are not applied when it is added to the container.
                View view = getLayoutInflater().inflate(layoutId, null);
                contentContainer.addView(view);
            } catch (Resources.NotFoundException e) {
                // A layout id that cannot be found is logged and the dialog closes instead of
                // showing empty content.
                Log.d(TAG, e.toString());
                dismiss();
            }
        }
    }

    /**
     * コンテンツ部分の高さを固定する
     * 画面高さが640dp以下なら364dp、それ以外は画面高さの60%にする
     */
    private void adjustHeight() {
        // The params object is changed in place before the first layout, so the new height is used
        // when the container is laid out.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        Context context = getContext();
        // A null context falls through to the 60% branch; if dpToPx(640) is 1920, a 1920px screen
        // counts as small and gets dpToPx(364), while a 2400px screen takes the other branch.
        if (context != null && heightPixels <= DisplayUtils.dpToPx(context, 640.0F)) {
            int min = DisplayUtils.dpToPx(context, 364.0F);
            lp.height = min;
        } else {
            // For example, heightPixels 2400 gives 1440.
            lp.height = (int) (heightPixels * 0.6f);
        }
    }

    /**
     * コンテンツ部分のレイアウト変化を監視する
     */
    private void registerLayoutListener() {
        // onLayoutChanged runs after a layout pass, when the container's laid-out height is known.
        layoutListener = () -> onLayoutChanged();
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * layoutリスナ
     * コンテンツ部分の高さを上限に収め、リスナーを解除する
     */
    private void onLayoutChanged() {
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // The height the content took on its own; it is only ever reduced, so short content keeps
        // its natural size.
        int defaultHeight = contentContainer.getHeight();
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        Context context = getContext();
        if (context != null && heightPixels <= DisplayUtils.dpToPx(context, 640.0F)) {
            int min = DisplayUtils.dpToPx(context, 364.0F);
            // For example, with a cap of 1092px, content laid out at 1500px is set to 1092px while
            // content at 800px is left unchanged.
            if (defaultHeight > min) {
                lp.height = min;
            }
        } else {
            int max = (int) (heightPixels * 0.6f);
            if (defaultHeight > max) {
                lp.height = max;
            }
        }
        // Setting the params again requests a new layout with the changed height.
        contentContainer.setLayoutParams(lp);
        // Removed after the first call, so the cap is applied once and content that grows later is
        // not trimmed again.
        DisplayUtils.removeOnGlobalLayoutListener(contentContainer, layoutListener);
    }

    private void applyWidth(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams wmLayoutParams = dialog.getWindow().getAttributes();
        // 80% of the screen width, so 1080px gives 864px; the window height attribute is left as
        // it was.
        wmLayoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(wmLayoutParams);
    }

    @Nullable
    private ResultListener findResultListener() {
        // A target fragment that implements ResultListener takes precedence over the activity; a
        // null result means clicks only dismiss.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof ResultListener) {
            return (ResultListener) targetFragment;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof ResultListener) {
            return (ResultListener) activity;
        }
        return null;
    }

    public void showDialog(FragmentManager fm, String tag,
            boolean allowStateLoss) {
        // While suppressed, the call returns without showing anything and without remembering the
        // request.
        if (suppressed) {
            return;
        }
        showInternal(fm, tag, allowStateLoss);
    }

    /**
     * Implemented by the target fragment or host activity to learn which button closed the dialog.
     */
    public interface ResultListener {
        void onResult(ButtonType type);
    }
}
