package com.aldetor.huixindoctor;

import android.os.Looper;

import android.support.v4.content.LocalBroadcastManager;

import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.bean.Config;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetDoctorRequest;
import com.aldetor.huixindoctor.network.api.LoginRequest;
import com.aldetor.huixindoctor.util.ToastUtil;
import com.aldetor.stubserver.StubServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in once per test JVM and points the app at it; waits for the app's network callbacks. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    /** Call before anything loads ApiUrls (the app reads its base address when that class loads). */
    public static synchronized StubServer get() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, so several test JVMs can run at once;
                // baseUrl() carries the chosen port.
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set only once, after the port is known; later calls return the same server, so the
            // address never changes after the app has read it.
            System.setProperty("huixin.api.base", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (CI machines may be busy). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a failed condition, so a condition that already holds
        // returns without idling the looper.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // The app's callbacks are delivered as main looper tasks; the sleep gives the HTTP
            // threads time to answer between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Leaves the app logged in as a seed doctor (password abc123), the way BaseLoginActivity does:
     * LoginRequest, then GetDoctorRequest (opens and fills the account database), then the stored login.
     */
    public static Doctor logIn(String mobile) throws Exception {
        newProcess();
        get();
        final AtomicReference<Object> login = new AtomicReference<>();
        new LoginRequest(HuixinApp.getInstance(), mobile, "abc123").request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String result) {
                // The error is stored too, so a failed login also ends the wait instead of running
                // into the timeout.
                login.set(error != null ? error : result);
            }
        });
        idleUntil(() -> login.get() != null);
        AccountDatabaseLoader.clear(); // as BaseLoginActivity.fetchDoctorInfo: this test's own account database
        final AtomicReference<Object> doctor = new AtomicReference<>();
        new GetDoctorRequest(HuixinApp.getInstance()).request(new ApiCallback.Callback2<Doctor>() {
            @Override
            public void onResult(Throwable error, Doctor result) {
                doctor.set(error != null ? error : result);
            }
        });
        idleUntil(() -> doctor.get() != null);
        // If the request failed, doctor holds the Throwable, and this cast throws
        // ClassCastException, which fails the calling test.
        Doctor result = (Doctor) doctor.get();
        ConfigDao dao = new ConfigDao();
        Config config = dao.findSingleton();
        config.setAuditStatus(result.getAuditStatus());
        config.setCurLoginId(result.getDocId());
        config.setLogin(true);
        config.setCurLoginAccount(result.getMobile());
        dao.saveSingleton(config);
        return result;
    }

    /**
     * Lets the requests a test started finish and their answers arrive while its screens still stand; an answer
     * that came in a later test would find its screen gone.
     */
    public static void settle() throws Exception {
        // Running and queued calls are both counted, because a call that is enqueued but not yet
        // dispatched is not running.
        final okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        idleUntil(() -> {
            // Idle first, so the callbacks of finished calls run before the check. Both the
            // dispatcher and the looper must be empty, because a callback can start a further
            // request.
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /**
     * What a new app process starts without: the screens earlier tests left open stay subscribed to the default
     * EventBus and the LocalBroadcastManager (process-wide singletons) and would answer this test's events; the
     * app's toast and its last message are kept from earlier tests too.
     */
    public static void newProcess() throws Exception {
        // A static flag, so clearing the singletons below does not reset it.
        HomeActivity.isActive = false;
        clear(EventBus.class, "defaultInstance");
        clear(LocalBroadcastManager.class, "mInstance");
        clear(ToastUtil.class, "toast");
        clear(ToastUtil.class, "lastMsg");
    }

    private static void clear(Class<?> type, String singleton) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, so the test fails
        // rather than keep the old subscribers.
        Field field = type.getDeclaredField(singleton);
        field.setAccessible(true);
        // These are static fields, so the target object is null. The next EventBus.getDefault() or
        // LocalBroadcastManager.getInstance() builds a fresh instance.
        field.set(null, null);
    }
}
