/*
 * Shows this dialog fragment either through a queueing handler supplied by the host activity or
 * directly with a fragment transaction. show is overridden, so a direct show adds the fragment
 * with an asynchronous commit.
 */
package app.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

public class ReservationDialogFragment extends AppCompatDialogFragment {

    public void showFromActivity(@NonNull final FragmentActivity activity, @Nullable String tag) {
        // For activities that implement HandlerSupplier, createHandler makes a new handler on each
        // call and that handler decides when the dialog appears; any other activity shows the
        // dialog at once.
        if (activity instanceof DialogFragmentStateHandler.HandlerSupplier) {
            DialogFragmentStateHandler handler = ((DialogFragmentStateHandler.HandlerSupplier) activity).createHandler();
            handler.enqueueDialog(this, tag);
        } else {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /** The activity this dialog is shown over (null once detached). */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * フラグメントのコミット方式を使い分けるメソッド。
     */
    public void showWithTransaction(FragmentManager manager, String tag, boolean isCommitNow) {
        androidx.fragment.app.FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitNow applies the add before returning; commit only schedules it for the manager's
        // next pass.
        if (isCommitNow) {
            ft.commitNow();
        } else {
            ft.commit();
        }
    }

    /**
     * 引数のハンドラにダイアログの表示を移譲するメソッド。
     */
    public void showWithHandler(@NonNull DialogFragmentStateHandler dialogFragmentStateHandler, @Nullable String tag) {
        dialogFragmentStateHandler.enqueueDialog(this, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Routes the standard show through showWithTransaction with commit, so the add is
        // scheduled rather than done at once.
        showWithTransaction(manager, tag, false);
    }
}
