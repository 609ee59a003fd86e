/*
 * Checks whether Google Play services are usable on this device; any status but SUCCESS, such as
 * missing or outdated, gives false.
 */
package com.obsatix.sdk;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class GoogleSDKLoader
{
    public static boolean isGooglePlayServicesAvailable(Context context)
    {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
