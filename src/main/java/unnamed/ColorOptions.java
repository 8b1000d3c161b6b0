/*
 * Holds a single colour value set through a chainable setter.
 */
package unnamed;

/**
 * Colour options shared by screens; setColor returns this so calls can be chained.
 */
public class ColorOptions
{
	private int color;

	public ColorOptions setColor(int color)
	{
		this.color = color;
		return this;
	}
}
