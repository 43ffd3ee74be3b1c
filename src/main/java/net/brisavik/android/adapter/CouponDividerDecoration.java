package net.brisavik.android.adapter;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** Vertical list divider between the coupon summary rows. */
public class CouponDividerDecoration extends DividerItemDecoration {
    public CouponDividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
