/*
 * Lists past search terms, where a row whose time is -1 is drawn as a centred "清除历史记录" entry
 * rather than as a term. Normal rows show getHistoryId left-aligned, and the last row hides its
 * divider.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.SearchHistory;

public class SearchHistoryAdapter extends BaseListAdapter<SearchHistory> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_history, null);
            viewHolder = new HistoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        SearchHistory item = getItem(position);
        // getTime is unboxed here, so every item needs a non-null time; the value -1 marks the
        // clear-history row.
        if (item.getTime().longValue() == -1L) {
            viewHolder.nameText.setText("清除历史记录");
            // Gravity is set in both branches because a recycled view may come from the other kind
            // of row.
            viewHolder.nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        } else {
            viewHolder.nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            viewHolder.nameText.setText(item.getHistoryId());
        }
        viewHolder.line.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class HistoryViewHolder {
        TextView nameText;
        View line;

        HistoryViewHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.item_name_tv);
            line = itemView.findViewById(R.id.line);
        }
    }
}
