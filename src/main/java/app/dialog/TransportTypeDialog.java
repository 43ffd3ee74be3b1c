/*
 * Offers three transport choices as an alert with single-choice items and reports the chosen index
 * to the host activity when OK is pressed. Each tap stores the row index in selectedIndex, which
 * onSaveInstanceState writes out and onCreateDialog reads back, so the pick survives re-creation.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.search.AlertDialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

public final class TransportTypeDialog extends ReservationDialogFragment {

  public interface OnTransportSelectedListener {

    void onTransportSelected(int transport);
  }

  /**
   * -1 means no row has been tapped; otherwise it holds 0, 1 or 2 in the order of the choice list.
   */
  public int selectedIndex = -1;

  public static TransportTypeDialog newInstance() {
    return new TransportTypeDialog();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putInt("key_route_search_type", selectedIndex);
    super.onSaveInstanceState(outState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      selectedIndex = savedInstanceState.getInt("key_route_search_type", -1);
    }
    FragmentActivity activity = getHostActivity();
    if (activity == null) {
      return super.onCreateDialog(savedInstanceState);
    }

    AlertDialog.Builder builder = AlertDialogFactory
        .createDialogBuilder(activity);
    // The checked item is given as -1, so the list opens with no row marked even when
    // selectedIndex was restored.
    builder
        .setTitle("移動手段")
        .setSingleChoiceItems(new CharSequence[]{"車", "公共交通機関", "徒歩"}, -1, (dialog, which) -> onItemSelected(dialog, which))
        .setPositiveButton(android.R.string.ok, (dialog, which) -> onPositiveClicked(savedInstanceState, dialog, which))
        .setNegativeButton(R.string.common_cancel, (dialog, which) -> onNegativeClicked(dialog, which))
        .setCancelable(true);

    return builder.create();
  }

  private void onItemSelected(DialogInterface dialog, int which) {
    selectedIndex = which;
  }

  /**
   * savedInstanceState is the bundle captured when the dialog was built. selectedIndex is
   * restored from it in onCreateDialog, so after re-creation the field keeps the saved pick.
   */
  private void onPositiveClicked(Bundle savedInstanceState, DialogInterface dialog, int which) {
    FragmentActivity activity = getHostActivity();
    // A host that does not implement OnTransportSelectedListener gets no callback, but the dialog
    // still dismisses.
    if (activity instanceof OnTransportSelectedListener) {
      OnTransportSelectedListener listener = (OnTransportSelectedListener) activity;

      // The saved value is used only while no row has been tapped since the dialog was built; a
      // tap overrides it.
      if (selectedIndex == -1 && savedInstanceState != null
          && savedInstanceState.containsKey("key_route_search_type")) {
        listener.onTransportSelected(savedInstanceState.getInt("key_route_search_type"));
      } else {
        listener.onTransportSelected(selectedIndex);
      }
    }

    dismiss();
  }

  public static void onNegativeClicked(DialogInterface dialog, int which) {
    // Do nothing
  }
}
