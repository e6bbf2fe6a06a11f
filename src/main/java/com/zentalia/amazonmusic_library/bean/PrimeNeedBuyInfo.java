/*
 * Models the service's subscription-needed answer as one generalErrorReports object holding three
 * report slots of the same shape. Each report holds an explanation and a list of options, and each
 * option pairs a label with an address. A getter returns null for any slot or field that was never
 * filled, since no field has an initial value.
 */
package com.zentalia.amazonmusic_library.bean;

import java.util.List;

/**
 * The service's answer when content needs a subscription: general error reports, each with an
 * explanation and purchase options.
 */
public class PrimeNeedBuyInfo {
    private GeneralErrorReportsBean generalErrorReports;

    public GeneralErrorReportsBean getGeneralErrorReports() {
        return generalErrorReports;
    }

    /**
     * _obj0, upsell_banner and error_report are independent slots of one type, so a reader must
     * null-check whichever of them it uses.
     */
    public static class GeneralErrorReportsBean {
        private Obj0Bean _obj0;
        private Obj0Bean upsell_banner;
        private Obj0Bean error_report;

        public Obj0Bean get_obj0() {
            return _obj0;
        }

        public Obj0Bean getUpsell_banner() {
            return upsell_banner;
        }

        public Obj0Bean getError_report() {
            return error_report;
        }

        /**
         * The one shape shared by all three slots; options stays null, rather than empty, when not
         * filled.
         */
        public static class Obj0Bean {
            private String explanation;
            private List<OptionsBean> options;

            public String getExplanation() {
                return explanation;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            /**
             * A single offer of a report: label is the text to show and uri the address it opens.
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
