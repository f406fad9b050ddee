/*
 * Command-line host that replays Unity calls against MainActivity under Robolectric and prints
 * what each call opens. main runs the single test through JUnitCore, prints failure traces and
 * exits with 0 on success or 1 otherwise. run launches the activity and answers any permission
 * request with all granted. It then works through the calls file, and after each call it lets
 * pending work run and reports new dialogs, toasts and started activities.
 */
package com.belnozo.zw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example host, doing Unity's part under Robolectric: starts MainActivity as the launcher,
 * allows the permissions it asks for (its dialog pauses the activity meanwhile), then makes the calls in the file named by -Dcalls, one a
 * line: a MainActivity method name and its arguments separated by spaces; "Back" presses the Back
 * key. UnityPlayer and GDTAction print their own messages; this prints what opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private AlertDialog shownDialog;
    private int shownToasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, so any permission request has already been made
        // when the next line checks for one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            // Pausing around the answer mirrors the permission dialog covering the activity, so
            // the activity sees a pause and a resume as it would on a device.
            controller.pause();
            String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            System.out.println("permissions asked, allowed: " + Arrays.toString(permissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            // One GRANTED per requested permission, in request order.
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, permissions, granted);
            controller.resume();
        }
        settle(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Runs of spaces separate the words, so no argument can contain a space; a blank line
            // splits into a single empty word and is skipped.
            String[] words = line.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("Back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // Both down and up are sent, as a real key press delivers both.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                call(activity, words);
            }
            settle(activity);
        }
    }

    /** Calls MainActivity's public method of that name and argument count, as Unity does. */
    private static void call(MainActivity activity, String[] words) throws Exception {
        // getMethods includes inherited public methods and returns them in no set order, so with
        // two overloads of equal argument count either may be picked.
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 1];
                    // Each word becomes an int, float or boolean by parameter type, or otherwise
                    // stays a string: "12" for an int gives 12, a non-number throws, and any word
                    // but "true" (ignoring case) gives false.
                    args[i] = types[i] == int.class ? Integer.valueOf(word)
                            : types[i] == float.class ? Float.valueOf(word)
                            : types[i] == boolean.class ? Boolean.valueOf(word) : word;
                }
                method.invoke(activity, args);
                return;
            }
        }
        // A missing method is reported rather than thrown, so the remaining calls still run.
        System.out.println("no public method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    /** Lets the main looper and pending timers run, then prints any dialog, toast or activity that opened. */
    private void settle(MainActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle runs work already posted; the sleep gives other threads time to post
        // more, and the second idle runs that.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each dialog is printed once, and only while it is showing.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        // Compares the count of toasts shown; if several appeared in one step, only the newest
        // text is printed.
        if (ShadowToast.shownToastCount() != shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent without a component is named by its action.
            String name = started.getComponent() == null ? started.getAction() : started.getComponent().getClassName();
            System.out.println("activity: " + name + (started.hasExtra("url") ? " url=" + started.getStringExtra("url") : ""));
        }
    }
}
