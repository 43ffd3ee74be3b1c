/*
 * Shows a list of strings as rows, marks the row at selectedPosition with a check, and reports
 * taps by position to OnItemSelectedListener. items is copied at construction, so later changes to
 * the caller's list do not appear here. selectedPosition is final, so moving the mark requires a
 * new adapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.R;

/**
 * シンプルな文字列リストのアダプタ。
 *
 */
public class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/** インターフェース */
	public interface OnItemSelectedListener
	{
		/**
		 * 選択した時に呼ばれます。
		 * @param position 位置
		 */
		void onItemClick(int position);
	}

	/** 項目 */
	public final List<String> items;

	/** インターフェース */
	public final OnItemSelectedListener listener;

	/** 現在の選択項目 */
	public final int selectedPosition;

	/** 選択状態を表示する */
	public boolean showSelection;

	/**
	 * ViewHolderです。
	 */
	public class StringViewHolder extends RecyclerView.ViewHolder
	{
		public TextView titleView;
		public ImageView checkView;

		/**
		 * Resets a recycled holder. The check is GONE here, but when showSelection is true,
		 * onBindViewHolder switches it to VISIBLE or INVISIBLE, which keeps its space in the row.
		 */
		public void clearViews()
		{
			titleView.setText(null);
			checkView.setVisibility(View.GONE);
		}

		public StringViewHolder(@NonNull ViewGroup parent)
		{
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.string_list_row, parent, false));

			titleView = (TextView) itemView.findViewById(R.id.item_title);
			checkView = (ImageView) itemView.findViewById(R.id.check_mark);
		}
	}

	/**
	 * コンストラクタ
	 * @param list 項目一覧
	 * @param selected 現在選択しているインデックス
	 * @param listener リスナー
	 */
	public StringListAdapter(List<String> list, int selected, OnItemSelectedListener listener)
	{
		items = new ArrayList<>();
		showSelection = true;
		items.addAll(list);
		selectedPosition = selected;
		this.listener = listener;
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos)
	{
		// The int argument is the view type, not a position. There is only one row type.
		return new StringViewHolder(parent);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos)
	{
		if (holder instanceof StringViewHolder) {
			final StringViewHolder vh = (StringViewHolder) holder;
			final int position = pos;
			vh.clearViews();

			vh.titleView.setText(items.get(position));

			if (showSelection) {
				// Any negative selection marks no row. When showSelection is false, the check
				// stays GONE from clearViews.
				if (selectedPosition > -1 && position == selectedPosition) {
					vh.checkView.setVisibility(View.VISIBLE);
				} else {
					vh.checkView.setVisibility(View.INVISIBLE);
				}
			}

			// The position captured at bind time is an index into items.
			vh.itemView.setOnClickListener((v) -> onItemClicked(position, v));
		}
	}

	private void onItemClicked(int position, View v) {
		// With a null listener, taps are ignored.
		if (listener != null) {
			listener.onItemClick(position);
		}
	}

	/** 項目数を返す */
	@Override
	public int getItemCount()
	{
		return items.size();
	}
}
