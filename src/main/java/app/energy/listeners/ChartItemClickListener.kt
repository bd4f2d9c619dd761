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
        // Clicking the row that is already selected does nothing, except row 0, which reloads
        // every time.
        if (adapter.selectedPosition != 0 && adapter.selectedPosition == position) {
            return
        }
        adapter.selectedPosition = position
        // A month of 0 marks a year row, which loads the whole year instead of one month.
        if (item.month != 0) {
            adapter.activity.showLoading()
            // The query runs 1500 ms after the loading indicator is shown.
            adapter.activity.handler.postDelayed(RefreshChartTask(adapter.activity, item), 1500L)
        } else {
            adapter.activity.showLoading()
            adapter.activity.handler.postDelayed(SelectChartValueTask(adapter.activity, item), 1500L)
        }

        val activity = adapter.activity
        val itemIndex = position
        val recyclerView = activity.ui.recycleListView
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisible = layoutManager.k1()
            val startIndex = firstVisible.coerceAtLeast(0)
            val endIndex = layoutManager.m1().coerceAtLeast(0)
            // Example: a start of 3 and an end of 9 give visibleCount 6 and center 3. Moving
            // forward to item 10 then scrolls to 13.
            val visibleCount = endIndex - startIndex
            val center = visibleCount / 2

            when {
                // 当前项位置不小于可见项数量时，滚动以保证对齐
                itemIndex >= visibleCount - 1 -> {
                    if (itemIndex > activity.pendingIndex) {
                        val target = itemIndex + center
                        // The target is kept inside displayList, so the list never scrolls past
                        // its end.
                        if (target < activity.displayList.size) {
                            recyclerView.scrollToPosition(target)
                        }
                    } else {
                        val aligned = itemIndex - center
                        if (aligned > 0) {
                            recyclerView.scrollToPosition(aligned)
                        } else {
                            recyclerView.scrollToPosition(itemIndex + center)
                        }
                    }
                }
                // 选中项在上次选中项之前时，向前滚动
                itemIndex < activity.pendingIndex -> {
                    val aligned = itemIndex - center
                    if (aligned > 0) {
                        recyclerView.scrollToPosition(aligned)
                    } else if (center > Math.abs(aligned)) {
                        recyclerView.scrollToPosition(0)
                    }
                }
            }
            // Saved so the next click can tell whether the selection moved forward or back.
            activity.pendingIndex = itemIndex
        }
        // Rebinds every row so both the old and the new selection redraw.
        adapter.notifyDataSetChanged()
    }

}
