/*
 * Builds a dialog with no framework title whose content is a vertical layout: a title TextView
 * above a FrameLayout that holds the caller's view. The title and the view are stored in fields,
 * so setDialogTitle and setDialogView work before or after the dialog exists. Each setter stores
 * its value and applies it if the views exist, and onCreateDialog applies whatever was stored once
 * it has made them. onStart sizes the window from the arguments, and onDestroyView drops the view
 * references so later setter calls only store.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A dialog made of a title line and a content view that the subclass supplies, at any time after
 * creation, through {@link #setDialogView(View)}. The arguments "width" and "height" (pixels or
 * ViewGroup.LayoutParams constants), when given, size the dialog's window.
 */
public class CustomViewDialogFragment extends AppCompatDialogFragment {

    /**
     * titleView and contentView exist only from onCreateDialog until onDestroyView; while they are
     * null, applyTitle and applyView return without doing anything.
     */
    @Nullable
    private TextView titleView;
    @Nullable
    private FrameLayout contentView;
    /**
     * dialogTitle and dialogView outlive the views, so the next onCreateDialog shows them again.
     */
    @Nullable
    private CharSequence dialogTitle;
    @Nullable
    private View dialogView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Context context = requireContext();
        // Converts 16dp to pixels for the screen's density; for example, at density 2.0 the
        // padding is 32 px on every side of the title.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = new FrameLayout(context);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(context);
        // The platform's own title bar is turned off because titleView takes its place; this
        // request has to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Applies values that setters received before the dialog was built.
        applyTitle();
        applyView();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Bundle args = getArguments();
        final Dialog dialog = getDialog();
        // With no arguments, or before the window exists, the window keeps its default size.
        if (args == null || dialog == null || dialog.getWindow() == null) {
            return;
        }
        final int width = args.getInt("width", 0);
        final int height = args.getInt("height", 0);
        // A missing or zero size means "not given". For example, width 600 with no height gives a
        // window 600 px wide and WRAP_CONTENT high. ViewGroup.LayoutParams constants are nonzero,
        // so they pass through unchanged. If both sizes are zero, the window is left untouched.
        if (width != 0 || height != 0) {
            dialog.getWindow().setLayout(
                    width != 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are released; dialogTitle and dialogView stay.
        titleView = null;
        contentView = null;
    }

    /** The title line; an empty title hides it. */
    public void setDialogTitle(@Nullable CharSequence title) {
        dialogTitle = title;
        applyTitle();
    }

    /** Replaces the dialog's content with view. */
    public void setDialogView(@Nullable View view) {
        dialogView = view;
        applyView();
    }

    /** The activity this dialog is shown over (null once detached). */
    @Nullable
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * Adds the dialog to manager under tag, committed at once when commitNow is true.
     */
    public void showDialog(@NonNull FragmentManager manager, @Nullable String tag, boolean commitNow) {
        final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        if (commitNow) {
            // commitNow adds the fragment synchronously, before this method returns; commit
            // schedules the addition for later.
            ft.commitNow();
        } else {
            ft.commit();
        }
    }

    private void applyTitle() {
        if (titleView == null) {
            return;
        }
        titleView.setText(dialogTitle);
        // A null or zero-length title hides the title line instead of leaving blank padding.
        titleView.setVisibility(TextUtils.isEmpty(dialogTitle) ? View.GONE : View.VISIBLE);
    }

    private void applyView() {
        // With no view set, the container is not cleared, so any view shown before stays in place.
        if (contentView == null || dialogView == null) {
            return;
        }
        contentView.removeAllViews();
        // A view still attached to another parent, such as the container of an earlier dialog, is
        // detached first, because addView throws for a child that already has a parent.
        if (dialogView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        contentView.addView(dialogView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
