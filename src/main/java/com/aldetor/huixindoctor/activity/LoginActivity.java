/*
 * Runs the login screen: text watchers copy the phone and password fields into fields and keep the
 * login button enabled only while both are non-empty. A login click validates both values, sends a
 * LoginRequest, and on success shows a message whose action calls fetchDoctorInfo. On load, a
 * stored valid account is prefilled. Returning from registration with RESULT_OK fills in the new
 * login id.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.LoginRequest;
import com.aldetor.huixindoctor.network.api.PushListRequest;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.ValidateUtil;
import com.aldetor.huixindoctor.view.InputBar;
import com.aldetor.huixindoctor.view.SimpleTextWatcher;

/**
 * 登录页面
 */
public class LoginActivity extends BaseLoginActivity {

    /**
     * Request code 1, passed to RegisterActivity and matched in onActivityResult.
     */
    private int REQUEST_REGISTER = 0x01;
    @Bind(R.id.login_btn)
    Button loginBtn;

    private InputBar phoneInput;
    private InputBar passwordInput;

    /**
     * Mirrors the field text through the watchers; loadData also sets phone for a prefilled
     * account.
     */
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_login);
    }

    @Override
    public void loadIntentData() {
        // Sends the same kind of request as the home screen, with false as the second argument;
        // the result is ignored.
        checkSession();
    }
    private void checkSession() {
        PushListRequest request = new PushListRequest(this, false);
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable e, String o) {

            }
        });
    }
    @Override
    public void initViews() {
        titleBar.setup("", getString(R.string.login), "", 0, 0, 0);
        titleBar.setLeftVisible(false);
        phoneInput = new InputBar(this, R.id.phone_ll, getString(R.string.phone));
        // Digits only, at most 11.
        phoneInput.setMaxLength(11);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setLeftIcon(R.drawable.icon_mobile);
        phoneInput.addTextWatcher(phoneWatcher);

        passwordInput = new InputBar(this, R.id.password_ll, getString(R.string.password));
        // Masked input, at most 16 characters.
        passwordInput.setMaxLength(16);
        passwordInput.setPasswordMode(true);
        passwordInput.addTextWatcher(passwordWatcher);
        passwordInput.setLeftIcon(R.drawable.icon_password);
        // Starts disabled; only updateLoginButton turns it on.
        loginBtn.setEnabled(false);
    }

    @Override
    public void loadData() {
        String prevMobile = new ConfigDao().findSingleton().getCurLoginAccount();
        Logger.info(tag, "initView prevMobile=" + prevMobile);
        // Prefills only a non-empty number that passes isValidPhone, then moves focus to the
        // password so the user can type it at once.
        if (!TextUtils.isEmpty(prevMobile) && ValidateUtil.isValidPhone(prevMobile)) {
            phoneInput.setText(prevMobile);
            passwordInput.getEditText().requestFocus();
            phone = prevMobile;
        }
    }

    @Override
    public void bindListeners() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    @OnClick(R.id.tv_register)
    public void register() {
        startActivityAnimated(new Intent(activity, RegisterActivity.class), REQUEST_REGISTER);
    }

    @OnClick(R.id.tv_find_password)
    public void findPassword() {
        startActivityAnimated(new Intent(activity, ResetPsdActivity.class));
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginButton() {
        // Example: phone "13800000000" with an empty password leaves the button disabled; typing
        // one password character enables it.
        if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setEnabled(true);
        }
    }

    public void doLogin() {
        // Phone is checked before password, so only the first invalid field is flagged; selectAll
        // lets the next typing replace the bad value.
        if (!ValidateUtil.isValidPhone(phone)) {
            showToast(getString(R.string.phone_err_hint));
            phoneInput.setErrorColor();
            phoneInput.getEditText().selectAll();
        } else if (!ValidateUtil.isValidPassword(password)) {
            showToast(getString(R.string.password_err_hint));
            passwordInput.setErrorColor();
            passwordInput.getEditText().selectAll();
        } else {
            showProgress(getString(R.string.logining));
            LoginRequest request = new LoginRequest(this, phone, password);
            request.request(new ApiCallback.Callback2<String>() {
                @Override
                public void onResult(Throwable e, String o) {
                    // fetchDoctorInfo runs only after the user acts on the success message; on
                    // failure only the loading state is hidden.
                    if (e == null) {
                        LoginActivity.this.showMessage(getString(R.string.login_success), new ActionDialogListener() {
                            @Override
                            protected void onAction() {
                                fetchDoctorInfo();
                            }
                        });
                    }else{
                        hideLoading();
                    }
                }
            });
        }
    }

    /**
     * 手机号输入监听
     */
    private SimpleTextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phone = s.toString();
            updateLoginButton();
        }
    };
    /**
     * 密码输入监听
     */
    private SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            password = s.toString();
            updateLoginButton();
        }
    };

    @Override
    public void onBackPressed() {
        // Same double-press exit rule as the home screen: a repeat within 2000 ms exits, otherwise
        // a toast is shown.
        if (AppUtils.isRapidRepeat(2000L)) {
            HuixinApp.getInstance().exitApp();
            super.onBackPressed();
        } else {
            //两秒内再次点击
            showToast(R.string.press_app_again);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the registered login id is filled into the phone field.
        if (requestCode == REQUEST_REGISTER && RESULT_OK == resultCode) {
            String prevMobile = ConfigDao.getLoginId();
            phoneInput.setText(prevMobile);
        }
    }
}
