/*
 * Top-level Gson-mapped trace configuration: a list of pages, a pageNames map from number strings
 * to view ids, and page exposures. getPages runs buildIndex first, which stores a TrackIndex for
 * each page that has scrolls. It then has every page fill its track key cache. pageCaches is a
 * static HashMap, so its entries are shared by all TraceConfig instances and persist across loads.
 * Indexing the same page id again replaces that page's entry.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceConfig extends BaseModel {
    public static Map<String, TrackIndex> pageCaches = new HashMap<>();
    @SerializedName("configs")
    public List<PageConfig> pages;
    public Map<String, String> pageNames;
    public List<PageConfig.PageExposure> pageExposures;

    public static class TrackIndex {
        public String pageId;
        public String pageName;
        /**
         * Maps each view id to every scroll config whose paths name it. A scroll listing the same
         * number twice is stored twice.
         */
        public Map<String, List<PageConfig.ScrollConfig>> trackMap;
        public List<String> viewIds;

        public TrackIndex(String pageId, String pageName) {
            this.pageId = pageId;
            this.pageName = pageName;
            this.viewIds = new ArrayList();
            this.trackMap = new HashMap();
        }
    }

    public TraceConfig getPages() {
        buildIndex();
        if (this.pages != null) {
            for (PageConfig page : this.pages) {
                page.collectTrackKeys();
            }
        }
        return this;
    }

    /**
     * Does nothing unless both pages and pageNames are non-empty, and in that case existing
     * pageCaches entries stay as they were. Example: with pageNames {"3":"list"}, a scroll with
     * paths [3, 3] gives viewIds ["list"] and trackMap {"list": [scroll, scroll]}.
     */
    public void buildIndex() {
        if (this.pages != null && this.pages.size() > 0 && this.pageNames != null && this.pageNames.size() > 0) {
            for (PageConfig page : this.pages) {
                if (!(page.scrolls == null || page.scrolls.size() == 0)) {
                    TrackIndex index = new TrackIndex(page.pageId, page.pageName);
                    for (PageConfig.ScrollConfig scroll : page.scrolls) {
                        if (scroll.scrollPaths != null) {
                            for (Integer num : scroll.scrollPaths) {
                                // The Integer is turned into its string form for the lookup; a
                                // null element becomes "null".
                                String id = (String) this.pageNames.get(num + "");
                                if (!(TextUtils.isEmpty(id) || index.viewIds.contains(id))) {
                                    index.viewIds.add(id);
                                }
                                // This runs even when id is empty or missing. An unmatched number
                                // therefore files the scroll under a null or empty key in
                                // trackMap, while viewIds leaves that id out.
                                List<PageConfig.ScrollConfig> scrollList = (List) index.trackMap.get(id);
                                if (scrollList == null) {
                                    scrollList = new ArrayList();
                                }
                                scrollList.add(scroll);
                                index.trackMap.put(id, scrollList);
                            }
                        }
                    }
                    pageCaches.put(page.pageId, index);
                }
            }
        }
    }
}
