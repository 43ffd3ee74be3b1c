package app.provider

import app.rentacar.api.RentacarSettingsApi
import rentacar.model.AppSettings

/**
 * Builds the settings document API on the setting URL (AppSettings.appId holds the config's
 * settingBaseUrl, which falls back to the API server URL).
 */
object RentacarSettingsApiProvider {
    fun create(appSettings: AppSettings): RentacarSettingsApi =
        RentacarApiProvider.retrofit(appSettings.appId).create(RentacarSettingsApi::class.java)
}
