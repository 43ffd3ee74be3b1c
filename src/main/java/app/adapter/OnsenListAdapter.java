/*
 * Backs an expandable ranking list in which each group is a region and its children are ranked
 * hot-spring entries queried through OnsenRankingDao by that region's region_code. It starts with
 * no group cursor, reads every column by name, turns codes back into positions by scanning the
 * cursors, and clears children before the group cursor. A child row shows its rank either as one
 * of ten icon images or as styled text, plus the entry name. The name is coloured as a link, and
 * its detail layout enabled, only when the row has a LARGE_ONSEN_CODE. Group rows show the region
 * name with an expand or collapse icon and always hide the section header.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.database.OnsenRankingDao;

import net.brisavik.android.R;
import net.brisavik.android.provider.HotSpringsRankingUris.HotSpringsRankingColumn;

public final class OnsenListAdapter extends CursorTreeAdapter {

    public final OnsenRankingDao onsenRepository;
    public final LayoutInflater layoutInflater;
    public final int expandedIconRes;
    public final int collapsedIconRes;

    public OnsenListAdapter(Context context) {
        super(null, context);

        final Context appContext = context.getApplicationContext();
        // The DAO is given the application context rather than the caller's context.
        this.onsenRepository = new OnsenRankingDao(appContext);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.expandedIconRes = R.drawable.ic_group_expanded_black_24dp;
        this.collapsedIconRes = R.drawable.ic_group_collapsed_black_24dp;
    }

    public void clearCursors() {
        // Child cursors are cleared while the group count still reflects the old group cursor;
        // clearing the group cursor first would make size zero and skip them.
        for (int i = 0, size = getGroupCount(); i < size; i++) {
            setChildrenCursor(i, null);
        }
        setGroupCursor(null);
    }

    public int findChildPosition(int groupPosition, String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }

        // getChild returns the group's child cursor at child 0, or null when the group is empty,
        // which gives -1.
        Cursor cursor = getChild(groupPosition, 0);
        if (cursor != null) {
            int i = 0;
            // Rewinds to before the first row and counts rows in i, returning the index of the
            // first child whose LARGE_ONSEN_CODE matches.
            for (cursor.moveToPosition(-1); cursor.moveToNext(); i++) {
                String childCode = cursor.getString(
                        cursor.getColumnIndex(HotSpringsRankingColumn.LARGE_ONSEN_CODE.getColumnName()));
                if (TextUtils.equals(code, childCode)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public Cursor getChildrenCursor(Cursor groupCursor) {
        // region_code is read from the group row by column name and used as the filter for that
        // region's children.
        String regionCode =
                groupCursor.getString(groupCursor.getColumnIndex(HotSpringsRankingColumn.REGION_CODE.getColumnName()));
        return onsenRepository.queryByRegionCode(regionCode);
    }

    @Override
    public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.row_onsen_second_level, parent, false);
    }

    @Override
    public void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        ImageView rankingIconView = (ImageView) view.findViewById(R.id.imageview_ranking_icon);
        TextView rankingTextView = (TextView) view.findViewById(R.id.textview_ranking);
        String ranking = cursor.getString(cursor.getColumnIndex(HotSpringsRankingColumn.RANKING.getColumnName()));
        // Ranks match only as exact strings "01" to "10", each with its own icon; "1" or "11"
        // falls through to the text branch. Every branch sets both views' visibility because child
        // views are recycled and keep the previous row's state.
        if ("01".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_01_32dp);
        } else if ("02".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_02_32dp);
        } else if ("03".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_03_32dp);
        } else if ("04".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_04_32dp);
        } else if ("05".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_05_32dp);
        } else if ("06".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_06_32dp);
        } else if ("07".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_07_32dp);
        } else if ("08".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_08_32dp);
        } else if ("09".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_09_32dp);
        } else if ("10".equals(ranking)) {
            rankingIconView.setVisibility(View.VISIBLE);
            rankingTextView.setVisibility(View.GONE);
            rankingIconView.setImageResource(R.drawable.ic_ranking_10_32dp);
        } else {
            // Any other rank is written as text: the number at text_size_ranking_large, then the
            // suffix 位 at text_size_ranking_small. For "11" the spans cover 0 to 2 and 2 to 3.
            rankingIconView.setVisibility(View.GONE);
            rankingTextView.setVisibility(View.VISIBLE);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            Resources res = context.getResources();
            ssb.append(ranking)
                    .setSpan(
                            new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.text_size_ranking_large)),
                            0,
                            ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
            // s is the end of the number, where the suffix span begins.
            int s = ssb.length();
            ssb.append("位")
                    .setSpan(
                            new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.text_size_ranking_small)),
                            s,
                            ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

            rankingTextView.setText(ssb);
        }
        TextView onsenNameTextView = (TextView) view.findViewById(R.id.textview_onsen_name);
        onsenNameTextView.setText(
                cursor.getString(cursor.getColumnIndex(HotSpringsRankingColumn.LARGE_ONSEN_NAME.getColumnName()))
        );
        // 詳細ページがないとき用
        final String urlString =
                cursor.getString(cursor.getColumnIndex(HotSpringsRankingColumn.LARGE_ONSEN_CODE.getColumnName()));
        // With no code, the detail image is INVISIBLE rather than GONE, so the row keeps its
        // layout width.
        if (TextUtils.isEmpty(urlString)) {
            // Both branches set the colour, visibility and enabled state, so a recycled view never
            // keeps the previous row's detail state.
            onsenNameTextView.setTextColor(context.getColor(R.color.color_text_default));
            view.findViewById(R.id.imageview_display_detail).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.layout_detail).setEnabled(false);
        } else {
            onsenNameTextView.setTextColor(context.getColor(R.color.color_text_anchor));
            view.findViewById(R.id.imageview_display_detail).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_detail).setEnabled(true);
        }
    }

    @Override
    public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.row_onsen_top_area, parent, false);
    }

    @Override
    public void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        // 地方名
        TextView areaNameTextView = (TextView) view.findViewById(R.id.textview_onsen_name);
        areaNameTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, isExpanded ? expandedIconRes : collapsedIconRes),
                null
        );
        // The group's region name is read by column name.
        areaNameTextView.setText(
                cursor.getString(cursor.getColumnIndex("region_name"))
        );
        TextView sectionTextView = (TextView) view.findViewById(R.id.textview_section_header);
        // Hidden on every bind, so region rows never show the section header.
        sectionTextView.setVisibility(View.GONE);
    }

    public int findGroupPosition(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }

        // Scans the group cursor, comparing region_code, and returns the index of the first match
        // or -1.
        Cursor cursor = getCursor();
        if (cursor != null) {
            int i = 0;
            for (cursor.moveToPosition(-1); cursor.moveToNext(); i++) {
                String groupCode = cursor.getString(
                        cursor.getColumnIndex("region_code"));
                if (TextUtils.equals(code, groupCode)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
