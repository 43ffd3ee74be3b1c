/*
 * Renders area rows from the adapter's cursor. Each row shows a section header taken from column
 * 3, and the header is hidden when it matches the previous row's, so consecutive rows with the
 * same header read as one group. getView inflates and binds rows itself, bypassing
 * newView/bindView, and reuses row views through a tag holder. findPosition scans the same cursor
 * to map a code in column 1 to a row index. Both methods move the shared cursor and do not restore
 * its position.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.brisavik.android.R;

/**
 * カテゴリ別の都道府県の一覧を提供する CursorAdapter です。
 */
public final class AreaCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter
{
	/**
	 * Keeps a row's two text views so a reused row skips findViewById.
	 */
	public static class AreaViewHolder
	{
		public TextView headerView;
		public TextView nameView;
	}

	public final LayoutInflater inflater;

	public AreaCursorAdapter(Context context)
	{
		// Starts with no cursor and no auto-requery. A cursor must be supplied through the base
		// class before getView runs, because getView dereferences it without a null check.
		super(context, null, false);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Row creation and binding happen in the overridden getView, so the base class never reaches
	 * newView or bindView through getView.
	 */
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
		AreaViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.area_selector_row, null);

			holder = new AreaViewHolder();
			holder.headerView = (TextView) convertView.findViewById(R.id.header_text);
			holder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else 
			holder = (AreaViewHolder) convertView.getTag();

		Cursor c = getCursor();
		if (c.moveToPosition(position)) {
			holder.headerView.setText(c.getString(3));
			holder.nameView.setText(c.getString(2));
		}
		// The first row's header is hidden only when its column 1 code equals "000000"; any other
		// code shows the header.
		if (position <= 0) {
			if ("000000".equals(c.getString(1))) {
				holder.headerView.setVisibility(View.GONE);
			} else {
				holder.headerView.setVisibility(View.VISIBLE);
			}

		} else {
			// Moves to the previous row and compares its column 3 with the header text just set
			// for this row. For example, if rows 4 and 5 both carry the same header text, row 5
			// hides its header.
			c.moveToPosition(position - 1);
			if (c.getString(3).equals(holder.headerView.getText())) {
				holder.headerView.setVisibility(View.GONE);
			} else {
				holder.headerView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * エリアコードを元に行をみつけます。
	 * @param areaCode 検索対象のエリアコード
	 * @return 見つかった位置、無い場合は-1
	 */
	public int findPosition(@Nullable String areaCode)
	{
		int i;
		if ( !TextUtils.isEmpty(areaCode)) {
			Cursor cur = getCursor();
			if (cur != null) {
				// Rewinds to before the first row so moveToNext starts at row 0, which keeps i
				// equal to the adapter position. A null or empty code, or a missing cursor,
				// returns -1 without touching the cursor.
				cur.moveToPosition(-1);
				i = 0;
				while (cur.moveToNext()) {
					if (areaCode.equals(cur.getString(1)))
						return i;
					i++;
				}
			}
		}
		return -1;
	}
}
