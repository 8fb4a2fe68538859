/*
 * When the activity starts with a SERVER_NAME extra, opens that server's site in a new tab named
 * after the server.
 */
package com.solvelio.mobile.activities.components.mainActivity;

import android.os.Bundle;

import com.solvelio.mobile.activities.components.Component;

public class NotificationActionHandlerComponent extends Component
{
    private final Bundle savedInstanceState;

    public NotificationActionHandlerComponent(Bundle savedInstanceState)
    {
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void onLinked()
    {
        String serverName = activity.getIntent().getStringExtra("SERVER_NAME");
        if (savedInstanceState == null && serverName != null)
        {
            // Posted: the activity gets its ComponentLinker after this.
            activity.getWindow().getDecorView().post(
                    () -> activity.openNewTabAndLoadUrl(serverName, "https://" + serverName + ".e-sim.org/"));
        }
    }
}
