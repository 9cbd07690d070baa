/*
 * Lets the user pick one city-level name from a list passed in by the caller, and hands the chosen
 * name back as the activity result. The intent's type code decides how the serialized data becomes
 * cityItems, and loadData marks the row matching the current city. A tap returns that row's name
 * under string_data and closes the screen.
 */
package com.aldetor.huixindoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.SelectItemAdapter2;
import com.aldetor.huixindoctor.bean.SelectItem;
import com.aldetor.huixindoctor.bean.account.City;
import com.aldetor.huixindoctor.bean.account.Province;
import com.aldetor.huixindoctor.util.SelectItemConverter;

import java.io.Serializable;
import java.util.List;

public class SelectCityActivity extends BaseActivity {

    @Bind(R.id.current_city_tv)
    TextView current_city_tv;
    @Bind(R.id.other_city_tv)
    TextView other_city_tv;
    @Bind(R.id.city_ll)
    LinearLayout city_ll;
    @Bind(R.id.city_tv)
    TextView city_tv;
    @Bind(R.id.city_select_iv)
    ImageView city_select_iv;
    @Bind(R.id.city_lv)
    ListView city_lv;

    private int selectType;
    private String currentCity = "";
    private SelectItemAdapter2 cityAdapter;
    private List<SelectItem> cityItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_select_city);
    }

    @Override
    public void loadIntentData() {
        Intent intent = getIntent();
        // Type 111 converts a plain region list, 112 the children of a Province, and 113 the
        // children of a City; any other code, or missing object_data, leaves cityItems unset.
        selectType = intent.getIntExtra("type", 0);
        currentCity = intent.getStringExtra("string_data");
        Serializable selectData = intent.getSerializableExtra("object_data");

        if (selectData != null) {
            if (selectType==111) {
                cityItems = SelectItemConverter.fromRegionList((List) selectData);
            }
            if (selectType==112) {
                setProvinceItems((Province) selectData);
            }
            if (selectType==113) {
                setCityItems((City) selectData);
            }
        }
    }

    @Override
    public void initViews() {
        titleBar.setup("", getString(R.string.city), "", R.drawable.back, 0, 0);

        cityAdapter = new SelectItemAdapter2(this);
        city_lv.setAdapter(cityAdapter);
    }

    @Override
    public void loadData() {
        showCityItems();
        city_tv.setText(currentCity);
    }

    @Override
    public void bindListeners() {
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // city_lv has no header, so position indexes cityItems directly; tapping the third
                // row, for example, returns the name from cityItems.get(2).
                city_lv.setItemChecked(position, true);
                Intent intent = new Intent();
                intent.putExtra("string_data", cityItems.get(position).getItemName());
                setResult(Activity.RESULT_OK, intent);
                finishWithAnimation();
            }
        });
    }

    private void setProvinceItems(Province selectData) {
        cityItems = SelectItemConverter.fromProvinceChildren(selectData.getSon());
    }
    private void setCityItems(City selectData) {
        // A City's children go through the same converter that is used for a Province's children.
        cityItems = SelectItemConverter.fromProvinceChildren(selectData.getSon());
    }

    private void showCityItems() {
        // When currentCity equals the localized "all" string, no row is checked; otherwise each
        // row whose name equals currentCity is checked by its position.
        if (!currentCity.equals(getString(R.string.all))) {
            for (int i = 0; i < cityItems.size(); i++) {
                if (currentCity.equals(cityItems.get(i).getItemName())) {
                    city_lv.setItemChecked(i, true);
                }
            }
        }
        // Rows are checked before the adapter is filled, because the ListView keeps checked state
        // by position rather than inside the adapter.
        cityAdapter.replaceItems(cityItems);
    }
}
