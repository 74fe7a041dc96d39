/*
 * Starts FcmService whenever this receiver gets any broadcast, without checking the intent's
 * action.
 */
package com.renrevio.appfoods.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartFirebaseAtBoot extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent launchIntent = new Intent(context, FcmService.class);
        context.startService(launchIntent);
    }
}
