/*
 * Drives a Robolectric run as a hand-kept activity stack. On each pass the loop grants any new
 * permission request, may tap through login, then pushes a newly started activity or pops a
 * finishing one, and advances the main looper 50ms. With 200 passes, the stack emptying is taken
 * as the app closing. At the end it prints the visible text of whatever screen is on top.
 */
package com.aldetor.huixindoctor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, against the server at -Dhuixin.api.base, lets ten seconds pass and prints the
 * screen that shows. With -Dlauncher.mobile and -Dlauncher.password it also taps through the guide and logs in.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dhuixin.api.base=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("huixin.api.base=" + System.getProperty("huixin.api.base"));
        Application app = RuntimeEnvironment.getApplication();
        String mobile = System.getProperty("launcher.mobile"), password = System.getProperty("launcher.password");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The last element is the top; controllers below it have been paused and stopped.
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        stack.add(start(launch));
        Activity tapped = null;
        // Remembers the request already answered, so the same request is not granted again on
        // later passes.
        ShadowActivity.PermissionsRequest answered = null;
        for (int step = 0, onTop = 0; step < 200; step++) {
            Activity top = stack.get(stack.size() - 1).get();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && asked != answered) {    // the user allows what is asked
                answered = asked;
                // Grants at the application level first, then delivers the result as a user's
                // allow would.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            // onTop counts passes while the top is an untapped activity and is reset only on a
            // tap. On the tenth count, that activity is tapped through once and never again.
            if (mobile != null && top != tapped && ++onTop == 10) {
                tapped = top;
                onTop = 0;
                tapThrough(top, mobile, password);
            }
            Intent next = shadow.getNextStartedActivity();
            // An intent without a component is implicit; the permission request is one of these.
            // Other implicit intents are printed and not followed.
            if (next != null && next.getComponent() == null) {    // the permission dialog is answered above
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    System.out.println("Outside the app: " + next);
                }
            } else if (next != null) {
                // The covered activity is paused and stopped before the new one is set up,
                // mirroring a real launch.
                stack.get(stack.size() - 1).pause().stop();
                stack.add(start(next));
            } else if (top.isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (stack.isEmpty()) {
                    break;
                }
                // The uncovered activity is brought back through restart and resume, as when
                // returning to it.
                stack.get(stack.size() - 1).restart().resume();
            }
            // Walks backwards so removing an entry does not shift the indices still to be visited.
            for (int i = stack.size() - 2; i >= 0; i--) {    // finished screens below the top are gone
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).destroy();
                }
            }
            // Runs the main-thread tasks due within 50ms of simulated time. The real sleep lets
            // background threads, such as network calls, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        Activity showing = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        System.out.println("Screen: " + (showing == null ? "(none, the app has closed)" : showing.getClass().getName()));
        if (showing != null) {
            printTexts(showing.getWindow().getDecorView());
        }
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Needs an explicit component to find the class. setup() takes the activity through
        // create, start and resume.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The user's part, when a login is given: the guide's button, then the login form. */
    private static void tapThrough(Activity top, String mobile, String password) {
        // The guide screen has login_tv and the login screen has login_btn. Both fields share the
        // id et_content, so each lookup is scoped to its phone_ll or password_ll container.
        if (top.findViewById(R.id.login_tv) != null) {
            top.findViewById(R.id.login_tv).performClick();
        } else if (top.findViewById(R.id.login_btn) != null) {
            ((EditText) top.findViewById(R.id.phone_ll).findViewById(R.id.et_content)).setText(mobile);
            ((EditText) top.findViewById(R.id.password_ll).findViewById(R.id.et_content)).setText(password);
            top.findViewById(R.id.login_btn).performClick();
        }
    }

    private static void printTexts(View view) {
        // Returns before visiting children, so a hidden or off-screen group hides its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {    // hidden, or off the screen
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited in order, so texts print depth-first in layout order.
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
