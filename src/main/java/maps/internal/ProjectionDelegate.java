/*
 * Remote projection calls converting between LatLng and p6.b_2 in both directions, plus reading a
 * VisibleRegion.
 */
package maps.internal;

import android.os.IInterface;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public interface ProjectionDelegate extends IInterface {
    @NonNull
    p6.b_2 toScreenLocation(@NonNull LatLng position);
    @NonNull
    LatLng fromScreenLocation(@NonNull p6.b_2 point);
    @NonNull
    VisibleRegion getVisibleRegion();
}
