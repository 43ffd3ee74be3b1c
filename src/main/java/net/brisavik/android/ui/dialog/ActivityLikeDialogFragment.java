/*
 * Hosts a titled dialog whose body is filled in by callers. onCreateView inflates the shared
 * layout and keeps its title view and content container; addContent and setTitle write into those
 * views, and onActivityCreated sizes the window from the "width" and "height" arguments. The
 * instance is retained across activity recreation. The two view fields stay null until
 * onCreateView runs, so addContent and setTitle do nothing if called earlier.
 */
package net.brisavik.android.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.R;

import net.brisavik.android.ui.BetterDialogFragment;

/**
 * タイトルとコンテンツ領域を持つDialogFragment。
 * <p>
 * 引数の"width"/"height"が指定されていればウィンドウサイズに使用し、未指定ならWRAP_CONTENTとする。
 * </p>
 */
public class ActivityLikeDialogFragment extends BetterDialogFragment {

    /**
     * Both fields are set in onCreateView and are null before it, which is why the public setters
     * check them.
     */
    private ViewGroup contentContainer;
    private TextView titleView;

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across activity recreation, so its fields survive, while
        // its views are still rebuilt through onCreateView.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, 2131886848);
    }

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activity_like_dialog, container, false);
        contentContainer = root.findViewById(R.id.content_container_2);
        titleView = root.findViewById(R.id.title);
        return root;
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        Bundle args = getArguments();
        // A dialog without a window, or a fragment created without arguments, keeps its default
        // window size.
        if (window == null || args == null) {
            return;
        }
        // getInt returns 0 for a missing key, so an absent size and an explicit 0 both become
        // WRAP_CONTENT; for example width=600 with no height gives setLayout(600, WRAP_CONTENT).
        int width = args.getInt("width");
        int height = args.getInt("height");
        window.setLayout(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
    }

    public void addContent(@NonNull View content) {
        if (contentContainer != null) {
            contentContainer.addView(content);
        }
    }

    public void setTitle(@Nullable CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

}
