package shared.app.core.model;

/** The top screen's banner: a regular banner and, during a campaign, a week banner. */
public final class BannerResponse {

    public int statusCode;
    public String imageType;
    public String imageUrl;
    public String linkUrl;
    public WeekBanner weekBanner;

    public static final class WeekBanner {
        public String startDate;
        public String endDate;
        public String imageUrl;
        public String linkUrl;
        public int displayCount;
    }
}
