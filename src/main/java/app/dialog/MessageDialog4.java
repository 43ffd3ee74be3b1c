/*
 * Shows a non-cancelable alert with an optional title and message and a single OK button,
 * reporting to a Listener under a caller-chosen tag. The OK handler calls onConfirm and then marks
 * the dialog confirmed; onDismiss reports onDismissed only once that flag is set, so a dismissal
 * without OK stays silent. The listener comes from setListener or, on attach, from a host context
 * that implements Listener, and is cleared on detach.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

public final class MessageDialog4 extends ReservationDialogFragment {

  public Listener listener = null;
  public boolean confirmed = false;

  public static Listener getListener(MessageDialog4 messageDialog4) {
    return messageDialog4.listener;
  }

  public static boolean setConfirmed(MessageDialog4 messageDialog4, boolean confirmed) {
    messageDialog4.confirmed = confirmed;
    return confirmed;
  }

  @NonNull
  public static MessageDialog4 newInstance(String title, String message) {
    MessageDialog4 instance = new MessageDialog4();
    Bundle arguments = new Bundle();

    // Empty or null strings are left out of the bundle, so onCreateDialog simply skips that part
    // of the dialog.
    if (!TextUtils.isEmpty(title)) {
      arguments.putString("title", title);
    }
    if (!TextUtils.isEmpty(message)) {
      arguments.putString("message", message);
    }

    instance.setCancelable(false);
    instance.setArguments(arguments);
    return instance;
  }

  @NonNull
  public MessageDialog4 setListener(@Nullable Listener listener) {
    this.listener = listener;
    return this;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // A host that implements Listener replaces any listener set earlier through setListener.
    if (context instanceof Listener) {
      listener = (Listener) context;
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    FragmentActivity activity = getHostActivity();
    final Bundle arguments = getArguments();

    if (activity == null || arguments == null) {
      return super.onCreateDialog(savedInstanceState);
    }

    AlertDialog.Builder builder = DialogFactory.createDialogBuilder(activity);

    // A resource id under message_id or title_id wins over the plain string form when both are
    // present.
    if (arguments.containsKey("message_id")) {
      builder.setMessage(arguments.getInt("message_id"));
    } else {
      String message = arguments.getString("message");

      if (!TextUtils.isEmpty(message)) {
        builder.setMessage(message);
      }
    }

    if (arguments.containsKey("title_id")) {
      builder.setTitle(arguments.getInt("title_id"));
    } else {
      String title = arguments.getString("title");

      if (!TextUtils.isEmpty(title)) {
        builder.setTitle(title);
      }
    }

    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (getListener(MessageDialog4.this) != null) {
          getListener(MessageDialog4.this).onConfirm(arguments.getString("tag"));
        }
        // Set after onConfirm, so the later onDismiss sees it and sends onDismissed with the same
        // tag.
        confirmed = true;
      }
    });

    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning false leaves every key to normal handling; with the dialog non-cancelable the
        // back key does not close it.
        return false;
      }
    });

    return builder.create();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    Bundle args = getArguments();
    if (!confirmed || args == null) {
      return;
    }

    if (listener != null) {
      listener.onDismissed(args.getString("tag"));
    }
  }

  @NonNull
  public MessageDialog4 setTag(@Nullable String tag) {
    // The tag is stored in the arguments, so it must be set after newInstance has supplied them;
    // with no arguments the call is ignored.
    Bundle args = getArguments();
    if (args != null) {
      args.putString("tag", tag);
      setArguments(args);
    }

    return this;
  }

  public interface Listener {

    default void onConfirm(@Nullable String tag) {
    }

    default void onDismissed(@Nullable String tag) {
    }
  }
}
