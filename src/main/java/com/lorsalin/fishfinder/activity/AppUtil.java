/*
 * Reads the installed app's version code from the package manager, returning 0 when the package's
 * own info cannot be found.
 */
package com.lorsalin.fishfinder.activity;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	/** 应用的版本号(versionCode) */
	public static long getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
