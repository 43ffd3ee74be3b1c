/*
 * Binder callback for the my-location button, returning a boolean.
 */
package maps.internal;

import android.os.IInterface;

public interface OnMyLocationButtonClickListener extends IInterface {
    boolean onClick();
}
