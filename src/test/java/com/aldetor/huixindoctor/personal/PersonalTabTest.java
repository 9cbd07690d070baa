/*
 * Robolectric tests that drive the doctor app's personal tab end to end against TestServer. A
 * typical test logs in, opens the home screen through meTab, clicks an item, and hands the
 * launched intent to follow, which checks the target class and builds that screen with the same
 * intent. Asynchronous results are awaited with TestServer.idleUntil, and delayed main-thread work
 * is run with pass. meTab fills the shared homeScreen and home fields, which follow and the @After
 * teardown then read. serverDoctor reads the doctor back through GetDoctorRequest, so the tests
 * can check what a save changed on the server side.
 */
package com.aldetor.huixindoctor.personal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.activity.DoctorAchievementAcivity;
import com.aldetor.huixindoctor.activity.DoctorInfoActivity;
import com.aldetor.huixindoctor.activity.FriendDetailActivity;
import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.activity.MyFriendsActivity;
import com.aldetor.huixindoctor.activity.NewFriendActivity;
import com.aldetor.huixindoctor.activity.NoticeDetailActivity;
import com.aldetor.huixindoctor.activity.NoticeListActivity;
import com.aldetor.huixindoctor.activity.QRCodeCardActivity;
import com.aldetor.huixindoctor.activity.SearchFriendActivity;
import com.aldetor.huixindoctor.activity.SelectDoctorSkillActivity;
import com.aldetor.huixindoctor.activity.WebviewActivity;
import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.bean.account.SearchHistory;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.db.helper.DoctorDaoHelper;
import com.aldetor.huixindoctor.db.helper.SearchHistoryDaoHelper;
import com.aldetor.huixindoctor.fragments.PersonalFragment;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetDoctorRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.view.EditTextItem;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the "me" tab, each started from HomeActivity's third tab as the logged-in doctor d1001. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

    /**
     * Set only by meTab. JUnit makes a fresh instance for each test, so this stays null in tests
     * that never open the tab, such as the achievement-screen test, and closeHome checks for that.
     */
    private ActivityController<HomeActivity> homeScreen;
    /**
     * The started HomeActivity; callers pass it to follow to read the intent its tab click
     * launched.
     */
    private HomeActivity home;

    /** Opens HomeActivity on its third tab, as the logged-in doctor, and returns the tab's view. */
    private View meTab() throws Exception {
        // The storage permissions HomeActivity asks for, allowed as a user would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() runs the whole create-to-resume sequence, so the fragments exist before the tab
        // is clicked.
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        // Switching tabs is what attaches the personal fragment. The loop then finds it by type
        // rather than by its position in the fragment list.
        home.findViewById(R.id.me_ll).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) return f.getView();
        }
        // Reached only if no PersonalFragment is attached after the click, which fails the test.
        throw new AssertionError("no me tab");
    }

    /** Closes the home screen, so its receivers, subscriptions and timer don't outlive the test. */
    @After
    public void closeHome() throws Exception {
        // Runs before the teardown, while the home screen still exists.
        TestServer.settle();
        if (homeScreen != null) homeScreen.pause().stop().destroy();
    }

    /** Logs in, taps the tab's item and starts the screen it asks for. */
    private <T extends Activity> T open(int itemId, Class<T> screen) throws Exception {
        // The login must come before meTab, because the home screen is built afterwards and so
        // starts as the logged-in doctor.
        TestServer.logIn("13800000001");
        meTab().findViewById(itemId).performClick();
        // home was set by meTab on the line above, so this reads the intent produced by the tab's
        // click.
        return follow(home, screen);
    }

    /** Starts the screen the last one asked for, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Robolectric removes the intent it returns here, so each call consumes one launch. If the
        // click started nothing, next is null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Comparing the class names makes a wrong target fail with both names in the message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building with the very intent that was launched carries its extras to the new screen, as
        // a real start would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Advances the main looper's clock and runs every task that falls due. For example, pass(2)
     * runs tasks posted with delays of up to 2000 ms.
     */
    private static void pass(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE give false.
     */
    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Every child must be a TextView, and the list keeps the group's child order, which lets the
     * skills test compare names in layout order.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    /**
     * The AtomicReference makes the value set in the callback visible to the polling thread,
     * whichever thread delivers it. The error is ignored, and a null result leaves the reference
     * empty, so the wait keeps going.
     */
    private static Doctor serverDoctor() throws Exception {
        final AtomicReference<Doctor> doctor = new AtomicReference<>();
        new GetDoctorRequest(RuntimeEnvironment.getApplication()).request(new ApiCallback.Callback2<Doctor>() {
            @Override
            public void onResult(Throwable error, Doctor result) {
                doctor.set(result);
            }
        });
        // serverDoctor itself calls idleUntil, so when it is used inside another idleUntil
        // condition, each poll sends a fresh request.
        TestServer.idleUntil(() -> doctor.get() != null);
        return doctor.get();
    }

    @Test
    public void tabShowsAvatarNameAndDots() throws Exception {
        TestServer.logIn("13800000001");
        // As if the app had last synced before the notices and the friend requests arrived.
        BizUpdateTimeDaoHelper times = new BizUpdateTimeDaoHelper();
        // Both rows carry the same old stamp of 1, per the comment above.
        times.save(new BizUpdateTime("5001", 1L));
        times.save(new BizUpdateTime("5020", 1L));
        final View tab = meTab();
        // Each row has its own item_red child, so the dot has to be looked up inside the row.
        final View friendsDot = tab.findViewById(R.id.doctors_ll).findViewById(R.id.item_red);
        final View noticesDot = tab.findViewById(R.id.message_ll).findViewById(R.id.item_red);
        final ImageView avatar = (ImageView) tab.findViewById(R.id.doctor_picture);
        // The avatar counts as loaded once its drawable becomes a BitmapDrawable.
        TestServer.idleUntil(() -> shown(friendsDot) && shown(noticesDot) && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("张明", ((TextView) tab.findViewById(R.id.doctor_name)).getText().toString());

        tab.findViewById(R.id.doctors_ll).performClick();
        MyFriendsActivity friends = follow(home, MyFriendsActivity.class);
        assertTrue(shown(friends.findViewById(R.id.new_friend_red_iv)));
        friends.findViewById(R.id.new_friend_ll).performClick();
        final ListView requests = (ListView) follow(friends, NewFriendActivity.class).findViewById(R.id.list_lv);
        // More than two rows means the request list has arrived.
        TestServer.idleUntil(() -> requests.getAdapter().getCount() > 2);
        // Pausing and resuming makes the home screen refresh its dots. Viewing the requests clears
        // the friends dot, while the notices dot stays because no notice was opened.
        homeScreen.pause().resume();
        TestServer.idleUntil(() -> !shown(friendsDot));
        assertTrue(shown(noticesDot));
    }

    @Test
    public void profileShownFromServerAndAchievementSavedInPlace() throws Exception {
        final DoctorInfoActivity info = open(R.id.click_info_ll, DoctorInfoActivity.class);
        // The content layout becomes visible only after the profile has loaded from the server.
        TestServer.idleUntil(() -> shown(info.findViewById(R.id.llayout_content)));
        assertEquals("北京市第一人民医院", ((TextView) info.findViewById(R.id.doctor_hospital_item)
                .findViewById(R.id.form_item_value_tv)).getText().toString());
        TextView add = (TextView) info.findViewById(R.id.tv_add);
        EditText field = (EditText) info.findViewById(R.id.et_achievement);
        // tv_add toggles the field: the first click enables editing, and the second click saves.
        assertEquals("修改", add.getText().toString());
        assertFalse(field.isEnabled());
        add.performClick();
        assertTrue(field.isEnabled());
        field.setText("主持三项关节外科课题");
        add.performClick();
        TestServer.idleUntil(() -> "主持三项关节外科课题".equals(serverDoctor().getAchieve()));
        // The button and the field return to their read-only state only after delayed work, so two
        // seconds are run before checking.
        pass(2);
        assertEquals("修改", add.getText().toString());
        assertFalse(field.isEnabled());
    }

    @Test
    public void profileSkillsChangedThroughThePickerAndSaved() throws Exception {
        final DoctorInfoActivity info = open(R.id.click_info_ll, DoctorInfoActivity.class);
        TestServer.idleUntil(() -> shown(info.findViewById(R.id.llayout_content)));
        info.findViewById(R.id.ll_skill).performClick();
        // The launch is taken by hand instead of through follow, because the same intent is needed
        // later for receiveResult.
        Intent pick = shadowOf(info).getNextStartedActivity();
        final SelectDoctorSkillActivity picker = Robolectric.buildActivity(SelectDoctorSkillActivity.class, pick).setup().get();
        final ExpandableListView depts = (ExpandableListView) picker.findViewById(R.id.ex_list);
        TestServer.idleUntil(() -> depts.getExpandableListAdapter().getGroupCount() > 0);
        // The group is expanded and the looper advanced so that its child views exist before they
        // are searched by tag.
        depts.expandGroup(0);
        pass(1);
        picker.getWindow().getDecorView().findViewWithTag("s102").performClick();
        picker.findViewById(R.id.title_bar_right).performClick();
        // Three skills on the server means the picked one was added to the doctor's existing list.
        TestServer.idleUntil(() -> serverDoctor().getSkilledList().size() == 3);
        pass(2);
        // Delivers the picker's result code and intent to the profile screen, as onActivityResult
        // would.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pass(1);
        assertEquals(Arrays.asList("关节置换", "脊柱外科", "运动损伤"), texts((ViewGroup) info.findViewById(R.id.flowlayout)));
    }

    @Test
    public void achievementScreenSavesWithTheExtrasItReads() throws Exception {
        TestServer.logIn("13800000001");
        // The screen is built straight from an intent, without the home screen, to check which
        // extras it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorAchievementAcivity.class)
                .putExtra("type", DoctorAchievementAcivity.TYPE_EDIT).putExtra("achievement", "旧的成就");
        DoctorAchievementAcivity screen = Robolectric.buildActivity(DoctorAchievementAcivity.class, intent).setup().get();
        EditText field = (EditText) screen.findViewById(R.id.content_edit_ll).findViewById(R.id.edit_text_et);
        assertEquals("旧的成就", field.getText().toString());
        field.setText("新的成就");
        screen.findViewById(R.id.save_btn).performClick();
        // With TYPE_EDIT, the save first stores the text on the server and then finishes with it
        // as the result.
        TestServer.idleUntil(screen::isFinishing);
        assertEquals("新的成就", shadowOf(screen).getResultIntent().getStringExtra("achievement"));
        assertEquals("新的成就", serverDoctor().getAchieve());

        // putExtra replaces the earlier type, so the second screen gets the same achievement but
        // TYPE_SELECT.
        intent.putExtra("type", DoctorAchievementAcivity.TYPE_SELECT);
        screen = Robolectric.buildActivity(DoctorAchievementAcivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text_et)).setText("只选不存");
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals("只选不存", shadowOf(screen).getResultIntent().getStringExtra("achievement"));
        // With TYPE_SELECT, the new text is only returned as the result; the server still holds
        // the edited value.
        assertEquals("selecting saves nothing", "新的成就", serverDoctor().getAchieve());

        // The item wraps the screen's existing content_edit_ll view only to check the input-type
        // switch.
        EditTextItem item = new EditTextItem(screen, R.id.content_edit_ll, "", "");  // its field's password mode
        item.setPasswordMode(true);
        // TYPE_CLASS_TEXT is 1 and the password variation is 0x80, so password mode gives 129 and
        // switching back gives 1.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, item.getEditText().getInputType());
        item.setPasswordMode(false);
        assertEquals(InputType.TYPE_CLASS_TEXT, item.getEditText().getInputType());
    }

    @Test
    public void qrCardRetriesAFailedLoadAndSharesWithoutWeChat() throws Exception {
        // Clearing the cache keeps an image loaded earlier from being reused, and denying
        // downloads forces the first load to fail.
        ImageLoader.clearCache();
        ImageLoader.getInstance().denyNetworkDownloads(true);
        final QRCodeCardActivity card;
        final ImageView qr;
        try {
            card = open(R.id.doctor_rz_tv, QRCodeCardActivity.class);
            qr = (ImageView) card.findViewById(R.id.qr_iv);
            TestServer.idleUntil(() -> qr.getDrawable() != null);
        } finally {
            // The finally block restores downloads even if the wait throws, so the retry below and
            // later tests can download.
            ImageLoader.getInstance().denyNetworkDownloads(false);
        }
        assertEquals("张明", text(card, R.id.doctor_tv));
        assertEquals("北京市第一人民医院", text(card, R.id.hospital_tv));
        assertEquals(R.drawable.qr_failure, shadowOf(qr.getDrawable()).getCreatedFromResId());
        // Clicking the placeholder retries the load, which now succeeds because downloads are
        // allowed again.
        qr.performClick();
        TestServer.idleUntil(() -> shadowOf(qr.getDrawable()).getCreatedFromResId() != R.drawable.qr_failure);
        // the code at the card's qr address encodes the doctor's card page, the address that sharing sends
        BufferedImage code = ImageIO.read(new URL(new DoctorDaoHelper().find(ConfigDao.getDoctorId()).getQr()));
        // getRGB with a scan size equal to the width packs the ARGB pixels row by row, which is
        // the layout RGBLuminanceSource expects.
        int[] pixels = code.getRGB(0, 0, code.getWidth(), code.getHeight(), null, 0, code.getWidth());
        assertEquals(TestServer.get().baseUrl() + "/site/card/d1001.html", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        card.findViewById(R.id.title_bar_right).performClick();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The first share choice falls back to a toast because the Robolectric device has no
        // WeChat app.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsGroupedAndAnAcceptedRequestSynced() throws Exception {
        final MyFriendsActivity friends = open(R.id.doctors_ll, MyFriendsActivity.class);
        ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.friend_elv);
        final ExpandableListAdapter groups = list.getExpandableListAdapter();
        TestServer.idleUntil(() -> groups.getGroupCount() > 0);
        // Groups are sorted by initial; the only group at first is W.
        assertEquals("W", groups.getGroup(0));
        assertEquals("王芳", ((TextView) groups.getChildView(0, 0, true, null, list).findViewById(R.id.name_tv)).getText().toString());
        // Flat position 0 is the W header, so position 1 is its first child, 王芳, whose id d1003
        // the chat intent carries.
        list.performItemClick(null, 1, 0);
        assertEquals("d1003", shadowOf(friends).getNextStartedActivity().getStringExtra("sDocId"));

        friends.findViewById(R.id.new_friend_ll).performClick();
        NewFriendActivity requests = follow(friends, NewFriendActivity.class);
        final ListView requestList = (ListView) requests.findViewById(R.id.list_lv);
        TestServer.idleUntil(() -> requestList.getAdapter().getCount() > 2);
        // Row 1 of the request list is 赵强's pending request.
        shadowOf(requestList).performItemClick(1);
        final FriendDetailActivity detail = follow(requests, FriendDetailActivity.class);
        TestServer.idleUntil(() -> shown(detail.findViewById(R.id.content_view)));
        assertEquals("赵强", text(detail, R.id.sdoctor_name));
        detail.findViewById(R.id.success_bt).performClick();
        // Accepting updates the open friends list in place: a second group, Z, appears without
        // reopening the list.
        TestServer.idleUntil(() -> groups.getGroupCount() == 2);
        assertEquals("Z", groups.getGroup(1));
    }

    @Test
    public void aRefusedRequestIsConfirmedFirst() throws Exception {
        MyFriendsActivity friends = open(R.id.doctors_ll, MyFriendsActivity.class);
        friends.findViewById(R.id.new_friend_ll).performClick();
        NewFriendActivity requests = follow(friends, NewFriendActivity.class);
        final ListView requestList = (ListView) requests.findViewById(R.id.list_lv);
        // At least four rows must exist, because row 2 is the one to refuse.
        TestServer.idleUntil(() -> requestList.getAdapter().getCount() > 3);
        shadowOf(requestList).performItemClick(2);
        final FriendDetailActivity detail = follow(requests, FriendDetailActivity.class);
        TestServer.idleUntil(() -> shown(detail.findViewById(R.id.content_view)));
        assertEquals("陈静", text(detail, R.id.sdoctor_name));
        detail.findViewById(R.id.cancel_bt).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The row view is rebuilt from the adapter so that it shows its current status text.
        TestServer.idleUntil(() -> "已拒绝".equals(((TextView) requestList.getAdapter().getView(2, null, requestList)
                .findViewById(R.id.handler_tv)).getText().toString()));
        // The detail screen finishes after a delay once the refusal is done.
        pass(2);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void searchFriendsByPinyinKeepingAClearableHistoryAndOpenTheChat() throws Exception {
        MyFriendsActivity friends = open(R.id.doctors_ll, MyFriendsActivity.class);
        final ExpandableListAdapter groups = ((ExpandableListView) friends.findViewById(R.id.friend_elv)).getExpandableListAdapter();
        TestServer.idleUntil(() -> groups.getGroupCount() > 0);
        friends.findViewById(R.id.search_ll).performClick();
        SearchFriendActivity search = follow(friends, SearchFriendActivity.class);
        final EditText query = (EditText) search.findViewById(R.id.search_et);
        final ListView results = (ListView) search.findViewById(R.id.list_lv);
        // "li" matches no friend, so the result list is hidden.
        query.setText("li");
        search.findViewById(R.id.search_tv).performClick();
        TestServer.idleUntil(() -> !shown(results));
        // The pinyin prefix "wangf" matches 王芳, who is at position 1 of the results.
        query.setText("wangf");
        search.findViewById(R.id.search_tv).performClick();
        TestServer.idleUntil(() -> shown(results));
        assertEquals("王芳", ((Friend) results.getAdapter().getItem(1)).getSName());
        shadowOf(results).performItemClick(1);
        final FriendDetailActivity detail = follow(search, FriendDetailActivity.class);
        TestServer.idleUntil(() -> shown(detail.findViewById(R.id.content_view)));
        detail.findViewById(R.id.to_message_iv).performClick();
        assertEquals("d1003", shadowOf(detail).getNextStartedActivity().getStringExtra("sDocId"));

        // Reopening the search and focusing the field shows the saved history instead of results.
        friends.findViewById(R.id.search_ll).performClick();
        search = follow(friends, SearchFriendActivity.class);
        search.findViewById(R.id.search_et).requestFocus();
        ListView history = (ListView) search.findViewById(R.id.list_lv);
        assertEquals("wangf", ((SearchHistory) history.getAdapter().getItem(1)).getHistoryId());
        // The history list has five rows, and "wangf" is at position 1.
        assertEquals(5, history.getAdapter().getCount());
        // The row at position 3 clears the history: the empty-input view shows, and the stored
        // friend history becomes empty.
        shadowOf(history).performItemClick(3);
        assertTrue(shown(search.findViewById(R.id.not_input_ll)));
        assertTrue(new SearchHistoryDaoHelper().getFriendHistory().isEmpty());
    }

    /**
     * Builds a fresh row for the position and reports which drawable resource its icon was made
     * from, which tells read rows from unread ones.
     */
    private static int icon(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return shadowOf(((ImageView) row.findViewById(R.id.message_icon_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void noticesShowReadStateAndOpenInAppOrAsPage() throws Exception {
        TestServer.logIn("13800000001");
        new BizUpdateTimeDaoHelper().save(new BizUpdateTime("5001", 1L));
        meTab().findViewById(R.id.message_ll).performClick();
        // The controller is kept, rather than using follow, so the list screen can be paused and
        // resumed later.
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<NoticeListActivity> screen = Robolectric.buildActivity(NoticeListActivity.class, open).setup();
        final NoticeListActivity notices = screen.get();
        final ListView list = (ListView) notices.findViewById(R.id.list_lv);
        TestServer.idleUntil(() -> list.getAdapter().getCount() > 3);
        assertEquals(R.drawable.message_unread_icon, icon(list, 2));
        shadowOf(list).performItemClick(2);
        final NoticeDetailActivity detail = follow(notices, NoticeDetailActivity.class);
        TestServer.idleUntil(() -> !text(detail, R.id.content_tv).isEmpty());
        assertEquals("病例推荐功能上线", text(detail, R.id.title_tv));
        // Resuming re-renders the list: only the opened row 2 turns read, and row 3 stays unread.
        screen.pause().resume();
        assertEquals(R.drawable.message_readed_icon, icon(list, 2));
        assertEquals(R.drawable.message_unread_icon, icon(list, 3));

        // Row 1 opens as a web page through the url_link extra and is marked read at once, without
        // a resume.
        shadowOf(list).performItemClick(1);
        assertEquals(ApiUrls.baseUrl + "/site/notice/n5003.html",
                shadowOf(notices).getNextStartedActivity().getStringExtra("url_link"));
        assertEquals(R.drawable.message_readed_icon, icon(list, 1));
    }

    @Test
    public void helpPageWithItsJavascriptInterface() throws Exception {
        WebviewActivity help = open(R.id.help_ll, WebviewActivity.class);
        WebView web = (WebView) help.findViewById(R.id.patient_webView);
        assertEquals(ApiUrls.helpPageUrl, shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript object is registered as "Interface". Its methods are called by
        // reflection, and setAccessible allows the calls even though its class is not public.
        Object js = shadowOf(web).getJavascriptInterface("Interface");
        Method getDoctorId = js.getClass().getMethod("getDoctorId");
        getDoctorId.setAccessible(true);
        assertEquals("d1001", getDoctorId.invoke(js));
        // the page's toast shows within a bounded number of main-thread tasks
        Method showToast = js.getClass().getMethod("showToast", String.class);
        showToast.setAccessible(true);
        showToast.invoke(js, "已复制到剪贴板");
        // At most 200 tasks are run, so a task that keeps reposting itself cannot loop forever.
        for (int task = 0; task < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // links to the app's own pages load here, with the interface; other sites open in the browser
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Both links are handled here, returning true. The app's own page loads in this WebView,
        // while the outside site is not loaded but passed to a browser as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, ApiUrls.policyPageUrl));
        assertEquals(ApiUrls.policyPageUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/news.html"));
        assertEquals(ApiUrls.policyPageUrl, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.example.org/news.html", browser.getAction() + " " + browser.getDataString());
        Method close = js.getClass().getMethod("closeWebViewOnSuccess");
        close.setAccessible(true);
        // Closing from the page finishes the screen with RESULT_OK.
        close.invoke(js);
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }
}
