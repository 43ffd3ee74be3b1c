/*
 * Inflates a small concierge layout into this RelativeLayout, binds its child views through
 * ButterKnife and forwards taps on its button to a listener set by the host. Every constructor
 * runs initView, so binding and click wiring happen once per instance however the view is created.
 * A tap before any listener is set is ignored.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;

public class TripAiConciergeView extends RelativeLayout {

    @BindView(R.id.button_trip_ai_concierge)
    MaterialButton mTripAiConciergeButton;
    @BindView(R.id.trip_ai_concierge_title)
    TextView mTripAiConciergeTitle;
    @BindView(R.id.trip_ai_concierge_layout)
    LinearLayout mRootView;

    public TripAiConciergeListener listener;

    public TripAiConciergeView(Context context) {
        super(context);
        initView();
    }

    public TripAiConciergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TripAiConciergeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.partial_trip_ai_concierge, this);
        // Binding must follow the inflate call, because the views it looks up only exist once the
        // layout has been added to this view.
        ButterKnife.bind(this);

        // If the root layout or the button is missing, the view is left without a click handler.
        if (mRootView == null || mTripAiConciergeButton == null) {
            return;
        }

        mTripAiConciergeButton.setOnClickListener(this::onButtonClick);
    }

    public void setTripAiConciergeListener(TripAiConciergeListener listener) {
        this.listener = listener;
    }

    private void onButtonClick(View view) {
        if (listener == null) {
            return;
        }
        listener.onTripAiConciergeClick();
    }

    public interface TripAiConciergeListener {
        void onTripAiConciergeClick();
    }
}
