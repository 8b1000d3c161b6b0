/*
 * Base for tab views that load a list off the main thread and swap their own children between a
 * progress bar, a retry button and the loaded content. A subclass supplies loadItems(), which
 * LoadTask runs in the background. It also overrides showData() to build its list after the base
 * has cleared the views, while a null or empty result goes to showErrorView(). Song taps go
 * through openPlayer(), which may show an ad before launching the player. filterBlacklist() and
 * removeAccents() together drop songs whose titles contain a blocked keyword.
 */
package com.veldezo.singkaraoke.karaokevietnam.tabview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.design.v2.widget.AutofitRecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.appsupport.internal.ads.e;
import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.activity.Droid2PlayerActivity;
import com.veldezo.singkaraoke.karaokevietnam.activity.DroidPreferenceActivity;
import com.veldezo.singkaraoke.karaokevietnam.activity.SuperAppCompatActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import unnamed.ItemListAdapter;
import unnamed.PrefUtils;
import unnamed.SongAdapter;
import unnamed.SongItem;
import unnamed.TaskUtils;

public abstract class AbstractTabView<T> extends LinearLayout implements ItemListAdapter.OnItemClickListener
{
    protected Activity activity;
    protected String searchOrder;
    /**
     * -1 matches no real orientation, so the first configuration change always counts as new.
     */
    protected int lastOrientation = -1;
    protected boolean loadStatistics;
    protected SongAdapter adapter;
    protected AutofitRecyclerView recyclerView;
    /**
     * Default keywords, lowercase and without accents to match the normalized titles;
     * filterBlacklist() replaces this array for good once it finds a non-empty KEYWORD_BLACKLIST
     * preference.
     */
    protected String[] blacklistKeywords = {"son tung", "songtung", "mtp", "m-tp", "lactroi", "lac troi", "dap mo", "dapmo"};

