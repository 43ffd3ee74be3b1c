/*
 * Binds reservation rows from a ReservationDetailDao cursor into a list by overriding getView
 * directly, inflating a row once and reusing it through a ReservationViewHolder stored as the
 * view's tag. Each bind resets the optional sections, moves the cursor to the row and fills hotel,
 * code, date, persons, totals, charge label, settlement and day-use labels, points, stage and
 * score. When login status is disabled and the concierge feature is on, rows with both concierge
 * URLs show chat and landing-page buttons that open a web view and record analytics. A shared flag
 * makes ReadyListener fire at most once, from a pre-draw check that finds a concierge row within
 * the screen height. updateCursor swaps in a fresh query result.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.cursoradapter.widget.CursorAdapter;

import com.google.android.material.button.MaterialButton;

import app.database.ReservationDetailDao;
import app.search.AppSettings;
import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.LoginStatus;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.ReservationListPointView;
import net.brisavik.android.ui.labelview.OnlineCardSettlementLabelView;
import net.brisavik.android.ui.labelview.ReservationTypeLabelView;
import net.brisavik.android.ui.labelview.StageLabelView;
import net.brisavik.android.util.ActivityHelper;

/**
 * 予約一覧に予約情報を表示するためのアダプター
 */
public final class ReservationListAdapter extends CursorAdapter {

    public final Context context;
    public final Activity activity;
    public final DetailClickListener detailListener;
    /**
     * Format and charge labels are resolved once in the constructor so getView only picks among
     * them.
     */
    public final String personsFormat;
    public final String noServiceNoTaxLabel;
    public final String taxOnlyLabel;
    public final String serviceOnlyLabel;
    public final String serviceAndTaxLabel;
    public final LayoutInflater inflater;
    public final AnalyticsUtils analyticsUtils;
    public final ActivityHelper activityHelper;

    public final ReadyListener readyListener;

    /**
     * Shared by all rows: once set, no new pre-draw listeners are registered and any still
     * registered remove themselves on their next pass.
     */
    private boolean listReadyNotified;

    public interface DetailClickListener {
        void onDetailClick(int position);
    }

    public interface ReadyListener {
        void onListReady();
    }

    public ReservationListAdapter(Activity activity, DetailClickListener detailListener, ReservationDetailDao dao, ReadyListener readyListener) {
        // The third argument enables auto-requery on the initial query result.
        super(activity.getApplicationContext(), dao.query(null), true);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        activityHelper = ActivityHelper.of(this.activity);
        analyticsUtils = AnalyticsUtils.getInstance(this.activity.getApplication());
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        personsFormat = activity.getString(R.string.reservation_persons);
        // The four labels share one title format and differ only in the inserted discount text;
        // getView picks one from the service_type and tax_type columns.
        noServiceNoTaxLabel = context.getString(R.string.session_discount_calc_title, context.getString(R.string.session_discount_inc));
        taxOnlyLabel = context.getString(R.string.session_discount_calc_title, context.getString(R.string.session_discount_inc_tax));
        serviceOnlyLabel = context.getString(R.string.session_discount_calc_title, context.getString(R.string.session_discount_inc_srv));
        serviceAndTaxLabel = context.getString(R.string.session_discount_calc_title, context.getString(R.string.session_discount_ex));
        this.detailListener = detailListener;
        this.readyListener = readyListener;
    }

    private void onDetailButtonClick(int position, View v) {
        detailListener.onDetailClick(position);
    }

    /**
     * The builder already holds the chat URL with the reservation query appended during binding;
     * it is turned into a string only on tap.
     */
    private void onConciergeChatClick(StringBuilder urlBuilder, View v) {
        activityHelper.openWebView(State.TRIP_AI_FROM_RESERVATION_LIST_NOW,
                urlBuilder.toString());
        analyticsUtils.trackAiConciergeAction(Action.RESERVATION_LIST_NOW_TAP_AI_CONCIERGE_COOPERATION,
                State.RESERVATION_LIST_NOW.getName(), "webchat");
    }

