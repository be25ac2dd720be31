package com.telmerex.imusic.simple.host;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Part of the Robolectric host, not of the app. A device has one SIM, which the TelephonyManager
 * of every context reads; Robolectric keeps the subscriber id per TelephonyManager, and each screen
 * an ActivityGroup starts has one of its own. Here each reads the id set on the application's.
 */
@Implements(TelephonyManager.class)
public class ShadowSim extends ShadowTelephonyManager {
    private String subscriberId;

    @Override
    public void setSubscriberId(String id) {
        subscriberId = id;
    }

    @Implementation
    @Override
    protected String getSubscriberId() {
        Object device = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return ((ShadowSim) Shadow.extract(device)).subscriberId;
    }
}
