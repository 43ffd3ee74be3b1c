/*
 * Drives an expandable list where group rows come from the group cursor and child rows from
 * per-group cursors. Group rows carry a section header from column 3 that is hidden when it
 * repeats the previous group's header. In selectable mode, tapping a group name opens a map
 * activity, and no child cursor is loaded. Otherwise, children are queried from one of two DAOs,
 * chosen once in the constructor from a case string in AbTestRepository, or from
 * LargeAreaDataSource, depending on the group's header text and the sightseeing flag. Compact mode
 * renders children as checkable rows whose state comes from AreaSelectionListener.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.dialog.FinishableDialog;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.activity.AbstractFragmentActivity;
import net.brisavik.android.activity.AreaMapDialogActivity;
import net.brisavik.android.analytics.Page;

import abtest.AbTestRepository;

import app.database.CityDao;
import app.database.LargeAreaDao;
import app.database.LargeAreaDataSource;

import app.net.NetworkUtils;

/**
 * 海外のエリアのリストを提供する CursorTreeAdapter、
 * もしくは国内の一覧を提供する CursorTreeAdapter です。
 */
public final class AreaCursorTreeAdapter extends CursorTreeAdapter
{
	public final LayoutInflater inflater;
	public final int expandedIcon;
	public final int collapsedIcon;
	/**
	 * Passed to the map activity as "key_single_area_mode".
	 */
	public boolean singleAreaMode;
	/**
	 * Set only by the map-info constructor. It makes group names open the map, drops the expand
	 * icon and makes getChildrenCursor return null.
	 */
	public boolean selectable;
	/**
	 * Set by the Page constructor. For non-"主要都市" groups, it switches child queries to
	 * queryAreasByPrefecture.
	 */
	public boolean sightseeing = false;
	/**
	 * Chooses the child layout and view type, and together with a listener enables the checked
	 * state on child rows.
	 */
	public boolean compact;
	public Activity activity;
	public AreaSelectionListener listener;
	public String mapInfo;
	public final LargeAreaDataSource cityRepo;
	@AbTestAnnotation(targetVersion = "SMJALAN_21556")
	public LargeAreaDao domesticRepo = null;
	@AbTestAnnotation(targetVersion = "SMJALAN_21556")
	public CityDao overseasRepo = null;
	@AbTestAnnotation(targetVersion = "SMJALAN_21556")
	public String regionCode;
	/**
	 * Debounce flag set by openAreaMap and cleared 800 ms later.
	 */
	public boolean clickLocked;

	public interface AreaSelectionListener
	{
		boolean isAreaSelected(String areaCode);
	}

