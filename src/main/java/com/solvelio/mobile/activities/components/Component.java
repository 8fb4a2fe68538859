/*
 * Base for activity parts; ComponentLinker fills activity and componentLinker, then calls
 * onLinked.
 */
package com.solvelio.mobile.activities.components;

import com.solvelio.mobile.activities.MainActivity;

public abstract class Component
{
    protected MainActivity activity;
    protected ComponentLinker componentLinker;

    protected void onLinked()
    {
    }
}
