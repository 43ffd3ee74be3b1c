/*
 * Maps incoming transaction code 1 to onPolylineClick. It reads the polyline as a strong binder,
 * checks the parcel and writes the no-exception header; other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import mapsbase.BinderStub;
import mapsbase.ParcelUtils;
import mapsbase.PolylineDelegate;
import mapsbase.PolylineDelegateStub;

public abstract class OnPolylineClickStub extends BinderStub implements OnPolylineClickListener {

    public OnPolylineClickStub() {
        super("com.google.android.gms.maps.internal.IOnPolylineClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // The raw binder becomes a PolylineDelegate through PolylineDelegateStub.asInterface
            // before the callback sees it.
            PolylineDelegate polyline = PolylineDelegateStub.asInterface(data.readStrongBinder());
            ParcelUtils.enforceNoDataAvail(data);
            this.onPolylineClick(polyline);
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
