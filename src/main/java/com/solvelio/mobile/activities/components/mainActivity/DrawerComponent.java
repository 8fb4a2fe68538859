/*
 * Controls the navigation drawer and its list of opened tab names. onLinked binds the drawer
 * layout and puts an adapter on the tab list view. openNewTab then appends a name, shows the
 * loading overlay, sets the bottom toolbar text and closes the drawer.
 */
package com.solvelio.mobile.activities.components.mainActivity;

import android.widget.*;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solvelio.mobile.R;
import com.solvelio.mobile.activities.components.Component;

public class DrawerComponent extends Component
{
    private DrawerLayout drawerLayout;
    private ArrayAdapter<String> tabs;

    @Override
    protected void onLinked()
    {
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        tabs = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        ((ListView) activity.findViewById(R.id.tab_list)).setAdapter(tabs);
    }

    public boolean isDrawerOpen()
    {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void manipulateDrawer()
    {
        if (isDrawerOpen())
        {
            // Without animation, so the drawer state changes at once and isDrawerOpen reports the
            // new state on the next call.
            drawerLayout.closeDrawer(GravityCompat.START, false);
        }
        else
        {
            drawerLayout.openDrawer(GravityCompat.START, false);
        }
    }

    public void openNewTab(String name, LoadingComponent loading, WebViewComponent webView, BottomToolbarComponent bottomToolbar)
    {
        // No duplicate check; opening the same name twice lists it twice.
        tabs.add(name);
        loading.show();
        bottomToolbar.showTabName(name);
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }
}
