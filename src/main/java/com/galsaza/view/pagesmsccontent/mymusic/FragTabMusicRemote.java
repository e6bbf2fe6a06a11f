package com.galsaza.view.pagesmsccontent.mymusic;

import androidx.fragment.app.Fragment;

/**
 * Music shared by media servers on the network (UPnP servers), under the title it is given.
 */
public class FragTabMusicRemote extends Fragment {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
