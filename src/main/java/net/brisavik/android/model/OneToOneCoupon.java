/*
 * Groups four plain holder classes with public, mutable fields and no behaviour of their own:
 * header content with a title, two banner URLs and HTML text; a tab's id, name and open state; a
 * cassette that pairs a OneToOneCassetteInfo with its coupon list under a tab id; and a message
 * for the empty case. Each offers both a filling constructor and a no-argument one.
 */
package net.brisavik.android.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class OneToOneCoupon {

    public static class HeaderViewInfo {
        public String title;
        public String bannerLargeUrl;
        public String bannerSmallUrl;
        public String htmlText;

        /**
         * The title is not taken here, so it stays null until assigned directly.
         */
        public HeaderViewInfo(@Nullable String bannerLargeUrl, @Nullable String bannerSmallUrl, @Nullable String htmlText) {
            this.bannerLargeUrl = bannerLargeUrl;
            this.bannerSmallUrl = bannerSmallUrl;
            this.htmlText = htmlText;
        }

        public HeaderViewInfo() {}
    }

    public static class TabViewInfo {
        public int id;
        public String name;
        public boolean isOpen;

        public TabViewInfo(int id, @Nullable String name, boolean isOpen) {
            this.id = id;
            this.name = name;
            this.isOpen = isOpen;
        }

        public TabViewInfo() {}
    }

    public static class CassetteViewInfo {
        /**
         * Kept separately from cassetteInfo.tabId; nothing here keeps the two in step, so callers
         * set both.
         */
        public int tabId;
        public boolean isOpen;
        public OneToOneCassetteInfo cassetteInfo;
        public ArrayList<OneToOneCouponInfo> couponInfoList;

        /**
         * The list is stored by reference, not copied, so later changes the caller makes to it
         * show up here.
         */
        public CassetteViewInfo(int tabId,
                                boolean isOpen,
                                @NonNull OneToOneCassetteInfo cassetteInfo,
                                @NonNull ArrayList<OneToOneCouponInfo> couponInfoList) {
            this.tabId = tabId;
            this.isOpen = isOpen;
            this.cassetteInfo = cassetteInfo;
            this.couponInfoList = couponInfoList;
        }

        public CassetteViewInfo() {}
    }

    public static class EmptyViewInfo {
        public String message;

        public EmptyViewInfo(@Nullable String message) {
            this.message = message;
        }

        public EmptyViewInfo() {}
    }

}
