/*
 * Gson-mapped holders for version configuration: VersionInfo entries, a wrapper holding a list of
 * them, and simple id, name and description records. A VersionInfo's identity depends only on its
 * serialized "value" field. Because equals and hashCode agree on that field, instances behave
 * consistently as keys in hash-based collections, whatever their code, label, version or level.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigInfo {
    public static int TYPE_A = 1;
    public static int TYPE_B = 2;

    public static class VersionInfo {
        public int code;
        public String label;
        private String version;
        public int level;
        @SerializedName("value")
        public String value;

        public VersionInfo() {
        }

        public String getVersion() {
            return this.version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Two entries with the same value are equal even if their version or level differ. A null
         * value equals only another null value.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof VersionInfo)) {
                return false;
            }
            VersionInfo tmp = (VersionInfo) o;
            if (this.value == null) {
                return tmp.value == null;
            } else {
                return this.value.equals(tmp.value);
            }
        }

        @Override
        public int hashCode() {
            // Returns 0 for a null value, which keeps it consistent with equals.
            return this.value == null ? 0 : this.value.hashCode();
        }

        /**
         * Leaves code and label at their defaults of 0 and null.
         */
        public VersionInfo(String version, String value, int level) {
            this.version = version;
            this.value = value;
            this.level = level;
        }
    }

    public static class VersionInfoList {
        public List<VersionInfo> versions;

        public VersionInfoList() {
        }
    }

    public static class VersionRecord {
        public String desc;
        public int id;
        public String name;

        public VersionRecord(int id, String name, String desc) {
            this.id = id;
            this.name = name;
            this.desc = desc;
        }
    }
}
