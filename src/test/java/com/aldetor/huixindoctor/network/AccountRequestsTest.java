package com.aldetor.huixindoctor.network;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.network.api.GetDoctorRequest;
import com.aldetor.huixindoctor.network.api.LoginRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    @Test
    public void loginThenGetDoctor() throws Exception {
        final AtomicReference<Object> login = new AtomicReference<>();
        new LoginRequest(HuixinApp.getInstance(), "13800000001", "abc123").request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String result) {
                login.set(error != null ? error : result);
            }
        });
        TestServer.idleUntil(() -> login.get() != null);
        assertEquals(String.class, login.get().getClass());

        final AtomicReference<Doctor> doctor = new AtomicReference<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        new GetDoctorRequest(HuixinApp.getInstance()).request(new ApiCallback.Callback2<Doctor>() {
            @Override
            public void onResult(Throwable error, Doctor result) {
                failure.set(error);
                doctor.set(result);
            }
        });
        TestServer.idleUntil(() -> doctor.get() != null || failure.get() != null);
        assertNull(failure.get());
        assertEquals("d1001", doctor.get().getDocId());
        assertEquals(Integer.valueOf(3), doctor.get().getAuditStatus());
    }
}
