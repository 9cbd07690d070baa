/*
 * Shows one system notice, fetched from the server by the msgId given in the intent. The notice is
 * marked read under "5001" before any network call, the key NoticeListActivity also uses.
 * requestNotice is the single fetch path, used by both loadData and the network-refresh retry. It
 * fills the title, time and content views only on success; on error they stay empty.
 */
package com.aldetor.huixindoctor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.NoticeDetailRequest;
import com.aldetor.huixindoctor.util.TimeUtils;

/**
 * 系统消息详情：按 msgId 获取消息，显示标题、时间和内容，并标记为已读。
 */
public class NoticeDetailActivity extends BaseActivity {

    private String msgId;
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_notice_detail);
    }

    @Override
    public void loadIntentData() {
        msgId = getIntent().getStringExtra("msgId");
        // Marking read here means the notice counts as read even if the fetch later fails.
        // NoticeListActivity's redraw on resume then shows it as read.
        new UnreadDaoHelper().setReaded(msgId, "5001");
    }

    @Override
    public void initViews() {
        titleBar.setTitle("消息详情");
        titleText = findView(R.id.title_tv);
        timeText = findView(R.id.time_tv);
        contentText = findView(R.id.content_tv);
    }

    @Override
    public void loadData() {
        showLoading();
        requestNotice();
    }

    private void requestNotice() {
        NoticeDetailRequest request = new NoticeDetailRequest(this);
        // msgId is passed as the request parameter exactly as received from the intent, null
        // included.
        request.putParam("msgId", msgId);
        request.request(new ApiCallback.Callback2<Notice>() {
            @Override
            public void onResult(Throwable e, Notice notice) {
                hideLoading();
                if (e == null) {
                    titleText.setText(notice.getTitle());
                    // createTime is rendered with the FORMAT_DATE_TIME pattern from TimeUtils.
                    timeText.setText(TimeUtils.formatTimestamp(notice.getCreateTime(), TimeUtils.FORMAT_DATE_TIME));
                    contentText.setText(notice.getContent());
                }
            }
        });
    }

    /**
     * 详情请求失败时会弹出无网络对话框，点击刷新后重新获取
     */
    @Override
    public void onNetworkRefresh() {
        super.onNetworkRefresh();
        // The base handling runs first, then the same fetch is repeated with the stored msgId.
        requestNotice();
    }

    @Override
    public void bindListeners() {
    }
}
