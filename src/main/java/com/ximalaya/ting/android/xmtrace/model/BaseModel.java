package com.ximalaya.ting.android.xmtrace.model;

import java.io.Serializable;

/**
 * Base of the trace configuration models that Gson reads.
 */
public class BaseModel implements Serializable {
}
