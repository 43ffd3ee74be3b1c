package adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.List;

import app.database.CouponDao;
import app.database.ReservationDao;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Page;

/**
 * Past reservations (the stay history) from the versioned ReservationDao rows, each with the
 * coupons stored for its reservation code. Taps on the coupon line, the review button and the row
 * go to the listener with the reservation code and the row's cursor position.
 */
public final class HistoryListAdapter extends CursorAdapter {

    public interface Listener {
        void onItemViewClick(String rsvNo, int position, View v);
    }

    private final LayoutInflater inflater;
    private final Listener listener;
    private final Page page;
    private CouponDao couponDao;

    public HistoryListAdapter(Activity activity, Listener listener, ReservationDao reservationDao, CouponDao couponDao, Page page) {
        super(activity.getApplicationContext(), reservationDao.queryAll(), false);
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.couponDao = couponDao;
        this.page = page;
    }

    /**
     * Both DAOs share one version, so they are swapped together; the old cursor is closed.
     */
    public void updateCursors(ReservationDao reservationDao, CouponDao couponDao) {
        this.couponDao = couponDao;
        changeCursor(reservationDao.queryAll());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.reservation_history_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int position = cursor.getPosition();
        final String rsvNo = cursor.getString(cursor.getColumnIndex("reservation_code"));

        ((TextView) view.findViewById(R.id.hotel_name)).setText(cursor.getString(cursor.getColumnIndex("hotel_name")));
        ((TextView) view.findViewById(R.id.checkin_date)).setText(cursor.getString(cursor.getColumnIndex("checkin_date")));
        ((TextView) view.findViewById(R.id.reservation_code)).setText(rsvNo);

        // 利用したクーポン
        TextView couponView = view.findViewById(R.id.view_coupon);
        List<CouponDao.Coupon2> coupons = couponDao.getCoupons(rsvNo);
        if (coupons.isEmpty()) {
            couponView.setVisibility(View.GONE);
        } else {
            StringBuilder names = new StringBuilder();
            for (CouponDao.Coupon2 coupon : coupons) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(coupon.name);
            }
            couponView.setText(context.getString(R.string.history_used_coupons, names));
            couponView.setVisibility(View.VISIBLE);
            couponView.setOnClickListener(v -> listener.onItemViewClick(rsvNo, position, v));
        }

        // クチコミ投稿ボタン (the server marks the stays that can still be reviewed)
        View postReview = view.findViewById(R.id.post_review);
        int reviewColumn = cursor.getColumnIndex("kuchikomi_available");
        boolean reviewable = reviewColumn >= 0 && !cursor.isNull(reviewColumn) && cursor.getInt(reviewColumn) == 1;
        postReview.setVisibility(reviewable ? View.VISIBLE : View.GONE);
        postReview.setOnClickListener(v -> listener.onItemViewClick(rsvNo, position, v));

        // On the review page the row itself is left to the list's item click (hotel detail).
        View anchor = view.findViewById(R.id.anchor_layout);
        if (Page.POST_HOTEL_REVIEW.equals(page) || !reviewable) {
            anchor.setOnClickListener(null);
            anchor.setClickable(false);
        } else {
            anchor.setOnClickListener(v -> listener.onItemViewClick(rsvNo, position, v));
        }
    }
}
