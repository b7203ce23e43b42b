/*
 * Wraps a list of FishInfo records in a bean, and the list stays null until setFishInfos is
 * called.
 */
package com.lorsalin.fishfinder.entity;

import java.util.List;

public class FishInfoList {

    private List<FishInfo> fishInfos=null;
    public FishInfoList() {
        super();
    }

    public List<FishInfo> getFishInfos() {
        return fishInfos;
    }

    public void setFishInfos(List<FishInfo> fishInfos) {
        this.fishInfos = fishInfos;
    }
}
