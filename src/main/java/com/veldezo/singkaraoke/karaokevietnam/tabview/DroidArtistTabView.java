/*
 * Tab that lists artists from a bundled JSON asset, sorted by name, and opens a song search for
 * the tapped artist. The data set is chosen by dataType, which the constructor sets before loading
 * begins.
 */
package com.veldezo.singkaraoke.karaokevietnam.tabview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.View;

import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.activity.DroidSearchActivity;
import com.veldezo.singkaraoke.karaokevietnam.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ArtistAdapter;
import unnamed.KeyValuePair;

public class DroidArtistTabView extends AbstractTabView<KeyValuePair>
{
    /**
     * 1 selects the aumy data file and image folder; any other value selects the vi set.
     */
    private int dataType;
    private ArtistAdapter artistAdapter;

    @Override
    protected ArrayList<KeyValuePair> loadItems() {
        final ArrayList<KeyValuePair> list = new ArrayList<>();
        try {
            String dataFile = dataType == 1 ? "data_aumy.txt" : "data_vi.txt";
            String imgPath = dataType == 1 ? "img/aumy/" : "img/viet/";
            Scanner scr = new Scanner(activity.getAssets().open("data/" + dataFile, AssetManager.ACCESS_BUFFER), "UTF-8");
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one string.
            String jsonString = scr.useDelimiter("\\A").next();
            JSONArray data = new JSONArray(jsonString);
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.key = JsonUtils.getStringOrDefault(obj, "title", "");
                keyValuePair.value = "assets://" + imgPath + JsonUtils.getStringOrDefault(obj, "icon", "");
                list.add(keyValuePair);
            }
            scr.close();
        } catch (Exception e) {
            // ignore
        }
        // After an exception the items parsed so far are returned, and an empty list leads to the
        // retry button.
        return list;
    }


    @Override
    protected void showData(ArrayList<KeyValuePair> list)
    {
        super.showData(list);

        View listLayout = activity.getLayoutInflater().inflate(R.layout.layout_recycleview, this, false);
        recyclerView = listLayout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        try {
            // String.compareTo is case-sensitive, so uppercase initials sort before lowercase
            // ones; if sorting throws, the list keeps file order.
            Collections.sort(list, new Comparator<KeyValuePair>()
            {
                public int compare(KeyValuePair o1, KeyValuePair o2)
                {
                    return (o1.key.compareTo(o2.key));
                }
            });
        } catch (Throwable e) {
            // ignore
        }

        // The artist adapter lives in its own field, so the base adapter stays null and an
        // orientation change rebuilds nothing here.
        artistAdapter = new ArtistAdapter(activity, R.layout.artist_item, list);
        artistAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(artistAdapter);
        setGravity(Gravity.TOP);
        addView(listLayout);
    }

    @Override
    public void onItemClick(View view, int pos)
    {
        if (artistAdapter != null) {
            KeyValuePair item = artistAdapter.getItem(pos);
            if (item != null) {
                Intent intent = new Intent(activity, DroidSearchActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, item.key);
                // The artist name becomes the search text, and the result comes back to this
                // activity's onActivityResult with request code 10.
                activity.startActivityForResult(intent, 10);
            }
        }
    }

    public DroidArtistTabView(Activity activity, int dataType)
    {
        super(activity);
        this.dataType = dataType;
        // dataType is set before getData() because loadItems() reads it.
        getData();
    }
}
