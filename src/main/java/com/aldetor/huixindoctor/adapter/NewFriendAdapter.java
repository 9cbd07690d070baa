/*
 * Lists incoming friend requests and lets the user accept a pending one. getView fills each row
 * with the requester's details and source, then sets the action label through setupActionButton
 * according to the request status. Status 0 gives a clickable "接受" button, 1 shows "已添加" and any
 * other value shows "已拒绝", the last two with no click handler. Tapping accept calls
 * handleFriendRequest, which sends the decision to the server and, on success only, posts a Spacer
 * event on the default EventBus for listeners to react to. The adapter never changes the friend's
 * status itself.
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
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.model.Spacer;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;

import de.greenrobot.event.EventBus;

public class NewFriendAdapter extends BaseListAdapter<Friend> {


    public NewFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewFriendViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.new_friend_item, null);
            holder = new NewFriendViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewFriendViewHolder) convertView.getTag();
        }

        final Friend friend = getItem(position);
        holder.line.setVisibility(View.VISIBLE);
        holder.nameText.setText(friend.getSName());
        ImageLoader.display(friend.getIcon(), holder.userIcon);
        holder.cityText.setText(friend.getCity());
        holder.deptText.setText(friend.getHospital());
        // friend_source is a format string, and getSourceDes fills its placeholder.
        holder.sourceText.setText(context.getString(R.string.friend_source, friend.getSourceDes()));
        if (TextUtils.isEmpty(friend.getHospital())) {
            holder.deptLayout.setVisibility(View.GONE);
        } else {
            holder.deptLayout.setVisibility(View.VISIBLE);
        }
        if (friend.getStatus() == 0) {
            setupActionButton(holder.handlerText, "接受", R.color.white, R.drawable.green_bg_button_normal, 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleFriendRequest(true, friend);
                }
            });
        } else if (friend.getStatus() == 1) {
            // backgroundResId is 0 here, so setupActionButton falls back to painting the
            // transparent colour as a plain background colour.
            setupActionButton(holder.handlerText, "已添加", R.color.black_light, 0, R.color.transparent, null);
        } else {
            // Here the transparent colour id is passed as backgroundResId, so it is applied with
            // setBackgroundResource rather than as a colour, and defaultColor is not read in that
            // branch.
            setupActionButton(holder.handlerText, "已拒绝", R.color.black_light, R.color.transparent, 0, null);
        }
        // The last row, for example position 4 of 5, hides the inner divider and shows line1
        // instead; every other row does the opposite.
        holder.line.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        holder.line1.setVisibility(getCount() - 1 == position ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * A backgroundResId of 0 means no drawable, and defaultColor is then resolved and painted as a
     * plain colour. The listener is always set, even when it is null, so a recycled row that once
     * showed an accept button loses its old handler.
     */
    private void setupActionButton(TextView handlerText, String text, int textColor, int backgroundResId, int defaultColor, View.OnClickListener listener) {
        handlerText.setText(text);
        handlerText.setTextColor(context.getResources().getColor(textColor));
        if (backgroundResId != 0) {
            handlerText.setBackgroundResource(backgroundResId);
        } else {
            handlerText.setBackgroundColor(context.getResources().getColor(defaultColor));
        }
        handlerText.setOnClickListener(listener);
    }

    /**
     * handleType is 1 for accept and 2 otherwise, and the request identifies the friend by sDocId.
     * An error passed to the callback produces no event, so the row only changes when some event
     * listener reloads the data.
     */
    private void handleFriendRequest(boolean isAccept, Friend friend) {
        String url = ApiUrls.handleFriendUrl;
        int handleType = 2;
        if (isAccept) {
            handleType = 1;
        }
        StringRequest request = new StringRequest(context, url);
        request.putParam("handleType", handleType);
        request.putParam("sDocId", friend.getSDocId());
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable e, String o) {
                if (e == null) {
                    EventBus.getDefault().post(new Spacer());
                }
            }
        });
    }

    class NewFriendViewHolder {
        public View deptLayout;
        public TextView sourceText;
        public TextView handlerText;
        public View line1;
        public TextView cityText;
        public ImageView userIcon;
        public TextView nameText;
        public TextView deptText;
        public View line;

        public NewFriendViewHolder(View convertView) {
            deptLayout = convertView.findViewById(R.id.dept_ll);
            sourceText = (TextView) convertView.findViewById(R.id.source_tv);
            handlerText = (TextView) convertView.findViewById(R.id.handler_tv);
            line1 = convertView.findViewById(R.id.line1);
            cityText = (TextView) convertView.findViewById(R.id.city_tv);
            userIcon = (ImageView) convertView.findViewById(R.id.user_icon_iv);
            nameText = (TextView) convertView.findViewById(R.id.name_tv);
            deptText = (TextView) convertView.findViewById(R.id.dept_tv);
            line = convertView.findViewById(R.id.line);
        }
    }
}
