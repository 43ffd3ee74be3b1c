package lib.app.core.ui.dialog;

import net.brisavik.android.ui.BetterDialogFragment;

/**
 * Base of the dialogs the my page shows; its host closes or leaves the page through Callback.
 */
public class MyPageDialogFragment extends BetterDialogFragment {

    public interface Callback {
        void onFragmentBack();

        void onCloseRequested();

        void closeMyPage(boolean logined);
    }
}
