/*
 * Runs the registration screen: the invite-code, phone, password and SMS-code bars and an
 * agreement checkbox together control the submit button. A 60-second timer locks the send-code
 * button after each code request. Every watcher and the checkbox click call updateSubmitState, and
 * the phone watcher also toggles send-code, but only while isCountingDown is false. Sending a code
 * and submitting both validate the invite code before the phone. A code-600 reply saying the phone
 * is already registered offers to go to login and stores that phone in the saved config.
 */
package com.aldetor.huixindoctor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.Config;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.RegisterRequest;
import com.aldetor.huixindoctor.network.api.RegisterVerifyRequest;
import com.aldetor.huixindoctor.util.InputTextUtils;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.ValidateUtil;
import com.aldetor.huixindoctor.view.InputBar;
import com.aldetor.huixindoctor.view.SimpleTextWatcher;

public class RegisterActivity extends BaseLoginActivity{
    @Bind(R.id.tv_register_agreement) TextView registerAgreement;
    @Bind(R.id.register_btn) Button submitBtn;
    @Bind(R.id.btn_get_code) Button btnGetVerifyCode;    // 发送验证码按钮
    @Bind(R.id.checkbox) CheckBox checkBox;


    /**
     * Assigned only in initViews, each bar wrapping the container with the given layout id;
     * bindListeners and updateSubmitState use these bars, so initViews must have run first.
     */
    private InputBar inviteCodeView;
    private InputBar phoneView;             // 手机号输入栏
    private InputBar passwordView;          // 密码输入栏
    private InputBar verifyCodeView;        // 验证码输入栏

