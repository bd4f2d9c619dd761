/*
 * Holds a title, a tip and seven day slots numbered 1 to 7, each a FrameLayout with a CheckBox,
 * for a subclass to assign. WeekConfirmListener reads the check boxes and feeds their states to
 * onWeekChanged when the user confirms.
 */
package app.ui.control

import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 星期选择弹窗基类。
 * 子类把 7 个 FrameLayout + 7 个 CheckBox 接进字段，弹窗确认后调 [onWeekChanged] 把状态回吐。
 */
abstract class WeekDialog {
    lateinit var titleText: TextView
    lateinit var tipText: TextView
    /**
     * A layout and a check box with the same number belong to the same day; the check boxes must
     * be assigned before WeekConfirmListener reads them.
     */
    lateinit var week1Layout: FrameLayout
    lateinit var week2Layout: FrameLayout
    lateinit var week3Layout: FrameLayout
    lateinit var week4Layout: FrameLayout
    lateinit var week5Layout: FrameLayout
    lateinit var week6Layout: FrameLayout
    lateinit var week7Layout: FrameLayout
    lateinit var dialogWeek1CheckBox: CheckBox
    lateinit var dialogWeek2CheckBox: CheckBox
    lateinit var dialogWeek3CheckBox: CheckBox
    lateinit var dialogWeek4CheckBox: CheckBox
    lateinit var dialogWeek5CheckBox: CheckBox
    lateinit var dialogWeek6CheckBox: CheckBox
    lateinit var dialogWeek7CheckBox: CheckBox

    /** 用户点确认后回吐每天的勾选状态 */
    open fun onWeekChanged(w1: Boolean, w2: Boolean, w3: Boolean, w4: Boolean, w5: Boolean, w6: Boolean, w7: Boolean) {}
}
