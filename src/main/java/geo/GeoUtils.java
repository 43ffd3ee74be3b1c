package geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Conversion between the servers' milliseconds of arc (GeoPoint, the x/y columns) and degrees
 * (LatLng, device locations, decimal strings).
 */
public final class GeoUtils {

    /** Milliseconds of arc in one degree. */
    private static final double MSEC_PER_DEGREE = 3600000.0;

    private GeoUtils() {
    }

    private static int toMsec(double degrees) {
        return (int) Math.round(degrees * MSEC_PER_DEGREE);
    }

    /** A decimal degree string such as "35.681236" in milliseconds of arc. */
    public static int parseDegrees(String degrees) {
        return toMsec(Double.parseDouble(degrees));
    }

    public static int parseCoordinate(String degrees) {
        return parseDegrees(degrees);
    }

    public static LatLng toLatLng(int latitudeMsec, int longitudeMsec) {
        return new LatLng(latitudeMsec / MSEC_PER_DEGREE, longitudeMsec / MSEC_PER_DEGREE);
    }

    /** The latitude in degrees of a point given in milliseconds of arc. */
    public static double getLatitude(int latitudeMsec, int longitudeMsec) {
        return latitudeMsec / MSEC_PER_DEGREE;
    }

    /** The longitude in degrees of a point given in milliseconds of arc. */
    public static double getLongitude(int latitudeMsec, int longitudeMsec) {
        return longitudeMsec / MSEC_PER_DEGREE;
    }

    public static LatLng toLatLngE6(int latitudeMsec, int longitudeMsec) {
        return toLatLng(latitudeMsec, longitudeMsec);
    }

    public static LatLng toLatLng(GeoPoint point) {
        return toLatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLng pointToLatLng(GeoPoint point) {
        return toLatLng(point);
    }

    public static GeoPoint toGeoPoint(double latitude, double longitude) {
        return new GeoPoint(toMsec(latitude), toMsec(longitude));
    }

    public static GeoPoint toGeoPoint(LatLng position) {
        return toGeoPoint(position.latitude, position.longitude);
    }

    /** Distance in metres between two points along the earth's surface. */
    public static double distance(GeoPoint from, GeoPoint to) {
        LatLng a = toLatLng(from);
        LatLng b = toLatLng(to);
        float[] results = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }
}
