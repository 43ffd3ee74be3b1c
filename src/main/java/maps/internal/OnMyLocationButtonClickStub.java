/*
 * Maps incoming transaction code 1 to onClick and writes the boolean result back as an int; other
 * codes return false.
 */
package maps.internal;

import android.os.Parcel;

import mapsbase.BinderStub;
import mapsbase.ParcelUtils;

public abstract class OnMyLocationButtonClickStub extends BinderStub implements OnMyLocationButtonClickListener {
    public OnMyLocationButtonClickStub() {
        super("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // onClick runs before anything is written; true becomes 1, false 0.
            int isClick = onClick() ? 1 : 0;
            reply.writeNoException();
            ClassLoader loader = ParcelUtils.classLoader;
            // The int follows the no-exception header because the caller reads the header before
            // the value.
            reply.writeInt(isClick);
            return true;
        }
        return false;
    }
}
