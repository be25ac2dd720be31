package com.telmerex.imusic.simple.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the Robolectric host, not of the app. Robolectric's own TabHost shadow only records the
 * tab specs; this one lets the real TabHost run, so a TabActivity's tabs start their activities.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** The real TabSpec too, with its indicator and content strategies. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
