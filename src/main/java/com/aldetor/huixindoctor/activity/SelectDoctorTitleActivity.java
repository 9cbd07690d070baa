/*
 * Shows the doctor titles fetched from the server in one list and returns the tapped title to the
 * caller as "titleId" and "titleName" extras. loadTitles fills the adapter and checks each row
 * whose id equals the "titleId" extra passed in. The click listener set in bindListeners ends the
 * screen with the choice.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.SelectItemAdapter2;
import com.aldetor.huixindoctor.bean.SelectItem;
import com.aldetor.huixindoctor.bean.account.Title;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.TitleListRequest;
import com.aldetor.huixindoctor.util.PreferenceUtil;
import com.aldetor.huixindoctor.util.SelectItemConverter;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectDoctorTitleActivity extends BaseActivity {

    @Bind(R.id.listview)
    XListView itemListView;

    private SelectItemAdapter2 titleAdapter;
    private List<SelectItem> titleItems = new ArrayList<>();
    /**
     * Id from the incoming intent; when null or empty, no row is pre-checked.
     */
    private String selectedTitleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.select_titles_activity);
    }

    @Override
    public void loadIntentData() {
        Intent intent = getIntent();
        selectedTitleId = intent.getStringExtra("titleId");
    }

    @Override
    public void initViews() {
        titleBar.setup("", getString( R.string.doctor_title ), "", R.drawable.back, 0, 0);
        // Pull-to-refresh and load-more are both off; the list is loaded once from loadData.
        itemListView.setPullLoadEnable(false);
        itemListView.setPullRefreshEnable(false);
        titleAdapter = new SelectItemAdapter2(this);
        itemListView.setAdapter(titleAdapter);
    }

    @Override
    public void loadData() {
        showLoading();
        loadTitles();
    }

    @Override
    public void bindListeners() {
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemListView.setItemChecked(position, true);

                Intent intent = new Intent();
                // List positions run one ahead of adapter indexes, matching the i + 1 used in
                // loadTitles, so row 1 maps to item 0.
                SelectItem selectItem = titleAdapter.getItem(position-1);
                if (selectItem != null) {
                    // Saves the tapped list position, not the title id, under the "titleId"
                    // preference key.
                    PreferenceUtil.putInt("titleId", position);
                    intent.putExtra("titleId", selectItem.getId());
                    intent.putExtra("titleName", selectItem.getItemName());

                    setResult(RESULT_OK, intent);
                    finishWithAnimation();
                }
            }
        });
    }

    public void loadTitles() {
        TitleListRequest request = new TitleListRequest(this);
        request.request(new ApiCallback.Callback2<List<Title>>(){

            @Override
            public void onResult(Throwable error, List<Title> response) {
                hideLoading();
                if (error == null) {
                    // The converted list replaces titleItems, so items added earlier by
                    // addSampleTitles are dropped.
                    titleItems = SelectItemConverter.fromTitles(response);
                    titleAdapter.replaceItems(titleItems);

                    // Each row with a matching id is checked; index i in titleItems is list
                    // position i + 1.
                    if (!TextUtils.isEmpty(selectedTitleId)){
                        for (int i = 0; i < titleItems.size(); i++ ){
                            if (selectedTitleId.equals(titleItems.get(i).getId())){
                                itemListView.setItemChecked(i+1, true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends ten items with ids "0" through "9" to titleItems and replaces the adapter contents
     * with the whole list.
     */
    public void addSampleTitles() {
        for (int i = 0; i < 10; i++) {
            titleItems.add(new SelectItem("" + i, "职称医师教授" + i, false));
        }
        titleAdapter.replaceItems(titleItems);
    }

}
