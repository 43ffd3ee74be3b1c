/*
 * Receives remote calls for the info-window adapter and routes them to the abstract getInfoWindow
 * or getInfoContents that a subclass supplies. Transaction code 1 goes to getInfoWindow and code 2
 * to getInfoContents. Each branch reads one marker binder, checks the request with
 * enforceNoDataAvail and calls the method. It then writes a no-exception header followed by the
 * returned wrapper.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelUtils;
import wrapper.ObjectWrapper;

public abstract class InfoWindowAdapterStub extends BaseStub implements InfoWindowAdapter {
    public InfoWindowAdapterStub() {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i != 1) {
            if (i == 2) {
                MarkerDelegate markerDelegateStub = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(parcel);
                ObjectWrapper infoContents = getInfoContents(markerDelegateStub);
                parcel2.writeNoException();
                ParcelUtils.writeStrongInterface(parcel2, infoContents);
                return true;
            }
            // Any other code returns false, meaning it is not handled here.
            return false;
        }
        MarkerDelegate markerDelegateStub2 = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
        ParcelUtils.enforceNoDataAvail(parcel);
        ObjectWrapper infoWindow = getInfoWindow(markerDelegateStub2);
        parcel2.writeNoException();
        ParcelUtils.writeStrongInterface(parcel2, infoWindow);
        return true;
    }
}
