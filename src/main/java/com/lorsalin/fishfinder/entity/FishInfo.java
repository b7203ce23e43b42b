/*
 * Holds one decoded sonar reading: water depth, water temperature, the depths of large, medium and
 * small fish, and a battery level. The Double fields are boxed and stay null until set, so
 * unboxing an unset value throws NullPointerException.
 */
package com.lorsalin.fishfinder.entity;

/**
 * 一次声呐读数
 */
public class FishInfo {

    private Double depth;//水深
    private Double temperature;//水温
    private Double lFish;//大鱼深度
    private Double mFish;//中鱼深度
    private Double sFish;//小鱼深度
    /**
     * Public and read directly, since it has no accessor.
     */
    public int power;//电量 0~4

    public Double getDepth() {
        return depth;
    }

    public void setDepth(Double depth) {
        this.depth = depth;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getLFish() {
        return lFish;
    }

    public void setLFish(Double lFish) {
        this.lFish = lFish;
    }

    public Double getMFish() {
        return mFish;
    }

    public void setMFish(Double mFish) {
        this.mFish = mFish;
    }

    public Double getSFish() {
        return sFish;
    }

    public void setSFish(Double sFish) {
        this.sFish = sFish;
    }
}
