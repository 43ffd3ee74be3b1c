package app.common.core.ui.dialog;

import net.brisavik.android.ui.BetterDialogFragment;

/**
 * Base of the dialogs shown over the home screen; its host answers through Callback.
 */
public class HomeDialogFragment extends BetterDialogFragment {

    public interface Callback {
        boolean isHomeScreen();

        void navigateHome(boolean stayOnCurrentTab);
    }
}
