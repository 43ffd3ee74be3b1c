/*
 * Lists recent entries grouped under headings. getView binds each row from the cursor: the heading
 * is a name looked up by PrefectureLookup from column 1, the prefix is column 3 plus a space, and
 * the detail is column 4. The heading is hidden when the previous row's code maps to the same
 * name. Like the area adapter, it bypasses newView and bindView and leaves the shared cursor on
 * the previous row.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.PrefectureLookup;

import net.brisavik.android.R;

/**
 * 見出し付きの一覧を表示するCursorAdapterです。
 */
public final class RecentCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter
{
	public static class RecentViewHolder
	{
		public TextView titleView;
		public TextView prefixView;
		public TextView detailView;
	}

	public final LayoutInflater inflater;
	/**
	 * Turns the code in column 1 into the heading text. It is used both for the current row and
	 * for the comparison with the previous row.
	 */
	public PrefectureLookup nameFormatter;

	public RecentCursorAdapter(Context context)
	{
		super(context, null, false);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		nameFormatter = new PrefectureLookup(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recent_selector_row, null);

			holder = new RecentViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.header_text);
			holder.prefixView = (TextView) convertView.findViewById(android.R.id.text1);
			holder.detailView = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}

		Cursor c = getCursor();
		// If the move fails, the reused row keeps its old text, and the heading check below still
		// runs against it.
		if (c.moveToPosition(position)) {
			String name = this.nameFormatter.getNameByCode(c.getString(1));
			holder.titleView.setText(name);

			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(c.getString(3)).append(' ');
			holder.prefixView.setText(sb);

			holder.detailView.setText(c.getString(4));
		}

		// The first row always shows its heading.
		if (position <= 0) {
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			// Headings are compared by looked-up name, not by raw code. Two different codes that
			// resolve to the same name share one heading, and two null names also count as equal.
			c.moveToPosition(position - 1);
			String name = this.nameFormatter.getNameByCode(c.getString(1));
			if (TextUtils.equals(name, holder.titleView.getText())) {
				holder.titleView.setVisibility(View.GONE);

			} else {
				holder.titleView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
