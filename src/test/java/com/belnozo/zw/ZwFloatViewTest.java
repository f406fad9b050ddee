/*
 * Robolectric tests of the float button, which sits in its own window over the game once a player
 * is logged in. Each test starts a fresh, logged-in activity, finds views across every window the
 * shadowed window manager holds, sends touches straight to the button and drains the main looper
 * after each one. The button's state is read from the resource id its background was loaded from.
 */
package com.belnozo.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float button that login puts over the game. */
@RunWith(RobolectricTestRunner.class)
public class ZwFloatViewTest {
    private MainActivity activity;

    @Before
    public void loggedIn() {
        // These lists are static and can outlive a test, so they are emptied before each one.
        UnityPlayer.messages.clear();
        GDTAction.reports.clear();
        activity = MainActivityTest.started();
        MainActivityTest.loggedIn(activity);
    }

    /** The view with id in any window of the activity, or null. */
    private View find(int id) {
        // The button and its menu are added through the window manager rather than the activity's
        // layout, so each window root is searched.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            View view = root.findViewById(id);
            // Only attached views count, so a view whose window has been removed gives null; this
            // is how the tests see that the menu or button is gone.
            if (view != null && view.isAttachedToWindow()) {
                return view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        // Draining the main looper runs whatever the touch posted before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int image(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void shrinksToItsEdgeThenATapRestoresItAndTheNextOpensTheMenu() throws Exception {
        View button = find(R.id.fenledor_img_float_windows);
        assertEquals(R.drawable.fenledor_toolbar_normalbtn, image(button));
        // After a 4.5 s wait and a drained looper, the button is expected to have shrunk to its
        // left-edge image.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.fenledor_toolbar_normalbtn_left, image(button));

        touch(button, MotionEvent.ACTION_DOWN, 10, 100);
        // A tap on the shrunk button only restores the full image, and the menu stays closed.
        touch(button, MotionEvent.ACTION_UP, 10, 100);
        assertEquals(R.drawable.fenledor_toolbar_normalbtn, image(button));
        assertEquals(null, find(R.id.fenledor_rg_float));

        touch(button, MotionEvent.ACTION_DOWN, 10, 100);
        touch(button, MotionEvent.ACTION_UP, 10, 100);
        find(R.id.fenledor_rb_customer_service).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The url must carry the game id, package and partner id as query parameters that follow
        // other parameters.
        assertTrue(page.getStringExtra("url").contains("&game_id=1001&game_pkg=zw_android&partner_id=1"));

        find(R.id.fenledor_rb_strategy).performClick();
        assertEquals("尚未开通，敬请期待", ShadowToast.getTextOfLatestToast());

        find(R.id.fenledor_rb_close).performClick();
        assertEquals(null, find(R.id.fenledor_rg_float));
    }

    @Test
    public void aDragReleasedOnTheRightHalfSnapsToTheRightEdge() {
        View button = find(R.id.fenledor_img_float_windows);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(button, MotionEvent.ACTION_DOWN, 10, 100);
        // A release at width - 50 is in the right half, so for any screen width w the window's x
        // is expected to end at w itself.
        touch(button, MotionEvent.ACTION_MOVE, width - 50, 300);
        touch(button, MotionEvent.ACTION_UP, width - 50, 300);
        assertEquals(width, ((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).x);
    }

    @Test
    public void logoutRemovesIt() {
        activity.Logout();
        // Draining the looper runs any removal that the logout posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, find(R.id.fenledor_img_float_windows));
    }
}
