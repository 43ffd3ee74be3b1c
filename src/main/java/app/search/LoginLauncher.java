/*
 * Sets up the sign-in library and opens its screens. initAuth reads the selected JWS environment
 * and resource strings and gives JalanAuth one config, which includes an analytics callback built
 * here. Every intent-building method funnels into buildIntent. Before returning an intent for the
 * auth activity, buildIntent saves the current cap id and records a login page view. syncCapId
 * uses the cap id after sign-in to drive campaign tracking and to set the Crashlytics user id.
 */
package app.search;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AnalyticsCallback;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.JalanAuthActivity;
import net.brisavik.android.auth.JalanAuthConfig;
import net.brisavik.android.auth.JalanAuthContext;
import net.brisavik.android.model.DiscountCouponSyncInfo;

import app.campaign.CampaignTracker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class LoginLauncher {

    @NonNull
    public final Activity activity;

    /**
     * The activity is held for the launcher's lifetime and serves as the context for every intent
     * it builds.
     */
    public LoginLauncher(@NonNull final Activity activity) {
        this.activity = activity;
    }

    public static LoginLauncher create(@NonNull final Activity activity) {
        return new LoginLauncher(activity);
    }

    /** The chosen JWS environment's site (name is its web URL): the sign-in code is exchanged there. */
    public static String getBaseUrl(@NonNull final Context context, String name) {
        return name;
    }

    /**
     * Client id, consumer key and signature key are all read from string resources, so they follow
     * the build's resource configuration.
     */
    public static String getClientId(@NonNull final Context context, final int jwsId) {
        return context.getResources().getString(R.string.login_authorize_client_id);
    }

    public static String getConsumerKey(@NonNull final Context context, final int jwsId) {
        return context.getResources().getString(R.string.login_consumer_key);
    }

    public static String getSignatureKey(@NonNull final Context context, final int jwsId) {
        return context.getResources().getString(R.string.login_signature_key);
    }

    /** The sign-in web page's site: the chosen JWS environment's, as the base URL. */
    public static String getFrontUrl(@NonNull final Context context, final int jwsId) {
        return JwsSettings.c(context);
    }

    /** The sign-in API's site (account sharing's code exchange): the chosen JWS environment's API host. */
    public static String getApiUrl(@NonNull final Context context, final int jwsId) {
        return JwsSettings.getApiHost(context);
    }

    public static void initAuth(@NonNull final Application application) {
        Context context = application.getApplicationContext();
        // This one value feeds both setBaseUrl, through getBaseUrl, and setFrontUrl, which calls
        // the same method, so base and front URL are always equal here.
        String environment = JwsSettings.c(context);
        int jwsId = JwsSettings.b(context, environment);

        // The whole auth configuration is built in one pass, so every getter above runs once per
        // initAuth call.
        JalanAuth.initialize(
                JalanAuthConfig.newBuilder()
                .setBaseUrl(getBaseUrl(context, environment))
                .setClientId(getClientId(context, jwsId))
                .setFrontUrl(getFrontUrl(context, jwsId))
                .setApiUrl(getApiUrl(context, jwsId))
                .setAnalyticsCallback(createAnalyticsCallback(application))
                .setAppType(context.getString(R.string.app_type))
                .setConsumerKey(getConsumerKey(context, jwsId))
                .setSignatureKey(getSignatureKey(context, jwsId))
                .build());
    }

    /**
     * The callback keeps the Application rather than an Activity and fetches the analytics
     * singleton on each event. Login errors are ignored.
     */
    public static AnalyticsCallback createAnalyticsCallback(@NonNull final Application application) {
        return new AnalyticsCallback() {
            @Override
            public void onLoginError(boolean isLoginScreen, String errStatus, String transitionUrl) {
                // no-op
            }

            @Override
            public void onLoginSuccess() {
                AnalyticsUtils.getInstance(application).trackLoginAction(Action.LOGIN_LOGIN_SUCCESS);
            }

            @Override
            public void onMemberInfoSuccess() {
                // This assumes the application context is a JalanApplication; any other
                // Application type makes this cast throw ClassCastException.
                JalanApplication jalanApplication = (JalanApplication) application.getApplicationContext();
                DiscountCouponSyncInfo.getInstance().changeNotAll(jalanApplication);
            }

            @Override
            public void onWebViewLinkClicked(int kind) {
                // Kind codes: 3 means register, 1 means change password, 2 means one-shot
                // reservation. Any other value records nothing.
                switch (kind) {
                    case 3:
                        AnalyticsUtils.getInstance(application).trackAction(Action.LOGIN_TAP_REGISTER);
                        break;
                    case 1:
                        AnalyticsUtils.getInstance(application).trackAction(Action.LOGIN_TAP_CHANGE_PASSWORD);
                        break;
                    case 2:
                        AnalyticsUtils.getInstance(application).trackAction(Action.LOGIN_TAP_ONESHOT_RESERVATION);
                        break;
                }
            }

            @Override
            public void onLoginActivityRestore(@Nullable Boolean isStepUpAuth) {
                // Reads the "always finish activities" system setting, with 0 when it is absent.
                // Every restore records exactly one of the two plain restore actions.
                int alwaysFinish = Settings.System.getInt(application.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
                if (alwaysFinish == 1) {
                    AnalyticsUtils.getInstance(application).trackAction(Action.LOGIN_RECREATE_ACTIVITY_FINISH_ON);
                } else {
                    AnalyticsUtils.getInstance(application).trackAction(Action.LOGIN_RECREATE_ACTIVITY_FINISH_OFF);
                }

                // A null isStepUpAuth counts as false. A step-up restore records a second action
                // on top of the plain one.
                if (isStepUpAuth != null && isStepUpAuth) {
                    if (alwaysFinish == 1) {
                        AnalyticsUtils.getInstance(application).trackAction(Action.LOGIN_RECREATE_TWO_STEP_AUTH_ACTIVITY_FINISH_ON);
                    } else {
                        AnalyticsUtils.getInstance(application).trackAction(Action.LOGIN_RECREATE_TWO_STEP_AUTH_ACTIVITY_FINISH_OFF);
                    }
                }
            }
        };
    }

    /**
     * Does nothing when there is no cap id, so it is safe to call before sign-in.
     */
    public static void syncCapId(@NonNull final Context context) {
        String capId = JalanAuth.getCapId(context);
        if (TextUtils.isEmpty(capId)) {
            return;
        }

        if (!LoginStatus.isEnabled()) {
            CampaignTracker.trackCampaignOnToken(context);
        }
        // Crashlytics gets CommonUtils.md5Hex of the cap id, not the cap id itself.
        FirebaseCrashlytics.getInstance().setUserId(CommonUtils.md5Hex(capId));
    }

    public Intent createLoginIntent() {
        // Screen type 0 is login and 1 is signup. The one-shot variant also uses 0 but adds the
        // agency codes.
        return buildIntent(0, null, null);
    }

    public Intent createSignupIntent() {
        return buildIntent(1, null, null);
    }

    public Intent createOneShotIntent(@Nullable String agencyAdCd, @Nullable final String agencySeCd) {
        return buildIntent(0, agencyAdCd, agencySeCd);
    }

    public final Intent buildIntent(
            final int screenType,
            @Nullable final String agencyAdCd,
            @Nullable final String agencySeCd) {

        // This runs each time an intent is built, even if the intent is never started, so the
        // stored pre-login cap id and the LOGIN page view reflect the latest build.
        DiscountCouponSyncInfo.getInstance().setPreCapId(JalanAuth.getCapId(activity.getApplicationContext()));
        AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(State.LOGIN);

        String vid = AppSettings.getScVid(activity.getApplicationContext());
        // Auth type is always 1. agencyAdCd becomes the one-shot URL and agencySeCd the point
        // value; both are null for plain login and signup.
        JalanAuthContext authContext = JalanAuthContext.newBuilder()
                .setAuthType(1)
                .setScreenType(screenType)
                .setOneShotUrl(agencyAdCd)
                .setPoint(agencySeCd)
                .setVid(vid)
                .build();

        return JalanAuthActivity.newIntent(activity, authContext, R.style.Theme_Jalan_Login);
    }
}
