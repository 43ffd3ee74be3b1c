/*
 * Receives incoming binder calls for the camera change listener and turns transaction code 1 into
 * a call to onCameraChange with the unmarshalled CameraPosition. Subclasses supply onCameraChange.
 */
package maps.internal;

import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;

import mapsbase.BinderStub;
import mapsbase.ParcelUtils;

public abstract class CameraChangeListenerStub extends BinderStub implements OnCameraChangeListener {
    public CameraChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraChangeListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            CameraPosition position = (CameraPosition) ParcelUtils.createTyped(data, CameraPosition.CREATOR);
            // Runs after the position is read and before the callback, so the parcel is checked
            // before any listener code runs.
            ParcelUtils.enforceNoDataAvail(data);
            this.onCameraChange(position);
            reply.writeNoException();
            return true;
        } else {
            // Any other code is reported as not handled here.
            return false;
        }
    }
}
