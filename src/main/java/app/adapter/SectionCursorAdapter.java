/*
 * Shows a flat list in which each row has an item name and a section header that appears only on
 * the first row of each run of equal section_name values. getView inflates row_section for new
 * rows and keeps the two text views in a SectionViewHolder tag. It then moves the cursor to the
 * requested position and reads columns by name. newView and bindView stay empty because getView
 * does not call them.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.brisavik.android.R;

import androidx.cursoradapter.widget.CursorAdapter;

public final class SectionCursorAdapter extends CursorAdapter {

    public final LayoutInflater layoutInflater;

    public SectionCursorAdapter(Context context, Cursor cursor) {
        // false turns off automatic requery of the cursor.
        super(context, cursor, false);

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder;
        View view;

        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.row_section, null);
            holder = new SectionViewHolder();
            holder.header = (TextView) view.findViewById(R.id.textview_section_header);
            holder.item = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (SectionViewHolder) convertView.getTag();
        }

        Cursor cursor = getCursor();
        // If the position is outside the cursor, the row is returned unchanged with its previous
        // content.
        boolean isValid = cursor.moveToPosition(position);
        if (isValid) {
            final String section = cursor.getString(cursor.getColumnIndex("section_name"));
            holder.header.setText(section);
            // Set item title.
            holder.item.setText(cursor.getString(cursor.getColumnIndex("item_name")));
            // An empty section never shows a header, and the first row always shows it.
            if (!TextUtils.isEmpty(section)) {
                if (position <= 0) {
                    holder.header.setVisibility(View.VISIBLE);
                } else {
                    // Hide the header when the previous row belongs to the same section
                    cursor.moveToPosition(position - 1);
                    final String sectionBeforePosition = cursor.getString(cursor.getColumnIndex("section_name"));
                    // A null previous section is not equal, so the header is shown.
                    if (section.equals(sectionBeforePosition)) {
                        holder.header.setVisibility(View.GONE);
                    } else {
                        holder.header.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.header.setVisibility(View.GONE);
            }
        }

        return view;
    }

    public static final class SectionViewHolder {

        public TextView header;
        public TextView item;

        public SectionViewHolder() {
        }
    }
}
