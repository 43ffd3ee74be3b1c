/*
 * Displays a reservation Deposit record, or an empty-state text when there is none. The
 * constructors inflate the layout and cache its text views. bindDeposit switches between the
 * content block and the empty text and fills each field from the record.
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
import net.brisavik.android.auth.json.model.reservation.Deposit;

public class ReservationDepositView extends LinearLayout {

	public Context context;

	public View contentView;
	public TextView emptyText;
	public TextView summaryText;
	public TextView otherText;
	public TextView valueText;
	public TextView termText;
	public TextView methodText;
	public TextView prepaidText;
	public TextView toText;
	public TextView confirmText;

	public ReservationDepositView(Context context) {
		super(context);
		initView(context);
	}

	public ReservationDepositView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.view_reservation_deposit, null);

		emptyText = mView.findViewById(R.id.empty_text);
		contentView = mView.findViewById(R.id.content_view);
		summaryText = mView.findViewById(R.id.summary_text);
		otherText = mView.findViewById(R.id.other_value_text);
		valueText = mView.findViewById(R.id.deposit_value_text);
		termText = mView.findViewById(R.id.term_value_text);
		methodText = mView.findViewById(R.id.method_value_text);
		prepaidText = mView.findViewById(R.id.prepaid_text);
		toText = mView.findViewById(R.id.to_value_text);
		confirmText = mView.findViewById(R.id.confirm_term_value_text);

		addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void bindDeposit(Deposit value) {
		// The summary starts with a fixed heading from resources and adds each non-empty depSv,
		// depGw and depYeb on its own line. With only depGw set, the result is the heading, a
		// newline, then depGw.
		StringBuilder summary = new StringBuilder();
		if(value != null) {
			emptyText.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

			summary.append(context.getResources().getString(R.string.reservation_deposit_view_text));

			if(!TextUtils.isEmpty(value.depSv)) {
				summary.append('\n').append(value.depSv);
			}
			if(!TextUtils.isEmpty(value.depGw)) {
				summary.append('\n').append(value.depGw);
			}
			if(!TextUtils.isEmpty(value.depYeb)) {
				summary.append('\n').append(value.depYeb);
			}

			summaryText.setText(summary.toString());
			// These fields are set as given, so a null field shows as empty text rather than
			// hiding its view.
			otherText.setText(value.depOt);
			valueText.setText(value.depValue);
			termText.setText(value.depTerm);
			methodText.setText(value.depMethod);

			// The label next to the destination depends on whether depMethod equals one fixed
			// string. Any other value, null included, gets the second label.
			if("\u632f\u8fbc".equals(value.depMethod)) {
				prepaidText.setText("\u632f\u8fbc\u5148");
			} else {
				prepaidText.setText("\u5b9b\u5148");
			}

			toText.setText(value.depTo);
			confirmText.setText(value.depConfirm);
		} else {
			// Texts from an earlier bind stay in the content views; they are only hidden along
			// with the content block.
			emptyText.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}
}
