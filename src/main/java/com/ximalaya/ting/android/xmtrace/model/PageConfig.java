/*
 * Gson-mapped tracking configuration for one page: departure and exposure events, scroll configs
 * and track configs. Each of these carries attribute expressions and resource groups. Some fields
 * accept alternate JSON names: "id" for an event's dataId and "trackId" for a track's dataId.
 * After deserialization, TraceConfig.getPages calls collectTrackKeys on each page to fill the
 * cache with viewId prefixes taken from the tracks. ScrollConfig extends TrackConfig and adds
 * numeric scroll paths, which TraceConfig resolves to view ids.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PageConfig extends BaseModel {
    /**
     * Created lazily by collectTrackKeys. Its keys are viewId prefixes and every value is the
     * string "0".
     */
    public ConcurrentHashMap<String, Object> cache;
    @SerializedName("departure")
    public EventConfig departure;
    @SerializedName("exposure")
    public EventConfig exposure;
    @SerializedName("scrolls")
    public List<ScrollConfig> scrolls;
    public String pageId;
    public String pageName;
    @SerializedName("tracks")
    public List<TrackConfig> tracks;

    public static class ExposureConfig extends BaseModel {
        @SerializedName("attrs")
        @Expose
        List<AttrConfig> attrs;
        public int id;
        public int mode;
        public String name;

        public ExposureConfig() {
        }
    }

    public static class AttrConfig extends BaseModel {
        @SerializedName("expression")
        public String expression;
        public String name;
        public String type;

        public AttrConfig() {
        }

        @Override
        public String toString() {
            return " name: " + this.name + "\ntype: " + this.type + "\nexpress: " + this.expression;
        }
    }

    public static class EventConfig extends BaseModel {
        /**
         * JSON carrying either "dataId" or "id" fills this field.
         */
        @SerializedName(alternate = {"id"}, value = "dataId")
        @Expose
        public int dataId;
        @SerializedName("metaId")
        @Expose
        public int metaId;
        @SerializedName("attrs")
        @Expose
        public List<AttrConfig> attrs;
        @Expose
        public String desc;
        @SerializedName("gres")
        public List<ResourceGroup> resourceGroups;
        @Expose
        public String name;
        @Expose
        public int type;

        public EventConfig() {
        }

        public void setEnabled(boolean enabled) {
        }

        /**
         * Always returns true, and setEnabled stores nothing, so no event ever reports itself as
         * disabled.
         */
        public boolean isEnabled() {
            return true;
        }

        @Override
        public String toString() {
            return "desc: " + this.desc + "\nname: " + this.name + "\ntype: " + this.type + "\ndataId: " + this.dataId + "\nmerId: " + this.metaId + "\nres: " + this.resourceGroups + "\nattrs: " + this.attrs;
        }
    }

    public static class PageExposure extends BaseModel {
        @SerializedName("exposure")
        public ExposureConfig exposure;
        @SerializedName("pageId")
        public String pageId;
        @SerializedName("tracks")
        public List<TrackConfig> tracks;

        public PageExposure() {
        }
    }

    public static class ResourceGroup extends BaseModel {
        /**
         * Static, so a single list is shared by all ResourceGroup instances rather than kept per
         * group.
         */
        public static List<ResourceGroup> groups;
        @SerializedName("attrs")
        public List<AttrConfig> attrs;
        public String name;

        public ResourceGroup() {
        }

        @Override
        public String toString() {
            return " name: " + this.name + "\nattrs: " + this.attrs + "\n";
        }
    }

    public static class ScrollConfig extends TrackConfig {
        /**
         * Integer indexes. TraceConfig.buildIndex looks each one up as a string key in its
         * pageNames map.
         */
        @SerializedName("scrollPaths")
        List<Integer> scrollPaths;

        public ScrollConfig() {
        }
    }

    public static class TrackConfig extends BaseModel {
        @SerializedName("attrs")
        @Expose
        public List<AttrConfig> attrs;
        @Expose
        public String desc;
        /**
         * JSON carrying either "dataId" or "trackId" fills this field.
         */
        @SerializedName(alternate = {"trackId"}, value = "dataId")
        @Expose
        public int dataId;
        @SerializedName("metaId")
        @Expose
        public int metaId;
        @SerializedName("gres")
        public List<ResourceGroup> resourceGroups;
        @Expose
        public String name;
        @Expose
        public int type;
        @Expose
        public String viewId;

        public TrackConfig() {
        }

        @Override
        public String toString() {
            return " viewId: " + this.viewId + "\n type: " + this.type + "\nname: " + this.name + "\ndesc: " + this.desc + "\ndataId" + this.dataId + "\natrrs: " + this.attrs;
        }
    }

    /**
     * Builds each key from the track's viewId. If the viewId contains "#", the key is the text
     * before the first "#" plus "#": "list#3-2" gives "list#". Otherwise the key is the text
     * before the first "-": "btn-1" gives "btn", and a viewId without "-" is used whole. A null
     * viewId, or a viewId of just "#" (whose split is empty), throws. The exception is printed,
     * that track is skipped and the loop continues.
     */
    public void collectTrackKeys() {
        if (this.cache == null) {
            // Later calls add to the existing map without clearing it.
            this.cache = new ConcurrentHashMap();
        }
        if (this.tracks != null) {
            for (TrackConfig track : this.tracks) {
                String key = "";
                try {
                    if (track.viewId.contains("#")) {
                        key = track.viewId.split("#")[0] + "#";
                    } else {
                        key = track.viewId.split("-")[0];
                    }
                    // Duplicate prefixes simply overwrite the same entry.
                    this.cache.put(key, "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        return " pageId: " + this.pageId + "\npageName: " + this.pageName + "\n";
    }
}
