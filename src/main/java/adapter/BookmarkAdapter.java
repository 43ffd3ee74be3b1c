/*
 * Binds each bookmark row from the bookmark cursor and turns taps into bookmark-store writes or
 * listener calls. newView looks up the row's child views once into a ViewHolder kept as the view's
 * tag. bindView reads the columns by name, fills the holder and attaches click handlers for the
 * current row. The mode string and the listener decide whether the action bar is shown, and the
 * syncing flag, read at bind time, disables the toggle and the delete button.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;

import abtest.AbTestRepository;
import app.database.HotelBookmarkDao;
import app.net.ToastUtils;

/**
 * Bookmarked hotels over HotelBookmarkDao.queryAll(). Each row shows the hotel and a toggle that
 * marks it for the mail (at most 10 marked). In the SMJALAN_20307 test cases the row also carries
 * delete, plan list and detail buttons, reported to the ItemListener by row position. While a sync
 * runs the toggles and buttons are disabled.
 */
public final class BookmarkAdapter extends CursorAdapter {

    /**
     * Implemented by the hosting screen. The delete request carries the hotel code, while the plan
     * list and detail calls carry the cursor position the row had when it was bound.
     */
    public interface ItemListener {
        void onDeleteRequested(String hotelCode);

        void onShowPlanList(int position);

        void onShowDetail(int position);
    }

    public final HotelBookmarkDao bookmarkStore;
    public final LayoutInflater inflater;
    public final Context context;
    public final String mode;
    /**
     * Null hides the action bar on every row, whatever the mode.
     */
    public ItemListener itemListener;
    public boolean syncing;

    public BookmarkAdapter(Activity activity, HotelBookmarkDao bookmarkStore, String mode) {
        // The cursor from queryAll becomes the adapter's data, and the true flag asks
        // CursorAdapter to requery it when its content changes.
        super(activity, bookmarkStore.queryAll(), true);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bookmarkStore = bookmarkStore;
        this.context = activity;
        this.mode = mode;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Only stores the flag and does not notify the list, so rows already on screen keep their
     * enabled state until they are bound again.
     */
    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Runs only for new views; recycled rows skip it and reuse the holder from the tag.
        View view = inflater.inflate(R.layout.item_hotel_bookmark, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = view.findViewById(android.R.id.icon);
        holder.hotelName = view.findViewById(android.R.id.text1);
        holder.areaName = view.findViewById(android.R.id.text2);
        holder.stationView = view.findViewById(R.id.hotel_nearest_station);
        holder.summary = view.findViewById(R.id.summary);
        holder.toggleIcon = view.findViewById(R.id.toggle_list_action);
        holder.actions = view.findViewById(R.id.bookmark_actions);
        holder.deleteButton = view.findViewById(R.id.bookmark_delete);
        holder.planListButton = view.findViewById(R.id.bookmark_show_plan_list);
        holder.detailButton = view.findViewById(R.id.bookmark_show_detail);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Captured now, so a later click reports the position the row had at bind time.
        final int position = cursor.getPosition();
        final String hotelCode = cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"));
        final boolean selected = cursor.getInt(cursor.getColumnIndexOrThrow("selected")) == 1;

        String pictureUrl = cursor.getString(cursor.getColumnIndexOrThrow("picture_url"));
        // Swaps the path segment, e.g. .../pictM/123.jpg loads .../pictL/123.jpg; a null URL is
        // passed on as null.
        holder.thumbnail.setImageUrl(pictureUrl == null ? null : pictureUrl.replace("/pictM/", "/pictL/"));
        holder.hotelName.setText(cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")));
        // A null area column is concatenated as the text null.
        holder.areaName.setText(cursor.getString(cursor.getColumnIndexOrThrow("prefecture_name")) + " > "
                + cursor.getString(cursor.getColumnIndexOrThrow("large_area_name")) + " > "
                + cursor.getString(cursor.getColumnIndexOrThrow("small_area_name")));
        holder.summary.setText(cursor.getString(cursor.getColumnIndexOrThrow("summary")));
        String station = cursor.getString(cursor.getColumnIndexOrThrow("nearest_station_1"));
        // Null and empty both hide the line. The else branch must set VISIBLE again because a
        // recycled row may arrive hidden.
        if (station == null || station.isEmpty()) {
            holder.stationView.setVisibility(View.GONE);
        } else {
            holder.stationView.setText(this.context.getString(R.string.nearest_station_format, station));
            holder.stationView.setVisibility(View.VISIBLE);
        }

        holder.toggleIcon.setImageResource(selected ? R.drawable.btn_favorite_on : R.drawable.btn_favorite_off);
        holder.toggleIcon.setEnabled(!syncing);
        // Listeners are replaced on every bind so a recycled view never acts on the hotel of the
        // row it showed before. selected is the state at bind time.
        holder.toggleIcon.setOnClickListener(v -> toggleSelection(hotelCode, selected, v));

        // Both conditions are needed because the lambdas below call itemListener without a null
        // check.
        if (AbTestRepository.isSmjalan20307(mode) && itemListener != null) {
            holder.actions.setVisibility(View.VISIBLE);
            // Only the delete button follows syncing; plan list and detail stay clickable during a
            // sync.
            holder.deleteButton.setEnabled(!syncing);
            holder.deleteButton.setOnClickListener(v -> itemListener.onDeleteRequested(hotelCode));
            holder.planListButton.setOnClickListener(v -> itemListener.onShowPlanList(position));
            holder.detailButton.setOnClickListener(v -> itemListener.onShowDetail(position));
        } else {
            holder.actions.setVisibility(View.GONE);
        }
    }

    /**
     * A hotel is marked only while fewer than 10 are marked; unmarking is always allowed.
     */
    private void toggleSelection(String hotelCode, boolean selected, View v) {
        // countSelected is read at tap time. With 10 marked, a new mark shows the limit message
        // and writes nothing; with 9 marked it goes through, making 10.
        if (!selected && bookmarkStore.countSelected() >= 10) {
            ToastUtils.show(v.getContext(), R.string.favorite_list_max_message);
        } else {
            bookmarkStore.setSelected(hotelCode, !selected);
        }
    }

    /**
     * Holds the views found once in newView, so binding does not search the row's hierarchy again.
     */
    public static final class ViewHolder {
        public PicassoImageView thumbnail;
        public TextView hotelName;
        public TextView areaName;
        public TextView stationView;
        public TextView summary;
        public ImageView toggleIcon;
        public View actions;
        public View deleteButton;
        public View planListButton;
        public View detailButton;
    }
}
