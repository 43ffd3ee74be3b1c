/*
 * Handles incoming binder calls for the panorama-ready callback. Transaction code 1 reads a binder
 * and turns it into a StreetViewPanoramaDelegate, then checks the parcel. It then calls
 * onStreetViewPanoramaReady and writes the no-exception header; other codes return false.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import mapsbase.BinderStub;
import mapsbase.ParcelUtils;

public abstract class StreetViewReadyStub extends BinderStub implements StreetViewReadyCallback {

    public StreetViewReadyStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            StreetViewPanoramaDelegate panorama;

            IBinder binder = data.readStrongBinder();
            // A null binder is passed to the callback as a null panorama instead of being wrapped.
            if (binder == null) {
                panorama = null;
            } else {
                // queryLocalInterface returns the object itself when the binder lives in this
                // process with a matching descriptor, so it is used directly; otherwise calls go
                // through a StreetViewPanoramaProxy over the binder.
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
                if (localInterface instanceof StreetViewPanoramaDelegate) {
                    panorama = (StreetViewPanoramaDelegate) localInterface;
                } else {
                    panorama = new StreetViewPanoramaProxy(binder);
                }
            }

            ParcelUtils.enforceNoDataAvail(data);
            this.onStreetViewPanoramaReady(panorama);
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
