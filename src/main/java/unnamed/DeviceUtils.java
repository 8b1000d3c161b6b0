/*
 * Checks whether a Wi-Fi or mobile network is connected, using the ConnectivityManager's network
 * info for each type.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtils
{
	public static boolean isWifiConnected(Context context)
	{
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context)
	{
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * Ads are skipped when the device has neither a Wi-Fi nor a mobile connection.
	 */
	public static boolean shouldSkipAds(Context context)
	{
		return !isWifiConnected(context) && !isMobileConnected(context);
	}

	private static boolean isConnected(Context context, int type)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service, the type counts as not connected.
		if (cm == null)
		{
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(type);
		// A type the device lacks gives null info, which is also treated as not connected.
		return info != null && info.isConnected();
	}
}
