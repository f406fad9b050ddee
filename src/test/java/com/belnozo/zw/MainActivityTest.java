/*
 * Robolectric tests of MainActivity as Unity drives it. Each test builds the activity, answers or
 * pre-grants its permission request, calls its Unity-facing methods and reads the results from the
 * messages UnityPlayer records and the GDTAction reports. Results posted to the main looper appear
 * only after the looper is idled, hence the idle calls after most actions. Static state is shared
 * across tests, so the lists are emptied before each test and billing is reset after it.
 */
package com.belnozo.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.server.SdkServer;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What Unity asks of MainActivity, each called as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both permissions are granted or answered together; answerPermissions sends the same answer
     * for each.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void clearStandIns() {
        // Both lists are static, so without this a test could read the previous test's messages
        // through last.
        UnityPlayer.messages.clear();
        GDTAction.reports.clear();
    }

    @After
    public void unpaid() {
        // Billing reads as unpaid unless a test calls setPaid(true); this stops a paid setting
        // from leaking into the next test.
        SdkServer.setPaid(false);
    }

    /** Starts MainActivity with the permissions already granted, so it inits at once. */
    static MainActivity started() {
        // Granting before the activity is built means its start finds nothing to ask for, and init
        // runs during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs in after init and returns the LoginCallback text. */
    static String loggedIn(MainActivity activity) {
        activity.Login();
        // The login result arrives through the main looper, so the looper is idled before reading
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return last("LoginCallback");
    }

    /**
     * Returns the text after "callback " in the newest matching message, or null: with
     * "LoginCallback a" then "LoginCallback b" it returns "b". The trailing space keeps a longer
     * callback name from matching.
     */
    static String last(String callback) {
        String found = null;
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(callback + " ")) {
                found = message.substring(callback.length() + 1);
            }
        }
        return found;
    }

    private static void answerPermissions(MainActivity activity, int answer) {
        // The request code is read from the last request made, so the test does not depend on its
        // value.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, PERMISSIONS, new int[]{answer, answer});
    }

    /**
     * Before the permissions are answered there is no init; a granted answer inits and reports
     * true, and only a resume after a pause reports START_APP.
     */
    @Test
    public void initRunsOnceThePermissionsAreGrantedAndAppStartIsReportedOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(null, last("InitializeCallback"));
        assertFalse(GDTAction.reports.contains("logAction START_APP"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("true", last("InitializeCallback"));
        assertTrue(GDTAction.reports.contains("init 1100000001 example-secret-key"));

        controller.pause().resume();
        assertTrue(GDTAction.reports.contains("logAction START_APP"));
    }

    @Test
    public void refusedPermissionsStillInitTheSdk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A denied answer still reports init as true.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("true", last("InitializeCallback"));
    }

    @Test
    public void withoutTheGameIdInitAndLoginFail() throws Exception {
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.belnozo.zw").applicationInfo;
        Bundle settings = info.metaData;
        // Works on a copy of the meta-data so that the original Bundle can be put back in finally,
        // even when an assertion fails.
        info.metaData = new Bundle(settings);
        info.metaData.remove("ZW_GAME_ID");
        try {
            MainActivity activity = started();
            assertEquals("false", last("InitializeCallback"));
            // With init failed, this login is expected to report false.
            activity.Login2();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("false", last("LoginCallback"));
        } finally {
            info.metaData = settings;
        }
    }

    @Test
    public void loginBeforeInitWaitsForItAndAFirstSignInRegisters() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A login made before init must wait: after the sleep and idle, no LoginCallback has
        // arrived yet.
        activity.Login();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, last("LoginCallback"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        // Once the granted answer inits the SDK, the waiting login completes without another call;
        // the sleep gives it time before the looper is idled.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        String login = last("LoginCallback");
        // Expected form: 36 hex digits and hyphens, then &uid= and digits, then &uname=guest and
        // digits, e.g. …&uid=12&uname=guest12.
        assertTrue(login, login.matches("[0-9a-f-]{36}&uid=\\d+&uname=guest\\d+"));
        String uid = login.replaceAll(".*&uid=(\\d+)&.*", "$1");
        assertTrue(GDTAction.reports.contains("onRegister register true"));
        assertTrue(GDTAction.reports.contains("setUserUniqueId " + uid));
        assertTrue(GDTAction.reports.contains("onLogin login true"));
        // Reads MainActivity's private uid field by reflection to check that it holds the
        // signed-in uid.
        Field kept = MainActivity.class.getDeclaredField("uid");
        kept.setAccessible(true);
        assertEquals(uid, kept.get(activity));

        activity.Logout();
        UnityPlayer.messages.clear();
        // A login after logout ends in the same uid and guest name, because the guest id stays in
        // preferences.
        assertTrue(loggedIn(activity).endsWith("&uid=" + uid + "&uname=guest" + uid));
    }

    @Test
    public void logoutAnswersTrueAndTheNextSignInFindsTheSameUser() {
        MainActivity activity = started();
        String first = loggedIn(activity);
        activity.Logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", last("LogoutCallback"));

        GDTAction.reports.clear();
        activity.Login2();
        shadowOf(Looper.getMainLooper()).idle();
        String second = last("LoginCallback");
        // The parts from the first & onward (uid and name) match while the whole texts differ, so
        // only the leading token changes between sign-ins.
        assertEquals(first.substring(first.indexOf('&')), second.substring(second.indexOf('&')));
        assertNotEquals(first, second);
        // The second sign-in is not a registration, so no register report appears.
        assertFalse(GDTAction.reports.contains("onRegister register true"));
    }

    @Test
    public void payAnswersWhatBillingSays() {
        MainActivity activity = started();
        // Billing is unpaid here, so PayCallback is false and only the checkout is reported.
        activity.Recharge(6, 1, 60, "gem01", "Gems", "Diamonds", "o-1", "http://localhost/notify", "x", "r1", "Bob", 3, "s1", "Server1");
        assertEquals("false", last("PayCallback"));
        assertTrue(GDTAction.reports.contains("onCheckout Diamonds Gems gem01 60 false Gems CNY true"));
        assertFalse(GDTAction.reports.toString().contains("onPurchase"));

        SdkServer.setPaid(true);
        activity.Recharge(6, 1, 60, "gem01", "Gems", "Diamonds", "o-2", "http://localhost/notify", "x", "r1", "Bob", 3, "s1", "Server1");
        assertEquals("true", last("PayCallback"));
        int messages = UnityPlayer.messages.size();
        // SetPayment must send no Unity message, which the counts before and after check.
        activity.SetPayment();
        assertEquals(messages, UnityPlayer.messages.size());
        // The purchase report carries the order that ZwPlatform.pay stored, not the game's "o-2".
        String order = com.fenledor.mobile.platform.ZwControlCenter.getInstance().getOrder();
        assertTrue(GDTAction.reports.contains("onPurchase Diamonds Gems gem01 60 " + order + " CNY 600 true"));

        ZwPayParams params = new ZwPayParams();
        params.setPrice(6.5f);
        params.setProductId("gem02");
        params.setProductName("Gems");
        params.setProductDesc("Diamonds");
        // Calls ZwPlatform.pay directly with 6.5 while billing is still paid; the reports carry 65
        // and 650 where a price of 6 gave 60 and 600.
        ZwPlatform.getInstance().pay(activity, params);
        order = com.fenledor.mobile.platform.ZwControlCenter.getInstance().getOrder();
        assertTrue(GDTAction.reports.contains("onCheckout Diamonds Gems gem02 65 false Gems CNY true"));
        assertTrue(GDTAction.reports.contains("onPurchase Diamonds Gems gem02 65 " + order + " CNY 650 true"));
    }

    @Test
    public void roleDataReportsCreateRoleAndLevelUp() {
        MainActivity activity = started();
        // One role is reported as created at level "1" and then as levelled up to "7"; the reports
        // carry the role name and the new level.
        activity.SubmitUserInfo("createrole", 1, "Server1", "r1", "Bob", "1", 0, 1700000000, "0", "p1", "Guild", "100");
        activity.SubmitUserInfo("levelup", 1, "Server1", "r1", "Bob", "7", 0, 1700000000, "0", "p1", "Guild", "100");
        assertTrue(GDTAction.reports.contains("onCreateRole Bob"));
        assertTrue(GDTAction.reports.contains("onUpdateLevel 7"));
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity activity = started();
        // Back must open a confirmation dialog: the negative button keeps the activity, and the
        // positive one finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Keys other than Back are not consumed, so onKeyDown returns false for volume up.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void openServiceShowsTheCustomerServicePage() {
        MainActivity activity = started();
        String uid = loggedIn(activity).replaceAll(".*&uid=(\\d+)&.*", "$1");
        activity.OpenService();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The page is ZwCommonWebActivity with a url whose query carries the signed-in uid and the
        // manifest's game id, package and partner id.
        assertEquals("http://sdk.gameservice.example/v1/game/gamekefu?user_id=" + uid + "&game_id=1001&game_pkg=zw_android&partner_id=1",
                page.getStringExtra("url"));
    }
}
