package com.sdk.discovery.config;

/**
 * Settings of the discovery service.
 */
public class DiscoveryConfig {
    /** How long a search listens before it is stopped, in milliseconds; 0 listens until stopped. */
    public final long searchTimeout;

    private DiscoveryConfig(Builder builder) {
        this.searchTimeout = builder.searchTimeout;
    }

    public static class Builder {
        private long searchTimeout;

        public Builder setSearchTimeout(long searchTimeout) {
            this.searchTimeout = searchTimeout;
            return this;
        }

        public DiscoveryConfig build() {
            return new DiscoveryConfig(this);
        }
    }
}
