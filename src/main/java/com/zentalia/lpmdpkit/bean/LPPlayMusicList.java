package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A music-service list: its head, its account and its tracks.
 */
public class LPPlayMusicList {
    private LPPlayHeader header;
    private LPAccount account;
    private List<LPPlayItem> list;

    public LPPlayHeader getHeader() {
        return header;
    }

    public LPAccount getAccount() {
        return account;
    }

    public List<LPPlayItem> getList() {
        return list;
    }
}
