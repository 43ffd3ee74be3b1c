/*
 * Receives the remote marker-click call on transaction code 1, resolves the marker binder into a
 * MarkerDelegate and returns the subclass's onMarkerClick result to the caller.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelUtils;

public abstract class OnMarkerClickListenerStub extends BaseStub implements OnMarkerClickListener {
    public OnMarkerClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i == 1) {
            MarkerDelegate markerDelegate = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
            ParcelUtils.enforceNoDataAvail(parcel);
            boolean onMarkerClick = onMarkerClick(markerDelegate);
            parcel2.writeNoException();
            // The boolean goes out as an int, 1 for true and 0 for false, after the no-exception
            // header so the caller reads the status first.
            parcel2.writeInt(onMarkerClick ? 1 : 0);
            return true;
        }
        return false;
    }
}
