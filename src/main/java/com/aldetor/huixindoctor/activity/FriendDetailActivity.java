/*
 * Shows another doctor's profile and, when it is opened from the new-friend list, lets the user
 * accept or refuse that doctor's friend request. Intent extras set the mode flags and the friend
 * id. loadData first shows any Friend stored in FriendDaoHelper, then GetFriendDetailRequest
 * replaces it and showFriendInfo redraws the same views. Accept and refuse post to
 * ApiUrls.handleFriendUrl, broadcast a Spacer on EventBus when they succeed, and close the screen
 * through finishDialog. The message icon either returns to an existing chat or opens ChatActivity
 * for this friend.
 */
package com.aldetor.huixindoctor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.model.Spacer;
import com.aldetor.huixindoctor.db.helper.FriendDaoHelper;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;
import com.aldetor.huixindoctor.message.ChatActivity;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetFriendDetailRequest;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.widgets.CircleImageView;

import de.greenrobot.event.EventBus;

public class FriendDetailActivity extends BaseActivity {
    @Bind(R.id.click_info_ll)
    View click_info_ll;
    @Bind(R.id.doctor_picture)
    CircleImageView doctor_picture;
    @Bind(R.id.sdoctor_name)
    TextView sdoctor_name;
    @Bind(R.id.source_tv)
    TextView source_tv;
    @Bind(R.id.note_ll)
    View note_ll;
    @Bind(R.id.note_tv)
    TextView note_tv;
    @Bind(R.id.city_tv)
    TextView city_tv;
    @Bind(R.id.hospital_tv)
    TextView hospital_tv;
    @Bind(R.id.dept_tv)
    TextView dept_tv;
    @Bind(R.id.doc_title_tv)
    TextView doc_title_tv;
    @Bind(R.id.cancel_bt)
    Button cancel_bt;
    @Bind(R.id.success_bt)
    Button success_bt;

    @Bind(R.id.content_view)
    View content_view;
    @Bind(R.id.bottom_ll)
    View bottom_ll;

    @Bind(R.id.to_message_iv)
    ImageView to_message_iv;
    @Bind(R.id.chat_ll)
    View chat_ll;

    private String friendDocId;//好友ID
    private boolean fromNewFriend;//来自于新朋友界面，需要提取消息状态与备注
    /**
     * Read only when fromNewFriend is set. It defaults to 1 when the extra is absent, which keeps
     * the accept/refuse bar hidden and the chat row visible.
     */
    private int friendStatus;//新朋友状态
    private String friendNote;
    private boolean fromChat;
    private boolean fromAppoint;
    private String notEditHint;

    /**
     * Starts as the locally stored copy, which is null when none exists, and is replaced by each
     * successful network result. Every view update and the chat intent read from it.
     */
    private Friend friend;

    private FriendDaoHelper friendDao = new FriendDaoHelper();

    /**
     * Passed to showMessage after an accept or refuse succeeds, so acting on that message closes
     * this screen.
     */
    private ActionDialogListener finishDialog = new ActionDialogListener() {
        @Override
        protected void onAction() {
            FriendDetailActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.friend_detail_activity);
    }

    @Override
    public void loadIntentData() {
        // The mode flags and friend id are read once here. Every later step depends on them: which
        // rows show, whether results are saved, and what the message icon does.
        fromAppoint = getIntent().getBooleanExtra("isFromAppoint", false);
        fromChat = getIntent().getBooleanExtra("isFromChat", false);
        fromNewFriend = getIntent().getBooleanExtra("isFromNewFriend", false);
        friendDocId = getIntent().getStringExtra("sDocId");
        if (fromNewFriend) {
            friendStatus = getIntent().getIntExtra("status", 1);
            friendNote = getIntent().getStringExtra("note");
        }
        notEditHint = getString(R.string.not_edit);
    }

    @Override
    public void initViews() {
        // The content, note and accept/refuse areas start hidden, so nothing appears until
        // showFriendInfo has a Friend to fill them.
        note_ll.setVisibility(View.GONE);
        titleBar.setTitle(fromAppoint ? "推荐人资料" : "详细资料");
        content_view.setVisibility(View.GONE);
        bottom_ll.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        // Shows the stored record at once, if there is one, then asks the server. When both exist
        // the views are drawn twice, so showFriendInfo must handle repeated calls.
        friend = friendDao.find(friendDocId);
        showFriendInfo();
        requestFriendDetail();
    }

    @Override
    public void onNetworkRefresh() {
        super.onNetworkRefresh();
        // Fetches the detail again after the base class has handled the network refresh.
        requestFriendDetail();
    }

