// Plain stand-in for the IronSource mediation SDK's placement (an ad service SDK).
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return placementName + ":" + rewardName + ":" + rewardAmount;
    }
}
