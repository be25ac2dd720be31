package com.telmerex.imusic.simple.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the Robolectric host, not of the app. On SDK 35, LocalActivityManager.startActivity
 * (the ActivityGroup and TabActivity tabs) reaches SdkSandboxActivityAuthority, which asks the
 * package manager for the SDK sandbox package that Robolectric does not provide. No activity of
 * this app is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
