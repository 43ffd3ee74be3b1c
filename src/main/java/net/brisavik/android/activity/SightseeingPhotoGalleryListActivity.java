/*
 * Shows the photos of one sightseeing spot or event as a paged list and lets the user like or
 * unlike each photo. Pages of up to 100 photos are fetched on a TaskRunner background task and
 * appended on the UI thread; scrolling to the footer fetches the next page, and changing the sort
 * order reloads from the start. A like is posted in the background when an access token exists;
 * otherwise a login dialog and the login screen run first, and the same like is sent when login
 * returns. One shared loading flag lets only one page load or like request run at a time, and
 * updated like states are returned to the caller on back.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.PhotoGalleryAdapter2;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.database.SettingsStore;
import app.search.DialogFactory;
import util.DisplayUtils;
import app.search.LogUtils;
import app.search.LoginLauncher;
import app.search.TaskRunner;

import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.rest.SightSeeingLikeResponse;
import net.brisavik.android.rest.SightseeingPhotoGalleryResponse;
import net.brisavik.android.rest.SightseeingPhotoGalleryResponse.Picture;
import net.brisavik.android.rest.client.SightseeingLikeClient;
import net.brisavik.android.rest.client.SightseeingPhotoGalleryClient;
import net.brisavik.android.rest.client.SightseeingRestClient;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ws.json.AuthJsonWsManager;

import retrofit.RetrofitError;

public final class SightseeingPhotoGalleryListActivity extends
		AbstractFragmentActivity implements PhotoGalleryAdapter2.PhotoGalleryListener {

	public static final String TAG = "SightseeingPhotoGalleryListActivity";

	// 押されたボタンによる分岐用
	private static final int ITEM_GOOD = 1;
	private static final int ITEM_CANCEL = 2;

	public JalanActionBar actionBar;

	public JalanFooterBar footerBar;

	public PhotoGalleryAdapter2 pictureAdapter;

	/**
	 * Selects the analytics page: the spot variant when this is "1", the event variant otherwise.
	 */
	public String odkType;
	public String spotEventId;
	/**
	 * Holds -1 when the launching intent has no photo count; replaced by the server's
	 * numberOfResults once a non-empty page arrives.
	 */
	public int totalCount;

	public String spotName;
	public String genre;
	public String area;
	public String categoryType;
	public String categoryTag;
	public String openTerm;
	public String dispSite;
	/**
	 * Either "1" for registration date or "3" for recommended; these match the tags set on the two
	 * sort buttons.
	 */
	public String sortOrder;

	public ListView listView;
	public View footerView;
	/**
	 * Set when the sort order changes, so the next successful page replaces the list instead of
	 * being appended to it.
	 */
	public boolean resetList;
	public LoadingView loadingView;

	public Page page;

	public AuthJsonTask<MailAddress> authTask;
	/**
	 * Position and action of the pending like, kept in fields so the same like can be sent again
	 * after the login screen returns.
	 */
	public int selectedPosition;
	public int likeAction;
	/**
	 * Shared by page loads and like requests; while it is true, new loads, likes and sort changes
	 * are refused.
	 */
	public boolean loading;
	private static final int DIALOG_AUTH_REQUIRED = 1;
	private static final int DIALOG_NETWORK_ERROR = 2;
	private static final int DIALOG_OFFLINE = 3;
	private static final int DIALOG_SERVER_ERROR = 4;
	private static final int REQUEST_DETAIL = 899;
	private static final int REQUEST_LOGIN = 10001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// インテントから受け取る
		final Intent intent = getIntent();
		odkType = intent.getStringExtra("odkType");
		spotEventId = intent.getStringExtra("spotEventId");
		totalCount = intent.getIntExtra("numOfPhoto", -1);

		spotName = intent.getStringExtra("name");
		genre = intent.getStringExtra("genre");
		area = intent.getStringExtra("area");
		categoryType = intent.getStringExtra("category_type");
		categoryTag = intent.getStringExtra("category_tag");
		openTerm = intent.getStringExtra("open_term");
		dispSite = intent.getStringExtra("disp_site");

		sortOrder = "1";

		// Compared with the literal first, so a missing odkType extra is not handled here.
		if (odkType.equals("1")) {
			page = Page.getPhotoGalleryR2Page(Page.SPOT_DETAIL);
		} else {
			page = Page.getPhotoGalleryR2Page(Page.EVENT_DETAIL);
		}

		setContentView(R.layout.sightseeing_all_photo_r2_list);

		// アクションバー
		actionBar = (JalanActionBar) findViewById(R.id.action_bar);
		// The resource text's "#" is replaced by the count, so a count of 42 puts 42 in the title,
		// and a missing count puts -1.
		actionBar.setTitle(getTitle()
				+ getResources().getString(R.string.title_detail_photo_r2_list)
						.replace("#", String.valueOf(totalCount)));

		// フッターバー
		footerBar = (JalanFooterBar) findViewById(R.id.footer_bar);
		footerBar.rebuildSortRadioGroup();

		// 各種セレクトボックスの設定
		footerBar.getSortCheapRadioButton().setVisibility(View.GONE);

		footerBar.getSortPopularRadioButton().setText(
				getResources().getString(R.string.sort_recommendPicture_r2));
		// The tag is the sort order value that onSortPopularClicked passes to changeSortOrder.
		footerBar.getSortPopularRadioButton().setTag("3");
		footerBar.getSortPopularRadioButton().setVisibility(View.VISIBLE);
		footerBar.getSortPopularRadioButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onSortPopularClicked(v);
					}
				});

		footerBar
				.getSortDateRadioButton()
				.setText(
						getResources().getString(
								R.string.sort_registrationDate_r2));
		footerBar.getSortDateRadioButton().setTag("1");
		footerBar.getSortDateRadioButton().setVisibility(View.VISIBLE);
		// Date is checked because sortOrder starts as "1".
		footerBar.getSortDateRadioButton().setChecked(true);
		footerBar.getSortDateRadioButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onSortDateClicked(v);
					}
				});

		// On small screens both sort buttons get 11dip text and share the row equally at 36dp
		// height.
		if (DisplayUtils.isSmallScreen(this)) {
			RadioButton sortPopularButton = footerBar
					.getSortPopularRadioButton();
			RadioButton sortDateButton = footerBar.getSortDateRadioButton();

			float srcTextSize = 10f;
			sortPopularButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					srcTextSize + 1);
			sortDateButton
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, srcTextSize + 1);

			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
					DisplayUtils.dpToPx(this, 36.0f), 1.0f);
			params.gravity = Gravity.CENTER_VERTICAL;
			sortPopularButton.setLayoutParams(params);
			sortDateButton.setLayoutParams(params);
		}

		footerBar.getFilterCommonButton().setText(
				getResources().getString(R.string.filter_common_r2));
		footerBar.getFilterCommonButton().setVisibility(View.VISIBLE);
		footerBar.getFilterCommonButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onFilterClicked(v);
					}
				});

		// リスト
		listView = (ListView) findViewById(R.id.list_view);
		footerView = getLayoutInflater().inflate(R.layout.footer_loading_view,
				null);
		// The footer holds the progress indicator for the next page and is added before
		// setAdapter.
		listView.addFooterView(footerView);
		if (pictureAdapter == null) {
			pictureAdapter = new PhotoGalleryAdapter2(this,
					new ArrayList<SightseeingPhotoGalleryResponse.Picture>(),
					this);
			listView.setAdapter(pictureAdapter);
		}
		// The adapter is empty here, so the footer is hidden at once only when totalCount is 0 or
		// -1.
		if (pictureAdapter.getPictures().size() >= totalCount) {

			footerView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
			footerView.setVisibility(View.INVISIBLE);
		}
		listView.requestLayout();

		loadingView = (LoadingView) findViewById(R.id.loading_view);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@SuppressWarnings("synthetic-access")
			@Override
			public void onScroll(final AbsListView view, final int i,
					final int j, final int k) {

				// i is the first visible row, j the visible row count and k the total row count
				// including the footer; k - j == i means the last row is on screen. With 100
				// photos plus the footer, k = 101 and j = 5 reach the end at i = 96, which asks
				// for the page at offset 100.
				if (k - j == i) {
					if (pictureAdapter.getPictures().size() < totalCount) {
						requestPictures(SightseeingPhotoGalleryListActivity.this,
								pictureAdapter.getPictures().size(), false);
					}
				}
			}
		});

		// The list stays hidden behind the loading view until onPicturesLoaded receives the first
		// page.
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// The first load passes showError true, so its failures show a dialog whose OK button
		// finishes the activity; later pages report errors as toasts.
		loadPictures(0, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// The ids given to showDialog in this class map to the dialog builders here; any other id
		// throws.
		switch (id) {
		case DIALOG_AUTH_REQUIRED:
			return createAuthRequiredDialog(id);
		case DIALOG_NETWORK_ERROR:
		case DIALOG_OFFLINE:
		case DIALOG_SERVER_ERROR:
			return createMessageDialog(id);
		}
		throw new IllegalArgumentException();
	}

	@Override
	public void onResume() {
		super.onResume();

		actionBar.requestFocus();
		listView.invalidateViews();

		AnalyticsUtils.getInstance(getApplication()).trackPageView(page);
	}

	// 戻るときに写真リストを呼び出し元へ返す
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on the key-down of back only, before the default handling closes the activity, so
		// the result carries the current like states.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("pictList",
					(ArrayList<Picture>) pictureAdapter.getPictures());
			setResult(RESULT_OK, intent);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onImagesLoaded() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPhotoClick(int position) {

		// Redraws the rows before opening the detail screen.
		listView.invalidateViews();

		// 詳細画面へ遷移
		startActivityForResult(
				new Intent(this, SightseeingPhotoGalleryDetailActivity.class)
						.putExtra("odkType", odkType)
						.putExtra("spotEventId", spotEventId)
						.putExtra("pictList",
								(ArrayList<Picture>) pictureAdapter
										.getPictures()).putExtra("order",
								sortOrder).putExtra("photoNo", position)
						.putExtra("numOfPhoto", totalCount), REQUEST_DETAIL);
	}

	@Override
	public void onLikeClick(int position, boolean clickStatus) {
		// Taps are ignored while a page load or another like is pending.
		if (loading) {
			return;
		}
		loading = true;

		selectedPosition = position;

		if (clickStatus) {
			likeAction = ITEM_GOOD;

		} else {
			likeAction = ITEM_CANCEL;
		}
		// Without a token the auth dialog opens; its dismissal clears loading, and choosing login
		// leads to REQUEST_LOGIN, which sends the kept like.
		if (JalanAuth.isAccessTokenAvailable(this)) {
			sendLike(likeAction);

		} else {
			// 認可処理
			showDialog(DIALOG_AUTH_REQUIRED);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than OK, from either request, clears the loading flag.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DETAIL:

				List<Picture> pictList = (ArrayList<Picture>) data
						.getSerializableExtra("pictList");

				// Copies like state and count by index and stops at the shorter list: with 100
				// rows here and 50 returned, only the first 50 rows change.
				for (int i = 0; i < pictureAdapter.getPictures().size(); i++) {

					if (pictList.size() <= i) {
						break;
					}

					pictureAdapter.getPictures().get(i).isLike = pictList
							.get(i).isLike;
					pictureAdapter.getPictures().get(i).likeCount = pictList
							.get(i).likeCount;
				}
				requestInvalidateListViews();
				break;

			case REQUEST_LOGIN:
				// ログイン後、いいねを送信する
				loading = true;
				sendLike(likeAction);

				break;
			}
		} else {
			loading = false;
		}
	}

	private void onSortPopularClicked(View v) {
		final String s = (String) v.getTag();
		changeSortOrder(s);
	}

	private void onSortDateClicked(View v) {
		final String s = (String) v.getTag();
		changeSortOrder(s);
	}

	private void onFilterClicked(View v) {
		// The spot or event id is sent both as spt_id and as evt_id.
		startActivity(new Intent(this, SightseeingPhotoInputActivity.class)
				.putExtra("odk_type", odkType).putExtra("spt_id", spotEventId)
				.putExtra("evt_id", spotEventId).putExtra("name", spotName)
				.putExtra("genre", genre).putExtra("area", area)
				.putExtra("category_type", categoryType)
				.putExtra("category_tag", categoryTag)
				.putExtra("open_term", openTerm).putExtra("disp_site", dispSite));
	}

	/**
	 * With the same order nothing happens. During a pending request the button of the current
	 * order is checked again so the footer shows the order still in effect; otherwise the list is
	 * reloaded from offset 0 with errors shown as toasts, and resetList makes the new page replace
	 * the old rows.
	 */
	public final void changeSortOrder(final String sortOrder) {
		if (this.sortOrder == sortOrder) {
			return;
		}
		if (loading) {
			if ("3".equals(this.sortOrder)) {
				footerBar.getSortPopularRadioButton().setChecked(true);

			} else {
				footerBar.getSortDateRadioButton().setChecked(true);
			}
		} else {
			resetList = true;
			this.sortOrder = sortOrder;
			loadPictures(0, false);
		}
	}

	private void showToast(int messageId) {
		ToastUtils.show(this, messageId);
	}

	/**
	 * Removes the dialog and closes the activity; the dialog and which arguments are not read.
	 */
	private void finishAfterDialog(int dialogId, DialogInterface dialog,
			int which) {
		removeDialog(dialogId);
		finish();
	}

	/**
	 * Maps each error dialog id to its message and returns null for other ids. The dialog cannot
	 * be cancelled, so OK is the only exit and it finishes the activity.
	 */
	public final Dialog createMessageDialog(final int dialogId) {

		int messageId;
		switch (dialogId) {
		case DIALOG_NETWORK_ERROR:
			messageId = R.string.Msg10001;
			break;
		case DIALOG_OFFLINE:
			messageId = R.string.Msg10003;
			break;
		case DIALOG_SERVER_ERROR:
			messageId = R.string.Msg10002;
			break;
		default:
			return null;
		}

		final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
		builder.setMessage(getString(messageId));
		builder.setCancelable(false);
		return builder
				.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

					@SuppressWarnings("synthetic-access")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishAfterDialog(dialogId, dialog, which);
					}
				}).create();
	}

	/**
	 * Asks the user to log in before liking. The positive button opens the login screen; the
	 * negative button only removes the dialog. Any dismissal clears loading so likes can be tapped
	 * again.
	 */
	public final Dialog createAuthRequiredDialog(final int dialogId) {

		AlertDialog.Builder builder = DialogFactory
				.createDialogBuilder(SightseeingPhotoGalleryListActivity.this);

		builder.setMessage(this.getResources().getString(
				R.string.dialog_login_required));

		String yesMsg = this.getResources().getString(
				R.string.login_text_Im_Jalan_user);

		builder.setPositiveButton(yesMsg, new DialogInterface.OnClickListener() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// ログイン画面に遷移する
				requestLogin();
				removeDialog(dialogId);
			}
		});

		String noMsg = this.getResources().getString(
				R.string.title_login_not_jalan_user);

		builder.setNegativeButton(noMsg, new DialogInterface.OnClickListener() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				removeDialog(dialogId);
			}
		});

		final Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				loading = false;
			}
		});
		return dialog;
	}

	/**
	 * Checks the current token by asking for the account's mail address on the thread pool;
	 * handleAuthResponse reads the reply. Nothing is sent while offline.
	 */
	public final void requestMailAddress() {
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			return;
		}

		new SettingsStore(getApplicationContext());

		final LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
		parameters.put("query_type", "1");

		AuthJsonWsManager manager = new AuthJsonWsManager(this);
		authTask = manager.post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS,
				parameters, MailAddress.class, "");

		authTask.setCallback(entity -> handleAuthResponse(entity));

		authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns without action when the activity is finishing, there is no reply, or the server
	 * answers 503. A reply that is not 401 and carries a nickname keeps the token; every other
	 * reply drops the token and asks for login again.
	 */
	private void handleAuthResponse(ResponseEntity<MailAddress> entity) {

		authTask = null;

		if (isFinishing()) {
			return;
		}

		if (entity == null) {
			return;
		}

		if (entity.getStatusCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
			return;
		}

		if (entity.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED
				&& entity.getBody() != null
				&& ((MailAddress) entity.getBody()).nickName != null) {
			return;
		}

		JalanAuth.removeAccessToken(getApplicationContext());
		showDialog(DIALOG_AUTH_REQUIRED);
	}

	/**
	 * Posts startLogin to the UI thread, so it may be called from a background task.
	 */
	public final void requestLogin() {
		runOnUiThread(new Runnable() {

			@SuppressWarnings("synthetic-access")
			public void run() {
				startLogin();
			}
		});
	}

	/**
	 * ログインを開く
	 */
	private void startLogin() {
		LoginLauncher launcher = LoginLauncher.create(this);
		Intent loginIntent = launcher.createLoginIntent();

		// The result arrives in onActivityResult as REQUEST_LOGIN.
		startActivityForResult(loginIntent, REQUEST_LOGIN);
	}

	/**
	 * Reads the photo at selectedPosition, so that field has to be set before the call; arg
	 * becomes the mode value, ITEM_GOOD or ITEM_CANCEL.
	 */
	public final void sendLike(int arg) {

		SightseeingPhotoGalleryResponse.Picture photo = (SightseeingPhotoGalleryResponse.Picture) pictureAdapter
				.getPictures().get(selectedPosition);

		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("pictType", photo.pictType);
		params.put("pictId", photo.pictId);
		params.put("pictNo", photo.pictNo);
		params.put("mode", String.valueOf(arg));

		postLike(params);
	}

	/**
	 * Posts the like in the background and updates the row in place. A missing reply or a nonzero
	 * result triggers the token check in requestMailAddress. On success the row takes the new like
	 * state and the server's like count, and analytics is tracked only when niceStatus is 0.
	 */
	public void postLike(final HashMap<String, String> params) {

		TaskRunner.enqueue(new TaskRunner.Task("", 0, "") { //$NON-NLS-1$ //$NON-NLS-2$
			@Override
			public void runTask() {
				try {
					try {
						SightseeingLikeClient client = new SightseeingLikeClient(
								SightseeingPhotoGalleryListActivity.this);

						SightSeeingLikeResponse results = client.post(params);

						if (results == null || (results.result != 0)) {
							triggerMailAddressRequest(SightseeingPhotoGalleryListActivity.this);
						} else {

							if (getLikeAction(SightseeingPhotoGalleryListActivity.this) == ITEM_GOOD) {
								if (results.niceStatus == 0) {
									AnalyticsUtils.getInstance(getApplication())
											.trackEvent(getPage(SightseeingPhotoGalleryListActivity.this),
													Event.SIGHTSEEING_LIKE_REGISTER);
								}

								// 状態をいれとく
								getPictureAdapter(
										SightseeingPhotoGalleryListActivity.this)
										.getPictures()
										.get(getSelectedPosition(SightseeingPhotoGalleryListActivity.this)).isLike = true;
							} else {
								if (results.niceStatus == 0) {
									AnalyticsUtils.getInstance(getApplication())
											.trackEvent(getPage(SightseeingPhotoGalleryListActivity.this),
													Event.SIGHTSEEING_LIKE_UNREGISTER);
								}
								// 状態をいれとく
								getPictureAdapter(
										SightseeingPhotoGalleryListActivity.this)
										.getPictures()
										.get(getSelectedPosition(SightseeingPhotoGalleryListActivity.this)).isLike = false;
							}

							getPictureAdapter(SightseeingPhotoGalleryListActivity.this)
									.getPictures()
									.get(getSelectedPosition(SightseeingPhotoGalleryListActivity.this)).likeCount = results.likeCount;
							requestInvalidateListViews();
						}

					} catch (SightseeingRestClient.InvalidAuthException e) {
						runOnUiThread(() -> showDialog(DIALOG_AUTH_REQUIRED));
					} catch (RetrofitError e) {
						LogUtils.logErrorWithThrowable(getLogTag(), e.getMessage(),
								e);

						// A 503 reply is reported with the offline message, any other HTTP failure
						// with the server error message.
						if (e.getResponse() != null
								&& e.getResponse().getStatus() == HttpURLConnection.HTTP_UNAVAILABLE) {
							showMessage(SightseeingPhotoGalleryListActivity.this,
									R.string.Msg10003);
						} else {
							showMessage(SightseeingPhotoGalleryListActivity.this,
									R.string.Msg10002);
						}
					} catch (SightseeingRestClient.JalanRestClientException e) {
					}
				} catch (Exception e) {
				}
				// Reached after every outcome except an exception thrown by the catch blocks
				// themselves, so the like buttons work again.
				loading = false;
			}
		});
	}

	/**
	 * The server counts from 1, so offset 0 asks for photos 1 to 100 and offset 100 for 101 to
	 * 200. A call while loading is true is dropped.
	 */
	public final void loadPictures(final int offset, final boolean showError) {

		if (loading) {
			return;
		}
		loading = true;

		HashMap<String, String> params = new HashMap<String, String>(7);
		params.put("odkType", odkType);
		params.put("spotEventId", spotEventId);
		params.put("pictSize", "5");
		params.put("pictKbn", "1");
		params.put("displayFrom", String.valueOf(offset + 1)); // 1スタート
		params.put("count", String.valueOf(100));
		params.put("order", sortOrder);

		searchPictures(params, showError);
	}

	/**
	 * Fetches one page in the background. While offline it reports the error at once, clears
	 * loading and, after a sort change, flips sortOrder and the checked button back to the other
	 * order. A non-empty page goes to postPictures and skips the closing loading = false, so
	 * loading stays true until onPicturesLoaded has appended the page and the scroll listener
	 * cannot ask for the same offset twice.
	 */
	public void searchPictures(final HashMap<String, String> params,
			final boolean showError) {

		if (!NetworkUtils.isConnected(getApplicationContext())) {

			if (showError) {
				showDialog(DIALOG_NETWORK_ERROR);
			} else {
				showMessageOnUiThread(R.string.Msg10001);
			}
			loading = false;

			// 通信できない場合、ソート順を戻す
			if (resetList) {
				resetList = false;

				// sortOrder already holds the new order here, so flipping it restores the order in
				// effect before the tap: a tap on recommended ("3") returns to "1" with date
				// checked.
				if ("3".equals(sortOrder)) {
					footerBar.getSortDateRadioButton().setChecked(true);
					sortOrder = "1";

				} else {
					footerBar.getSortPopularRadioButton().setChecked(true);
					sortOrder = "3";
				}
			}

			return;
		}

		TaskRunner.enqueue(new TaskRunner.Task("", 0, "") { //$NON-NLS-1$ //$NON-NLS-2$
			@SuppressWarnings("hiding")
			@Override
			public void runTask() {

				try {
					try {

						SightseeingPhotoGalleryClient client = new SightseeingPhotoGalleryClient(
								SightseeingPhotoGalleryListActivity.this);

						SightseeingPhotoGalleryResponse results = client
								.search(params);

						if (results != null) {
							if (results.pictuers != null
									&& !results.pictuers.isEmpty()) {
								setTotalCount(SightseeingPhotoGalleryListActivity.this,
										results.numberOfResults);

								postPictures(SightseeingPhotoGalleryListActivity.this,
										results.pictuers);
								return;
							}

							// 結果が無い場合、ソート順を戻す
							if (getResetList(SightseeingPhotoGalleryListActivity.this)) {
								setResetList(SightseeingPhotoGalleryListActivity.this, false);

								if ("3".equals(getSortOrder(SightseeingPhotoGalleryListActivity.this))) {
									runOnUiThread(() -> getFooterBar(
											SightseeingPhotoGalleryListActivity.this)
											.getSortDateRadioButton()
											.setChecked(true));
									setSortOrder(SightseeingPhotoGalleryListActivity.this,
											"1");
								} else {
									runOnUiThread(() -> getFooterBar(
											SightseeingPhotoGalleryListActivity.this)
											.getSortPopularRadioButton()
											.setChecked(true));
									setSortOrder(SightseeingPhotoGalleryListActivity.this,
											"3");
								}
							}
						}

					} catch (RetrofitError e) {
						LogUtils.logErrorWithThrowable(getLogTag(), e.getMessage(),
								e);
						// A 503 reply shows the offline dialog or toast; other HTTP failures show
						// the server error dialog or toast, by showError.
						if (e.getResponse() != null
								&& e.getResponse().getStatus() == HttpURLConnection.HTTP_UNAVAILABLE) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (showError) {
										showDialog(DIALOG_OFFLINE);
									} else {
										showMessage(SightseeingPhotoGalleryListActivity.this,
												R.string.Msg10003);
									}
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (showError) {
										showDialog(DIALOG_SERVER_ERROR);
									} else {
										showMessage(SightseeingPhotoGalleryListActivity.this,
												R.string.Msg10002);
									}
								}
							});
						}

					}
				} catch (Exception e) {
					// Other failures show a dialog only for the first load; later pages fail
					// without a message.
					if (showError) {
						runOnUiThread(() -> showDialog(DIALOG_SERVER_ERROR));
					}
				}
				// Reached on an empty or missing reply and after errors, but not after a non-empty
				// page.
				loading = false;

			}
		});
	}

	public final void showMessageOnUiThread(final int messageId) {
		runOnUiThread(new Runnable() {

			@SuppressWarnings("synthetic-access")
			public void run() {
				showToast(messageId);
			}
		});
	}

	/**
	 * Null or empty lists are dropped; anything else runs onPicturesLoaded on the UI thread.
	 */
	public final void postPicturesOnUiThread(
			final List<SightseeingPhotoGalleryResponse.Picture> photoList) {
		if (photoList == null || photoList.isEmpty()) {
			return;
		}

		runOnUiThread(new Runnable() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				onPicturesLoaded(photoList);
			}
		});
	}

	/**
	 * After a sort change, tracks analytics for the new order and clears the rows before appending
	 * the page. When the row count reaches totalCount the footer is hidden: with 250 photos this
	 * happens after the third page of 100. It then scrolls to the top after a reset, clears
	 * loading and shows the list in place of the loading view on the first page.
	 */
	private void onPicturesLoaded(
			final List<SightseeingPhotoGalleryResponse.Picture> photoList) {
		if (resetList) {

			if ("3".equals(sortOrder)) {
				AnalyticsUtils.getInstance(getApplication()).trackEvent(page,
						Event.SIGHTSEEING_PHOTO_GALLERY_POPULAR);
			} else {
				AnalyticsUtils.getInstance(getApplication()).trackEvent(page,
						Event.SIGHTSEEING_PHOTO_GALLERY_NEWEST);
			}

			pictureAdapter.getPictures().clear();
		}

		for (SightseeingPhotoGalleryResponse.Picture photo : photoList) {
			pictureAdapter.add(photo);
		}

		if (pictureAdapter.getPictures().size() >= totalCount) {

			footerView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
			footerView.setVisibility(View.INVISIBLE);
		}

		listView.requestLayout();

		if (resetList) {
			listView.setSelection(0);
			resetList = false;
		}

		loading = false;

		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Redraws the rows on the UI thread, so background tasks may call it after changing like
	 * states.
	 */
	public final void requestInvalidateListViews() {
		runOnUiThread(new Runnable() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				invalidateListViews();
			}

		});
	}

	private void invalidateListViews() {
		listView.invalidateViews();
	}

	/**
	 * The static accessors below let the background task classes read and write this activity's
	 * fields and call its methods.
	 */
	public static String getLogTag() {
		return TAG;
	}

	public static void showMessage(SightseeingPhotoGalleryListActivity activity,
			int messageId) {
		activity.showMessageOnUiThread(messageId);
	}

	public static int getLikeAction(SightseeingPhotoGalleryListActivity activity) {
		return activity.likeAction;
	}

	public static Page getPage(SightseeingPhotoGalleryListActivity activity) {
		return activity.page;
	}

	public static JalanFooterBar getFooterBar(SightseeingPhotoGalleryListActivity activity) {
		return activity.footerBar;
	}

	public static String getSortOrder(SightseeingPhotoGalleryListActivity activity) {
		return activity.sortOrder;
	}

	public static String setSortOrder(SightseeingPhotoGalleryListActivity activity,
			String order) {
		activity.sortOrder = order;
		return order;
	}

	public static PhotoGalleryAdapter2 getPictureAdapter(SightseeingPhotoGalleryListActivity activity) {
		return activity.pictureAdapter;
	}

	public static int getSelectedPosition(
			SightseeingPhotoGalleryListActivity activity) {
		return activity.selectedPosition;
	}

	public static void requestInvalidateListViews(SightseeingPhotoGalleryListActivity activity) {
		activity.requestInvalidateListViews();
	}

	/**
	 * Called when a like reply is missing or failed, to check the token and ask for login again if
	 * needed.
	 */
	public static void triggerMailAddressRequest(SightseeingPhotoGalleryListActivity activity) {
		activity.requestMailAddress();
	}

	public static void requestLogin(SightseeingPhotoGalleryListActivity activity) {
		activity.requestLogin();
	}

	public static int getTotalCount(SightseeingPhotoGalleryListActivity activity) {
		return activity.totalCount;
	}

	public static int setTotalCount(SightseeingPhotoGalleryListActivity activity,
			int total) {
		activity.totalCount = total;
		return total;
	}

	/**
	 * Called from the scroll listener with the current row count as the offset.
	 */
	public static void requestPictures(SightseeingPhotoGalleryListActivity activity,
			final int offset, final boolean showError) {
		activity.loadPictures(offset, showError);
	}

	public static void postPictures(SightseeingPhotoGalleryListActivity activity, List<Picture> photoList) {
		activity.postPicturesOnUiThread(photoList);
	}

	public static boolean getResetList(SightseeingPhotoGalleryListActivity activity) {
		return activity.resetList;
	}

	public static boolean setResetList(SightseeingPhotoGalleryListActivity activity,
			boolean resetList) {
		activity.resetList = resetList;
		return resetList;
	}
}
