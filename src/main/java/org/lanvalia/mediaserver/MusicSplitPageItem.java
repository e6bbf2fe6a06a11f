package org.lanvalia.mediaserver;

/**
 * One page of a phone music query. classify: 0 artists, 1 albums, 2 tracks (by media ids in
 * searchKey when shouldExecuteSearchKey), 3 tracks with their genre.
 */
public class MusicSplitPageItem {
    public boolean hasMore;
    public int pageSize;
    public int page;
    public int classify;
    public boolean shouldExecuteSearchKey;
    public String searchKey;

    public MusicSplitPageItem(boolean hasMore, int pageSize, int page, int classify) {
        this.hasMore = hasMore;
        this.pageSize = pageSize;
        this.page = page;
        this.classify = classify;
    }
}
