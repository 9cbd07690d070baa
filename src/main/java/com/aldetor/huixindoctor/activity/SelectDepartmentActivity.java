/*
 * Shows departments fetched from the server so the user can pick one, and returns its id and name
 * as the activity result. loadData shows a loading state and sends a DeptListRequest. The callback
 * converts the depts to SelectItems, fills the adapter, and checks the row whose id matches the
 * departmentId passed in. Because the XListView has a header row, adapter indexes and list
 * positions differ by one in both directions.
 */
package com.aldetor.huixindoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.SelectItemAdapter2;
import com.aldetor.huixindoctor.bean.SelectItem;
import com.aldetor.huixindoctor.bean.account.Dept;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.DeptListRequest;
import com.aldetor.huixindoctor.util.PreferenceUtil;
import com.aldetor.huixindoctor.util.SelectItemConverter;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentActivity extends BaseActivity {

    @Bind(R.id.listview)
    XListView itemListView;

    private SelectItemAdapter2 departmentAdapter;
    /**
     * Id of the already chosen department, read from the intent; if it is null or empty, no row is
     * preselected.
     */
    private String departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.select_titles_activity, R.color.white);
    }

    /**
     * Replaced wholesale when the request succeeds, whereas fillSampleItems appends to it.
     */
    private List<SelectItem> items = new ArrayList<>();

    @Override
    public void loadIntentData() {
        Intent intent = getIntent();
        departmentId = intent.getStringExtra("departmentId");
    }

    @Override
    public void initViews() {
        titleBar.setup("", getString(R.string.department), "", R.drawable.back, 0, 0);

        itemListView.setPullLoadEnable(false);
        itemListView.setPullRefreshEnable(false);
        departmentAdapter = new SelectItemAdapter2(this);
        itemListView.setAdapter(departmentAdapter);
    }

    @Override
    public void loadData() {
        showLoading();
        loadDepartments();
    }

    @Override
    public void bindListeners() {
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemListView.setItemChecked(position, true);
                Intent intent = new Intent();
                SelectItem selectItem;
                // list position is offset by the list header
                selectItem = departmentAdapter.getItem(position-1);
                // A null item leaves the screen open without setting a result.
                if (selectItem !=null) {
                    PreferenceUtil.putInt("departmentId",position);
                    intent.putExtra("departmentId", selectItem.getId());
                    intent.putExtra("departmentName", selectItem.getItemName());
                    setResult(Activity.RESULT_OK, intent);
                    finishWithAnimation();
                }
            }
        });
    }
    public void loadDepartments() {
        DeptListRequest request = new DeptListRequest(this , ApiUrls.selectDeptUrl);

        request.request(new ApiCallback.Callback2<List<Dept>>() {
            @Override
            public void onResult(Throwable error, List<Dept> data) {
                // Loading is hidden on both success and failure; on error the list keeps its
                // earlier content and nothing is reported here.
                hideLoading();
                if(error==null ) {
                    items = SelectItemConverter.fromDepts(data);
                    departmentAdapter.replaceItems(items);
                    if (!TextUtils.isEmpty(departmentId)) {
                        for (int i=0;i<items.size();i++){
                            if (departmentId.equals(items.get(i).getId())){
                                // Adapter index i sits at list position i + 1 behind the header,
                                // so a departmentId matching items.get(0) checks row 1.
                                itemListView.setItemChecked(i + 1, true);
                            }
                        }
                    }

                }
            }
        });


    }

    public void fillSampleItems() {
        // Adds ten placeholder items, with ids 0 to 9, to items and shows them without touching
        // the network.
        for (int i = 0; i < 10; i++) {
            SelectItem item = new SelectItem("" + i, "妇科儿科皮肤科" + i, false);
            items.add(item);
        }
        departmentAdapter.replaceItems(items);
    }
}
