package com.aldetor.huixindoctor.network;

import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.bean.account.Doctor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {

    /** LoginRequest, then GetDoctorRequest with the session cookie, against the server stand-in. */
    @Test
    public void loginThenGetDoctor() throws Exception {
        Doctor doctor = TestServer.logIn("13800000001");
        assertEquals("d1001", doctor.getDocId());
        assertEquals(Integer.valueOf(3), doctor.getAuditStatus());
    }
}
