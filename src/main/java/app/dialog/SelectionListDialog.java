/*
 * Builds a single-choice list dialog on top of SingleChoiceDialog, showing the inherited items in
 * a RecyclerView with dividers and a per-item availability flag list. setupArguments packs the
 * request code, title, optional preselected position, display list and flags into the arguments
 * and links an optional target fragment. onCreateDialog reads them back, feeds
 * SelectableStringAdapter and scrolls to the preselected row; a row click reports the request
 * code, position and item to the inherited listener and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableStringAdapter;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.List;

public class SelectionListDialog extends SingleChoiceDialog {

  /**
   * Filled from the arguments in onCreateDialog and handed to the adapter together with items.
   */
  public final List<String> availableFlags = new ArrayList<>();

  public static SelectionListDialog newInstance(int requestCode, String title, int selectedIndex, ArrayList<String> displayList, ArrayList<String> availableFlgList, Fragment targetFragment) {
    SelectionListDialog selectionListDialog = new SelectionListDialog();
    setupArguments(selectionListDialog, requestCode, title, selectedIndex, displayList, availableFlgList, targetFragment);
    return selectionListDialog;
  }

  public static void setupArguments(Fragment fragment, int requestCode, String dialogTitle, int selectedIndex, ArrayList<String> displayList, ArrayList<String> availableFlgList, Fragment targetFragment) {
    Bundle args = new Bundle();
    args.putInt("args_key_request_code", requestCode);
    args.putString("args_key_dialog_title", dialogTitle);
    // Only an index inside the list is stored; for a three-item list, 3 or -1 is dropped, so
    // onCreateDialog reads the default -1 and neither preselects nor scrolls.
    if (selectedIndex > -1 && selectedIndex < displayList.size()) {
      args.putInt("args_key_selected_position", selectedIndex);
    }
    args.putStringArrayList("args_key_display_list", displayList);
    args.putStringArrayList("args_key_available_flg_list", availableFlgList);

    if (targetFragment != null) {
      // The target is registered with request code 0; the dialog's own request code travels in the
      // arguments instead.
      fragment.setTargetFragment(targetFragment, 0);
    }

    fragment.setArguments(args);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The superclass builds the dialog first; without a context or arguments it is returned
    // unchanged.
    Dialog result = super.onCreateDialog(savedInstanceState);
    Context context = getContext();
    Bundle args = getArguments();

    if (context == null || args == null) {
      return result;
    }

    final String title = args.getString("args_key_dialog_title");
    final int selectedPosition = args.getInt("args_key_selected_position", -1);
    final ArrayList<String> availableFlgList = args.getStringArrayList("args_key_available_flg_list");

    if (availableFlgList != null) {
      availableFlags.addAll(availableFlgList);
    }

    result.setContentView(R.layout.dialog_selection_list);

    result.findViewById(R.id.reservation_input_fragment_view_34)
        .setOnClickListener(view -> dismissDialog(result, view));
    TextView titleView = result.findViewById(R.id.title);
    titleView.setText(title);

    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
    Drawable divider = ContextCompat.getDrawable(context, R.drawable.coupon_calendar_fragment_custom_divider);
    // If the divider drawable cannot be loaded, the decoration keeps its default divider.
    if (divider != null) {
      itemDecoration.setDrawable(divider);
    }

    RecyclerView recyclerView = (RecyclerView) result.findViewById(R.id.recycler_view_2);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setAdapter(
        new SelectableStringAdapter(items, availableFlags, selectedPosition, position -> onItemClicked(result, position), context));

    if (selectedPosition != -1) {
      layoutManager.scrollToPosition(selectedPosition);
    }

    return result;
  }

  public static void dismissDialog(Dialog dialog, View view) {
    dialog.dismiss();
  }

  private void onItemClicked(Dialog dialog, int position) {
    if (listener != null) {
      // The listener is told before the dialog is dismissed, with position used to look the chosen
      // string up in items.
      listener.onItemChosen(requestCode, position, items.get(position));
    }
    dialog.dismiss();
  }
}
