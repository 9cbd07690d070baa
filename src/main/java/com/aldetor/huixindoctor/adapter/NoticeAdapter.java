/*
 * Lists notices, each with its title, its creation date formatted as yyyy-MM-dd and an icon
 * showing whether it has been read. The read state is looked up per row through unreadHelper, so
 * it is queried again every time a row is bound rather than kept on the Notice.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.util.TimeUtils;

public class NoticeAdapter extends BaseListAdapter<Notice> {

    /**
     * Public, so code outside the adapter can reach the same helper; getView calls isReadById on
     * it once per bound row.
     */
    public UnreadDaoHelper unreadHelper = new UnreadDaoHelper();
    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        final Notice item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_list, parent, false);
            holder = new NoticeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        holder.divider.setVisibility(View.VISIBLE);

        // Looks up the read flag by the notice's message id plus a fixed second argument, then
        // picks the read or unread drawable.
        boolean isRead = unreadHelper.isReadById(item.getMsgId(), "5001");
        holder.messageIcon.setImageResource(isRead ? R.drawable.message_readed_icon : R.drawable.message_unread_icon);
        holder.messageName.setText(item.getTitle());
        holder.messageTime.setText(TimeUtils.formatTimestamp(item.getCreateTime(), "yyyy-MM-dd"));
        // The last row hides the regular divider and shows lastDivider instead; with 3 notices,
        // only position 2 does so.
        holder.divider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        holder.lastDivider.setVisibility(getCount() - 1 == position ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class NoticeViewHolder {

        public ImageView messageIcon;
        public ImageView messageRedDot;
        public TextView messageName;
        public TextView messageTime;
        public View lastDivider;
        public View divider;

        public NoticeViewHolder(View convertView) {
            messageIcon = (ImageView)convertView. findViewById(R.id.message_icon_iv);
            messageRedDot = (ImageView)convertView. findViewById(R.id.message_red_iv);
            messageName = (TextView)convertView. findViewById(R.id.message_name_tv);
            messageTime = (TextView)convertView. findViewById(R.id.message_time_tv);
            divider = convertView.findViewById(R.id.line);
            lastDivider = convertView.findViewById(R.id.line1);
        }
    }
}
