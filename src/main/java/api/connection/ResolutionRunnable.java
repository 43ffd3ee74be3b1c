/*
 * Tries, on the main thread, to resolve the failed connection result that owner holds for the
 * helper in resultHolder, taking the first route that applies. The routes, in order: start
 * GoogleApiActivity for a result, show an error dialog, show the update dialog for error 18, or
 * report the failure. owner also supplies the api index used by the activity and failure routes.
 */
package api.connection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.MainThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class ResolutionRunnable implements Runnable {
    public final BaseActionPanelBinding resultHolder;
    public final ResultHolder owner;

    public ResolutionRunnable(BaseActionPanelBinding uninstalling, ResultHolder systemContentPanelBinding) {
        this.resultHolder = uninstalling;
        this.owner = systemContentPanelBinding;
    }

    @MainThread
    @Override
    public final void run() {
        // Does nothing once resultHolder is inactive, so a run posted before deactivation has no
        // effect.
        if (!this.resultHolder.active) {
            return;
        }
        ConnectionResult connectionResult = this.owner.getResult();
        // When l0() holds, GoogleApiActivity is started with the result's G() value, owner's index
        // and request code 1.
        if (connectionResult.l0()) {
            LifecycleCallback callback = this.resultHolder;
            callback.n.startActivityForResult(GoogleApiActivity.a(callback.b(), d6.j_2.m(connectionResult.G()), this.owner.getIndex(), false), 1);
            return;
        }

        BaseActionPanelBinding helper = this.resultHolder;
        Activity activity = helper.b();
        int errorCode = connectionResult.s();
        // The dialog route is taken only when availability.d returns non-null for this error code;
        // y then gets request code 2 and resultHolder as its cancel listener.
        if (helper.availability.d(activity, errorCode, null) != null) {
            BaseActionPanelBinding dialogHelper = this.resultHolder;
            Activity dialogActivity = dialogHelper.b();
            LifecycleFragment fragment = dialogHelper.n;
            int dialogErrorCode = connectionResult.s();
            BaseActionPanelBinding cancelListener = this.resultHolder;
            dialogHelper.availability.y(dialogActivity, fragment, dialogErrorCode, 2, cancelListener);
            return;
        }

        // Error code 18: show a progress dialog until the update finishes
        if (connectionResult.s() == 18) {
            BaseActionPanelBinding dialogOwner = this.resultHolder;
            Dialog dialog = dialogOwner.availability.t(dialogOwner.b(), dialogOwner);
            BaseActionPanelBinding updateOwner = this.resultHolder;
            Context applicationContext = updateOwner.b().getApplicationContext();
            // The DialogCallback holds this runnable and the dialog, and is registered against the
            // application context rather than the activity.
            DialogCallback globalDialogRecreatable = new DialogCallback(this, dialog);
            updateOwner.availability.u(applicationContext, globalDialogRecreatable);
            return;
        }

        // Any result no earlier route handled is reported as a failure along with owner's index.
        BaseActionPanelBinding.reportFailure(this.resultHolder, connectionResult, this.owner.getIndex());
    }
}
