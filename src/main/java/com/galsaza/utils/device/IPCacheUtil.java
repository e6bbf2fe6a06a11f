package com.galsaza.utils.device;

import com.galsaza.model.IPCacheItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The addresses of the speakers found on the current network, by uuid. A network change clears it.
 */
public class IPCacheUtil {
    public static final IPCacheUtil INSTANCE = new IPCacheUtil();
    private final Map<String, IPCacheItem> cache = new ConcurrentHashMap<>();

    public void saveCache(IPCacheItem item) {
        if (item.uuid != null) {
            cache.put(item.uuid, item);
        }
    }

    public void removeCache(String uuid) {
        if (uuid != null) {
            cache.remove(uuid);
        }
    }

    public void clear() {
        cache.clear();
    }
}
