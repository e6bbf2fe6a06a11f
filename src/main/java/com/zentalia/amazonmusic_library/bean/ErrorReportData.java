package com.zentalia.amazonmusic_library.bean;

import java.util.List;

/**
 * An error report of the Amazon Music service: a brief, an explanation and the options offered to
 * the user (label and the address to open).
 */
public class ErrorReportData {
    private String brief;
    private String explanation;
    private List<OptionsBean> options;

    public String getBrief() {
        return brief;
    }

    public String getExplanation() {
        return explanation;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public static class OptionsBean {
        private String label;
        private String uri;

        public String getLabel() {
            return label;
        }

        public String getUri() {
            return uri;
        }
    }
}
