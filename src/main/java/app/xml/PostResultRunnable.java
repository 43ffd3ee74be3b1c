/*
 * Handles the reply to one posted chunk on the UI thread and posts the next one, so edits go out
 * one at a time. Each of the four categoryType/eventType pairs works down its own remaining count
 * on the manager, from the last chunk to the first. When a count reaches zero, the next non-empty
 * list in the order 2/2, 2/1, 1/2, 1/1 is started. After the last list, notifyCompleted runs. The
 * chunks are rebuilt from the same id list at each step, so a given index always names the same
 * ids.
 */
package app.xml;

import net.brisavik.android.rest.SightSeeingWannaGoResponse;

import app.database.SightseeingDao;
import app.database2.SightseeingSyncContract;

public class PostResultRunnable implements Runnable {
    public final PostTask task;
    public final SightSeeingWannaGoResponse postResponse;

    public PostResultRunnable(PostTask task, SightSeeingWannaGoResponse response) {
        this.task = task;
        postResponse = response;
    }

    @Override
    public void run() {
        // A null body or nonzero result reports state 1 and sets errorOccurred, which also makes
        // PostTask and notifyCompleted do nothing further.
        if (postResponse == null || postResponse.result != 0) {
            SightseeingWannaGoManager.getStateListener(task.manager).onSyncState(1);
            SightseeingWannaGoManager.setErrorOccurred(task.manager, true);
            return;
        }
        // 2/x results pass the chunk to deleteByEventIds; 1/x results set it to STATE_SYNCED.
        if ("2".equals(task.categoryType) && "2".equals(task.eventType)) {
            SightseeingDao dao = SightseeingWannaGoManager.getSpotEventDao(task.manager);
            // This branch reads the chunk just posted as index - 1. The other branches read the
            // manager's remaining count instead, which holds the same number because that count is
            // what was passed in as index.
            dao.deleteByEventIds((String) task.ids.get(task.index - 1));
            // Lowering the count after the local write makes the next post take the chunk one
            // position lower. With three chunks, the posts use positions 2, 1 and 0.
            SightseeingWannaGoManager.decrementRemainingPages22(task.manager);
            if (SightseeingWannaGoManager.getRemainingPages22(task.manager) <= 0) {
                // Once 2/2 is done, the first non-empty list after it is started from its own
                // count, set in dispatchSync. If every later list is empty, the sync ends.
                if (SightseeingWannaGoManager.getSpotIdsCategory2Event1(task.manager) != null
                        && !SightseeingWannaGoManager.getSpotIdsCategory2Event1(task.manager)
                                .isEmpty()) {
                    SightseeingWannaGoManager.postSpotEvents(task.manager, "2", "1",
                            SightseeingWannaGoManager.toIdChunks(task.manager,
                                    SightseeingWannaGoManager.getSpotIdsCategory2Event1(task.manager)),
                            SightseeingWannaGoManager.getRemainingPages21(task.manager));
                } else if (SightseeingWannaGoManager.getSpotIdsCategory1Event2(task.manager) != null
                        && !SightseeingWannaGoManager.getSpotIdsCategory1Event2(task.manager)
                                .isEmpty()) {
                    SightseeingWannaGoManager.postSpotEvents(task.manager, "1", "2",
                            SightseeingWannaGoManager.toIdChunks(task.manager,
                                    SightseeingWannaGoManager.getSpotIdsCategory1Event2(task.manager)),
                            SightseeingWannaGoManager.getRemainingPages12(task.manager));
                } else if (SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager) != null
                        && !SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager)
                                .isEmpty()) {
                    SightseeingWannaGoManager.postSpotEvents(task.manager, "1", "1",
                            SightseeingWannaGoManager.toIdChunks(task.manager,
                                    SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager)),
                            SightseeingWannaGoManager.getRemainingPages11(task.manager));
                } else {
                    SightseeingWannaGoManager.notifyCompletedOf(task.manager);
                }
            } else {
                // More 2/2 chunks remain. The list is chunked again so that the lowered count
                // points at the next chunk down.
                SightseeingWannaGoManager.postSpotEvents(task.manager, "2", "2",
                        SightseeingWannaGoManager.toIdChunks(task.manager,
                                SightseeingWannaGoManager.getSpotIdsCategory2Event2(task.manager)),
                        SightseeingWannaGoManager.getRemainingPages22(task.manager));
            }
        } else if ("2".equals(task.categoryType) && "1".equals(task.eventType)) {
            SightseeingDao dao = SightseeingWannaGoManager.getSpotEventDao(task.manager);
            // The 2/1 chain goes on to 1/2 next, because 2/2 comes earlier in the order and has
            // already finished before any 2/1 post.
            dao.deleteByEventIds((String) task.ids.get(SightseeingWannaGoManager.getRemainingPages21(task.manager) - 1));
            SightseeingWannaGoManager.decrementRemainingPages21(task.manager);
            if (SightseeingWannaGoManager.getRemainingPages21(task.manager) <= 0) {
                if (SightseeingWannaGoManager.getSpotIdsCategory1Event2(task.manager) != null
                        && !SightseeingWannaGoManager.getSpotIdsCategory1Event2(task.manager)
                                .isEmpty()) {
                    SightseeingWannaGoManager.postSpotEvents(task.manager, "1", "2",
                            SightseeingWannaGoManager.toIdChunks(task.manager,
                                    SightseeingWannaGoManager.getSpotIdsCategory1Event2(task.manager)),
                            SightseeingWannaGoManager.getRemainingPages12(task.manager));
                } else if (SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager) != null
                        && !SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager)
                                .isEmpty()) {
                    SightseeingWannaGoManager.postSpotEvents(task.manager, "1", "1",
                            SightseeingWannaGoManager.toIdChunks(task.manager,
                                    SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager)),
                            SightseeingWannaGoManager.getRemainingPages11(task.manager));
                } else {
                    SightseeingWannaGoManager.notifyCompletedOf(task.manager);
                }
            } else {
                SightseeingWannaGoManager.postSpotEvents(task.manager, "2", "1",
                        SightseeingWannaGoManager.toIdChunks(task.manager,
                                SightseeingWannaGoManager.getSpotIdsCategory2Event1(task.manager)),
                        SightseeingWannaGoManager.getRemainingPages21(task.manager));
            }
        } else if ("1".equals(task.categoryType) && "2".equals(task.eventType)) {
            SightseeingDao dao = SightseeingWannaGoManager.getSpotEventDao(task.manager);
            dao.updateSyncState((String) task.ids.get(SightseeingWannaGoManager.getRemainingPages12(task.manager) - 1),
                    SightseeingSyncContract.STATE_SYNCED);
            SightseeingWannaGoManager.decrementRemainingPages12(task.manager);
            // 1/2 is followed only by 1/1; every list earlier in the order has already been
            // handled.
            if (SightseeingWannaGoManager.getRemainingPages12(task.manager) <= 0) {
                if (SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager) != null
                        && !SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager)
                                .isEmpty()) {
                    SightseeingWannaGoManager.postSpotEvents(task.manager, "1", "1",
                            SightseeingWannaGoManager.toIdChunks(task.manager,
                                    SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager)),
                            SightseeingWannaGoManager.getRemainingPages11(task.manager));
                } else {
                    SightseeingWannaGoManager.notifyCompletedOf(task.manager);
                }
            } else {
                SightseeingWannaGoManager.postSpotEvents(task.manager, "1", "2",
                        SightseeingWannaGoManager.toIdChunks(task.manager,
                                SightseeingWannaGoManager.getSpotIdsCategory1Event2(task.manager)),
                        SightseeingWannaGoManager.getRemainingPages12(task.manager));
            }
        } else if ("1".equals(task.categoryType) && "1".equals(task.eventType)) {
            SightseeingDao dao = SightseeingWannaGoManager.getSpotEventDao(task.manager);
            dao.updateSyncState((String) task.ids.get(SightseeingWannaGoManager.getRemainingPages11(task.manager) - 1),
                    SightseeingSyncContract.STATE_SYNCED);
            SightseeingWannaGoManager.decrementRemainingPages11(task.manager);
            // 1/1 is last in the order, so its end always goes to notifyCompleted, which still
            // checks the error and cancel flags.
            if (SightseeingWannaGoManager.getRemainingPages11(task.manager) <= 0) {
                SightseeingWannaGoManager.notifyCompletedOf(task.manager);
            } else {
                SightseeingWannaGoManager.postSpotEvents(task.manager, "1", "1",
                        SightseeingWannaGoManager.toIdChunks(task.manager,
                                SightseeingWannaGoManager.getSpotIdsCategory1Event1(task.manager)),
                        SightseeingWannaGoManager.getRemainingPages11(task.manager));
            }
        }
    }
}
