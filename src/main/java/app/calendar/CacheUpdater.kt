/*
 * Contract for refreshing a cache, with a force flag and a Boolean result.
 */
package app.calendar

interface CacheUpdater {
    suspend fun updateCache(force: Boolean): Boolean
}
