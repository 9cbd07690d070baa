/*
 * Lists recommended medical records fetched page by page through RecommendCaseRequest, and opens
 * MedicalRecordDetailActivity with the tapped record's case id. The first load starts in
 * onActivityCreated and passes through refreshIfReady, updateUI and onRefresh. Pull-to-refresh
 * resets page to 1 and replaces the items, and pull-up load-more appends the next page. Each
 * response decides from its size whether another page may exist, and the empty hint follows the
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
import com.aldetor.huixindoctor.activity.MedicalRecordDetailActivity;
import com.aldetor.huixindoctor.adapter.MedicalRecordAdapter;
import com.aldetor.huixindoctor.bean.account.MedicalRecord;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.RecommendCaseRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.view.EmptyHintView;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.List;

/**
 * 描述：病历推荐Fragment
 */
public class MedicalRecordFragment extends BaseFragment implements XListView.XListViewListener {
    private XListView listView;
    private MedicalRecordAdapter adapter;
    private EmptyHintView emptyView;

    // 加载页码
    private int page = 1;

    // 每页加载数据
    private int pageSize = 20;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.medical_record_fragment,container, false);

        listView = (XListView)view.findViewById(R.id.list_lv);
        // Load-more stays off until a full page has arrived, so the footer cannot start a request
        // before the first page loads.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new MedicalRecordAdapter(host);
        listView.setAdapter(adapter);

        return view ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty hint is built here rather than in createView because it needs getView(), which
        // is only available once createView has returned.
        emptyView = new EmptyHintView(getView(), getActivity());
        emptyView.setLinkedView(listView);
        emptyView.setHintMessage("您暂未收到病历推荐");
        emptyView.setIconResource(R.drawable.icon_empty_message);

        // The indicator shown here is hidden in the request callback, whether the request succeeds
        // or fails.
        showProgress();
        setupListeners();
        refreshIfReady();
    }

    private void setupListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.warn(tag, "position:" + position);
                // If the adapter returns null for this position, no detail screen is opened.
                MedicalRecord record = (MedicalRecord) parent.getAdapter().getItem(position);
                if (record != null) {
                    Intent intent = new Intent(getActivity(), MedicalRecordDetailActivity.class);
                    intent.putExtra("caseId", record.getCaseId());
                    startActivityFromFragment(intent);
                }
            }
        });

        // 设置图片加载的滚动监听
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows already held on each resume without requesting data again; the adapter
        // exists because createView runs before onResume.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void updateUI() {
        Logger.warn(tag,"updateUI");
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadRecords(false);
    }

    @Override
    public void onRefresh() {
        // page must be reset before loadRecords, because the request object takes page when it is
        // built.
        this.page = 1;
        loadRecords(true);
    }

    /**
     * Example with pageSize 20: a refresh that receives 20 records replaces the list, moves page
     * to 2 and enables load-more; the next load-more receives 5, appends them, disables load-more
     * and leaves page at 2. If the request fails, the items, page and load-more state stay
     * unchanged.
     */
    private void loadRecords(final boolean refresh) {
        new RecommendCaseRequest(getActivity(), this.page, this.pageSize).request(new ApiCallback.Callback2<List<MedicalRecord>>()
        {
            @Override
            public void onResult(Throwable error, List<MedicalRecord> records)
            {
                hideProgress();
                if (error == null)
                {
                    if (refresh) adapter.replaceItems(records);
                    else adapter.appendItems(records);

                    if (records.size()  < pageSize)
                        listView.setPullLoadEnable(false);
                    else
                    {
                        page += 1;
                        listView.setPullLoadEnable(true);
                    }

                    // The check uses the whole adapter, so an empty refresh shows the hint while
                    // an empty append after earlier pages does not.
                    if (adapter.getCount() > 0) {
                        emptyView.setHintShown(false);
                    }
                    else {
                        emptyView.setHintShown(true);
                    }

                }
                hideProgress();
                // Both indicators are stopped after every response, errors included, which ends
                // whichever pull gesture started the request.
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }
}
