/*
 * Base class for the list adapters. Subclasses create and bind holders, while this class keeps the
 * context, row layout and backing list and turns row taps into OnItemClickListener calls.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of items laid out from one row layout; a row tap is passed to
 * the OnItemClickListener with the row's position.
 */
public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
	public interface OnItemClickListener
	{
		void onItemClick(View view, int pos);
	}

	protected final Context context;
	protected final int layoutRes;
	/**
	 * The list handed to the constructor, not a copy.
	 */
	protected final ArrayList<T> items;
	protected OnItemClickListener listener;

	public ItemListAdapter(Context context, int layoutRes, ArrayList<T> items)
	{
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		this.listener = listener;
	}

	public T getItem(int pos)
	{
		// Follows the index rules of ArrayList.get.
		return items.get(pos);
	}

	public ArrayList<T> getItems()
	{
		return items;
	}

	public void clear()
	{
		// Empties the shared list but notifies nothing, so the caller must call a notify method
		// afterwards.
		items.clear();
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Makes a tap on the row report the holder's current position.
	 */
	protected void bindClick(final VH holder)
	{
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The position is read at click time rather than bind time. NO_POSITION, given for
				// a row that is being removed, is ignored.
				int pos = holder.getAdapterPosition();
				if (listener != null && pos != RecyclerView.NO_POSITION)
				{
					listener.onItemClick(view, pos);
				}
			}
		});
	}
}
