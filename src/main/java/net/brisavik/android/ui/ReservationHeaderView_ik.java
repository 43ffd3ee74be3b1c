/*
 * A LinearLayout that inflates view_reservation_header as its only child and keeps references to
 * its four text views and its separator view.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.brisavik.android.R;

public class ReservationHeaderView_ik extends LinearLayout {
    private Context context;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;
    private TextView fourthTextView;
    private View separatorView;

    public ReservationHeaderView_ik(Context context) {
        super(context);
        initView(context);
    }

    public ReservationHeaderView_ik(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // With a null root, the layout's own root parameters are dropped, which is why addView
        // below supplies match-parent width and wrap-content height.
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_reservation_header, null);
        firstTextView = (TextView) view.findViewById(R.id.reserve_plan_first_text);
        secondTextView = (TextView) view.findViewById(R.id.reserve_plan_second_text);
        thirdTextView = (TextView) view.findViewById(R.id.reserve_plan_third_text);
        fourthTextView = (TextView) view.findViewById(R.id.reserve_plan_fourth_text);
        separatorView = view.findViewById(R.id.separator2);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
