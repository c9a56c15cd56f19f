/*
 * Treats the app as the full version when a companion package, named as this package plus a
 * suffix, is installed with a matching signing certificate; otherwise the free package counts as
 * active.
 */
package com.welratec.janeausten;

import android.content.Context;
import android.content.pm.PackageManager;

public class AccessControl
{	
	public static boolean isFullVersion(Context context)
	{
		boolean retVal = false;
		PackageManager manager = context.getPackageManager();
		String packageName = getPackageName(context);
		String upgradePackage = getUpgradePackageName(context);
		// checkSignatures gives SIGNATURE_MATCH only when both packages are installed and share a
		// signature, so a missing upgrade yields false.
		retVal = manager.checkSignatures(packageName, upgradePackage) == PackageManager.SIGNATURE_MATCH;
		return retVal;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
	
	public static String getUpgradePackageName(Context context) {
		// No separator is inserted: "a.b" becomes "a.bupgrade".
		return getPackageName(context) + "upgrade";
	}
	
	public static String getActivePackageName(Context context) {
		return isFullVersion(context) ? getUpgradePackageName(context) : getPackageName(context);
	}

}
