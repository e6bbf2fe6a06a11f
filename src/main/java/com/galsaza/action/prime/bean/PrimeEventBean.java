package com.galsaza.action.prime.bean;

import java.util.List;

/**
 * A Prime event from the device when the account must be bought: error report 0 with its
 * options, the first one being the purchase address.
 */
public class PrimeEventBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private ErrorReport0Bean error_report_0;

        public ErrorReport0Bean getError_report_0() {
            return error_report_0;
        }

        public static class ErrorReport0Bean {
            private List<OptionsBean> options;

            public List<OptionsBean> getOptions() {
                return options;
            }

            public static class OptionsBean {
                private String uri;

                public String getUri() {
                    return uri;
                }
            }
        }
    }
}
