// Stand-in for the jp.co.velravik androidlib's ConvertedPoint (not served by any registry): a
// position on the Tokyo datum in milliseconds of arc, as the JWS search APIs and the app's
// "latitude"/"longitude" int extras take it.
package jp.co.velravik.rs1.androidlib.map;

public class ConvertedPoint {

    private final int latitude;
    private final int longitude;

    public ConvertedPoint(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }
}
