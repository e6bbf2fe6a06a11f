/*
 * One recorded trace event, holding its name, id, time, count and attribute map. The constructor
 * also accepts a cache flag, a cost, resource groups, a batch id and a code version, but stores
 * none of them.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.List;
import java.util.Map;

public class TraceEvent extends BaseModel {
    public String eventName;
    /**
     * Because it is transient, Gson leaves this send-state flag out of serialized output.
     */
    public transient boolean sent;
    public int eventId;
    public long eventTime;
    public int count;
    public Map<String, String> eventMap;

    public TraceEvent(String eventName, long eventTime, int eventId, int count, Map<String, String> eventMap, boolean cache, long eventCost, List<PageConfig.ResourceGroup> resourceGroups, long batchId, int codeVersion) {
        this.eventName = eventName;
        this.eventId = eventId;
        this.eventTime = eventTime;
        this.count = count;
        this.eventMap = eventMap;
    }

    public int getEventId() {
        return this.eventId;
    }

    public boolean isSent() {
        return this.sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
