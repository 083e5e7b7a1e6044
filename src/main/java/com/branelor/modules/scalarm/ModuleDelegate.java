/*
 * Builds the launch arguments for the alarm list fragment of one page: a database file name unique
 * to that page, an index name shared by every page with the same version, app name and key, and a
 * preference name tied to the package.
 */
package com.branelor.modules.scalarm;

import android.content.Context;
import android.os.Bundle;

import com.branelor.FragmentInfo;

import alarm.list.AlarmListFragment;

import app.AppGateway;
import app.ModuleBase;
import app.Page2;

public class ModuleDelegate extends ModuleBase
{
	@Override
	public FragmentInfo getPageFragmentInfo(Context context, Page2 page)
	{
		AppGateway gateway = AppGateway.getInstance();
		String version = gateway.getVersion();
		String appName = gateway.getAppName();
		String appKey = gateway.getAppKey();
		String pageId = page.getPageId();

		// For version "3", app "Demo", key "k1" and page "p2" this gives "3_Demo_k1_p2_Alarms.db"
		// and the index "3_Demo_k1"; TimeChangedReceiver builds the same index and preference
		// strings, so the formats must stay in step.
		String dbName = version + "_" + appName + "_" + appKey + "_" + pageId + "_Alarms.db";
		String dbIndex = version + "_" + appName + "_" + appKey;
		String preferenceDbName = context.getPackageName() + "_alarm_database_list";

		Bundle fragmentArguments = new Bundle();
		fragmentArguments.putString("DATA_BASE_NAME", dbName);
		fragmentArguments.putString("DATA_BASE_INDEX", dbIndex);
		fragmentArguments.putString("PREFERENCE_DB_NAME", preferenceDbName);
		fragmentArguments.putString("PAGE_ID", pageId);

		return new FragmentInfo(AlarmListFragment.class.getName(), fragmentArguments);
	}
}
