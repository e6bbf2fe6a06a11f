// Stand-in for the trace SDK's obfuscated sampling rule (xmtrace.model.h, not served).
package com.ximalaya.ting.android.xmtrace.model;

import org.json.JSONObject;

public class h {
    /**
     * Whether this client is in the sample: {"percent": p} takes the clients whose seed falls in
     * the first p of 100 buckets; no rule takes every client.
     */
    public boolean c;

    public h(JSONObject sampling, int seed) {
        c = sampling == null || !sampling.has("percent") || Math.abs(seed % 100) < sampling.optInt("percent");
    }
}
