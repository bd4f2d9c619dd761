/*
 * Serializable scene record linking a gateway slot index to its owning account and gateway
 * indexes, a name buffer and extra bytes. getDisplayName turns the name bytes into text, and
 * compareTo orders scenes by unsigned slot index so collections sort by position on the gateway.
 */
package app.gateway;

import app.util.ByteUtils;
import app.util.EmptyBuffers;
import java.io.Serializable;

public class Scene implements Serializable, Comparable<Scene> {
    private int sceneInfoIndex = 0; // 场景的ID
    private int accountInfoIndex = 0; // 此场景隶属的用户
    private int gatewayInfoIndex = 0; // 此场景隶属的网关
    private byte sceneInGatewayIndex = 0; // 在网关上的索引
    /**
     * Starts as a shared EmptyBuffers array; setSceneName swaps in the caller's array without
     * copying.
     */
    private byte[] sceneName = EmptyBuffers.BUFFER_24; // 场景的名字
    private byte sceneTempA = 0;
    private byte sceneTempB = 0;
    private byte[] sceneTempC = EmptyBuffers.EMPTY_BYTES;
    private boolean isGatewayRemoteOnline = false; // 此场景对应的网关是否远程在线

    public int getAccountInfoIndex() {
        return accountInfoIndex;
    }

    /**
     * Decodes with the platform default charset and strips nulls through ByteUtils.trimNulls.
     */
    public String getDisplayName() {
        return ByteUtils.trimNulls(new String(sceneName));
    }

    public int getGatewayInfoIndex() {
        return gatewayInfoIndex;
    }

    /**
     * Signed byte; mask with 0xFF, as compareTo does, to get 0..255.
     */
    public byte getSceneInGatewayIndex() {
        return sceneInGatewayIndex;
    }

    public int getSceneInfoIndex() {
        return sceneInfoIndex;
    }

    public byte[] getSceneName() {
        return sceneName;
    }

    public byte getSceneTempA() {
        return sceneTempA;
    }

    public byte getSceneTempB() {
        return sceneTempB;
    }

    public byte[] getSceneTempC() {
        return sceneTempC;
    }

    public boolean isGatewayRemoteOnline() {
        return isGatewayRemoteOnline;
    }

    public void setAccountInfoIndex(int accountInfoIndex) {
        this.accountInfoIndex = accountInfoIndex;
    }

    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    public void setGatewayRemoteOnline(boolean gatewayRemoteOnline) {
        isGatewayRemoteOnline = gatewayRemoteOnline;
    }

    public void setSceneInGatewayIndex(byte sceneInGatewayIndex) {
        this.sceneInGatewayIndex = sceneInGatewayIndex;
    }

    public void setSceneInfoIndex(int sceneInfoIndex) {
        this.sceneInfoIndex = sceneInfoIndex;
    }

    public void setSceneName(byte[] sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneTempA(byte sceneTempA) {
        this.sceneTempA = sceneTempA;
    }

    public void setSceneTempB(byte sceneTempB) {
        this.sceneTempB = sceneTempB;
    }

    public void setSceneTempC(byte[] sceneTempC) {
        this.sceneTempC = sceneTempC;
    }

    /**
     * Both sides are masked to 0..255, so the difference fits easily in an int; e.g. slot 0xC8
     * (200) against 5 gives 195 and sorts after, where signed bytes would put it before.
     */
    @Override
    public int compareTo(Scene other) {
        return (this.sceneInGatewayIndex & 0xFF) - (other.sceneInGatewayIndex & 0xFF);
    }
}
