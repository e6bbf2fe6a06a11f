package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A music list: its header and its items.
 */
public class LPPlayMusicList {
    private LPPlayHeader header;
    private List<LPPlayItem> list;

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
}
