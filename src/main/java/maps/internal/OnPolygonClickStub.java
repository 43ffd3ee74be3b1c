/*
 * Maps incoming transaction code 1 to onPolygonClick. It reads the polygon as a strong binder,
 * checks the parcel and writes the no-exception header; other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import mapsbase.BinderStub;
import mapsbase.ParcelUtils;
import mapsbase.PolygonDelegate;
import mapsbase.PolygonDelegateStub;

public abstract class OnPolygonClickStub extends BinderStub implements OnPolygonClickListener {
    public OnPolygonClickStub() {
        super("com.google.android.gms.maps.internal.IOnPolygonClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // The raw binder becomes a PolygonDelegate through PolygonDelegateStub.asInterface
            // before the callback sees it.
            PolygonDelegate polygon = PolygonDelegateStub.asInterface(data.readStrongBinder());
            ParcelUtils.enforceNoDataAvail(data);
            this.onPolygonClick(polygon);
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
