/*
 * Drives the app's push handling end to end under Robolectric. A helper builds a message for
 * doctor d1001 and hands it to PushUmengIntentService, and the tests then check the stored record,
 * the notifications posted to the NotificationManager shadow and the screens that get started. A
 * tap is reproduced by starting PushDistributerService with the notification's saved content
 * intent and taking the next activity the application started. Screens opened through open are
 * kept in a shared static list, so the After method can settle TestServer and tear each one down
 * before the next test.
 */
package com.aldetor.huixindoctor.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.activity.AppointDetailActivity;
import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.activity.LoginActivity;
import com.aldetor.huixindoctor.activity.MedicalRecordDetailActivity;
import com.aldetor.huixindoctor.activity.MyFriendsActivity;
import com.aldetor.huixindoctor.activity.NewFriendActivity;
import com.aldetor.huixindoctor.activity.NoticeDetailActivity;
import com.aldetor.huixindoctor.activity.NoticeListActivity;
import com.aldetor.huixindoctor.activity.PlanListActivity;
import com.aldetor.huixindoctor.activity.SplashActivity;
import com.aldetor.huixindoctor.bean.PushSettings;
import com.aldetor.huixindoctor.bean.account.PushModel;
import com.aldetor.huixindoctor.db.helper.AppointDaoHelper;
import com.aldetor.huixindoctor.db.helper.PushDaoHelper;
import com.aldetor.huixindoctor.message.ChatActivity;
import com.aldetor.huixindoctor.push.PushDistributerService;
import com.aldetor.huixindoctor.push.PushParser;
import com.aldetor.huixindoctor.push.PushSettingsCache;
import com.aldetor.huixindoctor.push.PushUmengIntentService;
import com.aldetor.huixindoctor.util.PreferenceUtil;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Holds every controller opened through open during the current test; it is static so the
     * static helpers, route included, can add to it, and closeScreens empties it after each test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Runs the activity through Robolectric's setup lifecycle with the given intent (null gives a
     * default one) and records the controller for teardown.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** Closes the screens a test opened, once their requests have answered. */
    @After
    public void closeScreens() throws Exception {
        // Pending requests are answered before any screen is destroyed; clearing the list
        // afterwards keeps the next test from tearing the same controllers down a second time.
        TestServer.settle();
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
    }

    /** The push token is bound to the doctor while Home shows, and unbound at the login screen. */
    @Test
    public void tokenBoundAtHomeAndUnboundAtLogin() throws Exception {
        TestServer.logIn("13800000001");
        // The registration id is read once, before Home opens, so the binding and the unbinding
        // are both checked for the same token.
        final String token = PushAgent.getInstance(HuixinApp.getInstance()).getRegistrationId();
        open(HomeActivity.class, null);
        // Home's binding is asynchronous, so the test waits until the server maps this token to
        // d1001.
        TestServer.idleUntil(() -> "d1001".equals(TestServer.get().pushBinding(token)));
        open(LoginActivity.class, null);
        // Opening the login screen is what should drop the mapping; the server reporting null for
        // the token shows it did.
        TestServer.idleUntil(() -> TestServer.get().pushBinding(token) == null);
    }

    /** A message is stored, shown as a notification and refreshes the open screen it concerns. */
    @Test
    public void messageIsStoredShownAndRefreshesHome() throws Exception {
        TestServer.logIn("13800000001");
        open(HomeActivity.class, null);
        // Home loads five appointments; deleting them afterwards means the later count of 5 can
        // only come from a refresh caused by the push.
        TestServer.idleUntil(() -> new AppointDaoHelper().getTotalCount() == 5);
        new AppointDaoHelper().deleteAll();
        push("m1", "2001", "您有新的预约", "TO_APPOINT_DETAIL", "appointId", "a2001");
        assertEquals("您有新的预约", new PushDaoHelper().findByMsgId("m1").getContent());
        // The notification id is the bizId as an int (2001), and its text is the message prefixed
        // by the unread count of that kind.
        assertEquals("[1条]您有新的预约", text(2001));
        TestServer.idleUntil(() -> new AppointDaoHelper().getTotalCount() == 5);
    }

    /** Tapping a notification while the app isn't running starts from the splash and ends on its screen. */
    @Test
    public void tapStartsFromTheSplashWhenNotRunning() throws Exception {
        logInAndAllow();
        PreferenceUtil.putString("version", "1.3.0.1122"); // used before: no guide
        push("cold1", "2001", "新的预约", "TO_APPOINT_DETAIL", "appointId", "a2001");
        // With no screen open, the tapped notification starts SplashActivity rather than Home.
        Intent next = tap(2001);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SplashActivity splash = open(SplashActivity.class, next).get();
        // Advances the main looper two seconds so the splash's delayed hand-off to the next screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Home receives the intent the splash started it with and forwards to the message's
        // screen, carrying appointId a2001.
        Activity home = open(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).get();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(AppointDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a2001", next.getStringExtra("appointId"));
    }

    /** Each kind of message opens its own screen (through the screens between) in the running app. */
    @Test
    public void tapOpensTheScreenOfItsKind() throws Exception {
        logInAndAllow();
        ActivityController<HomeActivity> home = open(HomeActivity.class, null);
        // Each call uses its own msgId and walks the screens in the order listed. For example, r5
        // (bizId 4001) goes through AppointDetailActivity to PlanListActivity, and appointId a2003
        // is checked on the last screen; r2 has no key, so only the screens are checked.
        route(home, "r1", "3001", "TO_CHAT_DETAIL", "chatId", "c3001", ChatActivity.class);
        route(home, "r2", "5020", "TO_NEW_FRIEND_LIST", null, null, MyFriendsActivity.class, NewFriendActivity.class);
        route(home, "r3", "2001", "TO_APPOINT_DETAIL", "appointId", "a2002", AppointDetailActivity.class);
        route(home, "r4", "5001", "TO_SYSTEM_MSG_DETAIL", "msgId", "n5001", NoticeListActivity.class, NoticeDetailActivity.class);
        route(home, "r5", "4001", "TO_OPERATION_GUIDE_LIST", "appointId", "a2003", AppointDetailActivity.class, PlanListActivity.class);
        route(home, "r6", "1001", "TO_CASE_DETAIL", "caseId", "k1001", MedicalRecordDetailActivity.class);
    }

    /** pageParams may come as an object as well as text; the style is 1 unless given; a broken payload gives an empty model. */
    @Test
    public void parsing() {
        // Here pageParams is a nested object instead of a string, and no style field is given, so
        // the model's style falls back to "1".
        PushModel m = PushParser.parseModel("{\"k\":\"p1\",\"bizId\":\"2001\",\"uri\":{\"type\":\"startapp\",\"params\":"
                + "{\"appId\":\"2001\",\"pageParams\":{\"intent\":\"TO_APPOINT_DETAIL\",\"appointId\":\"a2001\"}}}}");
        assertEquals("1", m.getStyle());
        assertEquals("startapp", m.getOpenType());
        assertEquals("TO_APPOINT_DETAIL", m.getIntent());
        assertEquals("a2001", m.getParamsBundle().getString("appointId"));
        // Input that is not valid JSON gives a model whose msgId is the empty string instead of an
        // exception.
        assertEquals("", PushParser.parseModel("{broken").getMsgId());
    }

    /** One notification per kind counting its unread messages; tapped ones no longer count; stored settings apply. */
    @Test
    public void notificationsMergePerKind() throws Exception {
        TestServer.logIn("13800000001");
        // g1 and g2 share bizId 3001, so they merge into one notification counting 2 with the
        // newest text, while g3 gets its own id 2001.
        push("g1", "3001", "你好", "TO_CHAT_DETAIL", "chatId", "c3001");
        push("g2", "3001", "在吗", "TO_CHAT_DETAIL", "chatId", "c3001");
        push("g3", "2001", "新的预约", "TO_APPOINT_DETAIL", "appointId", "a2001");
        assertEquals("[2条]在吗", text(3001));
        assertEquals("[1条]新的预约", text(2001));
        // Tapping marks the 3001 messages read, so the next one, g4, restarts the count at 1.
        tap(3001);
        push("g4", "3001", "又一条", "TO_CHAT_DETAIL", "chatId", "c3001");
        assertEquals("[1条]又一条", text(3001));

        // The settings are read back, changed and saved through the cache; the finally block
        // restores sound and open so later tests start from those values.
        PushSettings settings = new PushSettingsCache().getSettings();
        settings.setSound(false);
        new PushSettingsCache().setSettings(settings);
        try {
            push("g5", "5001", "系统通知", "TO_SYSTEM_MSG_DETAIL", "msgId", "n5001");
            // Masking defaults with DEFAULT_SOUND gives 0 when the notification does not ask for
            // the default sound.
            assertEquals(0, notification(5001).defaults & Notification.DEFAULT_SOUND);
            settings.setOpen(false);
            push("g6", "5020", "新的好友", "TO_NEW_FRIEND_LIST", null, null);
            // A null lookup means nothing was posted under id 5020.
            assertNull(notification(5020));
        } finally {
            settings.setSound(true);
            settings.setOpen(true);
            new PushSettingsCache().setSettings(settings);
        }
    }

    /** A text with a percent sign shows as it is. */
    @Test
    public void percentSignInTheText() throws Exception {
        TestServer.logIn("13800000001");
        push("pc1", "5001", "完成率100%", "TO_SYSTEM_MSG_DETAIL", "msgId", "n5001");
        // The percent sign comes through unchanged after the count prefix.
        assertEquals("[1条]完成率100%", text(5001));
    }

    /** A tapped notice without a key opens nothing, not the screen of the notice tapped before it. */
    @Test
    public void tapOnANoticeWithoutKeyOpensNoEarlierScreen() throws Exception {
        logInAndAllow();
        ActivityController<HomeActivity> home = open(HomeActivity.class, null);
        route(home, "n1", "3001", "TO_CHAT_DETAIL", "chatId", "c3001", ChatActivity.class);
        // An empty msgId is the notice without a key; it is pushed after the chat notice n1 has
        // already been tapped and routed.
        push("", "2001", "新的预约", "TO_APPOINT_DETAIL", "appointId", "a2001");
        home.newIntent(tap(2001));
        // Nothing started after the tap shows the chat screen from n1 was not opened again.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    /**
     * Pushes a message of one kind, taps its notification, hands the tap to the already running
     * Home, then follows each started screen in turn, checking its class; the key's extra is
     * checked on the last screen reached.
     */
    private static void route(ActivityController<HomeActivity> home, String msgId, String bizId, String intent,
            String key, String value, Class<? extends Activity>... screens) throws Exception {
        push(msgId, bizId, "消息", intent, key, value);
        Intent tapped = tap(Integer.parseInt(bizId));
        // In the running app a tap first goes to HomeActivity, whatever the message kind.
        assertEquals(HomeActivity.class.getName(), tapped.getComponent().getClassName());
        // Delivers the tap to the existing Home instance, as onNewIntent would, instead of
        // starting a new one.
        home.newIntent(tapped);
        Activity from = home.get();
        for (Class<? extends Activity> screen : screens) {
            Intent next = shadowOf(from).getNextStartedActivity();
            assertEquals(screen.getName(), next.getComponent().getClassName());
            // Each screen is opened with the exact intent that started it and becomes the source
            // of the next hop.
            from = open(screen, next).get();
        }
        if (key != null) {
            assertEquals(value, from.getIntent().getStringExtra(key));
        }
    }

    /** Logged in, with the permissions the app asks for allowed earlier. */
    private static void logInAndAllow() throws Exception {
        TestServer.logIn("13800000001");
        shadowOf(HuixinApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Hands a message for d1001 to the app's push service, as the push service does. */
    private static void push(String msgId, String bizId, String text, String intent, String key, String value) throws Exception {
        // putOpt skips the pair when key or value is null, so kinds without a key carry only the
        // intent.
        JSONObject page = new JSONObject().put("intent", intent).putOpt(key, value);
        // pageParams is put in as a JSON string (the parsing test covers the object form), and
        // appId repeats the bizId.
        JSONObject custom = new JSONObject().put("k", msgId).put("style", "1").put("text", text).put("bizId", bizId)
                .put("docId", "d1001").put("uri", new JSONObject().put("type", "startapp")
                        .put("params", new JSONObject().put("appId", bizId).put("pageParams", page.toString())));
        // The custom payload is itself a JSON string nested inside body, and the whole document
        // travels in the intent's body extra.
        String body = new JSONObject().put("body", new JSONObject().put("custom", custom.toString())).toString();
        // A freshly created service handles each message, with onMessage called directly on it.
        Robolectric.buildService(PushUmengIntentService.class).create().get()
                .onMessage(HuixinApp.getInstance(), new Intent().putExtra("body", body));
    }

    /** What the system does with a tap: starts the notification's service with its intent; returns the screen it starts. */
    private static Intent tap(int notificationId) throws Exception {
        // The saved intent is what the notification's PendingIntent would send when tapped.
        Intent click = shadowOf(notification(notificationId).contentIntent).getSavedIntent();
        Robolectric.buildService(PushDistributerService.class, click).create().startCommand(0, 1);
        // The service may start the screen after further work, so this waits until an activity
        // start is recorded; getNextStartedActivity then consumes it so later checks see only
        // newer starts.
        TestServer.idleUntil(() -> shadowOf(HuixinApp.getInstance()).peekNextStartedActivity() != null);
        return shadowOf(HuixinApp.getInstance()).getNextStartedActivity();
    }

    private static Notification notification(int id) {
        // Gives null when no notification with that id has been posted, which the tests use to
        // assert nothing was shown.
        return shadowOf((NotificationManager) HuixinApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(int id) {
        return shadowOf(notification(id)).getContentText().toString();
    }
}
