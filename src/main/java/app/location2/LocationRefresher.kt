/*
 * Checks whether the location and option data are more than a day old and, if so, refreshes them
 * on the IO dispatcher, one run at a time, with progress published as a LiveData sync state.
 * refresh reads each repository's last-updated epoch second and tests it with needsRefresh. It
 * then posts INITIALIZING or UPDATING, runs both refreshes as parallel child coroutines, and
 * finally posts IDLE or FAILED. The refreshing flag and the state LiveData are shared by every
 * caller of refresh.
 */
package app.location2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.repository.LocationRepository
import app.repository.OptionRepository
import app.repository.SyncRepository
import app.util.AppLogger
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rentacar.model.SyncState
import app.container.ApiKoinComponent

/**
 * data synchronization
 *
 */
class LocationRefresher(
    private val locationRepository: LocationRepository,
    private val optionRepository: OptionRepository
) : SyncRepository, ApiKoinComponent, AppLogger {

    /**
     * check for refresh logic
     *
     */
    companion object {
        /**
         * check for refresh needs
         *
         * @param now Current time
         * @param lastTimestamp Last update timestamp
         * @return true if refresh is needed
         */
        private fun needsRefresh(now: LocalDateTime, lastTimestamp: Long?): Boolean {
            // A null timestamp skips this block, so never-loaded data always need a refresh.
            if (lastTimestamp != null) {
                val last = LocalDateTime.ofEpochSecond(
                    lastTimestamp, 0, ZoneOffset.UTC
                )
                val tomorrow = last.plusDays(1)
                // still within one day of the last update
                if (now.isAfter(last) && now.isBefore(tomorrow) || now.isEqual(last)) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Set by compareAndSet at the start of refresh and cleared in its finally block, so an
     * overlapping call returns at once instead of running a second refresh.
     */
    private val refreshing = AtomicBoolean(false)

    /**
     * Written only with postValue, so observers see each change later on the main thread.
     */
    private val state = MutableLiveData<SyncState?>()

    override fun getSyncState(): LiveData<SyncState?> {
        return state
    }

    /**
     * refresh location and option data in parallel
     *
     */
    override suspend fun refresh() {
        withContext(Dispatchers.IO) {
            if (!refreshing.compareAndSet(false, true)) {
                logDebug(
                    this@LocationRefresher, "refresh",
                    "already refreshing"
                )
                return@withContext
            }
            var jobState = SyncState.IDLE
            var updating = false
            try {
                // One UTC now is used for both checks and passed to both repositories, so they
                // share the same moment.
                val now = LocalDateTime.now(ZoneOffset.UTC)
                val lastLocation = locationRepository.getLastUpdated()
                val lastOption = optionRepository.getLastUpdated()
                val updateLocation = needsRefresh(now, lastLocation)
                val updateOption = needsRefresh(now, lastOption)
                // Returning here still runs the finally block, with updating still false.
                if (!(updateLocation || updateOption)) {
                    return@withContext
                }
                updating = true
                val initialize = lastLocation == null || lastOption == null
                logWarn(
                    this@LocationRefresher, "refresh",
                    "start",
                    "initialize=${initialize}",
                    "location=${updateLocation}($lastLocation)",
                    "option=${updateOption}($lastOption)"
                )
                if (!initialize) {
                    state.postValue(SyncState.UPDATING)
                } else {
                    state.postValue(SyncState.INITIALIZING)
                }
                // update location and option data in parallel
                val locationJob = launch {
                    if (updateLocation) {
                        try {
                            locationRepository.refreshLocations(false, now)
                        } catch (t: Exception) {
                            logError(
                                this@LocationRefresher, "refresh", t,
                                "locationRepository"
                            )
                            // Either job failing leaves FAILED as the final state; otherwise it
                            // stays IDLE.
                            jobState = SyncState.FAILED
                            // The call is retried with true only when no earlier data exist, and
                            // its exceptions are not caught here.
                            if (lastLocation == null) {
                                locationRepository.refreshLocations(true, now)
                            }
                        }
                    }
                }
                val optionJob = launch {
                    if (updateOption) {
                        try {
                            optionRepository.refreshOptions(false, now)
                        } catch (e: Exception) {
                            logError(
                                this@LocationRefresher, "refresh", e,
                                "optionRepository"
                            )
                            jobState = SyncState.FAILED
                            if (lastOption == null) {
                                optionRepository.refreshOptions(true, now)
                            }
                        }
                    }
                }
                locationJob.join()
                optionJob.join()
                logWarn(
                    this@LocationRefresher, "refresh",
                    "end", "state=${jobState}"
                )
            } finally {
                refreshing.set(false)
                // The post is skipped only when no refresh ran and the LiveData already holds the
                // final state, so a refresh that ran always ends by posting IDLE or FAILED.
                if (!updating && state.value == jobState) {
                    logDebug(
                        this@LocationRefresher, "refresh",
                        "no need to update",
                        "updating=${updating}",
                        "value=${state.value}"
                    )
                } else {
                    state.postValue(jobState)
                }
            } // finally
        } // withContext
    } // refresh
}
