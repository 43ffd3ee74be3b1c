/*
 * Supplies rows to a RecyclerView carousel from a database cursor, which queryOtherSouvenirs opens
 * for an area code and a souvenir id. The constructor opens the cursor and reload replaces it.
 * Each row is drawn by SouvenirViewHolder, which inflates the carousel item layout and has Butter
 * Knife fill its view fields. On bind, the holder moves the adapter's cursor to the row and fills
 * in the name, description, area label and picture. Taps go to the optional
 * OnSouvenirClickListener with the souvenir id and position. The holder reads the adapter's
 * context, cursor and area code directly, so that state is shared between the two classes.
 */
package net.brisavik.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;

import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.database.SouvenirDao;
import app.database.SouvenirSequenceDao;

/**
 * The generic ViewHolder type means onBindViewHolder must cast each holder to SouvenirViewHolder.
 * The cast holds because onCreateViewHolder only ever creates that type.
 */
public class SightseeingSouvenirCarouselRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter owns this cursor: reload closes it before opening a replacement, and the holder
     * reads it during bind.
     */
    private Cursor cursor;
    /**
     * Supplies the prefecture part of every row's area label; it is not read per row from the
     * cursor.
     */
    private String areaCode;
    private OnSouvenirClickListener listener;

    public SightseeingSouvenirCarouselRecyclerAdapter(@NonNull Context context,
                                                      @NonNull String souvenirId,
                                                      @NonNull String areaCode,
                                                      @Nullable OnSouvenirClickListener listener) {
        this.context = context;
        this.areaCode = areaCode;
        this.cursor = (new SouvenirDao(context)).queryOtherSouvenirs(areaCode, souvenirId);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, since every row uses the same holder and layout.
        return new SouvenirViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SouvenirViewHolder) holder).bind(this, position);
    }

    public void reload(@NonNull String souvenirId,
                       @NonNull String areaCode) {
        // The old cursor is closed before the field is overwritten. No change notification is sent
        // here, so the caller must trigger a refresh before the list shows the new rows.
        if (cursor != null) {
            cursor.close();
        }

        this.areaCode = areaCode;
        this.cursor = (new SouvenirDao(context)).queryOtherSouvenirs(areaCode, souvenirId);
    }

    @Override
    public int getItemCount() {
        // Counts the rows of whichever cursor is current, so after reload this reflects the new
        // query.
        return cursor.getCount();
    }

    public interface OnSouvenirClickListener {
        /**
         * Receives the souvenir_id and the position that were captured when the tapped row was
         * last bound.
         */
        void onSouvenirClick(String souvenirId, int position);
    }

    public static class SouvenirViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sightseeing_container)
        ViewGroup mMainFrame;
        @BindView(R.id.souvenir_picture)
        PicassoImageView mPicture;
        @BindView(R.id.souvenir_name)
        TextView mSouvenirName;
        @BindView(R.id.souvenir_area)
        TextView mArea;
        @BindView(R.id.souvenir_description)
        TextView mDescription;

        private OnSouvenirClickListener listener;

        public SouvenirViewHolder(@NonNull ViewGroup parent,
                                  @Nullable OnSouvenirClickListener listener) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sightseeing_souvenir_horizontal_carousel_content, parent, false));
            // Fills the @BindView fields below from the freshly inflated itemView. They must be
            // set before bind touches them.
            ButterKnife.bind(this, itemView);

            this.listener = listener;
        }

        private void onSouvenirClicked(String souvenirId,
                                       int position,
                                       View view) {
            // With no listener, a tap does nothing.
            if (listener != null) {
                listener.onSouvenirClick(souvenirId, position);
            }
        }

        public void bind(@Nullable SightseeingSouvenirCarouselRecyclerAdapter adapter,
                         int position) {

            // With no adapter or no cursor, the row's views keep whatever they already showed.
            if (adapter == null || adapter.cursor == null) {
                return;
            }

            // moveToPosition returns false for a position outside the cursor, such as 5 on a 5-row
            // cursor. In that case nothing is updated and the views keep the contents of an
            // earlier bind.
            if (adapter.cursor.moveToPosition(position)) {
                final String souvenirId = adapter.cursor.getString(adapter.cursor.getColumnIndex("souvenir_id"));
                // The id and position are captured at bind time, so a later tap reports these
                // values even if the shared cursor has since moved.
                mMainFrame.setOnClickListener((View v) -> onSouvenirClicked(souvenirId, position, v));
                mSouvenirName.setText(adapter.cursor.getString(adapter.cursor.getColumnIndex("souvenir_name")));
                mDescription.setText(adapter.cursor.getString(adapter.cursor.getColumnIndex("outline")));

                PrefectureLookup prefectureLookup = new PrefectureLookup(adapter.context);
                // Example: with a large_area_code the label reads prefecture name, then ">", then
                // the large area name. Without one it is the prefecture name alone.
                // TextUtils.isEmpty treats null and "" the same.
                String prefectereName = prefectureLookup.getNameByCode(adapter.areaCode);
                final String largeAreaCode = adapter.cursor.getString(adapter.cursor.getColumnIndex("large_area_code"));
                if (!TextUtils.isEmpty(largeAreaCode)) {
                    LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(adapter.context);
                    String largeAreaName = largeAreaDataSource.getLargeAreaName(largeAreaCode);
                    mArea.setText(prefectereName + ">" + largeAreaName);
                } else {
                    mArea.setText(prefectereName);
                }

                SouvenirSequenceDao sequenceDao = new SouvenirSequenceDao(adapter.context);
                // The fallback drawable is set before the URL from the sequence label is applied.
                mPicture.setNoImage(R.drawable.noimage_180x120);
                mPicture.setImageUrl(sequenceDao.getSeqLabel(adapter.context, souvenirId));
            }
        }
    }
}
