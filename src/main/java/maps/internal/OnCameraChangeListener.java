/*
 * Binder callback that delivers a CameraPosition when the camera changes.
 */
package maps.internal;

import android.os.IInterface;

import com.google.android.gms.maps.model.CameraPosition;

public interface OnCameraChangeListener extends IInterface {
    void onCameraChange(CameraPosition position);
}
