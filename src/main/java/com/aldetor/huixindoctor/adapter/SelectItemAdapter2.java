/*
 * Lists SelectItem names, each row with a check icon whose selector drawable depends on the
 * selection mode. The single-line setting and the mode are read only when a row's holder is built.
 * They must be set before rows are inflated, because rows already created keep their earlier
 * styling.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.SelectItem;

public class SelectItemAdapter2 extends BaseListAdapter<SelectItem> {

    /**
     * By default, names are kept to one line and rows use single-choice styling.
     */
    private boolean singleLine = true;
    private int selectionMode = ListView.CHOICE_MODE_SINGLE;

    public SelectItemAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectItem item = getItem(position);
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_view, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.nameText.setText(item.getItemName());
        return convertView;
    }

    public void setSingleLine(boolean flag) {
        singleLine = flag;
    }

    public void setSelectionMode(int mode) {
        this.selectionMode = mode;

    }

    public class ItemViewHolder {
        public TextView nameText;
        public View divider;
        public ImageView checkIcon;

        public ItemViewHolder(View convertView) {
            divider = convertView.findViewById(R.id.divider_view);
            nameText = (TextView) convertView.findViewById(R.id.item_name_tv);
            checkIcon = (ImageView) convertView.findViewById(R.id.select_iv);
            // This only turns single-line on; a false flag leaves whatever the layout itself sets.
            if (singleLine) {
                nameText.setSingleLine();
            }
            // Any mode other than CHOICE_MODE_SINGLE or CHOICE_MODE_MULTIPLE, such as
            // CHOICE_MODE_NONE, leaves the icon background as the layout defines it.
            if (selectionMode == ListView.CHOICE_MODE_SINGLE) {
                checkIcon.setBackgroundResource(R.drawable.pic_list_single_check_selector);
            }
            if (selectionMode == ListView.CHOICE_MODE_MULTIPLE) {
                checkIcon.setBackgroundResource(R.drawable.pic_list_multiple_check_selector);
            }

        }
    }
}
