/*
 * Runs the password-reset screen: the phone, SMS-code and new-password bars control the submit
 * button, and a 60-second timer locks the send-code button after each code request. initViews
 * creates the bars and attaches their watchers, while bindListeners wires the two buttons.
 * validateInputs copies the bar texts into the phone, verifyCode and newPassword fields, which
 * submitPassword then sends, so validation must come before the request. Both a failed code
 * request and onDestroy cancel the timer and call onFinish to restore the button.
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
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.ResetPasswordRequest;
import com.aldetor.huixindoctor.network.api.ResetPasswordVerifyRequest;
import com.aldetor.huixindoctor.util.ValidateUtil;
import com.aldetor.huixindoctor.view.InputBar;
import com.aldetor.huixindoctor.view.SimpleTextWatcher;

public class ResetPsdActivity extends BaseActivity {
    @Bind(R.id.submit_btn) Button btnSubmit;
    @Bind(R.id.btn_get_code) Button btnGetSmsCode;    // 发送验证码按钮

    /**
     * Written by validateInputs, and phone also by sendSmsCode; submitPassword reads them only
     * after validateInputs has refreshed all three.
     */
    private String phone;           // 手机号
    private String verifyCode;      // 验证码
    private String newPassword;     // 新密码

    private InputBar phoneView;         // 手机号输入栏
    private InputBar verifyCodeView;    // 验证码输入栏
    private InputBar newPasswordView;   // 密码输入栏

    private SimpleTextWatcher formWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            updateSubmitState();
        }
    };

    /**
     * Used only by the phone bar; besides updating submit, it toggles send-code based solely on
     * whether the phone text is empty.
     */
    private SimpleTextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            updateSubmitState();
            if(TextUtils.isEmpty(sequence)){
                btnGetSmsCode.setEnabled(false);
            }else {
                btnGetSmsCode.setEnabled(true);
            }
        }
    };

    /**
     * Counts 60 seconds in 1-second steps and shows the whole seconds left, for example 9 for 9800
     * ms; onFinish restores the label and re-enables the button.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetSmsCode.setEnabled(false);
            btnGetSmsCode.setText(String.format(getString(R.string.send_code_time), millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            btnGetSmsCode.setText(R.string.get_verify_code);
            btnGetSmsCode.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_reset_password);
        bindListeners();
    }

    @Override
    public void loadIntentData() {

    }

    @Override
    public void initViews() {
        titleBar.setup("", "\u627e\u56de\u5bc6\u7801", "", R.drawable.back, 0, 0);
        titleBar.setRightVisible(false);
        // Submit stays disabled until updateSubmitState finds all three bars non-empty.
        btnSubmit.setEnabled(false);


        phoneView = new InputBar(this, R.id.phone_ll, getString(R.string.phone));
        phoneView.setMaxLength(11);
        phoneView.setLeftIcon(R.drawable.icon_mobile);
        phoneView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Watchers are attached here, as each bar is created, rather than in bindListeners.
        phoneView.addTextWatcher(phoneWatcher);

        newPasswordView = new InputBar(this, R.id.password_ll, getString(R.string.new_password));
        newPasswordView.setMaxLength(16);
        newPasswordView.setLeftIcon(R.drawable.icon_new_password);
        newPasswordView.setPasswordMode(true);
        newPasswordView.addTextWatcher(formWatcher);

        verifyCodeView = new InputBar(this, R.id.verify_code_ll, getString(R.string.verify_code));
        verifyCodeView.addTextWatcher(formWatcher);
        verifyCodeView.setLeftIcon(R.drawable.icon_verify_smscode);
        verifyCodeView.setMaxLength(6);

    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onDestroy() {
        // cancel does not run onFinish, so it is called directly to restore the button; nulling
        // the field makes the request callback skip the timer.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Checks emptiness only, without trimming, so a single space counts as input; format rules are
     * left to validateInputs.
     */
    private void updateSubmitState(){
        if(TextUtils.isEmpty(phoneView.getText()) || TextUtils.isEmpty(newPasswordView.getText())
                || TextUtils.isEmpty(verifyCodeView.getText())){
            btnSubmit.setEnabled(false);
        }else {
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    public void bindListeners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the inputs and submits the new password.
                submitPassword();
            }
        });
        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(){
        phone = phoneView.getText();
        // With a valid phone the timer starts before the request. With an invalid one, only the
        // phone bar is marked and a toast shown, and the timer is left as it is.
        if(ValidateUtil.isValidPhone(phone)){
            countDownTimer.start();
            /**
             * 请求验证码
             */
            ResetPasswordVerifyRequest verifyRequest = new ResetPasswordVerifyRequest(this, phone);
            verifyRequest.request(new ApiCallback.Callback2<String>() {
                @Override
                public void onResult(Throwable throwable, final String data) {
                    // onDestroy nulls the timer, so a reply after leaving the screen has none to reset.
                    if(throwable != null && countDownTimer != null){
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                }
            });
        }else {
            phoneView.setErrorColor();
            showToast(getString(R.string.phone_err_hint));
        }
    }

    /**
     *  提交密码
     */
    public void submitPassword(){
        // validateInputs both checks the values and stores the ones used below, so the request
        // sends what the bars hold now.
        if(!validateInputs()){
            return;
        }
        showProgress(getString(R.string.submiting));

        ResetPasswordRequest request = new ResetPasswordRequest(this, phone, newPassword, verifyCode);
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable throwable, final String data) {
                // On success, confirming the message closes the screen; on failure, only the
                // progress is hidden.
                if(throwable == null){
                    ResetPsdActivity.this.showMessage(getString(R.string.reset_success_msg), new ActionDialogListener() {
                        @Override
                        protected void onConfirm() {
                            finishWithAnimation();
                        }
                    });
                }else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * All three fields are assigned before any check, even if validation then fails. Checks run in
     * the order phone, code length, password, and stop at the first failure with an error color
     * and a toast.
     */
    private boolean validateInputs(){
        phone = phoneView.getText();
        verifyCode = verifyCodeView.getText();
        newPassword = newPasswordView.getText();

        if(!ValidateUtil.isValidPhone(phone)){
            phoneView.setErrorColor();
            showToast(getString(R.string.phone_err_hint));
            return false;
        }
        if(!ValidateUtil.hasValidLength(verifyCode)){
            verifyCodeView.setErrorColor();
            showToast(getString(R.string.sms_code_err));
            return false;
        }
        if(!ValidateUtil.isValidPassword(newPassword)){
            newPasswordView.setErrorColor();
            showToast(getString(R.string.password_err_hint));
            return false;
        }

        return true;
    }

}
