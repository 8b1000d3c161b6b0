/*
 * Builds a tab page from a type and a text passed as fragment arguments. newInstance stores both
 * in a Bundle, onCreate reads them back, and onCreateView picks the view from the type.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldezo.singkaraoke.karaokevietnam.tabview.DroidArtistTabView;
import com.veldezo.singkaraoke.karaokevietnam.tabview.DroidFavTabView;
import com.veldezo.singkaraoke.karaokevietnam.tabview.DroidTabView;

/**
 * One tab page: type 0 shows favorites, type 2 the Vietnamese artists, type 3 the US-UK artists,
 * and any other type shows a DroidTabView built from the text.
 */
public class TabFragment extends Fragment {

    private int tabType;
    private String text;

    /**
     * Keeping the values in the argument Bundle, rather than in constructor fields, lets the
     * system restore them when it recreates the fragment.
     */
    public static TabFragment newInstance(int type, String t){
        TabFragment f = new TabFragment();
        Bundle b = new Bundle();
        b.putString("TEXT", t);
        b.putInt("TYPE", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // With no arguments the type stays 0 and the text stays null, so the favorites view is
        // shown.
        if(b!=null){
            tabType = b.getInt("TYPE");
            text = b.getString("TEXT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(tabType == 2){
            return new DroidArtistTabView(getActivity(), 0);
        }
        if(tabType == 3){
            return new DroidArtistTabView(getActivity(), 1);
        }
        if(tabType !=0){
            return new DroidTabView(getActivity(),text);
        }
        return new DroidFavTabView(getActivity());
    }
}
