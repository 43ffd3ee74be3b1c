/*
 * Declares the remote calls that build camera updates: zooming in, out, by an amount or to a
 * level, scrolling, and moving to a position, a point, a point with zoom, or bounds with padding.
 * Each returns a p6.b_2, annotated non-null.
 */
package maps.internal;

import android.os.IInterface;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface CameraUpdateFactoryDelegate extends IInterface {
    @NonNull
    p6.b_2 zoomOut();

    @NonNull
    p6.b_2 zoomByWithFocus(float amount, int x, int y);

    @NonNull
    p6.b_2 newLatLng(@NonNull LatLng center);

    @NonNull
    p6.b_2 zoomBy(float amount);

    @NonNull
    p6.b_2 newLatLngBounds(@NonNull LatLngBounds bounds, int padding);

    @NonNull
    p6.b_2 zoomTo(float zoom);

    @NonNull
    p6.b_2 newLatLngZoom(@NonNull LatLng latLng, float zoom);

    @NonNull
    p6.b_2 scrollBy(float dx, float dy);

    @NonNull
    p6.b_2 zoomIn();

    @NonNull
    p6.b_2 newCameraPosition(@NonNull CameraPosition position);
}
