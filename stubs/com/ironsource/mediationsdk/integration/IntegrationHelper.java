/* Stand-in for the ironSource SDK's integration check (see IronSource.java): nothing to check here. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "ad SDK stand-in: no adapters to validate");
    }
}
