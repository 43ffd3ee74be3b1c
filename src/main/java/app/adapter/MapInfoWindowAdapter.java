/*
 * Supplies the Google Maps info window for hotel markers by filling a single view, inflated once
 * in the constructor, from a HotelCursor row. A marker's snippet holds the row index.
 * getInfoWindow rejects markers without a snippet, and fillInfoView moves the cursor to that row
 * and writes the image, name, area path, rating, review count, room rate, and a coupon or
 * nearest-station line. Because the same view serves every marker, each fill overwrites what the
 * previous marker left.
 */
package app.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;

import app.listing.HotelCursor;

import java.util.Locale;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.RoomRateView;

/**
 * ホテルマップのインフォウィンドウ用アダプタ
 */
public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{
	/** カーソル */
	public final HotelCursor gyCursorSource;
	/** インフォウィンドウのビュー */
	public final View gyInfoView;
	/** ルームレート表示フラグ */
	public final boolean mRoomRateVisible;

	/**
	 * コンストラクタ。
	 * @param context コンテキスト
	 * @param cur カーソル
	 * @param roomRateVisible ルームレート表示フラグ
	 */
	public MapInfoWindowAdapter(Activity context, HotelCursor cur, boolean roomRateVisible)
	{
		mRoomRateVisible = roomRateVisible;

		gyCursorSource = cur;
		// Inflated once with no parent and reused for every marker.
		gyInfoView = context.getLayoutInflater().inflate(R.layout.layout_iw, null);
	}

	/**
	 * マーカーに対応するインフォウィンドウのビューを返す。
	 * @param marker マーカー
	 */
	@Override
	public View getInfoWindow(Marker marker)
	{
		// Markers whose snippet is null get no window at all. Otherwise fillInfoView reads the snippet as the
		// decimal index of a cursor row.
		if (marker.getSnippet() == null)
			return null;

		// With no cursor source, the view is returned as last filled, or unfilled if it has never
		// been filled.
		if (gyCursorSource != null) {
			fillInfoView(marker, gyInfoView);
		}
		return gyInfoView;
	}

	/**
	 * 内容部分のビューは提供しない。
	 * @param marker マーカー
	 */
	@Override
	public View getInfoContents(Marker marker)
	{
		// Returning null here as well means a marker whose getInfoWindow result is null falls back
		// to the map's default window.
		return null;
	}

	/**
	 * インフォウィンドウにデータを設定する。
	 * @param marker マーカー
	 * @param dest 設定先のビュー
	 */
	public final void fillInfoView(Marker marker, View dest)
	{
		Cursor cur = gyCursorSource.getCursor();
		// A non-numeric snippet makes parseInt throw. An out-of-range row returns early, and getInfoWindow still
		// returns the view as last filled.
		if (cur == null || !cur.moveToPosition(Integer.parseInt(marker.getSnippet())))
			return;

		dest.setBackgroundResource(R.drawable.bkg_balloon);

		String imageUrl = cur.getString(7);
		PicassoImageView gdImage = (PicassoImageView) dest.findViewById(android.R.id.icon1);
		gdImage.setImageUrl(imageUrl);

		String title = cur.getString(2);
		TextView txName = (TextView) dest.findViewById(android.R.id.text1);
		txName.setText(title);

		// Builds the area path from columns 3, 4 and 5 as "A > B > C". The builder is emptied
		// afterwards for reuse in the station line.
		StringBuilder sb = new StringBuilder();
		sb.append(cur.getString(3));
		sb.append(" > ");
		sb.append(cur.getString(4));
		sb.append(" > ");
		sb.append(cur.getString(5));
		txName = (TextView) dest.findViewById(android.R.id.text2);
		txName.setText(sb.toString());
		sb.setLength(0);

		RatingBar bar = (RatingBar) dest.findViewById(R.id.rating);
		TextView txRating = (TextView) dest.findViewById(R.id.rating_value);
		TextView txReview = (TextView) dest.findViewById(R.id.review_count);

		// A null column 9 hides the rating bar, value and review count together. The hidden views
		// keep their old text.
		if (cur.isNull(9)) {
			bar.setVisibility(View.INVISIBLE);
			txRating.setVisibility(View.INVISIBLE);
			txReview.setVisibility(View.INVISIBLE);
		} else {
			float rating;
			if (cur.isNull(9)) {
				rating = 0;
			} else {
				rating = cur.getFloat(9);
			}
			bar.setRating(rating);

			// One decimal place, for example 3 becomes "3.0". The decimal separator follows the
			// default locale.
			txRating.setText(String.format(Locale.getDefault(), "%1.1f", rating));
			txRating.setVisibility(View.VISIBLE);
			bar.setVisibility(View.VISIBLE);

			txReview.setVisibility(View.VISIBLE);
			String review = cur.getString(10);
			// Column 10 is inserted as is, for example "クチコミ(12件)".
			txReview.setText("クチコミ(" + review + "件)");
		}

		String roomRate = cur.getString(11);
		RoomRateView roomRateView = (RoomRateView) dest.findViewById(R.id.room_rate);
		roomRateView.setMapRoomRate(roomRate, mRoomRateVisible);

		// Column 15 text takes precedence. Otherwise the line reads "最寄駅: " plus column 8. If both
		// are empty, the line is cleared so a previous marker's text does not remain.
		String msgFree = cur.getString(15);
		if ( ! TextUtils.isEmpty(msgFree)) {
			txRating = (TextView) dest.findViewById(R.id.coupon_title);
			txRating.setText(cur.getString(15));
		} else {
			String station = cur.getString(8);
			if ( ! TextUtils.isEmpty(station)) {
				sb.append("最寄駅: ");
				sb.append(cur.getString(8));
				txRating = (TextView) dest.findViewById(R.id.coupon_title);
				txRating.setText(sb.toString());
			} else {
				txRating = (TextView) dest.findViewById(R.id.coupon_title);
				txRating.setText(null);
			}
		}
	}
}
