/*
 * Lists souvenirs from a cursor as ranked rows showing a name, an area label, outline text and an
 * image, with a rank badge over the image. getView resolves the prefecture and large-area codes to
 * names through PrefectureLookup and LargeAreaDataSource. It gets the image URL from
 * SouvenirSequenceDao.getSeqLabel with souvenir_id. The badge depends only on the list position:
 * gold, silver and bronze for the first three, gray numbered badges up to rank 100, and a fixed
 * character after that.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import net.brisavik.android.auth.R;
import net.brisavik.android.ui.PicassoImageView;

import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.database.SouvenirSequenceDao;
import util.DisplayUtils;

public final class SouvenirAdapter extends CursorAdapter {

    /**
     * Highest zero-based position that still shows a numeric rank; position 99 shows "100".
     */
    private static final double MAX_RANK = 99;

    public final Context context;

    public PrefectureLookup areaNames;

    public LargeAreaDataSource commonAreaNames;

    public SouvenirSequenceDao souvenirImages;

    public final LayoutInflater inflater;

    /**
     * Top padding in pixels, applied to the number only on the three medal badges; computed once
     * from DisplayUtils.getDimenPixels(context, 2).
     */
    public int rankPaddingTop;

    public SouvenirAdapter(Context context, Cursor cursor) {
        // The adapter does not auto-requery the given cursor.
        super(context, cursor, false);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        rankPaddingTop = DisplayUtils.getDimenPixels(context, 2);
        areaNames = new PrefectureLookup(context);
        commonAreaNames = new LargeAreaDataSource(context);
        souvenirImages = new SouvenirSequenceDao(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SouvenirViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_common_image_top_right_ranking, null);
            holder = new SouvenirViewHolder();
            holder.rankText = view.findViewById(R.id.ranking_text);
            holder.rankBackground = view.findViewById(R.id.ranking_container);
            holder.nameView = view.findViewById(android.R.id.text1);
            holder.areaView = view.findViewById(android.R.id.text2);
            holder.outlineView = view.findViewById(net.brisavik.android.auth.R.id.outline);
            holder.imageView = view.findViewById(android.R.id.icon1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SouvenirViewHolder) convertView.getTag();
        }

        Cursor cursor = getCursor();

        // A null cursor or a missing row leaves a recycled view's content unchanged.
        if (cursor != null && cursor.moveToPosition(position)) {

            // 名称セット
            holder.nameView.setText(cursor.getString(cursor.getColumnIndex("souvenir_name")));

            // エリア名セット
            String prefCode = cursor.getString(cursor.getColumnIndex("prefecture_code"));
            String commonAreaCode = cursor.getString(cursor.getColumnIndex("large_area_code"));
            String areaName = areaNames.getNameByCode(prefCode);
            String commonAreaName = commonAreaNames.getLargeAreaName(commonAreaCode);

            // With no prefecture name the area line is hidden; with both names present they are
            // joined by ">" with no spaces, and with only the prefecture name that name stands
            // alone.
            if (TextUtils.isEmpty(areaName)) {
                holder.areaView.setVisibility(View.GONE);
            } else {
                String location;

                if (TextUtils.isEmpty(commonAreaName)) {
                    location = areaName;
                } else {
                    location = areaName + ">" + commonAreaName;
                }

                holder.areaView.setText(location);
                holder.areaView.setVisibility(View.VISIBLE);
            }

            // 説明セット
            holder.outlineView.setText(cursor.getString(cursor.getColumnIndex("outline")));

            // 画像セット&ランキング表示
            String seriesId = cursor.getString(cursor.getColumnIndex("souvenir_id"));
            String imageUrl = souvenirImages.getSeqLabel(context, seriesId);
            holder.imageView.setImageUrl(imageUrl);
            // Both badge views are made visible on every bind, because a recycled view is reused
            // for any position.
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankBackground.setVisibility(View.VISIBLE);

            // E.g. position 0 shows "1" on gold, position 2 shows "3" on bronze, position 3 shows
            // "4" on gray without top padding, and position 100 shows souvenir_ranking_character.
            if (position <= 2) {
                holder.rankText.setText(String.valueOf(position + 1));
                holder.rankText.setPadding(0, rankPaddingTop, 0, 0);

                switch (position) {
                    case 0:
                        holder.rankBackground.setBackgroundResource(R.drawable.bg_circle_ranking_gold);
                        break;
                    case 1:
                        holder.rankBackground.setBackgroundResource(R.drawable.bg_circle_ranking_silver);
                        break;

                    case 2:
                        holder.rankBackground.setBackgroundResource(R.drawable.bg_circle_ranking_bronze);
                        break;
                }
            } else if (position >= 3 && position <= MAX_RANK) {
                holder.rankBackground.setBackgroundResource(R.drawable.bg_circle_ranking_gray);
                holder.rankText.setText(String.valueOf(position + 1));
                holder.rankText.setPadding(0, 0, 0, 0);
            } else {
                holder.rankBackground.setBackgroundResource(R.drawable.bg_circle_ranking_gray);
                holder.rankText.setText(context.getString(R.string.souvenir_ranking_character));
                holder.rankText.setPadding(0, 0, 0, 0);
            }
        }

        return view;
    }

    public static final class SouvenirViewHolder {
        public RelativeLayout rankBackground;

        public TextView rankText;
        public TextView nameView;
        public TextView areaView;
        public TextView outlineView;
        public PicassoImageView imageView;
    }
}
