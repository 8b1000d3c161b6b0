/*
 * Shows search results and favourites as rows, plus a spinner row while another page loads. A null
 * entry in the shared list selects the loading view type. addLoadingItem appends one null entry,
 * removeItem takes an entry out, and addItems appends a fetched page. None of these methods notify
 * the RecyclerView, so callers do that after changing the list. getNextPageToken reads the paging
 * token from the last real song.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldezo.singkaraoke.karaokevietnam.R;

import java.util.ArrayList;

/**
 * Song rows (thumbnail, title, duration, views). A null item stands for the loading row shown at
 * the end while another page is fetched.
 */
public class SongAdapter extends ItemListAdapter<SongItem, SongAdapter.Holder>
{
	private static final int TYPE_SONG = 0;
	private static final int TYPE_LOADING = 1;

	public SongAdapter(Context context, int layoutRes, ArrayList<SongItem> items)
	{
		super(context, layoutRes, items);
	}

	@Override
	public int getItemViewType(int position)
	{
		// The view type follows the entry: null gives the spinner, and anything else gives a song
		// row.
		return items.get(position) == null ? TYPE_LOADING : TYPE_SONG;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == TYPE_LOADING)
		{
			// The spinner row is built in code and gets no click listener, so it never reports a
			// tap.
			FrameLayout frame = new FrameLayout(context);
			frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			return new Holder(frame);
		}
		Holder holder = new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
		bindClick(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position)
	{
		SongItem item = items.get(position);
		if (item == null)
		{
			// There is nothing to bind on the loading row, and all its holder fields are null.
			return;
		}
		ImageLoader.getInstance().displayImage(item.thumbnailUrl, holder.thumbnail);
		holder.title.setText(item.title);
		holder.duration.setText(item.duration);
		// Without statistics (see DroidPreferenceActivity.shouldLoadStatistics) there is no view count.
		holder.views.setText(TextUtils.isEmpty(item.viewCount) ? "" : context.getString(R.string.label_views, item.viewCount));
	}

	public void addLoadingItem()
	{
		items.add(null);
	}

	public void removeItem(int pos)
	{
		// Index-based ArrayList remove, so later rows shift up by one.
		items.remove(pos);
	}

	public void addItems(ArrayList<SongItem> newItems)
	{
		items.addAll(newItems);
	}

	/**
	 * The token of the last real song. While a page is loading the last entry is the loading row,
	 * so null entries are skipped; an empty string when there is no song.
	 */
	public String getNextPageToken(boolean isLoading)
	{
		int i = items.size() - 1;
		// For example, with [A, B, null] the loop stops at B and returns B's token.
		while (i >= 0 && items.get(i) == null)
		{
			i--;
		}
		return i >= 0 ? items.get(i).nextPageToken : "";
	}

	static class Holder extends RecyclerView.ViewHolder
	{
		ImageView thumbnail;
		TextView title;
		TextView duration;
		TextView views;

		Holder(View view)
		{
			super(view);
			thumbnail = view.findViewById(R.id.thumbnail);
			title = view.findViewById(R.id.title);
			duration = view.findViewById(R.id.duration);
			views = view.findViewById(R.id.views);
		}
	}
}
