/*
 * Shows a dialog that fills the window, with a title line built in code above a container that
 * holds a content fragment. A caller makes it with newInstance, whose arguments must carry the
 * title and the fragment tag, hands the fragment to setContentFragment, then shows it. onCreate
 * sets the style before the dialog exists, onCreateView builds the layout, onViewCreated places
 * the content fragment through the child fragment manager, and onStart stretches the window.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.brisavik.android.R;

/**
 * A full-screen dialog that shows a title ("args_key_dialog_title") above a content fragment,
 * added to the dialog's container under "args_key_fragment_tag". The content fragment is kept by
 * the child fragment manager once added, so it survives recreation.
 */
public class BaseFullScreenDialogFragment extends DialogFragment {

    @Nullable
    private Fragment contentFragment;

    /**
     * The arguments must not be null, since onCreateView and onViewCreated read them with
     * requireArguments.
     */
    public static BaseFullScreenDialogFragment newInstance(Bundle args) {
        BaseFullScreenDialogFragment fragment = new BaseFullScreenDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it chains with show; the fragment is only held here until onViewCreated adds
     * it, so a fragment set after that point is not shown.
     */
    public BaseFullScreenDialogFragment setContentFragment(Fragment fragment) {
        contentFragment = fragment;
        return this;
    }

    /** Shows the dialog; allowStateLoss commits even after the host saved its state. */
    public void show(@NonNull FragmentManager manager, String tag, boolean allowStateLoss) {
        if (allowStateLoss) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            show(manager, tag);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's own title bar, since the title comes from the TextView
        // built in onCreateView.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(requireArguments().getString("args_key_dialog_title"));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.full_screen_dialog_content);
        // Height 0 with weight 1 lets the container take all the height left under the title.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String fragmentTag = requireArguments().getString("args_key_fragment_tag");
        // The tag check stops a second copy when the view is built again while the child manager
        // still holds the fragment; a null field adds nothing.
        if (contentFragment != null && getChildFragmentManager().findFragmentByTag(fragmentTag) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.full_screen_dialog_content, contentFragment, fragmentTag).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Without this the dialog window keeps its default size instead of filling the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
