/*
 * Lenient number parsing that returns a fallback instead of throwing.
 */
package unnamed;

public class LongUtils
{
	/**
	 * Parses a decimal number. A null, empty or non-numeric text gives the default.
	 */
	public static long parseOrDefault(String value, long def)
	{
		if (value == null)
		{
			return def;
		}
		try
		{
			// Surrounding spaces are trimmed, so " 42 " gives 42.
			return Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}
}
