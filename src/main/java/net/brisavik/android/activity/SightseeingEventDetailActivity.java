/*
 * Shows one sightseeing event's detail by filling the hooks of the abstract detail screen from the
 * cached eventDetail record. loadMore checks connectivity, cancels any running request and reloads
 * reviews; when asked for a full load it also starts an API query keyed by spotId on the thread
 * pool. onResult stores the parsed record and calls tryRender. Most getters read eventDetail and
 * return null or zero until a result arrives, while the area and city getters read extras from the
 * launching intent. loadMore and onResult both hold stateLock, so a new request and an arriving
 * result never run at the same time.
 */
package net.brisavik.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import app.net.NetworkUtils;

import app.database.LargeAreaDataSource;
import app.listener.JwsTask;
import app.xml.ApiTask;
import app.xml.SightseeingEventDetailHandler;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.model.SightseeingEventDetail;

/**
 * 観光イベント詳細の表示.
 */
public final class SightseeingEventDetailActivity extends AbstractSightseeingDetailActivity implements
		JwsTask.ResultCallback<SightseeingEventDetailHandler> {
	/** イベント詳細のクエリアクセス. */
	public ApiTask<SightseeingEventDetailHandler> loadTask;
	/** イベント詳細のキャッシュ. */
	public SightseeingEventDetail eventDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * ラベルの設定.
	 */
	@Override
	public void bindViews() {
		super.bindViews();

		TextView eventName = (TextView) this.findViewById(R.id.sightseeing_eventname);
		eventName.setText(getString(R.string.sightseeing_detail_eventtitle));

		TextView place = (TextView) this.findViewById(R.id.sightseeing_caption_place);
		place.setText("開催場所");
		TextView period = (TextView) this.findViewById(R.id.sightseeing_caption_period);
		period.setText("開催期間");
		TextView price = (TextView) this.findViewById(R.id.sightseeing_caption_price);
		price.setText("イベント料金");
		TextView sponsor = (TextView) this.findViewById(R.id.sightseeing_caption_sponsor);
		sponsor.setText("主催");
		TextView contact = (TextView) this.findViewById(R.id.sightseeing_caption_contact);
		contact.setText(getString(R.string.caption_contact));
	}

	@Override
	public void initDataSources() {
		super.initDataSources();

		// Assigned after super.initDataSources so this value wins over anything the base class
		// sets there.
		this.pageType = Page.EVENT_DETAIL;
	}

	/**
	 * イベント詳細はスポット詳細ではない.
	 */
	@Override
	public boolean isSpotType() {
		return false;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getHomepage
	 * ()
	 */
	@Override
	public String getSpotAccessUrl() {
		// Feeds the event's hp field to the base class's access-URL hook; null until onResult has
		// stored a detail.
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.hp;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getLastUpdate
	 * ()
	 */
	@Override
	public String getSpotBaseUrl() {
		if (eventDetail == null) {
			return null;
		}
		// The base-URL hook receives the record's lastUpdate value, not a URL field.
		return eventDetail.lastUpdate;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getLatitude
	 * ()
	 */
	@Override
	public int getLatitude() {
		// Latitude comes from the record's y Integer; the null check keeps unboxing from throwing
		// and yields 0 instead.
		if (eventDetail == null || eventDetail.y == null) {
			return 0;
		}
		return eventDetail.y;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getLongitude
	 * ()
	 */
	@Override
	public int getLongitude() {
		// Longitude comes from x, with the same null-to-0 rule as getLatitude.
		if (eventDetail == null || eventDetail.x == null) {
			return 0;
		}
		return eventDetail.x;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getEventName
	 * ()
	 */
	@Override
	public String getSpotName() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.eventName;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getNotice()
	 */
	@Override
	public String getSpotSubtitleAlt() {
		return "※観光イベントに関する情報のご利用にあたっては、ご利用者自身で事前にご確認ください。";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getSponsor()
	 */
	@Override
	public String getSpotInfoLine4() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.sponsor;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see net.brisavik.android.activity.AbstractSightseeingDetailActivity#getDetailUrlPrefix()
	 */
	@Override
	public String getEventUrlPrefix() {
		return "https://www.travel-site.example/ou/oup2000/ouw2002.do?eventId=";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getPeriod()
	 */
	@Override
	public String getSpotPeriod() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.period;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getFullPeriod
	 * ()
	 */
	@Override
	public String getOpenTerm() {
		if (eventDetail == null) {
			return null;
		}
		// Joins period and periodDetail with a newline only when both are present: "A" and "B"
		// give "A\nB", only "B" gives "B", and neither gives "" rather than null.
		StringBuffer period = new StringBuffer();
		if (!TextUtils.isEmpty(eventDetail.period)) {
			period.append(eventDetail.period);
		}
		if (!TextUtils.isEmpty(eventDetail.periodDetail)) {
			if (period.length() > 0) {
				period.append('\n');
			}
			period.append(eventDetail.periodDetail);
		}
		return period.toString();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getPlace()
	 */
	@Override
	public String getDispSite() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.place;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getZipcode()
	 */
	@Override
	public String getSpotHeadline() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.zipcode;
	}

	@Override
	public String getSpotAddress() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.address;
	}

	@Override
	public String getSpotScheduleText() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.access;
	}

	@Override
	public String getSpotCaption() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.summary;
	}

	@Override
	public float getRatingValue() {
		if (eventDetail == null || eventDetail.rating == null) {
			return 0.0F;
		}
		return eventDetail.rating;
	}

	@Override
	public String getSpotUrlBase() {
		return "/om/omp2000/omw2002Action.do";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getPrefectureCode
	 * ()
	 */
	@Override
	public String getPrefectureCode() {
		// The prefecture code and the large area code both come from intent extras, not from the
		// loaded record.
		return getIntent().getStringExtra("prefecture_code");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getLargeAreaCode
	 * ()
	 */
	@Override
	public String getSmallAreaCode() {
		return getIntent().getStringExtra("large_area_code");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getCityName
	 * ()
	 */
	@Override
	public String getCityName() {
		return getIntent().getStringExtra("sightseeing_city_name");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getPrefectureName()
	 */
	@Override
	public String getPrefectureName() {
		// A new data source is built on every call; the prefecture code is resolved through
		// getLargeAreaName, the same lookup used for large areas.
		LargeAreaDataSource ds = new LargeAreaDataSource(getApplicationContext());
		return ds.getLargeAreaName(getIntent().getStringExtra("prefecture_code"));
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getLargeAreaName
	 * ()
	 */
	@Override
	public String getLargeAreaName() {
		LargeAreaDataSource ds = new LargeAreaDataSource(getApplicationContext());
		return ds.getLargeAreaName(getIntent().getStringExtra("large_area_code"));
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see net.brisavik.android.activity.AbstractSightseeingDetailActivity#getAreaName
	 * ()
	 */
	@Override
	public String getAreaName() {
		if (eventDetail == null) {
			return null;
		}
		// String concatenation turns a null part into the text "null", so prefecture "A" with no
		// area name gives "A > null".
		return eventDetail.prefectureName + " > " + eventDetail.largeAreaName;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getDestinationCityCode
	 * ()
	 */
	@Override
	public String getCityCode() {
		return getIntent().getStringExtra("destinationCityCd");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getPrice()
	 */
	@Override
	public String getSpotNotice() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.price;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getCooperation
	 * ()
	 */
	@Override
	public String getSpotCopy() {
		return "協同組合i-TAK";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * net.brisavik.android.activity.AbstractSightseeingDetailActivity#getHowToUrl()
	 */
	@Override
	public String getSpotUrl() {
		return "https://www.travel-site.example/kankou/howto/gaiyou.html#05";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see net.brisavik.android.activity.AbstractSightseeingDetailActivity#getVisitMap
	 * ()
	 */
	@Override
	public TreeMap<Integer, Integer> getRankMap() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.visitMap;
	}

	/* (non-Javadoc)
	 * @see net.brisavik.android.activity.AbstractSightseeingDetailActivity#getContact()
	 */
	@Override
	public String getSpotTitleSuffix() {
		if (eventDetail == null) {
			return null;
		}
		return eventDetail.contact;
	}

	/* (非 Javadoc)
	 * @see net.brisavik.android.activity.AbstractSightseeingDetailActivity#getLoadStatus()
	 */
	@Override
	public AsyncTask.Status getLoadStatus() {
		// Null until loadMore has created a task; after that it reports the last task's status,
		// including a finished or cancelled one.
		if (loadTask != null) {
			return loadTask.getStatus();
		}
		return null;
	}

	/* (非 Javadoc)
	 * @see net.brisavik.android.activity.AbstractSightseeingDetailActivity#loadData(boolean, boolean)
	 */
	@Override
	public void loadMore(boolean loadMore, boolean onResumed) {
		stateLock.lock();
		try {
			// When offline, a call made on resume only marks the load as failed; any other call
			// shows dialog 1 for a full load or dialog 0 otherwise, and nothing is requested.
			if (!NetworkUtils.isConnected(getApplicationContext())) {	// ネットワークの制御.
				if (onResumed) {
					setLoadFailed(true);
				} else {
					showDialog(loadMore ? 1 : 0);
				}
				return;
			}
			// Cancels any detail request still in flight, so an older response can't overwrite the
			// one requested below.
			onReleaseResources();
			if (loadMore) {
				// A full reload clears the failed state only when no detail is cached yet, then
				// resets the paging counters.
				if (eventDetail == null) {
					setLoadFailed(false);
				}
				totalCount = 0;
				lastScrollCount = -1;
			}

			listFooter.setLoading(true);
			reviewsLoaded = false;
			// Reviews are reloaded on every call; the detail query below runs only when loadMore
			// is true.
			loadReviews(loadMore);
			if (loadMore) {
				listLoaded = false;

				// イベント詳細へのアクセス.
				LinkedHashMap<String, String> params = new LinkedHashMap<>(2);
				params.put("evt_id", spotId);
				params.put("xml_ptn", "0");
				// Each load gets a fresh handler backed by reviewDataSource; the task delivers it
				// to onResult through the callback.
				loadTask = new ApiTask<>(this, new SightseeingEventDetailHandler(reviewDataSource));
				loadTask.setCallback(this);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

				// Content stays hidden until tryRender shows it after the result arrives.
				setContentVisibleAnimated(false);
				requestPhotos();
			}
		} finally {
			stateLock.unlock();
		}
	}

	/* (非 Javadoc)
	 * @see net.brisavik.android.activity.AbstractSightseeingDetailActivity#cancelLoad()
	 */
	@Override
	public void onReleaseResources() {
		if (loadTask != null && !loadTask.isCancelled()) {
			// cancel(true) also allows the running background thread to be interrupted.
			loadTask.cancel(true);
		}
	}

	@Override
	public void onResult(SightseeingEventDetailHandler handler) {
		stateLock.lock();
		try {
			SightseeingEventDetail detail = handler.detail;
			if (detail == null) {
				// A null detail means the load failed: status 503 shows the maintenance message
				// and any other status shows a generic failure text.
				if (handler.statusCode == 503) {
					NetworkUtils.showErrorMessage(getApplicationContext(), R.string.error_maintenance);
				} else {
					NetworkUtils.showErrorText(getApplicationContext(), "詳細情報の取得に失敗しました。");
				}
				setLoadFailed(true);
				// Shows the footer's load-more control with loading stopped, so the user can
				// retry.
				listFooter.setLoadMoreVisibility(View.VISIBLE);
				listFooter.setLoading(false);
				if (eventDetail == null) {
					// With no earlier detail there is nothing to display, so the screen closes; an
					// earlier detail stays on screen.
					finish();
				}
				return;
			}
			this.listLoaded = true;
			this.eventDetail = detail;
			// The record takes the id it was requested with, spotId, whatever id the response
			// carried.
			detail.eventId = this.spotId;

			// アダプターがロードされていれば、カーソルをクエリする.
			if (spotAdapter != null && spotAdapter.getCursor() != null) {
				// The adapter is told about changes only when the requery succeeds.
				if (spotAdapter.getCursor().requery()) {
					spotAdapter.notifyDataSetChanged();
				}
			}

			tryRender();
		} finally {
			stateLock.unlock();
		}
	}
}
