/*
 * Tab listing the favourite songs from FavoriteCacheDatabase, reloaded whenever the app broadcasts
 * its data-changed action. The receiver is registered at construction and unregistered when the
 * view leaves the window. Taps go to the shared openPlayer() path through the base adapter.
 */
package com.veldezo.singkaraoke.karaokevietnam.tabview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.singkaraoke.karaokevietnam.R;

import java.util.ArrayList;

import unnamed.FavoriteCacheDatabase;
import unnamed.SongAdapter;
import unnamed.SongItem;

public class DroidFavTabView extends AbstractTabView<SongItem>
{
    /**
     * Each broadcast starts a full reload, which shows the progress bar until the query returns.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            getData();
        }
    };

    public DroidFavTabView(Activity activity)
    {
        super(activity);
        activity.registerReceiver(refreshReceiver, new IntentFilter("com.android.intent.action_changed_data"));
        getData();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here.
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<SongItem> loadItems()
    {
        return FavoriteCacheDatabase.getInstance(activity).getFavorites();
    }

    /**
     * Having no favourites is a normal state, so a message replaces the base retry button.
     */
    @Override
    protected void showErrorView()
    {
        removeAllViews();
        TextView textView = new TextView(activity);
        textView.setText(R.string.label_no_data);
        setGravity(Gravity.CENTER);
        addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void showData(ArrayList<SongItem> list)
    {
        super.showData(list);

        View listLayout = activity.getLayoutInflater().inflate(R.layout.layout_recycleview, this, false);
        recyclerView = listLayout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Assigned to the base adapter field, which onItemClick() and the orientation rebuild both
        // use.
        adapter = new SongAdapter(activity, R.layout.recycle_item_list, list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        setGravity(Gravity.TOP);
        addView(listLayout);
    }
}
