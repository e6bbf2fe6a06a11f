package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

public class TidalPlayItem extends LPPlayItem {
    // Set on the made-up item that stands as parent of a page opened from a header alone.
    public boolean isNullHeader;
}
