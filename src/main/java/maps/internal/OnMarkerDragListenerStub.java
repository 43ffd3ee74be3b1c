/*
 * Receives remote marker-drag calls and routes them by transaction code: 1 to onMarkerDragStart, 2
 * to onMarkerDrag and 3 to onMarkerDragEnd. Each branch reads one marker binder and checks the
 * request before calling its handler. All three share the same tail, which writes only a
 * no-exception header because none of the handlers returns a value.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelUtils;

public abstract class OnMarkerDragListenerStub extends BaseStub implements OnMarkerDragListener {
    public OnMarkerDragListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    MarkerDelegate markerDelegateStub = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
                    ParcelUtils.enforceNoDataAvail(parcel);
                    onMarkerDragEnd(markerDelegateStub);
                } else {
                    // Unknown codes return false before any reply is written.
                    return false;
                }
            } else {
                MarkerDelegate markerDelegateStub2 = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(parcel);
                onMarkerDrag(markerDelegateStub2);
            }
        } else {
            MarkerDelegate markerDelegateStub3 = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
            ParcelUtils.enforceNoDataAvail(parcel);
            onMarkerDragStart(markerDelegateStub3);
        }
        parcel2.writeNoException();
        return true;
    }
}
