/*
 * Callback that is handed the map delegate once a map is ready.
 */
package maps.internal;

import android.os.IInterface;

public interface OnMapReadyCallback extends IInterface {
    void onMapReady(MapDelegate googleMapDelegate);
}
