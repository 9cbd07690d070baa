/*
 * Shows a friend list in which each row carries the friend's avatar, name, hospital and city,
 * reusing recycled rows through a view holder kept in the row's tag. The hospital block is hidden
 * when the friend has no hospital.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.photo.ImageLoader;

public class FriendListAdapter2 extends BaseListAdapter<Friend> {

    public FriendListAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Friend item = getItem(position);
        FriendViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so layout attributes on the item layout's root are not
            // applied as layout parameters.
            convertView = View.inflate(context, R.layout.my_friends_item, null);
            holder = new FriendViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        ImageLoader.display(item.getIcon(), holder.userIcon);
        holder.nameText.setText(item.getSName());
        holder.deptText.setText(item.getHospital());
        holder.cityText.setText(item.getCity());
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the whole
        // hospital block. The else branch restores the block on a recycled row that had hidden it.
        if (TextUtils.isEmpty(item.getHospital())) {
            holder.deptLayout.setVisibility(View.GONE);
        } else {
            holder.deptLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row, so getView avoids a findViewById lookup
     * on every bind.
     */
    private static class FriendViewHolder {
        public View line1;
        public View deptLayout;
        public TextView cityText;
        public ImageView userIcon;
        public TextView nameText;
        public TextView deptText;
        public View line;

        public FriendViewHolder(View convertView) {
            line1 = convertView.findViewById(R.id.line1);
            deptLayout = convertView.findViewById(R.id.dept_ll);
            cityText = (TextView) convertView.findViewById(R.id.city_tv);
            userIcon = (ImageView) convertView.findViewById(R.id.user_icon_iv);
            nameText = (TextView) convertView.findViewById(R.id.name_tv);
            deptText = (TextView) convertView.findViewById(R.id.dept_tv);
            line = convertView.findViewById(R.id.line);
        }
    }
}
