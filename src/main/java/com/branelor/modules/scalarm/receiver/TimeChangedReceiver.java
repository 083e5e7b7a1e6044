/*
 * Reschedules stored alarms after the system time zone or clock changes. For either broadcast it
 * rebuilds the shared index name and the package-based preference name in the same formats
 * ModuleDelegate passes to the alarm list, then hands both to AlarmHelper.rescheduleAlarms. Any
 * other action, or a null action, does nothing.
 */
package com.branelor.modules.scalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.AppGateway;

import alarm.util.AlarmHelper;

public class TimeChangedReceiver extends BroadcastReceiver
{
	private static final String TAG = "TimeChangedReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Broadcasts without an action are ignored, which also keeps a null string out of the
		// switch.
		if (action != null)
		{
			switch (action)
			{
				case "android.intent.action.TIMEZONE_CHANGED":
					Log.d(TAG, "ACTION_TIMEZONE_CHANGED");
					AppGateway gateway = AppGateway.getInstance();
					String indexDatabase = gateway.getVersion() + "_" + gateway.getAppName() + "_" + gateway.getAppKey();
					String preferenceDataName = context.getPackageName() + "_alarm_database_list";
					// The action is passed on so rescheduling can tell the two cases apart; the
					// returned Boolean is discarded.
					AlarmHelper.rescheduleAlarms(preferenceDataName, indexDatabase, context, action);
					break;
				case "android.intent.action.TIME_SET":
					Log.d(TAG, "ACTION_TIME_CHANGED");
					gateway = AppGateway.getInstance();
					indexDatabase = gateway.getVersion() + "_" + gateway.getAppName() + "_" + gateway.getAppKey();
					preferenceDataName = context.getPackageName() + "_alarm_database_list";
					AlarmHelper.rescheduleAlarms(preferenceDataName, indexDatabase, context, action);
					break;
				default:
					break;
			}
		}
	}
}
