/*
 * Shows one hotel location as a pinned marker on a Google map and forwards the activity lifecycle
 * to the embedded MapView. onCreate reads the page, carrier id, cart flag and hotel name from the
 * launching intent, then asks for the map asynchronously. setupMap runs once the map is ready: it
 * picks the coordinate format from the page, centres the camera and adds the marker. The
 * my-location layer is switched on or off both from onResume and from the map-loaded callback,
 * because map stays null until setupMap has run. A nonzero carrier id turns the screen into the DP
 * map, which gains a map-type button and skips the my-location layer.
 */
package net.brisavik.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

import app.dialog.TransportTypeDialog;
import app.location.LocationHelper;
import app.search.PermissionUtils;
import app.widget.DirectionsLauncher;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.brisavik.android.analytics.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;

import geo.GeoUtils;
import geo.MapCameraController;

public final class HotelMapActivity extends AbstractFragmentActivity implements TransportTypeDialog.OnTransportSelectedListener {
  public JalanActionBar actionBar;
  public MapView mapView;
  public Page page;

  public GoogleMap map;
  public MapCameraController mapCameraController;

  public int carrierId;
  public boolean isCartChange;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Intent intent = getIntent();
    // Page.getMapPage derives this screen's page from the caller's page; a nonzero carrier id
    // below overrides it with DP_MAP.
    page = Page.getMapPage((Page) intent.getParcelableExtra("page"));
    // 0 is the default when the extra is missing and means no carrier, which selects the plain map
    // analytics in onResume.
    carrierId = intent.getIntExtra("dp_carrier_id", 0);
    isCartChange = intent.getBooleanExtra("dp_is_cart_change", false);
    if (carrierId != 0) {
      page = Page.DP_MAP;
    }
    setContentView(R.layout.hotel_map);
    actionBar = findViewById(R.id.action_bar);
    final String title = intent.getStringExtra("hotel_name");
    // A missing or empty hotel_name falls back to the activity's own title.
    if (TextUtils.isEmpty(title)) {
      actionBar.setTitle(getTitle());
    } else {
      actionBar.setTitle(title);
    }

