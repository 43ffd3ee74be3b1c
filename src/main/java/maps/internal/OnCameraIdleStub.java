/*
 * Maps incoming transaction code 1, which carries no arguments, to onCameraIdle and writes the
 * no-exception header; other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import mapsbase.BinderStub;

public abstract class OnCameraIdleStub extends BinderStub implements OnCameraIdleListener {

    public OnCameraIdleStub() {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            this.onCameraIdle();
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
