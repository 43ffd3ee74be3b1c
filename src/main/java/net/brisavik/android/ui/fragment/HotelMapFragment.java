/*
 * Shows a hotel's location on a Google map. When the A/B configuration value and a
 * transitioned-from-hotel-detail argument both allow it, the map also shows nearby sightseeing
 * spots with a tappable detail card. initMapView, called from onCreateView, requests the map, and
 * setupMap runs once the map is ready: it centres the camera and places the hotel marker using the
 * fragment arguments. In the sightseeing case, onViewCreated queues a background search that
 * stores its results in sightseeingSource, and loadSightseeingMarkers then adds one marker per
 * stored row on the UI thread. Marker and map taps switch marker icons and show or hide the card,
 * relying on the marker list order matching the stored row order.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.database.SightseeingSpotDao;
import app.net.CollectionUtils;
import app.search.CommonUtils;
import app.search.LogUtils;
import app.search.PermissionUtils;
import app.search.RatingViewHelper;
import app.search.TaskRunner;
import abtest.AbTestRepository;

import util.DisplayUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geo.GeoUtils;
import geo.MapCameraController;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.activity.SightseeingSpotDetailActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.rest.client.SightseeingListClient;
import net.brisavik.android.ui.PicassoImageView;

public class HotelMapFragment extends Fragment {

    /**
     * Set in onAttach and used for the A/B lookup, the DAO, permission checks and intents, so the
     * fragment must be attached before onCreate reads it.
     */
    public Context context;
    public MapView mapView;
    public GoogleMap googleMap;
    public MapCameraController markerManager;

    /**
     * Read in onCreate. Every shouldShowMap call depends on it, so the sightseeing behaviour is
     * decided only after onCreate has run.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public String configValue;
    /**
     * Only created in onCreate when shouldShowMap is true, so it stays null otherwise. The
     * background search fills it, marker loading and card binding query it, and onDestroyView
     * empties it.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public SightseeingSpotDao sightseeingSource;
    /**
     * Element i was built from row i of sightseeingSource.queryAll(). selectMarker passes that
     * index to bindSightseeingCard, so the query order must stay the same between calls.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public List<Marker> markers;
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public ViewGroup cardContainer;
    /**
     * Cleared by a map tap and set again when a tap lands on a marker that is not a sightseeing
     * marker. While it is false, sightseeing marker taps do not reopen the hotel info window.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public boolean selectionEnabled = true;

    private void refreshMyLocation() {
        if (isMyLocationEnabled()) {
            updateMyLocation();
        }
    }

    /**
     * Returning false lets the map run its default marker handling. This happens for the hotel
     * marker or when no sightseeing markers are loaded. Returning true consumes the tap after
     * highlighting the spot and binding its card.
     */
    private boolean selectSightseeingMarker(Marker currentMarker, Marker mapMarker) {
        if (CollectionUtils.isNullOrEmpty(markers) || !markers.contains(mapMarker)) {
            selectionEnabled = true;
            return false;
        }
        selectMarker(mapMarker);
        if (selectionEnabled) {
            currentMarker.showInfoWindow();
        }
        return true;
    }

    /**
     * Undoes a selection: every sightseeing marker goes back to the normal icon, and the card is
     * hidden.
     */
    private void onMapTapped(LatLng latLng) {
        resetMarkers();
        cardContainer.setVisibility(View.GONE);
        selectionEnabled = false;
    }

    /**
     * Runs once the map is ready. From here on googleMap and markerManager are non-null until
     * onDestroyView clears them.
     */
    private void setupMap(Bundle arguments, GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.markerManager = new MapCameraController(context, googleMap);

        LatLng center;
        // Hotel-detail callers pass latitude and longitude as doubles. Other callers pass
        // integers, which GeoUtils converts; a missing key falls back to 0.
        if (isHotelDetailMap()) {
            center = new LatLng(arguments.getDouble("latitude", 0), arguments.getDouble("longitude", 0));
        } else {
            center = GeoUtils.toLatLng(arguments.getInt("latitude", 0), arguments.getInt("longitude", 0));
        }
        // Zoom defaults to 13 when the arguments do not give one.
        markerManager.moveCamera(center, arguments.getInt("zoom_level", 13), false, true);
        // Leaves space on the left edge for the fragment's overlay, so the map's centre and
        // controls are shifted right.
        googleMap.setPadding(getResources().getDimensionPixelSize(R.dimen.hotel_map_fragment_size), 0, 0, 0);
        MarkerOptions hotelMarkerOptions = new MarkerOptions();
        hotelMarkerOptions.position(center);
        hotelMarkerOptions.title(arguments.getString("hotel_name"));
        hotelMarkerOptions.snippet(arguments.getString("hotel_address"));
        hotelMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_map_fragment_image));
        Marker hotelMarker = googleMap.addMarker(hotelMarkerOptions);
        // The hotel info window opens straight away, so the hotel is labelled before any tap.
        hotelMarker.showInfoWindow();

        UiSettings uiSettings = googleMap.getUiSettings();
        // Zoom buttons are hidden in the sightseeing case and shown otherwise.
        if (shouldShowMap()) {
            uiSettings.setZoomControlsEnabled(false);
        } else {
            uiSettings.setZoomControlsEnabled(true);
        }
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setCompassEnabled(false);
        // Also applied here because onResume may run before the map exists, when updateMyLocation
        // returns early.
        googleMap.setOnMapLoadedCallback(() -> refreshMyLocation());

        // Tap listeners are set only in the sightseeing case, so the card and marker selection
        // cannot be reached otherwise.
        if (shouldShowMap()) {
            googleMap.setOnMarkerClickListener(marker -> selectSightseeingMarker(hotelMarker, marker));
            googleMap.setOnMapClickListener(latLng -> onMapTapped(latLng));
        }
    }

    /**
     * Puts back the unselected icon, the same drawable buildMarkerOptions uses when a marker is
     * first created.
     */
    public static void resetMarkerIcon(Marker marker) {
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_map_fragment_image_2));
    }

    /**
     * The analytics event is skipped when the fragment has no activity, but the detail screen is
     * still opened.
     */
    private void onSightseeingCardClick(String spotId, String title, String category, View view) {
        if (getActivity() != null) {
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.YADO_DETAIL_TAP_SIGHTSEEING_CARD);
        }
        openSightseeingDetail(spotId, title, category);
    }

    public static HotelMapFragment newInstance(@NonNull Bundle arguments) {
        HotelMapFragment hotelMapFragment = new HotelMapFragment();
        hotelMapFragment.setArguments(arguments);
        return hotelMapFragment;
    }

    public final boolean isTransitionedFromHotelDetail() {
        Bundle arguments = getArguments();
        return arguments != null
                && arguments.getBoolean("is_transitioned_from_hotel_detail", false);
    }

    /**
     * Called on the UI thread once the search results are stored. It returns early if the view was
     * already destroyed, because onDestroyView clears both references. Each call starts a fresh
     * list, so earlier marker objects are no longer tracked.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public void loadSightseeingMarkers() {
        if (mapView == null || googleMap == null) {
            return;
        }
        markers = new ArrayList<>();
        try (Cursor cursor = sightseeingSource.queryAll()) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Marker addMarker = googleMap.addMarker(buildMarkerOptions(cursor));
                    markers.add(addMarker);
                }
            }
        }
    }

    /**
     * Picks a picture size code from the screen width. For example, 720 gives "5", 400 gives "4",
     * and 320 gives "3" because the comparisons are strict.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public final void putPictureSize(@NonNull Map<String, String> map) {
        if (getActivity() == null) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        map.put("pictSize", screenWidth > 480 ? "5" : screenWidth > 320 ? "4" : "3");
    }

    /**
     * Safe to call before any markers are loaded, since a null or empty list is skipped.
     */
    public final void resetMarkers() {
        if (!CollectionUtils.isNullOrEmpty(markers)) {
            markers.forEach(marker -> resetMarkerIcon(marker));
        }
    }

    /**
     * Queries the rows again and moves to the same index as the tapped marker. If that position no
     * longer exists, the card is left unchanged.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public final void bindSightseeingCard(int position) {
        try (Cursor cursor = sightseeingSource.queryAll()) {
            if (cursor.moveToPosition(position)) {
                final String sightseeingCode = cursor.getString(cursor.getColumnIndex("sightseeing_code"));
                final String sightseeingName = cursor.getString(cursor.getColumnIndex("sightseeing_name"));
                final String sightseeingGenre = cursor.getString(cursor.getColumnIndex("sightseeing_genre"));
                // The values are copied into final locals because the cursor is closed when this
                // try block ends, before any click happens.
                cardContainer.setOnClickListener(view -> onSightseeingCardClick(sightseeingCode, sightseeingName, sightseeingGenre, view));

                ((PicassoImageView) cardContainer.findViewById(R.id.ivSightseeingImage))
                        .setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("picture_url")));

                ((TextView) cardContainer.findViewById(R.id.tvSightseeingName))
                        .setText(cursor.getString(cursor.getColumnIndexOrThrow("sightseeing_name")));

                TextView tvLocation = cardContainer.findViewById(R.id.tvSightseeingLocation);
                String prefectureName = cursor.getString(cursor.getColumnIndexOrThrow("prefecture_name"));
                String largeAreaName = cursor.getString(cursor.getColumnIndexOrThrow("large_area_name"));
                tvLocation.setText(String.format(getString(R.string.hotel_map_fragment_text), prefectureName, largeAreaName));

                LinearLayout llRating = cardContainer.findViewById(R.id.sightseeing_rating_layout);
                // The rating block is shown only when the column is non-null and its integer value
                // is non-zero. Otherwise the whole rating row is hidden.
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("rating"))
                        && cursor.getInt(cursor.getColumnIndexOrThrow("rating")) != 0) {
                    TextView tvRatingPoint = cardContainer.findViewById(R.id.sightseeing_rating_point);
                    float rating = cursor.getFloat(cursor.getColumnIndexOrThrow("rating"));
                    tvRatingPoint.setText(String.format(getString(R.string.hotel_map_fragment_text_2), rating));
                    RatingViewHelper.setRatingColor(context, rating, tvRatingPoint);
                    RatingBar ratingBar = cardContainer.findViewById(R.id.sightseeing_rating_bar);
                    ratingBar.setRating(rating);
                    TextView tvRatingCount = cardContainer.findViewById(R.id.sightseeing_rating_count);
                    int ratingCount = cursor.getInt(cursor.getColumnIndexOrThrow("rating_count"));
                    tvRatingCount.setText(String.format(getString(R.string.hotel_map_fragment_text_3), ratingCount));
                    llRating.setVisibility(View.VISIBLE);
                } else {
                    llRating.setVisibility(View.GONE);
                }
                cardContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Assumes markers is non-null. Exactly one marker, the one equal to the argument, gets the
     * selected icon and its card; all others are reset, so only one spot stays highlighted.
     */
    public final void selectMarker(Marker marker) {
        for (int i = 0; i < markers.size(); i++) {
            Marker hotelMarker = markers.get(i);
            if (hotelMarker.equals(marker)) {
                hotelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_map_fragment_image_3));
                bindSightseeingCard(i);
            } else {
                hotelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_map_fragment_image_2));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            throw new IllegalArgumentException();
        }
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so configValue and sightseeingSource
        // survive recreation.
        setRetainInstance(true);
        // Must come before shouldShowMap, which reads configValue.
        configValue = AbTestRepository.ensureInstance(context).getYado0027Case();
        if (shouldShowMap()) {
            // Each instance gets a DAO keyed by a newly generated timestamp id.
            sightseeingSource = new SightseeingSpotDao(context.getApplicationContext(),
                    CommonUtils.generateTimestampId());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_map, container, false);
        initMapView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // mapView is normally already null here, because onDestroyView destroyed it first.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shouldShowMap()) {
            if (sightseeingSource != null) {
                // Clears the stored spots when the view goes away, so a new view refetches them.
                sightseeingSource.deleteAll();
            }
        }
        if (mapView != null) {
            mapView.onDestroy();
            // Setting both to null makes late callbacks such as loadSightseeingMarkers and
            // updateMyLocation return early.
            mapView = null;
            googleMap = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only has an effect if the map is ready; otherwise the map-loaded callback handles it.
        if (isMyLocationEnabled()) {
            updateMyLocation();
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // The map's own state is nested under "map_instance", which initMapView reads back.
            Bundle mapViewSaveState = new Bundle();
            mapView.onSaveInstanceState(mapViewSaveState);
            outState.putBundle("map_instance", mapViewSaveState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shouldShowMap()) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                fetchSightseeingList(buildSearchParams(arguments));
            }
            // Looked up only in the sightseeing case; the card handlers that use it are registered
            // only in that case too.
            cardContainer = view.findViewById(R.id.sightseeing_card_container);
        }
    }

    /**
     * Row column "y" becomes the first, latitude, argument and "x" the second. Each marker starts
     * with the unselected icon.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public final MarkerOptions buildMarkerOptions(Cursor cursor) {
        MarkerOptions opt = new MarkerOptions();
        opt.position(GeoUtils.toLatLngE6(cursor.getInt(cursor.getColumnIndexOrThrow("y")),
                cursor.getInt(cursor.getColumnIndexOrThrow("x"))));
        opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_map_fragment_image_2));
        return opt;
    }

    /**
     * Asks for category type "1" in the hotel's large area, with 10 results and a picture size
     * based on screen width. If the argument is absent, the area code is null.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public final Map<String, String> buildSearchParams(@NonNull Bundle arguments) {
        Map<String, String> params = new HashMap<>();
        params.put("categoryType", "1");
        params.put("largeAreaCd", arguments.getString("large_area_code"));
        putPictureSize(params);
        params.put("count", String.valueOf(10));
        return params;
    }

    @AbTestAnnotation(targetVersion = "YADO_0027")
    public final void fetchSightseeingList(@NonNull Map<String, String> params) {
        // The network search and the database write run inside the queued task. Only the marker
        // creation goes back to the UI thread, where the map's markers must be added.
        TaskRunner.enqueue(new TaskRunner.Task("",
                0, "") {
            @Override
            public void runTask() {
                try {
                    SightseeingListClient sightseeingListClient =
                            new SightseeingListClient(context, sightseeingSource);
                    sightseeingListClient.register(sightseeingListClient.search(params));
                    // If the fragment has been detached, the results stay stored but no markers
                    // are drawn.
                    Activity activity = HotelMapFragment.this.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> loadSightseeingMarkers());
                    }
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("HotelMapFragment",
                            "Sightseeing list error.", e);
                }
            }
        });
    }

    public final void openSightseeingDetail(String spotId, String title, String category) {
        Intent intent = new Intent(context, SightseeingSpotDetailActivity.class);
        intent.putExtra("id", spotId)
                .putExtra("title", title)
                .putExtra("category", category)
                .putExtra("is_transitioned_from_hotel_map", true);
        // The extra flag tells the detail screen it was opened from this map.
        startActivity(intent);
    }

    /**
     * The my-location layer and button are switched together and follow the current permission
     * each time this runs, so a revoked permission turns both off.
     */
    public final void updateMyLocation() {
        if (googleMap == null) {
            return;
        }
        if (PermissionUtils.hasLocationPermissions(context)) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    public final boolean isMyLocationEnabled() {
        Bundle args = getArguments();
        // Either source being true is enough: the argument flag or the stored preference.
        return (args != null && args.getBoolean("mylocation", false))
                || context.getSharedPreferences((String) null, Context.MODE_PRIVATE)
                .getBoolean("mylocation", false);
    }

    /**
     * Without arguments or a map view, the map stays null and every lifecycle forward that checks
     * mapView does nothing.
     */
    public final void initMapView(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mapView = rootView.findViewById(R.id.map_view);
        if (mapView == null) {
            return;
        }
        // The callback arrives later, so setupMap may run after onViewCreated has already started
        // the sightseeing fetch.
        mapView.getMapAsync(googleMap -> setupMap(arguments, googleMap));
        Bundle mapSaveState = savedInstanceState != null ? savedInstanceState.getBundle("map_instance") : null;
        mapView.onCreate(mapSaveState);
    }

    /**
     * Both conditions must hold: the A/B value must match, and the screen must have been opened
     * from hotel detail.
     */
    public final boolean shouldShowMap() {
        return AbTestRepository.isYado0027(configValue)
                && isTransitionedFromHotelDetail();
    }

    public final boolean isHotelDetailMap() {
        Bundle arguments = getArguments();
        return arguments != null
                && arguments.getBoolean("is_hotel_detail_map", false);
    }
}
