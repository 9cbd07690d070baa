/*
 * Robolectric tests drive the appointment tab of HomeActivity and the appointment and case detail
 * screens against TestServer, each logging in by mobile number first. home() logs in and saves two
 * BizUpdateTime entries before building HomeActivity. appointTab() finds the tab's fragment, and
 * openAppointment() waits for its five rows, taps one and builds the AppointDetailActivity from
 * the intent Home started. Every check that depends on a server answer polls a view condition
 * through TestServer.idleUntil. The case tests check the read mark kept by UnreadDaoHelper, and
 * recovery through NoNetworkDialog after the OkHttp client is swapped for one that cannot resolve
 * hosts.
 */
package com.aldetor.huixindoctor.appoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.activity.AppointDetailActivity;
import com.aldetor.huixindoctor.activity.FriendDetailActivity;
import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.activity.MedicalRecordDetailActivity;
import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.dialog.ImagePreviewDialog;
import com.aldetor.huixindoctor.dialog.NoNetworkDialog;
import com.aldetor.huixindoctor.fragments.AppointRecordFragment;
import com.aldetor.huixindoctor.fragments.MedicalRecordFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.UnknownHostException;
import java.time.Duration;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appointment tab, an appointment and a case, as doctor d1001 against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppointTest {

    /** Logs in as if the lists had been loaded once before (so what comes now counts as unread) and opens Home. */
    static ActivityController<HomeActivity> home(String mobile) throws Exception {
        // Login comes first, so the account helper fetched next and the Home screen built after it
        // both belong to this account.
        TestServer.logIn(mobile);
        BizUpdateTimeDaoHelper times = BizUpdateTimeDaoHelper.getAccountHelper();
        // Both entries get the time 1, so any list item the server returns carries a later time
        // than the last load.
        times.save(new BizUpdateTime("2001", 1L));
        times.save(new BizUpdateTime("1001", 1L));
        // setup() runs create, start, resume and visible, so the tab fragments already have their
        // views when the controller is returned.
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Searches every fragment attached to Home's support manager; a missing tab throws
     * AssertionError instead of returning null, so the test fails at the lookup and not later on a
     * null.
     */
    static AppointRecordFragment appointTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppointRecordFragment) return (AppointRecordFragment) f;
        }
        throw new AssertionError("no appointment tab");
    }

    /**
     * Counts data rows only: ListView.getCount includes header and footer views, so 5 appointments
     * with one header and one footer give getCount 7 and rows 5.
     */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the view with that id; an id absent from the
     * tree throws NullPointerException.
     */
    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Searches from the window's decor view, so views outside the content layout, such as title
     * bar buttons, are found too.
     */
    static int shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** Taps row n (1 = first appointment) of the loaded appointment tab and opens what it starts. */
    static AppointDetailActivity openAppointment(HomeActivity home, int n) throws Exception {
        // The wait for all five rows must come before the click, or the tap would land on a list
        // that has not loaded yet.
        final ListView list = (ListView) appointTab(home).getView().findViewById(R.id.list_lv);
        TestServer.idleUntil(() -> rows(list) == 5);
        // Position 0 is the list's header, so n = 1 is the first appointment; the null view and id
        // 0 are enough because performItemClick passes them on to the item click listener.
        list.performItemClick(null, n, 0);
        // getNextStartedActivity removes the intent Home recorded, so each call returns a
        // different start; building from it replays the real extras.
        return Robolectric.buildActivity(AppointDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void appointmentList() throws Exception {
        ActivityController<HomeActivity> controller = home("13800000001");
        HomeActivity home = controller.get();
        View tab = appointTab(home).getView();
        final ListView list = (ListView) tab.findViewById(R.id.list_lv);
        final TextView badge = (TextView) home.findViewById(R.id.appoint_ll).findViewById(R.id.tab_item_badge);
        // List and badge are polled together because they update separately: the rows can be
        // present while the badge still shows an older count.
        TestServer.idleUntil(() -> rows(list) == 5 && "5".equals(badge.getText().toString()));
        assertEquals(View.GONE, shown(tab, R.id.hint_ll));
        // Position 1 is the first data row, and the extra checked below shows it is appointment
        // a2001.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AppointDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a2001", next.getStringExtra("appointId"));
        // seen once, it no longer counts on the badge when Home comes back
        Robolectric.buildActivity(AppointDetailActivity.class, next).setup();
        // Pausing and resuming Home makes it recount the badge; the detail screen just built
        // marked a2001 as seen, so 5 drops to 4.
        controller.pause().resume();
        assertEquals("4", badge.getText().toString());
    }

    @Test
    public void appointmentPagingAndEmptyHint() throws Exception {
        HomeActivity home = home("13800000001").get();
        AppointRecordFragment tab = appointTab(home);
        final ListView list = (ListView) tab.getView().findViewById(R.id.list_lv);
        View more = list.findViewById(R.id.xlistview_footer_content);
        TestServer.idleUntil(() -> rows(list) == 5);
        // All five appointments fit in the first page, so the load-more footer stays hidden.
        assertEquals(View.GONE, more.getVisibility());
        // with pages of 2 the 5 appointments come as 2 + 2 + 1 (load more while the last page was full)
        ReflectionHelpers.setField(tab, "pageSize", 2);
        tab.onRefresh();
        TestServer.idleUntil(() -> rows(list) == 2);
        // Each pass starts after a full page of 2, so the footer is shown; loading more takes rows
        // from 2 to 4, then from 4 to 5.
        for (int expected : new int[]{4, 5}) {
            assertEquals(View.VISIBLE, more.getVisibility());
            tab.onLoadMore();
            TestServer.idleUntil(() -> rows(list) == expected);
        }
        // The last page held 1 row, fewer than the page size of 2, so the footer is hidden again.
        assertEquals(View.GONE, more.getVisibility());
        // a doctor with no appointments sees the hint instead of the list
        View empty = appointTab(home("13800000003").get()).getView();
        TestServer.idleUntil(() -> shown(empty, R.id.hint_ll) == View.VISIBLE);
        assertEquals("您暂未收到预约", ((TextView) empty.findViewById(R.id.empty_hint_tv)).getText().toString());
        assertEquals(View.GONE, shown(empty, R.id.list_lv));
    }

    @Test
    public void appointment() throws Exception {
        // Row 1 is still pending, so both the accept and reject buttons show and the plan button
        // does not.
        final AppointDetailActivity detail = openAppointment(home("13800000001").get(), 1);
        assertEquals(View.VISIBLE, shown(detail, R.id.success_bt));
        assertEquals(View.VISIBLE, shown(detail, R.id.cancel_bt));
        assertEquals(View.GONE, shown(detail, R.id.plan_bt));
        // The requester's info area starts FriendDetailActivity for doctor d1004, per the sDocId
        // extra.
        detail.findViewById(R.id.click_info_ll).performClick();
        Intent friend = shadowOf(detail).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("d1004", friend.getStringExtra("sDocId"));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife ignores a second tap within the same frame
        detail.findViewById(R.id.record_tv).performClick();
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(MedicalRecordDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("k1001", record.getStringExtra("caseId"));
        // rejecting asks first; "取消" leaves it pending
        detail.findViewById(R.id.cancel_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting also asks first; after the negative button the screen goes on to finish, which
        // the wait below checks.
        detail.findViewById(R.id.success_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Each poll moves the main looper clock on by 1 s, so work posted with a delay after the
        // server's answer runs and the screen can finish.
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return detail.isFinishing();
        });
        // opened again, the server's copy (accepted) replaces the stored one (pending)
        final AppointDetailActivity again = Robolectric.buildActivity(AppointDetailActivity.class, detail.getIntent()).setup().get();
        TestServer.idleUntil(() -> shown(again, R.id.plan_bt) == View.VISIBLE);
        assertEquals(View.GONE, shown(again, R.id.success_bt));
    }

    @Test
    public void statusDecidesButtons() throws Exception {
        HomeActivity home = home("13800000001").get();
        // rows 2..5: a2002 accepted, a2003 plan made, a2004 rejected, a2005 in progress (pending: see appointment())
        int[] bar = {View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE};
        // Each pass builds a new detail screen from the same Home; getNextStartedActivity consumes
        // each intent, so one row's start never leaks into the next row.
        for (int row = 2; row <= 5; row++) {
            AppointDetailActivity detail = openAppointment(home, row);
            assertEquals(bar[row - 2], shown(detail, R.id.bottom_ll));
            // Wherever the bottom bar shows for these statuses, the plan button is its only
            // button.
            if (bar[row - 2] == View.VISIBLE) {
                assertEquals(View.VISIBLE, shown(detail, R.id.plan_bt));
                assertEquals(View.GONE, shown(detail, R.id.success_bt));
                assertEquals(View.GONE, shown(detail, R.id.cancel_bt));
            }
        }
    }

    @Test
    public void medicalRecord() throws Exception {
        HomeActivity home = home("13800000001").get();
        // The case fragment is added by hand into the content frame; executePendingTransactions
        // attaches it now, so getView() below does not return null.
        MedicalRecordFragment cases = new MedicalRecordFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cases).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        final ListView list = (ListView) cases.getView().findViewById(R.id.list_lv);
        TestServer.idleUntil(() -> rows(list) == 2);
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("k1001", next.getStringExtra("caseId"));
        // Tapping the case in the list leaves k1001 unread; only building its detail screen, on
        // the next line, marks it read.
        assertFalse(new UnreadDaoHelper().isReadById("k1001", "1001"));
        final MedicalRecordDetailActivity record = Robolectric.buildActivity(MedicalRecordDetailActivity.class, next).setup().get();
        assertTrue(new UnreadDaoHelper().isReadById("k1001", "1001"));
        assertEquals("刘伟", ((TextView) record.findViewById(R.id.patient_name_tv)).getText().toString());
        assertEquals("男", ((TextView) record.findViewById(R.id.patient_sex_tv)).getText().toString());
        assertEquals("膝骨关节炎", ((TextView) record.findViewById(R.id.patient_illness_tv)).getText().toString());
        // Only a leading number is checked, not an exact age value.
        assertTrue(((TextView) record.findViewById(R.id.patient_age_tv)).getText().toString().matches("\\d+.*"));
        final ListView diagnoses = (ListView) record.findViewById(R.id.list_lv);
        TestServer.idleUntil(() -> rows(diagnoses) == 1);
        assertEquals(View.GONE, shown(record, R.id.diagnose_empty_tv));
        // Position 1 skips the diagnosis list's header; the adapter draws the row directly, so its
        // image grid can be used without any scrolling.
        View row = diagnoses.getAdapter().getView(1, null, diagnoses);
        GridView images = (GridView) row.findViewById(R.id.headerGridView);
        assertEquals(1, images.getAdapter().getCount());
        // Tapping the single image opens an ImagePreviewDialog that must be showing.
        images.performItemClick(null, 0, 0);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ImagePreviewDialog && preview.isShowing());
    }

    @Test
    public void caseReloadsFromNoNetworkDialog() throws Exception {
        // Logs in without Home; this test opens the case screen directly by caseId.
        TestServer.logIn("13800000001");
        // without a network Android fails the name lookup
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The added interceptor throws UnknownHostException for every request, naming the host
        // asked for; the original client is kept in client so it can be restored.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws java.io.IOException {
                throw new UnknownHostException("Unable to resolve host \"" + chain.request().url().host()
                        + "\": No address associated with hostname");
            }
        }).build());
        Intent intent = new Intent(HuixinApp.getInstance(), MedicalRecordDetailActivity.class).putExtra("caseId", "k1002");
        final MedicalRecordDetailActivity record = Robolectric.buildActivity(MedicalRecordDetailActivity.class, intent).setup().get();
        // The failed load shows a NoNetworkDialog, which is kept before the client is restored.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoNetworkDialog);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Restoring the client before tapping refresh lets the retry reach the server.
        OkHttpUtils.initClient(client);
        dialog.findViewById(R.id.refresh_bt).performClick();
        final TextView name = (TextView) record.findViewById(R.id.patient_name_tv);
        // Passes only when both hold: the patient's name has loaded and the dialog has closed.
        TestServer.idleUntil(() -> "孙丽".equals(name.getText().toString()) && !dialog.isShowing());
    }
}
