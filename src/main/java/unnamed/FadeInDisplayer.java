package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Sets a loaded bitmap on its view and fades it in when it came from a source this displayer
 * animates.
 */
public class FadeInDisplayer
{
	/**
	 * Where a bitmap came from: NETWORK is a fresh read from the uri (http(s) or assets), DISK the
	 * disk cache, MEMORY the memory cache.
	 */
	enum Source
	{
		NETWORK, DISK, MEMORY
	}

	private final int durationMillis;
	private final boolean animateFromNetwork;
	private final boolean animateFromDisk;
	private final boolean animateFromMemory;

	public FadeInDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory)
	{
		this.durationMillis = durationMillis;
		this.animateFromNetwork = animateFromNetwork;
		this.animateFromDisk = animateFromDisk;
		this.animateFromMemory = animateFromMemory;
	}

	void display(Bitmap bitmap, ImageView view, Source source)
	{
		view.setImageBitmap(bitmap);
		if ((source == Source.NETWORK && animateFromNetwork) || (source == Source.DISK && animateFromDisk)
				|| (source == Source.MEMORY && animateFromMemory))
		{
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(durationMillis);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			view.startAnimation(fadeIn);
		}
	}
}
