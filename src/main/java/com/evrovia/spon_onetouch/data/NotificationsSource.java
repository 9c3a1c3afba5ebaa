/*
 * Pairs a list of subscription groups with a list of subscription ids in one holder; the final
 * fields fix which list objects are held, not what those lists contain.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.SubscriptionGroup;

import java.util.List;

/**
 * Holds information which notifications are needed for load them.
 */
public class NotificationsSource {

    private final List<SubscriptionGroup> subscriptionGroups;
    private final List<String> subscriptionIds;

    /**
     * Both lists are kept by reference, so later changes made by the caller show through the
     * getters.
     */
    public NotificationsSource(final List<SubscriptionGroup> subscriptionGroups, final List<String> subscriptionIds) {
        this.subscriptionGroups = subscriptionGroups;
        this.subscriptionIds = subscriptionIds;
    }

    public List<SubscriptionGroup> getSubscriptionGroups() {
        return subscriptionGroups;
    }

    public List<String> getSubscriptionIds() {
        return subscriptionIds;
    }
}
