/*
 * Hosts the app's main screen. onCreate builds a ComponentLinker that holds the loading, web view,
 * drawer, toolbar and notification components, then sets up the JavaScript bridge, billing, ads,
 * the notification permission and incoming intents in a fixed order. Other methods look up
 * components in the linker by class, so componentLinker must be set before any of them run. Links
 * and notification taps that arrive through intents become a new drawer tab loading the target
 * URL. The billing client is static and shared with PaymentService, and the game-day-end alarm is
 * scheduled only when notifications are allowed and no earlier alarm is still marked as
 * processing.
 */
package com.solvelio.mobile.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solvelio.mobile.JavascriptInterfaces.AjaxHandlerJavascriptInterface;
import com.solvelio.mobile.R;
import com.solvelio.mobile.activities.components.ComponentLinker;
import com.solvelio.mobile.activities.components.mainActivity.BottomToolbarComponent;
import com.solvelio.mobile.activities.components.mainActivity.DrawerComponent;
import com.solvelio.mobile.activities.components.mainActivity.LoadingComponent;
import com.solvelio.mobile.activities.components.mainActivity.LoadingFacebookComponent;
import com.solvelio.mobile.activities.components.mainActivity.NotificationActionHandlerComponent;
import com.solvelio.mobile.activities.components.mainActivity.WebViewComponent;
import com.solvelio.mobile.models.enums.NotificationType;
import com.solvelio.mobile.services.AppUpdateService;
import com.solvelio.mobile.services.LoginViaFacebookService;
import com.solvelio.mobile.services.LoginViaGoogleService;
import com.solvelio.mobile.services.NotificationService;
import com.solvelio.mobile.services.PaymentService;
import com.solvelio.mobile.services.SettingsCacheService;
import com.solvelio.mobile.services.SharedPrefsService;
import com.solvelio.mobile.utils.Constants;
import com.solvelio.mobile.utils.MiscUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.List;

public class MainActivity extends AppCompatActivity
{

    /**
     * Window in milliseconds during which a second back press sends the app to the background
     * instead of showing the hint again.
     */
    private static final int DOUBLE_BACK_DELAY = 2000; // 2 seconds
    /**
     * Set by the first back press that reaches the exit branch and cleared by a delayed Runnable,
     * so it is true only for DOUBLE_BACK_DELAY afterwards.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Matched in onRequestPermissionsResult to tell the notification permission request apart from
     * other requests.
     */
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 1;
    private AppUpdateService appUpdateService;
    /**
     * Owns every screen component. Methods here fetch components from it by class and cast them,
     * so it must be set in onCreate before anything else uses it.
     */
    private ComponentLinker componentLinker;

    /**
     * Runs once when the class loads, so AppCompat vector drawable support is on before any
     * instance inflates its layout.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, so a newer activity instance replaces it in onCreate, and onDestroy ends the
     * connection of whichever client is stored at that moment.
     */
    static BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come first because the next call reads the WebView from the componentLinker created
        // here.
        initializeComponentsAndServices(savedInstanceState);
        initializeWebClientWithJavascriptInterface();
        initializeBillingClient();
        // Runs after initializeBillingClient because it receives the static client, which is still
        // null before that call.
        PaymentService.initialize(this, billingClient);
        initializeMobileAds();
        checkAndRequestNotificationPermission();
        handleHttpPushClickedIntent(getIntent());
        // Sends the launch intent through the same deep-link path as intents that arrive while the
        // activity already exists.
        onNewIntent(getIntent()); // A link that starts the app arrives here

