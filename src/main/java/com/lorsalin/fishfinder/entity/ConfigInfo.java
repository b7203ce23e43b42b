/*
 * Holds one device's display and alarm settings as a mutable bean: each getter and setter pair
 * reads or stores its field unchanged and with no checks, so callers own validation and any
 * parsing of the text-valued settings.
 */
package com.lorsalin.fishfinder.entity;

public class ConfigInfo {

    private String fishID;//设备id
    private String unit;//单位
    private String shallowAlarm;//浅水警报
    /**
     * The minimum and maximum heights are independent ints; nothing here keeps minHeight at or
     * below maxHeight, so a caller may store an inverted pair.
     */
    private int minHeight;//最小值(浅水警报)

    private int maxHeight;//最大值
    private int chartSpeed;//图表移动速度
    private String fishAlarm;//鱼类警报（开关)
    private int iFishAlarm;

    /**
     * Both range values are kept as strings, so code that uses them must convert them to numbers
     * itself.
     */
    private String depthRangeValue;//深度范围值
    private String zoomRangeValue;//缩放范围值

    private String sensitivity;//鱼灵敏度

    public String getFishID() {
        return fishID;
    }

    public void setFishID(String fishID) {
        this.fishID = fishID;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getShallowAlarm() {
        return shallowAlarm;
    }

    public void setShallowAlarm(String shallowAlarm) {
        this.shallowAlarm = shallowAlarm;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getChartSpeed() {
        return chartSpeed;
    }

    public void setChartSpeed(int chartSpeed) {
        this.chartSpeed = chartSpeed;
    }

    public String getFishAlarm() {
        return fishAlarm;
    }

    public void setFishAlarm(String fishAlarm) {
        this.fishAlarm = fishAlarm;
    }

    public String getDepthRangeValue() {
        return depthRangeValue;
    }

    public void setDepthRangeValue(String depthRangeValue) {
        this.depthRangeValue = depthRangeValue;
    }

    public String getZoomRangeValue() {
        return zoomRangeValue;
    }

    public void setZoomRangeValue(String zoomRangeValue) {
        this.zoomRangeValue = zoomRangeValue;
    }

    public String getSensitivity() {
        return sensitivity;
    }

    /**
     * Sensitivity is also stored as text, and null or an empty string is accepted as is.
     */
    public void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }
}
