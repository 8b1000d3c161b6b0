/*
 * Opens Play Store pages for an app or for a developer. It tries the market: address in the store
 * app first, and falls back to the https page in a browser when no app can handle it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater
{
	public static void rateApp(Context context, String packageName)
	{
		// The web fallback is the same page getStoreUrl builds.
		open(context, "market://details?id=" + packageName, getStoreUrl(packageName));
	}

	public static String getStoreUrl(String packageName)
	{
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	/**
	 * The name goes into the query as given, so spaces must already be written as '+'.
	 */
	public static void openDeveloperPage(Context context, String developerName)
	{
		open(context, "market://search?q=pub:" + developerName, "https://play.google.com/store/search?q=pub:" + developerName);
	}

	/**
	 * Opens the store app's address; when no app handles it, the web address instead.
	 */
	private static void open(Context context, String marketUrl, String webUrl)
	{
		try
		{
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
		}
		catch (ActivityNotFoundException e)
		{
			try
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
			}
			catch (ActivityNotFoundException ignored)
			{
			}
		}
	}
}
