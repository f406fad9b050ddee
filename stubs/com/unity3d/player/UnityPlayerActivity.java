/*
 * Stand-in for Unity's activity (the engine is not part of this project): a plain Activity that
 * makes itself UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this creates no player view.
        UnityPlayer.currentActivity = this;
    }
}
