/*
 * Checks the settings screen and the update check against TestServer.
 * TestServer.get().release(version, kind) publishes the release the app will see, a click on
 * feedback_ll runs a check, and the resulting dialog, toast, download notification 666 and started
 * intents are inspected. The After method republishes the seed release at kind 1 and clears the
 * static UpdateManager.hasUpdate flag, since both outlast a test.
 */
package com.aldetor.huixindoctor.settings;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.activity.AboutActivity;
import com.aldetor.huixindoctor.activity.AppSettingActivity;
import com.aldetor.huixindoctor.activity.ChangePsdActivity;
import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.activity.LoginActivity;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.UpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest {
    /** The app's versionName, also the seed's latest release. */
    private static final String CURRENT = "1.3.0.1122";

    @After
    public void publishTheSeedReleaseAgain() {
        // Without this, a 1.4.0 release published in one test would still be offered in the next.
        TestServer.get().release(CURRENT, 1);
        // The flag is static, so it is reset here by hand.
        UpdateManager.hasUpdate = false;
    }

    /** Clears the image cache after 清理 is confirmed (取消 keeps it); the other rows open their screens. */
    @Test
    public void settingsRows() throws Exception {
        TestServer.logIn("13800000001");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        // The cache file for the URL is taken before saving, and the same File is checked for
        // existence after each choice.
        File cached = ImageLoader.getInstance().getDiskCache().get("http://img/a.png");
        ImageLoader.getInstance().getDiskCache().save("http://img/a.png", new ByteArrayInputStream(new byte[] {1}), null);
        settings.findViewById(R.id.clean_ll).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE); // 取消
        // After 取消 the file is still on disk.
        assertTrue(cached.exists());
        settings.findViewById(R.id.clean_ll).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_NEGATIVE); // 清理
        // Clearing ends in the background; the dialog's tv_message reading 清理完成 is the signal to
        // check the file.
        TestServer.idleUntil(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
            return message != null && "清理完成".equals(message.getText().toString());
        });
        assertFalse(cached.exists());

        settings.findViewById(R.id.about_ll).performClick();
        // AboutActivity is built from the intent the settings screen started, and its label is
        // 版本号: followed by CURRENT.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("版本号:" + CURRENT, ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        settings.findViewById(R.id.change_password_ll).performClick();
        assertEquals(ChangePsdActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.exit_ll).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Leaving through the exit row also clears the stored login flag.
        assertFalse(ConfigDao.getIsLogin());
    }

    /** Says when current; offers a newer release, downloads it with progress in a notification, hands it to the installer. */
    @Test
    public void checkForNewVersion() throws Exception {
        TestServer.logIn("13800000001");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.feedback_ll).performClick();
        // The published release equals CURRENT, so the check reports 已经是最新版本了 in a toast instead
        // of a dialog.
        TestServer.idleUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));

        // Publishing 1.4.0 at kind 1 makes a newer release available for the next check.
        TestServer.get().release("1.4.0", 1);
        AlertDialog offer = check(settings);
        assertEquals("发现新版本1.4.0", shadowOf(offer).getTitle().toString());
        // The positive button carries 取消, so the negative one starts the background download.
        assertEquals("取消", offer.getButton(BUTTON_POSITIVE).getText().toString());
        click(offer, BUTTON_NEGATIVE); // 后台更新
        TestServer.idleUntil(() -> shadowOf(HuixinApp.getInstance()).peekNextStartedActivity() != null);
        Intent install = shadowOf(HuixinApp.getInstance()).getNextStartedActivity();
        // Once the download ends, the installer is started with the package archive MIME type on
        // the downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file holds exactly the bytes the test server serves.
        assertEquals("stand-in package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        // Notification 666 tracks the download; when it ends, the text reads 下载完成，点击安装 and the
        // progress is 100.
        ShadowNotification progress = shadowOf(shadowOf(notifications()).getNotification(666));
        assertEquals("下载完成，点击安装", progress.getContentText().toString());
        assertEquals(100, progress.getProgress());
    }

    /** Normal: 取消 closes the offer. Optional: one button, downloads, the app goes on. Forced (2, 4): can't be cancelled, closes the app. */
    @Test
    public void updateKinds() throws Exception {
        TestServer.logIn("13800000001");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        TestServer.get().release("1.4.0", 1);
        AlertDialog offer = check(settings);
        click(offer, BUTTON_POSITIVE);
        // 取消 only closes the offer: no download notification is posted.
        assertFalse(offer.isShowing());
        assertNull(shadowOf(notifications()).getNotification(666));

        // At kind 3 the 取消 button is GONE; choosing the remaining button starts the download,
        // shown by notification 666 appearing, while the settings screen stays open.
        TestServer.get().release("1.4.0", 3);
        offer = check(settings);
        assertEquals(View.GONE, offer.getButton(BUTTON_POSITIVE).getVisibility());
        click(offer, BUTTON_NEGATIVE);
        TestServer.idleUntil(() -> shadowOf(notifications()).getNotification(666) != null);
        assertFalse(settings.isFinishing());

        for (int kind : new int[] {2, 4}) {
            // A new settings screen is built on each pass because the previous one finishes.
            settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
            TestServer.get().release("1.4.0", kind);
            offer = check(settings);
            // Forced offers cannot be cancelled, and their button finishes the screen that showed
            // them.
            assertFalse(shadowOf(offer).isCancelable());
            click(offer, BUTTON_NEGATIVE);
            assertTrue(settings.isFinishing());
        }
    }

    /** Home checks at start (a forced update is offered at once) and reports the version (once, then marked). */
    @Test
    public void homeChecksAtStartAndReportsTheVersion() throws Exception {
        TestServer.logIn("13800000001");
        TestServer.get().release("1.4.0", 2);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Home's update check starts two seconds after it opens, so the main looper is advanced
        // past that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && BizUpdateTimeDaoHelper.getAccountHelper().findTimeById("isReportUpdate") == 1);
        assertEquals("发现新版本1.4.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Home closed within the two seconds before its update check sends no check. */
    @Test
    public void homeClosedAtOnceChecksNothing() throws Exception {
        TestServer.logIn("13800000001");
        TestServer.get().release("1.4.0", 1);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // the me tab's notices are in (stored in the background, then its friends are asked for)
        TestServer.idleUntil(() -> BizUpdateTimeDaoHelper.getAccountHelper().findTimeById("5001") > 0);
        // Outstanding requests are settled so that only the delayed update check is left pending
        // when Home closes.
        TestServer.settle();
        home.pause().stop().destroy();
        // Advancing past the two seconds, then settling again, gives any check that was still
        // scheduled the chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.settle();
        // hasUpdate still false shows no check found the 1.4.0 release.
        assertFalse(UpdateManager.hasUpdate);
    }

    private static AlertDialog check(AppSettingActivity settings) throws Exception {
        // Clearing the record first ensures the dialog returned was produced by this check and not
        // by an earlier one.
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.feedback_ll).performClick();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the button click posted, such as dismissing the
        // dialog or finishing the screen, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) HuixinApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