	public AreaCursorTreeAdapter(Activity context)
	{
		// Starts with no group cursor; setGroupCursor supplies one later.
		super(null, context);
		regionCode = AbTestRepository.ensureInstance(context.getApplicationContext()).getSmjalan21556Case();
		cityRepo = new LargeAreaDataSource(context.getApplicationContext());
		if (AbTestRepository.isSmjalan21556(regionCode)) {
			overseasRepo = new CityDao(context.getApplicationContext());
		} else {
			domesticRepo = new LargeAreaDao(context.getApplicationContext());
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		expandedIcon = R.drawable.ic_expand_less_grey_18dp;
		collapsedIcon = R.drawable.ic_expand_more_grey_18dp;

		activity = context;
	}

	public AreaCursorTreeAdapter(Activity context, boolean isCompact)
	{
		this(context);
		compact = isCompact;
	}

	public AreaCursorTreeAdapter(Activity context, String info, boolean isSingleAreaMode)
	{
		this(context);
		selectable = true;
		mapInfo = info;
		singleAreaMode = isSingleAreaMode;
	}

	private void releaseClickLock() {
		clickLocked = false;
	}

	private void openAreaMap(final Context context, final String cityCode, final String cityName, View view) {
		// A tap arriving while the lock is set, within 800 ms of the last accepted tap, is
		// ignored. The lock is taken before the network check, so an offline tap also blocks taps
		// for that window.
		if (clickLocked) {
			return;
		}
		clickLocked = true;

		// 一定時間後にクリックロックを解除する
		new Handler().postDelayed(this::releaseClickLock, 800);

		// Only AbstractFragmentActivity contexts react. When offline, a FinishableDialog is shown.
		// Otherwise AreaMapDialogActivity starts for result with request code 100, carrying the
		// city, mapInfo, the single-area flag and the current intent's "page" extra.
		if (context instanceof AbstractFragmentActivity) {
			if (!NetworkUtils.isConnected(context.getApplicationContext())) {
				FinishableDialog dialog = FinishableDialog.newInstance();
				dialog.show(((AbstractFragmentActivity) context).getSupportFragmentManager(), null);
			} else {
				AbstractFragmentActivity afa = ((AbstractFragmentActivity) context);
				Page page = (Page) afa.getIntent().getParcelableExtra("page");
				Intent intent = new Intent(context, AreaMapDialogActivity.class);
				intent.putExtra("key_select_map_info", mapInfo);
				intent.putExtra("key_city_code", cityCode);
				intent.putExtra("key_city_name", cityName);
				intent.putExtra("key_single_area_mode", singleAreaMode);
				intent.putExtra("page", page);
				afa.startActivityForResult(intent, 100);
			}
		}
	}

	@Override
	public void bindChildView(View view, final Context context, Cursor cursor, boolean isLastChild)
	{
		((TextView) view.findViewById(android.R.id.text1)).setText(
				cursor.getString(cursor.getColumnIndex("large_area_name")));

		// The cast assumes the text1 view in the multiple-choice layout implements Checkable. That
		// layout is only inflated when compact is true.
		if (compact && listener != null) {
			String code = cursor.getString(cursor.getColumnIndex("large_area_code"));
			boolean checked = listener.isAreaSelected(code);
			Checkable checkable = view.findViewById(android.R.id.text1);
			checkable.setChecked(checked);
		}
	}

	@Override
	public void bindGroupView(View view, final Context context, Cursor groupCursor, boolean isExpanded)
	{
		// A fresh listener is set on every bind, so a recycled group view opens the map for its
		// current row, not an earlier one.
		if (selectable) {
			final String cityCode = groupCursor.getString(groupCursor.getColumnIndex("city_code"));
			final String cityName = groupCursor.getString(groupCursor.getColumnIndex("city_name"));

			view.findViewById(android.R.id.text1).setOnClickListener(
					(viewClicked) -> openAreaMap(context, cityCode, cityName, viewClicked)
			);
		}

		TextView txName = (TextView) view.findViewById(android.R.id.text1);

		int dicIcon = isExpanded ? expandedIcon : collapsedIcon;
		// Selectable groups have no children (getChildrenCursor returns null), so they get no
		// expand or collapse icon.
		if (!selectable) {
			txName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(context, dicIcon), null);
		}

		txName.setText(groupCursor.getString(2));

		txName = (TextView) view.findViewById(R.id.header_text);
		txName.setEnabled(false);
		txName.setText(groupCursor.getString(3));
		// The no-op listener makes the disabled header consume taps, so tapping it does nothing.
		txName.setOnClickListener(AreaCursorTreeAdapter::onNoopClick);

		int pos = groupCursor.getPosition();
		// The first group always shows its header. When the AbTestRepository case is on and the
		// list is not selectable, the header text is replaced by the overseas tab title.
		if (pos <= 0) {
			txName.setVisibility(View.VISIBLE);
			// 最初の地域種別でのみ地域種別を変える
			if (AbTestRepository.isSmjalan21556(regionCode) && !selectable) {
				txName.setText(context.getResources().getString(R.string.overseas_tab_title));
			}
		} else {
			// Leaves the group cursor one row back after comparing. The comparison uses this row's
			// own column 3 text, not any replaced title.
			groupCursor.moveToPosition(pos - 1);
			if (groupCursor.getString(3).equals(txName.getText())) {
				txName.setVisibility(View.GONE);
			} else {
				txName.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void onNoopClick(View v) {
		// 何もしない
	}

	@Override
	public Cursor getChildrenCursor(Cursor groupCursor)
	{
		if (selectable) {
			return null;
		}
		// Column 1 holds the group code. A header of "主要都市" queries by city code through the DAO
		// chosen in the constructor; any other header queries prefecture areas.
		String cityCode = groupCursor.getString(1);
		if ("主要都市".equals(groupCursor.getString(3))) {
			if (AbTestRepository.isSmjalan21556(regionCode)) {
				return overseasRepo.queryByCityCode(cityCode);
			} else {
				return domesticRepo.queryByCityCode(cityCode);
			}
		} else {
			if (sightseeing) {
				return cityRepo.queryAreasByPrefecture(cityCode);
			} else {
				return cityRepo.queryPrefectureAreas(cityCode);
			}
		}
	}

	public int findChildPosition(int groupPos, String areaCode)
	{
		int pos = -1;
		// Returns -1 for an empty code, or when the group has no child cursor yet, for example
		// when it was never expanded or is in selectable mode. Otherwise it scans from the first
		// row.
		if (TextUtils.isEmpty(areaCode)) {
			return pos;
		}

		Cursor c = getChild(groupPos, 0);
		if (c != null) {
			pos = 0;
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				if (TextUtils.equals(areaCode, c.getString(c.getColumnIndex("large_area_code")))) {
					return pos;
				}
				pos++;
			}
		}
		return -1;
	}

	public int findGroupPosition(String cityCode)
	{
		int pos = -1;
		if (TextUtils.isEmpty(cityCode)) {
			return pos;
		}
		Cursor cur = getCursor();
		if (cur != null) {
			pos = 0;
			cur.moveToPosition(-1);
			while (cur.moveToNext()) {
				if (TextUtils.equals(cityCode, cur.getString(1))) {
					return pos;
				}
				pos++;
			}
		}
		return -1;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition)
	{
		// Compact children use type 0 and the rest use type 1. With two types declared, a recycled
		// view is only handed to rows inflated from the same layout in newChildView.
		return compact ? 0 : 1;
	}

	@Override
	public int getChildTypeCount()
	{
		return 2;
	}

	@Override
	public View newChildView(Context context, Cursor cur, boolean isLastChild, ViewGroup parent)
	{
		return compact ? inflater.inflate(R.layout.simple_list_item_multiple_choice, parent, false)
				: inflater.inflate(R.layout.area_child_row, parent, false);
	}

	@Override
	public View newGroupView(Context context, Cursor cur, boolean isExpanded, ViewGroup parent)
	{
		return inflater.inflate(R.layout.area_group_row, parent, false);
	}

	public void setListener(AreaSelectionListener areaChecker)
	{
		listener = areaChecker;
	}

	public void clearCursors()
	{
		// Child cursors are cleared first because getGroupCount reads the group cursor. After
		// setGroupCursor(null) the count would be 0 and no child cursor would be released.
		int groupCount = getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			setChildrenCursor(i, null);
		}
		setGroupCursor(null);
	}

	public AreaCursorTreeAdapter(Activity activity, Page page)
	{
		this(activity);
		// Only Page.SIGHTSEEING changes the child query; any other page keeps the prefecture
		// query.
		if (Page.SIGHTSEEING.equals(page)) {
			this.sightseeing = true;
		}
	}
}
