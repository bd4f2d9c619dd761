/*
 * On a click, reads the seven week check boxes of its WeekDialog in order 1 to 7, passes them to
 * onWeekChanged, then dismisses the given dialog.
 */
package app.ui.control

import android.app.Dialog
import android.view.View

/**
 * 星期选择弹窗的确认点击监听。
 * 把 7 个 CheckBox 的状态打包回调给外层。
 */
class WeekConfirmListener(
    val owner: WeekDialog,
    val dialog: Dialog,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.onWeekChanged(
            owner.dialogWeek1CheckBox.isChecked,
            owner.dialogWeek2CheckBox.isChecked,
            owner.dialogWeek3CheckBox.isChecked,
            owner.dialogWeek4CheckBox.isChecked,
            owner.dialogWeek5CheckBox.isChecked,
            owner.dialogWeek6CheckBox.isChecked,
            owner.dialogWeek7CheckBox.isChecked,
        )
        // Dismissal happens after the callback, so the check boxes are read while the dialog is
        // still open.
        dialog.dismiss()
    }
}
