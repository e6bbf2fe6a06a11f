package com.zentalia.lpmstidal.bean;

/**
 * The account's subscription answer; its type is e.g. "HIFI", "PREMIUM" or "FREE".
 */
public class TidalPremiumBean {
    private Subscription subscription;

    public static class Subscription {
        private String type;

        public String getType() {
            return type;
        }
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
