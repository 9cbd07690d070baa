/*
 * Robolectric tests that drive the account screens end to end against the stub server from
 * TestServer: splash and guide, login and its refusals, registration, password change and reset,
 * session loss and log out, profile editing and the pickers. Screens are started through open,
 * which records each controller so that closeScreens can first settle pending requests and then
 * destroy every recorded screen. pick and returnResult work as a pair through the request field:
 * pick taps a view and opens the screen it started, and returnResult later delivers that screen's
 * result back to the caller. The waiting helpers poll the main looper through
 * TestServer.idleUntil, and most tests begin with TestServer.get or TestServer.logIn so the app
 * talks to the stub server.
 */
package com.aldetor.huixindoctor.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.activity.AppSettingActivity;
import com.aldetor.huixindoctor.activity.ChangePsdActivity;
import com.aldetor.huixindoctor.activity.EditDoctorInfoActivity;
import com.aldetor.huixindoctor.activity.GuideActivity;
import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.activity.LoginActivity;
import com.aldetor.huixindoctor.activity.RegisterActivity;
import com.aldetor.huixindoctor.activity.ResetPsdActivity;
import com.aldetor.huixindoctor.activity.SelectCityActivity;
import com.aldetor.huixindoctor.activity.SelectDepartmentActivity;
import com.aldetor.huixindoctor.activity.SelectDoctorSkillActivity;
import com.aldetor.huixindoctor.activity.SelectDoctorTitleActivity;
import com.aldetor.huixindoctor.activity.SelectHospitalActivity;
import com.aldetor.huixindoctor.activity.SplashActivity;
import com.aldetor.huixindoctor.activity.WebviewActivity;
import com.aldetor.huixindoctor.album.AlbumActivity;
import com.aldetor.huixindoctor.bean.Config;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.bean.account.Province;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.dialog.LoadingDialog2;
import com.aldetor.huixindoctor.dialog.LoadingDialogManager;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetDoctorRequest;
import com.aldetor.huixindoctor.network.api.LoginRequest;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.view.InputBar;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs in Robolectric's simulated Android, so screen lifecycles, dialogs, toasts and
 * started intents are read through shadows rather than a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every controller started through open, in start order. Screens built directly with
     * Robolectric.buildActivity are not recorded here, so their test destroys them itself.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The intent of the latest pick. A second pick before returnResult overwrites it, and the
     * first screen's result would then be matched against the wrong request.
     */
    private Intent request;

    /** Destroys the screens a test opened, so that they take no more events (EventBus) in later tests. */
    @After
    public void closeScreens() throws Exception {
        // Settling first lets the answers to this test's requests arrive while their screens still
        // stand; destroying first would leave those answers to land in a later test.
        TestServer.settle();
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    /** Starts the screen an intent names, as Android would, after checking it is the expected one. */
    private <T extends Activity> T open(Intent intent, Class<T> expected) {
        // The intent must name exactly the expected class. A null intent, which is what a screen
        // that started nothing gives, fails here with a NullPointerException rather than an
        // assertion message.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs the whole start of the lifecycle (create, start, resume and making the screen
        // visible), so the returned screen is ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T screen(Class<T> cls) {
        return open(new Intent(HuixinApp.getInstance(), cls), cls);
    }

    /** Taps the view and opens the screen it starts; returnResult later hands that screen's result back. */
    private <T extends Activity> T pick(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call
        // returns the next started screen, not this one again.
        request = shadowOf(from).getNextStartedActivity();
        return open(request, cls);
    }

    private void returnResult(Activity from, Activity picked) {
        // The picked screen must already have called finish; a result handed back from a screen
        // still open would not match what the app does.
        assertTrue(picked.isFinishing());
        // receiveResult delivers the code and intent to the caller's onActivityResult under the
        // request code that was used when the saved intent was started.
        shadowOf(from).receiveResult(request, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
    }

    /** Types into the EditText of an input bar (include_input_bar) of the screen. */
    private static void type(Activity screen, int barId, String text) {
        ((EditText) screen.findViewById(barId).findViewById(R.id.et_content)).setText(text);
    }

    /** Lets time pass (network answers, the 1.5 s message dialogs) until the screen starts another one. */
    private static Intent awaitStart(final Activity screen) throws Exception {
        // An AtomicReference carries the intent out of the lambda, since the lambda cannot assign
        // a local variable.
        final AtomicReference<Intent> next = new AtomicReference<>();
        TestServer.idleUntil(() -> {
            // Each poll advances the simulated clock by 200 ms, so delayed posts fire: a 1.5 s
            // message dialog needs about eight polls. idleUntil still limits the wait to thirty
            // seconds of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Only the first started intent is returned; any later ones stay in the shadow's
            // queue.
            next.set(shadowOf(screen).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    private static void awaitFinish(final Activity screen) throws Exception {
        TestServer.idleUntil(() -> {
            // The same 200 ms steps let a delayed finish, such as one that follows a message
            // dialog, take place.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return screen.isFinishing();
        });
    }

    /** Sends one of the app's requests and waits: {error or "", result, the callback's code}. */
    private static <T> Object[] call(ApiCallback<T> apiRequest) throws Exception {
        // Slot 0 holds the error or "", so it is non-null once the callback has run even when both
        // error and result are null; slot 2 holds the callback's code.
        final Object[] answer = new Object[3];
        apiRequest.request(new ApiCallback.Callback2<T>() {
            @Override
            public void onResult(Throwable error, T result) {
                // code is read from the callback itself as onResult runs. sessionLossAndLogOut
                // compares it to 401.
                answer[1] = result;
                answer[2] = code;
                // Slot 0 is written last because idleUntil waits on it, so slots 1 and 2 are
                // already filled when the wait ends.
                answer[0] = error == null ? "" : error;
            }
        });
        TestServer.idleUntil(() -> answer[0] != null);
        return answer;
    }

    private static boolean logsIn(String mobile, String password) throws Exception {
        // The login counts as successful only when no error came back; a Throwable in slot 0 is
        // never equal to "", so this returns false.
        return "".equals(call(new LoginRequest(HuixinApp.getInstance(), mobile, password))[0]);
    }

    /** Splash → guide on a new version; the guide's button → login; the next start goes straight to login. */
    @Test
    public void startGoesThroughGuideOnceThenToLogin() throws Exception {
        // The server must be started before anything loads ApiUrls, because the base address is
        // read when that class loads.
        TestServer.get();
        // With both permissions already granted, the splash asks for nothing and goes on to route.
        shadowOf(HuixinApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = screen(SplashActivity.class);
        // The splash starts the guide only after time passes, so awaitStart advances the clock
        // until it does.
        GuideActivity guide = open(awaitStart(splash), GuideActivity.class);
        assertTrue(splash.isFinishing());
        List<String> pages = new ArrayList<>();    // page tracking names each screen
        // Page tracking logs under the tag MobclickAgent; each message names a page start, such as
        // "onPageStart SplashActivity".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) pages.add(item.msg);
        assertTrue(pages.toString(), pages.contains("onPageStart SplashActivity") && pages.contains("onPageStart GuideActivity"));
        guide.findViewById(R.id.login_tv).performClick();
        open(shadowOf(guide).getNextStartedActivity(), LoginActivity.class);
        // A second splash in the same test finds the guide already shown and starts login
        // directly.
        open(awaitStart(screen(SplashActivity.class)), LoginActivity.class);
    }

    /** When the system asks for a reason first, the splash explains: retry asks again, cancel tells of the denial. */
    @Test
    public void permissionRationaleRetryAsksAgainCancelTellsOfTheDenial() throws Exception {
        TestServer.get();
        // Telling the package manager to ask for a reason for READ_PHONE_STATE makes the splash
        // show its explanation dialog instead of requesting straight away.
        shadowOf(HuixinApp.getInstance().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        SplashActivity splash = screen(SplashActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 重试
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records the latest permission request, so the first requested permission
        // shows what retry asked for again.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // A fresh splash is needed for the cancel branch, because the first one has already taken
        // the retry path.
        splash = screen(SplashActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idle();
        // No recorded request means cancel did not ask again.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals("您拒绝了权限申请,可能导致部分功能无法使用", ShadowToast.getTextOfLatestToast());
    }

    /** The same message tapped out twice within a second shows once, also when it is the first toast of the app. */
    @Test
    public void repeatedToastShowsOnce() throws Exception {
        TestServer.get();
        // newProcess clears ToastUtil's stored toast and last message, so the first tap below
        // shows the app's first toast.
        TestServer.newProcess();
        LoginActivity login = screen(LoginActivity.class);
        // Tapping with an empty phone fails validation, and both taps bring the same message
        // within a second.
        login.findViewById(R.id.login_btn).performClick();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.phone_err_hint), ShadowToast.getTextOfLatestToast());
        // Only one toast was shown, so the second identical message was dropped.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The stored login routes by audit status: 1 → profile, 2–4 → home, others and no login → login. */
    @Test
    public void storedLoginRoutesByAuditStatus() throws Exception {
        TestServer.get();
        // Indexed by audit status: for example, status 1 routes to the profile, status 3 to home
        // and status 5 to login, while status 0 is saved as not logged in.
        Class<?>[] targets = {LoginActivity.class, EditDoctorInfoActivity.class, HomeActivity.class,
                HomeActivity.class, HomeActivity.class, LoginActivity.class};
        for (int status = 0; status < targets.length; status++) {
            Config config = new ConfigDao().findSingleton();
            // Status 0 is the case with no stored login; every other status is saved as logged in.
            config.setLogin(status > 0);
            config.setAuditStatus(status);
            new ConfigDao().saveSingleton(config);
            GuideActivity guide = screen(GuideActivity.class);
            // Calling the routing directly checks the decision without waiting for the guide's own
            // timing.
            guide.checkLoginAndRoute();
            assertEquals(targets[status].getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
            assertTrue(guide.isFinishing());
        }
    }

    /** Log in as a doctor whose profile is to complete: profile screen, and the login is stored. */
    @Test
    public void logInRoutesAndStoresLogin() throws Exception {
        TestServer.get();
        LoginActivity login = screen(LoginActivity.class);
        // The seed doctor with this phone has audit status 1, so routing leads to the profile
        // screen.
        type(login, R.id.phone_ll, "13800000002");
        type(login, R.id.password_ll, "abc123");
        login.findViewById(R.id.login_btn).performClick();
        open(awaitStart(login), EditDoctorInfoActivity.class);
        Config config = new ConfigDao().findSingleton();
        // Joining the four stored values into one string makes a failure show all of them at once.
        assertEquals("true 1 d1002 13800000002", config.isLogin() + " " + config.getAuditStatus() + " "
                + config.getCurLoginId() + " " + config.getCurLoginAccount());
    }

    /** An invalid phone or password is refused before any request; a wrong password shows the server's message. */
    @Test
    public void logInRefusals() throws Exception {
        TestServer.get();
        LoginActivity login = screen(LoginActivity.class);
        // A ten-digit phone starting with 2 fails the phone check.
        type(login, R.id.phone_ll, "2380000000");
        type(login, R.id.password_ll, "abc123");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.phone_err_hint), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_ll, "13800000001");
        type(login, R.id.password_ll, "abc");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.password_err_hint), ShadowToast.getTextOfLatestToast());
        // Still no dialog, so neither refusal reached the step that shows the loading dialog.
        assertNull(ShadowDialog.getLatestDialog());
        type(login, R.id.password_ll, "abc124");
        login.findViewById(R.id.login_btn).performClick();
        // Valid input this time reaches the server, which answers with its own message for a wrong
        // phone or password.
        TestServer.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog shown for the request is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed login leaves the stored config logged out.
        assertFalse(new ConfigDao().findSingleton().isLogin());
    }

    /** The password bar masks its text as a text password, and shows it plain when asked to; a later message shows on a loading dialog. */
    @Test
    public void passwordBarMasksAndLoadingDialogShowsALaterMessage() throws Exception {
        TestServer.get();
        LoginActivity login = screen(LoginActivity.class);
        EditText password = (EditText) login.findViewById(R.id.password_ll).findViewById(R.id.et_content);
        // Masked means the text class combined by bitwise OR with the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // An InputBar built on the same bar id changes that same EditText, as the next assertion
        // shows.
        new InputBar(login, R.id.password_ll).setPasswordMode(false);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());

        // The loading dialog is shown without a message at first; dismissing it with the success
        // text and true must make the message view visible.
        LoadingDialog2 loading = LoadingDialogManager.showLoading(login, null);
        LoadingDialogManager.dismissLoading(login.getString(R.string.login_success), loading, true, null);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.tv_message).getVisibility());
    }

    /** Register: the agreement page, the SMS code with countdown, submit routes like login (new doctor → profile). */
    @Test
    public void registerRoutesLikeLogIn() throws Exception {
        TestServer.get();
        // Register is picked from login and the agreement from register; no result is handed back
        // in this test, so overwriting request with the second pick does no harm.
        RegisterActivity register = pick(screen(LoginActivity.class), R.id.tv_register, RegisterActivity.class);
        WebviewActivity agreement = pick(register, R.id.tv_register_agreement, WebviewActivity.class);
        // The agreement page loads the policy address that ApiUrls holds.
        assertEquals(ApiUrls.policyPageUrl, shadowOf((WebView) agreement.findViewById(R.id.patient_webView)).getLastLoadedUrl());
        type(register, R.id.invite_code_ll, "HUIXIN01");
        type(register, R.id.phone_ll, "13900000009");
        Button getCode = (Button) register.findViewById(R.id.btn_get_code);
        getCode.performClick();
        // The stub server records each SMS code it sends; waiting for it ensures the code request
        // has been answered.
        TestServer.idleUntil(() -> TestServer.get().smsCode("13900000009") != null);
        // After two seconds of simulated time the button is still counting down, its text the
        // send_code_time format filled with 58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(getCode.isEnabled());
        assertEquals(register.getString(R.string.send_code_time, 58), getCode.getText().toString());
        type(register, R.id.verify_code_ll, TestServer.get().smsCode("13900000009"));
        type(register, R.id.password_ll, "pass123");
        // The agreement checkbox has to be ticked before register submits.
        register.findViewById(R.id.checkbox).performClick();
        register.findViewById(R.id.register_btn).performClick();
        open(awaitStart(register), EditDoctorInfoActivity.class);
        assertTrue(new ConfigDao().findSingleton().isLogin());
        assertEquals("13900000009", new ConfigDao().findSingleton().getCurLoginAccount());
    }

    /** A phone already registered offers to log in instead, with the phone filled in on the login screen. */
    @Test
    public void registeredPhoneGoesToLogIn() throws Exception {
        TestServer.get();
        LoginActivity login = screen(LoginActivity.class);
        RegisterActivity register = pick(login, R.id.tv_register, RegisterActivity.class);
        type(register, R.id.invite_code_ll, "HUIXIN01");
        type(register, R.id.phone_ll, "13800000001");
        register.findViewById(R.id.btn_get_code).performClick();
        // For a phone that is already registered, the code request is answered with a dialog
        // offering to log in instead.
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button is the one that leads to login; register then finishes with the
        // phone in its result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // request still holds the intent from the pick of register, so the result is matched to
        // that request.
        returnResult(login, register);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.phone_ll).findViewById(R.id.et_content)).getText().toString());
    }

    /** A code request answered after its screen was left (register: the phone is registered; reset: it is not) shows nothing there. */
    @Test
    public void codeAnsweredAfterTheScreenWasLeft() throws Exception {
        TestServer.get();
        // Built directly rather than through open, so these screens are not in opened; the test
        // destroys them itself before the answers arrive.
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(register.get(), R.id.invite_code_ll, "HUIXIN01");
        type(register.get(), R.id.phone_ll, "13800000001");
        register.get().findViewById(R.id.btn_get_code).performClick();
        // Finishing and then running pause, stop and destroy leaves the screen gone while its code
        // request is still in flight.
        register.get().finish();
        register.pause().stop().destroy();
        // The reset screen is given a phone that is not registered, the opposite case to
        // register's.
        ActivityController<ResetPsdActivity> reset = Robolectric.buildActivity(ResetPsdActivity.class).setup();
        type(reset.get(), R.id.phone_ll, "13900000008");
        reset.get().findViewById(R.id.btn_get_code).performClick();
        reset.get().finish();
        reset.pause().stop().destroy();
        // Settling now lets both answers arrive after their screens have been destroyed.
        TestServer.settle();
        // No alert dialog means neither late answer showed anything.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Change the password from the settings, reset it with an SMS code from login: each new one logs in, the old no more. */
    @Test
    public void changeAndResetPassword() throws Exception {
        // logIn leaves the stored login of this seed doctor, whose phone the change screen uses
        // without typing one in.
        TestServer.logIn("13800000007");
        ChangePsdActivity change = pick(screen(AppSettingActivity.class), R.id.change_password_ll, ChangePsdActivity.class);
        change.findViewById(R.id.btn_get_code).performClick();
        TestServer.idleUntil(() -> TestServer.get().smsCode("13800000007") != null);
        type(change, R.id.verify_code_ll, TestServer.get().smsCode("13800000007"));
        type(change, R.id.password_ll, "change123");
        change.findViewById(R.id.submit_btn).performClick();
        // The change screen closes itself once the server has accepted the new password.
        awaitFinish(change);
        // The old password is refused and the new one accepted, which shows the server stored the
        // change.
        assertFalse(logsIn("13800000007", "abc123"));
        assertTrue(logsIn("13800000007", "change123"));

        // The reset screen is reached from login through its find password link.
        ResetPsdActivity reset = pick(screen(LoginActivity.class), R.id.tv_find_password, ResetPsdActivity.class);
        type(reset, R.id.phone_ll, "13800000007");
        reset.findViewById(R.id.btn_get_code).performClick();
        TestServer.idleUntil(() -> TestServer.get().smsCode("13800000007") != null);
        type(reset, R.id.verify_code_ll, TestServer.get().smsCode("13800000007"));
        type(reset, R.id.password_ll, "reset123");
        reset.findViewById(R.id.submit_btn).performClick();
        awaitFinish(reset);
        assertFalse(logsIn("13800000007", "change123"));
        assertTrue(logsIn("13800000007", "reset123"));
    }

    /** A 401 from a screen's request ends the stored login and closes the screens; log out from the settings does so, ends the session and shows login. */
    @Test
    public void sessionLossAndLogOut() throws Exception {
        TestServer.logIn("13800000001");
        // Logging out through a plain request ends the server session while the app's stored login
        // stays set.
        call(new StringRequest(HuixinApp.getInstance(), ApiUrls.doctorLogoutUrl));    // the server ends the session
        EditDoctorInfoActivity profile = screen(EditDoctorInfoActivity.class);
        TestServer.idleUntil(() -> !ConfigDao.getIsLogin());    // whichever open screen takes the event logs out
        // The toast joins the auth_failed text with the status as "(sc = 401 )".
        assertEquals(profile.getString(R.string.auth_failed) + "(sc = 401 )", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());

        // A fresh login is needed because the first one was ended.
        TestServer.logIn("13800000001");
        AppSettingActivity settings = screen(AppSettingActivity.class);
        settings.findViewById(R.id.exit_ll).performClick();
        open(shadowOf(settings).getNextStartedActivity(), LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertFalse(ConfigDao.getIsLogin());
        // Each poll sends a new doctor request until one is refused with 401, so the server
        // session has ended too. A null code would fail the cast to int with a
        // NullPointerException.
        TestServer.idleUntil(() -> (Integer) call(new GetDoctorRequest(HuixinApp.getInstance()))[2] == 401);
    }

    /** The device's photo store, holding one picture. */
    private static File devicePhoto() throws Exception {
        // The picture file lives in the app's cache directory.
        final File photo = new File(HuixinApp.getInstance().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 bitmap compressed to JPEG at quality 90 gives a real image for the album
            // and the crop.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Every query on the MediaStore authority gets one row holding the file path. MatrixCursor
        // requires a row as long as the column list, so each query must ask for exactly one
        // column.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{photo.getPath()});
                return cursor;
            }
            // The provider's other operations do nothing; only query is used.
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        return photo;
    }

    private static void chooseInDialog(Activity from, int rowId, int position) throws Exception {
        // The row opens an option dialog; waiting until it shows covers the case where the dialog
        // appears only after its data loads.
        from.findViewById(rowId).performClick();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) dialog.findViewById(R.id.option_selector_lv)).performItemClick(null, position, 0);
        // Choosing an option must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Complete the profile: avatar from the album, cropped, name, hospital, department, title, skills, achievement. */
    @Test
    public void completeProfile() throws Exception {
        TestServer.logIn("13800000006");
        shadowOf(HuixinApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = devicePhoto();
        EditDoctorInfoActivity edit = screen(EditDoctorInfoActivity.class);
        // The profile screen shows a loading dialog while the doctor's data loads; the test waits
        // until it is dismissed.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An incomplete profile cannot be submitted yet.
        assertFalse(edit.findViewById(R.id.submit_btn).isEnabled());

        AlbumActivity album = pick(edit, R.id.user_icon_iv, AlbumActivity.class);
        final AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.album_gv);
        // The grid fills from the photo store asynchronously, so the test waits for at least one
        // item.
        TestServer.idleUntil(() -> grid.getCount() > 0);
        grid.performItemClick(null, 0, 0);
        // The title bar's right button confirms the chosen picture and finishes the album.
        album.findViewById(R.id.title_bar_right).performClick();
        returnResult(edit, album);
        // After the album result the profile screen starts the system crop, which Robolectric does
        // not run.
        Intent crop = shadowOf(edit).getNextStartedActivity();    // the system's crop writes its output
        // The test plays the crop's part by copying the photo to the output address given in the
        // crop intent; Files.copy fails if that file already exists.
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        // RESULT_OK with an empty intent tells the profile screen that the crop output is ready.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

        ((EditText) edit.findViewById(R.id.et_name)).setText("刘洋");
        SelectHospitalActivity hospitals = pick(edit, R.id.hospital_name_ll, SelectHospitalActivity.class);
        ((EditText) hospitals.findViewById(R.id.search_et)).setText("北京市第二");
        hospitals.findViewById(R.id.search_tv).performClick();
        final ListView found = (ListView) hospitals.findViewById(R.id.list_lv);
        // Results are present once the list holds more rows than its headers and footers.
        TestServer.idleUntil(() -> found.getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        // The first data row sits right after the headers: with one header it is position 1.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        returnResult(edit, hospitals);
        // Department option 0 and title option 2 become dp1 and t3 in the saved profile checked at
        // the end.
        chooseInDialog(edit, R.id.department_name_ll, 0);
        chooseInDialog(edit, R.id.doctor_title_ll, 2);

        SelectDoctorSkillActivity skills = pick(edit, R.id.ll_skill, SelectDoctorSkillActivity.class);
        final ExpandableListView depts = (ExpandableListView) skills.findViewById(R.id.ex_list);
        TestServer.idleUntil(() -> depts.getCount() > 0);
        // The confirm button stays disabled until a skill is chosen.
        assertFalse(skills.findViewById(R.id.title_bar_right).isEnabled());
        depts.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Skill rows carry their skill id as tag, so s102 can be found once group 0 is expanded
        // and laid out.
        depts.findViewWithTag("s102").performClick();
        assertTrue(skills.findViewById(R.id.title_bar_right).isEnabled());
        skills.findViewById(R.id.title_bar_right).performClick();
        returnResult(edit, skills);

        ((EditText) edit.findViewById(R.id.et_achievement)).setText("擅长脊柱微创手术。");
        // With avatar, name, hospital, department, title, skills and achievement all filled in,
        // submit becomes enabled.
        assertTrue(edit.findViewById(R.id.submit_btn).isEnabled());
        edit.findViewById(R.id.submit_btn).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStart(edit).getComponent().getClassName());
        // Submitting moves the stored audit status to 2, which routes to home.
        assertEquals(2, new ConfigDao().findSingleton().getAuditStatus());
        // Reading the doctor back from the server shows what was saved, not what the screen holds.
        Doctor doctor = (Doctor) call(new GetDoctorRequest(HuixinApp.getInstance()))[1];
        assertEquals("刘洋 h4 dp1 t3 s102 擅长脊柱微创手术。", doctor.getName() + " " + doctor.getHospital().getHospitalId() + " "
                + doctor.getDept().getDeptId() + " " + doctor.getTitle().getTitleId() + " "
                + doctor.getSkilledList().get(0).getSkillId() + " " + doctor.getAchieve());
        // A non-empty icon shows the cropped avatar was uploaded and stored.
        assertTrue(doctor.getIcon().length() > 0);
    }

    /** A doctor's saved profile opens ready to submit, its hospital included; a name of spaces is no name. */
    @Test
    public void savedProfileOpensReadyToSubmit() throws Exception {
        TestServer.logIn("13800000001");
        EditDoctorInfoActivity edit = screen(EditDoctorInfoActivity.class);
        // Wait until the loading dialog for the doctor's saved data is dismissed.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("北京市第一人民医院", ((TextView) edit.findViewById(R.id.hospital_name_ll)
                .findViewById(R.id.form_item_value_tv)).getText().toString());
        assertTrue(edit.findViewById(R.id.submit_btn).isEnabled());
        ((EditText) edit.findViewById(R.id.et_name)).setText("  ");
        assertFalse(edit.findViewById(R.id.submit_btn).isEnabled());
    }

    /** The department, title and city pickers, started with the extras they read, show that choice and return the tapped one. */
    @Test
    public void pickersReturnTheChoice() throws Exception {
        TestServer.logIn("13800000001");
        // Gson's fromJson reads this lenient form with unquoted names and single quotes; the
        // province has two cities, of which 宁波 is preset below.
        Province province = new Gson().fromJson("{name:'浙江',son:[{name:'杭州'},{name:'宁波'}]}", Province.class);
        Activity[] screens = {
                open(new Intent(HuixinApp.getInstance(), SelectDepartmentActivity.class).putExtra("departmentId", "dp2"),
                        SelectDepartmentActivity.class),
                open(new Intent(HuixinApp.getInstance(), SelectDoctorTitleActivity.class).putExtra("titleId", "t1"),
                        SelectDoctorTitleActivity.class),
                open(new Intent(HuixinApp.getInstance(), SelectCityActivity.class).putExtra("type", 112)
                        .putExtra("string_data", "宁波").putExtra("object_data", province), SelectCityActivity.class)};
        // Parallel arrays indexed by screen: the list id, the position expected checked for the
        // preset extra, and the position to tap. For the department screen, dp2 is checked at
        // position 2 and tapping position 3 returns dp3.
        int[] lists = {R.id.listview, R.id.listview, R.id.city_lv}, checked = {2, 1, 1}, tap = {3, 2, 0};
        String[] answers = {"departmentId=dp3 departmentName=神经外科 ", "titleId=t2 titleName=副主任医师 ", "string_data=杭州 "};
        for (int i = 0; i < screens.length; i++) {
            final ListView list = (ListView) screens[i].findViewById(lists[i]);
            // The lists fill asynchronously, so the test waits until a position is checked.
            TestServer.idleUntil(() -> list.getCheckedItemPosition() != ListView.INVALID_POSITION);
            assertEquals(checked[i], list.getCheckedItemPosition());
            list.performItemClick(null, tap[i], 0);
            // A tap must set RESULT_OK together with the result intent.
            assertEquals(Activity.RESULT_OK, shadowOf(screens[i]).getResultCode());
            Intent result = shadowOf(screens[i]).getResultIntent();
            String answer = "";
            // The TreeSet sorts the extra keys, so the string comes out in a fixed order, each
            // pair followed by a space.
            for (String key : new TreeSet<>(result.getExtras().keySet())) {
                answer += key + "=" + result.getStringExtra(key) + " ";
            }
            assertEquals(answers[i], answer);
        }
    }
}
