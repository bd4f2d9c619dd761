/*
 * Shows a drop-down below the title bar for switching the chart between a yearly and a monthly
 * view. While it is open, a mask is shown and the title arrow is turned 180 degrees; the dismiss
 * listener reverses both, so each open must be paired with one dismiss. Each choice resets the
 * selection to the first cell, scrolls to the top, updates the title and swaps the date list. It
 * then shows loading and posts a reload 1.5 s later on the activity's handler, for all devices or
 * for the selected one.
 */
package app.energy.listeners

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.soldavel.lms.R
import com.soldavel.lms.activity.Energy.EnergyConsumeActivity

//展示时间选择弹框
class ShowPopupClickListener(private val activity: EnergyConsumeActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.ui.maskLayout.visibility = View.VISIBLE
        // Adding rather than setting keeps the rotation in step with the subtraction in onDismiss,
        // so the arrow returns to where it started.
        activity.ui.centerSmallTitleTv.rotation += 180f

        val popup = PopupWindow(
            (activity.inflateLayout(2131492992)),
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Focusable and outside-touchable with a transparent background, so a tap outside the
        // popup or Back closes it and runs onDismiss.
        popup.isFocusable = true
        popup.isTouchable = true
        popup.isOutsideTouchable = true
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.contentView.findViewById<TextView>(R.id.year)
            .setOnClickListener {
                // Year view: refreshList rebuilds the date list, and the reload uses the current
                // year, the same calls as ReloadChartTask.
                activity.adapter.selectedPosition = 0
                activity.ui.recycleListView.scrollToPosition(0)
                activity.ui.centerTitleTv.text = activity.getString(2131821389)
                activity.refreshList()
                popup.dismiss()
                activity.showLoading()
                activity.handler.postDelayed(object : Runnable {
                    override fun run() {
                        if (activity.allDevice) {
                            activity.settings.toPercent(activity.currentYear)
                        } else {
                            activity.settings.levelMapper.setScale(
                                activity.device,
                                activity.currentYear
                            )
                        }
                    }
                }, 1500L)
            }
        popup.contentView.findViewById<TextView>(R.id.month)
            .setOnClickListener {
                activity.adapter.selectedPosition = 0
                activity.ui.recycleListView.scrollToPosition(0)
                activity.ui.centerTitleTv.text = activity.getString(2131821003)
                // Month view: the shown list is replaced in place with monthList, and the adapter
                // redraws it before the popup closes.
                activity.showYearOrMonthList.clear()
                activity.showYearOrMonthList.addAll(activity.monthList)
                activity.adapter.notifyDataSetChanged()
                popup.dismiss()
                activity.showLoading()
                // Reloads for the current year and month, the same calls RefreshChartTask makes
                // with an item's date.
                activity.handler.postDelayed(object : Runnable {
                    override fun run() {
                        if (activity.allDevice) {
                            activity.settings.mapLevel(
                                activity.currentYear,
                                activity.currentMonth
                            )
                        } else {
                            activity.settings.levelMapper.setLevelMapping(
                                activity.device,
                                activity.currentYear,
                                activity.currentMonth
                            )
                        }
                    }
                }, 1500L)
            }
        popup.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                activity.ui.maskLayout.visibility = View.GONE
                activity.ui.centerSmallTitleTv.rotation -= 180f
            }
        })
        // Anchors the popup directly below the frame layout, across the full width.
        popup.showAsDropDown(activity.ui.frameLayout)
    }
}
