/*
 * Label for online card payment in three variants, chosen by an XML enum attribute at construction
 * or later through the matching setter. Each setter sets text, text color and background together.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import net.brisavik.android.R;

public final class OnlineCardSettlementLabelView extends BaseLabelView {
    public enum SettlementType {
        ONLINE_CARD(0),
        ONLINE_CARD_ONLY(1),
        ONLINE_CARD_AVAILABLE(2);

        /**
         * applyAttributes indexes values() by the raw attribute integer and never reads this
         * field, so the constants must stay in the order of the attribute's values.
         */
        public int value;

        SettlementType(int value) {
            this.value = value;
        }
    }

    public OnlineCardSettlementLabelView(Context context) {
        super(context);
        // This runs after the base constructor has applied the default style, so the variant's
        // color and background replace the defaults.
        applyAttributes(context, null);
    }

    public OnlineCardSettlementLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public OnlineCardSettlementLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OnlineCardSettlementLabelView, 0, 0);
        try {
            // A null attribute set, as from the one-argument constructor, gives the default 0 and
            // so ONLINE_CARD. An integer of 3 or more throws ArrayIndexOutOfBoundsException, and
            // the finally block still recycles the array.
            SettlementType type = SettlementType.values()[attributes.getInt(0, 0)];
            switch (type) {
                case ONLINE_CARD:
                    setOnlineCardSettlement();
                    break;
                case ONLINE_CARD_ONLY:
                    setOnlineCardSettlementOnly();
                    break;

                case ONLINE_CARD_AVAILABLE:
                    setOnlineCardSettlementAvailable();
                    break;
            }
        } finally {
            attributes.recycle();
        }
    }

    public void setOnlineCardSettlement() {
        setText(R.string.online_card_settlement_label_view_text);
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.online_card_point_reward_label_color, null));
        setBackgroundResource(R.drawable.online_card_point_reward_label_image);
    }

    public void setOnlineCardSettlementAvailable() {
        setText(R.string.online_card_settlement_label_view_text_2);
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.online_card_point_reward_label_color, null));
        setBackgroundResource(R.drawable.online_card_point_reward_label_image);
    }

    public void setOnlineCardSettlementOnly() {
        setText(R.string.online_card_settlement_label_view_text_3);
        // This variant reverses the scheme: the shared color becomes a flat background under light
        // text, while the other two use it for text over a drawable.
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.light_text_and_ground, null));
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.online_card_point_reward_label_color, null));
    }
}
