/*
 * Robolectric tests that build MainActivity and drive it through intents, back presses, permission
 * results, broadcasts and activity results. They check the effects through the shadow WebView,
 * toasts, alarms and notifications. launch runs the activity up to resumed and visible. webView
 * gets the WebView through the component linker. Several tests assert the exact JavaScript the
 * page would receive.
 */
package com.solvelio.mobile.activities;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.solvelio.mobile.JavascriptInterfaces.AjaxHandlerJavascriptInterface;
import com.solvelio.mobile.R;
import com.solvelio.mobile.activities.components.mainActivity.*;
import com.solvelio.mobile.services.SettingsCacheService;
import com.solvelio.mobile.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private static MainActivity launch(Intent intent)
    {
        // setup runs create, start, post-create, resume and visible, so all components are linked
        // and the start page is requested.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ShadowWebView webView(MainActivity activity)
    {
        // Goes through the linker each time, so it sees the WebView the activity itself uses.
        return shadowOf(((WebViewComponent) activity.getComponentLinker().getComponent(WebViewComponent.class)).getActualWebView());
    }

    private static Intent link(String url)
    {
        // An ACTION_VIEW link, as a browser would send.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void launchLoadsStartPage()
    {
        ShadowWebView webView = webView(launch(null));
        // The page reaches the bridge under the name Android.
        assertNotNull(webView.getJavascriptInterface("Android"));
        assertEquals(Constants.START_PAGE_URL, webView.getLastLoadedUrl());
    }

    @Test
    public void backButton()
    {
        MainActivity activity = launch(null);
        DrawerComponent drawer = (DrawerComponent) activity.getComponentLinker().getComponent(DrawerComponent.class);
        // Opens the drawer without animation; the next back press must close it rather than
        // navigate.
        drawer.manipulateDrawer();
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen());
        // Pretends there is history, so back could go back in the WebView.
        webView(activity).setCanGoBack(true);
        activity.onNewIntent(link("https://primera.e-sim.org/battle.html"));
        // On a server subpage, back goes back in the WebView.
        activity.onBackPressed();
        activity.onNewIntent(link("https://primera.e-sim.org/"));
        // At a server root back does not go back despite history; it shows the exit toast, which
        // is why goBack counts only 1.
        activity.onBackPressed();
        assertEquals(1, webView(activity).getGoBackInvocations());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // A second press moves the task to the background instead of finishing the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void deepLink()
    {
        // A deep link loads that page in a tab named after the capitalized first host label.
        MainActivity activity = launch(link("https://primera.e-sim.org/battle.html"));
        // A later link to the main domain leaves the server page loaded.
        activity.onNewIntent(link("https://e-sim.org/"));
        assertEquals("https://primera.e-sim.org/battle.html", webView(activity).getLastLoadedUrl());
        assertEquals("Primera", ((TextView) activity.findViewById(R.id.bottom_toolbar)).getText().toString());
    }

    @Test
    public void pushClicked() throws Exception
    {
        // The proxy setting points the request at this machine.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // Sends HTTPS connections through a proxy on the local test socket.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", "" + server.getLocalPort());
            // accept gives up after five seconds, failing the test if no request arrives.
            server.setSoTimeout(5000);
            // A SERVER_NAME launch opens that server's root and also sends an HTTPS request to the
            // same host.
            assertEquals("https://primera.e-sim.org/", webView(launch(new Intent().putExtra("SERVER_NAME", "primera"))).getLastLoadedUrl());
            try (Socket socket = server.accept())
            {
                // Only the tunnel request line is read; no response is sent back.
                assertEquals("CONNECT primera.e-sim.org:443 HTTP/1.1", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
            }
        }
        finally
        {
            System.clearProperty("https.proxyHost");
        }
    }

    @Test
    public void gameDayEndNotification()
    {
        MainActivity activity = launch(null);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // -1 is a denied permission: no alarm is scheduled.
        activity.onRequestPermissionsResult(1, null, new int[]{-1});
        assertNull(alarms.getNextScheduledAlarm());
        // 0 is granted: the alarm is set and the processing flag stored.
        activity.onRequestPermissionsResult(1, null, new int[]{0});
        assertTrue(SettingsCacheService.isGameDayEndNotificationProcessing());
        // Fires the alarm's broadcast directly instead of waiting for the clock.
        activity.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        // The receiver runs on the main looper, so the looper is drained before checking.
        idleMainLooper();
        Intent open = shadowOf(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Default true makes the check fail if the extra is missing.
        assertFalse(open.getBooleanExtra("ACTION_HTTP_REQUEST", true));
    }

    @Test
    public void purchases()
    {
        ShadowWebView webView = webView(launch(null));
        // Three raw purchases, each also used as its own signature.
        ArrayList<String> purchases = new ArrayList<>(Arrays.asList("{\"acknowledged\":false}", "{\"purchaseState\":4,\"acknowledged\":false}", "{}"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", purchases)
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", purchases));
        idleMainLooper();
        // The last page call carries the first purchase and its signature; the entry with
        // purchaseState 4 and the empty one cause no later call.
        assertEquals("window.onPurchase.apply(null,[\"{\\\"acknowledged\\\":false}\",\"{\\\"acknowledged\\\":false}\"])", webView.getLastEvaluatedJavascript());
    }

    @Test
    public void logins()
    {
        MainActivity activity = launch(null);
        // Calls the bridge as page JavaScript would; on the main thread runOnUiThread runs the
        // work at once.
        AjaxHandlerJavascriptInterface android = (AjaxHandlerJavascriptInterface) webView(activity).getJavascriptInterface("Android");
        android.loginViaGoogle();
        // Result code 0 with null data makes Google sign-in fail, so the page gets error with a
        // message.
        activity.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, 0, null);
        assertTrue(webView(activity).getLastEvaluatedJavascript().startsWith("window.onGoogleLogin.apply(null,[\"error\","));
        android.loginViaFacebook();
        // Feeds the Facebook request's result back; the page receives cancel with null.
        activity.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, 0, null);
        // An unrelated request code changes nothing on the page.
        activity.onActivityResult(1234, 0, null);
        assertEquals("window.onFacebookLogin.apply(null,[\"cancel\",null])", webView(activity).getLastEvaluatedJavascript());
    }

    /**
     * Passes if pause, resume again and destroy all run without throwing.
     */
    @Test
    public void appUpdate()
    {
        // Play offers no update here.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume().destroy();
    }
}
