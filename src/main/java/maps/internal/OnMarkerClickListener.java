/*
 * Listener that returns a boolean decision for each clicked marker.
 */
package maps.internal;

import android.os.IInterface;

import ipc.MarkerDelegate;

public interface OnMarkerClickListener extends IInterface {
    boolean onMarkerClick(MarkerDelegate markerDelegate);
}
