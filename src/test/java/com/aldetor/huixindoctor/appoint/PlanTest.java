package com.aldetor.huixindoctor.appoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.activity.AppointDetailActivity;
import com.aldetor.huixindoctor.activity.PlanAddActivity;
import com.aldetor.huixindoctor.activity.PlanListActivity;
import com.aldetor.huixindoctor.bean.GuidePlan;
import com.aldetor.huixindoctor.dialog.SelectPlanDayFragment;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.AfterOperationGuideRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static android.view.View.VISIBLE;
import static com.aldetor.huixindoctor.appoint.AppointTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post-operation plans of an appointment, as doctor d1001 against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /** Home, appointment row n, its plan button: the plan list once loaded with the given number of rows. */
    static PlanListActivity openPlans(int n, int count) throws Exception {
        // n is the appointment row position, as in AppointTest.openAppointment.
        AppointDetailActivity detail = AppointTest.openAppointment(AppointTest.home("13800000001").get(), n);
        detail.findViewById(R.id.plan_bt).performClick();
        PlanListActivity plans = Robolectric.buildActivity(PlanListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // count includes the add row below the plans.
        TestServer.idleUntil(() -> rows(list(plans)) == count);
        return plans;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String day(PlanAddActivity add) {
        return text(add.getWindow().getDecorView(), R.id.day_tv);
    }

    /** Taps a control of row n (1 = first plan) as its adapter draws it, and opens the screen it starts. */
    static PlanAddActivity tap(PlanListActivity plans, int n, int id) {
        // The adapter draws a fresh row view; its click listeners act like those of the row on
        // screen. Position 0 is the header, so n = 1 is the first plan.
        list(plans).getAdapter().getView(n, null, list(plans)).findViewById(id).performClick();
        // Runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(PlanAddActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
    }

    /** Opens the day picker of the plan screen and returns its list of days 1..15. */
    static ListView days(PlanAddActivity add) {
        add.findViewById(R.id.select_day_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The day picker is a dialog fragment found by its tag; it exists only after the idle
        // above.
        SelectPlanDayFragment picker = (SelectPlanDayFragment) add.getSupportFragmentManager().findFragmentByTag(SelectPlanDayFragment.TAG);
        // The picker dialog's content view is the list of days.
        return (ListView) shadowOf((AlertDialog) picker.getDialog()).getView();
    }

    /** Saves with the title bar button; the list gets the result as Android would hand it back. */
    static void save(final PlanAddActivity add, PlanListActivity plans) throws Exception {
        add.findViewById(R.id.title_bar_right).performClick();
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return add.isFinishing();
        });
        // Robolectric does not pass results between controllers. receiveResult needs the very
        // intent the list started, to find its request code.
        shadowOf(plans).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
    }

    @Test
    public void plans() throws Exception {
        // a2003 has a plan on day 1; below it the add row
        PlanListActivity plans = openPlans(3, 2);
        // Row 2 is the add row; a new plan takes the day after the existing day-1 plan.
        PlanAddActivity add = tap(plans, 2, R.id.item_add_ll);
        assertEquals("第02天", day(add));
        ((EditText) add.findViewById(R.id.content_et)).setText("术后第二天下床活动");
        save(add, plans);
        // Two plans and the add row.
        TestServer.idleUntil(() -> rows(list(plans)) == 3);
        // edit: the picker marks the plan's own day; a free day can be chosen
        PlanAddActivity edit = tap(plans, 2, R.id.edit_iv);
        ListView days = days(edit);
        // Picker position 1 is day 2, the plan's own day.
        assertEquals(VISIBLE, days.getAdapter().getView(1, null, days).findViewById(R.id.current_select_iv).getVisibility());
        // Position 2 is day 3, which is free.
        days.performItemClick(null, 2, 0);
        assertEquals("第03天", day(edit));
        ((EditText) edit.findViewById(R.id.content_et)).setText("术后第三天扶拐下床");
        // leaving with unsaved changes asks first; "留在本页" stays
        edit.findViewById(R.id.title_bar_left).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(edit.isFinishing());
        save(edit, plans);
        // After saving, the row redrawn at position 2 must show the new day.
        TestServer.idleUntil(() -> "第03天".equals(text(list(plans).getAdapter().getView(2, null, list(plans)), R.id.time_tv)));
        assertEquals("术后第三天扶拐下床", text(list(plans).getAdapter().getView(2, null, list(plans)), R.id.text_tv));
        // delete after confirming
        list(plans).getAdapter().getView(2, null, list(plans)).findViewById(R.id.del_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.idleUntil(() -> rows(list(plans)) == 2);
    }

    @Test
    public void atMostFifteenDaysAndTakenDaysCannotBePicked() throws Exception {
        // a2005 gets a plan on each of the 15 days; the list then has no add row
        PlanListActivity plans = openPlans(5, 1);
        final AtomicInteger saved = new AtomicInteger();
        for (int day = 1; day <= 15; day++) {
            // Plans are added straight through the request, without the plan screen, one per day
            // 1..15.
            new AfterOperationGuideRequest(plans, false, "a2005", new GuidePlan("指导" + day, day)).request(new ApiCallback.Callback2<String>() {
                @Override
                public void onResult(Throwable error, String result) {
                    saved.incrementAndGet();
                }
            });
        }
        TestServer.idleUntil(() -> saved.get() == 15);
        // A new screen opened with the same intent reloads the list from the server.
        final PlanListActivity full = Robolectric.buildActivity(PlanListActivity.class, plans.getIntent()).setup().get();
        // 15 plans and no add row once every day is taken.
        TestServer.idleUntil(() -> rows(list(full)) == 15);
        // Position 15 is the last of the 15 plans, because position 0 is the header.
        assertEquals("第15天", text(list(full).getAdapter().getView(15, null, list(full)), R.id.time_tv));
        // editing day 2: day 1 is taken, so tapping it changes nothing
        PlanAddActivity edit = tap(full, 2, R.id.edit_iv);
        ListView days = days(edit);
        // Picker position 0 is day 1, which is marked as taken.
        assertEquals(VISIBLE, days.getAdapter().getView(0, null, days).findViewById(R.id.select_status_tv).getVisibility());
        days.performItemClick(null, 0, 0);
        // Tapping a taken day neither closes the picker nor changes the day.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("第02天", day(edit));
    }
}
