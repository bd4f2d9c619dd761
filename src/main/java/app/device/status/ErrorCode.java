/*
 * Three outcomes: no error, a scene without devices, and a missing gateway.
 */
package app.device.status;

public enum ErrorCode {
    No_Error,                // 无错误
    Scene_No_Device,         // 场景下无关联设备
    Gateway_Not_Exist        // 网关不存在
}