    /**
     * Same flow as the chat button but with the landing-page URL and its own analytics action and
     * label.
     */
    private void onConciergeLpClick(StringBuilder urlBuilder, View v) {
        activityHelper.openWebView(State.TRIP_AI_FROM_RESERVATION_LIST_NOW,
                urlBuilder.toString());
        analyticsUtils.trackAiConciergeAction(Action.RESERVATION_LIST_NOW_TAP_AI_CONCIERGE_LP,
                State.RESERVATION_LIST_NOW.getName(), "landing_page");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReservationViewHolder holder;
        View view;
        // New rows look up every view once and keep them in the holder; recycled rows only fetch
        // the holder back from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.reservation_list_item, null);
            holder = new ReservationViewHolder();
            holder.hotelNameText = view.findViewById(R.id.hotel_name);
            holder.reservationCodeText = view.findViewById(R.id.reservation_code);
            holder.dayUseLabel = view.findViewById(R.id.day_use_tv);
            holder.checkinDateText = view.findViewById(R.id.checkin_date);
            holder.personsText = view.findViewById(R.id.persons);
            holder.totalText = view.findViewById(R.id.total);
            holder.chargeText = view.findViewById(R.id.charge_settlement);
            holder.settlementLabel = view.findViewById(R.id.settlement_label);
            holder.dividerView = view.findViewById(R.id.divider);
            holder.aiConciergeGroup = view.findViewById(R.id.ai_concierge_group);
            holder.chatButton = view.findViewById(R.id.chat_button);
            holder.lpButton = view.findViewById(R.id.lp_button);

            final View backgroundBorder = view.findViewById(R.id.background_border);
            backgroundBorder.setVisibility(View.GONE);
            holder.pointView = view.findViewById(R.id.point_view);
            holder.stageGroup = view.findViewById(R.id.stage_group);
            holder.stageLabel = view.findViewById(R.id.stage_label);
            holder.scoreGroup = view.findViewById(R.id.score_group);
            holder.scoreText = view.findViewById(R.id.score_text);
            holder.guideline = view.findViewById(R.id.guideline1);
            holder.detailButton = view.findViewById(R.id.detail_button_legacy);
            holder.detailButton.setText(context.getString(R.string.reservation_detail));
            holder.scoreDivider = view.findViewById(R.id.score_divider);

            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The smaller screen side is used so the width is the same in both orientations; for
            // example 1080 by 2340 pixels at density 3.0 gives 360 dp.
            final float screenWidthDp = ((float) Math.min(metrics.widthPixels, metrics.heightPixels)) / metrics.density;
            updateGuideline(screenWidthDp, holder.guideline);
            holder.pointView.setDisplayWidth(screenWidthDp);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ReservationViewHolder) view.getTag();
        }

        // Reset runs before binding so a recycled row does not keep labels or groups shown for its
        // previous reservation.
        holder.reset();

        final Cursor cursor = getCursor();
        // If the cursor cannot move to this position, the row is returned with only the reset
        // applied.
        if (cursor.moveToPosition(position)) {
            String text = cursor.getString(cursor.getColumnIndex("hotel_name"));
            holder.hotelNameText.setText(text);

            final String reservationCode = cursor.getString(cursor.getColumnIndex("reservation_code"));
            holder.reservationCodeText.setText(reservationCode);

            text = cursor.getString(cursor.getColumnIndex("checkin_date"));
            String checkinDate = CommonUtils.reformatDate(text, "yyyy/MM/dd", "yyyy年M月d日(E)");
            holder.checkinDateText.setText(checkinDate);

            text = cursor.getString(cursor.getColumnIndex("reservation_type"));
            // A reservation_type of "10" shows the day-use label.
            if ("10".equals(text)) {
                holder.dayUseLabel.setVisibility(View.VISIBLE);
                holder.dayUseLabel.setDayUse();
            }

            text = cursor.getString(cursor.getColumnIndex("persons"));
            // A numeric persons value is put through the persons format; a non-numeric value such
            // as "2+" is shown as it is.
            try {
                holder.personsText.setText(String.format(personsFormat, Integer.parseInt(text)));
            } catch (NumberFormatException e) {
                holder.personsText.setText(text);
            }

            text = cursor.getString(cursor.getColumnIndex("total"));
            holder.totalText.setText(text);

            String serviceType = cursor.getString(cursor.getColumnIndex("service_type"));
            String taxType = cursor.getString(cursor.getColumnIndex("tax_type"));
            // The four branches cover every pairing of service_type and tax_type being "1" or not.
            if ("1".equals(serviceType) && "1".equals(taxType)) {
                holder.chargeText.setText(serviceAndTaxLabel);
            } else if ("1".equals(serviceType) && !"1".equals(taxType)) {
                holder.chargeText.setText(serviceOnlyLabel);
            } else if (!"1".equals(serviceType) && "1".equals(taxType)) {
                holder.chargeText.setText(taxOnlyLabel);
            } else if (!"1".equals(serviceType) && !"1".equals(taxType)) {
                holder.chargeText.setText(noServiceNoTaxLabel);
            } else {
                holder.chargeText.setText("");
            }

            text = cursor.getString(cursor.getColumnIndex("settlement_type"));
            if ("1".equals(text)) {
                holder.settlementLabel.setVisibility(View.VISIBLE);
            }

            final int normalTimeOwner = cursor.getInt(cursor.getColumnIndex("get_point"));
            final int priceBack = cursor.getInt(cursor.getColumnIndex("common_get_point"));
            final int cmpPriceBack = cursor.getInt(cursor.getColumnIndex("common_cmp_get_point"));
            final int restPriceBack = cursor.getInt(cursor.getColumnIndex("rest_common_get_point"));
            final int pointAward = cursor.getInt(cursor.getColumnIndex("limited_get_point"));
            // Read through getIntOrNull so an empty or non-numeric column reaches the point view
            // as null rather than a number.
            final Integer stgpAward = getIntOrNull(cursor, cursor.getColumnIndex("stgp_get_point"));

            holder.pointView.bindPoint(normalTimeOwner, priceBack, cmpPriceBack, restPriceBack, pointAward, stgpAward, false);

            holder.aiConciergeGroup.setVisibility(View.GONE);
            // A listener left from this row's previous binding is removed first, so a recycled row
            // never has two registered.
            if (holder.preDrawListener != null) {
                holder.chatButton.getViewTreeObserver().removeOnPreDrawListener(holder.preDrawListener);
                holder.preDrawListener = null;
            }
            // Concierge buttons appear only when login status is disabled, the feature is on and
            // both URLs are non-empty; the same reservation query is appended to both.
            if (!LoginStatus.isEnabled() && AppSettings.isAiConciergeAvailable(context)) {
                final String aiConciergeChatUrl = cursor.getString(cursor.getColumnIndex("ai_concierge_chat_url"));
                final String aiConciergeLpUrl = cursor.getString(cursor.getColumnIndex("ai_concierge_lp_url"));
                if (!TextUtils.isEmpty(aiConciergeLpUrl) && !TextUtils.isEmpty(aiConciergeChatUrl)) {
                    final StringBuilder aiConciergeChatUrlBuilder = new StringBuilder(aiConciergeChatUrl);
                    final StringBuilder aiConciergeLpUrlBuilder = new StringBuilder(aiConciergeLpUrl);
                    final String reserveQuery = CommonUtils.buildReserveQuery("rsv_list", context, reservationCode);
                    aiConciergeChatUrlBuilder.append(reserveQuery);
                    aiConciergeLpUrlBuilder.append(reserveQuery);
                    holder.aiConciergeGroup.setVisibility(View.VISIBLE);

                    if (readyListener != null && !listReadyNotified) {
                        // Final copies let the anonymous listener read the row and its holder
                        // after getView has returned.
                        final View rowView = view;
                        final ReservationViewHolder holderCopy = holder;
                        holder.preDrawListener =
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        if (listReadyNotified) {
                                            holderCopy.chatButton.getViewTreeObserver().removeOnPreDrawListener(this);
                                            return true;
                                        }
                                        int[] xy = new int[2];
                                        rowView.getLocationOnScreen(xy);

                                        Point size = new Point(0,0);
                                        activity.getWindowManager().getDefaultDisplay().getSize(size);

                                        // The row's top must lie between 0 and the display height;
                                        // with a height of 2340 a top of 2400 keeps listening,
                                        // while 600 notifies once and removes the listener.
                                        if (xy[1] >=0 && xy[1] <= size.y) {
                                            holderCopy.chatButton.getViewTreeObserver().removeOnPreDrawListener(this);
                                            listReadyNotified = true;
                                            readyListener.onListReady();
                                        }
                                        // Returning true lets the current frame draw whether or
                                        // not the row has been reported yet.
                                        return true;
                                    }
                                };
                        holder.chatButton.getViewTreeObserver().addOnPreDrawListener(holder.preDrawListener);
                    }

                    holder.chatButton.setOnClickListener(v -> onConciergeChatClick(aiConciergeChatUrlBuilder, v));
                    holder.lpButton.setOnClickListener(v -> onConciergeLpClick(aiConciergeLpUrlBuilder, v));
                }
            }

            String stageName;
            int index = cursor.getColumnIndex("member_stage_name");
            // A null stage column becomes an empty string; the stage group is shown only when
            // setStage returns true.
            stageName = cursor.isNull(index) ? "" : cursor.getString(index);
            if (holder.stageLabel.setStage(stageName)) {
                holder.stageGroup.setVisibility(View.VISIBLE);
            }

            String score;
            index = cursor.getColumnIndex("total_get_score");
            // A null or non-numeric score leaves the score group and divider hidden as reset left
            // them; for example "120" is formatted into the score string and shown.
            if (!cursor.isNull(index)) {
                try {
                    score = context.getString(R.string.reservation_score, Integer.parseInt(cursor.getString(index)));
                    holder.scoreGroup.setVisibility(View.VISIBLE);
                    holder.scoreText.setText(score);
                    holder.scoreDivider.setVisibility(View.VISIBLE);
                } catch (NumberFormatException e) {
                    // なにもしない
                }
            }

            // The click passes the list position so the listener can find the matching
            // reservation.
            holder.detailButton.setOnClickListener(v -> onDetailButtonClick(position, v));
        }

        return view;
    }

    /**
     * A null DAO clears the cursor so the list becomes empty; changeCursor also closes the cursor
     * it replaces.
     */
    public void updateCursor(final ReservationDetailDao dao) {
        if (dao != null) {
            changeCursor(dao.query(null));
        } else {
            changeCursor(null);
        }
    }

    /**
     * Stored as the row view's tag; its view fields are set once when the row is inflated, and
     * preDrawListener tracks the ready-check listener on the chat button.
     */
    public static final class ReservationViewHolder {

        public TextView hotelNameText;

        public TextView reservationCodeText;

        public ReservationTypeLabelView dayUseLabel;

        public TextView checkinDateText;

        public TextView personsText;

        public TextView totalText;

        public TextView chargeText;

        public OnlineCardSettlementLabelView settlementLabel;

        public View dividerView;

        public Group aiConciergeGroup;

        public MaterialButton chatButton;

        public TextView lpButton;

        public ReservationListPointView pointView;

        public Group stageGroup;

        public StageLabelView stageLabel;

        public Group scoreGroup;

        public TextView scoreText;

        public Guideline guideline;

        public MaterialButton detailButton;

        public View scoreDivider;

        public ViewTreeObserver.OnPreDrawListener preDrawListener;

        /**
         * Hides only the optional sections and zeroes the points; texts and click listeners are
         * overwritten by the next bind. The null checks allow calls before the view fields are
         * set.
         */
        public void reset() {
            if (pointView != null) {
                pointView.bindPoint(0, 0, 0, 0, 0, 0, false);
            }

            if (settlementLabel != null) {
                settlementLabel.setVisibility(View.GONE);
            }

            if (dayUseLabel != null) {
                dayUseLabel.setVisibility(View.GONE);
            }

            if (stageGroup != null) {
                stageGroup.setVisibility(View.GONE);
            }

            if (scoreGroup != null) {
                scoreGroup.setVisibility(View.GONE);
            }

            if (scoreDivider != null) {
                scoreDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null for a null column or text that is not an integer; for example "15" gives 15 and
     * "abc" gives null.
     */
    public final Integer getIntOrNull(Cursor cursor, int columnIndex) {
        if (cursor.isNull(columnIndex)) {
            return null;
        }
        try {
            return Integer.valueOf(cursor.getString(columnIndex));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Tablets use their own offset first; otherwise only widths from 360 up to but not including
     * 375 dp take the 360 offset, and every other width, including under 360, takes the
     * large-device offset. For example 411 dp gives the large-device value.
     */
    public final void updateGuideline(final float width, final Guideline guideline) {
        if (guideline == null) {
            return;
        }

        final int id;
        if (DisplayUtils.isTablet(context)) {
            id = R.dimen.reservation_list_guideline_tablet;
        } else if (width >= 360 && width < 375) {
            id = R.dimen.reservation_list_guideline_360;
        } else {
            id = R.dimen.reservation_list_guideline_largedevice;
        }

        guideline.setGuidelineBegin(context.getResources().getDimensionPixelSize(id));
    }
}
