/*
 * Finishes in onCreate, so starting it brings the app's task forward without leaving a screen of
 * its own.
 */
package com.galvivo.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started in a new task to bring the app to the front from the float window; it closes at once.
 */
public class ActivityEmpty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
