package com.telmerex.imusic.simple.host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the Robolectric host, not of the app. Robolectric's own shadows of TabActivity, TabHost
 * and TabSpec keep the tabs as plain records (getTabHost() is a new, empty TabHost), so a
 * TabActivity's tabs never start their activities. These shadows, registered in
 * robolectric.properties, implement nothing: the platform's own code runs, as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }
}
