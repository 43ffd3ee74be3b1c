/*
 * Binder callback with no arguments, fired when the camera is idle.
 */
package maps.internal;

import android.os.IInterface;

public interface OnCameraIdleListener extends IInterface {
    void onCameraIdle();
}
