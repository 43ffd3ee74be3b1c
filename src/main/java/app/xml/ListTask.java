/*
 * Fetches one page of the want-to-go list with the given params, as a task run through TaskRunner.
 * It hands the reply to a ListResultRunnable on the UI thread, and that runnable reads syncMode
 * and categoryType back from this task to choose the next page.
 */
package app.xml;

import java.util.HashMap;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightSeeingWannaGoListResponse;
import net.brisavik.android.rest.client.SightseeingWannaGoListClient;

import retrofit.RetrofitError;

import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.TaskRunner;

public class ListTask extends TaskRunner.Task {
    public final SightseeingWannaGoManager manager;
    public final HashMap params;
    public final boolean syncMode;
    public final String categoryType;

    public ListTask(SightseeingWannaGoManager outer, String tag, int delay, String unused,
            HashMap params, boolean syncMode, String categoryType) {
        super(tag, delay, unused);
        this.manager = outer;
        this.params = params;
        this.syncMode = syncMode;
        this.categoryType = categoryType;
    }

    @Override
    public void runTask() {
        // With no connection only a toast is shown: no flag is set, no listener is told and no
        // further page is requested.
        if (!NetworkUtils.isNetworkConnected(SightseeingWannaGoManager.getActivity(manager).getApplicationContext())) {
            ToastUtils.show(SightseeingWannaGoManager.getActivity(manager).getApplicationContext(),
                    R.string.common_confirmation_no_connection);
        } else {
            try {
                SightseeingWannaGoListClient client = new SightseeingWannaGoListClient(
                        SightseeingWannaGoManager.getActivity(manager));
                SightSeeingWannaGoListResponse response = client.request(params);
                // The reply, even a null one, is handed to the UI thread, where ListResultRunnable
                // checks it and carries on.
                SightseeingWannaGoManager.getActivity(manager).runOnUiThread(
                        new ListResultRunnable(this, response));
            } catch (RetrofitError error) {
                // A transport failure is flagged as ListResultRunnable flags a bad reply, but
                // nothing is posted afterwards. In plain mode only failed is set here.
                if (syncMode) {
                    SightseeingWannaGoManager.getStateListener(manager).onSyncState(1);
                    SightseeingWannaGoManager.setErrorOccurred(manager, true);
                } else {
                    SightseeingWannaGoManager.setFailed(manager, true);
                }
            }
        }
    }
}
