/*
 * Sets up process-wide state before any activity runs: first the settings store that
 * SharedPrefsService uses, then the Facebook SDK.
 */
package com.solvelio.mobile;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.solvelio.mobile.services.SharedPrefsService;

public class MainApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        SharedPrefsService.initialize(this);
        FacebookSdk.sdkInitialize(this);
    }
}
