/*
 * Holds the activity and forwards purchases to the page as window.onPurchase with the raw purchase
 * JSON and its signature.
 */
package com.solvelio.mobile.services;

import com.android.billingclient.api.*;
import com.solvelio.mobile.activities.MainActivity;

import static com.solvelio.mobile.JavascriptInterfaces.AjaxHandlerJavascriptInterface.callPageFunction;

public class PaymentService
{
    /**
     * Created eagerly; activity stays null until initialize sets it.
     */
    private static final PaymentService instance = new PaymentService();
    private MainActivity activity;

    public static void initialize(MainActivity activity, BillingClient billingClient)
    {
        // initialize must run before verifyPurchase, which reports through this activity.
        instance.activity = activity;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public static PaymentService getInstance()
    {
        return instance;
    }

    public void verifyPurchase(Purchase purchase)
    {
        callPageFunction(activity, "Purchase", purchase.getOriginalJson(), purchase.getSignature());
    }
}
