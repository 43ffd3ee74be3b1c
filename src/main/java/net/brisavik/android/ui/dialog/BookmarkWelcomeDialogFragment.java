/*
 * Shows an introductory message about syncing bookmarks, rendered from HTML with a
 * DrawableImageGetter, and records in the default shared preferences that the message has been
 * shown.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;

import net.brisavik.android.ui.BetterDialogFragment;
import app.widget.DrawableImageGetter;
import net.brisavik.android.util.AlertDialogFactory;

public final class BookmarkWelcomeDialogFragment extends BetterDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The flag is written with commit, synchronously, as soon as the dialog is built, so the
        // message counts as shown even if the user never taps OK.
        PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext()).edit()
          .putBoolean("CLIP_FIRST_TIME_MESSAGE_SHOWED", true).commit();
        return AlertDialogFactory.newBuilder(getActivity())
          .setMessage(Html.fromHtml(
              "<font color=\"white\">同期するをタップすると、たびナビWebのクリップした"
                  + "宿と同期することができます。<br/>"
                  + "※たびナビWebとたびナビアプリのクリップした宿が統合されます。"
          + "</font>", new DrawableImageGetter(getActivity().getApplicationContext()), null))
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
          }).create();
    }
}