    private void requestFriendDetail() {
        GetFriendDetailRequest request = new GetFriendDetailRequest(this, friendDocId);
        request.request(new ApiCallback.Callback2<Friend>() {
            @Override
            public void onResult(Throwable e, Friend friend) {
                // On error nothing changes: the stored data, or the hidden content view, stays as
                // it is.
                if (e == null) {
                    FriendDetailActivity.this.friend = friend;
                    // A doctor opened from the new-friend list is not written to the local friend
                    // store here.
                    if (!fromNewFriend) {
                        friendDao.save(friend);
                    }
                    showFriendInfo();
                }
            }
        });
    }

    private void showFriendInfo() {
        // With a null friend (nothing stored and no response yet), every area stays hidden.
        if (friend != null) {
            if (fromNewFriend) {
                // status 0: request still pending, status 1: already friends
                if (friendStatus == 0) {
                    if (!StringUtil.isBlank(friendNote)) {
                        note_ll.setVisibility(View.VISIBLE);
                        note_tv.setText(friendNote);
                    }
                    bottom_ll.setVisibility(View.VISIBLE);
                }
                // INVISIBLE hides the chat row but keeps its space in the layout. For example,
                // status 0 shows the bottom bar (and the note if it is not blank) with an
                // invisible chat row, while status 1 shows only the chat row.
                chat_ll.setVisibility(friendStatus != 1 ? View.INVISIBLE : View.VISIBLE);
            }
            sdoctor_name.setText(friend.getSName());
            setTextOrDefault(doc_title_tv, friend.getTitle());
            setTextOrDefault(city_tv, friend.getCity());
            setTextOrDefault(dept_tv, friend.getDeptName());
            setTextOrDefault(hospital_tv, friend.getHospital());
            // The source description is inserted into a formatted string resource rather than
            // shown raw.
            source_tv.setText(getString(R.string.friend_source, friend.getSourceDes()));
            ImageLoader.display(friend.getIcon(), doctor_picture);
            content_view.setVisibility(View.VISIBLE);
        }
    }

    private void setTextOrDefault(TextView textView,String str) {
        // Both branches set the color because the same views may be filled twice. A city that is
        // blank in the stored record shows the not_edit hint in light text, and if the server then
        // supplies a city, the dark color must be restored.
        if (StringUtil.isBlank(str)) {
            textView.setText(notEditHint);
            textView.setTextColor(getResources().getColor(R.color.black_light));
        }else {
            textView.setTextColor(getResources().getColor(R.color.black_dark));
            textView.setText(str);
        }
    }

    @Override
    public void bindListeners() {
        to_message_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a chat, closing this screen returns to that chat instead of
                // stacking a second ChatActivity. If friend is still null, the new chat intent
                // carries no extras.
                if (fromChat) {
                    finish();
                } else {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    if (friend != null) {
                        intent.putExtra("sDocId", friend.getSDocId());
                        intent.putExtra("SDOC_NAME", friend.getSName());
                        intent.putExtra("SDOC_URL", friend.getIcon());
                    }
                    startActivityAnimated(intent);
                }
            }
        });
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.show(activity, "提醒", "拒绝添加好友?", "取消", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a BUTTON_NEGATIVE result sends the refusal; any other result does
                        // nothing here.
                        if (DialogInterface.BUTTON_NEGATIVE == which) {
                            sendHandleRequest(false);
                        }
                    }
                });
            }
        });
        success_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting needs no confirmation and sends the request at once.
                sendHandleRequest(true);
            }
        });
    }

    private void sendHandleRequest(final boolean accept) {
        // handleType 1 accepts the request, 2 refuses it
        int handleType = accept ? 1 : 2;
        // The progress indicator stays up until the response arrives. On success showMessage
        // follows; on failure hideLoading removes it and the screen stays open for another try.
        showProgress(getString(R.string.hander_now));
        StringRequest request = new StringRequest(this, ApiUrls.handleFriendUrl);
        request.putParam("handleType", handleType);
        request.putParam("sDocId", friendDocId);
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable e, String response) {
                if (e == null) {
                    // Posts a new Spacer on the default EventBus before the result message, for
                    // any subscribers of that type.
                    EventBus.getDefault().post(new Spacer());
                    if (accept) {
                        FriendDetailActivity.this.showMessage("已接受", finishDialog);
                    } else {
                        FriendDetailActivity.this.showMessage("已拒绝", finishDialog);
                    }
                } else {
                    hideLoading();
                }
            }
        });
    }


}
