/*
 * Single-method callback that receives a SceneInfo.
 */
package app.listener

import app.device.model.SceneInfo

interface DeviceStatusListener {
    fun onStatus(status: SceneInfo)
}
