/*
 * Runs Facebook login and reports the outcome to the page as window.onFacebookLogin. login shows
 * the Facebook loading overlay, registers a callback on the shared LoginManager and starts login
 * with no extra read permissions. The activity must forward its activity results through
 * onActivityResult so the callback manager can deliver them. Each outcome hides the overlay and
 * sends the page a status and a value.
 */
package com.solvelio.mobile.services;

import android.content.Intent;

import com.facebook.*;
import com.facebook.login.*;
import com.solvelio.mobile.activities.MainActivity;
import com.solvelio.mobile.activities.components.mainActivity.LoadingFacebookComponent;

import static com.solvelio.mobile.JavascriptInterfaces.AjaxHandlerJavascriptInterface.callPageFunction;

public class LoginViaFacebookService
{
    /**
     * Static, so results passed to onActivityResult reach the callback that login registered on
     * this same manager.
     */
    private static final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static void login(MainActivity activity)
    {
        LoadingFacebookComponent loading = (LoadingFacebookComponent) activity.getComponentLinker().getComponent(LoadingFacebookComponent.class);
        loading.show();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the value sent to the page is the access token string.
                report("success", loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // Cancel has no value; the page receives JSON null as the second argument.
                report("cancel", null);
            }

            @Override
            public void onError(FacebookException error) {
                report("error", error.getMessage());
            }

            private void report(String status, String value) {
                loading.hide();
                callPageFunction(activity, "FacebookLogin", status, value);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, null);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // True when the manager handled the result.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
