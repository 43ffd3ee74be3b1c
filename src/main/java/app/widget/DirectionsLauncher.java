/*
 * Opens directions in the Google Maps app from the device's last known location to a destination.
 * The destination comes from raw coordinates (second constructor) or from a GeoUtils lookup by
 * target type and id (first constructor); launchDirections picks between them by page.
 * transportMode holds the chosen mode and is set by the single-choice dialog from
 * createTransportDialog or directly by selectTransportAndLaunch. launchDirections does nothing
 * while the mode is -1, and shows an error dialog when no location is known.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import geo.GeoUtils;
import app.location.LocationHelper;
import app.search.DialogFactory;

import net.brisavik.android.auth.R;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.util.ActivityHelper;

public final class DirectionsLauncher {
    public Activity activity;
    public Double destLatitude;
    public Double destLongitude;
    public Page page;
    public int targetId;
    public int targetType;
    /**
     * -1 means no choice yet; it is also passed as the checked item to the choice dialog, so no
     * entry starts selected. Indices 0, 1 and 2 follow the dialog's item order.
     */
    public int transportMode = -1;

    public DirectionsLauncher(Activity activity, int targetId, int targetType, Page page) {
        this.activity = activity;
        this.targetId = targetId;
        this.targetType = targetType;
        this.page = page;
    }

    public DirectionsLauncher(Activity activity, double destLatitude, double destLongitude, Page page) {
        this.activity = activity;
        this.destLatitude = destLatitude;
        this.destLongitude = destLongitude;
        this.page = page;
    }

    /**
     * No-op listener used as a method reference so that the OK button only dismisses the dialog.
     */
    public static void ignoreClick(DialogInterface dialogInterface, int sel) {
    }

    /**
     * A null context returns silently without showing anything.
     */
    public static void showLocationError(@Nullable Context context) {
        if (context == null)
            return;

        DialogFactory.createDialogBuilder(context).
                setMessage(context.getString(R.string.current_location_missing_in_device_dialog_body)).
                setPositiveButton(android.R.string.ok, DirectionsLauncher::ignoreClick).
                setCancelable(true).show();
    }

    public AlertDialog createTransportDialog(final int dialogId) {
        return new AlertDialog.Builder(activity, R.style.JalanAlertDialogStyle).setTitle("移動手段").
                setSingleChoiceItems(new CharSequence[]{"車", "公共交通機関", "徒歩"}, transportMode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int sel) {
                        // Tapping an item only records the index; directions start only when OK is
                        // pressed.
                        transportMode = sel;
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons call removeDialog with the managed dialog id, so the
                        // activity builds a fresh dialog the next time that id is shown.
                        launchDirections();

                        activity.removeDialog(dialogId);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.removeDialog(dialogId);
                    }
                }).setCancelable(true).create();
    }

    public void launchDirections() {
        if (transportMode == -1)
            return;

        Location lastKnownLocation = LocationHelper.getLastKnownLocation(activity);

        if (lastKnownLocation == null) {
            showLocationError(activity);
        } else {
            double sourceLatitude = lastKnownLocation.getLatitude();
            double sourceLongitude = lastKnownLocation.getLongitude();

            double destLatitude;
            double destLongitude;

            // These three pages require the coordinate constructor, because the Double fields are
            // unboxed below and would throw NullPointerException if left null by the other
            // constructor.
            if (Page.HOTEL_DETAIL.equals(page) || Page.RESERVATION_DETAIL.equals(page) || Page.DAYUSE_HOTEL_DETAIL.equals(page)) {
                destLatitude = this.destLongitude;
                destLongitude = this.destLatitude;
            } else {
                destLatitude = GeoUtils.getLatitude(targetType, targetId);
                destLongitude = GeoUtils.getLongitude(targetType, targetId);
            }

            float[] results = new float[1];

            Location.distanceBetween(sourceLatitude, sourceLongitude, destLatitude, destLongitude, results);

            String mode;

            // Maps the dialog order to the Maps dirflg value: 0 (car) becomes "d", 1 (public
            // transport) becomes "r", and any other index becomes "w" (walking).
            switch (transportMode) {
            case 0:
                mode = "d";
                break;

            case 1:
                mode = "r";
                break;

            default:
                mode = "w";
                break;
            }

            // Sets an explicit component, so this intent targets only the Google Maps activity
            // named here rather than any app that can view the URL.
            Intent intent = new Intent().setAction("android.intent.action.VIEW").setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

            // Builds, for example, saddr=35.1,139.2&daddr=35.3,139.4&dirflg=w from the source and
            // destination coordinates and the mode letter.
            ActivityHelper.of(activity).startSafely(intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + sourceLatitude + "," + sourceLongitude + "&daddr=" + destLatitude + "," + destLongitude + "&dirflg=" + mode)));
        }
    }

    /**
     * Skips the dialog; passing -1 makes the call do nothing.
     */
    public void selectTransportAndLaunch(int transportMode) {
        this.transportMode = transportMode;

        launchDirections();
    }

}
