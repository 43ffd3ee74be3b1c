/*
 * Client side of the camera update factory. Each method writes its arguments into a fresh parcel
 * from obtainData in a fixed order and sends it with transact under its own code. It then reads
 * one strong binder from the reply, converts it with p6.b_2.a_2.S, and recycles the reply. Codes
 * run zoomIn 1, zoomOut 2, scrollBy 3, zoomBy 4, zoomTo 5, zoomByWithFocus 6, newCameraPosition 7,
 * newLatLng 8, newLatLngZoom 9 and newLatLngBounds 10, and must match the receiving side.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import mapsbase.BinderProxy;
import mapsbase.ParcelUtils;

public final class CameraUpdateFactoryProxy extends BinderProxy implements CameraUpdateFactoryDelegate {

    public CameraUpdateFactoryProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final p6.b_2 zoomOut() {
        // No arguments, so the empty request from obtainData goes out as is.
        Parcel reply = this.transact(2, this.obtainData());
        p6.b_2 newReply = p6.b_2.a_2.S(reply.readStrongBinder());
        // The reply is recycled only after the binder is read from it; reading after recycling
        // would see a reused parcel.
        reply.recycle();
        return newReply;
    }

    @Override
    public final p6.b_2 zoomByWithFocus(float amount, int x, int y) {
        // Despite its name, this parcel is the request; amount, x, y is the order the remote side
        // reads.
        Parcel reply = this.obtainData();
        reply.writeFloat(amount);
        reply.writeInt(x);
        reply.writeInt(y);
        Parcel result = this.transact(6, reply);
        p6.b_2 objectWrapper = p6.b_2.a_2.S(result.readStrongBinder());
        result.recycle();
        return objectWrapper;
    }

    @Override
    public final p6.b_2 newLatLng(LatLng center) {
        Parcel reply = this.obtainData();
        ParcelUtils.writeTyped(reply, center);
        // reply is reassigned from the request to the transaction reply, so only the reply is
        // recycled below.
        reply = this.transact(8, reply);
        p6.b_2 newReply = p6.b_2.a_2.S(reply.readStrongBinder());
        reply.recycle();
        return newReply;
    }

    @Override
    public final p6.b_2 zoomBy(float amount) {
        Parcel reply2 = this.obtainData();
        reply2.writeFloat(amount);
        Parcel reply3 = this.transact(4, reply2);
        p6.b_2 objectWrapper = p6.b_2.a_2.S(reply3.readStrongBinder());
        reply3.recycle();
        return objectWrapper;
    }

    @Override
    public final p6.b_2 newLatLngBounds(LatLngBounds bounds, int padding) {
        Parcel reply = this.obtainData();
        // bounds goes before padding; swapping them would break the remote read.
        ParcelUtils.writeTyped(reply, bounds);
        reply.writeInt(padding);
        reply = this.transact(10, reply);
        p6.b_2 newReply = p6.b_2.a_2.S(reply.readStrongBinder());
        reply.recycle();
        return newReply;
    }

    @Override
    public final p6.b_2 zoomTo(float zoom) {
        Parcel reply = this.obtainData();
        reply.writeFloat(zoom);
        reply = this.transact(5, reply);
        p6.b_2 objectWrapper = p6.b_2.a_2.S(reply.readStrongBinder());
        reply.recycle();
        return objectWrapper;
    }

    @Override
    public final p6.b_2 newLatLngZoom(LatLng latLng, float zoom) {
        Parcel reply = this.obtainData();
        // latLng is written first, then zoom.
        ParcelUtils.writeTyped(reply, latLng);
        reply.writeFloat(zoom);
        reply = this.transact(9, reply);
        p6.b_2 newReply = p6.b_2.a_2.S(reply.readStrongBinder());
        reply.recycle();
        return newReply;
    }

    @Override
    public final p6.b_2 scrollBy(float dx, float dy) {
        Parcel reply = this.obtainData();
        // dx is written before dy.
        reply.writeFloat(dx);
        reply.writeFloat(dy);
        reply = this.transact(3, reply);
        p6.b_2 objectWrapper = p6.b_2.a_2.S(reply.readStrongBinder());
        reply.recycle();
        return objectWrapper;
    }

    @Override
    public final p6.b_2 zoomIn() {
        Parcel reply = this.transact(1, this.obtainData());
        p6.b_2 newReply = p6.b_2.a_2.S(reply.readStrongBinder());
        reply.recycle();
        return newReply;
    }

    @Override
    public final p6.b_2 newCameraPosition(CameraPosition position) {
        Parcel reply = this.obtainData();
        ParcelUtils.writeTyped(reply, position);
        reply = this.transact(7, reply);
        p6.b_2 newReply = p6.b_2.a_2.S(reply.readStrongBinder());
        reply.recycle();
        return newReply;
    }
}
