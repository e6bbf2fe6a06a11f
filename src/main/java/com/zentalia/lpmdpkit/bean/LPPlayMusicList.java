/*
 * Bundles a list head, its account, the tracks and a chosen index into one mutable bean; setList
 * keeps the caller's List reference, so later changes to that list show through getList.
 */
package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A music-service list: its head, its account, its tracks and the index of the track chosen.
 */
public class LPPlayMusicList {
    private LPPlayHeader header;
    private LPAccount account;
    private List<LPPlayItem> list;
    /**
     * Zero until set; nothing here keeps it within the list's bounds, so readers check it before
     * indexing.
     */
    private int index;

    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    public LPAccount getAccount() {
        return account;
    }

    public void setAccount(LPAccount account) {
        this.account = account;
    }

    public List<LPPlayItem> getList() {
        return list;
    }

    public void setList(List<LPPlayItem> list) {
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
