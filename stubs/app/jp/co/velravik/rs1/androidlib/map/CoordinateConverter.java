// Stand-in for the jp.co.velravik androidlib's CoordinateConverter (not served by any registry):
// a WGS84 position to the Tokyo datum, in milliseconds of arc, by the usual first-order
// approximation (good to some metres within Japan).
package jp.co.velravik.rs1.androidlib.map;

import com.google.android.maps.GeoPoint;

public final class CoordinateConverter {

    private CoordinateConverter() {
    }

    public static ConvertedPoint convert(GeoPoint wgs84) {
        final double lat = wgs84.getLatitudeE6() / 1E6;
        final double lon = wgs84.getLongitudeE6() / 1E6;
        final double tokyoLat = lat + 0.000106961 * lat - 0.000017467 * lon - 0.004602017;
        final double tokyoLon = lon + 0.000046047 * lat + 0.000083049 * lon - 0.010041046;
        return new ConvertedPoint((int) Math.round(tokyoLat * 3600000), (int) Math.round(tokyoLon * 3600000));
    }
}
