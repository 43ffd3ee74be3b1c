/*
 * Binder callback with no arguments, fired when the camera moves.
 */
package maps.internal;

import android.os.IInterface;

public interface OnCameraMoveListener extends IInterface {
    void onCameraMove();
}
