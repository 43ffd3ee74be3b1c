/*
 * Fills a reservation header with the facility name, plan labels, plan and room names, and an
 * optional row holding a count and a formatted date. The constructors inflate the layout and cache
 * its views. bind reads everything from the plan inside the given ReservationPlan.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.brisavik.android.auth.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.auth.json.model.reservation.Plan;
import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.auth.json.model.reservation.Yad;
import net.brisavik.android.model.Reservation;

public class ReservationHeaderView extends LinearLayout {

	public TextView yadNameText;
	public DisplayLabelsView displayLabels;
	public TextView planNameText;
	public TextView roomTypeText;

	@AbTestAnnotation(targetVersion = "YADO_0021")
	public View guestCountRow;
	@AbTestAnnotation(targetVersion = "YADO_0021")
	public TextView guestCountText;
	@AbTestAnnotation(targetVersion = "YADO_0021")
	public TextView dateText;

	public ReservationHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public ReservationHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.view_reservation_header, null);

		yadNameText = view.findViewById(R.id.yad_name_text);
		displayLabels = view.findViewById(R.id.display_labels);
		planNameText = view.findViewById(R.id.plan_name_text);
		roomTypeText = view.findViewById(R.id.room_type_text);
		guestCountRow = view.findViewById(R.id.guest_count_row);
		guestCountText = view.findViewById(R.id.guest_count);
		dateText = view.findViewById(R.id.date);

		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void bind(@NonNull Reservation reservation, @NonNull ReservationPlan result, int roomCount, long reservingDate) {
		Plan plan = result.plan;
		// Without a plan nothing is changed, so the views keep whatever an earlier bind set.
		if (plan == null) {
			return;
		}

		Yad yad = plan.yad;
		// A missing Yad leaves the previous facility name in place.
		if (yad != null) {
			yadNameText.setText(yad.yadName);
		}

		// settleCd is parsed here, so a null or non-numeric code throws NumberFormatException and
		// stops the bind before the plan and room names are set.
		displayLabels.setReservationLabels(
			plan.midnightFlg,
			plan.mealType,
			Integer.parseInt(plan.settleCd),
			plan.stageLimitedDisplayCd
		);

		planNameText.setText(plan.planName);
		roomTypeText.setText(plan.roomTypeName);

		// Only counts from 1 to 9 show the row. For 0 or 10 the row is hidden and its texts are
		// left untouched.
		if (roomCount > 0 && roomCount <= 9) {
			guestCountText.setText(String.valueOf(roomCount));
			// The date pattern comes from a string resource and is applied with the Japanese
			// locale. DateFormat.format treats the long as epoch milliseconds.
			SimpleDateFormat format = new SimpleDateFormat(getContext().getString(R.string.reservation_header_view_text), Locale.JAPAN);
			dateText.setText(format.format(reservingDate));
			guestCountRow.setVisibility(View.VISIBLE);
		} else {
			guestCountRow.setVisibility(View.GONE);
		}
	}
}
