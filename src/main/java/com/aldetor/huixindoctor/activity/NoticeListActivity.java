/*
 * Lists system notices page by page and opens each one either in NoticeDetailActivity or in a web
 * view. onRefresh resets to page 1 and replaces the items, while onLoadMore appends; both share
 * loadNotices. loadNotices advances the page and enables load-more only after a full page. Notices
 * opened as links are marked read right here under "5001"; in-app ones are marked read by the
 * detail screen. onResume redraws the rows so the change shows on return.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.NoticeAdapter;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.NoticeListRequest;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.view.EmptyHintView;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.List;

/**
 * 系统消息列表：分页加载，点击后在应用内查看详情或打开消息链接。
 */
public class NoticeListActivity extends BaseActivity implements XListView.XListViewListener {

    private XListView listView;
    private NoticeAdapter adapter;
    private EmptyHintView emptyView;

    // 加载页码
    private int page = 1;

    // 每页加载数据
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_notice_list);
    }

    @Override
    public void loadIntentData() {
        adapter = new NoticeAdapter(this);
    }

    @Override
    public void initViews() {
        titleBar.setTitle("系统消息");
        listView = findView(R.id.list_lv);
        // Load-more stays off until the first response shows whether a second page may exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        emptyView = new EmptyHintView(this);
        emptyView.setHintMessage("暂无系统消息");
        emptyView.setLinkedView(listView);
        emptyView.setIconResource(R.drawable.icon_empty_message);
    }

    @Override
    public void loadData() {
        showLoading();
        // loadData goes through onRefresh, so the first load and a pull-to-refresh follow the same
        // path.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadNotices(true);
    }

    @Override
    public void onLoadMore() {
        loadNotices(false);
    }

    private void loadNotices(final boolean refresh) {
        new NoticeListRequest(this, page, pageSize).request(new ApiCallback.Callback2<List<Notice>>() {
            @Override
            public void onResult(Throwable error, List<Notice> notices) {
                hideLoading();
                if (error == null) {
                    if (refresh) adapter.replaceItems(notices);
                    else adapter.appendItems(notices);
                    // With pageSize 20, a first page of 20 sets page to 2 and enables load-more. A
                    // second page of 12 is appended and disables load-more, with page staying at
                    // 2. An error changes neither items nor page.
                    if (notices.size() < pageSize) {
                        listView.setPullLoadEnable(false);
                    } else {
                        page += 1;
                        listView.setPullLoadEnable(true);
                    }
                    emptyView.setHintShown(adapter.getCount() == 0);
                }
                // Both pull states are stopped on every result, failed ones included.
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从详情返回后刷新已读图标
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through parent.getAdapter() uses the list's own position numbering;
                // positions without a Notice item are ignored.
                Object data = parent.getAdapter().getItem(position);
                if (data instanceof Notice) {
                    Notice notice = (Notice) data;
                    // "1"（默认）为应用内详情，其他类型标记已读后用网页打开链接，与推送点击一致
                    if (notice.getOpenType() == null || "1".equals(notice.getOpenType())) {
                        Intent intent = new Intent(activity, NoticeDetailActivity.class);
                        intent.putExtra("msgId", notice.getMsgId());
                        startActivityAnimated(intent);
                    } else {
                        // Link notices never reach NoticeDetailActivity, so they are marked read
                        // here, through the adapter's own helper.
                        adapter.unreadHelper.setReaded(notice.getMsgId(), "5001");
                        AppUtils.openInWebView(NoticeListActivity.this, notice.getUrl());
                    }
                }
            }
        });
    }
}
