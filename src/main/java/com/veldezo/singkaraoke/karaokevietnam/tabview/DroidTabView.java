/*
 * Lists search results for one keyword and loads further pages as the list reaches its end.
 * loadItems() builds the first-page URL and loads and filters the items; showData() puts them in a
 * recycler view with a SongAdapter and registers this view as click and load-more listener.
 * onLoadMore() starts a LoadMoreTask, which adds a placeholder entry on the UI thread, fetches the
 * next page in the background using the adapter's page token, then swaps the placeholder for the
 * new items. The task holds the view weakly and stops at any step where the view or its adapter is
 * gone.
 */
package com.veldezo.singkaraoke.karaokevietnam.tabview;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.design.v2.widget.AutofitRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.veldezo.singkaraoke.karaokevietnam.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.TaskUtils;
import unnamed.SongAdapter;
import unnamed.SongItem;
import unnamed.VideoSearch;
import unnamed.YoutubeApiUrls;

public class DroidTabView extends AbstractTabView<SongItem> implements AutofitRecyclerView.OnLoadMoreListener {

    /**
     * Search text; it is URL-encoded into the request for the first page and again for every later
     * page.
     */
    private String keyword;

    public DroidTabView(Activity activity, String keyword) {
        super(activity);
        this.keyword = keyword;
        // The keyword is stored above before getData() runs, since loadItems() reads it.
        getData();
    }

    @Override
    protected ArrayList<SongItem> loadItems() {
        String searchFormat = YoutubeApiUrls.getSearchUrl(activity);
        // The format slots are the search order, encoded keyword, then page token. The first page
        // passes an empty token, and later pages pass the adapter's token in the same slot.
        String searchUrl = String.format(searchFormat, searchOrder, urlEncode(keyword), "");
        String detailsFormat = YoutubeApiUrls.getVideoDetailsUrl(activity);
        ArrayList<SongItem> result = VideoSearch.loadVideos(activity, searchUrl, detailsFormat, loadStatistics);
        filterBlacklist(result);
        return result;
    }

    @Override
    protected void showData(ArrayList<SongItem> items) {
        super.showData(items);
        LayoutInflater li = activity.getLayoutInflater();
        final View view = li.inflate(R.layout.layout_recycleview, this, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The adapter goes into the inherited field, which canLoadMore() and LoadMoreTask read for
        // the item count, the page token and the placeholder.
        adapter = new SongAdapter(activity, R.layout.recycle_item_list, items);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Null entries get their span from recyclerView.getSpanCountOrDefault(1), and every real item takes
                // one cell.
                return (adapter.getItem(position) == null ? recyclerView.getSpanCountOrDefault(1) : 1);
            }
        });
        setGravity(Gravity.TOP);
        addView(view);
    }

    @Override
    public boolean canLoadMore() {
        // More is offered only while the item count is an exact multiple of 20: 40 items gives
        // true, 37 gives false, and so do 20 items plus a placeholder (21); an empty adapter (0)
        // gives true.
        return adapter != null && (adapter.getItemCount() % 20 == 0); //can load more
    }

    @Override
    public void onLoadMore() {
        TaskUtils.execute(new LoadMoreTask(this));
    }

    /**
     * Android runs onPreExecute() and onPostExecute() on the UI thread and doInBackground() on a
     * worker thread, so the network fetch stays off the UI thread.
     */
    static class LoadMoreTask extends AsyncTask<Void, Void, ArrayList<SongItem>>{
        /**
         * Weak so that a running task does not keep the view alive; each step reads it again and
         * stops if it was cleared.
         */
        private WeakReference<DroidTabView> viewRef;

        LoadMoreTask(DroidTabView v) {
            viewRef = new WeakReference<>(v);
        }

        @Override
        protected void onPreExecute() {
            DroidTabView v = viewRef.get();
            if (v == null || v.adapter == null) {
                return;
            }

            try {
                // Appends a placeholder at the end and reports its index, count minus one; any
                // exception is ignored, so the fetch still runs.
                v.adapter.addLoadingItem();
                v.adapter.notifyItemInserted(v.adapter.getItemCount()-1);
            } catch (Exception e) {
            }
        }

        @Override
        protected ArrayList<SongItem> doInBackground(Void... urls) {
            return fetchMore();
        }

        @Override
        protected void onPostExecute(ArrayList<SongItem> result) {
            appendItems(result);
        }

        //try to load more videos
        protected ArrayList<SongItem> fetchMore() {
            DroidTabView v = viewRef.get();
            if (v == null || v.adapter == null) {
                return null;
            }
            ArrayList<SongItem> result = null;
            // The adapter's token fills the third format slot, which the first page left empty.
            String nextPage = v.adapter.getNextPageToken(v.recyclerView.isLoading());
            String searchFormat = YoutubeApiUrls.getSearchUrl(v.activity);
            String searchUrl = String.format(searchFormat, v.searchOrder, v.urlEncode(v.keyword), nextPage);
            String detailsFormat = YoutubeApiUrls.getVideoDetailsUrl(v.activity);
            result = VideoSearch.loadVideos(v.activity, searchUrl, detailsFormat, v.loadStatistics);
            v.filterBlacklist(result);
            return result;
        }

        //add result to list
        protected void appendItems(ArrayList<SongItem> result) {
            super.onPostExecute(result);

            DroidTabView v = viewRef.get();
            if (v == null || v.adapter == null) {
                return;
            }

            if (result != null && !result.isEmpty()) { //still has items
                try {
                    // start is the placeholder's index: with 20 items plus the placeholder the
                    // count is 21, so index 20 is removed and 20 new items are reported at 20
                    // through 39.
                    int start = v.adapter.getItemCount() - 1;
                    int length = result.size();
                    v.adapter.removeItem(v.adapter.getItemCount() - 1);
                    v.adapter.notifyItemRemoved(start);

                    v.adapter.addItems(result);
                    v.adapter.notifyItemRangeInserted(start, length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.adapter.getItemCount() > 0 && v.adapter.getItem(v.adapter.getItemCount() - 1) == null) {
                // No page arrived: the entry added in onPreExecute() is taken out again, and the
                // load-more state is kept, so no further page is requested.
                v.adapter.removeItem(v.adapter.getItemCount() - 1);
                // After removal the count equals the old last index, e.g. 21 entries become 20 and
                // position 20 is reported removed.
                v.adapter.notifyItemRemoved(v.adapter.getItemCount());
                return;
            }

            // Called even when nothing was added and no entry was waiting, so the load-more
            // state ends.
            v.recyclerView.setEndLoadMore();
        }
    }
}