    mapView = findViewById(R.id.hotel_map_view);
    // The callback fires later on the main thread, so map and mapCameraController stay null until
    // then; the methods that touch map check for that.
    mapView.getMapAsync(map -> {
      this.setupMap(intent, title, map);
    });
    // MapView needs its onCreate forwarded before it can show anything; the other lifecycle
    // overrides forward the remaining calls in the same way.
    mapView.onCreate(savedInstanceState);
  }

  private void setupMap(final Intent intent, final String title, final GoogleMap map) {
    this.map = map;
    mapCameraController = new MapCameraController(this, map);
    final LatLng target;
    // Pages are compared by name. The reservation detail page sends coordinates as double extras,
    // while every other page sends integers that GeoUtils.toLatLng converts. A missing extra reads
    // as 0 in both cases.
    if (Page.RESERVATION_DETAIL.getName().equals(page.name)) {
      final double latitude = intent.getDoubleExtra("latitude", 0);
      final double longitude = intent.getDoubleExtra("longitude", 0);
      target = new LatLng(latitude, longitude);
    } else {
      final int latJp = intent.getIntExtra("latitude", 0);
      final int lonJp = intent.getIntExtra("longitude", 0);
      target = GeoUtils.toLatLng(latJp, lonJp);
    }
    // Zooms to level 13 on the hotel; the two boolean flags are passed straight to
    // MapCameraController.
    mapCameraController.moveCamera(target, 13f, false, true);
    final MarkerOptions options = new MarkerOptions();
    options.position(target);
    options.title(title);
    options.snippet(intent.getStringExtra("map_address"));
    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hotel_information_pin));
    // showInfoWindow opens the marker's bubble right away, so the hotel name and the map_address
    // snippet are visible without a tap.
    map.addMarker(options).showInfoWindow();
    final UiSettings settings = map.getUiSettings();
    settings.setZoomControlsEnabled(true);
    settings.setMapToolbarEnabled(false);
    settings.setRotateGesturesEnabled(false);
    settings.setTiltGesturesEnabled(false);
    settings.setCompassEnabled(false);

    // Waits until the map has loaded so the location check runs with map already set, covering the
    // case where onResume ran before the map was ready.
    map.setOnMapLoadedCallback(() -> {
      this.applyMyLocationIfNeeded();
    });
  }

  private void applyMyLocationIfNeeded() {
    if (page != Page.DP_MAP) {
      if (isMyLocationRequested()) {
        updateMyLocationState();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    mapView.onDestroy();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    actionBar.requestFocus();
    // Carrier id 0 logs a plain MAP state view; otherwise the DP view carries the page, the
    // carrier and the cart-change flag.
    if (carrierId == 0) {
      AnalyticsUtils.getInstance(getApplication()).trackPageView(State.MAP);
    } else {
      AnalyticsUtils.getInstance(getApplication()).trackDpPageView(page, carrierId, isCartChange);
    }
    if (page == Page.DP_MAP) {
      actionBar.addImageButton(R.drawable.ic_map_type, this::onMapTypeButtonClick);
    }

    // If map is still null here, updateMyLocationState returns at once, and the map-loaded
    // callback repeats this check later.
    if (page != Page.DP_MAP) {
      if (isMyLocationRequested()) {
        updateMyLocationState();
      }
    }

    mapView.onResume();
  }

  /**
   * Mirrors the current permission state onto the map each time it is called, so a permission
   * granted or revoked while the screen was paused takes effect on the next resume.
   */
  public final void updateMyLocationState() {
    if (map == null) {
      return;
    }
    if (PermissionUtils.hasLocationPermissions(getApplicationContext())) {
      map.setMyLocationEnabled(true);
      map.getUiSettings().setMyLocationButtonEnabled(true);
    } else {
      map.setMyLocationEnabled(false);
      map.getUiSettings().setMyLocationButtonEnabled(false);
    }
  }

  private void onMapTypeButtonClick(final View view) {
    this.toggleMapType();
  }

  /**
   * The intent extra wins when true; otherwise the stored preference decides, so either source
   * alone is enough to request the location layer.
   */
  public final boolean isMyLocationRequested() {
    final Intent intent = getIntent();
    if (intent.getBooleanExtra("mylocation", false)) {
      return true;
    }
    return getSharedPreferences((String) null, Context.MODE_PRIVATE).getBoolean("mylocation", false);
  }

  public void toggleMapType() {
    if (map == null) {
      return;
    }
    // Only type 4 switches back to 1; any other type, including 1, becomes 4, so repeated taps
    // alternate between those two.
    if (map.getMapType() == 4) {
      map.setMapType(1);
    } else {
      map.setMapType(4);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    mapView.onSaveInstanceState(outState);
  }

  @Override
  public void onTransportSelected(final int mode) {
    final Intent intent = getIntent();
    // Reservation detail passes double extras (see setupMap), which the launcher reads on that page.
    final DirectionsLauncher launcher = Page.RESERVATION_DETAIL.getName().equals(page.name)
        ? new DirectionsLauncher(this, intent.getDoubleExtra("longitude", 0), intent.getDoubleExtra("latitude", 0), Page.RESERVATION_DETAIL)
        : new DirectionsLauncher(
            this,
            intent.getIntExtra("longitude", 0),
            intent.getIntExtra("latitude", 0),
            page
    );
    launcher.selectTransportAndLaunch(mode);
    // for analytics
    final Location location = LocationHelper.getLastKnownLocation(this);
    AnalyticsUtils.getInstance(getApplication()).trackLocation(Action.YADO_DETAIL_ACQUISITION_CURRENT_PRESENT_SUCCESS, location);
    // 경로 검색 열기
    AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_BASIC_INFO_TAP_ROOT_SEARCH);
  }
}
