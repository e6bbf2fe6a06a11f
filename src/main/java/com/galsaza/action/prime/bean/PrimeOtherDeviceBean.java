/*
 * A read-only holder: each field is read only through its getter, and nothing gives a default, so
 * any getter may return null. The report sits two levels deep: ResultBean holds a
 * generalErrorReports wrapper, and that wrapper holds the report under the same key.
 */
package com.galsaza.action.prime.bean;

import java.util.List;

/**
 * A Prime event from the device when the account plays on another device: the request address
 * and the report offering to play here (brief, explanation, options with label and address).
 */
public class PrimeOtherDeviceBean {
    private String requestURL;
    private ResultBean result;

    public String getRequestURL() {
        return requestURL;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * This is the outer generalErrorReports key; the X suffix tells the wrapper type apart
         * from the report type inside it.
         */
        private GeneralErrorReportsBeanX generalErrorReports;

        public GeneralErrorReportsBeanX getGeneralErrorReports() {
            return generalErrorReports;
        }

        public static class GeneralErrorReportsBeanX {
            /**
             * The inner generalErrorReports key holds the report itself.
             */
            private GeneralErrorReportsBean generalErrorReports;

            public GeneralErrorReportsBean getGeneralErrorReports() {
                return generalErrorReports;
            }

            public static class GeneralErrorReportsBean {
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

                /**
                 * Each option pairs the label shown to the user with the uri it leads to.
                 */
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
        }
    }
}
