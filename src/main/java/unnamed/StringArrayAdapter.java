/*
 * A suggestion adapter whose filter never drops rows: the caller refills it with suggestions that
 * already match the typed text, and the filter only reports the current row count, so the
 * drop-down follows the adapter's contents.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion rows (layoutRes is a single TextView). The adapter keeps its own copy of the list, so
 * a caller may fill its list and the adapter side by side.
 */
public class StringArrayAdapter extends ArrayAdapter<String>
{
	public StringArrayAdapter(Context context, int layoutRes, List<String> items)
	{
		super(context, layoutRes, new ArrayList<String>(items));
	}

	/**
	 * The caller fills the adapter with suggestions already matched to the typed text, so the
	 * filter that the text box runs on each change keeps every row. ArrayAdapter's own filter would
	 * show a filtered copy taken before the caller refills the adapter, and rows added later would
	 * not appear.
	 */
	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				// This runs on a background thread and filters nothing; the count is set in
				// publishResults instead, so the rows are read only on the main thread.
				return new FilterResults();
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Read on the main thread, where the rows change; the text box then shows or hides
				// its drop-down by this count.
				results.count = getCount();
				// Redraws the drop-down with the rows the caller put in since the last filter run.
				notifyDataSetChanged();
			}
		};
	}
}
