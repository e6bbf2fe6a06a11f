/*
 * Builds the parameter payload for one tracking event on a view, list item, block or page. The
 * constructor stamps server time and a sequence number. A lookup method then matches the event
 * against a TraceConfig, and most lookups also adopt the matching page's name and id. An apply
 * method evaluates the matched attribute expressions into params by reflection over the data
 * object (unwrapping a Holder), a Bundle, cachedData, extraObject or the pageState pair. Static
 * fields share a global page name, the current page holder and a source-module key across all
 * instances. The @Expose fields are what a Gson serializer limited to exposed fields writes, and
 * transient fields stay out of Gson output.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.n.a.a.config.Holder;
import com.n.a.a.config.SequenceGenerator;
import com.n.a.a.config.TraceApi;
import com.n.a.a.config.ValueProvider;
import com.n.a.a.timesync.ServerTime;
import com.trace.sdk.core.config.log.TraceLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PageTracker {

    /**
     * Written by setStatus and read by status(); no other shown method reads it.
     */
    private int status;

    @Expose
    private HashMap<String, String> params;
    public transient Map<String, String> extraParams;
    /**
     * Server time captured once in the constructor; later config loading never changes it.
     */
    @Expose
    private long timestamp;
    /**
     * Adopted from the matching PageConfig or TrackIndex by the lookup methods, and used as a
     * fallback name in applyPageName and applyPageConfig.
     */
    @Expose
    private String pageName;

    /**
     * Holds only the names of resource groups with non-empty attrs, appended by
     * collectPageConfigs.
     */
    @Expose
    public List<PageConfig.ResourceGroup> pageConfigs;
    /**
     * Fresh copy of the matched track's identity fields made by applyConfigItem; attrs and
     * resourceGroups are not copied into it.
     */
    @Expose
    public PageConfig.TrackConfig currentConfig;

    /**
     * Taken from SequenceGenerator at construction, so it orders trackers by creation rather than
     * by when they were configured.
     */
    private long sequence;
    /**
     * findConfigByViewId may replace this with the title-qualified id of the matched track.
     */
    private transient String viewId;
    private transient String pageId;
    private transient String pageTitle;
    private transient String blockId;
    private transient String pageKey;
    private transient Object data;
    private transient Bundle bundleData;

    /**
     * Set from whichever config was applied last, and sent with each parameter error report.
     */
    private transient int metaId;
    private transient int eventType = -1;
    /**
     * Attribute list of the config applied last.
     */
    private transient List<PageConfig.AttrConfig> metaItems = null;
    private transient String lastKey = null;
    /**
     * getTracker returns null both while this is null and after the referent has been collected.
     */
    private transient WeakReference<ValueProvider> trackerRef;
    /**
     * Root object for "append#data." paths in readValue; applyPageConfig fills it from the
     * tracker's value only while it is still null.
     */
    private transient Object extraObject;
    /**
     * When non-null, buildParams reads "pageData" paths from it instead of bundleData, but only
     * for event types 3 and 4.
     */
    private transient Object cachedData;
    private transient boolean pendingFlag = false;
    private transient String pendingPageName;
    /**
     * Pair read by "special" expressions: first receives a Holder's code in buildParams, and
     * second receives the resolved page name.
     */
    private transient ModelPair pageState;
    /**
     * reportError acts only while this is non-null.
     */
    private transient DebugLogger errorReporter;

    @Expose
    public PageConfig.EventConfig viewSetting;
    @Expose
    public PageConfig.ExposureConfig moduleSetting;

    /**
     * A view event: type 0 a click, 2 an item of a scrolled list (pageKey), 3 an item and 4 the
     * exposure of a block (blockId). data is the view's object that attribute paths read.
     */
    public PageTracker(int eventType, String viewId, String pageId, String blockId, String pageKey, Object data) {
        this.eventType = eventType;
        this.viewId = viewId;
        this.pageId = pageId;
        this.blockId = blockId;
        this.pageKey = pageKey;
        this.data = data;
        // Timestamp and sequence are fixed here, before any config work, so repeated reload or
        // apply calls keep the event's original order and time.
        timestamp = ServerTime.getServerTime();
        sequence = SequenceGenerator.nextSequence();
        // pageState and viewSetting are created up front because applyPageName, buildParams,
        // readSpecialField and findPageConfig dereference them without null checks.
        pageState = new ModelPair();
        viewSetting = new PageConfig.EventConfig();
    }

    /**
     * Last-resort name used by every instance's applyPageName when no pending, holder or own page
     * name exists.
     */
    public static void setGlobalPageName(String name) {
        globalPageName = name;
    }

    /**
     * Finds the PageExposure whose pageId equals this tracker's blockId, then the track in it
     * whose viewId equals viewId. An exposure with matching pageId but null tracks ends the search
     * with null; one whose tracks lack the view lets the scan go on to later exposures.
     */
    private PageConfig.TrackConfig findMeta(TraceConfig config) {
        List<PageConfig.PageExposure> exposures = config.pageExposures;
        if (exposures == null || exposures.size() == 0)
            return null;
        for (PageConfig.PageExposure pe : config.pageExposures) {
            if (pe.pageId.equals(blockId)) {
                List<PageConfig.TrackConfig> ac = pe.tracks;
                if (ac == null)
                    return null;
                for (PageConfig.TrackConfig p : ac) {
                    if (p.viewId.equals(viewId)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Name priority: pending name, then the current holder page, then this tracker's own pageName,
     * then the global name. If all are null, pageState.second keeps whatever it held before.
     */
    private void applyPageName() {
        if (pendingPageName != null) {
            pageState.second = pendingPageName;
        } else if (pageHolder != null) {
            pageState.second = pageHolder.page.pageName;
        } else if (pageName != null) {
            pageState.second = pageName;
        } else if (globalPageName != null) {
            pageState.second = globalPageName;
        }
    }

    private static transient String globalPageName;

    /**
     * Clears the shared srcModule so a type "3" key recorded during an earlier evaluation is not
     * handed out for this reload.
     */
    private void clearSrcModule() {
        srcModule = null;
    }

    /**
     * Name of the tracker held in the static pageHolder, or null while no holder is set.
     */
    public static String getPageName() {
        return pageHolder != null ? pageHolder.page.pageName : null;
    }

    /**
     * Read-once: the key is cleared as it is returned, so a second call gives null until
     * setSrcModule or a type "3" attribute stores a new one.
     */
    public static String consumeSrcModule() {
        if (srcModule != null) {
            String k = srcModule.key;
            srcModule = null;
            return k;
        }
        return null;
    }

    /**
     * Block exposure setup. The first PageExposure with pageId equal to blockId and a non-null
     * exposure is copied into a new ExposureConfig (name, id, mode), and metaId takes the same id.
     * Attributes are evaluated only when non-empty, but the loop stops at that first match either
     * way.
     */
    public void loadPageSetting(TraceConfig config) {
        List<PageConfig.PageExposure> exposures = config.pageExposures;
        if (exposures == null || exposures.size() == 0)
            return;
        for (PageConfig.PageExposure exposure : config.pageExposures) {
            if (exposure.pageId.equals(blockId) &&
                    exposure.exposure != null) {
                PageConfig.ExposureConfig mc = new PageConfig.ExposureConfig();
                mc.name = exposure.exposure.name;
                metaId = mc.id = exposure.exposure.id;
                mc.mode = exposure.exposure.mode;
                moduleSetting = mc;
                if (exposure.exposure.attrs != null && exposure.exposure.attrs.size() > 0) {
                    // The page name is resolved before evaluation so "special.second" expressions
                    // read the current name.
                    applyPageName();
                    metaItems = exposure.exposure.attrs;
                    params = (HashMap<String, String>) buildParams(metaItems);
                }
                break;
            }
        }
    }

    /**
     * Lookup goes through the static TraceConfig.pageCaches index via findCurrentConfig; the
     * passed config is not read.
     */
    public void restoreConfig(TraceConfig config) {
        PageConfig.TrackConfig tc = findCurrentConfig();
        if (tc != null) {
            applyConfigItem(tc);
        }
    }

    public ValueProvider getTracker() {
        return this.trackerRef == null ? null : this.trackerRef.get();
    }

    public PageConfig.TrackConfig findConfigByViewId(TraceConfig traceConfig) {
        if (traceConfig == null)
            return null;
        if (traceConfig.pages == null)
            return null;
        // Example: viewId "btnA-3" with pageTitle "Home" gives simpleViewId "btnA" and
        // titleMatchId "btnAHome"; a viewId without "-" is its own simpleViewId.
        String simpleViewId = viewId.split("-")[0];
        String titleMatchId = simpleViewId + pageTitle;
        List<PageConfig> s1 = new ArrayList<>();
        List<PageConfig> s2 = new ArrayList<>();
        // Pages whose cache knows the plain id go to s1; only pages that lack it but know the
        // title-qualified id go to s2. Pages with a null cache are skipped.
        for (PageConfig pc : traceConfig.pages) {
            if(pc.cache == null){
                continue;
            }
            if(pc.cache.get(simpleViewId)!= null) {
                s1.add(pc);
            } else if (pc.cache.get(titleMatchId) != null){
                s2.add(pc);
            }
        }
        PageConfig.TrackConfig result = null;
        String matchKey = null;
        if (!TextUtils.isEmpty(pageTitle)) {
            // Puts the title between the plain id and the remaining suffix: "btnA" + "Home" + "-3"
            // gives "btnAHome-3". Without a title no key is built, so s2 is never searched.
            matchKey = simpleViewId + pageTitle + viewId.substring(simpleViewId.length());
        }
        if (s2 != null && s2.size() > 0 && !TextUtils.isEmpty(matchKey)) {
            // Title-qualified matches take precedence. The break leaves only the inner loop, so a
            // matching track in a later page overwrites an earlier one. A match also rewrites
            // viewId to the qualified id.
            for (PageConfig pc : s2) {
                for (int i = 0, count = pc.tracks.size(); i < count; i++) {
                    PageConfig.TrackConfig tc = pc.tracks.get(i);
                    if (matchKey.equals(tc.viewId)) {
                        pageName = pc.pageName;
                        pageId = pc.pageId;
                        result = tc;
                        viewId = tc.viewId;
                        break;
                    }
                }
            }
        }
        // Plain matching compares the full viewId, suffix included, and runs only if the title
        // pass found nothing; here too the last matching page wins.
        if (result == null && s1 != null && s1.size() > 0) {
            for (PageConfig pc : s1) {
                for (int i = 0, count = pc.tracks.size(); i < count; i++) {
                    PageConfig.TrackConfig tc = pc.tracks.get(i);
                    if (viewId.equals(tc.viewId)) {
                        pageName = pc.pageName;
                        pageId = pc.pageId;
                        result = tc;
                        break;
                    }
                }
            }
        }

        TraceLog.debug("FindConfig", "寻找配置项：\n" + (result == null ? "没有找到相关的配置项 viewid: " + viewId : result.toString()));
        return result;
    }

    public Bundle getBundleData() {
        return bundleData;
    }

    public long getSequence() {
        return sequence;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("eventType: ").append(eventType).append(" viewId: ").
                append(viewId).append(" pageId: ").append(pageId).append(" pageTitle: ").
                append(pageTitle).append(" pageName: ").append(pageName).append(" seq: ").
                append(sequence);
        return sb.toString();
    }

    /**
     * List-item lookup through the static index: TraceConfig.pageCaches by pageId, then the page's
     * trackMap by pageKey. The first track with this viewId wins and its page's name and id are
     * adopted. Without both pageKey and pageId, nothing is looked up.
     */
    public PageConfig.TrackConfig findCurrentConfig() {
        if (TextUtils.isEmpty(pageKey) || TextUtils.isEmpty(pageId)) {
            return null;
        }
        TraceConfig.TrackIndex page = TraceConfig.pageCaches.get(pageId);
        if (page == null)
            return null;
        List<PageConfig.ScrollConfig> tracks = page.trackMap.get(pageKey);
        if (tracks == null || tracks.size() == 0)
            return null;
        for (PageConfig.TrackConfig track : tracks) {
            if (track.viewId.equals(viewId)) {
                pageName = page.pageName;
                pageId = page.pageId;
                return track;
            }
        }
        return null;
    }

    public int status() {
        return this.status;
    }

    /**
     * Page-level lookup. With a title, a page whose pageId equals pageId + pageTitle is preferred
     * over the first page with the plain pageId; e.g. pageId "P1" and title "News" pick page
     * "P1News" over "P1", and pageId becomes "P1News". Without a title, the first page with pageId
     * equal to pageId is used.
     */
    public PageConfig.EventConfig findPageConfig(TraceConfig config) {
        if (config == null) {
            return null;
        }
        if (config.pages == null) {
            return null;
        }
        int len = config.pages.size();
        PageConfig.EventConfig result = null;
        PageConfig matched = null;
        String key = null;
        //有title兼容
        if (!TextUtils.isEmpty(pageTitle)) {
            key = pageId + pageTitle;
        }

        if (key == null) {
            PageConfig firstMatched = null;//统计、config兼容
            for (int i = 0; i < len; i++) {
                PageConfig page = config.pages.get(i);
                if (page.pageId.equals(pageId)) {
                    matched = page;
                    break;
                }
            }
            if (matched == null) {
                matched = firstMatched;
            }
        } else {
            PageConfig firstMatched = null;//统计、config兼容
            for (int i = 0; i < len; i++) {
                PageConfig page = config.pages.get(i);
                if (page.pageId.equals(key)) {
                    matched = page;
                    pageId = page.pageId;
                    break;
                } else if (firstMatched == null && page.pageId.equals(pageId)) {
                    firstMatched = page;
                }
            }
            if (matched == null) {
                matched = firstMatched;
            }
        }

        if (matched == null) {
            return null;
        }
        // Type 0 selects the page's exposure config and any other type its departure config.
        // pageName is adopted from the matched page even when the selected config is null.
        if (this.viewSetting.type == 0) {
            result = matched.exposure;
        } else {
            result = matched.departure;
        }
        pageName = matched.pageName;
        StringBuilder sb = new StringBuilder();
        sb.append("寻找页面：\n");
        if (result != null) {
            TraceLog.debug("FindConfig", sb.append(result.toString()).toString());
            return result;
        }
        TraceLog.debug("FindConfig", sb.append("没有找到相关的配置项 pageId: " + pageId).toString());
        return result;
    }

    /**
     * View-id based reload: clears the shared srcModule, runs findConfigByViewId (which may
     * rewrite pageName, pageId and viewId), then applies the match if there is one.
     */
    public void reloadConfig(TraceConfig traceConfig) {
        clearSrcModule();
        PageConfig.TrackConfig tc = findConfigByViewId(traceConfig);
        if (tc != null) {
            applyConfigItem(tc);
        }
    }

    /**
     * Source-module record; only key is stored, and consumeSrcModule reads it.
     */
    public static class SrcModule {
        public SrcModule(String type, String key) {
            this.key = key;
        }

        public String key;
    }

    /**
     * A null key clears the shared record; any other key replaces it for all instances.
     */
    public static void setSrcModule(String key) {
        if (key == null) {
            srcModule = null;
        } else {
            srcModule = new SrcModule("srcModule", key);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Block-based lookup through findMeta; nothing changes when no track matches.
     */
    public void applyConfig(TraceConfig config) {
        PageConfig.TrackConfig c = findMeta(config);
        if (c == null) {
            return;
        }
        applyConfigItem(c);
    }

    /**
     * Applies a matched track. The page name is resolved before buildParams so "special"
     * expressions see it. params is rebuilt only for non-empty attrs, and buildParams adds to the
     * existing map, so keys from earlier applies stay unless overwritten. Resource groups are then
     * evaluated with the same buildParams path.
     */
    public void applyConfigItem(PageConfig.TrackConfig c) {
        metaItems = c.attrs;
        currentConfig = new PageConfig.TrackConfig();
        metaId = c.metaId;
        copyTrack(c, currentConfig);
        applyPageName();
        if (metaItems != null && metaItems.size() > 0) {
            params = (HashMap<String, String>) buildParams(metaItems);
        }
        if (c.resourceGroups != null) {
            collectPageConfigs(true, c.resourceGroups);
        } else {
            List<PageConfig.ResourceGroup> groups = ((PageConfig.ResourceGroup) null).groups;
            if (groups != null) {
                pageConfigs = groups;
            }
        }
    }

    /**
     * Adds to the existing params map when there is one, so keys from earlier calls stay unless
     * overwritten. A Holder in data puts its code into pageState.first, and its value becomes the root
     * object for plain paths.
     */
    private Map<String, String> buildParams(List<PageConfig.AttrConfig> ac) {
        Map<String, String> result = params == null ? new HashMap<String, String>() : params;
        Object d = data;
        if (d instanceof Holder) {
            pageState.first = "" + ((Holder) data).getCode();
            d = ((Holder) data).getValue();
        }
        for (PageConfig.AttrConfig item : ac) {
            String type = item.type;
            String key = item.name;
            String oex = item.expression;
            // Each attribute gets its own error record, so one failing attribute is reported and
            // the loop moves on to the rest.
            Map<String, Object> errorInfo = new HashMap<>(3);
            String errorType = null;
            boolean failed = false;
            try {
                // Type "2" is a constant: name maps to the expression text itself. Type "3"
                // records the shared source module.
                if ("2".equals(type)) {
                    putMeta(item, result);
                    continue;
                }
                if ("3".equals(type)) {
                    recordSrcModule(item, result);
                    continue;
                }
                // Only the text between the first and second colon is kept: "a:pageData.x" becomes
                // "pageData.x", and "a:b:c" becomes "b".
                if (oex.contains(":")) {
                    String[] temp = oex.split(":");
                    oex = temp[1];
                }
                if (oex.startsWith("special")) {
                    readSpecialField(oex, key, result, errorReporter);
                    continue;
                }
                if (oex.startsWith("pageData")) {
                    // For block item and exposure events (3 and 4) a cached object takes the place
                    // of the Bundle as the page data source.
                    if (cachedData != null && (eventType == 3 || eventType == 4)) {
                        readValue(cachedData, oex, key, result, errorReporter);
                    } else {
                        readValue(getBundleData(), oex, key, result, errorReporter);
                    }
                    continue;
                }

                // Any other expression drops its first six characters and walks the remaining
                // dot-separated fields from d. A null partway stops the walk and stores null under
                // the key, which valueToString reports with code 0. If d itself is null, the first
                // readField call fails on getClass and is reported with code 3.
                oex = oex.substring(6, oex.length());
                String[] keys = oex.split("\\.");
                Object source = d;
                for (int i = 0; i < keys.length; i++) {
                    source = readField(source, keys[i], errorReporter);
                    if (i == keys.length - 1 || source == null) {
                        result.put(key, valueToString(source, key, errorReporter));
                        break;
                    }
                }

            } catch (NoSuchFieldException nsf) {
                nsf.printStackTrace();
                reportError(key, 2);
                errorType = "no such field ";
                failed = true;
            } catch (IllegalAccessException iae) {
                iae.printStackTrace();
                reportError(key, 3);
                errorType = iae.getMessage();
                failed = true;
            } catch (Exception e) {
                e.printStackTrace();
                reportError(key, 3);
                errorType = e.getMessage();
                failed = true;
            }
            // The report carries the expression as processed so far under "type" and the
            // configured expression under "oex", plus the data object's simple class name.
            if (failed) {
                errorInfo.put("metaId", metaId);
                errorInfo.put("viewId", viewId);
                errorInfo.put("type", oex + ": " + errorType);
                if (d != null) {
                    errorInfo.put("dataObj", d.getClass().getSimpleName());
                } else {
                    errorInfo.put("dataObj", "data is null");
                }
                errorInfo.put("oex", item.expression);
                if(errorInfo.size() > 0) {
                    TraceApi.getInstance().reportParamError(errorInfo);
                }
            }
        }
        return result;
    }

    /**
     * Only these six identity fields are copied, so attrs and resourceGroups of the source stay
     * out of currentConfig.
     */
    private void copyTrack(PageConfig.TrackConfig source, PageConfig.TrackConfig dst) {
        dst.dataId = source.dataId;
        dst.desc = source.desc;
        dst.name = source.name;
        dst.viewId = source.viewId;
        dst.type = source.type;
        dst.metaId = source.metaId;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * Applies a page exposure or departure config. Unlike applyConfigItem, resource groups are
     * handled only when attrs is empty, and params is replaced rather than added to.
     */
    public void applyPageConfig(PageConfig.EventConfig c) {
        if (c == null)
            return;
        metaItems = c.attrs;
        viewSetting.name = c.name;
        viewSetting.dataId = c.dataId;
        viewSetting.desc = c.desc;
        viewSetting.metaId = c.metaId;
        metaId = c.metaId;
        if (metaItems != null && metaItems.size() > 0) {
            // Here the page name is only a default: an existing pageState.second is kept, rather
            // than applying applyPageName's priority order.
            if (pageState.second == null) {
                pageState.second = pageName;
            }
            ValueProvider tracker = getTracker();
            // The tracker's value is fetched at most once per instance, so later applies reuse the
            // first extraObject.
            if (extraObject == null && tracker != null) {
                extraObject = tracker.getValue();
            }
            this.viewSetting.setEnabled(false);
            params = (HashMap<String, String>) collectParams(metaItems);
        } else if (c.resourceGroups != null) {
            collectPageConfigs(false, c.resourceGroups);
        } else {
            List<PageConfig.ResourceGroup> groups = ((PageConfig.ResourceGroup) null).groups;
            if (groups != null) {
                pageConfigs = groups;
            }
        }
    }


    //---- utility
    private void putMeta(PageConfig.AttrConfig item, Map<String, String> result) {
        // Constant attribute: the expression text is the value.
        result.put(item.name, item.expression);
    }

    /**
     * Page-level evaluation into a new map. There is no type "3" handling, and non-special
     * expressions are read from bundleData, with readValue stripping any "pageData." prefix
     * itself.
     */
    private Map<String, String> collectParams(List<PageConfig.AttrConfig> ac) {
        Map<String, String> result = new HashMap<>();
        for (PageConfig.AttrConfig item : ac) {
            String type = item.type;
            String key = item.name;
            String oex = item.expression;
            try {
                if ("2".equals(type)) {
                    putMeta(item, result);
                    continue;
                }

                if (oex.contains(":")) {
                    String[] temp = oex.split(":");
                    oex = temp[1];
                }

                if (oex.startsWith("special")) {
                    readSpecialField(oex, key, result, errorReporter);
                    continue;
                }
                // Once neither bundleData nor extraObject exists, the first data-reading attribute
                // ends evaluation, so later constant and special attributes are skipped too.
                if (this.bundleData == null && this.extraObject == null) {
                    return result;
                }
                readValue(bundleData, oex, key, result, errorReporter);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof NoSuchFieldException) {
                    reportError(key, 2);
                } else {
                    reportError(key, 3);
                }
            }
        }
        return result;
    }

    /**
     * For each group with non-empty attrs, the attributes are evaluated through buildParams or
     * collectParams depending on fromEvent. A new group carrying only the name is appended to
     * pageConfigs, which is created on first use.
     */
    private void collectPageConfigs(boolean fromEvent, List<PageConfig.ResourceGroup> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        if (pageConfigs == null) {
            pageConfigs = new ArrayList<>();
        }

        for (PageConfig.ResourceGroup cfg : groups) {
            String groupName = cfg.name;
            List<PageConfig.AttrConfig> ac = cfg.attrs;
            if (ac == null || !(ac.size() > 0)) {
                continue;
            }
            if (fromEvent) {
                buildParams(cfg.attrs);
            } else {
                collectParams(cfg.attrs);
            }
            PageConfig.ResourceGroup group = new PageConfig.ResourceGroup();
            group.name = groupName;
            pageConfigs.add(group);
        }
        ((PageConfig.ResourceGroup) null).groups = pageConfigs;
    }


    /**
     * Reads one path segment. "items[2]" reads field items and takes element 2 of a List or array.
     * An index out of range falls back to element 0, an empty container yields null, and any other
     * container type yields null too. "items[-1]" has no digit-only index, so it reads the whole
     * items field.
     */
    private Object readField(Object target, String key, DebugLogger errorReporter) throws IllegalAccessException, NoSuchFieldException {
        Object result = null;
        String idx = null;
        if (key.endsWith("]")) {
            idx = key.substring(key.indexOf('[') + 1, key.indexOf(']'));
            key = key.substring(0, key.indexOf('['));
        }
        if (idx != null && TextUtils.isDigitsOnly(idx)) {
            int i = Integer.valueOf(idx);
            Field f = findField(target, key);
            if (f == null) {
                throw new NoSuchFieldException();
            }
            f.setAccessible(true);
            Object container = f.get(target);
            if (container instanceof List) {
                List c = (List) container;
                if (i >= 0 && i < c.size()) {
                    result = c.get(i);
                } else {
                    if (c.size() > 0) {
                        result = c.get(0);
                    }
                }
            } else if (container != null && container.getClass().isArray()) {
                if (i >= 0 && i < Array.getLength(container)) {
                    result = Array.get(container, i);
                } else {
                    if (Array.getLength(container) > 0) {
                        result = Array.get(container, 0);
                    }
                }
            }
        } else {
            // Map targets are read by key and give null for an absent key instead of throwing;
            // other targets need a declared field in the class or a superclass.
            if (target instanceof Map) {
                result = ((Map) target).get(key);
            } else {
                // search superclasses as well
                Field f = findField(target, key);
                if (f == null) {
                    throw new NoSuchFieldException();
                }
                f.setAccessible(true);
                result = f.get(target);
            }
        }
        return result;
    }

    private void readValue(Object readFrom, String oex, String key, Map<String, String> result,
                           DebugLogger errorReporter)
            throws IllegalAccessException, NoSuchFieldException {
        // Drops "pageData" plus its separator, so "pageData.album.title" becomes "album.title".
        if (oex.startsWith("pageData")) {
            oex = oex.substring(9, oex.length());
        }
        if (oex.contains(".")) {
            Object target;
            boolean extraMode = false;
            // "append#data." (twelve characters with the dot) switches the root to extraObject,
            // whatever readFrom is.
            if (oex.startsWith("append#data")) {
                oex = oex.substring(12);
                extraMode = true;
            }
            String[] keys = oex.split("\\.");
            if (extraMode) {
                target = extraObject;
            } else if (readFrom instanceof Bundle) {
                target = ((Bundle) readFrom).get(keys[0]);
                if (keys.length == 1) {
                    result.put(key, valueToString(target, keys[0], errorReporter));
                    return;
                }
                keys[0] = null;// first key already read from the bundle
            } else {
                target = readFrom;
            }
            // A missing root writes nothing for this key rather than a null entry.
            if (target == null)
                return;

            for (int i = 0; i < keys.length; i++) {
                String k = keys[i];
                if (k == null) {
                    continue;
                }
                target = readField(target, k, errorReporter);
                if (i == keys.length - 1 || target == null) {
                    result.put(key, valueToString(target, key, errorReporter));
                    return;
                }
            }
        } else {
            // A single bundle key always writes its value, null included. A key absent from the
            // bundle is also reported with code 2, on top of the code 0 report for the null value.
            if (readFrom instanceof Bundle) {
                Bundle bundle = (Bundle) readFrom;
                Object object = bundle.get(oex);
                String value = valueToString(object, key, errorReporter);
                if (object == null) {
                    Set<String> set = bundle.keySet();
                    if (!set.contains(oex)) {
                        reportError(key, 2);
                    }
                }
                result.put(key, value);
            } else {
                result.put(key, valueToString(readField(readFrom, oex, errorReporter), key, errorReporter));
            }

        }
    }

    /**
     * Error codes used with reportError: 0 null or missing value, 1 conversion failure, 2 missing
     * field or key, 3 access or other failure. A failing toString yields the literal "errorValue"
     * instead of a value.
     */
    private String valueToString(Object object, String key, DebugLogger errorReporter) {
        String errorValue = "errorValue";
        try {
            if (object == null) {
                //value为null或者不存在
                String result = null;
                reportError(key, 0);
                return result;
            } else {
                String result = String.valueOf(object);
                return result;
            }
        } catch (Exception e) {
            reportError(key, 1);
            return errorValue;
        }
    }

    /**
     * "special.second" reads field second of pageState. "special.x.k" reads map field x and then key k. Only
     * fields declared on pageState's own class are found. A null value is reported but not put
     * into the map.
     */
    private void readSpecialField(String oex, String key, Map<String, String> result,
                                  DebugLogger errorReporter) throws IllegalAccessException, NoSuchFieldException {
        // Drops "special." (eight characters). Only the first segment after the field name is used
        // as a map key, so "special.x.k.m" looks up key "k". An unknown field name throws
        // NoSuchFieldException from getDeclaredField.
        String fieldName = oex.substring(8, oex.length());
        String keyName = null;
        if (fieldName.contains(".")) {
            String[] temp = fieldName.split("\\.");
            fieldName = temp[0];
            keyName = temp[1]; //二维映射
        }
        Field f = pageState.getClass().getDeclaredField(fieldName);
        f.setAccessible(true);
        Object v = f.get(pageState);
        if (v != null) {
            // The key applies only when the field holds a Map; for any other value the key is
            // ignored and the whole value is stored.
            if (v instanceof Map) {
                if (keyName != null) {
                    Map map = (Map) v;
                    v = map.get(keyName);
                }
            }
            result.put(key, valueToString(v, key, errorReporter));
        } else {
            valueToString(v, key, errorReporter);
        }
    }

    /**
     * Static holder for the current page tracker; getPageName and applyPageName read its page's
     * name.
     */
    public static class PageHolder {
        public PageTracker page;
    }

    /**
     * Searches declared fields of any visibility, starting at the target's own class and walking
     * up to the root class; the nearest declaration wins. Returns null when none is found, which
     * readField turns into NoSuchFieldException.
     */
    private Field findField(Object target, String key) {
        Field f = null;
        try {
            f = target.getClass().getDeclaredField(key);
        } catch (NoSuchFieldException e) {
            Class clz = target.getClass();
            while (clz.getSuperclass() != null) {
                try {
                    f = clz.getSuperclass().getDeclaredField(key);
                    return f;
                } catch (Exception ex) {
                    clz = clz.getSuperclass();
                }
            }
        }
        return f;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static void setModuleName(String key) {
        moduleName = key;
    }


    private static Map<String, SrcModule> moduleCache = new HashMap<>();
    /**
     * Shared by all instances: recordSrcModule and setSrcModule overwrite it, and consumeSrcModule
     * and clearSrcModule clear it, so the last writer wins.
     */
    private static SrcModule srcModule = null;
    private static Map<String, Long> timestampCache = new HashMap<>();
    private static PageTracker.PageHolder pageHolder;
    private static Map<String, Object> extraData = new HashMap<>();
    private static String moduleName = null;
    public static List<Object> pendingObjects = new ArrayList<>();

    /**
     * An item with an empty expression is ignored entirely: no map entry and no change to
     * srcModule. Otherwise the expression becomes both the stored key and the value under the
     * item's name.
     */
    private void recordSrcModule(PageConfig.AttrConfig item, Map<String, String> result) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.expression)) {
            return;
        }
        srcModule = new SrcModule(item.name, item.expression);
        result.put(item.name, item.expression);
    }

    /**
     * Forwards the attribute name and error code to errorReporter; does nothing when no reporter
     * is set.
     */
    private void reportError(String key, int i) {
        if (errorReporter != null) {
            errorReporter.log(key, i);
            throw null;
        }
    }

}
