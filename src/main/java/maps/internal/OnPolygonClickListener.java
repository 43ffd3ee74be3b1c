/*
 * Binder callback that receives the clicked polygon's delegate.
 */
package maps.internal;

import android.os.IInterface;

import mapsbase.PolygonDelegate;

public interface OnPolygonClickListener extends IInterface {
    void onPolygonClick(PolygonDelegate polygon);
}
