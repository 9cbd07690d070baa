/*
 * Robolectric tests drive the chat features end to end against TestServer: the chat list tab, the
 * chat screen, sending text, pictures and voice, resending a failed message and the push
 * broadcast. Further tests check the lower-level rules directly: DAO ordering, adapters, the voice
 * recorder, the LoadTaskManager queue and the JSON parsers. logIn() runs before each test; every
 * screen opened through open() is kept in screens, and closeScreens() tears them down after
 * TestServer.settle(). Another doctor is simulated by peerSends(), which posts straight to the
 * server's HTTP endpoints, while await() runs the app's own request classes. The AudioRecord
 * source counts microphone reads in shared atomics, so hold() and the recorder test can wait on
 * the recording thread and then join it.
 */
package com.aldetor.huixindoctor.message;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.activity.FriendDetailActivity;
import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.activity.TextViewActivity;
import com.aldetor.huixindoctor.adapter.ChatListAdapter;
import com.aldetor.huixindoctor.adapter.ChatMessageAdapter;
import com.aldetor.huixindoctor.album.AlbumActivity;
import com.aldetor.huixindoctor.audio.RecordManager;
import com.aldetor.huixindoctor.audio.VoAacRecorder;
import com.aldetor.huixindoctor.bean.FileInfo;
import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.db.helper.ChatDaoHelper;
import com.aldetor.huixindoctor.db.helper.MessageDaoHelper;
import com.aldetor.huixindoctor.dialog.ImagePreviewDialog;
import com.aldetor.huixindoctor.json.JsonUtils;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.message.task.LoadMessageTask;
import com.aldetor.huixindoctor.message.task.LoadTaskManager;
import com.aldetor.huixindoctor.model.TextHolder;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetMessageListRequest;
import com.aldetor.huixindoctor.network.api.SelectChatRequest;
import com.aldetor.huixindoctor.network.base.BaseRequest;
import com.aldetor.huixindoctor.network.base.UploadRequest;
import com.aldetor.huixindoctor.util.FileNameUtils;
import com.aldetor.huixindoctor.util.StorageDirs;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat jobs, as the logged-in doctor d1001 (张明) uses them against the server stand-in, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controller of every screen opened through open(), in opening order, so
     * closeScreens can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Written from the recording thread inside the AudioRecord source, hence atomic; microphone
     * keeps that thread so a test can join it once recording stops.
     */
    private final AtomicInteger microphoneReads = new AtomicInteger();
    private final AtomicLong microphoneBytes = new AtomicLong();
    private final AtomicReference<Thread> microphone = new AtomicReference<>();
    private ChatDaoHelper chats;
    private MessageDaoHelper messages;

    @Before
    public void logIn() throws Exception {
        TestServer.logIn("13800000001");
        chats = new ChatDaoHelper();
        messages = new MessageDaoHelper();
    }

    @After
    public void closeScreens() throws Exception {
        // Lets pending server work finish first, then each screen goes through pause, stop and
        // destroy in the order it was opened.
        TestServer.settle();
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Another doctor's app: logs in to the stand-in and sends d1001 texts. */
    private static void peerSends(String mobile, String... texts) throws Exception {
        // Acts outside the app: it uses the server's base URL and plain HttpURLConnection, not the
        // app's OkHttp client, so a swapped client does not affect it.
        String base = TestServer.get().baseUrl();
        // If the login answer sets no cookie, getHeaderField returns null and the split below
        // throws, which fails the test.
        String cookie = post(base + "/home/doctor/login", "password=abc123&mobile=" + mobile, null).getHeaderField("Set-Cookie");
        // Only the name=value part before the first ';' of the cookie is sent back; each text goes
        // out as type 1 addressed to d1001, URL-encoded as UTF-8 so non-ASCII text survives the
        // form body.
        for (String text : texts) {
            post(base + "/home/chat/send", "sDocId=d1001&type=1&body=" + URLEncoder.encode(text, "UTF-8"), cookie.split(";")[0]);
        }
    }

    /**
     * Writing the body and then reading getResponseCode sends the request; any status other than
     * 200 fails the test, and the open connection is returned so the caller can read headers.
     */
    private static HttpURLConnection post(String url, String form, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        return c;
    }

    /** Runs one of the app's requests and waits for its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T await(BaseRequest<T> request) throws Exception {
        // Holds the Throwable if the request failed, otherwise the result; a callback with a null
        // result and no error leaves it null, so the wait below keeps polling.
        final AtomicReference<Object> answer = new AtomicReference<>();
        request.request(new ApiCallback.Callback2<T>() {
            @Override
            public void onResult(Throwable e, T result) {
                answer.set(e != null ? e : result);
            }
        });
        TestServer.idleUntil(() -> answer.get() != null);
        // The cast to T is unchecked, so when an error was stored the caller gets the Throwable
        // and meets a ClassCastException at its first typed use.
        return (T) answer.get();
    }

    /**
     * Moves the main looper's clock on by ms and runs every task that falls due in that time.
     */
    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Message i of a chat screen's list (XListView's header is row 0). */
    private static Message row(ListView list, int i) {
        // Adds one for the header row, so i = 0 is the oldest message on screen.
        return (Message) list.getAdapter().getItem(i + 1);
    }

    /** The row view of message i, scrolled into sight. */
    private static View rowView(ListView list, int i) {
        // setSelection scrolls the row into view, and 50 ms of looper time lets layout run before
        // the children are read.
        list.setSelection(i + 1);
        pass(50);
        // The child index is the adapter position minus the first visible one: i = 4 with first
        // visible position 3 gives child 2.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    /** Waits until the chat screen lists this many messages and the newest has the send status; returns it. */
    private static Message newest(ListView list, int count, int sendStatus) throws Exception {
        // Each poll moves the clock by 20 ms so that delayed callbacks after a send can run.
        TestServer.idleUntil(() -> {
            pass(20);
            // getCount includes a header and a footer, hence count + 2; in the tests below 3
            // follows a successful send and 4 a failed one.
            return list.getAdapter().getCount() == count + 2 && row(list, count - 1).getSendStatus() == sendStatus;
        });
        return row(list, count - 1);
    }

    /** Opens HomeActivity's second tab and returns its list. */
    private ListView chatList() {
        // Home is opened through open(), so closeScreens destroys it after the test.
        HomeActivity home = open(HomeActivity.class, null);
        // the bottom bar's tab: the "me" tab has an item with the same id
        ((View) home.findViewById(R.id.appoint_ll).getParent()).findViewById(R.id.message_ll).performClick();
        // Finds the ChatRecordFragment that the tab click above created among Home's fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRecordFragment) return (ListView) f.getView().findViewById(R.id.list_lv);
        }
        throw new AssertionError("no chat tab");
    }

    /** Every stored chat has its history up to its server mt, and the sync point is its newest message. */
    private boolean synced() {
        // A chat counts as synced only when it has a newest stored message, its localRt equals its
        // server mt, and its localMsgIdForRt is that message's id.
        for (Chat c : chats.findAll()) {
            Message last = messages.findMinOrMax(c.getChatId(), true);
            if (last == null || !c.getLocalRt().equals(c.getMt()) || !last.getMsgId().equals(c.getLocalMsgIdForRt())) return false;
        }
        // An empty chat table returns false, so waiting on synced() cannot pass before the chat
        // list has been stored.
        return chats.getTotalCount() > 0;
    }

    @Test
    public void chatListNewestFirstWithBadgePeriodicRefreshAndHistorySync() throws Exception {
        final ListView list = chatList();
        final TextView badge = (TextView) ((View) list.getRootView().findViewById(R.id.appoint_ll).getParent())
                .findViewById(R.id.message_ll).findViewById(R.id.tab_item_badge);
        // At least 4 means the header, the footer and at least two chats.
        TestServer.idleUntil(() -> list.getAdapter().getCount() >= 4);
        TestServer.idleUntil(this::synced);  // the dispatcher takes one chat every 3 s
        // Items 1 to count - 2 are chats between the header and the footer; each must have an mt
        // no smaller than the one after it, that is newest first.
        for (int i = 2; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(((Chat) list.getAdapter().getItem(i - 1)).getMt() >= ((Chat) list.getAdapter().getItem(i)).getMt());
        }
        // The tab badge shows the total unread count across all chats, read from MessageDaoHelper.
        TestServer.idleUntil(() -> badge.getText().toString().equals("" + messages.getUnreadCount()));
        assertTrue(messages.getUnreadCount() > 0);
        // 王芳's row: every message the sync stored is unread, but the doctor's own "好的，请把片子发过来。" isn't counted
        int row = 1;
        while (!"c3001".equals(((Chat) list.getAdapter().getItem(row)).getChatId())) row++;
        // The loop above finds the adapter position of c3001; setSelection and 50 ms of layout
        // then make its row a visible child.
        list.setSelection(row);
        pass(50);
        TextView unread = (TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.chat_unread_tv);
        assertEquals("" + (messages.readMessageLimit("c3001", 100).size() - 1), unread.getText().toString());

        peerSends("13800000004", "赵强的新消息");
        EventBus.getDefault().post(new TextHolder(""));  // what HomeActivity's timer posts every 30 s
        // Waits until the sender's chat has moved to item 1, the top of the list, and every chat
        // is synced again.
        TestServer.idleUntil(() -> "赵强".equals(((Chat) list.getAdapter().getItem(1)).getName()) && synced());
        assertEquals("赵强的新消息", messages.findMinOrMax(((Chat) list.getAdapter().getItem(1)).getChatId(), true).getText());
    }

    @Test
    public void chatOpenedWithStoredNewerOlderReadTimeAndDraft() throws Exception {
        peerSends("13800000005", "一", "二", "三", "四", "五", "六");
        // Stores the chat list and the newest page of c3002, then records the newest stored
        // message; the seventh text is sent after this, so it exists only on the server.
        await(new SelectChatRequest(app, 0, ""));  // what the chat list's history sync stores
        await(new GetMessageListRequest(app, "c3002", "", 0));
        Message newestStored = messages.findMinOrMax("c3002", true);
        peerSends("13800000005", "七");

        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatId", "c3002"));
        final ListView list = (ListView) chat.findViewById(R.id.listView);
        // 7 = five messages plus header and footer: the screen shows stored messages starting from
        // the third text and fetches the seventh, newer than the stored cursor.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 7 && "七".equals(row(list, 4).getText()));
        assertEquals("三", row(list, 0).getText());
        // The chat's rt becomes the ct of the newest message stored before the screen opened, not
        // that of the seventh text.
        TestServer.idleUntil(() -> newestStored.getCt().equals(chats.find("c3002").getRt()));  // read time reported
        assertEquals("陈静", ((TextView) chat.findViewById(R.id.title_bar_title_tv)).getText().toString());

        // The drag goes from y 10 to 600 in 60-pixel steps over 700 ms, which pulls the list's
        // header down; releasing it loads older messages.
        long t = SystemClock.uptimeMillis();  // the doctor drags the list down and lets go
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // 10 = eight messages plus header and footer: three older messages are added on top.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals("周三的会诊改到下午三点。", row(list, 0).getText());
        // ct strictly increases across all eight rows, so older messages sit above newer ones in
        // order.
        for (int i = 1; i < 8; i++) assertTrue(row(list, i - 1).getCt() < row(list, i).getCt());

        ((EditText) chat.findViewById(R.id.msg_et)).setText("草稿内容");
        // Typing a draft and then reaching the same chat through the profile of d1005 checks that
        // the draft is restored in the new ChatActivity.
        FriendDetailActivity friend = open(FriendDetailActivity.class, new Intent(app, FriendDetailActivity.class).putExtra("sDocId", "d1005"));
        TestServer.idleUntil(() -> friend.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
        friend.findViewById(R.id.to_message_iv).performClick();
        final ChatActivity again = open(ChatActivity.class, shadowOf(friend).getNextStartedActivity());
        TestServer.idleUntil(() -> "草稿内容".equals(((EditText) again.findViewById(R.id.msg_et)).getText().toString()));
    }

    /** Opens the chat with d1004 the way FriendDetailActivity does (the stand-in starts one if there is none). */
    private ChatActivity openChatWithD1004() throws Exception {
        // External storage is mounted and the file, camera and audio permissions are granted, so
        // the picture, camera and voice paths are not blocked by permission checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        await(new GetMessageListRequest(app, "c3002", "", 0));  // unread messages in another chat
        // Opened by doctor id, name and picture URL rather than by chatId, the way
        // FriendDetailActivity starts it.
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("sDocId", "d1004").putExtra("SDOC_NAME", "赵强").putExtra("SDOC_URL", ""));
        final TextView back = (TextView) chat.findViewById(R.id.title_bar_left_tv);
        // the back button counts them once the chat is shown (after its stored messages are read in)
        TestServer.idleUntil(() -> back.getText().toString().equals("(" + messages.getUnreadCount() + ")"));
        return chat;
    }

    private String picture() throws Exception {
        // An 800×600 bitmap is written as a JPEG at quality 90; nanoTime in the name gives each
        // call its own file.
        File file = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void sendTextAndPicturesAndResendAFailedOne() throws Exception {
        ChatActivity chat = openChatWithD1004();
        ListView list = (ListView) chat.findViewById(R.id.listView);
        // Messages currently shown, without the header and footer rows.
        int count = list.getAdapter().getCount() - 2;
        ((EditText) chat.findViewById(R.id.msg_et)).setText("你好");
        chat.findViewById(R.id.send_btn).performClick();
        // ++count expects exactly one new row, sent with status 3, and its stored copy must hold
        // the typed text.
        assertEquals("你好", messages.find(newest(list, ++count, 3).getMsgId()).getText());

        chat.findViewById(R.id.plus_other_iv).performClick();
        chat.findViewById(R.id.album_ll).performClick();
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // 603 is the result code the chat screen takes from AlbumActivity here, with the chosen
        // file paths in select_data.
        shadowOf(chat).receiveResult(album, 603, new Intent().putExtra("select_data", new ArrayList<>(Arrays.asList(picture()))));
        // A picture message is stored with msgType 2.
        assertEquals(Integer.valueOf(2), messages.find(newest(list, ++count, 3).getMsgId()).getMsgType());

        ResolveInfo camera = new ResolveInfo();  // the device's camera app
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an app for ACTION_IMAGE_CAPTURE so the camera intent the screen builds
        // resolves to something.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chat.findViewById(R.id.plus_other_iv).performClick();
        chat.findViewById(R.id.camera_ll).performClick();
        Intent capture = shadowOf(chat).getNextStartedActivity();
        // Moves a fresh JPEG to the path the screen asked the camera to write to in its output
        // extra, as a camera app would, before RESULT_OK is returned.
        assertTrue(new File(picture()).renameTo(new File(((Uri) capture.getParcelableExtra("output")).getPath())));
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Integer.valueOf(2), messages.find(newest(list, ++count, 3).getMsgId()).getMsgType());

        OkHttpClient online = OkHttpUtils.getInstance().getOkHttpClient();
        // Every request now fails with IOException until the saved client is restored below.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(c -> { throw new IOException("offline"); }).build());
        ((EditText) chat.findViewById(R.id.msg_et)).setText("断网时发的");
        chat.findViewById(R.id.send_btn).performClick();
        // The offline send is still added as a row, with status 4.
        newest(list, ++count, 4);
        OkHttpUtils.initClient(online);
        View failIcon = rowView(list, count - 1).findViewById(R.id.sendMsgFailIv);
        assertEquals(View.VISIBLE, failIcon.getVisibility());
        failIcon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // 取消
        pass(1000);
        // After the cancel and a second of looper time the message is still marked failed.
        assertEquals(Integer.valueOf(4), row(list, count - 1).getSendStatus());
        failIcon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();  // 是
        // Resending keeps count as it is: the same message moves to status 3 instead of a new row
        // being added.
        assertEquals("断网时发的", messages.find(newest(list, count, 3).getMsgId()).getText());
    }

    /** An upload kept among the pictures (source 2) leaves a copy there, under its address's file name. */
    @Test
    public void anUploadKeptAmongThePicturesLeavesACopyThere() throws Exception {
        File sent = new File(picture());
        FileInfo info = await(new UploadRequest(app, sent, 2, 2));
        // The copy's name comes from the returned url through FileNameUtils.toFileName, and its
        // bytes must equal the sent file's exactly.
        File copy = new File(StorageDirs.getHiddenExportPicsDir(), FileNameUtils.toFileName(info.getUrl()));
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(copy.toPath()));
    }

    /** Holds the voice button while the microphone is read a few times and the clock moves on, moved to y, and lets go. */
    private void hold(View voice, long ms, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move to y decides the outcome: y = 10 stays on the button, while y = -50 is above it
        // and cancels in the voice test.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        // Waits for at least three more microphone reads, so recording has really started before
        // the clock moves on.
        final int reads = microphoneReads.get();
        TestServer.idleUntil(() -> microphoneReads.get() > reads + 2);
        // Looper time stands in for how long the button is held; the recording thread runs in real
        // time regardless.
        pass(ms);
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, y, 0));
        // the app sends 500 ms after letting go, time in which the recording thread writes its last frame and closes
        // the file; the looper's clock doesn't wait for that thread
        microphone.get().join(10000);
        // 600 ms covers the 500 ms delay before sending.
        pass(600);
    }

    @Test
    public void sendVoiceRefusingTooShortAndCancelledBySlidingUp() throws Exception {
        // The host has no microphone and no AAC decoder: the recorder reads a tone from the AudioRecord stand-in, and
        // MediaPlayer reports the length the recording has (the encoder stand-in writes the PCM as it is).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                int n = size * 3 / 4;  // a read may give fewer bytes than asked
                // A sine of amplitude 60 bytes with a period of 2π·4, about 25 bytes.
                for (int i = 0; i < n; i++) buffer[offset + i] = (byte) (60 * Math.sin(i / 4.0));
                LockSupport.parkNanos(64000000L);  // real time: SystemClock.sleep would move the looper's clock to the 60 s limit
                // Recorded after the pause, so the counters only count reads that have completed.
                microphone.set(Thread.currentThread());
                microphoneBytes.addAndGet(n);
                microphoneReads.incrementAndGet();
                return n;
            }
        });
        // length is a one-element array so the test can change it later; for every source
        // MediaPlayer reports length[0] ms, which the screen's duration check sees.
        final int[] length = {3000};
        // The second argument of MediaInfo is 0 for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length[0], 0));
        ChatActivity chat = openChatWithD1004();
        ListView list = (ListView) chat.findViewById(R.id.listView);
        int count = list.getAdapter().getCount() - 2;
        chat.findViewById(R.id.voice_msg_change_iv).performClick();
        View voice = chat.findViewById(R.id.voice_msg_tv);

        // Held for 3000 ms without sliding away, so the recording is sent.
        hold(voice, 3000, 10);
        Message sent = messages.find(newest(list, ++count, 3).getMsgId());
        assertEquals(Integer.valueOf(3), sent.getMsgType());
        assertEquals(Integer.valueOf(3000), sent.getDuration());
        assertEquals(microphoneBytes.get(), new File(sent.getLocalPath()).length());  // what was read, and no more

        // At 1500 ms the recording is refused as too short and an error toast is shown instead of
        // a message.
        length[0] = 1500;
        hold(voice, 1500, 10);
        assertEquals(chat.getString(R.string.error_voice_short), ShadowToast.getTextOfLatestToast());
        length[0] = 3000;
        // Sliding up to -50 cancels the recording.
        hold(voice, 3000, -50);
        pass(1000);
        // After the extra second, the list still holds only count messages plus header and footer.
        assertEquals(count + 2, list.getAdapter().getCount());
    }

    @Test
    public void recorderStartsOnceNotOnAFileItCannotOpenAndMeasuresTheSamplesLevel() throws Exception {
        // a steady tone of 16-bit samples +1000, -1000 (little-endian), in reads that give fewer bytes than asked
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                int n = size * 3 / 4;
                for (int i = 0; i < n; i += 2) {
                    // Samples are written little-endian, low byte first: i = 0 writes 1000 as
                    // 0xE8, 0x03 and i = 2 writes -1000 as 0x18, 0xFC.
                    short sample = (short) (i % 4 == 0 ? 1000 : -1000);
                    buffer[offset + i] = (byte) sample;
                    buffer[offset + i + 1] = (byte) (sample >> 8);
                }
                // Each read pauses 10 ms of real time.
                LockSupport.parkNanos(10000000L);
                microphone.set(Thread.currentThread());
                microphoneReads.incrementAndGet();
                return n;
            }
        });
        // External storage is reported as mounted so the recording paths can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecordManager manager = RecordManager.getInstance();
        // 1003 comes back for a file in a folder that does not exist, 1000 when recording starts,
        // and 1002 for a second start while the first is still recording.
        assertEquals(1003, manager.startRecord("no-such-folder/voice.aac", null));
        assertEquals(1000, manager.startRecord("voice.aac", null));
        assertEquals(1002, manager.startRecord("voice2.aac", null));  // while the first one records
        TestServer.idleUntil(() -> microphoneReads.get() > 0);
        // Stopping and then joining the recording thread ensures it has closed before the next
        // recorder starts reading.
        manager.stopRecord();
        microphone.get().join(10000);

        // Every sample has magnitude 1000, so the mean square is 1000² = 10⁶, which gives the 60
        // dB checked below.
        VoAacRecorder recorder = new VoAacRecorder(new File(StorageDirs.getExportVoicesDir(), "level.aac").getPath());
        final int reads = microphoneReads.get();
        recorder.start();
        TestServer.idleUntil(() -> microphoneReads.get() > reads);
        recorder.stop();
        microphone.get().join(10000);
        assertEquals(60.0, recorder.getVolumeDb(), 0.001);  // 10 log10(1000²)
    }

    @Test
    public void conversationOpensPicturesTextsVoicesProfileAndTakesIncomingMessages() throws Exception {
        // MediaPlayer reports a 4000 ms length for every source, so the incoming voice message can
        // be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        final ListView chatList = chatList();
        // Waits for c3001 to be stored and for every chat to be synced before its row is tapped.
        TestServer.idleUntil(() -> chats.find("c3001") != null);
        TestServer.idleUntil(this::synced);
        // Only items 1 to count - 2 are chats; the shadow's performItemClick fires the list's item
        // listener for c3001's position.
        for (int i = 1; i < chatList.getAdapter().getCount() - 1; i++) {
            if ("c3001".equals(((Chat) chatList.getAdapter().getItem(i)).getChatId())) shadowOf(chatList).performItemClick(i);
        }
        // The list's context is Home, whose next started intent is the chat screen.
        ChatActivity chat = open(ChatActivity.class, shadowOf((Activity) chatList.getContext()).getNextStartedActivity());
        final ListView list = (ListView) chat.findViewById(R.id.listView);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 6);  // m1 text, m2 mine, m3 picture, m5 voice

        // Row 2 is the incoming picture.
        final View picture = rowView(list, 2).findViewById(R.id.chatFromIv);
        TestServer.idleUntil(picture::hasOnClickListeners);  // once its thumbnail is downloaded
        picture.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);
        ShadowDialog.getLatestDialog().dismiss();

        View text = rowView(list, 0).findViewById(R.id.chatFromTv);
        long t = SystemClock.uptimeMillis();
        // A tap (down, then up 50 ms later) followed by a second down 100 ms after that counts as
        // a double tap, which the asserts below show opens TextViewActivity with the full text.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(TextViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("张医生您好，有个病例想请教您。", full.getStringExtra("MSG_CONTENT"));

        // Row 3 is the incoming voice; its bubble gets a click listener only once the audio is
        // downloaded, and a click then starts the voice animation.
        final View voice = rowView(list, 3);
        TestServer.idleUntil(() -> voice.findViewById(R.id.chatFromContentRoot).hasOnClickListeners());  // once its audio is downloaded
        voice.findViewById(R.id.chatFromContentRoot).performClick();
        assertTrue(((AnimationDrawable) ((ImageView) voice.findViewById(R.id.chatFromVoice)).getDrawable()).isRunning());

        // Tapping the sender's avatar opens their profile with isFromChat set; pass(10) runs
        // whatever the click queued.
        rowView(list, 0).findViewById(R.id.chat_from_icon).performClick();
        pass(10);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("d1003", profile.getStringExtra("sDocId"));
        assertTrue(profile.getBooleanExtra("isFromChat", false));
        // The title bar's right button also opens the other doctor's profile.
        chat.findViewById(R.id.title_bar_right).performClick();
        assertEquals("d1003", shadowOf(chat).getNextStartedActivity().getStringExtra("sDocId"));

        peerSends("13800000003", "在吗？");  // its push reaches the app as this broadcast (PushNotifier)
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("push_handler_app_message").putExtra("bizId", "3001"));
        // The broadcast makes the open chat fetch the new text, growing the list to 7 with the new
        // message at row 4.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 7 && "在吗？".equals(row(list, 4).getText()));
        final Message incoming = row(list, 4);
        // With the chat open, the new message's ct is reported as the chat's rt and c3001 has no
        // unread messages left.
        TestServer.idleUntil(() -> incoming.getCt().equals(chats.find("c3001").getRt()) && messages.getUnreadCount("c3001") == 0);
    }

    private static Message message(String chatId, long ct, int sendStatus) {
        Message m = new Message();
        // msgId is chatId plus ct, so message("x", 30, 3) gets id x30; each (chatId, ct) pair must
        // be distinct or two messages share an id.
        m.setMsgId(chatId + ct);
        m.setChatId(chatId);
        m.setCt(ct);
        // Every built message is a text (msgType 1) with fromType 1; tests change these where they
        // need another kind.
        m.setMsgType(1);
        m.setFromType(1);
        m.setSendStatus(sendStatus);
        return m;
    }

    /**
     * Builds a chat with only its id, server mt and local rt set, which is all the queue and list
     * rules below read.
     */
    private static Chat chat(String chatId, long mt, long localRt) {
        Chat c = new Chat();
        c.setChatId(chatId);
        c.setMt(mt);
        c.setLocalRt(localRt);
        return c;
    }

    @Test
    public void messagesAndChatsKeepTheirOrderForScreensAndCursors() {
        // Saved out of ct order on purpose, so the reads below must sort.
        for (long ct : new long[]{30, 10, 50, 20, 40}) messages.save(message("x", ct, 3));
        List<Message> shown = messages.readMessageLimit("x", 3);  // the newest three, oldest first
        assertEquals(Arrays.asList(30L, 40L, 50L), Arrays.asList(shown.get(0).getCt(), shown.get(1).getCt(), shown.get(2).getCt()));
        assertEquals(Long.valueOf(50), messages.findMinOrMax("x", true).getCt());  // cursor for newer messages
        List<Message> page = new ArrayList<>(Arrays.asList(message("x", 8, 3), message("x", 2, 3), message("x", 5, 3)));
        // sortByCt sorts the given list in place, ascending by ct.
        messages.sortByCt(page);
        assertEquals(Arrays.asList(2L, 5L, 8L), Arrays.asList(page.get(0).getCt(), page.get(1).getCt(), page.get(2).getCt()));

        // findMax picks the highest mt; findSortByMt(2) returns the two highest by mt, descending:
        // b with 9, then c with 7, leaving out a with 5.
        chats.saveList(Arrays.asList(chat("a", 5, 0), chat("b", 9, 0), chat("c", 7, 0)));
        assertEquals("b", chats.findMax().getChatId());  // cursor for the chat list's refresh
        List<Chat> list = chats.findSortByMt(2);
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(list.get(0).getChatId(), list.get(1).getChatId()));
    }

    @Test
    public void sendStatusHandsEachMessageOffOnceAndResendsFailedOnesAtTheEnd() {
        // TextViewActivity only serves as a screen to host the adapters' views.
        Activity screen = open(TextViewActivity.class, new Intent(app, TextViewActivity.class).putExtra("MSG_CONTENT", ""));
        final List<Message> handedOff = new ArrayList<>();
        final List<Integer> positions = new ArrayList<>();
        ChatMessageAdapter adapter = new ChatMessageAdapter(screen);
        // Records each message handed off for sending, and the position it was handed off at.
        adapter.setProgressListener((ProgressBar bar, ImageView failIcon, Message m, int position) -> {
            handedOff.add(m);
            positions.add(position);
        });
        ListView parent = new ListView(screen);
        // Status 1 is the state before any hand-off.
        Message failed = message("x", 1, 1);
        adapter.addMessage(failed);
        // Binding the same message twice hands it off only once, and the first binding set its
        // status to 2.
        View view = adapter.getView(0, null, parent);
        adapter.getView(0, view, parent);  // bound again while it is on its way
        assertEquals(Arrays.asList(failed), handedOff);
        assertEquals(Integer.valueOf(2), failed.getSendStatus());

        // The message is marked failed with status 4, and a newer message with ct 2 is added after
        // it.
        failed.setSendStatus(4);
        adapter.addMessage(message("x", 2, 3));
        adapter.getView(0, view, parent);
        final AtomicInteger redrawn = new AtomicInteger();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn.incrementAndGet();
            }
        });
        // Tapping the fail icon asks first; the negative button resends.
        view.findViewById(R.id.sendMsgFailIv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(10);
        // The resend moves the message to the end: it is handed off again at position 1, after the
        // ct 2 message, with a new ct above 2.
        assertEquals(Arrays.asList(failed, failed), handedOff);
        assertEquals(failed, adapter.getItem(1));
        assertEquals(Arrays.asList(0, 1), positions);  // handed off at the place it moved to, and the list redrawn
        assertTrue(redrawn.get() > 0);
        assertTrue(failed.getCt() > 2);
    }

    @Test
    public void picturePreviewShowsTheOriginalWhenTheThumbnailFails() throws Exception {
        Activity screen = open(TextViewActivity.class, new Intent(app, TextViewActivity.class).putExtra("MSG_CONTENT", ""));
        // The FileInfo's url points to a file the server does not have, and its second argument is
        // a real local JPEG.
        final ImagePreviewDialog preview = new ImagePreviewDialog(screen, new FileInfo(TestServer.get().baseUrl() + "/files/none.jpg", picture()));
        preview.show();
        // Passes once the first page of the preview has a drawable, which can only come from the
        // local picture.
        TestServer.idleUntil(() -> {
            ViewGroup pages = (ViewGroup) preview.findViewById(R.id.guidePages);
            return pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null;
        });
        preview.dismiss();
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnTimeAndVoice() throws Exception {
        Activity screen = open(TextViewActivity.class, new Intent(app, TextViewActivity.class).putExtra("MSG_CONTENT", ""));
        ListView parent = new ListView(screen);
        // chat list: a row recycled for a chat with no stored message shows no time
        messages.save(message("withMessage", 1717100180000L, 3));
        ChatListAdapter chatRows = new ChatListAdapter(screen);
        chatRows.replaceItems(Arrays.asList(chat("withMessage", 1, 0), chat("noMessage", 1, 0)));
        // The row bound to withMessage shows a time; rebinding that same view for noMessage must
        // clear the time to empty.
        View chatRow = chatRows.getView(0, null, parent);
        TextView time = (TextView) chatRow.findViewById(R.id.time_tv);
        assertTrue(time.getText().length() > 0);
        chatRows.getView(1, chatRow, parent);
        assertEquals("", time.getText().toString());

        // messages: an incoming voice, whose audio is still downloading when its row is recycled for a text
        ChatMessageAdapter adapter = new ChatMessageAdapter(screen);
        // An incoming voice (fromType 2, msgType 3) whose url ends in a nanoTime query, so each
        // run asks for a distinct address.
        Message voice = message("x", 1, 3);
        voice.setFromType(2);
        voice.setMsgType(3);
        voice.setExtObjectJson("{\"url\":\"" + TestServer.get().baseUrl() + "/files/chat_c3001_2.aac?" + System.nanoTime()
                + "\",\"duration\":4000}");
        Message text = message("x", 2, 3);
        text.setFromType(2);
        text.setText("文字");
        adapter.addMessage(voice);
        adapter.addMessage(text);
        // The row is bound for the voice, which starts its download, then at once rebound for the
        // text; settle() lets the download finish.
        View row = adapter.getView(0, null, parent);
        adapter.getView(1, row, parent);
        TestServer.settle();
        View bubble = row.findViewById(R.id.chatFromContentRoot);
        // Although the download finished, the row now shows the text, so its bubble gets no click
        // listener.
        assertFalse(bubble.hasOnClickListeners());
        adapter.getView(0, row, parent);  // its audio is stored now
        assertTrue(bubble.hasOnClickListeners());
        // Rebinding for the text removes the listener the voice binding set.
        adapter.getView(1, row, parent);
        assertFalse(bubble.hasOnClickListeners());
    }

    @Test
    public void historySyncQueuesChatsBehindTheServerOnceAndKeepsItsSyncPoint() throws Exception {
        // Fetches c3001's history and then stores the server's chat list.
        List<Message> history = await(new GetMessageListRequest(app, "c3001", "", 0));
        await(new SelectChatRequest(app, 0, ""));
        Message last = history.get(history.size() - 1);
        chats.updateChatLastMesage(last);  // what the chat list does with each page the sync fetched
        List<Chat> fromServer = await(new SelectChatRequest(app, 0, ""));  // stored again over the synced chat
        // Storing the server list again keeps the local sync point that updateChatLastMesage set.
        assertEquals(last.getCt(), chats.find("c3001").getLocalRt());
        assertEquals(last.getMsgId(), chats.find("c3001").getLocalMsgIdForRt());

        LoadTaskManager tasks = LoadTaskManager.getInstance();
        tasks.stop();  // no dispatcher takes from the queue while the test looks at it
        // Drains every task queued before, so the queue starts empty.
        while (tasks.poll() != null) { }
        // c3002 is enqueued a second time, and x has a localRt equal to its mt of 9.
        tasks.enqueueAll(fromServer);
        tasks.enqueueAll(Arrays.asList(chat("c3002", 9, 0), chat("x", 9, 9)));
        List<String> queued = new ArrayList<>();
        for (LoadMessageTask task = tasks.poll(); task != null; task = tasks.poll()) queued.add(task.getChatId());
        List<String> behind = new ArrayList<>();
        for (Chat c : fromServer) if (!c.getChatId().equals("c3001")) behind.add(c.getChatId());
        // Only chats behind the server are queued, in server order and each once: c3001 is already
        // synced, c3002 is not duplicated and x is up to date.
        assertEquals(behind, queued);
    }

    /** A list element that is not an object (null, a number) is skipped; the other elements are all kept, once. */
    @Test
    public void listElementsThatAreNotObjectsAreSkipped() {
        // null and 7 are dropped, and c1 and c2 keep their order.
        List<Chat> chatList = JsonUtils.parseChatListFromStr("[{\"chatId\":\"c1\"},null,7,{\"chatId\":\"c2\"}]");
        assertEquals(Arrays.asList("c1", "c2"), Arrays.asList(chatList.get(0).getChatId(), chatList.get(1).getChatId()));
        assertEquals(2, chatList.size());
        List<Message> messageList = JsonUtils.parseMessageListFromStr("[{\"msgId\":\"m1\"},null,{\"msgId\":\"m2\"}]");
        assertEquals(Arrays.asList("m1", "m2"), Arrays.asList(messageList.get(0).getMsgId(), messageList.get(1).getMsgId()));
        assertEquals(2, messageList.size());
        // The leading null is skipped, leaving the single friend object.
        assertEquals(1, JsonUtils.parseFriendListFromStr("[null,{\"sDocId\":\"d1002\"}]").size());
        // One Object[] is returned per object in list, holding field a; the number 2 is skipped.
        List<Object[]> rows = ParseJsonUtils.parserDataToObject("{\"list\":[{\"a\":1},2,{\"a\":3}]}", new String[]{"a"}, "list");
        assertEquals(Arrays.asList(1, 3), Arrays.asList(rows.get(0)[0], rows.get(1)[0]));
        assertEquals(2, rows.size());
    }
}
