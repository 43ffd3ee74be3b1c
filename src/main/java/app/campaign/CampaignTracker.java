package app.campaign;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adobe.marketing.mobile.CampaignClassic;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import app.search.CommonUtils;

import jp.co.solnevan.smdkibanlib.UuidManager;

import net.brisavik.android.auth.JalanAuth;

/**
 * Registers the device with Adobe Campaign Classic.
 */
public final class CampaignTracker {

    /**
     * Read the device UUID and login state, then send them with the push token to CampaignClassic.
     */
    public static void trackCampaign(Context context, String pushToken) {
        String deviceUuid = new UuidManager(context).getUUID();
        String loginCapId = JalanAuth.getLastLogInCapId(context);

        Map<String, Object> additionalData = new HashMap<>();
        // A null or empty id adds no cap_id, so logged-out devices register with an empty map.
        if (loginCapId != null && !TextUtils.isEmpty(loginCapId)) {
            String hashedCapId = CommonUtils.md5Hex(loginCapId);
            // Only the first 16 characters of the digest are sent, never the raw id; substring
            // throws if the digest is shorter than 16.
            additionalData.put("cap_id", hashedCapId.substring(0, 16));
        }

        CampaignClassic.registerDevice(pushToken, deviceUuid, additionalData);
    }

    /**
     * Fetch the current FirebaseMessaging token and send it once it is available.
     */
    public static void trackCampaignOnToken(@NonNull Context context) {
        // Only the success path is handled, so a failed token fetch registers nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(registrationToken -> trackCampaign(context, registrationToken));
    }
}
