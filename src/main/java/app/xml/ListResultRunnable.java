/*
 * Handles one page of the want-to-go list reply on the UI thread and decides the next request. In
 * sync mode, each returned id is removed from the manager's two id snapshots and matched against
 * the local spot event table. The id is then queued for a later post, marked STATE_SYNCED or
 * inserted. Outside sync mode, each id is only appended to the wanna-go order table. It then pages
 * through the current category in steps of 100 and moves through categories "1", "3" and "2" in
 * that order. The error, failed and cancel flags live on the manager, shared with ListTask and
 * PostTask.
 */
package app.xml;

import net.brisavik.android.rest.SightSeeingWannaGoListResponse;

import app.database2.SightseeingSyncContract;

public class ListResultRunnable implements Runnable {
    public final ListTask task;
    public final SightSeeingWannaGoListResponse listResponse;

    public ListResultRunnable(ListTask task, SightSeeingWannaGoListResponse response) {
        this.task = task;
        listResponse = response;
    }

    @Override
    public void run() {
        // A null body or any nonzero result counts as failure. Sync mode reports state 1 at once
        // and sets errorOccurred. A plain list load only sets failed, which the checks further
        // down turn into a progress callback.
        if (listResponse == null || listResponse.result != 0) {
            if (task.syncMode) {
                SightseeingWannaGoManager.getStateListener(task.manager).onSyncState(1);
                SightseeingWannaGoManager.setErrorOccurred(task.manager, true);
            } else {
                SightseeingWannaGoManager.setFailed(task.manager, true);
            }
        } else if (listResponse.kankou != null && !listResponse.kankou.isEmpty()) {
            for (SightSeeingWannaGoListResponse.Kankou kankou : listResponse.kankou) {
                String spotEventID = kankou.spotEventID;
                String registDate = kankou.registDate;
                if (task.syncMode) {
                    // After every page has struck out the ids the server returned, each snapshot
                    // holds only the ids it did not return. dispatchSync then deletes what is left
                    // of registeredSpotIds and queues what is left of syncSpotIds. Either list may
                    // be null, hence the checks.
                    if (SightseeingWannaGoManager.getRegisteredSpotIds(task.manager) != null) {
                        SightseeingWannaGoManager.getRegisteredSpotIds(task.manager).remove(spotEventID);
                    }
                    if (SightseeingWannaGoManager.getSyncSpotIds(task.manager) != null) {
                        SightseeingWannaGoManager.getSyncSpotIds(task.manager).remove(spotEventID);
                    }
                    // Existence is checked in spotEventDao, while the category and date below are
                    // read through the manager's sightseeingDao wrappers.
                    if (SightseeingWannaGoManager.getSpotEventDao(task.manager)
                            .exists(spotEventID)) {
                        if (SightseeingSyncContract.CATEGORY_TYPE_FIRST.equals(
                                task.manager.getSpotCategory(spotEventID))) {
                            // When the local date is at or after the server's registDate, the
                            // local entry is kept and queued for a 2/x post. Otherwise the
                            // server's date is written over it and the row is marked synced.
                            if (SightseeingWannaGoManager.isRegisteredAtOrAfter(
                                    task.manager.getRegisterServerDate(spotEventID),
                                    registDate)) {
                                // The queue follows the category being paged: "2" feeds the 2/2
                                // list, while "1" and "3" feed 2/1. These add calls have no null
                                // check, so startSync must already have created the lists.
                                if ("2".equals(task.categoryType)) {
                                    SightseeingWannaGoManager.getSpotIdsCategory2Event2(task.manager)
                                            .add(spotEventID);
                                } else {
                                    SightseeingWannaGoManager.getSpotIdsCategory2Event1(task.manager)
                                            .add(spotEventID);
                                }
                            } else {
                                task.manager.updateSyncState(spotEventID, registDate,
                                        SightseeingSyncContract.STATE_SYNCED);
                            }
                        } else if (SightseeingSyncContract.CATEGORY_TYPE_SECOND.equals(
                                task.manager.getSpotCategory(spotEventID))) {
                            task.manager.updateSyncState(spotEventID, registDate,
                                    SightseeingSyncContract.STATE_SYNCED);
                        }
                    } else {
                        // An id the server has but the local table lacks is inserted already
                        // marked synced, carrying the server's date.
                        task.manager.insertSpotEvent(task.categoryType, spotEventID, registDate,
                                SightseeingSyncContract.STATE_SYNCED);
                    }
                } else {
                    // Outside sync mode the page only fills the order table, in the order the
                    // reply lists the ids.
                    task.manager.insertWannaGoOrder(task.categoryType, spotEventID);
                }
            }
        }
        // After an error, state 1 has already gone to the state listener, so nothing more is
        // reported or requested.
        if (SightseeingWannaGoManager.isErrorOccurred(task.manager)) {
            return;
        }
        if (SightseeingWannaGoManager.isCancelled(task.manager)) {
            SightseeingWannaGoManager.getStateListener(task.manager).onSyncState(2);
        } else if (SightseeingWannaGoManager.isFailed(task.manager)) {
            SightseeingWannaGoManager.getProgressListener(task.manager).onStateChanged(1);
        } else {
            int totalItems = listResponse.numberOfResults;
            // pages is the zero-based index of the last page of 100. For 250 results it is 2, so
            // pages 0, 1 and 2 are fetched from displayFrom 1, 101 and 201.
            int pages = (totalItems - 1) / 100;
            if (totalItems <= 100
                    || SightseeingWannaGoManager.getPageIndex(task.manager) >= pages) {
                // On the last page the walk moves to the next category and resets pageIndex: "1"
                // leads to "3", "3" to "2". After "2", sync mode runs dispatchSync and a plain
                // load reports its result. Any other categoryType ends the walk with no callback.
                if ("1".equals(task.categoryType)) {
                    SightseeingWannaGoManager.setPageIndex(task.manager, 0);
                    SightseeingWannaGoManager.requestListPage(task.manager, "3",
                            SightseeingWannaGoManager.buildListParams(task.manager, "3", 1),
                            task.syncMode);
                } else if ("3".equals(task.categoryType)) {
                    SightseeingWannaGoManager.setPageIndex(task.manager, 0);
                    SightseeingWannaGoManager.requestListPage(task.manager, "2",
                            SightseeingWannaGoManager.buildListParams(task.manager, "2", 1),
                            task.syncMode);
                } else if ("2".equals(task.categoryType)) {
                    if (task.syncMode) {
                        SightseeingWannaGoManager.dispatchSyncOf(task.manager);
                    } else {
                        SightseeingWannaGoManager.reportResultOf(task.manager);
                    }
                }
            } else {
                SightseeingWannaGoManager.incrementPageIndex(task.manager);
                // pageIndex has just been raised, so pageIndex 1 gives the 1-based offset 101.
                int nextOffset = 1 + SightseeingWannaGoManager.getPageIndex(task.manager) * 100;
                SightseeingWannaGoManager.requestListPage(task.manager, task.categoryType,
                        SightseeingWannaGoManager.buildListParams(task.manager, task.categoryType,
                                nextOffset), task.syncMode);
            }
        }
    }
}
