/*
 * Two thin readers over the default shared preferences that return the given default when the key
 * is absent.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads settings from the default shared preferences, the store AppPreferences writes to.
 */
public class PrefUtils
{
	public static String getString(Context context, String key, String def)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
	}

	public static boolean getBoolean(Context context, String key, boolean def)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
	}
}
