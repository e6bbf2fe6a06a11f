package com.zentalia.tuneIn.bean.callback;

import java.util.List;

/**
 * Result of a TuneIn browse-root request, handed to BrowseRootView and ProgramDetailView: the
 * level's title and its outlines (a "link" opens a level by its guide_id, an "audio" is a station
 * played by its URL).
 */
public class BrowseRootCallBack {
    public HeadBean head;
    public List<BodyBean> body;

    public static class HeadBean {
        public String title;
        public String status;
    }

    public static class BodyBean {
        public String type;
        public String text;
        public String URL;
        public String guide_id;
        public String subtext;
        public String image;
    }
}
