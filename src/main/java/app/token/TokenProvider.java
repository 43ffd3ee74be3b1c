package app.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

import com.google.android.gms.tasks.Task;

/** Interface that provides a token and accepts a {@link TokenListener}. */
@KeepForSdk
public interface TokenProvider {

  /**
   * Returns a {@link Task} which encapsulates the ID token.
   */
  @KeepForSdk
  @NonNull
  Task<String> getIdTokenTask();

  /**
   * Returns the ID token.
   */
  @KeepForSdk
  @Nullable
  String getIdToken();

  /**
   * The token listener.
   */
  @KeepForSdk
  interface TokenListener {
  }

  /**
   * Adds a new {@link TokenListener}.
   *
   * @param listener The new listener for the event.
   */
  @KeepForSdk
  void addListener(TokenListener listener);

}
