/*
 * Binds flight vacant-seat rows from a cursor, loading each row into a DpVacantSeat and showing it
 * as a detail layout or as a compact summary layout, with a badge above the first row of a group.
 * newView inflates the row and caches its views in a VacantSeatViewHolder stored as the view's
 * tag; bindView resets the optional parts and then fills one layout. The detail layout is used
 * when seatType is 2 or the seat is not a J-class seat by DpUtils. Otherwise the summary layout is
 * used, unless the seat label equals the text_3 string, in which case neither is shown. isEnabled
 * applies the same text_3 comparison to make such rows unselectable.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.AirlineLogos;
import app.search.DpUtils;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.R;

/**
 * DP空席表示用Adapter
 */
public class VacantSeatCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {

    public final Context context;
    public final int seatType;
    public final LayoutInflater inflater;


    public VacantSeatCursorAdapter(Context context, Cursor cursor, int seatType) {
        // The third argument is CursorAdapter's autoRequery flag, turned on here.
        super(context, cursor, true);

        this.context = context;
        this.seatType = seatType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static void onHeaderClick(View view) {
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // CursorAdapter has already moved the cursor to this row, so loadFromCursor reads the row
        // being bound.
        final DpVacantSeat item = DpContract.DpVacantSeat.loadFromCursor(cursor);
        VacantSeatViewHolder holder = (VacantSeatViewHolder) view.getTag();

        // Views are recycled, so the marks, badge and both layouts are hidden first, and each
        // branch below shows only its own parts.
        holder.hideCodeShareMarks();
        holder.badgeText.setVisibility(View.GONE);
        holder.detailLayout.setVisibility(View.GONE);
        holder.summaryLayout.setVisibility(View.GONE);

        if (seatType == 2
                || !DpUtils.isJClassSeat(seatType, item)) {
            // carrierCode can hold several codes separated by commas; only the first is used for
            // the logo, label and marks.
            String[] carrierCodes = item.carrierCode.split(",");
            holder.carrierLogo.setImageResource(
                    AirlineLogos.getCarrierLogoId(context, seatType, item.codeShareValue, carrierCodes[0], "_small"));
            holder.flightNumberText
                    .setText(item.flightNumber + context.getResources().getString(R.string.vacant_seat_cursor_adapter_text));

            // Type 1 shows a carrier name label and leaves codeShareMark hidden; the label shows
            // only when one of the two carrier checks matches.
            if (seatType == 1) {
                if (DpUtils.matchesSpecialCarrier(carrierCodes[0], 1)) {
                    holder.carrierNameText.setText(DpUtils.getCarrierLabel(context, carrierCodes[0]));
                    holder.carrierNameText.setVisibility(View.VISIBLE);
                } else if (DpUtils.isCarrierMatchMode(seatType, item.codeShareValue, carrierCodes[0], 1)) {
                    holder.carrierNameText.setText(DpUtils.getCarrierLabel(context, carrierCodes[0]));
                    holder.carrierNameText.setVisibility(View.VISIBLE);
                }
            } else {
                // Other types show one asterisk for the special carrier, two for match mode, and
                // an empty but visible mark otherwise.
                String markText = "";
                if (DpUtils.matchesSpecialCarrier(carrierCodes[0], 1)) {
                    markText = "＊";
                } else if (DpUtils.isCarrierMatchMode(seatType, item.codeShareValue, carrierCodes[0], 1)) {
                    markText = "＊＊";
                }
                holder.codeShareMark.setText(markText);
                holder.codeShareMark.setVisibility(View.VISIBLE);
            }

            if ("1".equals(item.airTransitFlag)) {
                holder.airTransitText.setVisibility(View.VISIBLE);
            } else {
                holder.airTransitText.setVisibility(View.GONE);
            }
            holder.departureTimeText.setText(item.departureTimeLabel);
            holder.arrivalTimeText.setText(item.arrivalTimeLabel);
            holder.seatNumberText.setText(item.vacantSeatNumLabel);
            // A label equal to the text_2 resource is drawn at 12dp and any other at 16dp; the
            // summary branch applies the same rule.
            if (this.context.getString(R.string.vacant_seat_cursor_adapter_text_2).equals(item.vacantSeatNumLabel)) {
                holder.seatNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            } else {
                holder.seatNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            }

            if ("1".equals(item.selectedSeat)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.balanceText.setVisibility(View.GONE);
            } else {
                holder.balanceText.setVisibility(View.VISIBLE);
                holder.selectedIcon.setVisibility(View.GONE);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                Resources resources = this.context.getResources();
                int start = 0;
                // end is the index of the text_end resource inside the adult balance label. The
                // text before it gets size plus bold, and the rest gets size_2 plus bold; for
                // example, with the marker at index 6, characters 0 to 5 take the first size. The
                // label must contain that text, because indexOf would return -1 and setSpan
                // rejects a negative end.
                int end = start + item.selectedBalanceAdultLabel.indexOf(resources.getString(R.string.vacant_seat_cursor_adapter_end));
                builder.append(item.selectedBalanceAdultLabel);
                builder.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.vacant_seat_cursor_adapter_size)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.vacant_seat_cursor_adapter_size_2)),
                        end, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD),
                        end, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.balanceText.setText(builder);
            }

            holder.detailLayout.setVisibility(View.VISIBLE);
        } else if (!this.context.getString(R.string.vacant_seat_cursor_adapter_text_3).equals(item.vacantSeatNumLabel)) {
            holder.summarySeatText.setText(item.vacantSeatNumLabel);
            if (this.context.getString(R.string.vacant_seat_cursor_adapter_text_2).equals(item.vacantSeatNumLabel)) {
                holder.summarySeatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            } else {
                holder.summarySeatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            }
            if ("1".equals(item.selectedSeat)) {
                holder.summarySelectedIcon.setVisibility(View.VISIBLE);
                holder.summaryBalanceText.setVisibility(View.GONE);
            } else {
                holder.summaryBalanceText.setText(item.selectedBalanceAdultLabel);
                holder.summaryBalanceText.setVisibility(View.VISIBLE);
                holder.summarySelectedIcon.setVisibility(View.GONE);
            }

            holder.summaryLayout.setVisibility(View.VISIBLE);
        }

        // The first row always gets a badge, with one of two labels chosen by airTransitFlag.
        if (cursor.getPosition() <= 0) {
            if ("1".equals(item.airTransitFlag)) {
                holder.badgeText.setText("\u7d4c\u7531\u4fbf");
            } else {
                holder.badgeText.setText("\u76f4\u884c\u4fbf");
            }
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            // A later row gets a badge only when it is a transit row and the row before it is not,
            // which marks the first transit row after non-transit ones. The cursor is moved back
            // one row to read that previous item.
            if ("1".equals(item.airTransitFlag)) {
                cursor.moveToPosition(cursor.getPosition() - 1);
                DpVacantSeat prevItem = DpContract.DpVacantSeat.loadFromCursor(cursor);
                if (!item.airTransitFlag.equals(prevItem.airTransitFlag)) {
                    holder.badgeText.setText("\u7d4c\u7531\u4fbf");
                    holder.badgeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        // Inflated with no parent; the ListView supplies layout params when it adds the row.
        View view = inflater.inflate(R.layout.item_vacant_seat_cursor, null);
        VacantSeatViewHolder holder = new VacantSeatViewHolder();
        holder.badgeText = view.findViewById(R.id.title_text_2);
        holder.detailLayout = view.findViewById(R.id.detail_layout_2);
        holder.carrierLogo = holder.detailLayout.findViewById(R.id.carrier_logo);
        holder.flightNumberText = holder.detailLayout.findViewById(R.id.flight_number_text);
        holder.codeShareMark = holder.detailLayout.findViewById(R.id.code_share_mark);
        holder.carrierNameText = holder.detailLayout.findViewById(R.id.carrier_name_text);
        holder.airTransitText = holder.detailLayout.findViewById(R.id.air_transit_text);
        holder.departureTimeText = holder.detailLayout.findViewById(R.id.departure_time_text);
        holder.arrivalTimeText = holder.detailLayout.findViewById(R.id.arrival_time_text);
        holder.seatNumberText = holder.detailLayout.findViewById(R.id.seat_number_text);
        holder.selectedIcon = holder.detailLayout.findViewById(R.id.selected_icon);
        holder.balanceText = holder.detailLayout.findViewById(R.id.balance_text);
        holder.summaryLayout = view.findViewById(R.id.summary_layout);
        holder.summarySeatText = holder.summaryLayout.findViewById(R.id.summary_seat_text);
        holder.summarySelectedIcon = holder.summaryLayout.findViewById(R.id.summary_selected_icon);
        holder.summaryBalanceText = holder.summaryLayout.findViewById(R.id.summary_balance_text);
        view.setTag(holder);

        holder.badgeText.setOnClickListener(VacantSeatCursorAdapter::onHeaderClick);

        return view;
    }

    /**
     * Moves the shared cursor to the asked position to read that row, and disables rows whose
     * label equals the text_3 string.
     */
    @Override
    public boolean isEnabled(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        DpVacantSeat vacantSeat = DpContract.DpVacantSeat.loadFromCursor(cursor);

        return !context.getString(R.string.vacant_seat_cursor_adapter_text_3).equals(vacantSeat.vacantSeatNumLabel);
    }

    public static final class VacantSeatViewHolder {
        public TextView badgeText;
        public View detailLayout;
        public ImageView carrierLogo;
        public TextView flightNumberText;
        public TextView codeShareMark;
        public TextView carrierNameText;
        public TextView airTransitText;
        public TextView departureTimeText;
        public TextView arrivalTimeText;
        public TextView seatNumberText;
        public TextView selectedIcon;
        public TextView balanceText;
        public View summaryLayout;
        public TextView summarySeatText;
        public TextView summarySelectedIcon;
        public TextView summaryBalanceText;

        /**
         * Both carrier marks start hidden on every bind, since each seatType path shows at most
         * one of them.
         */
        public void hideCodeShareMarks() {
            carrierNameText.setVisibility(View.GONE);
            codeShareMark.setVisibility(View.GONE);
        }
    }
}
