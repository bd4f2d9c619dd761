/*
 * Two IndexedValue lists plus start and end power readings as Float.
 */
package app.bean

import app.device.model.IndexedValue

class EnergyUsageRecord(
    var beforeUseList: ArrayList<IndexedValue>,
    var energyList: ArrayList<IndexedValue>,
    var startPower: Float,
    var endPower: Float
)
