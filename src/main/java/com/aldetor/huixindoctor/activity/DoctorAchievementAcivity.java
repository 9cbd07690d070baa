/*
 * Edits a doctor's achievement text, limited to 150 characters, with a live count shown in the
 * hint. The caller passes a "type" extra and the current "achievement" text. In edit mode the text
 * is posted to the server and returned only if that succeeds. In select mode it is returned
 * directly. Either way the result comes back as RESULT_OK with the text under "achievement".
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.view.EditTextItem;

/**
 * 项目描述：医生成就
 */
public class DoctorAchievementAcivity extends BaseActivity {

    /**
     * Mode values matched against type in the save click handler. An intent with no "type" extra
     * defaults to TYPE_EDIT.
     */
    public static int TYPE_EDIT = 1;
    public static int TYPE_SELECT = 2;
    /**
     * Stays 0 until loadIntentData reads the extra. Any value other than the two modes makes the
     * save button do nothing.
     */
    private int type = 0;
    @Bind(R.id.save_btn)
    Button saveBtn;
    @Bind(R.id.top_hint_tv)
    TextView top_hint_tv;

    /**
     * Overwritten by getStringExtra, which yields null when the extra is absent. initViews
     * therefore tests it with TextUtils.isEmpty before reading its length.
     */
    private String achievement="";

    private EditTextItem contentInput;
    /**
     * Used both as the input limit and as the denominator of the count shown in the hint.
     */
    private int maxLength = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.add_common_activity);
    }

    @Override
    public void loadIntentData() {
        type = getIntent().getIntExtra("type",TYPE_EDIT);
        achievement=getIntent().getStringExtra("achievement");
    }

    @Override
    public void initViews() {
        titleBar.setup("", getString(R.string.achievement), "", R.drawable.back, 0, 0);
        contentInput = new EditTextItem(this, R.id.content_edit_ll, "", "");
        contentInput.reset();
        contentInput.setText(achievement);
        // Null or empty text shows "0 / 150"; a 12-character achievement shows "12 / 150".
        if (TextUtils.isEmpty(achievement))
        {
            contentInput.setHintText(0 + " / " + maxLength);
        }else
        {
            contentInput.setHintText(achievement.length() + " / " + maxLength);
        }
        contentInput.setMaxLength(maxLength);
        contentInput.focusAndShowKeyboard();
    }

    @Override
    public void loadData() {
        top_hint_tv.setText("请输入您的研究成果或奖励");
    }

    @Override
    public void bindListeners() {
        contentInput.setInputListener(new EditTextItem.InputListener() {
            @Override
            public boolean validate(String text) {
                return false;
            }

            @Override
            public void onTextChanged(CharSequence s) {
                // Keeps the count current on every edit, for example "5 / 150" after typing five
                // characters. Save is enabled only while the text is non-empty.
                contentInput.setHintText(s.length() + " / " + maxLength);
                saveBtn.setEnabled(s.length() > 0);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_EDIT) {
                    saveAchievement();
                }
                if (type == TYPE_SELECT) {
                    returnResult();
                }
            }
        });
    }

    //更新个人成就
    private void saveAchievement() {
        // Sends the current text as the "achieve" parameter. The page closes only after a
        // successful response; on error it stays open with the text still in place.
        StringRequest stringRequest = new StringRequest(this, ApiUrls.updateAchieveUrl);
        stringRequest.putParam("achieve",contentInput.getText());
        stringRequest.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable ex, String result) {
                if (ex == null) {
                  returnResult();
                }
            }
        });
    }

    /**
     * The result key "achievement" is the same one loadIntentData reads, so the caller can pass
     * the returned text back in to edit it again.
     */
    private void returnResult() {
        Intent intent=new Intent();
        intent.putExtra("achievement",contentInput.getText());
        setResult(RESULT_OK,intent);
        finishWithAnimation();
    }
}
