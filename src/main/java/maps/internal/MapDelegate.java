/*
 * Declares the remote map operations. They read the camera, zoom limits, map type and toggles,
 * move or animate the camera with update objects, and set one listener per event type. Others add
 * markers, tile overlays and shapes, and set style, padding, snapshots and clearing. Only some
 * methods declare RemoteException; callers of the rest are not forced by the compiler to catch it.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import javax.annotation.Nullable;

import mapsbase.CircleDelegate;
import mapsbase.MarkerDelegate;
import mapsbase.PolygonDelegate;
import mapsbase.PolylineDelegate;
import mapsbase.TileOverlayDelegate;

public interface MapDelegate extends IInterface {
    @NonNull
    CameraPosition getCameraPosition();

    float getMaxZoomLevel();

    float getMinZoomLevel();

    @NonNull
    ProjectionDelegate getProjection();

    @NonNull
    UiSettingsDelegate getUiSettings();

    boolean isMyLocationEnabled();

    boolean isTrafficEnabled();

    /**
     * update has the same type that CameraUpdateFactoryDelegate methods return.
     */
    void moveCamera(@NonNull p6.b_2 update) throws RemoteException;

    void reset() throws RemoteException;

    void setBuildingsEnabled(boolean buildings) throws RemoteException;

    /**
     * Unlike setBuildingsEnabled and setTrafficEnabled, this returns a boolean and declares no
     * RemoteException.
     */
    boolean setIndoorEnabled(boolean indoor);

    void setLatLngBoundsForCameraTarget(@Nullable LatLngBounds bounds) throws RemoteException;

    void setMapType(int type) throws RemoteException;

    void setMaxZoomPreference(float maxZoom) throws RemoteException;

    void setMinZoomPreference(float minZoom) throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void setOnCameraChangeListener(@Nullable OnCameraChangeListener listener) throws RemoteException;

    void setOnInfoWindowClickListener(@Nullable OnInfoWindowClickListener listener) throws RemoteException;

    void setOnInfoWindowLongClickListener(@Nullable InfoWindowLongClickListener listener) throws RemoteException;

    void setOnMapClickListener(@Nullable OnMapClickListener listener) throws RemoteException;

    void setOnMapLongClickListener(@Nullable OnMapLongClickListener listener) throws RemoteException;

    void setOnMapLoadedCallback(@Nullable OnMapLoadedCallback listener) throws RemoteException;

    void setOnMarkerClickListener(@Nullable MarkerClickHandler listener) throws RemoteException;

    void setOnMarkerDragListener(@Nullable OnMarkerDragListener listener) throws RemoteException;

    void setOnMyLocationButtonClickListener(@Nullable OnMyLocationButtonClickListener listener) throws RemoteException;

    void setOnMyLocationChangeListener(@Nullable OnMyLocationChangeListener listener) throws RemoteException;

    void setPadding(int left, int top, int right, int bottom) throws RemoteException;

    void setTrafficEnabled(boolean enabled) throws RemoteException;

    /**
     * bitmap may be null; callback carries no nullness annotation.
     */
    void snapshot(SnapshotReadyCallback callback, @Nullable p6.b_2 bitmap) throws RemoteException;

    /**
     * Each adder takes an options object and returns the matching delegate type from mapsbase;
     * none declares RemoteException.
     */
    MarkerDelegate addMarker(MarkerOptions options);

    TileOverlayDelegate addTileOverlay(TileOverlayOptions options);

    PolylineDelegate addPolyline(PolylineOptions options);

    PolygonDelegate addPolygon(PolygonOptions options);

    CircleDelegate addCircle(CircleOptions options);

    void setInfoWindowAdapter(@Nullable InfoWindowAdapter adapter) throws RemoteException;

    /**
     * Two animateCamera overloads: this one also takes a callback that may be null, the other
     * takes only the update.
     */
    void animateCamera(p6.b_2 update, @Nullable CancelableCallback callback) throws RemoteException;

    void animateCamera(@NonNull p6.b_2 update) throws RemoteException;

    void setOnPoiClickListener(@Nullable OnPoiClickListener onPoiClickListener) throws RemoteException;

    void setOnPolygonClickListener(@Nullable OnPolygonClickListener onPolygonClickListener) throws RemoteException;

    void setOnPolylineClickListener(@Nullable OnPolylineClickListener onPolylineClickListener) throws RemoteException;

    void setOnCameraMoveListener(@Nullable OnCameraMoveListener onCameraMoveListener) throws RemoteException;

    void setOnCameraIdleListener(@Nullable OnCameraIdleListener onCameraIdleListener) throws RemoteException;

    /**
     * Accepts null options and returns a boolean without declaring RemoteException.
     */
    boolean setMapStyle(@Nullable MapStyleOptions mapStyleOptions);

    void clear() throws RemoteException;

    int getMapType();

    void stopAnimation() throws RemoteException;
}
