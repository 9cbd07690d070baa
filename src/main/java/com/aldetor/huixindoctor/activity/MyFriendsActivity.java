/*
 * Shows the doctor's friends from the local database in a grouped list whose groups are always
 * expanded, and keeps that list in step with the server. loadData first draws whatever is stored,
 * then starts syncFriends. After each successful page, syncFriends redraws from friendDao rather
 * than from the returned page. The page's size only decides whether another request follows. A
 * Spacer event restarts the sync, and onResume shows or hides the red dot on the new-friend entry
 * using the unread count under the "5020" key, the key NewFriendActivity marks read.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.FriendListAdapter;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.db.helper.FriendDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.model.Spacer;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetFriendListRequest;
import com.aldetor.huixindoctor.view.EmptyHintView;

import java.util.List;

/**
 * 医生好友：本地好友按首字母分组显示，并从服务器增量同步；顶部有搜索和“新的朋友”入口。
 */
public class MyFriendsActivity extends BaseActivity {

    // 每次同步的条数，返回满页时继续同步下一页
    private static final int PAGE_SIZE = 20;

    private ExpandableListView friendListView;
    private View newFriendRed;
    private FriendListAdapter friendAdapter;
    private EmptyHintView emptyHintView;
    /**
     * Every redraw reads the whole friend table from here, so the list shows exactly what is
     * stored, whatever the last page contained.
     */
    private FriendDaoHelper friendDao = new FriendDaoHelper();
    private UnreadDaoHelper unreadDao = new UnreadDaoHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_my_friends);
    }

    @Override
    public void loadIntentData() {
        // initViews and showFriends both use this adapter, so it has to exist before either of
        // them runs.
        friendAdapter = new FriendListAdapter(this);
    }

    @Override
    public void initViews() {
        titleBar.setTitle("医生好友");
        friendListView = findView(R.id.friend_elv);
        newFriendRed = findView(R.id.new_friend_red_iv);
        friendListView.setAdapter(friendAdapter);
        emptyHintView = new EmptyHintView(this);
        emptyHintView.setHintMessage("您还没有好友");
        // Linking the hint to the list lets showFriends swap between the two with one setHintShown
        // call.
        emptyHintView.setLinkedView(friendListView);
    }

    @Override
    public void loadData() {
        // Drawing stored rows before the sync keeps the list filled while the request runs; with
        // an empty table the empty hint shows until the first page lands.
        showFriends();
        syncFriends();
    }

    /**
     * 增量同步好友：请求自己记录上次的最大更新时间，返回满页时说明还有更多，继续同步。
     */
    private void syncFriends() {
        new GetFriendListRequest(this, 0, PAGE_SIZE).request(new ApiCallback.Callback2<List<Friend>>() {
            @Override
            public void onResult(Throwable error, List<Friend> friends) {
                if (error == null) {
                    showFriends();
                    // With PAGE_SIZE 20, a page of 20 starts another request and a page of 7 ends
                    // the chain. A page of exactly 20 with nothing left costs one more request
                    // that comes back short. An error ends the chain without a retry.
                    if (friends.size() >= PAGE_SIZE) {
                        syncFriends();
                    }
                }
            }
        });
    }

    private void showFriends() {
        // The full table is passed on every call, so repeated syncs give the adapter a complete
        // list rather than a partial one.
        friendAdapter.setFriends(friendDao.findAll());
        friendAdapter.refresh();
        // 分组头不可折叠，所有分组始终展开
        for (int i = 0; i < friendAdapter.getGroupCount(); i++) {
            friendListView.expandGroup(i);
        }
        // Zero groups means no stored friends at all, and the hint then takes the list's place.
        emptyHintView.setHintShown(friendAdapter.getGroupCount() == 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from NewFriendActivity hides the dot once the
        // requests shown there have been marked read under "5020".
        newFriendRed.setVisibility(unreadDao.getUnreadCount("5020") > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 接受好友请求后（新的朋友列表或好友详情发出）重新同步好友
     */
    public void onEventMainThread(Spacer spacer) {
        syncFriends();
    }

    @Override
    public void bindListeners() {
        findView(R.id.search_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityAnimated(SearchFriendActivity.class);
            }
        });
        findView(R.id.new_friend_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityAnimated(NewFriendActivity.class);
            }
        });
        friendListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(activity, FriendDetailActivity.class);
                // The adapter maps the group and child position back to a friend. Returning true
                // below marks the click as handled.
                intent.putExtra("sDocId", friendAdapter.getFriend(groupPosition, childPosition).getSDocId());
                startActivityAnimated(intent);
                return true;
            }
        });
    }
}
