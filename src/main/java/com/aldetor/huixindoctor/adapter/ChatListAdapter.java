/*
 * Renders one row per Chat with the name, the icon, a preview of the message that MessageDaoHelper
 * returns for the chat, that message's relative time and an unread badge. A non-blank draft from
 * DraftDaoHelper replaces the preview with a colored draft prefix followed by the draft text. Both
 * helpers are queried on every getView call, so each row bind runs its own lookups.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.db.helper.DraftDaoHelper;
import com.aldetor.huixindoctor.db.helper.MessageDaoHelper;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.InputTextUtils;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.util.TimeUtils;

public class ChatListAdapter extends BaseListAdapter<Chat> {

	/**
	 * Created once per adapter; getView queries this and the draft helper on each bind.
	 */
	private MessageDaoHelper messageDaoHelper = new MessageDaoHelper();
	private DraftDaoHelper draftDaoHelper = new DraftDaoHelper();

	public ChatListAdapter(Context context) {
		super(context);
	}

	class ChatViewHolder {

		TextView timeText;
		TextView unreadText;
		TextView nameText;
		TextView otherInfoText;
		TextView lastMsgText;
		TextView inquiryStatusText;
		ImageView userIcon;
		View lineView;

		public ChatViewHolder(View convertView) {
			lineView = convertView.findViewById(R.id.line);
			userIcon = (ImageView) convertView.findViewById(R.id.user_icon_iv);
			nameText = (TextView) convertView.findViewById(R.id.user_name_tv);
			otherInfoText = (TextView) convertView.findViewById(R.id.user_other_info_tv);
			lastMsgText = (TextView) convertView.findViewById(R.id.last_msg_tv);
			timeText = (TextView) convertView.findViewById(R.id.time_tv);
			inquiryStatusText = (TextView) convertView.findViewById(R.id.inquiry_status_tv);
			unreadText = (TextView) convertView.findViewById(R.id.chat_unread_tv);
			// Hidden at creation, but getView sets the badge visibility again on every bind.
			unreadText.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Chat chat = items.get(position);
		ChatViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_record_item, parent, false);
			viewHolder = new ChatViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatViewHolder) convertView.getTag();
		}

		viewHolder.nameText.setText(chat.getName());
		// Cleared first so a recycled row never keeps the previous chat's text or time when this
		// chat has no message.
		viewHolder.lastMsgText.setText("");
		viewHolder.timeText.setText("");
		// 显示最后消息
		Message message = messageDaoHelper.findMinOrMax(chat.getChatId(), true);
		if (null != message) {
			// Type 1 shows the message's own text, types 2 and 3 show fixed bracketed labels, and
			// any other type falls to a fixed unknown-type label.
			switch (message.getMsgType()) {
				case 1:
					viewHolder.lastMsgText.setText(message.getText());
					break;
				case 2:
					viewHolder.lastMsgText.setText("[图片]");
					break;
				case 3:
					viewHolder.lastMsgText.setText("[语音]");
					break;
				default:
					viewHolder.lastMsgText.setText("未知消息类型");
					break;
			}
			viewHolder.timeText.setText(TimeUtils.formatRelativeDate(message.getCt()));
		}

		// 显示草稿
		String draftString = draftDaoHelper.getDraftById(chat.getSDocId());
		if (!StringUtil.isBlank(draftString)) {
			String tempDraftString = String.format("[草稿]  %s", draftString);
			// The formatted string begins with the four characters '[', '草', '稿', ']', so the span
			// from 0 to 4 (end exclusive) colors exactly that prefix and leaves the two spaces and
			// the draft text uncolored.
			viewHolder.lastMsgText.setText(InputTextUtils.setTextColorSpan(tempDraftString, 0, 4, 0xFFF43530));
		}
		// 显示未读消息数
		int unreadMsgCount = messageDaoHelper.getUnreadCount(chat.getChatId());
		// Both branches set visibility, so a recycled row that showed a badge hides it when the
		// count is zero.
		if (unreadMsgCount == 0) {
			viewHolder.unreadText.setVisibility(View.GONE);
		} else {
			viewHolder.unreadText.setText("" + unreadMsgCount);
			viewHolder.unreadText.setVisibility(View.VISIBLE);
		}
		// 图标
		ImageLoader.display(chat.getIcon(), viewHolder.userIcon);
		// 分隔线
		viewHolder.lineView.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
