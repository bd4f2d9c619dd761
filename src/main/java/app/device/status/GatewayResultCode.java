package app.device.status;

/**
 * 与网关交互时各种结果的枚举
 */
public enum GatewayResultCode {
    /**
     * 登录时网关回复超时
     */
    LOGIN_TIME_OUT,
    /**
     * 登录时远程不在线
     */
    LOGIN_REMOTE_OFFLINE,
    /**
     * 登录时密码错误
     */
    LOGIN_PASSWORD_ERROR,
    /**
     * 登录时账户不存在
     */
    LOGIN_ACCOUNT_NOT_EXIST,
    /**
     * 登录成功
     */
    LOGIN_SUCCESS,
    /**
     * 获取区域数据超时
     */
    GET_AREA_DATA_TIME_OUT,
    /**
     * 获取场景数据超时
     */
    GET_SCENE_DATA_TIME_OUT,
    /**
     * 获取定时器数据超时
     */
    GET_TIMER_DATA_TIME_OUT,
    /**
     * 获取设备数据超时
     */
    GET_ACCOUNT_DEVICE_DATA_TIME_OUT,
    /**
     * 获取月用电量超时
     */
    GET_ALL_DEVICE_MONTH_ELE_TIME_OUT,
    /**
     * 获取年用电量超时
     */
    GET_ALL_DEVICE_YEAR_ELE_TIME_OUT,
    /**
     * 删除网关云端数据成功
     */
    DELETE_GATEWAY_CLOUD_DATA_OK,
    /**
     * 删除网关云端数据失败
     */
    DELETE_GATEWAY_CLOUD_DATA_FAIL,
    /**
     * 删除网关云端数据超时
     */
    DELETE_GATEWAY_CLOUD_DATA_TIME_OUT
}
