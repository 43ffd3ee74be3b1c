package platform.content.banner;

/**
 * The two kinds of banner the launch screen can be told about: main banners and special
 * (feature) banners, each an image with its link.
 */
public final class BannerData {

    private BannerData() {
    }

    public static final class MainBanner {
        public String imageUrl;
        public String linkUrl;
    }

    public static final class SpecialBanner {
        public String imageUrl;
        public String linkUrl;
    }
}
