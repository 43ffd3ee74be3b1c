/*
 * Receives the remote map-ready call and passes the map delegate to the subclass's onMapReady.
 * Only transaction code 1 is handled. The binder read from the request becomes null, the
 * in-process delegate or a new GoogleMapDelegateProxy. The request is then checked with
 * enforceNoDataAvail, and a no-exception header is written after the callback returns.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ipc.BaseStub;
import ipc.ParcelUtils;

public abstract class OnMapReadyCallbackStub extends BaseStub implements OnMapReadyCallback {
    public OnMapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    public final boolean dispatchTransaction(int requestCode, Parcel parcel, Parcel parcel2, int i) {
        if (requestCode == 1) {
            IBinder binder = parcel.readStrongBinder();
            MapDelegate googleMapDelegateProxy;
            // A null binder is passed on as a null delegate, so onMapReady implementations must
            // accept null.
            if (binder == null) {
                googleMapDelegateProxy = null;
            } else {
                // Use the delegate directly when it lives in this process, otherwise wrap the binder.
                IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                if (queryLocalInterface instanceof MapDelegate) {
                    googleMapDelegateProxy = (MapDelegate) queryLocalInterface;
                } else {
                    googleMapDelegateProxy = new GoogleMapDelegateProxy(binder);
                }
            }
            ParcelUtils.enforceNoDataAvail(parcel);
            onMapReady(googleMapDelegateProxy);
            parcel2.writeNoException();
            return true;
        }
        // Other codes return false, meaning they are not handled here.
        return false;
    }
}
