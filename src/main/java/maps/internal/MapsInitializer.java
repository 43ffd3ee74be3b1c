/*
 * Entry-point contract for the maps service: it initializes the service from a wrapped object,
 * hands out delegates for map and Street View fragments and views plus a camera update factory,
 * and reports the API version and renderer type. The three initialize methods differ only in the
 * extra int they pass: none, a version or a renderer. All three are declared to throw
 * RemoteException.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

import javax.annotation.Nullable;

import ipc.ApiVersion;
import wrapper.ObjectWrapper;

public interface MapsInitializer extends IInterface {
    StreetViewPanoramaFragmentDelegate createStreetViewFragment(ObjectWrapper objectWrapper);

    void initializeFromContext(ObjectWrapper objectWrapper) throws RemoteException;

    StreetViewPanoramaViewDelegate createStreetViewPanoramaView(ObjectWrapper objectWrapper, @Nullable StreetViewPanoramaOptions streetViewPanoramaOptions);

    MapFragmentDelegate createMapFragment(ObjectWrapper objectWrapper);

    MapViewDelegate createMapView(ObjectWrapper objectWrapper, @Nullable GoogleMapOptions googleMapOptions);

    ApiVersion getVersion();

    void initializeLegacy(ObjectWrapper objectWrapper, int version) throws RemoteException;

    CameraUpdateFactoryDelegate getCameraUpdateFactoryDelegate();

    void initializeWithRenderer(ObjectWrapper objectWrapper, int renderer) throws RemoteException;

    int getRendererType();
}
