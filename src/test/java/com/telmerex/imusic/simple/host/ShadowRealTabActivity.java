package com.telmerex.imusic.simple.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Part of the Robolectric host, not of the app. Robolectric's own TabActivity shadow hands out a
 * recording TabHost and no current activity; this one lets the real TabActivity and its
 * LocalActivityManager run (see ShadowRealTabHost).
 */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivity {
}
