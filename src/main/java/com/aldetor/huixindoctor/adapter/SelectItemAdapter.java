/*
 * Lists SelectItem names as single-text rows, with a divider under every row except the last.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.SelectItem;

public class SelectItemAdapter extends BaseListAdapter<SelectItem> {

	public SelectItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectItem selectItem = getItem(position);
		SelectItemViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_text_layout, parent, false);
			viewHolder = new SelectItemViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectItemViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(selectItem.getItemName());
		// Both branches set visibility because rows are recycled. With 3 items, position 2 hides
		// its divider while positions 0 and 1 show theirs.
		if (position == (items.size() - 1)) {
			viewHolder.dividerView.setVisibility(View.GONE);
		} else {
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Created once per inflated row and kept in the view tag for reuse.
	 */
	public class SelectItemViewHolder {
		public SelectItemViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.item_text);
			dividerView = view.findViewById(R.id.divider_view);
		}

		public View dividerView;
		public TextView textView;
	}
}
