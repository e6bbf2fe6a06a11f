package com.galsaza.view.pagesmsccontent.radiodouban;

import androidx.fragment.app.Fragment;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * Douban FM channels of the logged-in user, read with the user's source item.
 */
public class FragTabDoubanAppChls extends Fragment {
    private SourceItemDouban sourceItem;

    public void setSourceItem(SourceItemDouban sourceItem) {
        this.sourceItem = sourceItem;
    }
}
