/*
 * Lists incoming friend requests page by page and lets the doctor open each requester's profile.
 * onRefresh resets to page 1 and replaces the adapter's items, while onLoadMore appends; both go
 * through loadRequests. loadRequests also marks every requester it shows as read under "5020", the
 * key MyFriendsActivity counts for its red dot. A Spacer event reloads from page 1, and onResume
 * asks PushDistributerService to drop the notifications under the same key.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.NewFriendAdapter;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.model.Spacer;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.FriendListRequest;
import com.aldetor.huixindoctor.push.PushDistributerService;
import com.aldetor.huixindoctor.view.EmptyHintView;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.List;

/**
 * 新的朋友：分页显示好友请求，可直接接受，点击进入请求人的详细资料。
 */
public class NewFriendActivity extends BaseActivity implements XListView.XListViewListener {

    private XListView listView;
    private NewFriendAdapter adapter;
    private EmptyHintView emptyView;
    private UnreadDaoHelper unreadDao = new UnreadDaoHelper();

    // 加载页码
    private int page = 1;

    // 每页加载数据
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_new_friend);
    }

    @Override
    public void loadIntentData() {
        adapter = new NewFriendAdapter(this);
    }

    @Override
    public void initViews() {
        titleBar.setTitle("新的朋友");
        listView = findView(R.id.list_lv);
        // Load-more stays off until a response shows there may be a second page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        emptyView = new EmptyHintView(this);
        emptyView.setHintMessage("暂无好友请求");
        emptyView.setLinkedView(listView);
    }

    @Override
    public void loadData() {
        // hideLoading runs in the callback whether or not the request failed, so the indicator
        // never stays up.
        showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadRequests(true);
    }

    @Override
    public void onLoadMore() {
        loadRequests(false);
    }

    private void loadRequests(final boolean refresh) {
        new FriendListRequest(this, page, pageSize).request(new ApiCallback.Callback2<List<Friend>>() {
            @Override
            public void onResult(Throwable error, List<Friend> friends) {
                hideLoading();
                if (error == null) {
                    // A refresh throws away every earlier page, while load-more adds to them; both
                    // keep the server's order.
                    if (refresh) adapter.replaceItems(friends);
                    else adapter.appendItems(friends);
                    // 已经看到的请求不再计入未读
                    for (Friend friend : friends) {
                        unreadDao.setReaded(friend.getSDocId(), "5020");
                    }
                    // With pageSize 20, a refresh returning 20 moves page to 2 and enables
                    // load-more. A following load returning 5 appends them, leaves page at 2 and
                    // disables load-more. On an error, items and page are left unchanged.
                    if (friends.size() < pageSize) {
                        listView.setPullLoadEnable(false);
                    } else {
                        page += 1;
                        listView.setPullLoadEnable(true);
                    }
                    emptyView.setHintShown(adapter.getCount() == 0);
                }
                // Both stop calls run even after an error, so neither the pull header nor the
                // footer keeps spinning.
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 清除通知栏中的新朋友通知
        Intent intent = new Intent("axdoc.pushservice.action.DELETE");
        intent.setClass(this, PushDistributerService.class);
        intent.putExtra("bizId", "5020");
        startService(intent);
    }

    /**
     * 好友请求被接受后（列表或详情页发出）重新加载
     */
    public void onEventMainThread(Spacer spacer) {
        onRefresh();
    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list's own adapter with the list's position numbering.
                // The instanceof check ignores any position whose item is not a Friend.
                Object data = parent.getAdapter().getItem(position);
                if (data instanceof Friend) {
                    Friend friend = (Friend) data;
                    Intent intent = new Intent(activity, FriendDetailActivity.class);
                    intent.putExtra("sDocId", friend.getSDocId());
                    intent.putExtra("isFromNewFriend", true);
                    // intValue() unboxes the status, so every request entry here needs a non-null
                    // status.
                    intent.putExtra("status", friend.getStatus().intValue());
                    intent.putExtra("note", friend.getNote());
                    startActivityAnimated(intent);
                }
            }
        });
    }
}
