/*
 * Reports whether a service whose fully qualified class name equals className is among the running
 * services that ActivityManager returns. It checks at most 100 entries.
 */
package com.tb.starry.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils
{

	public static boolean isServiceRunning(Context mContext, String className)
	{
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(100);
		String name = null;
		for (ActivityManager.RunningServiceInfo info : runningServiceInfos)
		{
			name = info.service.getClassName();
			// The match is exact and case-sensitive on the full class name.
			if (className.equals(name))
			{
				return true;
			}
		}

		return false;
	}
}
