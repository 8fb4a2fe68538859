/*
 * Drives a flexible in-app update from Google Play. checkForUpdates registers this object as
 * install-state listener and starts the update flow when Play reports an update. Once the download
 * is done, completeUpdate installs it, whether the status comes from onStateUpdate or from the
 * check on onResume. onDestroy unregisters the listener that checkForUpdates registered.
 */
package com.solvelio.mobile.services;

import android.app.Activity;

import com.google.android.play.core.appupdate.*;
import com.google.android.play.core.install.*;
import com.google.android.play.core.install.model.*;

public class AppUpdateService implements InstallStateUpdatedListener
{
    private final Activity activity;
    private final AppUpdateManager appUpdateManager;

    public AppUpdateService(Activity activity)
    {
        this.activity = activity;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public void checkForUpdates()
    {
        appUpdateManager.registerListener(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // FLEXIBLE downloads in the background while the app stays usable; the install is
                // triggered later by completeIfDownloaded.
                appUpdateManager.startUpdateFlow(appUpdateInfo, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE));
            }
        });
    }

    public void onResume()
    {
        // Reads the current status directly instead of waiting for a state event.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> completeIfDownloaded(appUpdateInfo.installStatus()));
    }

    public void onDestroy()
    {
        appUpdateManager.unregisterListener(this);
    }

    @Override
    public void onStateUpdate(InstallState state)
    {
        completeIfDownloaded(state.installStatus());
    }

    private void completeIfDownloaded(int installStatus)
    {
        // Every other status, such as downloading or installed, is ignored.
        if (installStatus == InstallStatus.DOWNLOADED)
        {
            appUpdateManager.completeUpdate();
        }
    }
}
