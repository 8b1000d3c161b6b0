/*
 * Tab that searches for karaoke videos matching a keyword and pages through the results.
 * loadItems() fetches the first page through the base LoadTask. When the recycler view asks for
 * more, SearchTask appends a null placeholder row and fetches the page named by the adapter's
 * next-page token. It then filters that page and swaps the placeholder for the new songs.
 */
package com.veldezo.singkaraoke.karaokevietnam.tabview;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.design.v2.widget.AutofitRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;

import com.veldezo.singkaraoke.karaokevietnam.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.SongAdapter;
import unnamed.SongItem;
import unnamed.TaskUtils;
import unnamed.VideoSearch;
import unnamed.YoutubeApiUrls;

public class DroidSearchView extends AbstractTabView<SongItem> implements AutofitRecyclerView.OnLoadMoreListener
{
    /**
     * Fixed at construction; the first load and every later page search with it.
     */
    private String keyword;

    public DroidSearchView(Activity activity, String keyword)
    {
        super(activity);
        this.keyword = keyword;
        // The keyword is stored before getData() because loadItems() reads it.
        getData();
    }

    @Override
    protected ArrayList<SongItem> loadItems()
    {
        // The format arguments are the search order, encoded query and page token. The token is
        // empty for the first page.
        ArrayList<SongItem> list = VideoSearch.loadVideos(activity
                , String.format(YoutubeApiUrls.getSearchUrl(activity), searchOrder, urlEncode("karaoke " + keyword), "")
                , YoutubeApiUrls.getVideoDetailsUrl(activity)
                , loadStatistics);

        // Filtering can shrink a page: a first page of 20 results with one title removed leaves
        // 19, and canLoadMore() then returns false.
        filterBlacklist(list);
        return list;
    }

    @Override
    protected void showData(ArrayList<SongItem> list)
    {
        super.showData(list);

        View listLayout = activity.getLayoutInflater().inflate(R.layout.layout_recycleview, this, false);
        recyclerView = listLayout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        adapter = new SongAdapter(activity, R.layout.recycle_item_list, list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // the loading placeholder item spans the whole row
                if (adapter.getItem(position) == null) {
                    return recyclerView.getSpanCountOrDefault(1);
                }
                return 1;
            }
        });
        setGravity(Gravity.TOP);
        addView(listLayout);
    }

    // Another page is requested only while the item count is a multiple of 20
    @Override
    public boolean canLoadMore()
    {
        // For example 40 songs give true, while 40 songs plus a placeholder, 41, give false.
        return adapter != null && adapter.getItemCount() % 20 == 0;
    }

    // Loads the next page of results
    @Override
    public void onLoadMore()
    {
        TaskUtils.execute(new SearchTask(this));
    }

    /**
     * Static with a weak view reference like LoadTask; it reads the view's adapter, recycler view
     * and search settings, including from the background thread.
     */
    static class SearchTask extends AsyncTask<Void, Void, ArrayList<SongItem>> {
        private WeakReference<DroidSearchView> viewRef;

        SearchTask(DroidSearchView view) {
            super();
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            DroidSearchView view = viewRef.get();
            if (view != null && view.adapter != null) {
                try {
                    view.adapter.addLoadingItem();
                    // Notified at the last index, where addLoadingItem() put the placeholder.
                    view.adapter.notifyItemInserted(view.adapter.getItemCount() - 1);
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        @Override
        protected ArrayList<SongItem> doInBackground(Void... params) {
            return fetchItems(params);
        }

        @Override
        protected void onPostExecute(ArrayList<SongItem> items) {
            applyResult(items);
        }

        protected ArrayList<SongItem> fetchItems(Void... params) {
            DroidSearchView view = viewRef.get();
            if (view != null && view.adapter != null) {
                // The token comes from the adapter, given the recycler view's loading state, and
                // fills the third format argument that the first page left empty.
                String nextPageToken = view.adapter.getNextPageToken(view.recyclerView.isLoading());
                ArrayList<SongItem> list = VideoSearch.loadVideos(view.activity
                        , String.format(YoutubeApiUrls.getSearchUrl(view.activity), view.searchOrder, view.urlEncode("karaoke " + view.keyword), nextPageToken)
                        , YoutubeApiUrls.getVideoDetailsUrl(view.activity), view.loadStatistics);

                view.filterBlacklist(list);
                return list;
            }
            return null;
        }

        protected void applyResult(ArrayList<SongItem> items) {
            super.onPostExecute(items);
            DroidSearchView view = viewRef.get();
            if (view != null && view.adapter != null) {
                if (items != null && !items.isEmpty()) {
                    try {
                        // startAdd is the placeholder's index and endAdd the page size. With 20
                        // songs plus the placeholder, startAdd is 20. After the placeholder is
                        // removed and 20 songs are added, positions 20 to 39 are reported
                        // inserted.
                        int startAdd = view.adapter.getItemCount() - 1;
                        int endAdd = items.size();
                        view.adapter.removeItem(view.adapter.getItemCount() - 1);
                        view.adapter.notifyItemRemoved(startAdd);
                        view.adapter.addItems(items);
                        view.adapter.notifyItemRangeInserted(startAdd, endAdd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.adapter.getItemCount() > 0 && view.adapter.getItem(view.adapter.getItemCount() - 1) == null) {
                    // No page arrived: the placeholder added in onPreExecute is taken out again,
                    // and the load-more state is kept, so no further page is requested.
                    view.adapter.removeItem(view.adapter.getItemCount() - 1);
                    // After removal the count equals the placeholder's old index: 21 items become
                    // 20, and position 20 is reported removed.
                    view.adapter.notifyItemRemoved(view.adapter.getItemCount());
                    return;
                }
                // Load-more state is ended when a page arrived, or when no placeholder was waiting.
                view.recyclerView.setEndLoadMore();
            }
        }
    }
}
