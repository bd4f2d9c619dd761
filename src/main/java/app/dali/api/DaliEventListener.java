/*
 * Callback contract that DaliSceneController implements; the meaning of each int op and type code
 * is decided by the implementation.
 */
package app.dali.api;

import app.gateway.DeviceInfo;

public interface DaliEventListener {
    void sendDaliCommand(DeviceInfo info, int op);
    void sendDaliParam(DeviceInfo info, int type, int value);
    void storeScene(DeviceInfo info, int maxVal, int minVal, int curVal);
}