    /**
     * Becomes true only once the first tick runs and is cleared in onFinish; phoneWatcher reads it
     * so it does not re-enable the send-code button in the middle of a countdown.
     */
    private boolean isCountingDown;
    /**
     * Counts 60 seconds in 1-second steps, and each tick shows the whole seconds left; for
     * example, 42500 ms left shows 42 because of integer division.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetVerifyCode.setEnabled(false);
            btnGetVerifyCode.setText(String.format(getString(R.string.send_code_time), millisUntilFinished / 1000));
            isCountingDown = true;
        }

        @Override
        public void onFinish() {
            btnGetVerifyCode.setText(R.string.get_verify_code );
            btnGetVerifyCode.setEnabled(true);
            isCountingDown = false;
        }
    };

    /**
     * Shared by the password, verify-code and invite-code bars, so any edit in them recomputes
     * whether submit is allowed.
     */
    private SimpleTextWatcher formWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            updateSubmitState();
        }
    };

    /**
     * Used only by the phone bar: it enables send-code when the phone text is non-empty and
     * disables it when the text is empty, except during a countdown, when the timer controls the
     * button.
     */
    private SimpleTextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            updateSubmitState();
            if(!isCountingDown){
                if(!TextUtils.isEmpty(sequence)){
                    btnGetVerifyCode.setEnabled(true);
                }else {
                    btnGetVerifyCode.setEnabled(false);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_register);
        bindListeners();
    }

    @Override
    public void loadIntentData() {


    }

    @Override
    public void initViews() {
        // Submit starts disabled, and only updateSubmitState enables it later.
        titleBar.setup("", getString(R.string.register), "", R.drawable.back, 0, 0);
        titleBar.setRightVisible(false);
        submitBtn.setEnabled(false);

        // Length caps are 16 for the invite code, 11 for the phone, 16 for the password and 6 for
        // the code; the phone and code bars accept numeric input only.
        inviteCodeView = new InputBar(this, R.id.invite_code_ll, getString(R.string.invite));
        inviteCodeView.setMaxLength(16);
        inviteCodeView.setLeftIcon(R.drawable.icon_invite);

        phoneView = new InputBar(this, R.id.phone_ll, getString(R.string.phone));
        phoneView.setMaxLength(11);
        phoneView.setLeftIcon(R.drawable.icon_mobile);
        phoneView.setInputType(InputType.TYPE_CLASS_NUMBER);

        passwordView = new InputBar(this, R.id.password_ll, getString(R.string.password));
        passwordView.setMaxLength(16);
        passwordView.setLeftIcon(R.drawable.icon_password);
        passwordView.setPasswordMode(true);

        verifyCodeView = new InputBar(this, R.id.verify_code_ll, getString(R.string.verify_code));
        verifyCodeView.setMaxLength(6);
        verifyCodeView.setLeftIcon(R.drawable.icon_verify_smscode);
        verifyCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    @Override
    public void loadData() {
        // Colors the characters between offsets 6 and 16 of the agreement text with the link
        // color; a click anywhere on the TextView opens the policy page, so the span only marks
        // the link visually.
        String agreement = getString(R.string.huixin_agreement);
        registerAgreement.setText(InputTextUtils.setTextColorSpan(agreement, 6, 16, getResources().getColor(R.color.link_url_text_color)));
    }

    /**
     * Enables submit only when all four trimmed fields are non-empty and the checkbox is ticked;
     * for example, a phone of three spaces trims to empty and keeps submit disabled. Format checks
     * are left to submitRegister.
     */
    private void updateSubmitState(){
        String phone = phoneView.getText().trim();
        String inviteCode = inviteCodeView.getText().trim();
        String verifyCode = verifyCodeView.getText().trim();
        String password = passwordView.getText().trim();

        if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(inviteCode)
                && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password)
                && checkBox.isChecked()){
            submitBtn.setEnabled(true);
        }else {
            submitBtn.setEnabled(false);
        }
    }


    /**
     * Called from onCreate right after inflateLayout, and it attaches watchers to the InputBars,
     * so those bars must already exist. The checkbox uses a click listener that reruns
     * updateSubmitState after each toggle.
     */
    @Override
    public void bindListeners() {
        passwordView.addTextWatcher(formWatcher);
        phoneView.addTextWatcher(phoneWatcher);    // 使用特殊的文本监视器
        verifyCodeView.addTextWatcher(formWatcher);
        inviteCodeView.addTextWatcher(formWatcher);

        registerAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  个人服务协议
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("url_link", ApiUrls.policyPageUrl);
                startActivityAnimated(intent);
            }
        });

        btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSubmitState();
            }
        });
    }

    /**
     * Checks the invite code with isAlphanumeric6To16 first, then the phone. The first failure
     * colors only that bar, hides the keyboard, shows a toast and returns false, so each call
     * reports at most one error.
     */
    private boolean validateInviteAndPhone(String mobile, String inviteCode){
        Logger.info(tag, "onClick send_identify_code mobile=" + mobile + ", inviteCode=" + inviteCode);
        if(!ValidateUtil.isAlphanumeric6To16(inviteCode)){
            inviteCodeView.setErrorColor();
            inviteCodeView.clearFocusAndHideKeyboard();
            showToast(getString(R.string.input_invite_code_failure));
            return false;
        }
        if(!ValidateUtil.isValidPhone(mobile)){
            phoneView.clearFocusAndHideKeyboard();
            phoneView.setErrorColor();
            showToast(getString(R.string.phone_err_hint));
            return false;
        }
        return true;
    }

    private void sendVerifyCode(){
        String phone = phoneView.getText();
        String inviteCode = inviteCodeView.getText();
        // The timer starts before the request is sent, so the button locks at once; only the
        // server's reply, through showMessageIf, can unlock it early.
        if(validateInviteAndPhone(phone, inviteCode)){
            countDownTimer.start(); // 开始获取验证码的定时器
            /**
             * 请求验证码
             */
            RegisterVerifyRequest verifyRequest = new RegisterVerifyRequest(activity, phone, inviteCode);
            verifyRequest.request(new ApiCallback.Callback2<String>() {
                @Override
                public void onResult(Throwable throwable, final String data) {
                }

                @Override
                public void showMessageIf(boolean isShow) {
                    // Any message from the server stops the countdown and calls onFinish directly,
                    // because cancel alone does not reset the button text or the flag. After
                    // onDestroy the timer is gone, and a closing screen shows no dialog.
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                    // Only code 600 is handled here. The already-registered text sets isShow to
                    // false and offers the login dialog instead of the default message; any other
                    // 600 message is shown at once through showMessage.
                    if(!TextUtils.isEmpty(message) && code == 600){
                        /**
                         * 同一个手机号不能注册多次
                         */
                        if(message.equals(getString(R.string.mobile_has_register))){
                            isShow = false;
                            if(!isFinishing())
                                showGoLoginDialog("\u8be5\u624b\u673a\u53f7\u5df2\u88ab\u6ce8\u518c\uff0c\u8981\u4f7f\u7528\u8be5\u624b\u673a\u53f7\u767b\u5f55\u5417\uff1f");
                        }else {
                            isShow = true;
                            showMessage();
                        }
                    }
                    super.showMessageIf(isShow);
                }
            });
        }
    }

    /**
     * The phone is read when the dialog opens, so the stored account is the text in the field at
     * that moment.
     */
    private void showGoLoginDialog(String msg){
        final String phone = phoneView.getText();
        // The dialog's positive action is reported as DialogInterface.BUTTON_NEGATIVE.
        ConfirmDialog.show(this, "", msg, "\u53d6\u6d88", "\u53bb\u767b\u5f55", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Going to login saves the phone as the current login account in the singleton
                    // config with the logged-in flag cleared, then returns RESULT_OK and closes
                    // this screen; the cancel button does nothing extra.
                    Config config = new ConfigDao().findSingleton();
                    config.setLogin(false);
                    config.setCurLoginAccount(phone);
                    new ConfigDao().saveSingleton(config);
                    setResult(Activity.RESULT_OK);
                    finishWithAnimation();
                }
            }
        });
    }

    /**
     * 提交注册
     */
    public void submitRegister(){
        // Where updateSubmitState checks only for emptiness, this applies format rules in the
        // order invite code, phone, code length, password, and stops at the first failure with a
        // toast.
        final String phone = phoneView.getText().trim();
        String inviteCode = inviteCodeView.getText().trim();
        String verifyCode = verifyCodeView.getText().trim();
        String password = passwordView.getText().trim();

        /**
         * 校验邀请码和手机号
         */
        if(!validateInviteAndPhone(phone, inviteCode)){
            return;
        }
        if(!ValidateUtil.hasValidLength(verifyCode)){
            verifyCodeView.setErrorColor();
            showToast(getString(R.string.sms_code_err));
            return;
        }
        if(!ValidateUtil.isValidPassword(password)){
            passwordView.setErrorColor();
            showToast(getString(R.string.password_err_hint));
            return;
        }

        // If the request fails, only hideLoading runs; if it succeeds, fetchDoctorInfo is called
        // once the user confirms the success message.
        showProgress(getString(R.string.registering));
        RegisterRequest request = new RegisterRequest(this, phone, password, inviteCode, verifyCode);

        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable throwable, final String data) {

                if(throwable == null){
                    RegisterActivity.this.showMessage(getString(R.string.register_success), new ActionDialogListener() {
                        @Override
                        protected void onConfirm() {
                            fetchDoctorInfo();
                        }
                    });
                }else {
                    hideLoading();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and resets the button before nulling the field; showMessageIf checks for
        // null, so a reply that arrives after this leaves the timer alone.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
