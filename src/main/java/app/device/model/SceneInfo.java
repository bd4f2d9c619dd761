/*
 * Describes one scene under a gateway: its indexes, name, icon path, a selection flag, an online
 * flag and how many key bindings point at it. Fields are private, and every getter and setter
 * passes values straight through without checks.
 */
package app.device.model;

import java.io.Serializable;

public class SceneInfo implements Serializable {
    private int accountInfoIndex = 0;//账户索引
    private int gatewayInfoIndex = 0;//网关信息索引
    private int sceneInfoIndex = 0;//场景索引
    private int sceneInGatewayIndex = 0;//场景在网关中的索引
    private String sceneName = "";//场景名称
    private String sceneImagePath = "";//场景图标路径
    private boolean isChecked = false;//选中
    /**
     * Starts at -1 rather than 0, so code that reads it as a count must allow for this negative
     * value before any setter runs.
     */
    private int beBindNumber = -1;//该场景下被按键控制绑定的个数
    private boolean isGatewayRemoteOnline = false;//网关是否远程在线
    /**
     * Leaves every field at its default, including -1 for the binding count.
     */
    public SceneInfo() {
    }

    public int getAccountInfoIndex() {
        return this.accountInfoIndex;
    }

    /**
     * Returns the raw stored count, which may still be the initial -1.
     */
    public int getBeBindNumber() {
        return this.beBindNumber;
    }

    public int getGatewayInfoIndex() {
        return this.gatewayInfoIndex;
    }

    public String getSceneImagePath() {
        return this.sceneImagePath;
    }

    public int getSceneInGatewayIndex() {
        return this.sceneInGatewayIndex;
    }

    public int getSceneInfoIndex() {
        return this.sceneInfoIndex;
    }

    public String getSceneName() {
        return this.sceneName;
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
     * Accepts any int; no lower bound is enforced here.
     */
    public void setBeBindNumber(int beBindNumber) {
        this.beBindNumber = beBindNumber;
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

    public void setSceneImagePath(String sceneImagePath) {
        this.sceneImagePath = sceneImagePath;
    }

    public void setSceneInGatewayIndex(int sceneInGatewayIndex) {
        this.sceneInGatewayIndex = sceneInGatewayIndex;
    }

    public void setSceneInfoIndex(int sceneInfoIndex) {
        this.sceneInfoIndex = sceneInfoIndex;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
