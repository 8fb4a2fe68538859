/*
 * Same show and hide behavior, but on the Facebook loading overlay view.
 */
package com.solvelio.mobile.activities.components.mainActivity;

import com.solvelio.mobile.R;

public class LoadingFacebookComponent extends LoadingComponent
{
    public LoadingFacebookComponent()
    {
        overlayId = R.id.loading_facebook_overlay;
    }
}
