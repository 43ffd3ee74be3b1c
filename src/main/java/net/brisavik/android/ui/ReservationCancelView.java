/*
 * Shows up to five label and value rows and one extra text from a reservation Cancel record,
 * hiding each part that has no data. The constructors inflate the layout once and cache its views.
 * bindCancel then sets the visibility and text of each part. When every part ends up hidden, it
 * reuses the extra text view to show a fallback message built from a string resource.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.brisavik.android.auth.R;
import net.brisavik.android.auth.json.model.reservation.Cancel;

public class ReservationCancelView extends LinearLayout {

	/**
	 * Kept so that bindCancel can read the string resource for the fallback text.
	 */
	public Context context;

	public View row1;
	public View row2;
	public View row3;
	public View row4;
	public View row5;
	public TextView labelText1;
	public TextView labelText2;
	public TextView labelText3;
	public TextView labelText4;
	public TextView labelText5;
	public TextView valueText1;
	public TextView valueText2;
	public TextView valueText3;
	public TextView valueText4;
	public TextView valueText5;
	public TextView cskText;

	public ReservationCancelView(Context context) {
		super(context);
		initView(context);
	}


	public ReservationCancelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;
		// Inflating with no parent drops the layout root's own params, so the view is added below
		// with full width and content height instead.
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.view_reservation_cancel, null);

		row1 = mView.findViewById(R.id.row1);
		row2 = mView.findViewById(R.id.row2);
		row3 = mView.findViewById(R.id.row3);
		row4 = mView.findViewById(R.id.row4);
		row5 = mView.findViewById(R.id.row5);
		labelText1 = mView.findViewById(R.id.label_text1);
		labelText2 = mView.findViewById(R.id.label_text2);
		labelText3 = mView.findViewById(R.id.label_text3);
		labelText4 = mView.findViewById(R.id.label_text4);
		labelText5 = mView.findViewById(R.id.label_text5);
		valueText1 = mView.findViewById(R.id.value_text1);
		valueText2 = mView.findViewById(R.id.value_text2);
		valueText3 = mView.findViewById(R.id.value_text3);
		valueText4 = mView.findViewById(R.id.value_text4);
		valueText5 = mView.findViewById(R.id.value_text5);
		cskText  = mView.findViewById(R.id.csk_text);

		addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void bindCancel(Cancel cancel) {
		if(cancel != null) {

			// A row stays visible when either its label or its value is non-empty. For example,
			// canKgn1 "A" with canNyo1 null shows the row with an empty value text.
			if(TextUtils.isEmpty(cancel.canKgn1) && TextUtils.isEmpty(cancel.canNyo1)) {
				row1.setVisibility(View.GONE);
			} else {
				row1.setVisibility(View.VISIBLE);
				labelText1.setText(cancel.canKgn1);
				valueText1.setText(cancel.canNyo1);
			}

			if(TextUtils.isEmpty(cancel.canKgn2) && TextUtils.isEmpty(cancel.canNyo2)) {
				row2.setVisibility(View.GONE);
			} else {
				row2.setVisibility(View.VISIBLE);
				labelText2.setText(cancel.canKgn2);
				valueText2.setText(cancel.canNyo2);
			}

			if(TextUtils.isEmpty(cancel.canKgn3) && TextUtils.isEmpty(cancel.canNyo3)) {
				row3.setVisibility(View.GONE);
			} else {
				row3.setVisibility(View.VISIBLE);
				labelText3.setText(cancel.canKgn3);
				valueText3.setText(cancel.canNyo3);
			}

			if(TextUtils.isEmpty(cancel.canKgn4) && TextUtils.isEmpty(cancel.canNyo4)) {
				row4.setVisibility(View.GONE);
			} else {
				row4.setVisibility(View.VISIBLE);
				labelText4.setText(cancel.canKgn4);
				valueText4.setText(cancel.canNyo4);
			}

			if(TextUtils.isEmpty(cancel.canKgn5) && TextUtils.isEmpty(cancel.canNyo5)) {
				row5.setVisibility(View.GONE);
			} else {
				row5.setVisibility(View.VISIBLE);
				labelText5.setText(cancel.canKgn5);
				valueText5.setText(cancel.canNyo5);
			}

			// The extra text depends only on canCsk, never on the five rows.
			if(TextUtils.isEmpty(cancel.canCsk)) {
				cskText.setVisibility(View.GONE);
			} else {
				cskText.setVisibility(View.VISIBLE);
				cskText.setText(cancel.canCsk);
			}
		} else {
			// データが存在しないので全て非表示
			row1.setVisibility(View.GONE);
			row2.setVisibility(View.GONE);
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
			row5.setVisibility(View.GONE);
			cskText.setVisibility(View.GONE);
		}

		// This check runs after both branches, so it sees the final state of all six parts
		// whichever branch ran.
		if(row1.getVisibility() == View.GONE && row2.getVisibility() == View.GONE &&
				row3.getVisibility() == View.GONE && row4.getVisibility() == View.GONE &&
				row5.getVisibility() == View.GONE && cskText.getVisibility() == View.GONE) {
			cskText.setVisibility(VISIBLE);

			// The fallback text is the same string resource appended four times, with no separator
			// between the copies.
			StringBuilder txtNoData = new StringBuilder();
			txtNoData.append(context.getResources().getString(R.string.reservation_cancel_view_text));
			txtNoData.append(context.getResources().getString(R.string.reservation_cancel_view_text));
			txtNoData.append(context.getResources().getString(R.string.reservation_cancel_view_text));
			txtNoData.append(context.getResources().getString(R.string.reservation_cancel_view_text));

			cskText.setText(txtNoData);
		}
	}
}
