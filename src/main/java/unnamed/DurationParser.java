package unnamed;

/**
 * Parser class to help conversion of duration in String format to the duration in milliseconds
 *
 */
public class DurationParser
{
	/**
	 * Parse an ISO 8601 formatted duration to a time in milliseconds
	 *
	 * @param duration An array of characters making up a time in ISO 8601 duration format
	 *
	 * @return An integral representing the number of milliseconds represented by the duration
	 * String.
	 *
	 **/
	public static int parseDurationToMillis(char[] duration)
	{
        // The total accumulates in seconds and is converted to milliseconds once at the end.
        Integer total = 0;
        for(int x = 0; x < duration.length; x++)
        {
            // Non-digit letters such as 'P' and 'T' are skipped. Only a number followed by its
            // unit letter counts.
            if(Character.isDigit(duration[x]))
            {
                StringBuilder value = new StringBuilder();

                //Capture a grouping integer
                value.append(duration[x]);
                x++;
                while(Character.isDigit(duration[x]))
                {
                    value.append(duration[x]);
                    x++;
                }

                //Parse number to Integer
                Integer number = Integer.valueOf(value.toString());

                //Add to duration based on char 'fragment'
                if(duration[x] == 'H')
                {
                    // Example: "PT1H2M3S" gives 3600 + 120 + 3 = 3723 s, which returns 3723000.
                    total += number * 60 * 60;
                }
                else if(duration[x] == 'M')
                {
                    total += number * 60;
                }
                else
                {
                    // Any unit other than 'H' or 'M' is treated as seconds.
                    total += number;
                }
            }
        }

        //Convert to milliseconds
        total *= 1000;
        return total;
	}
}
