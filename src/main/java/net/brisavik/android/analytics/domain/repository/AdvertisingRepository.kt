/*
 * Supplies the advertising id, with a caller-given fallback value.
 */
package net.brisavik.android.analytics.domain.repository

interface AdvertisingRepository {
    fun getAdvertisingId(defaultValue: String?): String?
}
