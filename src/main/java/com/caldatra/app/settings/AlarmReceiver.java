/*
 * Turns each alarm broadcast into a start of PrvCallActivity. Nothing from the received intent is
 * passed on, so the call screen gets a bare intent that carries only the new-task flag.
 */
package com.caldatra.app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldatra.app.answerView.PrvCallActivity;

/**
 * Receives the alarm that TimeSettingsActivity sets and opens the incoming-call screen. It runs
 * outside any activity, so the screen starts as a new task.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent call = new Intent(context, PrvCallActivity.class);
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(call);
    }
}
