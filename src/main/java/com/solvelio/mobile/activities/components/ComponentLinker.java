/*
 * Links a fixed list of components to one activity and lets them find each other by exact class.
 */
package com.solvelio.mobile.activities.components;

import com.solvelio.mobile.activities.MainActivity;

public class ComponentLinker
{
    private final Component[] components;

    public ComponentLinker(MainActivity activity, Component... components)
    {
        this.components = components;
        for (Component component : components)
        {
            component.activity = activity;
            component.componentLinker = this;
            // Components link in argument order, so during onLinked a later component can be found
            // but has not run its own onLinked yet.
            component.onLinked();
        }
    }

    public Component getComponent(Class<? extends Component> componentClass)
    {
        for (Component component : components)
        {
            // Exact class match: a LoadingComponent lookup never returns a
            // LoadingFacebookComponent; null when nothing matches.
            if (component.getClass() == componentClass)
            {
                return component;
            }
        }
        return null;
    }
}
