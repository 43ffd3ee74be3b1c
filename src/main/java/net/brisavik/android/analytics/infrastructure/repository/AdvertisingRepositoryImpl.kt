/*
 * Reads the device advertising ID through Google Play services. It returns the caller's default
 * when no info is available or ad tracking is limited, and null when one of the caught exceptions
 * is thrown.
 */
package net.brisavik.android.analytics.infrastructure.repository

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException

import net.brisavik.android.analytics.domain.repository.AdvertisingRepository
import net.brisavik.android.analytics.extension.Loggable

/**
 * アドバタイジングIDリポジトリ実装
 */
class AdvertisingRepositoryImpl(private val context: Context) : AdvertisingRepository, Loggable {
    override fun getAdvertisingId(defaultValue: String?): String? {
        try {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // A null info object and a limited-ad-tracking setting both lead to defaultValue, not
            // null.
            return if (advertisingIdInfo != null && ! advertisingIdInfo.isLimitAdTrackingEnabled) {
                advertisingIdInfo.id
            } else {
                defaultValue
            }
        } catch (ioe: IOException) {
            logExp(this, "getAsyncAdvertisingId", ioe, "IOException")
        } catch (ge: GooglePlayServicesRepairableException) {
            logExp(this, "getAsyncAdvertisingId", ge, "GooglePlayServicesRepairableException")
        } catch (gna: GooglePlayServicesNotAvailableException) {
            logExp(this, "getAsyncAdvertisingId", gna, "GooglePlayServicesNotAvailableException")
        } catch (npe: NullPointerException) {
            logExp(this, "getAsyncAdvertisingId", npe, "NullPointerException")
        }
        // This is reached only after a caught exception, so the caller gets null here even if it
        // passed a non-null default.
        return null
    }
}
