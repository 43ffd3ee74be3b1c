/*
 * Binder callback that receives the clicked polyline's delegate.
 */
package maps.internal;

import android.os.IInterface;

import mapsbase.PolylineDelegate;

public interface OnPolylineClickListener extends IInterface {
    void onPolylineClick(PolylineDelegate polyline);
}
