/*
 * Picks the best last-known location from a Context or a LocationManager. getLastKnownLocation
 * resolves the LocationManager service. The provider walk then asks each enabled provider for its
 * cached fix in turn and keeps a candidate only when isBetterLocation prefers it over the fix held
 * so far. Returns null when no provider has a fix.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationHelper {
    public static Location getLastKnownLocation(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return getLastKnownLocationFromGpsOrNetwork(locationManager);
    }

    /**
     * @return the last known best location
     */
    public static Location getLastKnownLocationFromGpsOrNetwork(LocationManager locationManager) {
        return getLastKnownLocationFromProviders(locationManager, LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
    }

    public static Location getLastKnownLocationFromProviders(LocationManager locationManager, String... locationProviders) {
        if (locationManager == null || locationProviders == null) {
            return null;
        }

        Location bestLocation = null;
        // Null and disabled providers are skipped. A provider with no cached fix may return null,
        // which isBetterLocation rejects.
        for (String locationProvider : locationProviders) {
            if (locationProvider != null && locationManager.isProviderEnabled(locationProvider)) {
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (isBetterLocation(bestLocation, location)) {
                    bestLocation = location;
                }
            }
        }

        return bestLocation;
    }

    public static boolean isBetterLocation(Location currentBestLocation, Location location) {
        if (location == null) {
            return false;
        }
        if (currentBestLocation == null) {
            return true;
        }

        // A fix more than two minutes (120000 ms) newer always wins, and one more than two minutes
        // older always loses, whatever its accuracy.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > 2 * 60 * 1000) {
            return true;
        } else if (timeDelta < -2 * 60 * 1000) {
            return false;
        }

        // Accuracy is a radius, so lower is better. The cast truncates, so 20.4 against 20.0 gives
        // 0 and counts as equal.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        if (accuracyDelta < 0) {
            return true;
        } else {
            if (timeDelta > 0) {
                if (accuracyDelta <= 0) {
                    return true;
                } else if (accuracyDelta <= 200 && isSameProvider(location.getProvider(), currentBestLocation.getProvider())) {
                    return true;
                }
            }

            return false;
        }
    }

    public static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
