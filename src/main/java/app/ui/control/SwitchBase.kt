/*
 * Holds the views for a panel of up to three IOSSwitch toggles for a subclass to assign. The state
 * getters return 0 and the toggle callbacks do nothing until they are overridden.
 */
package app.ui.control

import android.widget.FrameLayout
import android.widget.TextView
import com.soldavel.lms.view.IOSSwitch

/**
 * 开关面板基类(单路/双路/三路)。
 * 子类填入对应数据并实现 [onReset] / [onSwitchOne] 等回调。
 */
abstract class SwitchBase {
    /**
     * These lateinit views must be assigned before any access, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var switchLayout: FrameLayout
    lateinit var titleText: TextView
    lateinit var switchOne: IOSSwitch
    lateinit var switchTwo: IOSSwitch
    lateinit var switchThree: IOSSwitch
    open fun onReset(){}
    open fun getStateOne(): Byte = 0.toByte()
    open fun getStateTwo(): Byte = 0.toByte()
    open fun getStateThree(): Byte = 0.toByte()

    /** 切换 路1 通知回调 */
    open fun onSwitchOne(isOn: Boolean){}

    /** 切换 路2 通知回调 */
    open fun onSwitchTwo(isOn: Boolean){}

    /** 切换 路3 通知回调 */
    open fun onSwitchThree(isOn: Boolean){}
}
