/*
 * Keeps one helper per activity, registered with the activity's lifecycle fragment under a fixed
 * key, that collects the keys passed to attach and hands itself to a StorageHandlers. attach
 * reuses a registered helper or creates one, and the constructor does the registering. The h and j
 * overrides re-attach the helper to callbacks while keys are pending, and k detaches it.
 * Resolution outcomes are forwarded unchanged to callbacks.
 */
package api.connection;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class ConnectionlessLifecycleHelper extends BaseActionPanelBinding {
    public final p.b_2 pendingApiKeys = new p.b_2<>();
    public final StorageHandlers callbacks;

    @VisibleForTesting
    public ConnectionlessLifecycleHelper(LifecycleFragment fragment, StorageHandlers callbacks, z5.b_2 availability) {
        super(fragment, availability);
        this.callbacks = callbacks;
        // Registering here under the same key is what lets attach find this helper again for later
        // calls.
        n.addCallback("ConnectionlessLifecycleHelper", this);
    }

    @MainThread
    public static void attach(Activity activity, StorageHandlers callbacks, AddAccountView apiKey) {
        LifecycleFragment lifecycleFragment = LifecycleCallback.c(activity);
        ConnectionlessLifecycleHelper helper = lifecycleFragment.getCallbackOrNull("ConnectionlessLifecycleHelper", ConnectionlessLifecycleHelper.class);
        // Created only when none is registered, so repeated attach calls for one activity share
        // one helper and its collected keys.
        if (helper == null) {
            helper = new ConnectionlessLifecycleHelper(lifecycleFragment, callbacks, z5.b_2.p());
        }

        d6.j_2.n(apiKey, "ApiKey cannot be null");
        helper.pendingApiKeys.add(apiKey);
        // A reused helper keeps the callbacks from its first construction, even when a different
        // callbacks is passed to a later attach.
        callbacks.attachHelper(helper);
    }

    @Override
    public final void h() {
        // super runs first, then the helper re-attaches only if keys are pending.
        super.h();
        this.notifyIfNotEmpty();
    }

    @Override
    public final void j() {
        super.j();
        this.notifyIfNotEmpty();
    }

    @Override
    public final void k() {
        super.k();
        // Detaches after super; the collected keys stay in pendingApiKeys.
        this.callbacks.detachHelper(this);
    }

    @Override
    public final void onResolutionFailed(ConnectionResult result, int apiKeyIndex) {
        this.callbacks.handleResolutionFailure(result, apiKeyIndex);
    }

    @Override
    public final void onResolutionFinished() {
        this.callbacks.handleResolutionFinished();
    }

    public final p.b_2 getApiKeys() {
        return this.pendingApiKeys;
    }

    public final void notifyIfNotEmpty() {
        // With no pending keys there is nothing to hand over, so callbacks is left alone.
        if (!this.pendingApiKeys.isEmpty()) {
            this.callbacks.attachHelper(this);
        }
    }
}
