// Stand-in for the trace SDK's stored-event batch (com.trace.sdk, not served).
package com.trace.sdk.core.config.db;

public class EventBatch {
    private String content;
    private int lastId;

    public EventBatch(String content, int lastId) {
        this.content = content;
        this.lastId = lastId;
    }

    public String getContent() {
        return content;
    }

    public int getLastId() {
        return lastId;
    }
}
