/*
 * Plain holder for the update server's app version answer: code, message and request id at the
 * top, with the version details nested in Result. There are only getters and no setters or
 * constructor, so the fields can only be filled reflectively, for example by a JSON mapper.
 */
package com.galsaza.utils.cloudRequest.model;

/**
 * The update server's answer to the app version request:
 * {"code":0,"message":"success","requestId":"","result":{"appVersion":"","releaseNotes":"",
 * "releaseNotesSubject":"","storeUri":""}}.
 */
public class AppUpdateResponse {
    private int code;
    private String message;
    private String requestId;
    private Result result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Version text, release notes with their subject, and the store address for the update.
     */
    public static class Result {
        private String appVersion;
        private String releaseNotes;
        private String releaseNotesSubject;
        private String storeUri;

        public String getAppVersion() {
            return appVersion;
        }

        public String getReleaseNotes() {
            return releaseNotes;
        }

        public String getReleaseNotesSubject() {
            return releaseNotesSubject;
        }

        public String getStoreUri() {
            return storeUri;
        }
    }
}
