/*
 * Binds artist entries to cells built from the given layout. Each picture loads asynchronously
 * through the shared ImageLoader instance, and taps are reported through the base class listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldezo.singkaraoke.karaokevietnam.R;

import java.util.ArrayList;

/**
 * Artist cells: the picture at the pair's value and the name in its key.
 */
public class ArtistAdapter extends ItemListAdapter<KeyValuePair, ArtistAdapter.Holder>
{
	public ArtistAdapter(Context context, int layoutRes, ArrayList<KeyValuePair> items)
	{
		super(context, layoutRes, items);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Holder holder = new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
		// Wired once per holder; the click reads the holder's current position, so a recycled cell
		// reports the right row.
		bindClick(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position)
	{
		KeyValuePair item = items.get(position);
		ImageLoader.getInstance().displayImage(item.value, holder.image);
		holder.name.setText(item.key);
	}

	static class Holder extends RecyclerView.ViewHolder
	{
		ImageView image;
		TextView name;

		Holder(View view)
		{
			super(view);
			image = view.findViewById(R.id.image);
			name = view.findViewById(R.id.name);
		}
	}
}
