/*
 * Shows a paged list of appointments fetched through AppointListRequest, and opens
 * AppointDetailActivity with the tapped appointment's id. The first load starts in
 * onActivityCreated: it shows the host's progress indicator and calls refreshIfReady, which
 * reaches updateUI and then onRefresh. A refresh resets page to 1 and replaces the adapter
 * contents, while pull-up load-more calls the same loader to append the next page. Each response
 * enables load-more and advances page only when it is a full page, and the empty hint follows the
 * adapter's total count.
 */
package com.aldetor.huixindoctor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.AppointDetailActivity;
import com.aldetor.huixindoctor.adapter.AppointAdapter;
import com.aldetor.huixindoctor.bean.account.Appoint;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.AppointListRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.view.EmptyHintView;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.List;

/**
 * 描述：预约管理Fragment
 */
public class AppointRecordFragment extends BaseFragment implements XListView.XListViewListener {
    private XListView listView;
    private AppointAdapter adapter;
    private EmptyHintView emptyView;

    // 加载页码
    private int page = 1;

    // 每页加载数据
    private int pageSize = 20;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appoint_fragment,container, false);

        listView = (XListView)view.findViewById(R.id.list_lv);
        // Load-more stays off until a response brings a full page, so the footer cannot start a
        // request before the first page has arrived.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // host is set in BaseFragment.onCreate, which runs before createView, so the adapter gets
        // the attached activity.
        adapter = new AppointAdapter(host);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the view built in createView; it exists here because onActivityCreated
        // runs after the view is created.
        emptyView = new EmptyHintView(getView(), getActivity());
        emptyView.setHintMessage("您暂未收到预约");
        emptyView.setLinkedView(listView);
        emptyView.setIconResource(R.drawable.icon_empty_message);

        // The indicator shown here is hidden in the request callback, on success and on failure
        // alike.
        showProgress();
        setupListeners();
        // refreshIfReady passes because the super call above has set created, so the list loads on
        // creation without waiting for the fragment to become visible.
        refreshIfReady();
    }


    private void setupListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.warn(tag, "position:" + position);
                // The item is read from the adapter the list reports rather than from the field; a
                // null item opens no detail screen.
                Appoint appoint = (Appoint) parent.getAdapter().getItem(position);
                if (appoint != null) {
                    Intent intent = new Intent(getActivity(), AppointDetailActivity.class);
                    intent.putExtra("appointId", appoint.getAppointmentId());
                    startActivityFromFragment(intent);
                }
            }
        });

        // 设置图片加载的滚动监听
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
    }

    @Override
    protected void updateUI() {
        Logger.warn(tag, "updateUI");
        onRefresh();
    }
    @Override
    public void onLoadMore() {
        loadAppointments(false);
    }

    @Override
    public void onRefresh() {
        this.page = 1;
        loadAppointments(true);
    }

    /**
     * On success, a refresh replaces the items and a load-more appends them. Example with pageSize
     * 20: page 1 returns 20 records, so page becomes 2 and load-more is enabled; the next call
     * returns 7 records, which are appended, load-more is disabled and page stays 2. On error the
     * items and page are left as they were.
     */
    private void loadAppointments(final boolean refresh) {
        new AppointListRequest(getActivity(), this.page, this.pageSize).request(new ApiCallback.Callback2<List<Appoint>>()
        {
            @Override
            public void onResult(Throwable error, List<Appoint> records)
            {
                hideProgress();
                if (error == null)
                {
                    if (refresh) adapter.replaceItems(records);
                    else adapter.appendItems(records);

                    if (records.size()  < pageSize)
                    {
                        listView.setPullLoadEnable(false);
                    }
                    else
                    {
                        page += 1;
                        listView.setPullLoadEnable(true);
                    }

                    // The hint depends on the adapter's total count, not on this response, so an
                    // empty page appended after earlier items keeps the list showing.
                    if (adapter.getCount() > 0) {
                        emptyView.setHintShown(false);
                    }
                    else {
                        emptyView.setHintShown(true);
                    }

                }
                hideProgress();
                // Both indicators are stopped whatever gesture started the request, including
                // after an error, so no header or footer is left spinning.
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }
}
