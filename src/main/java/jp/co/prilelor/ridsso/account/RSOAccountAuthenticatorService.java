/*
 * Android Service that exposes an SsoAuthenticator to binding clients. onCreate builds the
 * authenticator with this service as its context, and onBind returns that authenticator's binder,
 * so onCreate has to run before onBind, as the system does for services.
 */
package jp.co.prilelor.ridsso.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import sso.authenticator.SsoAuthenticator;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("Registered")
public class RSOAccountAuthenticatorService extends Service {

    /**
     * Null until onCreate assigns it.
     */
    public SsoAuthenticator authenticator;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new SsoAuthenticator(this);
    }
}
