/*
 * Shows a dialog with one remote photo and its caption, both passed through the arguments by
 * newInstance. onCreateDialog inflates the layout, wires a close view, loads the image into a
 * PicassoImageView and sizes it to the screen, and routes key events to onBackKeyPressed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import util.DisplayUtils;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.R;

public class PhotoViewDialog extends AppCompatDialogFragment {

  public static PhotoViewDialog newInstance(String url, String caption) {
    PhotoViewDialog photoViewDialog = new PhotoViewDialog();

    Bundle args = new Bundle();
    args.putString("args_key_photo_url", url);
    args.putString("args_key_caption", caption);

    photoViewDialog.setArguments(args);
    return photoViewDialog;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Context context = getContext();
    Bundle args = getArguments();

    // Without a context or arguments the default dialog from the superclass is returned.
    if (context == null || args == null) {
      return super.onCreateDialog(savedInstanceState);
    }

    final String photoUrl = args.getString("args_key_photo_url");
    final String caption = args.getString("args_key_caption");

    Dialog dialog = new Dialog(context, R.style.Theme_PhotoViewDialog);
    dialog.setContentView(R.layout.dialog_photo_view);

    dialog.findViewById(R.id.reservation_input_fragment_view_34).setOnClickListener(v -> dismissDialog(dialog, v));

    TextView textViewCaption = (TextView) dialog.findViewById(R.id.photo_dialog_caption);
    textViewCaption.setText(caption);

    PicassoImageView photoView = (PicassoImageView) dialog.findViewById(R.id.photo_dialog_image);
    photoView.setImageUrl(photoUrl);
    photoView.setProgressBarColor(R.color.photo_grid_adapter_color_2);
    // The spinner size is given in dp and converted to pixels for the current display density.
    photoView.setProgressBarSize(DisplayUtils.dpToPx(context, 44.0F));

    int width = getResources().getDisplayMetrics().widthPixels;
    ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
    // Height is three quarters of the screen width, a 4:3 box; for a 1080 px wide screen, 1080 * 3
    // / 4 = 810 px, with integer division dropping any remainder.
    layoutParams.height = ((width * 3) / 4);
    photoView.setLayoutParams(layoutParams);

    dialog.setOnKeyListener((dialog1, keyCode, event) -> onBackKeyPressed(dialog1, keyCode, event));

    return dialog;
  }

  public static void dismissDialog(Dialog dialog, View v) {
    dialog.dismiss();
  }

  private boolean onBackKeyPressed(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dismiss();
      // Returning true consumes the back key after dismissing the fragment; any other key returns
      // false and is handled normally.
      return true;
    } else {
      return false;
    }
  }
}
