/*
 * Models one device or group as the app shows it, together with what a touch panel is bound to.
 * Bindings exist in two parallel forms: lists of bound devices and scenes, and fixed numbered
 * slots (four device slots, six scene slots, one scene-device slot). Both the list entries and the
 * device slots use the separate app.gateway.DeviceInfo type, not this class. This class keeps no
 * link between the lists and the slots, or between the panel flags, so callers must set each one.
 * All fields are public, with matching getters and setters that add no checks.
 */
package app.device.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, every non-null field, including bound gateway devices and
 * scenes, is written out on serialization; those referenced types must be serializable too, or
 * writing fails.
 */
public class DeviceInfo implements Serializable {
    public int deviceInfoIndex = 0;
    public int gatewayInfoIndex = 0;
    public String deviceName = "";
    /**
     * An int image identifier stored as given; nothing here maps it to an image.
     */
    public int deviceDisplayImage = 0;
    public int deviceType = 0;
    /**
     * Two bytes by default; setDeviceAddress stores an array of any length, and the getter exposes
     * that same array.
     */
    public byte[] deviceAddress = new byte[2];
    public byte endpoint = 0;
    /**
     * A stored flag set by callers, unlike ScheduleInfo, which works out its group status from the
     * endpoint byte each time it is asked.
     */
    public boolean isGroup = false;
    public boolean isGatewayRemoteOnline = false;
    /**
     * Each panel flag is set on its own; setting one does not change the other.
     */
    public boolean isSixSceneTouchPanelWithScreen = false;
    public boolean isSixSceneTouchPanelWithScreenButOnlyHasFourScene = false;
    public boolean isTouchPanelType = false;
    /**
     * Starts empty, not null; setBindList can replace it with any list, including null.
     */
    public ArrayList<app.gateway.DeviceInfo> bindList = new ArrayList<>();//绑定设备列表
    public ArrayList<SceneInfo> bindSceneList = new ArrayList<>();//绑定场景列表
    /**
     * The four device slots start as null, so readers must treat null as an unbound slot.
     */
    public app.gateway.DeviceInfo bindDevice1 = null;
    public app.gateway.DeviceInfo bindDevice2 = null;
    public app.gateway.DeviceInfo bindDevice3 = null;
    public app.gateway.DeviceInfo bindDevice4 = null;
    /**
     * Six scene slots, also null until set; nothing here ties how many are used to the four-scene
     * panel flag.
     */
    public SceneInfo bindScene1 = null;
    public SceneInfo bindScene2 = null;
    public SceneInfo bindScene3 = null;
    public SceneInfo bindScene4 = null;
    public SceneInfo bindScene5 = null;
    public SceneInfo bindScene6 = null;
    /**
     * One more device slot, kept apart from the four numbered ones and from bindList.
     */
    public app.gateway.DeviceInfo bindSceneDevice = null;

    public app.gateway.DeviceInfo getBindDevice1() {
        return this.bindDevice1;
    }

    public app.gateway.DeviceInfo getBindDevice2() {
        return this.bindDevice2;
    }

    public app.gateway.DeviceInfo getBindDevice3() {
        return this.bindDevice3;
    }

    public app.gateway.DeviceInfo getBindDevice4() {
        return this.bindDevice4;
    }

    /**
     * Returns the live list, so changes made through it affect this device's bindings.
     */
    public ArrayList<app.gateway.DeviceInfo> getBindList() {
        return this.bindList;
    }

    public SceneInfo getBindScene1() {
        return this.bindScene1;
    }

    public SceneInfo getBindScene2() {
        return this.bindScene2;
    }

    public SceneInfo getBindScene3() {
        return this.bindScene3;
    }

    public SceneInfo getBindScene4() {
        return this.bindScene4;
    }

    public SceneInfo getBindScene5() {
        return this.bindScene5;
    }

    public SceneInfo getBindScene6() {
        return this.bindScene6;
    }

    public app.gateway.DeviceInfo getBindSceneDevice() {
        return this.bindSceneDevice;
    }

