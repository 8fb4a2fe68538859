/*
 * Exposes login actions to JavaScript in the WebView and carries their results back to the page.
 * The page calls loginViaGoogle or loginViaFacebook, which hand off to the login services. Those
 * services later report through callPageFunction. It packs its string arguments into a JSON array,
 * so a null argument reaches the page as JSON null, e.g. ("FacebookLogin", "cancel", null) gives
 * window.onFacebookLogin.apply(null,["cancel",null]).
 */
package com.solvelio.mobile.JavascriptInterfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.solvelio.mobile.activities.MainActivity;
import com.solvelio.mobile.activities.components.mainActivity.WebViewComponent;
import com.solvelio.mobile.services.*;

import org.json.JSONArray;

import java.util.Arrays;

public class AjaxHandlerJavascriptInterface
{
    private final Context context;
    private final MainActivity activity;

    public AjaxHandlerJavascriptInterface(Context context, MainActivity activity)
    {
        this.context = context;
        this.activity = activity;
    }

    @JavascriptInterface
    public void loginViaGoogle()
    {
        // Methods marked JavascriptInterface are called on a WebView background thread, so
        // starting sign-in is posted to the UI thread.
        activity.runOnUiThread(() -> LoginViaGoogleService.login(context, activity));
    }

    @JavascriptInterface
    public void loginViaFacebook()
    {
        activity.runOnUiThread(() -> LoginViaFacebookService.login(activity));
    }

    // Results reach the page as window.on<event>(arguments...).
    public static void callPageFunction(MainActivity activity, String event, String... arguments)
    {
        ((WebViewComponent) activity.getComponentLinker().getComponent(WebViewComponent.class)).getActualWebView().evaluateJavascript(
                "window.on" + event + ".apply(null," + new JSONArray(Arrays.asList(arguments)) + ")", null);
    }
}
