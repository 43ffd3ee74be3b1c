package app.data;

/**
 * One in-house banner ad hotel as the ad server's answer gives it (fendevex.HotelDetailHandler):
 * the hotel, its catch and copy texts, picture, prefecture and the URL that logs a click.
 */
public final class BannerAdItem {
    public String hotelId;
    public String hotelName;
    public String catchCopy;
    public String copy;
    public String pictureUrl;
    public String prefecture;
    public String clickLogUrl;
}
