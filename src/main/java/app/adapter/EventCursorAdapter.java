/*
 * Fills a list of article rows straight from a database cursor for one article type. The
 * constructor and updateCursor fetch the cursor from ArticleDao by that type. getView does all
 * inflating and binding itself, so the CursorAdapter hooks newView and bindView are left empty.
 * Each row shows an image, title, event date range, trimmed body, update date and recommendation
 * badge, with BLOG rows laid out differently.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.database.ArticleDao;
import app.xml.ArticleHandler;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.R;

/**
 * イベントカーソルアダプタ
 */
public final class EventCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {

    /** レイアウトインフレータ */
    public final LayoutInflater inflater;

    /** アダプタの動作タイプ */
    public final ArticleHandler.ArticleType type;

    /**
     * コンストラクタ
     */
    public EventCursorAdapter(final Context context, final ArticleDao dao, ArticleHandler.ArticleType type) {
        // The false flag turns off automatic requery; fresh data only arrives through
        // updateCursor.
        super(context, dao.getByArticleType(type), false);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
    }

    /**
     * Maps category codes 101 through 109 to display labels; null, empty or any other code returns
     * null.
     */
    public static String getCategoryName(final String category) {
        String ret = null;
        if (TextUtils.equals(category, "101")) {
            ret = "イベント・フェア";
        } else if (TextUtils.equals(category, "102")) {
            ret = "新プラン";
        } else if (TextUtils.equals(category, "103")) {
            ret = "新メニュー・新商品";
        } else if (TextUtils.equals(category, "104")) {
            ret = "新オープン・リニューアル";
        } else if (TextUtils.equals(category, "105")) {
            ret = "変更・改善";
        } else if (TextUtils.equals(category, "106")) {
            ret = "館内・メンテナンス";
        } else if (TextUtils.equals(category, "107")) {
            ret = "その他";
        } else if (TextUtils.equals(category, "108")) {
            ret = "サンプル限定";
        } else if (TextUtils.equals(category, "109")) {
            ret = "お得情報";
        }
        return ret;
    }

    public void updateCursor(final ArticleDao dao) {
    	if (dao != null) {
            // changeCursor closes the previous cursor; a null dao clears the list, since a null
            // cursor gives a count of zero.
            changeCursor(dao.getByArticleType(type));
    	} else {
            changeCursor(null);
    	}
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // 使用しない
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // 使用しない
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_event_cursor, null);
            
            holder = new EventViewHolder();

            holder.image = (PicassoImageView)convertView.findViewById(android.R.id.icon1);
            holder.title = (TextView)convertView.findViewById(android.R.id.text1);
            holder.date = (TextView)convertView.findViewById(android.R.id.text2);
            holder.body = (TextView)convertView.findViewById(R.id.destination_cursor_adapter_view_3);
            holder.updateDate = (TextView)convertView.findViewById(R.id.destination_cursor_adapter_view_4);
            holder.badge = (ImageView)convertView.findViewById(R.id.badge);

            convertView.setTag(holder);
        } else {
            // Reused rows carry the holder built above in their tag; each visibility below is set
            // in both branches so a recycled row does not keep the previous row's state.
            holder = (EventViewHolder) convertView.getTag();
        }
        
        Cursor cursor = getCursor();
        
        // カーソル件数とlv位置
        if(cursor.moveToPosition(position)) {

            String path_m = cursor.getString(cursor.getColumnIndex("image_path_m"));
            
            holder.image.setImageUrl(path_m);

            // タイトル
            String title = cursor.getString(cursor.getColumnIndex("title"));
            holder.title.setText(title);

            // 開催日時
            String eventStartDate = cursor.getString(cursor.getColumnIndex("event_start_date"));
            String eventEndDate = cursor.getString(cursor.getColumnIndex("event_end_date"));
            StringBuilder date = new StringBuilder();
            if (!TextUtils.isEmpty(eventStartDate)) {
                try {
                    // Parses the stored year/month/day text and reprints it with single-letter M
                    // and d, so a zero-padded month such as 03 prints as 3.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5", Locale.getDefault());
                    date.append(outputFormat.format(inputFormat.parse(eventStartDate)));
                    // event_typeが"3"以外の場合は"～"付与
                    String eventType = cursor.getString(cursor.getColumnIndex("event_type"));
                    // Runs only after a successful parse, so an unparsable start date adds neither
                    // a date nor a separator.
                    if (!TextUtils.equals(eventType, "3")) {
                        date.append("\uff5e");
                    }
                } catch (ParseException e) {
                    // フォーマットが正しくない場合は何もしない
                }
            }
            // 開始日と終了日が同じ場合は表示しない
            if (!TextUtils.isEmpty(eventEndDate) && !TextUtils.equals(eventStartDate, eventEndDate)) {
                try {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5", Locale.getDefault());
                    date.append(outputFormat.format(inputFormat.parse(eventEndDate)));
                } catch (ParseException e) {
                    // フォーマットが正しくない場合は何もしない
                }
            }
            if (date.length() > 0) {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(date);
            } else {
                // BLOGの場合は詰めて非表示、それ以外は領域を残して非表示
                if (ArticleHandler.ArticleType.BLOG.compareTo(type) == 0) {
                    holder.date.setVisibility(View.GONE);
                } else {
                    holder.date.setVisibility(View.INVISIBLE);
                }
            }
            // BLOGの場合は本文を5行、それ以外は3行で表示
            if (ArticleHandler.ArticleType.BLOG.compareTo(type) == 0) {
                // Setting min and max to the same count fixes the body height regardless of text
                // length.
                holder.body.setMaxLines(5);
                holder.body.setMinLines(5);
            } else {
                holder.body.setMaxLines(3);
                holder.body.setMinLines(3);
            }
            // 本文(改行・全角スペースはカット)
            String body = cursor.getString(cursor.getColumnIndex("body"));
            if (!TextUtils.isEmpty(body)) {
                // Removes line feeds and full-width spaces, then trim drops surrounding
                // whitespace, so the body flows as one block.
                body = body.replaceAll("\n", "");
                body = body.replaceAll("\u3000", "");
                body = body.trim();
            }
            holder.body.setText(body);

            // 更新日付
            String updateDate = cursor.getString(cursor.getColumnIndex("update_date"));
            if (TextUtils.isEmpty(updateDate)) {
                // 更新日付が設定されていなければ、公開日を表示
                updateDate = cursor.getString(cursor.getColumnIndex("cont_date"));
            }
            // When both date columns are null, parse throws NullPointerException, which is caught
            // here along with ParseException, so no update text is set.
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
                holder.updateDate.setText("更新 : " + outputFormat.format(inputFormat.parse(updateDate)));
            } catch (ParseException | NullPointerException e) {
                // フォーマットが正しくない場合には何もしない
            }

            // おすすめフラグ
            String charmpointFlag = cursor.getString(cursor.getColumnIndex("recommend_flag"));
            // The literal comes first so a null flag is safe; only the exact string 1 shows the
            // badge.
            if ("1".equals(charmpointFlag)) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
    
    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    public static class EventViewHolder {
        public PicassoImageView image;
        public TextView title;
        public TextView date;
        public TextView body;
        public TextView updateDate;
        public ImageView badge;
    }
}
