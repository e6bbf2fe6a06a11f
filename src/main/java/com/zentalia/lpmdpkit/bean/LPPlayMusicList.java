package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A music list: its header and its items.
 */
public class LPPlayMusicList {
    private LPPlayHeader header;
    private List<LPPlayItem> list;
    private LPAccount account;
    // The item to start playing from.
    private int index;

    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    public List<LPPlayItem> getList() {
        return list;
    }

    public void setList(List<LPPlayItem> list) {
        this.list = list;
    }

    public LPAccount getAccount() {
        return account;
    }

    public void setAccount(LPAccount account) {
        this.account = account;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
