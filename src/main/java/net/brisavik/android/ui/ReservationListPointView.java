/*
 * Shows a breakdown of reservation points: a total, two subtotals with their parts, an optional
 * note amount, optional campaign lines and a reason text. The constructors inflate nothing.
 * bindPoint inflates the layout, caches the views and stores the context, so setPointCampaign and
 * setReason rely on it having run first. bindPoint turns the nullable amounts into a PointData of
 * formatted strings. setPoint writes those strings out and then positions the guidelines from
 * displayWidth, so setDisplayWidth should be called before binding.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import java.text.NumberFormat;

import util.DisplayUtils;
import app.search.PlanBadgeUtils;
import app.search.SeparatorUtils;

import net.brisavik.android.auth.R;

public class ReservationListPointView extends ConstraintLayout {

	public TextView pointTotal;
	public TextView pointTitle;
	public TextView pointFirst;
	public TextView pointSecond;
	public TextView pointThird;
	public TextView pointFourth;
	public TextView pointFifth;
	public TextView pointSixth;
	public TextView pointNote;
	public Group noteGroup;

	public Guideline guidelineStart;
	public Guideline guidelineMiddle;
	public Guideline guidelineEnd;

	public Context context;

	/**
	 * Width in dp used by applyGuidelines. It stays 0 until setDisplayWidth is called, which
	 * selects the narrow-screen dimensions.
	 */
	public float displayWidth;

	public ReservationListPointView(Context context) {
		super(context);
	}

	public ReservationListPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReservationListPointView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Requires the views found by bindPoint. The note group is shown only for a non-empty note.
	 */
	private void setPoint(@NonNull PointData point) {
		pointTotal.setText(point.getTotal());
		pointFirst.setText(point.getFirst());
		pointSecond.setText(point.getSecond());
		pointThird.setText(point.getThird());
		pointFourth.setText(point.getFourth());
		pointFifth.setText(point.getFifth());
		pointSixth.setText(point.getSixth());

		final String note = point.getNote();
		if (!TextUtils.isEmpty(note)) {
			pointNote.setText(note);
			noteGroup.setVisibility(VISIBLE);
		} else {
			noteGroup.setVisibility(GONE);
		}

		applyGuidelines(point, displayWidth);
	}

	/**
	 * Missing amounts count as zero, except the note, which stays null so its group can be hidden.
	 * For example, congratulation 100, prefecture null, royalCompass 20, bronzeCentury null and
	 * notePoint 5 give first 100, second 100, third 0, fourth 25, fifth 20, sixth 0 and note 5.
	 */
	public final PointData buildPoint(@Nullable Integer total, @Nullable Integer congratulation, @Nullable Integer prefecture, @Nullable Integer royalCompass, @Nullable Integer bronzeCentury, @Nullable Integer notePoint)
	{
		PointData builder = new PointData();

		builder.setTotal(formatNumber(orZero(total)));

		// The subtotals use int addition, so sums beyond the int range wrap around.
		int firstTotal = orZero(congratulation) + orZero(prefecture);
		builder.setFirst(formatNumber(firstTotal));

		builder.setSecond(formatNumber(orZero(congratulation)));
		builder.setThird(formatNumber(orZero(prefecture)));

		int fourthTotal = orZero(royalCompass) + orZero(bronzeCentury) + orZero(notePoint);
		builder.setFourth(formatNumber(fourthTotal));

		builder.setFifth(formatNumber(orZero(royalCompass)));
		builder.setSixth(formatNumber(orZero(bronzeCentury)));
		builder.setNote(notePoint != null ? formatNumber(notePoint) : null);

		return builder;
	}

	public final String formatNumber(@NonNull Integer total) {
		// Uses the device's default locale, so grouping separators vary; in an English locale
		// 1234567 becomes 1,234,567.
		return NumberFormat.getNumberInstance().format(total);
	}

	public void bindPoint(@Nullable Integer total, @Nullable Integer congratulation, @Nullable Integer prefecture, @Nullable Integer royalCompass, @Nullable Integer bronzeCentury, @Nullable Integer notePoint, boolean useFirstLabel) {

		context = getContext();
		// Clearing and inflating on every call lets the view be bound again without stacking
		// copies of the layout.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_reservation_list_point, this);

		// view 初期化
		pointTotal = findViewById(R.id.point_total);
		pointTitle = findViewById(R.id.point_title);
		pointFirst = findViewById(R.id.point_first);
		pointSecond = findViewById(R.id.point_second);
		pointThird = findViewById(R.id.point_third);
		pointFourth = findViewById(R.id.point_fourth);
		pointFifth = findViewById(R.id.point_fifth);
		pointSixth = findViewById(R.id.point_sixth);
		pointNote = findViewById(R.id.point_note);
		noteGroup = findViewById(R.id.divider3_group);
		guidelineStart = findViewById(R.id.guideline_start);
		guidelineMiddle = findViewById(R.id.guideline_middle);
		guidelineEnd = findViewById(R.id.guideline_end);

		// 特典ポイントラベルのテキスト設定
		final TextView title = findViewById(R.id.title_2);
		// The label text switches between two string resources according to useFirstLabel.
		title.setText(useFirstLabel ? R.string.reservation_list_point_view_text : R.string.reservation_list_point_view_text_2);

		setPoint(buildPoint(total, congratulation, prefecture, royalCompass, bronzeCentury, notePoint));
	}

	public final Integer orZero(@Nullable Integer number) {
		return number != null ? number : 0;
	}

	/**
	 * Positions the guidelines for the display width. On a large screen, a total of 9 or more
	 * characters gets a smaller text size.
	 *
	 * @param point            {@link ReservationListPointView.PointData}
	 * @param displayWidthInDP display width used to pick the guideline positions
	 */
	public final void applyGuidelines(PointData point, float displayWidthInDP) {
		Resources resources = context.getResources();
		// A width of 375 dp or more gets the first start and end inset, and anything narrower gets
		// the second.
		int guidelinePositionDimen = displayWidthInDP >= 375 ? R.dimen.reservation_list_point_view_guideline_position_dimen : R.dimen.reservation_list_point_view_guideline_position_dimen_2;
		guidelineStart.setGuidelineBegin(resources.getDimensionPixelSize(guidelinePositionDimen));
		guidelineEnd.setGuidelineEnd(resources.getDimensionPixelOffset(guidelinePositionDimen));

		int guidelineMiddlePositionDimen;
		// On large screens the middle guideline uses one size. Otherwise, widths from 360 up to
		// but not including 375 dp use size_2, and every other width, including 0 and 375 or more,
		// uses size_3.
		if (DisplayUtils.isLargeScreen(context)) {
			guidelineMiddlePositionDimen = R.dimen.reservation_list_point_view_size;

			// The length counts the formatted string, separators included. With comma grouping, a
			// total of 1,234,567 (9 characters) gets the smaller text, while 999,999 does not.
			if (!TextUtils.isEmpty(PointData.totalOf(point)) && PointData.totalOf(point).length() >= 9) {
				final int totalPointTextSizeDecrease = R.dimen.reservation_list_point_view_total_point_text_size_decrease;
				pointTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(totalPointTextSizeDecrease));

				// Remove the title margins to make room for the long total
				ViewGroup.MarginLayoutParams titleMarginParams = (ViewGroup.MarginLayoutParams) pointTitle.getLayoutParams();
				titleMarginParams.setMargins(0,0,0,0);
				pointTitle.setLayoutParams(titleMarginParams);
			}
		} else {
			if (displayWidthInDP >= 360 && displayWidthInDP < 375) {
				guidelineMiddlePositionDimen = R.dimen.reservation_list_point_view_size_2;
			} else {
				guidelineMiddlePositionDimen = R.dimen.reservation_list_point_view_size_3;
			}
		}

		guidelineMiddle.setGuidelineBegin(resources.getDimensionPixelSize(guidelineMiddlePositionDimen));
	}

	public void setDisplayWidth(float displayWidth) {
		this.displayWidth = displayWidth;
	}

	public void setPointCampaign(String text, String LpwStp20, LayoutInflater inflater) {
		// These views belong to the layout inflated in bindPoint.
		final ViewGroup pointCampaignContainer = findViewById(R.id.point_campaign_container);
		final TextView pointCampaignTitle = findViewById(R.id.point_campaign_title);
		final ViewGroup pointCampaignView = findViewById(R.id.point_campaign);

		// Old campaign lines are cleared before the checks, so a call that returns early leaves
		// the list empty.
		pointCampaignView.removeAllViews();

		// Lines are added only for non-empty text when LpwStp20 equals "0", and null counts as not
		// equal.
		if (TextUtils.isEmpty(text) || !"0".equals(LpwStp20)) {
			return;
		}

		// At most the first two pieces are used, so "A#sep#B#sep#C" yields lines A and B.
		String[] texts = text.split("#sep#");
		for (int i = 0; i < texts.length && i < 2; i++) {
			TextView campaignText = (TextView) inflater.inflate(R.layout.view_reservation_list_point_2, null);
			campaignText.setText(SeparatorUtils.encodeSeparator(texts[i]));
			pointCampaignView.addView(campaignText);
		}

		pointCampaignTitle.setText(PlanBadgeUtils.buildPointText(context));
		// The container is made visible only after at least the split pieces have been added.
		pointCampaignContainer.setVisibility(VISIBLE);
	}

	public void setReason(@Nullable String res) {
		final TextView reason = findViewById(R.id.reason);

		if (!TextUtils.isEmpty(res)) {
			String flag = context.getString(R.string.reservation_list_point_view_flag);
			reason.setVisibility(VISIBLE);

			// Codes 01 to 04 each put a different resource text into the flag format string. Any
			// other non-empty code hides the reason, just as an empty one does.
			switch (res) {
				case "01":
					reason.setText(String.format(flag, context.getString(R.string.reservation_list_point_view_text_3)));
					break;
				case "02":
					reason.setText(String.format(flag, context.getString(R.string.reservation_list_point_view_text_4)));
					break;
				case "03":
					reason.setText(String.format(flag, context.getString(R.string.reservation_list_point_view_text_5)));
					break;
				case "04":
					reason.setText(String.format(flag, context.getString(R.string.reservation_list_point_view_text_6)));
					break;
				default:
					reason.setVisibility(GONE);
					break;
			}
		} else {
			reason.setVisibility(GONE);
		}
	}

	/**
	 * Plain holder of formatted strings. buildPoint fills every field and leaves note null when
	 * there is no note amount.
	 */
	public static class PointData {
		@Nullable
		public String total;
		@Nullable
		public String first;
		@Nullable
		public String second;
		@Nullable
		public String third;
		@Nullable
		public String fourth;
		@Nullable
		public String fifth;
		@Nullable
		public String sixth;
		@Nullable
		public String note;

		/**
		 * Used by applyGuidelines to read the total. It throws if point is null.
		 */
		public static String totalOf(PointData point) {
			return point.total;
		}

		@Nullable
		public String getSixth() {
			return sixth;
		}

		@Nullable
		public String getFifth() {
			return fifth;
		}

		@Nullable
		public String getFourth() {
			return fourth;
		}

		@Nullable
		public String getThird() {
			return third;
		}

		@Nullable
		public String getSecond() {
			return second;
		}

		@Nullable
		public String getFirst() {
			return first;
		}

		@Nullable
		public String getNote() {
			return note;
		}

		@Nullable
		public String getTotal() {
			return total;
		}

		public void setSixth(@Nullable String sixth) {
			this.sixth = sixth;
		}

		public void setFifth(@Nullable String fifth) {
			this.fifth = fifth;
		}

		public void setFourth(@Nullable String fourth) {
			this.fourth = fourth;
		}

		public void setThird(@Nullable String third) {
			this.third = third;
		}

		public void setSecond(@Nullable String second) {
			this.second = second;
		}

		public void setFirst(@Nullable String first) {
			this.first = first;
		}

		public void setNote(@Nullable String note) {
			this.note = note;
		}

		public void setTotal(@Nullable String total) {
			this.total = total;
		}
	}
}
