/*
 * Holds the views of a curtain panel: an open, stop and close button trio, plus a seek bar with a
 * percent label. All actions are no-op hooks that subclasses override.
 */
package app.ui.control

import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.soldavel.lms.view.CurtainView

/**
 * 窗帘面板基类。
 */
abstract class CurtainBase {
    lateinit var controlLayout: LinearLayout
    lateinit var titleText: TextView
    lateinit var curtainSeekBar: SeekBar
    lateinit var curtainPercentTv: TextView
    lateinit var curtainViewUp: CurtainView
    lateinit var curtainViewStop: CurtainView
    lateinit var curtainViewDown: CurtainView

    /**
     * Milliseconds of the last progress sent to onProgress; CurtainSeekListener reads and rewrites
     * it to send at most one drag update per 200 ms.
     */
    var lastUpdateTime = 0L

    /** 三种按钮的激活态 */
    fun setCurtainStates(isDown: Boolean, isStop: Boolean, isUp: Boolean) {
        // Each button gets its own flag, so callers may light any combination, not only one at a
        // time.
        curtainViewDown.setIsActive(isDown)
        curtainViewStop.setIsActive(isStop)
        curtainViewUp.setIsActive(isUp)
    }

    open fun getPosition(): Int = 0
    open fun getMode(): Byte = 0.toByte()
    open fun onProgress(progress: Int){}

    open fun onOpenClick() {}

    open fun onStopClick() {}

    open fun onCloseClick() {}

    open fun onReset() {}
}
