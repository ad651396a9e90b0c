// Stand-in for the MyTracker SDK (com.my.tracker:mytracker-sdk): the tracker parameters that
// MyTracker.getTrackerParams() hands out; it keeps the custom user id and custom parameters given.
package com.my.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MyTrackerParams {

    private String customUserId;
    private final Map<String, String> customParams = new LinkedHashMap<>();

    MyTrackerParams() {
    }

    public MyTrackerParams setCustomUserId(String customUserId) {
        this.customUserId = customUserId;
        return this;
    }

    public MyTrackerParams setCustomParam(String key, String value) {
        if (value == null) {
            customParams.remove(key);
        } else {
            customParams.put(key, value);
        }
        return this;
    }

    @Override
    public String toString() {
        return "customUserId=" + customUserId + " customParams=" + customParams;
    }
}