        // Clears a stale processing flag once 24 times Constants.HOUR_IN_MILLIS has passed since
        // the last alarm was scheduled. This runs after checkAndRequestNotificationPermission, so
        // an alarm skipped in this onCreate is only scheduled on a later call to
        // setupGameDayEndNotification.
        if (SettingsCacheService.isGameDayEndNotificationProcessing() && (System.currentTimeMillis() - SettingsCacheService.getTimestampOfLastEndGameNotification()) >= Constants.HOUR_IN_MILLIS * 24) {
            SharedPrefsService.saveGameDayEndNotificationProcessing(false);
        }
    }

    public ComponentLinker getComponentLinker() {
        return componentLinker;
    }

    private void initializeComponentsAndServices(Bundle savedInstanceState)
    {
        componentLinker = new ComponentLinker(
                this,
                new LoadingComponent(),
                new LoadingFacebookComponent(),
                new WebViewComponent(),
                new DrawerComponent(),
                new BottomToolbarComponent(),
                new NotificationActionHandlerComponent(savedInstanceState)
        );

        appUpdateService = new AppUpdateService(this);
        appUpdateService.checkForUpdates();
    }

    private void initializeBillingClient()
    {
        // Pending purchases are enabled, so a purchase can be reported as PENDING first. The loop
        // below skips it until a later update reports it as PURCHASED.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // purchases may be null even on success, and results other than OK (such
                        // as a cancelled purchase) are ignored.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Check if the purchase state is PURCHASED
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // Check if the purchase has been acknowledged
                                    if (!purchase.isAcknowledged()) {
                                        // Call verifyPurchase only if PURCHASED and not acknowledged
                                        PaymentService.getInstance().verifyPurchase(purchase);
                                    }
                                }
                            }
                        }
                    }
                })
                .build();
    }

    private void initializeMobileAds()
    {
        // The completion callback ignores the initialization status, and startup does not wait for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    private void initializeWebClientWithJavascriptInterface()
    {
        WebViewComponent webViewComponent = (WebViewComponent) componentLinker.getComponent(WebViewComponent.class);
        WebView webView = webViewComponent.getActualWebView();

        // Pages in the WebView reach the bridge through the global name "Android". The bridge also
        // gets this activity, so it can call the activity's public methods.
        webView.addJavascriptInterface(new AjaxHandlerJavascriptInterface(getApplicationContext(), this), "Android");
    }

    private void setupGameDayEndNotification()
    {
        // Skips scheduling while an earlier alarm is marked as processing, so repeated onCreate or
        // permission callbacks don't schedule it again.
        if(!SettingsCacheService.isGameDayEndNotificationProcessing())
        {
            // Set up the notification alarm
            NotificationService.setupNotificationAlarmByType(this, NotificationType.GAME_DAY_END);

            // Save the current timestamp when starting the notification alarm
            SharedPrefsService.saveTimestampOfLastEndGameNotification(System.currentTimeMillis());
        }
    }

    @Override
    public void onBackPressed()
    {
        DrawerComponent drawerComponent = (DrawerComponent) componentLinker.getComponent(DrawerComponent.class);
        WebViewComponent webViewComponent = (WebViewComponent) componentLinker.getComponent(WebViewComponent.class);

        // Back is handled in priority order: close an open drawer, then step back in web history,
        // and only then start the double-press exit.
        if (drawerComponent.isDrawerOpen())
        {
            drawerComponent.manipulateDrawer();
        }
        else if (webViewComponent.getActualWebView() != null
                && webViewComponent.getActualWebView().canGoBack()
                && !webViewComponent.getActualWebView().getUrl().contains("index.html")
                && !webViewComponent.getActualWebView().getUrl().endsWith(".e-sim.org/"))
        {
            webViewComponent.getActualWebView().goBack();
        }
        else
        {
            if (doubleBackToExitPressedOnce) {
                // Moves the task to the back instead of finishing the activity, so the WebView and
                // its tabs stay alive.
                moveTaskToBack(true); // Move the app to the background
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, Html.fromHtml(getString(R.string.click_back_again_to_exit)), Toast.LENGTH_SHORT).show();
                // The Handler is bound to the main thread's looper. After 2000 ms the flag resets,
                // so a press 3 seconds later shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, DOUBLE_BACK_DELAY);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only VIEW intents with a data URI that passes isGameServerUri are opened. Other intents
        // are ignored here.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Uri data = intent.getData();
            if (data != null && isGameServerUri(data))
            {
                handleDeepLink(data);
            }
        }
    }

    /**
     * Compares scheme and host in lowercase. For example, HTTPS with host Alpha plus the domain
     * suffix passes. A host that is exactly the suffix fails the length check because it has no
     * subdomain, and non-web schemes fail as well.
     */
    private static boolean isGameServerUri(Uri data)
    {
        String scheme = data.getScheme();
        String host = data.getHost();
        if (scheme == null || host == null)
        {
            return false;
        }
        scheme = scheme.toLowerCase(java.util.Locale.ROOT);
        host = host.toLowerCase(java.util.Locale.ROOT);
        return (scheme.equals("https") || scheme.equals("http"))
                && host.endsWith(".e-sim.org")
                && host.length() > ".e-sim.org".length();
    }

    private void handleDeepLink(Uri data)
    {
        // The server name is taken from the full link text and names the new tab, while the whole
        // link is what gets loaded.
        openNewTabAndLoadUrl(
                MiscUtils.extractServerNameFromString(data.toString()), data.toString());
    }

    public void openNewTabAndLoadUrl(String server, String url)
    {
        DrawerComponent drawerComponent = (DrawerComponent) componentLinker.getComponent(DrawerComponent.class);
        WebViewComponent webViewComponent = (WebViewComponent) componentLinker.getComponent(WebViewComponent.class);
        BottomToolbarComponent bottomToolbarComponent = (BottomToolbarComponent) componentLinker.getComponent(BottomToolbarComponent.class);
        LoadingComponent loadingComponent = (LoadingComponent) componentLinker.getComponent(LoadingComponent.class);

        // Capitalizes only the first character, so "alpha" becomes "Alpha". An empty server name
        // makes substring throw StringIndexOutOfBoundsException.
        drawerComponent.openNewTab(
                server.substring(0, 1).toUpperCase() + server.substring(1), // Capitalize the first letter
                loadingComponent, webViewComponent, bottomToolbarComponent);
        // Loads into the WebView after openNewTab, relying on the new tab having made it the
        // active one.
        webViewComponent.getActualWebView().loadUrl(url);
    }

    private void handleHttpPushClickedIntent(Intent intent)
    {
        if (intent != null && intent.getExtras() != null)
        {
            // The default is true, so any intent with extras that lacks this flag is still treated
            // as a notification tap.
            boolean isHttpPushClicked = intent.getBooleanExtra("ACTION_HTTP_REQUEST", true);
            if(isHttpPushClicked)
            {
                handleHttpPushClickedRequest(intent);
            }
        }
    }

    private void handleHttpPushClickedRequest(Intent intent)
    {
        // The hex value is only the fallback id sent when the extra is absent. It is not checked
        // anywhere here.
        int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0xDEAD_BEEF);
        String serverName = intent.getStringExtra("SERVER_NAME");
        // Without a server name no request is sent. With "alpha", the request goes to
        // pushClicked.html on the alpha subdomain over https.
        if(serverName != null) {
            String serverUrl = "https://" + serverName + ".e-sim.org";
            String url = serverUrl + "/pushClicked.html";
            NotificationService.sendHttpPushClickedRequest(url, notificationId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each login service returns true when it consumed the result. Google gets first chance,
        // then Facebook, and only unclaimed results reach super.
        if (LoginViaGoogleService.onActivityResult(this, requestCode, data))
        {
            return;
        }

        if (LoginViaFacebookService.onActivityResult(requestCode, resultCode, data))
        {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume so the update service can react when the user returns, for example after
        // leaving for an update flow.
        appUpdateService.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appUpdateService.onDestroy();
        // Closes the static billing client's connection when this activity is destroyed.
        billingClient.endConnection();
    }

    private void checkAndRequestNotificationPermission()
    {
        // From API 33, POST_NOTIFICATIONS is a runtime permission. Older versions need no request,
        // so the alarm is scheduled right away.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // The alarm is not scheduled on this path. onRequestPermissionsResult does it if
                // the user grants the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_CODE_POST_NOTIFICATIONS);
                System.out.println("asking permission");
            }
            else
            {
                System.out.println("asking permission 222");
                setupGameDayEndNotification();
            }
        }
        else
        {
            System.out.println("asking permission 333");
            setupGameDayEndNotification();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS)
        {
            // grantResults can be empty when the request is interrupted. Only index 0 is checked
            // because a single permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Permission granted
                System.out.println("PROCEED");
                setupGameDayEndNotification();
            }
            else
            {
                // Permission not granted
                System.out.println("NO PERMISSION GRANTED");
            }
        }
    }
}
