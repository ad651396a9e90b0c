// Stand-in for the MyTracker SDK (com.my.tracker:mytracker-sdk): the tracker configuration that
// MyTracker.getTrackerConfig() hands out; it keeps the settings and the SDK key given to initTracker.
package com.my.tracker;

public final class MyTrackerConfig {

    private String id = "";
    private boolean autotrackingPurchaseEnabled = true;
    private int bufferingPeriod = 900;

    MyTrackerConfig() {
    }

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public boolean isAutotrackingPurchaseEnabled() {
        return autotrackingPurchaseEnabled;
    }

    public void setAutotrackingPurchaseEnabled(boolean autotrackingPurchaseEnabled) {
        this.autotrackingPurchaseEnabled = autotrackingPurchaseEnabled;
    }

    public int getBufferingPeriod() {
        return bufferingPeriod;
    }

    public void setBufferingPeriod(int bufferingPeriod) {
        this.bufferingPeriod = bufferingPeriod;
    }

    @Override
    public String toString() {
        return "id=" + id + " autotrackingPurchase=" + autotrackingPurchaseEnabled
                + " bufferingPeriod=" + bufferingPeriod;
    }
}
