/*
 * Client side of the map view delegate. It forwards lifecycle events, state saving, view retrieval
 * and map-ready registration to the remote object, each under its own transaction code. Calls with
 * no result use transactVoid; onSaveInstanceState and getView use transact and read the reply.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import mapsbase.BinderProxy;
import mapsbase.ParcelUtils;

public final class MapViewDelegateProxy extends BinderProxy implements MapViewDelegate {
    public MapViewDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final void getMapAsync(OnMapReadyCallback onMapReadyCallback) throws RemoteException {
        Parcel parcel = obtainData();
        // The callback goes over as a strong binder so the remote side can call it later.
        ParcelUtils.writeStrongInterface(parcel, onMapReadyCallback);
        transactVoid(9, parcel);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Parcel parcel = obtainData();
        ParcelUtils.writeTyped(parcel, bundle);
        Parcel reply = transact(7, parcel);
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        // Recycled on both paths, after any read from it.
        reply.recycle();
    }

    @Override
    public final p6.b_2 getView() {
        Parcel vReply = transact(8, obtainData());
        p6.b_2 view = p6.b_2.a_2.S(vReply.readStrongBinder());
        vReply.recycle();
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtils.writeTyped(parcel, bundle);
        transactVoid(2, parcel);
    }

    @Override
    public final void onDestroy() throws RemoteException {
        transactVoid(5, obtainData());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transactVoid(6, obtainData());
    }

    @Override
    public final void onPause() throws RemoteException {
        transactVoid(4, obtainData());
    }

    @Override
    public final void onResume() throws RemoteException {
        transactVoid(3, obtainData());
    }

    @Override
    public final void onStart() throws RemoteException {
        // onStart and onStop use codes 12 and 13; the codes follow the remote interface, not
        // lifecycle order.
        transactVoid(12, obtainData());
    }

    @Override
    public final void onStop() throws RemoteException {
        transactVoid(13, obtainData());
    }
}
