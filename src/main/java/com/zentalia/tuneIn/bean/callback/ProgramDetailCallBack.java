package com.zentalia.tuneIn.bean.callback;

import java.util.List;

/**
 * Result of a TuneIn program-detail request, handed to ProgramDetailView: the program's title,
 * description and logo.
 */
public class ProgramDetailCallBack {
    public List<ProgramBean> body;

    public static class ProgramBean {
        public String guide_id;
        public String title;
        public String description;
        public String logo;
    }
}