    /**
     * As with getBindList, the scene list itself is returned, not a copy.
     */
    public ArrayList<SceneInfo> getBindSceneList() {
        return this.bindSceneList;
    }

    public byte[] getDeviceAddress() {
        return this.deviceAddress;
    }

    public int getDeviceDisplayImage() {
        return this.deviceDisplayImage;
    }

    public int getDeviceInfoIndex() {
        return this.deviceInfoIndex;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public byte getEndpoint() {
        return this.endpoint;
    }

    public int getGatewayInfoIndex() {
        return this.gatewayInfoIndex;
    }

    public boolean isGatewayRemoteOnline() {
        return this.isGatewayRemoteOnline;
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    public boolean isSixSceneTouchPanelWithScreen() {
        return this.isSixSceneTouchPanelWithScreen;
    }

    public boolean isSixSceneTouchPanelWithScreenButOnlyHasFourScene() {
        return this.isSixSceneTouchPanelWithScreenButOnlyHasFourScene;
    }

    public boolean isTouchPanelType() {
        return this.isTouchPanelType;
    }

    public void setBindDevice1(app.gateway.DeviceInfo bindDevice1) {
        this.bindDevice1 = bindDevice1;
    }

    public void setBindDevice2(app.gateway.DeviceInfo bindDevice2) {
        this.bindDevice2 = bindDevice2;
    }

    public void setBindDevice3(app.gateway.DeviceInfo bindDevice3) {
        this.bindDevice3 = bindDevice3;
    }

    public void setBindDevice4(app.gateway.DeviceInfo bindDevice4) {
        this.bindDevice4 = bindDevice4;
    }

    public void setBindList(ArrayList<app.gateway.DeviceInfo> bindList) {
        this.bindList = bindList;
    }

    public void setBindScene1(SceneInfo bindScene1) {
        this.bindScene1 = bindScene1;
    }

    public void setBindScene2(SceneInfo bindScene2) {
        this.bindScene2 = bindScene2;
    }

    public void setBindScene3(SceneInfo bindScene3) {
        this.bindScene3 = bindScene3;
    }

    public void setBindScene4(SceneInfo bindScene4) {
        this.bindScene4 = bindScene4;
    }

    public void setBindScene5(SceneInfo bindScene5) {
        this.bindScene5 = bindScene5;
    }

    public void setBindScene6(SceneInfo bindScene6) {
        this.bindScene6 = bindScene6;
    }

    public void setBindSceneDevice(app.gateway.DeviceInfo bindSceneDevice) {
        this.bindSceneDevice = bindSceneDevice;
    }

    public void setBindSceneList(ArrayList<SceneInfo> bindSceneList) {
        this.bindSceneList = bindSceneList;
    }

    public void setDeviceAddress(byte[] deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceDisplayImage(int deviceDisplayImage) {
        this.deviceDisplayImage = deviceDisplayImage;
    }

    public void setDeviceInfoIndex(int deviceInfoIndex) {
        this.deviceInfoIndex = deviceInfoIndex;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEndpoint(byte endpoint) {
        this.endpoint = endpoint;
    }

    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    public void setGatewayRemoteOnline(boolean isGatewayRemoteOnline) {
        this.isGatewayRemoteOnline = isGatewayRemoteOnline;
    }

    public void setGroup(boolean group) {
        this.isGroup = group;
    }

    public void setSixSceneTouchPanelWithScreen(boolean isSixSceneTouchPanelWithScreen) {
        this.isSixSceneTouchPanelWithScreen = isSixSceneTouchPanelWithScreen;
    }

    public void setSixSceneTouchPanelWithScreenButOnlyHasFourScene(boolean isSixSceneTouchPanelWithScreenButOnlyHasFourScene) {
        this.isSixSceneTouchPanelWithScreenButOnlyHasFourScene = isSixSceneTouchPanelWithScreenButOnlyHasFourScene;
    }

    public void setTouchPanelType(boolean isTouchPanelType) {
        this.isTouchPanelType = isTouchPanelType;
    }
}
