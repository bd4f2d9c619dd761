/*
 * Describes one area under a gateway: its identifying indexes, name and icon path, the schedule
 * entries that belong to it, a selection flag, and the on/off and brightness state for
 * single-group control of the area. Fields are private and are reached only through getters and
 * setters that store and return values unchanged, with no range or null checks.
 */
package app.device.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaInfo implements Serializable {
    private int accountInfoIndex = 0;//账户索引
    private int gatewayInfoIndex = 0;//网关信息索引

    private int areaInGatewayInfoIndex = 0;//区域在网关中的索引
    private String areaName = "";//区域名称
    private String areaImagePath = "";//区域图标路径
    /**
     * The getter returns this same list, so adding or removing entries through it edits the area;
     * the setter replaces the list reference outright.
     */
    private ArrayList<ScheduleInfo> areaDeviceList = new ArrayList<>();//区域设备列表
    private boolean isChecked = false;//选中

    private boolean isGatewayRemoteOnline = false;//网关是否远程在线
    private boolean areaSingleGroupControlStateIsOpen = false;//区域内单组控制打开或关闭
    /**
     * Any int is accepted; nothing in this class clamps it to a brightness scale.
     */
    private int areaSingleGroupControlBrightness = 0;//区域内单组控制亮度
    /**
     * Leaves every field at its declared default: zero indexes, empty strings, an empty list and
     * false flags.
     */
    public AreaInfo() {
    }


    public void setAreaSingleGroupControlStateIsOpen(boolean areaSingleGroupControlStateIsOpen) {
        this.areaSingleGroupControlStateIsOpen = areaSingleGroupControlStateIsOpen;
    }
    public void setAreaSingleGroupControlBrightness(int areaSingleGroupControlBrightness) {
        this.areaSingleGroupControlBrightness = areaSingleGroupControlBrightness;
    }


    public boolean isAreaSingleGroupControlStateIsOpen() {
        return areaSingleGroupControlStateIsOpen;
    }
    public int getAreaSingleGroupControlBrightness() {
        return areaSingleGroupControlBrightness;
    }



    public int getAccountInfoIndex() {
        return this.accountInfoIndex;
    }

    public ArrayList<ScheduleInfo> getAreaDeviceList() {
        return this.areaDeviceList;
    }

    public String getAreaImagePath() {
        return this.areaImagePath;
    }

    public int getAreaInGatewayInfoIndex() {
        return this.areaInGatewayInfoIndex;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public int getGatewayInfoIndex() {
        return this.gatewayInfoIndex;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isGatewayRemoteOnline() {
        return this.isGatewayRemoteOnline;
    }

    public void setAccountInfoIndex(int accountInfoIndex) {
        this.accountInfoIndex = accountInfoIndex;
    }

    /**
     * Passing null here makes getAreaDeviceList return null; no default list is restored.
     */
    public void setAreaDeviceList(ArrayList<ScheduleInfo> areaDeviceList) {
        this.areaDeviceList = areaDeviceList;
    }

    public void setAreaImagePath(String areaImagePath) {
        this.areaImagePath = areaImagePath;
    }

    public void setAreaInGatewayInfoIndex(int areaInGatewayInfoIndex) {
        this.areaInGatewayInfoIndex = areaInGatewayInfoIndex;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    public void setGatewayRemoteOnline(boolean isGatewayRemoteOnline) {
        this.isGatewayRemoteOnline = isGatewayRemoteOnline;
    }
}
