/*
 * Plain holder of two public strings, with no checks.
 */
package unnamed;

/**
 * A name and a value, such as an artist and the address of the artist's picture.
 */
public class KeyValuePair
{
	public String key;
	public String value;
}
