/*
 * Simple XML model for campaign banner settings: a DpCampaignBanner root holds an optional
 * DpTopBanners element, whose DpTopBanner children fill list. Every element is optional and
 * strict=false ignores unknown ones, so absent data yields null fields rather than a parse error.
 */
package net.brisavik.android.rest;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DpCampaignBanner", strict = false)
public class DpNewCampaignBannerSettingsResponse {

    @Element(name = "DpTopBanners", required = false)
    public DpTopBanners dpTopBanners;

    @Root(name = "DpTopBanners", strict = false)
    public static class DpTopBanners {

        /**
         * inline=true means the DpTopBanner elements sit directly inside DpTopBanners with no
         * extra wrapper; list stays null if none appear.
         */
        @ElementList(inline = true, name = "DpTopBanner", required = false)
        public List<DpTopBanner> list;
    }

    @Root(name = "DpTopBanner", strict = false)
    public static class DpTopBanner {

        /**
         * Dates and URLs are kept as raw strings; no parsing or checking happens here.
         */
        @Element(name = "DisplayStartDate", required = false)
        public String displayStartDate;

        @Element(name = "DisplayEndDate", required = false)
        public String displayEndDate;

        @Element(name = "ImageURL", required = false)
        public String imageURL;

        @Element(name = "LinkURL", required = false)
        public String linkURL;

        @Element(name = "RefuseType", required = false)
        public String refuseType;
    }

}
