/*
 * Handles a tap on one cell of the chart's date strip. It records the selection, shows loading and
 * schedules a chart reload for that date 1.5 s later, then scrolls the list so the chosen cell
 * sits nearer the middle. Month cells (month not zero) reload by year and month, and year cells
 * reload by year only. The activity's currentIndex holds the previously selected position, which
 * is compared with the new one to choose a scroll direction and then overwritten.
 */
package app.energy.listeners

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldavel.lms.activity.Energy.EnergyConsumeActivity

//选择图表回调
class ChartItemClickListener(
    private val adapter: EnergyConsumeActivity.DateAdapter,
    private val position: Int,
    private val item: EnergyConsumeActivity.DateItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Tapping the already selected cell is ignored, unless that cell is position 0, which can
        // be tapped again to reload.
        if (adapter.selectedPosition != 0 && adapter.selectedPosition == position) {
            return
        }
        adapter.selectedPosition = position
        val activity = adapter.mContext as EnergyConsumeActivity
        if (item.month != 0) {
            activity.showLoading()
            activity.handler.postDelayed(RefreshChartTask(activity, item), 1500L)
        } else {
            activity.showLoading()
            activity.handler.postDelayed(SelectChartValueTask(activity, item), 1500L)
        }

        val itemIndex = position
        val recyclerView = activity.ui.recycleListView
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val startIndex = firstVisible.coerceAtLeast(0)
            val endIndex = layoutManager.findLastVisibleItemPosition().coerceAtLeast(0)
            // This is last minus first visible index, one less than the visible row count; for
            // example, rows 3..9 give 6, so center is 3.
            val visibleCount = endIndex - startIndex
            val center = visibleCount / 2

            when {
                // 当前项位置不小于可见项数量时，滚动以保证对齐
                itemIndex >= visibleCount - 1 -> {
                    // Moving forward: the list scrolls center rows past the item, so item 10 with
                    // center 3 targets row 13, and nothing scrolls if that row is past the list
                    // end.
                    if (itemIndex > activity.currentIndex) {
                        val target = itemIndex + center
                        if (target < activity.showYearOrMonthList.size) {
                            recyclerView.scrollToPosition(target)
                        }
                    } else {
                        // Moving back or re-selecting: the list scrolls center rows before the
                        // item, falling back to item + center near the start.
                        val aligned = itemIndex - center
                        if (aligned > 0) {
                            recyclerView.scrollToPosition(aligned)
                        } else {
                            recyclerView.scrollToPosition(itemIndex + center)
                        }
                    }
                }
                // 选中项在上次选中项之前时，向前滚动
                itemIndex < activity.currentIndex -> {
                    // Reached only when itemIndex < visibleCount - 1; if neither branch matches,
                    // the list stays put.
                    val aligned = itemIndex - center
                    if (aligned > 0) {
                        recyclerView.scrollToPosition(aligned)
                    } else if (center > Math.abs(aligned)) {
                        recyclerView.scrollToPosition(0)
                    }
                }
            }
            // currentIndex is only updated when the layout manager is linear.
            activity.currentIndex = itemIndex
        }
        // Redraws every cell so both the old and the new selection highlight change.
        adapter.notifyDataSetChanged()
    }

}
