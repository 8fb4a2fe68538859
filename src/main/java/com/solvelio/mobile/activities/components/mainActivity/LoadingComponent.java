/*
 * Toggles a loading overlay. show makes it visible; hide sets GONE, so the overlay takes no layout
 * space.
 */
package com.solvelio.mobile.activities.components.mainActivity;

import android.view.View;

import com.solvelio.mobile.R;
import com.solvelio.mobile.activities.components.Component;

public class LoadingComponent extends Component
{
    /**
     * Subclasses assign another view id in their constructor; each call looks the view up again by
     * this id.
     */
    protected int overlayId = R.id.loading_overlay;

    public void show()
    {
        activity.findViewById(overlayId).setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        activity.findViewById(overlayId).setVisibility(View.GONE);
    }
}
