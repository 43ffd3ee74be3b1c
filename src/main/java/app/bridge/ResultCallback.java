package app.bridge;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Callback fired with the result of a screen opened from Flutter.
 */
public interface ResultCallback {
    /**
     * Fired at most once per registration; data may be null.
     */
    void onResult(int resultCode, @Nullable Intent data);
}
