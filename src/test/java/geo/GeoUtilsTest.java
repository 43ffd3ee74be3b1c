package geo;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Positions travel to the servers in milliseconds of arc and come back to the map in degrees. */
@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {

    @Test
    public void degreesAndMillisecondsOfArcConvertBothWays() {
        GeoPoint point = GeoUtils.toGeoPoint(new LatLng(35.5, 139.75));
        assertEquals(127800000, point.getLatitude());
        assertEquals(503100000, point.getLongitude());
        assertEquals(128452450, GeoUtils.parseDegrees("35.681236"));

        LatLng back = GeoUtils.toLatLng(point);
        assertEquals(35.5, back.latitude, 1e-9);
        assertEquals(139.75, back.longitude, 1e-9);
    }
}
