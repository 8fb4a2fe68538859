/*
 * Shows the current tab's name in the bottom toolbar, looking the text view up again on each call.
 */
package com.solvelio.mobile.activities.components.mainActivity;

import android.widget.TextView;

import com.solvelio.mobile.R;
import com.solvelio.mobile.activities.components.Component;

public class BottomToolbarComponent extends Component
{
    public void showTabName(String name)
    {
        ((TextView) activity.findViewById(R.id.bottom_toolbar)).setText(name);
    }
}