    public AbstractTabView(Activity activity)
    {
        super(activity);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        this.activity = activity;
        // Search order and the statistics flag are read once here, so a later preference change
        // reaches only views built afterwards.
        searchOrder = DroidPreferenceActivity.getSearchOrder(activity);
        loadStatistics = DroidPreferenceActivity.shouldLoadStatistics(activity);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only a change to a different orientation rebuilds the grid; other configuration changes,
        // or a repeat of the same orientation, pass through.
        if (newConfig != null && newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;

            if (adapter != null && recyclerView != null) {
                // The items are copied into a new list before the old adapter is cleared, and the
                // new adapter is built on that copy. Views that keep their list in another adapter
                // leave this field null and skip the rebuild.
                ArrayList<SongItem> items = new ArrayList<>(adapter.getItems());
                adapter.clear();
                adapter = new SongAdapter(activity, R.layout.recycle_item_list, items);
                adapter.setOnItemClickListener(this);
                // recompute the column layout for the new orientation
                recyclerView.setMinSpanWidth(activity.getResources().getDimensionPixelSize(R.dimen.recycle_max_column_width));
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (adapter != null) {
            openPlayer(pos, adapter.getItems());
        }
    }

    /**
     * Shows a centred progress bar in place of any current content, then starts a LoadTask whose
     * result replaces the bar through showData() or showErrorView(). Each call starts a new task.
     */
    protected void getData()
    {
        removeAllViews();
        ProgressBar progressBar = new ProgressBar(activity);
        setGravity(Gravity.CENTER);
        addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TaskUtils.execute(new LoadTask<>(this));
    }

    /**
     * Runs on a background thread; returning null, returning an empty list or throwing all end in
     * showErrorView().
     */
    protected abstract ArrayList<T> loadItems();

    /**
     * Static and holding the view only weakly, so a running load does not keep a discarded view
     * alive; once the view is gone, both phases do nothing.
     */
    static class LoadTask<T> extends AsyncTask<Void, Void, ArrayList<T>> {
        private WeakReference<AbstractTabView<T>> viewRef;

        LoadTask(AbstractTabView<T> view) {
            super();
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        protected ArrayList<T> doInBackground(Void... params) {
            return fetchItems(params);
        }

        @Override
        protected void onPostExecute(ArrayList<T> items) {
            applyResult(items);
        }

        /**
         * Any exception from loadItems() is printed and turned into null.
         */
        protected ArrayList<T> fetchItems(Void... params) {
            try {
                AbstractTabView<T> view = viewRef.get();
                if (view == null) {
                    return null;
                }
                return view.loadItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyResult(ArrayList<T> items) {
            AbstractTabView<T> view = viewRef.get();
            if (view == null) {
                return;
            }
            if (items != null && !items.isEmpty()) {
                view.showData(items);
            } else {
                view.showErrorView();
            }
        }
    }


    /**
     * Only clears the children; overriding views call this first and then add their own list.
     */
    protected void showData(ArrayList<T> items) {
        removeAllViews();
    }

    /**
     * The retry button calls getData() again, which swaps the button for the progress bar.
     */
    protected void showErrorView()
    {
        removeAllViews();
        Button button = new Button(activity);
        button.setText(R.string.label_try_again);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getData();
            }
        });
        setGravity(Gravity.CENTER);
        addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Encodes as UTF-8 form data, so "karaoke abc" becomes "karaoke+abc"; if encoding throws, the
     * keyword is returned unchanged.
     */
    protected String urlEncode(String keyword)
    {
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        return keyword;
    }

    /**
     * Inside a SuperAppCompatActivity the player starts from the callback given to showAdThen(),
     * with the ad flag true; elsewhere it starts at once with the flag true. If anything in the
     * try block throws, including startPlayer() itself, the player is started again with the flag
     * false.
     */
    protected void openPlayer(final int pos, final ArrayList<SongItem> list)
    {
        try {
            if (activity instanceof SuperAppCompatActivity) {
                ((SuperAppCompatActivity) activity).showAdThen(new e()
                {
                    @Override
                    public void a()
                    {
                        startPlayer(pos, list, true);
                    }
                });
            } else {
                startPlayer(pos, list, true);
            }
        } catch (Exception e) {
            startPlayer(pos, list, false);
        }
    }

    /**
     * Standard extra keys carry app data here: EXTRA_STREAM holds the whole song list, EXTRA_UID
     * the tapped position and EXTRA_TEMPLATE the ad flag.
     */
    private void startPlayer(int pos, ArrayList<SongItem> list, boolean hasAds)
    {
        Intent intent = new Intent(activity, Droid2PlayerActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, list);
        intent.putExtra(Intent.EXTRA_UID, pos);
        intent.putExtra(Intent.EXTRA_TEMPLATE, hasAds);
        activity.startActivity(intent);
    }


    /**
     * Removes, in place, every non-null song whose normalized title contains any keyword; null
     * items and items without a title stay. Preference keywords come from splitting on commas with
     * no trimming or lowercasing. So "abc, def" yields " def" with a leading space, and an
     * uppercase keyword never matches the lowercased title. An exception outside the per-keyword
     * check stops filtering where it is.
     */
    protected void filterBlacklist(ArrayList<SongItem> list)
    {
        try {
            if (list == null || list.isEmpty()) {
                return;
            }
            String blacklist = PrefUtils.getString(activity, "KEYWORD_BLACKLIST", null);
            if (!TextUtils.isEmpty(blacklist)) {
                blacklistKeywords = blacklist.split(",");
            }
            // Filtering runs whenever there is at least one keyword.
            if (blacklistKeywords == null || blacklistKeywords.length < 1) {
                return;
            }
            Iterator<SongItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                SongItem item = iterator.next();
                if (item == null) {
                    continue;
                }
                boolean isBlackList = false;
                for (String keyword : blacklistKeywords) {
                    try {
                        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(item.title)) {
                            // For example the title "Đêm Đông" becomes "dem dong", which the
                            // keyword "dem" matches.
                            String title = removeAccents(item.title).toLowerCase();
                            isBlackList = title.contains(keyword);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    if (isBlackList) {
                        // Removing through the iterator avoids a ConcurrentModificationException;
                        // the break stops checking keywords for an item already removed.
                        iterator.remove();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * NFD splits each accented letter into its base letter plus combining marks, and the pattern
     * deletes those marks. Đ and đ do not decompose under NFD, so they are mapped to D and d by
     * hand. On any exception the input comes back unchanged.
     */
    protected String removeAccents(String str)
    {
        try {
            String temp = Normalizer.normalize(str, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            return pattern.matcher(temp).replaceAll("").replace('\u0111', 'd').replace('\u0110', 'D');
        } catch (Exception e) {
            return str;
        }
    }
}
