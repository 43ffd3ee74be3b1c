/*
 * Footer of links from the reservation list. Each button opens a page whose address is a string
 * resource, and the rental car button can open an in-app screen instead. initView inflates the
 * layout and wires the fixed link buttons at construction. bindLinks must be called separately to
 * wire or hide the rental car button. Launches go through ActivityHelper.startSafely, and most
 * taps also send an analytics event.
 */
package net.brisavik.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.TransitionConfig;
import app.search.FeatureToggle;
import app.search.AppSettings;

import net.brisavik.android.auth.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.rentacar.JalanRentacarActivity;
import net.brisavik.android.util.ActivityHelper;

public class ReservationWebLinkFooter extends LinearLayout {

	/**
	 * Set by casting the constructor's context, so the footer must be created with an Activity;
	 * any other context makes the cast throw ClassCastException.
	 */
	@NonNull
	public Activity activity;

	public ReservationWebLinkFooter(@NonNull Context context) {
		super(context);

		activity = (Activity) context;
		initView(context);
	}

	public final void initView(@NonNull Context context) {
		setOrientation(LinearLayout.VERTICAL);

		// Inflating into this view with vertical orientation stacks the layout's children directly
		// under the footer.
		View.inflate(context, R.layout.view_reservation_web_link_footer, this);

		// DPjalUrl
		findViewById(R.id.btn_now_jal_dp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.of(activity).startSafely(
					new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.reservation_web_link_footer_text))));

				AnalyticsUtils.getInstance(activity.getApplication()).trackEvent(Action.RESERVATION_LIST_NOW_TAP_JALAN_PACK_JAL_RESERVATION_INQUIRY, Event.LINK_DP_JAL_URL);
			}
		});

		// DPanaUrl
		findViewById(R.id.btn_now_ana_dp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.of(activity).startSafely(
					new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.reservation_web_link_footer_text_2))));

				AnalyticsUtils.getInstance(activity.getApplication()).trackEvent(Action.RESERVATION_LIST_NOW_TAP_JALAN_PACK_ANA_RESERVATION_INQUIRY, Event.LINK_DP_ANA_URL);
			}
		});

		// jrUrl
		findViewById(R.id.btn_now_jr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.of(activity).startSafely(
					new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.reservation_web_link_footer_text_3))));

				AnalyticsUtils.getInstance(activity.getApplication()).trackEvent(Action.RESERVATION_LIST_NOW_TAP_JALAN_PACK_JR_RESERVATION_INQUIRY, Event.LINK_JR_URL);
			}
		});

		// leisureUrl
		findViewById(R.id.btn_now_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.of(activity).startSafely(
					new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.reservation_web_link_footer_text_4))));

				AnalyticsUtils.getInstance(activity.getApplication()).trackEvent(Action.RESERVATION_LIST_NOW_TAP_JALAN_ACTIVITY_RESERVATION_INQUIRY, Event.LINK_LEISURE_URL);
			}
		});

		// Unlike the other link buttons, this one sends no analytics event.
		findViewById(R.id.btn_now_japanistyle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.of(activity).startSafely(
					new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.reservation_web_link_footer_text_5))));
			}
		});
	}

	/**
	 * Opens the rental car reservation inquiry.
	 *
	 * @param isTopActivity whether to open the in-app rental car screen instead of the web page
	 * @param view          the clicked view
	 */
	private void launchInquiry(boolean isTopActivity, View view) {

		Intent intent;
		// In the in-app route, the rental car screen is opened for the reservation list flow.
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task and
		// delivers the intent to that instance.
		if (isTopActivity) {
			intent = JalanRentacarActivity
				.createIntent(activity, new TransitionConfig.TransitionConfigBuilder()
					.useReservationList()
					.build())
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.reservation_web_link_footer_text_6)));
		}

		ActivityHelper.of(activity).startSafely(intent);

		// The same event is sent for both routes.
		AnalyticsUtils.getInstance(activity.getApplication())
			.trackEvent(Action.RESERVATION_LIST_NOW_TAP_JALAN_RENTACAR_RESERVATION_INQUIRY, Event.LINK_RENTACAR_URL);
	}

	public void bindLinks() {
		TextView rentacar = findViewById(R.id.btn_now_rentacar);

		// Returns without any change when the inflated layout has no such button.
		if (rentacar == null) {
			return;
		}

		if (AppSettings.isRentacarAvailable(activity)) {

			// The in-app route is used only when the feature toggle is off and the wire setting is
			// on. In that case the button's compound drawables are removed.
			boolean isTopActivity = !FeatureToggle.isEnabled() && AppSettings.isRentacarWireEnabled(activity);
			if (isTopActivity) {
				rentacar.setCompoundDrawables(null, null, null, null);
			}

			// The lambda captures the choice made now, so a later change in settings takes effect
			// only after another bindLinks call.
			rentacar.setOnClickListener(view -> launchInquiry(isTopActivity, view));
		} else {
			// When rental cars are unavailable, the button is hidden and gets no listener.
			rentacar.setVisibility(View.GONE);
		}
	}
}
