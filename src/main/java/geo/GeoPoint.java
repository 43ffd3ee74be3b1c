/*
 * An immutable pair of integer coordinates; getLatitude, latitudeMsec and getY all return the same
 * latitude field, and the three longitude getters the same longitude field. Two points are equal
 * only when both values match.
 */
package geo;

/**
 * A position in the servers' unit: integer milliseconds of arc (degrees times 3,600,000).
 * y is the latitude and x the longitude.
 */
public final class GeoPoint {

    private final int latitude;
    private final int longitude;

    public GeoPoint(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public int latitudeMsec() {
        return latitude;
    }

    public int longitudeMsec() {
        return longitude;
    }

    public int getY() {
        return latitude;
    }

    public int getX() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) o;
        return latitude == other.latitude && longitude == other.longitude;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; the int arithmetic may wrap for large values, which still gives
        // a usable hash.
        return 31 * latitude + longitude;
    }

    @Override
    public String toString() {
        // Latitude first, then longitude, joined by a comma.
        return latitude + "," + longitude;
    }
}
