/*
 * Posts one chunk of up to 100 comma-joined ids as an edit for one categoryType/eventType pair, as
 * a task run through TaskRunner, then hands the reply to PostResultRunnable on the UI thread.
 * Chunks are picked by a 1-based index. Callers pass the remaining chunk count as that index, so a
 * list's last chunk is sent first.
 */
package app.xml;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightSeeingWannaGoResponse;
import net.brisavik.android.rest.client.SightseeingWannaGoClient;

import retrofit.RetrofitError;

import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.TaskRunner;

public class PostTask extends TaskRunner.Task {
    public final SightseeingWannaGoManager manager;
    public final String categoryType;
    public final String eventType;
    public final ArrayList ids;
    public final int index;

    public PostTask(SightseeingWannaGoManager outer, String tag, int delay, String unused,
            String categoryType, String eventType, ArrayList ids, int index) {
        super(tag, delay, unused);
        this.manager = outer;
        this.categoryType = categoryType;
        this.eventType = eventType;
        this.ids = ids;
        this.index = index;
    }

    @Override
    public void runTask() {
        if (!NetworkUtils.isNetworkConnected(SightseeingWannaGoManager.getActivity(manager).getApplicationContext())) {
            ToastUtils.show(SightseeingWannaGoManager.getActivity(manager).getApplicationContext(),
                    R.string.common_confirmation_no_connection);
        } else {
            try {
                // The flags are checked before each chunk is sent. After an error nothing more
                // happens, and a cancel is reported as state 2 instead of posting.
                if (SightseeingWannaGoManager.isErrorOccurred(manager)) {
                    return;
                }
                if (SightseeingWannaGoManager.isCancelled(manager)) {
                    SightseeingWannaGoManager.getStateListener(manager).onSyncState(2);
                    return;
                }
                SightseeingWannaGoClient client = new SightseeingWannaGoClient(
                        SightseeingWannaGoManager.getActivity(manager));
                // categoryType is sent as editKbn and eventType as odkType, with bookmarkType
                // fixed at "2".
                SightSeeingWannaGoResponse response = client.post(
                        SightseeingWannaGoManager.buildEditParams(manager, categoryType, eventType,
                                (String) ids.get(index - 1)));
                SightseeingWannaGoManager.getActivity(manager).runOnUiThread(
                        new PostResultRunnable(this, response));
            } catch (RetrofitError error) {
                // A transport failure ends the post chain: state 1 is reported, and errorOccurred
                // makes every later check return early.
                SightseeingWannaGoManager.getStateListener(manager).onSyncState(1);
                SightseeingWannaGoManager.setErrorOccurred(manager, true);
            }
        }
    }
}
