/*
 * MainActivityTest expects OpenService to start this page with the customer-service url as its
 * extra.
 */
package com.fenledor.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenledor.mobile.platform.ZwPlatform;

/**
 * The SDK's web page: shows the intent's "url" in the orientation the game gave ZwPlatform.
 */
public class ZwCommonWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so pages already open keep their orientation; if the game never
        // set one, the field's default 0 is requested, which Android treats as landscape.
        setRequestedOrientation(ZwPlatform.getInstance().getScreenOrientation());
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
