/*
 * Listener told when a marker drag starts, moves and ends, each time with that marker's delegate.
 */
package maps.internal;

import android.os.IInterface;

import ipc.MarkerDelegate;

public interface OnMarkerDragListener extends IInterface {
    void onMarkerDrag(MarkerDelegate markerDelegate);

    void onMarkerDragEnd(MarkerDelegate markerDelegate);

    void onMarkerDragStart(MarkerDelegate markerDelegate);
}
