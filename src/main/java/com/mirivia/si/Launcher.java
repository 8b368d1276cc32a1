package com.mirivia.si;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's launcher: SessionManager.checkLogin opens sign-in or the main screen.
 */
public class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SessionManager(this).checkLogin();
        finish();
    }
}
