/*
 * Searches hospitals by keyword and returns the chosen one to the caller as "hospitalId" and
 * "hospitalName" extras. The search box's text watcher keeps searchKeyword current and toggles the
 * clear icon. The search button sends HospitalSearchRequest, whose result either fills the list or
 * shows the not-found hint. showEmptyState and showSearchResults switch four views between the
 * initial hint, the not-found hint and the result list. A tappable phone line opens the dialer
 * instead.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.SelectItemAdapter2;
import com.aldetor.huixindoctor.bean.SelectItem;
import com.aldetor.huixindoctor.bean.account.Hospital;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.HospitalSearchRequest;
import com.aldetor.huixindoctor.util.InputTextUtils;
import com.aldetor.huixindoctor.util.SelectItemConverter;
import com.aldetor.huixindoctor.view.SimpleTextWatcher;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.List;

public class SelectHospitalActivity extends BaseActivity {

    @Bind(R.id.list_lv)
    XListView hospital_lv;
    @Bind(R.id.del_edit_iv)
    ImageView del_edit_iv;
    @Bind(R.id.top_ll)
    LinearLayout top_ll;
    @Bind(R.id.search_tv)
    TextView search_tv;
    @Bind(R.id.search_et)
    EditText search_et;
    @Bind(R.id.content_view)
    LinearLayout content_view;
    @Bind(R.id.hint_ll)
    LinearLayout hint_ll;
    @Bind(R.id.back_iv)
    ImageView back_iv;
    @Bind(R.id.tv_empty_default)
    TextView tv_empty_default;
    @Bind(R.id.tv_phone_number)
    TextView tvPhoneNumber;

    /**
     * Last text typed in search_et; null until the first edit, and searches are skipped while it
     * is null or empty.
     */
    private String searchKeyword;
    public static final int REQUEST_CODE_FIRST = 111;
    public static final int REQUEST_CODE_SECOND = 112;
    public static final int REQUEST_CODE_THIRD = 113;

    private SelectItemAdapter2 hospitalAdapter;
    /**
     * Null until a search returns at least one hospital; later searches with results replace it,
     * while empty results keep the old list.
     */
    private List<SelectItem> hospitalItems;
    private Hospital selectedHospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.search_hospital_activity, false);
    }

    @Override
    public void loadIntentData() {

    }

    @Override
    public void initViews() {
        hospitalAdapter = new SelectItemAdapter2(this);
        hospital_lv.setAdapter(hospitalAdapter);

        hospital_lv.setPullLoadEnable(false);
        hospital_lv.setPullRefreshEnable(false);
        // The clear icon starts hidden; the text watcher shows it only while the box has text.
        del_edit_iv.setVisibility(View.GONE);
        // Focus goes to the top layout so the search field does not take focus when the screen
        // opens.
        top_ll.setFocusable(true);
        top_ll.setFocusableInTouchMode(true);
        top_ll.requestFocus();
        top_ll.requestFocusFromTouch();

        // 拨打电话号码
        tvPhoneNumber.setText(InputTextUtils.setTextColorSpan(
                "或拨打：400 123 4567",
                4, ("或拨打：400 123 4567").length(), R.color.link_url_text_color));
        // The screen opens with no results: the hint block shows only its default text and the
        // list stays hidden until a search returns hospitals.
        showEmptyState();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindListeners() {
        // 医院列表点击
        hospital_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of hospitalItems indexes, so position 1 selects item 0;
                // the bound check uses the same offset.
                if (hospitalItems != null && position - 1 < hospitalItems.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("hospitalId", hospitalItems.get(position - 1).getId());
                    intent.putExtra("hospitalName", hospitalItems.get(position - 1).getItemName());
                    setResult(RESULT_OK, intent);
                    finishWithAnimation();
                }
            }
        });
        // 点击搜索按钮
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHospitals();
            }
        });
        // 清除输入框
        del_edit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which empties searchKeyword and hides this
                // icon again.
                search_et.setText("");
            }
        });
        // 搜索框文本变化监听器
        search_et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only records the keyword and toggles the clear icon; searching waits for the
                // search button.
                searchKeyword = s.toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    del_edit_iv.setVisibility(View.VISIBLE);

                } else {
                    del_edit_iv.setVisibility(View.GONE);
                }
            }
        });
        // 顶部返回按钮
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        tvPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number from R.string.phone_number;
                // the user still places the call.
                Uri uri = Uri.parse("tel:"+getString( R.string.phone_number ));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
    }

    public void searchHospitals() {
        // An empty keyword returns without a request and without changing any view.
        if (!TextUtils.isEmpty(searchKeyword)) {
            showLoading();
            HospitalSearchRequest request = new HospitalSearchRequest(this, searchKeyword);
            request.request(new ApiCallback.Callback2<List<Hospital>>() {
                @Override
                public void onResult(Throwable error, List<Hospital> response) {
                    hideLoading();
                    if (error == null) {
                        // A zero-length result keeps hospitalItems and the adapter's previous rows
                        // and only switches the views to the not-found hint; on error only the
                        // loading indicator is hidden.
                        if (response.size() > 0) {
                            hospitalItems = SelectItemConverter.fromHospitals(response);
                            hospitalAdapter.replaceItems(hospitalItems);
                            showSearchResults(false);
                        } else {
                            showSearchResults(true);
                        }

                    }
                }
            });
        }
    }

    /**
     * 展示搜索结果
     *
     * @param notFound 是否在搜索结果中找到医院
     */
    public void showSearchResults(boolean notFound) {
        // The found branch changes only hint_ll and the list, leaving content_view and
        // tv_empty_default as they were.
        if (notFound) {
            hint_ll.setVisibility(View.VISIBLE);
            content_view.setVisibility(View.VISIBLE);
            tv_empty_default.setVisibility(View.GONE);
            hospital_lv.setVisibility(View.GONE);
        } else {
            hint_ll.setVisibility(View.GONE);
            hospital_lv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 空状态,加上提示文字
     */
    public void showEmptyState() {
        hint_ll.setVisibility(View.VISIBLE);
        content_view.setVisibility(View.GONE);
        tv_empty_default.setVisibility(View.VISIBLE);
        hospital_lv.setVisibility(View.GONE);
    }

}
