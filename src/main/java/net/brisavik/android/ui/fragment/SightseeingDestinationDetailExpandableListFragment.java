/*
 * Shows the cities of one large area as expandable groups with their towns as children, and
 * returns the user's pick to the host activity. Cities are read from the local database through a
 * loader; if none are stored, the list is fetched from the server first. Town rows are fetched
 * when a group is opened whose cached count is 0 or 1. Both requests share requestDetail, and
 * fetchingFromServer tells its callbacks and the error dialog which one finished. A town tap
 * returns codes and names, while the header row returns OK with no data.
 */
package net.brisavik.android.ui.fragment;

import app.widget.ExpandableListFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import app.dialog.MessageDialog;

import androidx.loader.app.LoaderManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.search.AppSettings;

import app.net.NetworkUtils;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightseeingDestinationDetailResponse;
import net.brisavik.android.rest.client.SightseeingDestinationDetailClient;

import adapter.SightseeingDestinationAdapter;

import app.database.SightseeingDestinationDao;
import app.database.SightseeingDestinationStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 観光・イベントの目的地詳細2階層リストフラグメント
 */
public final class SightseeingDestinationDetailExpandableListFragment extends ExpandableListFragment
implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	public SightseeingDestinationDao areaDatabase;					// ローカルデータベース
	public SightseeingDestinationStore townCache;				// 都市ごとのタウンデータのキャッシュ
	public SightseeingDestinationAdapter expandableAdapter;	// リストにバインドするアダプタ
	public LinearLayout progressLayout;					// プログレスビュー
	/**
	 * Created on each attach and reused by every request. largeAreaCd is added only for the city
	 * request, and cityCd is overwritten by each town request.
	 */
	public LinkedHashMap<String, String> requestParams;			// リクエストパラメータ
	public String largeAreaCode;									// エリアコード
	public String cityCode;
	public String cityName;
	public String sectionLabel;
	public View headerView;
	public ExpandableListView listView2;
	/**
	 * The flag is shared by both requests, so the one started last decides how a later response or
	 * error is handled.
	 */
	public boolean fetchingFromServer;								// エラーレスポンスの分岐に使用


	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);

		// The adapter must exist before the loader delivers its first cursor.
		initAdapter();


		// When isDayElapsedSince reports true for the update key, both local stores are emptied,
		// so the data is fetched again.
		if(AppSettings.isDayElapsedSince(getActivity().getApplicationContext(),
				"net.brisavik.android.sightseeing_destination_detail_update")){

			areaDatabase.deleteAll();
			townCache.deleteAll();
		}

		// ローカルデータベースから都市データを抽出
		String areaCacheIndex = areaDatabase.findCityCode(largeAreaCode);
		// An empty index means no cities are stored for this large area yet.
		if (TextUtils.isEmpty(areaCacheIndex)) {
			if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
				// 通信エラー時の処理
				MessageDialog.newInstanceFromText(getResources().getString(R.string.sightseeing_destination_detail_error)).
				show(getActivity().getSupportFragmentManager(), null);
			} else {
				// 通信有効時, 目的地詳細情報をリモートサーバから取得
				fetchingFromServer = true;
				requestParams.put("largeAreaCd", largeAreaCode);
				requestDetail(requestParams);
			}
		}

		// ローダ初期化
		initLoader();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof Activity) {
			// 必要な情報をアクティビティから取得する
			Activity activity = (Activity) context;
			Intent intento = activity.getIntent();
			// These two extras come from SightseeingChangeAreaFragment.openDetailSelection.
			largeAreaCode = intento.getStringExtra("large_area_code");
			sectionLabel = intento.getStringExtra("sectionLabel");
			requestParams = new LinkedHashMap<>();
			areaDatabase = new SightseeingDestinationDao(activity.getApplicationContext());
			townCache = new SightseeingDestinationStore(activity.getApplicationContext());
		}
	}

	@Override
	public boolean onChildClick(
			ExpandableListView parent, View childView, int parentIdx, int childIdx, long id) {
		// The group cursor supplies the city columns and the child cursor the town columns. The
		// result keys match those read under request 1200.
		Cursor group = expandableAdapter.getGroup(parentIdx);
		Cursor child = expandableAdapter.getChild(parentIdx, childIdx);
		Intent data = new Intent();
		data.putExtra("keyCityCode", group.getString(group.getColumnIndex("sightseeing_destination_city_cd")));
		data.putExtra("keyCityName", group.getString(group.getColumnIndex("sightseeing_destination_city_name")));
		data.putExtra("keyTownCode", child.getString(child.getColumnIndex("sightseeing_destination_town_cd")));
		data.putExtra("keyTownName", child.getString(child.getColumnIndex("sightseeing_destination_town_name")));
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
		return true;
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

		// Hosted by SightseeingChangeAreaActivity when it is opened for the destination detail.
		Activity context = getActivity();
		// A FrameLayout stacks the list content and a progress overlay that covers it.
		FrameLayout root = new FrameLayout(context);

		// 親レイアウト定義
		RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.expandable_list_content_fragment, container, false);
		// リストコンテナのID
		contentLayout.setId(16711683);

		// ヘッダビュー設定
		headerView = inflater.inflate(R.layout.city_area_row, null, false);

		// リスト設定
		listView2 =  contentLayout.findViewById(android.R.id.list);
		listView2.setDrawSelectorOnTop(false);
		listView2.setGroupIndicator(null);
		// The header is added here, and onActivityCreated sets the adapter after this method
		// returns, so the header is in place first.
		listView2.addHeaderView(headerView);
		// Only the header row reacts to item clicks; the groups and children use the group and
		// child callbacks.
		listView2.setOnItemClickListener(this);
		TextView headTextView = (TextView)headerView.findViewById(R.id.text_menu_city);
		headTextView.setText(sectionLabel);

		root.addView(contentLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// プログレスビュー
		progressLayout = new LinearLayout(context);
		// プログレスコンテナのID
		progressLayout.setId(16711682);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		// Hidden until a town fetch starts in onGroupClick.
		progressLayout.setVisibility(View.GONE);
		progressLayout.setGravity(Gravity.CENTER);

		// プログレスバー
		ProgressBar progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		progressLayout.addView(progressBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(progressLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return root;
	}

	@Override
	public void onDestroyView() {
		expandableAdapter.close();
		super.onDestroyView();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		// Only the town cache is cleared here; the city data stays.
		if(AppSettings.isDayElapsedSince(getActivity().getApplicationContext(),
				"net.brisavik.android.sightseeing_destination_detail_update"))
			townCache.deleteAll();
		Cursor group = expandableAdapter.getGroup(groupPosition);
		cityName = group.getString(group.getColumnIndex("sightseeing_destination_city_name"));
		cityCode = group.getString(group.getColumnIndex("sightseeing_destination_city_cd"));
		// A fetch happens only when a closed group is opened and its town count needs a refresh.
		if (!parent.isGroupExpanded(groupPosition) && needsCityRefresh(cityCode)) {
			progressLayout.setVisibility(View.VISIBLE);
			if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
				progressLayout.setVisibility(View.GONE);
				// Offline, the town cache is filled from the local data and an error dialog is
				// shown.
				cacheTownData();
				MessageDialog.newInstanceFromResId(R.string.sightseeing_destination_detail_error).
				showWithTransaction(getActivity().getSupportFragmentManager(), null, true);

			} else {
				// 目的地タウンデータをリモートサーバから取得
				fetchingFromServer = false;
				// Each town request replaces cityCd; a largeAreaCd left from an earlier city
				// request is sent along with it.
				requestParams.put("cityCd", cityCode);
				requestDetail(requestParams);
			}
		}
		// Expanding and collapsing the group is left to the base class.
		return super.onGroupClick(parent, v, groupPosition, id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header ends the screen with OK and no data, which the caller treats as the whole
		// area.
		if (view.equals(headerView)) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public final void initAdapter() {
		// リストにバインドするアダプタを生成
		expandableAdapter = new SightseeingDestinationAdapter(getActivity());
		setListAdapter(expandableAdapter);
		setListShownAnimated(false);
	}

	/**
	 * ローカルデータベースからタウンデータをテーブルに保存
	 */
	public final void cacheTownData() {
		// Towns are inserted only when none are stored for this city, so repeated calls do not add
		// duplicates.
		String townCacheIndex = townCache.findTownCode(cityCode);
		if (TextUtils.isEmpty(townCacheIndex)) {

			townCache.insertAllTown(cityCode, cityName);
		}
	}

	/**
	 * タウンデータをマスタからインポートする必要があるか判定
	 */
	public final boolean needsCityRefresh(String cityCode) {
		// Example: a count of 0 or 1 returns true, and 2 or more returns false.
		int townFlag = townCache.countByCity(cityCode);
		return (townFlag == 0 ||
				townFlag == 1);
	}

	/**
	 * ローカルデータベースから取得したエリアデータで、テーブルを初期化
	 */
	public final void initLoader() {
		// Restarted for each new view of the retained instance: onDestroyView's close() has closed
		// the cursor the previous load delivered.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader's query is limited to the current large area code.
		return areaDatabase.createLoaderByLargeArea(largeAreaCode);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// Replaces the adapter's cursor with the new result and then reveals the list.
		expandableAdapter.changeCursor(c);
		setListShownAnimated(true);
	}

	/**
	 * プログレスビューを非表示
	 */
	public final void hideProgress() {
		// Called after a successful response; on failure, showErrorDialog hides the overlay
		// itself.
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * サーバ接続エラーダイアログを表示
	 */
	public final void showErrorDialog(final RetrofitError error) {
		// A failure that arrives after the screen was left has no activity to show it on.
		if (getActivity() == null) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressLayout.getVisibility() == View.VISIBLE) {
					progressLayout.setVisibility(View.GONE);
				}
				// City list errors show the dialog directly, while town errors use a transaction.
				// In both cases HTTP 503 gives the maintenance message and anything else the
				// expired message.
				if (fetchingFromServer) {
					// 目的地詳細一覧の取得
					if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 503) {
						// メンテナンス作業のエラーハンドリング
						MessageDialog.newInstanceFromText(getResources().getString(R.string.sightseeing_maintenance)).
						show(getActivity().getSupportFragmentManager(), null);
					} else {
						// エラー発生時のダイアログ表示
						MessageDialog.newInstanceFromText(getResources().getString(R.string.sightseeing_destination_expired)).
						show(getActivity().getSupportFragmentManager(), null);
					}
				} else {
					// 目的地詳細一覧のタウンデータの取得
					if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 503) {
						// メンテナンス作業のエラーハンドリング
						MessageDialog.newInstanceFromResId(R.string.sightseeing_maintenance).
						showWithTransaction(getActivity().getSupportFragmentManager(), null, true);
					} else {
						// エラー発生時のダイアログ表示
						MessageDialog.newInstanceFromResId(R.string.sightseeing_destination_expired).
						showWithTransaction(getActivity().getSupportFragmentManager(), null, true);
					}
				}
			}
		});
	}

	/**
	 * サーバから目的地詳細のデータを取得
	 *
	 * @param params リクエストパラメータ
	 */
	public final void requestDetail(HashMap<String, String> params) {
		// A new client is made for each request.
		SightseeingDestinationDetailClient client = new SightseeingDestinationDetailClient(getActivity());
		client.request(params,new Callback<SightseeingDestinationDetailResponse>() {
			@Override
			public void success(SightseeingDestinationDetailResponse response, Response response2) {
				try {
					// The city list is saved to the area database. A town response first ensures
					// the local towns exist and then inserts the server rows. A database error is
					// caught and dropped, and the progress overlay is hidden either way.
					if (fetchingFromServer) {
						areaDatabase.saveResponse(response);
					} else {
						cacheTownData();
						townCache.insertFromResponse(response);
					}
				} catch (SQLException e) {	// 保存エラー（DBエラー）
				}
				hideProgress();
			}

			@Override
			public void failure(RetrofitError error) {
				// Every failure goes to showErrorDialog, which switches to the UI thread.
				showErrorDialog(error);
			}
		});
	}
}
