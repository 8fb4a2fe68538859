/*
 * Runs Google sign-in through an activity result and reports it to the page as
 * window.onGoogleLogin. login asks for an ID token for the configured web client id and launches
 * the sign-in intent. onActivityResult gets its results from the activity and claims only its own
 * request code. It then sends either success with the ID token or error with the exception
 * message.
 */
package com.solvelio.mobile.services;

import android.content.*;

import com.google.android.gms.auth.api.signin.*;
import com.google.android.gms.common.api.ApiException;
import com.solvelio.mobile.R;
import com.solvelio.mobile.activities.MainActivity;

import static com.solvelio.mobile.JavascriptInterfaces.AjaxHandlerJavascriptInterface.callPageFunction;

public class LoginViaGoogleService
{
    /**
     * Request code that marks a result as Google sign-in in onActivityResult.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9001;

    public static void login(Context context, MainActivity activity)
    {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(context, options).getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    public static boolean onActivityResult(MainActivity activity, int requestCode, Intent data)
    {
        if (requestCode != REQUEST_CODE_GOOGLE_SIGN_IN)
        {
            // False tells the caller this result belongs to another handler.
            return false;
        }
        try
        {
            // With null data, getResult throws ApiException, so the page gets error instead.
            callPageFunction(activity, "GoogleLogin", "success",
                    GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken());
        }
        catch (ApiException e)
        {
            callPageFunction(activity, "GoogleLogin", "error", e.getMessage());
        }
        return true;
    }
}
