/*
 * Resets the logged-in account's password using an SMS verification code. The account comes from
 * the stored config and fills a read-only phone field. The get-code button starts a 60-second
 * countdown and asks the server to send a code. A shared text watcher enables submit only while
 * both the code and the new password are non-empty. On submit, validateInput copies the inputs
 * into fields and checks them, then the reset request uses those fields and a confirm dialog
 * closes the page on success.
 */
package com.aldetor.huixindoctor.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.ResetPasswordAltRequest;
import com.aldetor.huixindoctor.network.api.ResetPasswordVerifyRequest;
import com.aldetor.huixindoctor.util.ValidateUtil;
import com.aldetor.huixindoctor.view.InputBar;
import com.aldetor.huixindoctor.view.SimpleTextWatcher;

/**
 * 修改密码页面
 */
public class ChangePsdActivity extends BaseActivity {

    @Bind(R.id.submit_btn)
    Button btnSubmit;
    @Bind(R.id.btn_get_code)
    Button btnGetSmsCode;
    /**
     * account is set once in loadData; smsCode and newPassword are written by validateInput just
     * before submit builds the request from them.
     */
    private String account, smsCode;
    private String newPassword;
    private InputBar phoneItem, smsCodeItem;
    private InputBar passwordItem;

    /**
     * The same watcher is attached to both the password and the code field, so an edit to either
     * one re-evaluates whether submit is enabled.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }
    };

    /**
     * Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds left by integer
     * division, so 59400 ms left shows 59.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick, so it stays off for the whole countdown.
            btnGetSmsCode.setEnabled(false);
            btnGetSmsCode.setText(String.format(getString(R.string.send_code_time), millisUntilFinished / 1000));
        }

        // Restores the original label and re-enables the button. It is also called by hand after
        // cancel, when a request fails or the activity is destroyed.
        public void onFinish() {
            btnGetSmsCode.setText(R.string.get_verify_code);
            btnGetSmsCode.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_change_password);
    }

    @Override
    public void loadIntentData() {

    }

    @Override
    public void initViews() {
        titleBar.setup("", "修改密码", "", R.drawable.back, 0, 0);
        //电话区域
        phoneItem = new InputBar(this, R.id.phone_ll, getString(R.string.phone));
        phoneItem.setMaxLength(11);
        phoneItem.setLeftIcon(R.drawable.icon_mobile);
        phoneItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The phone number is display only; loadData fills it from the stored login account.
        phoneItem.getEditText().setEnabled(false);
        phoneItem.setClearIconEnabled(false);

        //新密码
        passwordItem = new InputBar(this, R.id.password_ll, getString(R.string.new_password));
        passwordItem.setMaxLength(16);
        passwordItem.setLeftIcon(R.drawable.icon_new_password);
        passwordItem.setPasswordMode(true);
        passwordItem.addTextWatcher(textWatcher);
        //短信验证
        smsCodeItem = new InputBar(this, R.id.verify_code_ll, getString(R.string.verify_code));
        smsCodeItem.addTextWatcher(textWatcher);
        smsCodeItem.setLeftIcon(R.drawable.icon_verify_smscode);
        smsCodeItem.setMaxLength(6);
        // Focus goes to the code field because the phone field is already filled and cannot be
        // edited.
        smsCodeItem.getEditText().requestFocus();
        // Both watched fields start empty, so submit stays disabled until the watcher sees text in
        // each.
        btnSubmit.setEnabled(false);
    }

    @Override
    public void loadData() {
        // Every request on this page is sent for this account value.
        account = new ConfigDao().findSingleton().getCurLoginAccount();
        phoneItem.setText(account);
    }

    @Override
    public void bindListeners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
    }

    private void requestSmsCode() {
        // If the account is not a valid phone number, nothing happens: no countdown and no
        // request.
        if (ValidateUtil.isValidPhone(account)) {
            // The countdown starts before the request is sent, so the button is disabled at once
            // and cannot be tapped again while the request is pending.
            countDownTimer.start();
            ResetPasswordVerifyRequest verifyRequest = new ResetPasswordVerifyRequest(this, account);
            verifyRequest.request(new ApiCallback.Callback2<String>() {
                @Override
                public void onResult(Throwable ex, String result) {
                    if (ex != null && countDownTimer != null) {
                        // On a failed request the countdown stops and onFinish is called by hand,
                        // because cancel() alone never runs onFinish and the button would stay
                        // disabled with a stale count. After onDestroy there is no timer to reset.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                }
            });
        }
    }

    /**
     * Only checks for emptiness. For example, password "abc" with an empty code keeps submit
     * disabled. Length and format are checked later by validateInput.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(passwordItem.getText()) && !TextUtils.isEmpty(smsCodeItem.getText())) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    public void submit() {
        if (validateInput()) {
            // The progress indicator is hidden here only on error. On success the message dialog
            // follows instead.
            showProgress(getString(R.string.submiting));
            ResetPasswordAltRequest request = new ResetPasswordAltRequest(this, account, newPassword, smsCode);
            request.request(new ApiCallback.Callback2<String>() {
                @Override
                public void onResult(Throwable ex, String result) {
                    if (ex == null) {
                        // The dialog's confirm action closes the activity, so the user stays on
                        // the page until they acknowledge the success.
                        ChangePsdActivity.this.showMessage(getString(R.string.reset_success_msg), new ActionDialogListener() {
                            @Override
                            protected void onConfirm() {
                                finishWithAnimation();
                            }
                        });
                    } else {
                        hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order: phone, then code length, then password. Only the first failure
     * is marked in red and shown as a toast. An invalid account returns false with no message.
     */
    private boolean validateInput() {
        boolean result = false;
        smsCode = smsCodeItem.getText();
        newPassword = passwordItem.getText();
        if (ValidateUtil.isValidPhone(account)) {
            if (!ValidateUtil.hasValidLength(smsCode)) {
                smsCodeItem.setErrorColor();
                showToast(getString(R.string.sms_code_err));
            } else if (!ValidateUtil.isValidPassword(newPassword)) {
                passwordItem.setErrorColor();
                showToast(getString(R.string.password_err_hint));
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled and onFinish is called to reset the button. The field is then
        // set to null so a late SMS request callback finds no timer and skips its reset.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
