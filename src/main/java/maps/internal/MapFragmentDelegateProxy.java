/*
 * Client-side proxy that forwards map fragment lifecycle and setup calls across a binder. Each
 * method takes a fresh data parcel from obtainData, writes its arguments in a fixed order and
 * sends it under its own transaction code; the receiving side must read them in that same order.
 * The two calls that need an answer, onCreateView and onSaveInstanceState, use transactForReply
 * and recycle the reply once it is read. The rest go through transactVoid.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import ipc.BaseProxy;
import ipc.ParcelUtils;
import wrapper.ObjectWrapper;

public final class MapFragmentDelegateProxy extends BaseProxy implements MapFragmentDelegate {
    public MapFragmentDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    public final ObjectWrapper onCreateView(ObjectWrapper objectWrapper, ObjectWrapper objectWrapper2, Bundle bundle) {
        Parcel data = obtainData();
        ParcelUtils.writeStrongInterface(data, objectWrapper);
        ParcelUtils.writeStrongInterface(data, objectWrapper2);
        ParcelUtils.writeTypedObject(data, bundle);
        // Code 4; the reply holds a single binder, which is turned back into an ObjectWrapper for
        // the created view.
        Parcel reply = transactForReply(4, data);
        ObjectWrapper view = ObjectWrapper.ObjectWrapperCreator.asInterface(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    @Override
    public final void getMapAsync(OnMapReadyCallback onMapReadyCallback) throws RemoteException {
        Parcel data = obtainData();
        // The callback is written as a binder so the remote side can invoke it through that
        // binder.
        ParcelUtils.writeStrongInterface(data, onMapReadyCallback);
        transactVoid(12, data);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Parcel data = obtainData();
        ParcelUtils.writeTypedObject(data, bundle);
        // The same bundle is both sent and, when the remote side answers with saved state, filled
        // in place, so callers read the result from the object they passed in.
        Parcel reply = transactForReply(10, data);
        // A non-zero marker means the remote side wrote the saved state back.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeTypedObject(data, bundle);
        transactVoid(3, data);
    }

    @Override
    public final void onDestroy() throws RemoteException {
        // Argument-free lifecycle calls send only what obtainData provides and differ just by
        // code: 3 create, 5 resume, 6 pause, 7 destroy view, 8 destroy, 9 low memory, 15 start, 16
        // stop.
        transactVoid(8, obtainData());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transactVoid(9, obtainData());
    }

    @Override
    public final void onPause() throws RemoteException {
        transactVoid(6, obtainData());
    }

    @Override
    public final void onResume() throws RemoteException {
        transactVoid(5, obtainData());
    }

    @Override
    public final void onStart() throws RemoteException {
        transactVoid(15, obtainData());
    }

    @Override
    public final void onStop() throws RemoteException {
        transactVoid(16, obtainData());
    }

    @Override
    public final void onDestroyView() throws RemoteException {
        transactVoid(7, obtainData());
    }

    @Override
    public final void onInflate(ObjectWrapper objectWrapper, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        // Written in this order under code 2: the wrapped object, then the map options, then the
        // saved-state bundle.
        ParcelUtils.writeStrongInterface(data, objectWrapper);
        ParcelUtils.writeTypedObject(data, googleMapOptions);
        ParcelUtils.writeTypedObject(data, bundle);
        transactVoid(2, data);
    }
}
