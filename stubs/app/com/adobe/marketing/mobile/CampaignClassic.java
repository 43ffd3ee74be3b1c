// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.CampaignClassic extension): keeps the
// last device registration so a test can read it.
package com.adobe.marketing.mobile;

import java.util.Map;

public final class CampaignClassic {

    public static final Class<? extends Extension> EXTENSION = CampaignClassicExtension.class;

    public static String lastRegisteredToken;
    public static String lastRegisteredUserKey;
    public static Map<String, Object> lastRegisteredData;

    public static synchronized void registerDevice(String token, String userKey, Map<String, Object> additionalParameters) {
        lastRegisteredToken = token;
        lastRegisteredUserKey = userKey;
        lastRegisteredData = additionalParameters;
    }

    static final class CampaignClassicExtension extends Extension {
    }
}
