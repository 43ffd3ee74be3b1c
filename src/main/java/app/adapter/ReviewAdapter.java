/*
 * Lists reviews from a VersionRecordStore cursor, queried once in the constructor with the
 * PROJECTION columns. getView inflates or reuses a row, clears it with ViewHolder.reset, moves the
 * shared cursor to the row and fills it in three passes: header (sex, ages, check-in month, title,
 * overall rating), the collapsed short message, and the expanded block with the full message,
 * category ratings, plan, rates and any hotel reply. A row's reply_opened column picks which block
 * shows; the two buttons write that flag to the store, requery the cursor and refresh the list.
 * Summary mode hides every rating display.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.facebook.stetho.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.search.LogUtils;
import app.search.RatingViewHelper;

import app.database.VersionRecordStore;

public final class ReviewAdapter extends CursorAdapter {
    /**
     * Every column here is read by name through getColumnIndexOrThrow, so dropping one makes
     * binding throw; CursorAdapter also requires the _id column.
     */
    public static final String[] PROJECTION = new String[]{"_id", "rating", "checkin", "nickname", "sex", "ages", "message", "post_date", "plan_name", "room_rates", "rating_room", "rating_bath", "rating_morning", "rating_dinner", "rating_service", "rating_clean", "reply_opened", "reply_name", "reply_message", "reply_date", "title"};
    public static final String TAG = ReviewAdapter.class.getSimpleName();
    public final Context context;
    public final LayoutInflater inflater;
    public final VersionRecordStore dataSource;
    /**
     * Pattern from a string resource, shared by the overall rating and every category rating.
     */
    public final DecimalFormat ratingFormat;
    /**
     * When true, the overall rating text, its bar and the category rating line are all hidden.
     */
    public final boolean isSummaryMode;

    public ReviewAdapter(@NonNull Activity ac, @NonNull VersionRecordStore ds) {
        this(ac, ds, false);
    }

    public ReviewAdapter(@NonNull Activity ac, @NonNull VersionRecordStore ds, boolean isSummaryMode) {
        // The cursor is queried synchronously here with autoRequery off, so the list changes only
        // when a click handler requeries it.
        super(ac, ds.queryAll(PROJECTION), false);
        // The holder and every formatting call use the application context; inflation still goes
        // through the Activity's inflater.
        this.context = ac.getApplicationContext();
        this.dataSource = ds;
        this.inflater = (LayoutInflater)ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ratingFormat = new DecimalFormat(this.context.getString(R.string.review_adapter_text));
        this.isSummaryMode = isSummaryMode;
    }

    /**
     * Rows are built entirely in the getView override below, which calls neither this method nor
     * newView.
     */
    @Override
    public void bindView(@NonNull View view, @NonNull Context context, @NonNull Cursor cursor) {
    }

    @Override
    public View newView(@NonNull Context context, @NonNull Cursor cursor, @NonNull ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder vh;
        View view;
        // A new row caches every child view in a ViewHolder kept as the view's tag; a reused row
        // gets its holder back from that tag.
        if (convertView == null) {
            vh = new ViewHolder(this.context);
            view = this.inflater.inflate(R.layout.item_review, null, false);
            vh.sexView = (TextView)view.findViewById(R.id.sex);
            vh.agesView = (TextView)view.findViewById(R.id.age);
            vh.checkinView = (TextView)view.findViewById(R.id.checkin);
            vh.titleView = (TextView)view.findViewById(R.id.title);
            vh.ratingText = (TextView)view.findViewById(R.id.rating_text);
            vh.ratingBar = (RatingBar)view.findViewById(R.id.rating_bar);
            vh.unopenedContainer = (LinearLayout)view.findViewById(R.id.unopened_message);
            vh.shortMessageView = (TextView)view.findViewById(R.id.short_message);
            vh.moreButton = (TextView)view.findViewById(R.id.more_button);
            vh.replyContainer = (LinearLayout)view.findViewById(R.id.reply);
            vh.messageView = (TextView)view.findViewById(net.brisavik.android.auth.R.id.message);
            vh.nicknameView = (TextView)view.findViewById(R.id.nickname);
            vh.dateView = (TextView)view.findViewById(R.id.date);
            vh.ratingDetailView = (TextView)view.findViewById(R.id.rating_detail);
            vh.planNameView = (TextView)view.findViewById(R.id.plan_name);
            vh.roomRatesView = (TextView)view.findViewById(R.id.room_rates);
            vh.replyDivider = view.findViewById(R.id.reply_divider);
            vh.replyNameView = (TextView)view.findViewById(R.id.reply_name);
            vh.replyMessageView = (TextView)view.findViewById(R.id.reply_message);
            vh.replyDateView = (TextView)view.findViewById(R.id.reply_date);
            vh.replyButton = (TextView)view.findViewById(R.id.reply_button);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder)convertView.getTag();
        }

        // Reset must come first because the bind methods set or show a view only when its data is
        // present; without it a recycled row would keep the previous review's text and visibility.
        vh.reset();
        Cursor cursor = this.getCursor();
        // If the cursor can't reach this position the row is returned in its reset, empty state.
        if (cursor.moveToPosition(position)) {
            this.bindHeaderInfo(vh, cursor);
            this.bindMessageInfo(vh, cursor);
            this.bindReplyInfo(vh, cursor);
        }

        return view;
    }

    /**
     * Fills the expanded block. The container becomes visible only when reply_opened is 1, but its
     * contents are bound for every row.
     */
    public final void bindReplyInfo(@NonNull ReviewAdapter.ViewHolder vh, @NonNull Cursor cursor) {
        int openedFlag = cursor.getInt(cursor.getColumnIndexOrThrow("reply_opened"));
        if (openedFlag == 1) {
            vh.replyContainer.setVisibility(View.VISIBLE);
        }

        vh.messageView.setText(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        String nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
        if (!TextUtils.isEmpty(nickname)) {
            vh.nicknameView.setText(nickname);
        }

        // A null post_date, or one the source pattern can't parse, gives null and the date view
        // keeps the blank text from reset.
        String date = this.reformatDate(cursor.getString(cursor.getColumnIndexOrThrow("post_date")), "yyyy/mm/dd", "yyyy年m月d日");
        if (!TextUtils.isEmpty(date)) {
            vh.dateView.setText(date);
        }

        if (this.isSummaryMode) {
            vh.ratingDetailView.setVisibility(View.GONE);
        } else {
            // The six category ratings go in a fixed order, room, bath, morning, dinner, service,
            // clean, as the format arguments; a null category becomes the placeholder text from
            // formatRating.
            String[] params = new String[]{this.formatRating(cursor, cursor.getColumnIndexOrThrow("rating_room")), this.formatRating(cursor, cursor.getColumnIndexOrThrow("rating_bath")), this.formatRating(cursor, cursor.getColumnIndexOrThrow("rating_morning")), this.formatRating(cursor, cursor.getColumnIndexOrThrow("rating_dinner")), this.formatRating(cursor, cursor.getColumnIndexOrThrow("rating_service")), this.formatRating(cursor, cursor.getColumnIndexOrThrow("rating_clean"))};
            vh.ratingDetailView.setText(String.format(this.context.getString(R.string.review_adapter_text_2), params));
            vh.ratingDetailView.setVisibility(View.VISIBLE);
        }

        vh.planNameView.setText(cursor.getString(cursor.getColumnIndexOrThrow("plan_name")));
        String costs = cursor.getString(cursor.getColumnIndexOrThrow("room_rates"));
        // The rates line is set only for a non-empty value; otherwise it stays blank from reset.
        if (!TextUtils.isEmpty(costs)) {
            vh.roomRatesView.setText(String.format(this.context.getString(R.string.review_adapter_text_3), costs));
        }

        String replyMessage = cursor.getString(cursor.getColumnIndexOrThrow("reply_message"));
        // Reply name, message, date and divider stay hidden unless reply_message is non-empty; the
        // name and the date each also need their own non-empty value.
        if (!TextUtils.isEmpty(replyMessage)) {
            String replyName = cursor.getString(cursor.getColumnIndexOrThrow("reply_name"));
            if (!TextUtils.isEmpty(replyName)) {
                vh.replyNameView.setText(this.context.getString(R.string.review_adapter_text_4, replyName));
                vh.replyNameView.setVisibility(View.VISIBLE);
            }

            vh.replyMessageView.setText(replyMessage);
            vh.replyMessageView.setVisibility(View.VISIBLE);
            String replyDate = this.reformatDate(cursor.getString(cursor.getColumnIndexOrThrow("reply_date")), "yyyy/mm/dd", "yyyy年m月d日");
            if (!TextUtils.isEmpty(replyDate)) {
                vh.replyDateView.setText(String.format(this.context.getString(R.string.review_adapter_text_5), replyDate));
                vh.replyDateView.setVisibility(View.VISIBLE);
            }

            vh.replyDivider.setVisibility(View.VISIBLE);
        }

        // _id is read now because the shared cursor will be on another row by click time; the
        // cursor object itself is captured so the click can requery it.
        final int seq = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // This button sits in the expanded block and writes reply_opened as false, so after the
        // requery the row shows the collapsed block again.
        vh.replyButton.setOnClickListener((View v) -> {
            this.onHelpfulNo(seq, cursor, v);
        });
    }

    /**
     * Fills the collapsed block, shown for any reply_opened value other than 1. Its short text
     * comes from the same message column as the full text.
     */
    public final void bindMessageInfo(@NonNull ReviewAdapter.ViewHolder vh, @NonNull final Cursor cursor) {
        int openedFlag = cursor.getInt(cursor.getColumnIndexOrThrow("reply_opened"));
        if (openedFlag != 1) {
            vh.unopenedContainer.setVisibility(View.VISIBLE);
        }

        vh.shortMessageView.setText(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        final int seq = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // The more button writes reply_opened as true, so after the requery the row shows the
        // expanded block instead.
        vh.moreButton.setOnClickListener((View v) -> {
            this.onHelpfulYes(seq, cursor, v);
        });
    }

    public final void bindHeaderInfo(@NonNull ReviewAdapter.ViewHolder vh, @NonNull final Cursor cursor) {
        String sex = cursor.getString(cursor.getColumnIndexOrThrow("sex"));
        // Only two exact sex values are shown, each with its own background; any other value, null
        // included, leaves the view hidden from reset.
        if ("男性".equals(sex)) {
            vh.sexView.setText(sex);
            vh.sexView.setBackgroundResource(R.drawable.review_adapter_image);
            vh.sexView.setVisibility(View.VISIBLE);
        } else if ("女性".equals(sex)) {
            vh.sexView.setText(sex);
            vh.sexView.setBackgroundResource(R.drawable.review_adapter_image_2);
            vh.sexView.setVisibility(View.VISIBLE);
        }

        String ages = cursor.getString(cursor.getColumnIndexOrThrow("ages"));
        if (!TextUtils.isEmpty(ages)) {
            vh.agesView.setText(ages);
            vh.agesView.setVisibility(View.VISIBLE);
        }

        // Check-in is reformatted to a month-only pattern; a parse failure is logged and the
        // check-in text stays blank.
        String checkin = this.reformatDate(cursor.getString(cursor.getColumnIndexOrThrow("checkin")), "yyyy年mm月", "yyyy年m月");
        if (!TextUtils.isEmpty(checkin)) {
            vh.checkinView.setText(this.context.getString(R.string.review_adapter_text_6, checkin));
        }

        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        if (!TextUtils.isEmpty(title)) {
            // In opened rows the title may wrap with no ellipsis; reset restores single line with
            // end ellipsis for the next row bound into this view.
            if (cursor.getInt(cursor.getColumnIndexOrThrow("reply_opened")) == 1) {
                vh.titleView.setSingleLine(false);
                vh.titleView.setEllipsize(null);
            }

            vh.titleView.setText(title);
            vh.titleView.setVisibility(View.VISIBLE);
        }

        if (this.isSummaryMode) {
            vh.ratingText.setVisibility(View.GONE);
            vh.ratingBar.setVisibility(View.GONE);
        } else if (!cursor.isNull(cursor.getColumnIndexOrThrow("rating"))) {
            BigDecimal rating = BigDecimal.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("rating")));
            RatingViewHelper.bindRating(this.context, rating, this.ratingFormat, vh.ratingText, vh.ratingBar, null);
        }
    }

    /**
     * A null column gives the same placeholder string reset puts in ratingText; otherwise the
     * float goes through ratingFormat, so with a pattern of 0.0, for instance, 4 prints as 4.0.
     */
    public final String formatRating(@NonNull Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return this.context.getString(R.string.review_adapter_text_7);
        } else {
            float value = cursor.getFloat(index);
            return this.ratingFormat.format(value);
        }
    }

    @Nullable
    public final String reformatDate(@Nullable String date, @NonNull String srcFormat, @NonNull String dstFormat) {
        if (date == null) {
            return null;
        } else {
            SimpleDateFormat from = new SimpleDateFormat(srcFormat, Locale.getDefault());
            SimpleDateFormat to = new SimpleDateFormat(dstFormat, Locale.getDefault());

            Date d;
            try {
                d = from.parse(date);
            } catch (ParseException e) {
                LogUtils.logExceptionError(TAG, e.getMessage(), e);
                return null;
            }
            return to.format(d);
        }
    }

    /**
     * Writes reply_opened as true for this review, then redraws the list only if requery succeeds;
     * when requery returns false the list stays as it was.
     */
    private void onHelpfulYes(int seq, @NonNull Cursor cursor, @NonNull View view) {
        this.dataSource.setReplyOpened(seq, true);
        if (cursor.requery()) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * Same as onHelpfulYes but writes reply_opened as false.
     */
    private void onHelpfulNo(int seq, @NonNull Cursor cursor, @NonNull View view) {
        this.dataSource.setReplyOpened(seq, false);
        if (cursor.requery()) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * Compares _id read as a string against seq, so seq "12" matches the row whose _id is 12.
     * Returns the first match's position or -1, and leaves the shared cursor moved.
     */
    public int findPositionById(@NonNull String seq) {
        Cursor cursor = this.getCursor();
        if (cursor != null) {
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                if (id.equals(seq)) {
                    return cursor.getPosition();
                }
            }
        }

        return -1;
    }

    /**
     * getView sets the view fields right after construction; the context is kept for the color
     * lookup in reset.
     */
    public static final class ViewHolder {
        public Context context;
        public TextView sexView;
        public TextView titleView;
        public TextView ratingText;
        public RatingBar ratingBar;
        public LinearLayout unopenedContainer;
        public TextView shortMessageView;
        public TextView moreButton;
        public LinearLayout replyContainer;
        public TextView messageView;
        public TextView agesView;
        public TextView checkinView;
        public TextView nicknameView;
        public TextView dateView;
        public TextView ratingDetailView;
        public TextView planNameView;
        public TextView roomRatesView;
        public View replyDivider;
        public TextView replyNameView;
        public TextView replyMessageView;
        public TextView replyDateView;
        public TextView replyButton;

        public ViewHolder(Context context) {
            this.context = context;
        }

        /**
         * Returns every view to its empty state: texts cleared, optional views hidden, click
         * listeners removed, title back to single line with end ellipsis, and rating text set to
         * the placeholder in the default color. Each field is null-checked, so it also runs on a
         * holder whose views were never found.
         */
        public void reset() {
            if (this.sexView != null) {
                this.sexView.setVisibility(View.GONE);
            }

            if (this.agesView != null) {
                this.agesView.setVisibility(View.GONE);
            }

            if (this.checkinView != null) {
                this.checkinView.setText(null);
            }

            if (this.titleView != null) {
                this.titleView.setText(null);
                this.titleView.setVisibility(View.GONE);
                this.titleView.setSingleLine(true);
                this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (this.ratingText != null) {
                this.ratingText.setText(R.string.review_adapter_text_7);
                this.ratingText.setTextColor(ContextCompat.getColor(this.context, R.color.review_adapter_color));
                this.ratingText.setVisibility(View.GONE);
            }

            if (this.ratingBar != null) {
                this.ratingBar.setVisibility(View.GONE);
            }

            if (this.unopenedContainer != null) {
                this.unopenedContainer.setVisibility(View.GONE);
            }

            if (this.shortMessageView != null) {
                this.shortMessageView.setText(null);
            }

            if (this.moreButton != null) {
                this.moreButton.setOnClickListener(null);
            }

            if (this.replyContainer != null) {
                this.replyContainer.setVisibility(View.GONE);
            }

            if (this.messageView != null) {
                this.messageView.setText(null);
            }

            if (this.nicknameView != null) {
                this.nicknameView.setText(null);
            }

            if (this.dateView != null) {
                this.dateView.setText(null);
            }

            if (this.ratingDetailView != null) {
                this.ratingDetailView.setText(null);
                this.ratingDetailView.setVisibility(View.GONE);
            }

            if (this.planNameView != null) {
                this.planNameView.setText(null);
            }

            if (this.roomRatesView != null) {
                this.roomRatesView.setText(null);
            }

            if (this.replyDivider != null) {
                this.replyDivider.setVisibility(View.GONE);
            }

            if (this.replyNameView != null) {
                this.replyNameView.setText(null);
                this.replyNameView.setVisibility(View.GONE);
            }

            if (this.replyMessageView != null) {
                this.replyMessageView.setText(null);
                this.replyMessageView.setVisibility(View.GONE);
            }

            if (this.replyDateView != null) {
                this.replyDateView.setText(null);
                this.replyDateView.setVisibility(View.GONE);
            }

            if (this.replyButton != null) {
                this.replyButton.setOnClickListener(null);
            }

        }
    }
}
