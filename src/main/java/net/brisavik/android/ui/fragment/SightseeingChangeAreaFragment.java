/*
 * Lets the user change a sightseeing destination's area and its city/town detail, then hands the
 * result back to the host activity. The picks live in public fields that onAttach fills once from
 * the host's intent, and setRetainInstance keeps them when views are rebuilt. Taps open the area
 * screen under request 0 or the detail screen under 1200, and onActivityResult folds their answers
 * back into those fields and the views. Confirm either finishes at once or, when the current
 * location is chosen, runs a permission request through permissionLauncher and LocationFinder,
 * whose callbacks end in finishWithResult. finishWithResult then writes the search conditions and
 * closes the activity.
 */
package net.brisavik.android.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.dialog.CancelableDialog;
import app.dialog.MessageDialog;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Map;

import app.search.LocationFinder;
import app.search.PermissionUtils;
import app.search.AppSettings;
import app.search.SearchConditionStore;

import net.brisavik.android.R;
import net.brisavik.android.activity.SightseeingDestinationActivity;
import net.brisavik.android.activity.SightseeingChangeAreaActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.SightseeingCondition;

import geo.GeoPoint;
import geo.GeoUtils;

/**
 * 観光・イベント目的地再選択画面
 */
public class SightseeingChangeAreaFragment extends Fragment implements LocationFinder.Callback2 {
	/**
	 * Copied into pendingRequestCode by requestLocationPermission; handlePermissionRequest acts
	 * only when the two match.
	 */
	private static final int REQUEST_CODE_PERMISSIONS = 100;
	public LinearLayout areaLayout;
	public TextView destinationView;
	public LinearLayout detailLayout;
	public TextView detailView;
	public String destination;
	public String detailSubT;
	public boolean detailAll;
	public String destinationCityCode;
	public String destinationTownCode;
	public String title;
	public String prefectureCode;
	public String largeAreaCode;
	public String smallAreaCode;
	public String trainPrefectureCode;
	public String trainLineCode;
	public String trainStationCode;
	/**
	 * Coordinates from the area screen. finishWithResult sends them only when both are non-zero,
	 * so a zero in either one means no coordinate pick.
	 */
	public int longitude;
	public int latitude;
	public boolean myLocation;
	public SightseeingCondition sightseeingCondition;
	/**
	 * Last OK intent from the area screen. When set, applyConditionFromIntent reads it instead of
	 * the host activity's intent.
	 */
	public Intent resultIntent;
	/**
	 * Created again on every attach to an Activity, with this fragment as its callback.
	 */
	public LocationFinder locationHelper;
	/**
	 * Zero until requestLocationPermission runs, so a permission result that arrives earlier is
	 * ignored.
	 */
	public int pendingRequestCode;
	/**
	 * Reset for each permission result. It becomes true only when exactly one permission came back
	 * granted, and the denial callbacks then return early.
	 */
	public boolean permissionGranted;
	/**
	 * Registered as a field initializer because registerForActivityResult must be called before
	 * the fragment is created; each result goes to onPermissionResult.
	 */
	public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestMultiplePermissions(),
			map -> this.onPermissionResult(map));

	private void onPermissionResult(Map<String, Boolean> result) {

		// The map's keys and values become two arrays, paired by position in the order the map
		// iterates them.
		String[]	permissions = result.keySet().toArray(new String[0]);
		Boolean[] 	grantResults = result.values().toArray(new Boolean[0]);
		handlePermissionRequest(permissions, grantResults);
	}

	/**
	 * エリア変更ボタンをタップ
	 */
	private void openAreaSelection(View v) {
		// Sends the current area, station and my-location picks to the area screen.
		Intent intent = new Intent(getActivity(), SightseeingDestinationActivity.class);
		intent.putExtra("page", Page.SIGHTSEEING);
		intent.putExtra("tab","area");
		intent.putExtra("title", getString(R.string.sightseeing_change_area_fragment_text));
		intent.putExtra("fromSightseeingChangeArea", true);	// 目的地再選択のエリア選択
		// Only an extra; the request code actually used is the 0 passed to startActivityForResult,
		// which onActivityResult handles as case 0.
		intent.putExtra("requestCode", 1100);
		intent.putExtra("mylocation", myLocation);
		intent.putExtra("prefecture_code", prefectureCode);
		intent.putExtra("large_area_code", largeAreaCode);
		intent.putExtra("train_prefecture_code", trainPrefectureCode);
		intent.putExtra("train_line_code", trainLineCode);
		intent.putExtra("train_station_code", trainStationCode);
		intent.putExtra("search_by","search_by_sightseeing");

		this.startActivityForResult(intent, 0);
	}

	/**
	 * 目的地詳細変更ボタンをタップ
	 */
	private void openDetailSelection(View v) {
		// The detail screen gets only the large area code and the current title, shown as its
		// section label; its answer comes back under 1200.
		Intent intent = new Intent(getActivity(), SightseeingChangeAreaActivity.class);
		intent.putExtra("large_area_code", largeAreaCode);
		intent.putExtra("sectionLabel", title);
		startActivityForResult(intent, 1200);
	}

	/**
	 * 決定ボタンをタップ
	 */
	private void onConfirmClick(View v) {
		// With my-location set, the result waits for a location fix after the permission request.
		// Otherwise it finishes at once with the stored codes.
		if (myLocation) {
			requestLocationPermission();
		} else {
			finishWithResult(null);
		}
	}

	@Override
	public void onLocation(Location location) {
		// A fix leads straight to finishing, and its coordinates take priority over any stored
		// ones.
		finishWithResult(location);
	}

	@Override
	public void onTimeout() {

		// Also shown when location permission is denied, because showMessage in
		// handlePermissionRequest calls this method.
		MessageDialog md = MessageDialog.newInstanceFromResId(R.string.sightseeing_location_timeout_message);
		md.show(getFragmentManager(), null);
	}

	@Override
	public void onLastLocation(Location location) {
		// A last known location is accepted the same way as a fresh fix.
		onLocation(location);
	}

		@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Case 0 is the area screen and 1200 is the detail screen; any other request code changes
		// nothing.
		switch (requestCode) {
			case 0:
				// On OK every area field is replaced from the returned intent; on cancel the
				// earlier picks stay.
				if (resultCode == Activity.RESULT_OK) {
					// 結果のintentを保持
					resultIntent = data;

					// エリア情報を抽出
					myLocation = data.getBooleanExtra("mylocation", false);
					prefectureCode = data.getStringExtra("prefecture_code");
					largeAreaCode = data.getStringExtra("large_area_code");
					smallAreaCode = data.getStringExtra("small_area_code");
					// 都市・タウンの選択ををクリアしておく
					destinationCityCode = null;
					destinationTownCode = null;
					longitude = data.getIntExtra("longitude", 0);
					latitude = data.getIntExtra("latitude", 0);
					trainPrefectureCode = data.getStringExtra("train_prefecture_code");
					trainLineCode = data.getStringExtra("train_line_code");
					trainStationCode = data.getStringExtra("train_station_code");
					destination = data.getStringExtra("destination");
					// The new title becomes both the title and the detail subtitle.
					detailSubT = title = data.getStringExtra("title");

					// 目的地表示を更新
					if (!TextUtils.isEmpty(destination))
						destinationView.setText(destination);

					// 目的地詳細の表示を切り替える
					if (destination == null || destination.contains("全域") || TextUtils.isEmpty(largeAreaCode)) {
						// The detail row is hidden when the destination is null, contains "全域", or
						// the large area code is empty. Otherwise it is shown and the area row
						// gets the pressed background.
						detailLayout.setVisibility(View.GONE);
						areaLayout.setBackgroundResource(R.drawable.btn_change_top);
					} else {
						detailLayout.setVisibility(View.VISIBLE);
						areaLayout.setBackgroundResource(R.drawable.btn_change_top_pressed);
					}
					// 目的地詳細のサブタイトルを更新
					if (!TextUtils.isEmpty(detailSubT)) {
						// The subtitle is wrapped in the detail format string, with the new title
						// as its argument.
						detailView.setText(getString(R.string.sightseeing_change_area_detail, detailSubT));
					}
				}
				break;
			case 1200:
				if (resultCode == Activity.RESULT_OK) {
					// Non-null data means a city/town row was picked. Null data with OK comes from
					// the detail list's header row, which the else branch treats as the whole
					// area.
					if (data != null) {
						detailAll = false;
						destinationCityCode = data.getStringExtra("keyCityCode");
						String cityName = data.getStringExtra("keyCityName");
						destinationTownCode = data.getStringExtra("keyTownCode");
						String townName = data.getStringExtra("keyTownName");
						// 目的地詳細サブタイトルを更新
						if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(townName)) {
							detailSubT = title;
							detailSubT = getString(R.string.sightseeing_change_destination_sub_format, cityName, townName);
							detailView.setText(detailSubT);
						}
					} else {
						destinationCityCode = null;
						destinationTownCode = null;
						// Sent back as destinationDetailAll, marking that the whole area was
						// chosen.
						detailAll = true;
						detailSubT = title;
						// A title containing "全域" is shown unchanged; any other non-null title is
						// wrapped in the detail format.
						if(detailSubT != null && !detailSubT.contains("全域")){
							detailSubT = getString(R.string.sightseeing_change_area_detail, detailSubT);
						}
						detailView.setText(detailSubT);
					}
				}
				break;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Fields are only filled on the first attach to an Activity; the retained instance keeps
		// the user's picks when it is attached again.
		if (context instanceof Activity && locationHelper == null) {
			// 必要なパラメータを利用側のIntentから取得する
			Activity activity = (Activity) context;
			Intent intento = activity.getIntent();
			// The city and town keys read here are the same ones finishWithResult writes back.
			largeAreaCode = intento.getStringExtra("large_area_code");
			prefectureCode = intento.getStringExtra("prefecture_code");
			destinationCityCode = intento.getStringExtra("destinationCityCd");
			destinationTownCode = intento.getStringExtra("destinationTownCd");
			title = intento.getStringExtra("title");
			destination = intento.getStringExtra("destination");
			detailSubT = intento.getStringExtra("destinationDetailSubTitle");
			myLocation = intento.getBooleanExtra("mylocation", false);
			trainPrefectureCode = intento.getStringExtra("train_prefecture_code");
			trainLineCode = intento.getStringExtra("train_line_code");
			trainStationCode = intento.getStringExtra("train_station_code");
			// An empty detail subtitle falls back to the title.
			if (TextUtils.isEmpty(detailSubT)) {
				detailSubT = title;
			}
			// Never changed here; finishWithResult passes it back as received.
			sightseeingCondition = intento.getParcelableExtra("sightseeingCondition");
		}
		// locationHelper is created for every attached Activity, and onPause and onResume use it
		// unchecked.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// LocationFinderを初期化
			locationHelper = new LocationFinder(activity);
			locationHelper.setMode(LocationFinder.ErrorMode.SHOW_MESSAGE_ONLY);
			locationHelper.setCallback(this);	// コールバックを設定
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the instance and its fields across configuration changes, which is why onAttach
		// guards on locationHelper.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The views are rebuilt from the retained fields each time, so the current picks show
		// again after a view rebuild.
		View root = inflater.inflate(R.layout.sightseeing_change_area_fragment, container, false);

		// LinearLayout: エリア変更
		areaLayout = root.findViewById(R.id.layout_change_top);
		areaLayout.setOnClickListener(this::openAreaSelection);

		// TextView: 目的地の値部分
		destinationView = root.findViewById(R.id.textView_change_value);
		if (!TextUtils.isEmpty(destination))
			destinationView.setText(destination);

		// LinearLayout: 目的地詳細変更
		detailLayout = root.findViewById(R.id.layout_change_top_detail);
		detailLayout.setOnClickListener(this::openDetailSelection);

		// TextView: 目的地詳細の値部分
		detailView = root.findViewById(R.id.textView_change_detail_value);
		// Uses the same visibility test as the area result in onActivityResult.
		if (destination == null || destination.contains("全域") || TextUtils.isEmpty(largeAreaCode)) {
			detailLayout.setVisibility(View.GONE);
			areaLayout.setBackgroundResource(R.drawable.btn_change_top);
		} else {
			String detailSub = detailSubT;
			// A subtitle that already holds ">" is shown as it is; an empty or plain one is
			// wrapped in the detail format.
			if (TextUtils.isEmpty(detailSub) || !detailSub.contains(">")) {
				detailSub = getString(R.string.sightseeing_change_area_detail, detailSub);
			}
			detailView.setText(detailSub);
		}

		// 決定ボタン
		Button okButton = root.findViewById(R.id.button_ok);
		okButton.setOnClickListener(this::onConfirmClick);

		return root;
	}

	@Override
	public void onPause() {
		// 位置情報サービスを停止
		locationHelper.stop(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-runs the permission flow when the helper reports it is paused, which also resumes the
		// helper.
		if (locationHelper.isPaused()) {
			requestLocationPermission();
		}
	}

	public final void handlePermissionRequest(@NonNull String[] permissions,
	                                     @NonNull Boolean[] grantResults) {

		// Only results that follow requestLocationPermission are handled.
		switch (pendingRequestCode) {
			case REQUEST_CODE_PERMISSIONS:
				permissionGranted = false;
				PermissionUtils.notifyResultsFragment(this, permissions, grantResults,
						new PermissionUtils.PermissionResultCallback() {
							@Override
							public void onPermissionsGranted(@NonNull String[] permissions) {
								if (permissions.length >= 1) {
									// Posted to a Handler so the location lookup starts after this
									// callback returns. Example: fine denied and coarse granted
									// gives a one-element array, so startLocation runs and
									// permissionGranted becomes true.
									new Handler().post(() -> startLocation());
									permissionGranted = (permissions.length == 1);
								}
							}

							@Override
							public void onPermissionsDenied(@NonNull String[] deniedPermissions) {
								// If a grant was recorded first, a partial denial shows no
								// message.
								if (permissionGranted)
									return;
								new Handler().post(() -> showMessage());
							}

							@Override
							public void onPermissionsDeniedPermanently(@NonNull String[] deniedPermissions) {
								if (permissionGranted)
									return;
								Context context = getContext();
								if (context != null) {
									// The first permanent denial clears the stored flag and gets
									// the normal denial message. Later permanent denials open the
									// settings dialog instead.
									if (AppSettings.isFirstLocationPermissionDenied(context)) {
										AppSettings.setFirstLocationPermissionDenied(context, false);
										onPermissionsDenied(deniedPermissions);
									} else {
										new Handler().post(() -> showSettingsDialog());
									}
								}
							}

							private void startLocation() {
								locationHelper.start();
							}

							private void showMessage() {
								onTimeout();
							}

							private void showSettingsDialog() {
								CancelableDialog.newInstance(
												getString(R.string.permission_settings_title),
												getString(R.string.permission_settings_message_location_use))
										.showWithTransaction(getFragmentManager(), null, true);
							}
						});
				break;
		}
	}

	/**
	 * 前画面にresultを返却して終了
	 *
	 * @param location     現在地
	 */
	public final void finishWithResult(Location location) {

		Activity activity = getActivity();
		if (activity == null)
			return;

		// Title, labels and the detail-all flag are always returned. After them come exactly one
		// of three location sources, or none.
		Intent intent = new Intent();

		intent.putExtra("sightseeingCondition", sightseeingCondition);
		intent.putExtra("title", title);
		intent.putExtra("destinationLabel", destination);
		intent.putExtra("destinationDetailSubTitle", detailSubT);
		intent.putExtra("destinationDetailAll", detailAll);	// ALL指定有無
		// Priority is a fresh fix, then stored coordinates with both values non-zero, then
		// prefecture plus large area. Example: no fix and longitude 0 skips to the area codes; if
		// prefectureCode is also empty, no location extras are added.
		if (location != null) {
			GeoPoint point = GeoUtils.toGeoPoint(location.getLatitude(), location.getLongitude());
			intent.putExtra("longitude", point.getLongitude());
			intent.putExtra("latitude", point.getLatitude());
			intent.putExtra("mylocation", myLocation);
		} else if (longitude != 0 && latitude != 0) {
			intent.putExtra("train_prefecture_code", trainPrefectureCode);
			intent.putExtra("train_line_code", trainLineCode);
			intent.putExtra("train_station_code", trainStationCode);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
		} else if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {
			intent.putExtra("prefecture_code", prefectureCode);
			intent.putExtra("large_area_code", largeAreaCode);
			intent.putExtra("small_area_code", smallAreaCode);
		}

		// City and town codes are returned only as a pair.
		if (!TextUtils.isEmpty(destinationCityCode) && !TextUtils.isEmpty(destinationTownCode)) {
			intent.putExtra("destinationCityCd", destinationCityCode);
			intent.putExtra("destinationTownCd", destinationTownCode);
		}

		// 検索条件を更新
		this.applyConditionFromIntent(resultIntent != null ? resultIntent : activity.getIntent());

		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	public final void requestLocationPermission() {

		// Resumes the helper before asking for permissions, so onResume's isPaused check reflects
		// an active request.
		locationHelper.resume();

		pendingRequestCode = REQUEST_CODE_PERMISSIONS;
		String[] permissions = new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};

		// Only the permissions that PermissionUtils passes on are launched. The rationale callback
		// is empty, so no request starts on that path.
		PermissionUtils.notifyRationaleFragment(this, permissions, new PermissionUtils.PermissionRationaleCallback() {
			@Override
			public void onPermissionsCheckComplete(@NonNull String[] permissionsOnPolicy) {

				permissionLauncher.launch(permissionsOnPolicy);
			}

			@Override
			public void onShouldShowRequestPermissionRationale(@NonNull String[] permissionsOnPolicy) {
			}
		});
	}

	/**
	 * Rebuilds the stored search condition from the intent's extras and runs search. Both branches
	 * set the same fields, with myLocation taken from this fragment rather than the intent. A
	 * non-empty large area code also turns off multiple area selection.
	 */
	public final void applyConditionFromIntent(Intent intento) {

		(!TextUtils.isEmpty(largeAreaCode)
				?
				SearchConditionStore.create(getActivity(), true)
						.setMyLocation(myLocation)
						.setMajorCityCode(intento.getStringExtra("major_city_code"))
						.setPrefectureCode(intento.getStringExtra("prefecture_code"))
						.setLargeAreaCode(intento.getStringExtra("large_area_code"))
						.setSmallAreaCode(intento.getStringExtra("small_area_code"))
						.setTrainPrefectureCode(intento.getStringExtra("train_prefecture_code"))
						.setTrainLineCode(intento.getStringExtra("train_line_code"))
						.setTrainStationCode(intento.getStringExtra("train_station_code"))
						.setOnsenPrefectureCode(intento.getStringExtra("onsen_prefecture_code"))
						.setOnsenAreaId(intento.getStringExtra("onsen_area_id"))
						.setLongitude( intento.getIntExtra("longitude", 0) )
						.setLatitude( intento.getIntExtra("latitude", 0) )
						.setDestination( intento.getStringExtra("destination") )
						.setDestinationTitle( intento.getStringExtra("title") )
						.setSelectMapInfo( intento.getStringExtra("key_select_map_info") )
						.setLargeAreaList( (ArrayList) intento.getSerializableExtra("large_area_list") )
						.setMultipleAreaSelectEnable(false)
				:
				SearchConditionStore.create(getActivity(), true)
						.setMyLocation(myLocation)
						.setMajorCityCode(intento.getStringExtra("major_city_code"))
						.setPrefectureCode(intento.getStringExtra("prefecture_code"))
						.setLargeAreaCode(intento.getStringExtra("large_area_code"))
						.setSmallAreaCode(intento.getStringExtra("small_area_code"))
						.setTrainPrefectureCode(intento.getStringExtra("train_prefecture_code"))
						.setTrainLineCode(intento.getStringExtra("train_line_code"))
						.setTrainStationCode(intento.getStringExtra("train_station_code"))
						.setOnsenPrefectureCode(intento.getStringExtra("onsen_prefecture_code"))
						.setOnsenAreaId(intento.getStringExtra("onsen_area_id"))
						.setLongitude( intento.getIntExtra("longitude", 0) )
						.setLatitude( intento.getIntExtra("latitude", 0) )
						.setDestination( intento.getStringExtra("destination") )
						.setDestinationTitle( intento.getStringExtra("title") )
						.setSelectMapInfo( intento.getStringExtra("key_select_map_info") )
						.setLargeAreaList( (ArrayList) intento.getSerializableExtra("large_area_list") )
		).search();
	}
}
