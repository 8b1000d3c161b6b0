/*
 * Backs a ListView of recording files. Each row shows the file's name, formatted size and
 * last-modified date, and its action button hands the file and row index to the listener. setFile
 * and removeAt change the backing list and notify at once, so the list redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.utils.ByteSizeFormatter;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of recording files: name, size, date and an action button that reports the row's file.
 */
public class RecordFileAdapter extends BaseAdapter
{
	public interface OnActionClickListener
	{
		void onActionClick(File file, int pos);
	}

	private final LayoutInflater inflater;
	private final int layoutRes;
	/**
	 * The list given to the constructor; setFile and removeAt edit it in place.
	 */
	private final ArrayList<File> files;
	/**
	 * Short date and time in the device's locale.
	 */
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	private OnActionClickListener onActionClickListener;

	public RecordFileAdapter(Context context, int layoutRes, ArrayList<File> files)
	{
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.files = files;
	}

	public void setOnActionClickListener(OnActionClickListener listener)
	{
		this.onActionClickListener = listener;
	}

	public File getFile(int pos)
	{
		return files.get(pos);
	}

	public void setFile(int pos, File file)
	{
		files.set(pos, file);
		notifyDataSetChanged();
	}

	public void removeAt(int pos)
	{
		files.remove(pos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return files.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return files.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		// The position serves as the id, so ids shift when a row is removed.
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is. Every text and the click listener are set again
		// below, so nothing from its previous file remains.
		View view = convertView != null ? convertView : inflater.inflate(layoutRes, parent, false);
		final File file = files.get(pos);
		((TextView) view.findViewById(R.id.record_name)).setText(file.getName());
		((TextView) view.findViewById(R.id.record_size)).setText(ByteSizeFormatter.formatSize(file.length()));
		((TextView) view.findViewById(R.id.record_date)).setText(dateFormat.format(new Date(file.lastModified())));
		view.findViewById(R.id.record_action).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onActionClickListener != null)
				{
					// file and pos are captured when the row is bound. removeAt triggers a redraw,
					// so each row gets fresh values.
					onActionClickListener.onActionClick(file, pos);
				}
			}
		});
		return view;
	}
}
