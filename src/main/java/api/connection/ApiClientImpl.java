/*
 * Coordinates a client connection to a set of APIs by handing each call to a replaceable state
 * object held in state. Connection callbacks arrive through onConnected, onConnectionSuspended and
 * onConnectionFailed, which take lock and forward to the current state. connect, execute,
 * maybeSignIn and disconnect expect the caller to already hold lock. The transition methods each
 * swap state, call begin on the new state, then signalAll on condition so threads waiting on it
 * can re-check. Results and exceptions reach other threads as messages posted to a handler on the
 * given looper.
 */
package api.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class ApiClientImpl implements ConnectionCallbacks, ApiClientCallbacks {
    /**
     * Guards state, failureResult and pendingResults; condition is created from this lock, so
     * waiting on it requires holding it.
     */
    public final Lock lock;
    public final Condition condition;
    public final Context context;
    public final z5.c_2 availability;
    @Nullable
    public final d6.d_2 clientSettings;
    public final Map apis;
    public final Map clients;
    @Nullable
    public final com.google.android.gms.common.api.a_2.a_3 clientCallbacks;
    public final Map pendingResults;
    public final CallbackRegistry callbackRegistry;
    public final StatusListener statusListener;
    @NotOnlyInitialized
    public volatile ApiClientState state;
    @Nullable
    public ConnectionResult failureResult;
    public int counter;
    public final HandlerCallback handler;

    public ApiClientImpl(Context context, StatusListener statusListener, Lock lock, Looper looper, z5.c_2 availability, Map clients, @Nullable d6.d_2 clientSettings, Map apis, @Nullable com.google.android.gms.common.api.a_2.a_3 clientCallbacks, ArrayList arrayList, CallbackRegistry callbackRegistry) {
        this.pendingResults = new HashMap();
        this.failureResult = null;
        this.context = context;
        this.lock = lock;
        this.availability = availability;
        this.clients = clients;
        this.clientSettings = clientSettings;
        this.apis = apis;
        this.clientCallbacks = clientCallbacks;
        this.statusListener = statusListener;
        this.callbackRegistry = callbackRegistry;

        // Each holder is wired to this object before handler and state are assigned, so no
        // callback should reach it until the constructor returns.
        for (int i = 0; arrayList.size() > i; ++i) {
            ((ApiCallbackHolder) arrayList.get(i)).setCallbacks(this);
        }

        this.handler = new HandlerCallback(this, looper);
        this.condition = lock.newCondition();
        this.state = new ConnectingState(this);
    }

    /**
     * Static accessors for state and lock; getState reads the volatile field without taking the
     * lock.
     */
    public static ApiClientState getState(ApiClientImpl client) {
        return client.state;
    }

    public static Lock getLock(ApiClientImpl client) {
        return client.lock;
    }

    @Override
    public final void onConnectionSuspended(int i) {
        // Locking serialises the callback with the transition methods, so the state receiving it
        // cannot be replaced mid-call.
        this.lock.lock();

        try {
            this.state.onConnectionSuspended(i);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult, @NonNull com.google.android.gms.common.api.a_2 api, boolean b) {
        this.lock.lock();

        try {
            this.state.onConnectionFailed(connectionResult, api, b);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        this.lock.lock();

        try {
            this.state.onConnected(bundle);
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * The caller must hold lock; the effect depends entirely on which state is current.
     */
    @Override
    @GuardedBy("lock")
    public final void connect() {
        this.state.connect();
    }

    @Override
    public final boolean isSigningIn() {
        // Read without the lock through the volatile field, so the answer can already be stale
        // when the caller acts on it.
        return this.state instanceof SigningInState;
    }

    @Override
    @GuardedBy("lock")
    public final com.google.android.gms.common.api.internal.a_2 execute(@NonNull com.google.android.gms.common.api.internal.a_2 api) {
        // api.zak() runs before the state sees the call, whichever state handles it.
        api.zak();
        return this.state.execute(api);
    }

    @Override
    @GuardedBy("lock")
    public final void maybeSignIn() {
        // Only a SigningInState can sign in; in any other state this does nothing.
        if (this.state instanceof SigningInState) {
            ((SigningInState) this.state).signIn();
        }

    }

    @Override
    @GuardedBy("lock")
    public final void disconnect() {
        // pendingResults is cleared only when the state's disconnect returns true; otherwise its
        // entries survive.
        if (this.state.disconnect()) {
            this.pendingResults.clear();
        }

    }

    @Override
    public final void dump(String prefix, @Nullable FileDescriptor fileDescriptor, PrintWriter writer, @Nullable String[] args) {
        writer.append(prefix).append("mState=").println(this.state);
        Iterator iterator = this.apis.keySet().iterator();

        while (iterator.hasNext()) {
            // Each client's dump is indented two spaces deeper than the api name line.
            String nestedPrefix = String.valueOf(prefix);
            com.google.android.gms.common.api.a_2 api = (com.google.android.gms.common.api.a_2) iterator.next();
            writer.append(prefix).append(api.d()).println(":");
            // clients is keyed by api.b(), not by the api objects that key apis.
            d6.j_2.m((com.google.android.gms.common.api.a_2.f_2) this.clients.get(api.b())).k(nestedPrefix.concat("  "), fileDescriptor, writer, args);
        }

    }

    /**
     * Order under one lock hold: notify statusListener, install and begin the new state, then wake
     * waiters, so no callback sees a half-finished switch.
     */
    public final void transitionToSigningIn() {
        this.lock.lock();

        try {
            this.statusListener.onSigningIn();
            this.state = new SigningInState(this);
            this.state.begin();
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    public final void transitionToConnecting() {
        this.lock.lock();

        try {
            // Each connect attempt gets a fresh ConnectingStateImpl built from the settings, apis,
            // availability, callbacks, lock and context given to the constructor.
            this.state = new ConnectingStateImpl(this, this.clientSettings, this.apis, this.availability, this.clientCallbacks, this.lock, this.context);
            this.state.begin();
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Stores connectionResult, which may be null, as failureResult and returns to a fresh
     * ConnectingState.
     */
    public final void reset(@Nullable ConnectionResult connectionResult) {
        this.lock.lock();

        try {
            this.failureResult = connectionResult;
            this.state = new ConnectingState(this);
            this.state.begin();
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Message code 1 carries a result and code 2 an exception; both run later on the handler's
     * looper thread, not on the caller's thread.
     */
    public final void postTask(ApiClientResult result) {
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(1, result));
    }

    public final void postException(RuntimeException e) {
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(2, e));
    }
}
