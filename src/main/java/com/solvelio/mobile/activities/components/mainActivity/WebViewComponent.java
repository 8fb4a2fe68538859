/*
 * Prepares the main WebView: it enables JavaScript, shows the loading overlay while each page
 * loads and starts loading the start page.
 */
package com.solvelio.mobile.activities.components.mainActivity;

import android.graphics.Bitmap;
import android.webkit.*;

import com.solvelio.mobile.R;
import com.solvelio.mobile.activities.components.Component;
import com.solvelio.mobile.utils.Constants;

public class WebViewComponent extends Component
{
    private WebView webView;

    @Override
    protected void onLinked()
    {
        // The loading component must be among the linked ones; it is only used later inside the
        // page callbacks.
        LoadingComponent loading = (LoadingComponent) componentLinker.getComponent(LoadingComponent.class);
        webView = activity.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The overlay shows when a page starts loading and hides when it finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.hide();
            }
        });
        // Loading begins as soon as the component is linked.
        webView.loadUrl(Constants.START_PAGE_URL);
    }

    public WebView getActualWebView()
    {
        return webView;
    }
}
