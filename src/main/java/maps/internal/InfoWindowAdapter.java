/*
 * Callback contract that supplies wrapped objects for a marker's info window frame or for its
 * contents.
 */
package maps.internal;

import android.os.IInterface;

import ipc.MarkerDelegate;
import wrapper.ObjectWrapper;

public interface InfoWindowAdapter extends IInterface {
    ObjectWrapper getInfoWindow(MarkerDelegate markerDelegate);

    ObjectWrapper getInfoContents(MarkerDelegate markerDelegate);
}
