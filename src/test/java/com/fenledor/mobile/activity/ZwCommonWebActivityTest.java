/*
 * A Robolectric test that starts the web activity with a "url" extra. It checks that the WebView
 * holding the content loads that url and that the activity requests the orientation set on
 * ZwPlatform beforehand.
 */
package com.fenledor.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenledor.mobile.platform.ZwPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZwCommonWebActivityTest {
    @Test
    public void loadsTheIntentsUrlInTheGamesOrientation() {
        // The orientation is set before the activity is built, because the test expects the
        // activity to pick it up during setup.
        ZwPlatform.getInstance().zwSetScreenOrientation(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZwCommonWebActivity.class)
                .putExtra("url", "http://localhost/page?a=1");
        ZwCommonWebActivity activity = Robolectric.buildActivity(ZwCommonWebActivity.class, intent).setup().get();
        // The WebView is expected to be the first child of the content root.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/page?a=1", shadowOf(page).getLastLoadedUrl());
        assertEquals(3, activity.getRequestedOrientation());
    }
}
