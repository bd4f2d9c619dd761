/*
 * Shows energy consumption for one device or for all devices. onCreate builds year and month
 * DateItem lists, fills a horizontal date strip and sets up a combined bar-and-line chart. If the
 * network check passes, it shows a loading dialog and posts a ReloadChartTask after 1500 ms.
 * EventBus delivers an EnergyUsageRecord to onMonthEnergyEvent, which builds the chart entries,
 * sets totalUsed and totalSaved, then redraws the chart and summary texts on the UI thread. Price
 * and currency come from PrefHelper and are re-read when certain preference keys change, so the
 * listener is registered in onCreate and unregistered in onDestroy.
 */
package com.soldavel.lms.activity.Energy

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.view.MyMarkerView
import app.gateway.DeviceInfo as Device

import app.bean.EnergyUsageRecord
import app.bean.StateHolder
import app.common.PrefHelper
import app.common.TextHighlighter
import app.common.ThemeColors
import app.energy.listeners.ChartItemClickListener
import app.energy.listeners.ListLabelFormatter
import app.energy.listeners.ReloadChartTask
import app.energy.listeners.ShowPopupClickListener
import app.energy.listeners.ZeroBlankDecimalAxisFormatter
import app.energy.listeners.ZeroBlankDecimalFormatter
import app.scene.holder.YearMonthViewHolder
import app.ui.binding.ActivityEnergyConsumeBinding
import app.device.status.GatewayResultCode
import app.util.ByteUtils
import app.widget.Position

import unnamed.EnergyConsumeClickListener

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *用电量统计
 */
class EnergyConsumeActivity : BaseActivity(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Adapter for the date strip. It reads showYearOrMonthList directly, so that list must be
     * changed before notifyDataSetChanged is called.
     */
    lateinit var adapter: DateAdapter
    lateinit var ui: ActivityEnergyConsumeBinding
    private lateinit var prefHelper: PrefHelper
    /**
     * Multiplier applied to the kWh totals to get the bill amounts, which are shown with
     * moneyUnit.
     */
    private var unitPrice = 0F
    private var moneyUnit: String = "￥"
    /**
     * Set from event.endPower. It stays 0 until the first record arrives, so the summary first
     * shows zeros.
     */
    private var totalUsed: Float = 0f
    /**
     * Equals startPower minus endPower, held at 0 when endPower is larger.
     */
    private var totalSaved: Float = 0f
    var currentIndex = 0
    /**
     * Replaced by the Serializable "Device" extra when that extra is present; otherwise this
     * default instance stays.
     */
    var device = Device()

    /**
     * 显示全部插座数据
     */
    var allDevice = true
    /**
     * Null whenever no loading dialog is tracked. showLoading's tap handler and both event
     * handlers dismiss the dialog and clear this field.
     */
    var loadingDialog: Dialog? = null

    /**
     * Tapping the hint dismisses the dialog and clears the reference, so later dismiss calls do
     * nothing.
     */
    fun showLoading() {
        loadingDialog = showHintDialog(getString(R.string.loading),
            View.OnClickListener {
                loadingDialog?.dismiss()
                loadingDialog = null
            })
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Earliest year put in yearList; the year loop in onCreate stops below it.
     */
    private val startYear = 2011;
    private val yearList = arrayListOf<DateItem>()
    val monthList = arrayListOf<DateItem>()
    /**
     * Backing list for DateAdapter. refreshList fills it from yearList.
     */
    var showYearOrMonthList = arrayListOf<DateItem>()
    /**
     * Overwritten from Calendar in onCreate; these defaults only matter before that.
     */
    var currentYear = 2020
    var currentMonth = 1

    override fun createLayout(): ViewBinding {
        ui = ActivityEnergyConsumeBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "Device" extra selects a single device and clears allDevice, while "AllDevice" keeps
        // the combined view. With neither extra the activity finishes, but the rest of onCreate
        // still runs.
        if (intent.hasExtra("Device")) {
            device = intent.getSerializableExtra("Device") as Device
            allDevice = false
        } else if (intent.hasExtra("AllDevice")) {
            allDevice = true
        } else {
            finish()
        }
        prefHelper = PrefHelper.getInstance(this)
        unitPrice = prefHelper.scale
        moneyUnit = prefHelper.getLanguage(getString(R.string.moneyChinaUnit))
        // Paired with the unregister call in onDestroy, so the activity is not notified after it
        // is destroyed.
        prefHelper.defaultPrefs.registerOnSharedPreferenceChangeListener(this)
        adapter = DateAdapter(this)
        ui.recycleListView.layoutManager = LinearLayoutManager(
            this@EnergyConsumeActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        ui.recycleListView.adapter = adapter
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Adds the current year's months, newest first. In March this gives the current-month
        // label for 3, the last-month label for 2, and "1 " plus the month string for 1.
        for (month in currentMonth downTo 1) {
            if (month == currentMonth) {
                monthList.add(DateItem(getString(R.string.currentMonth), currentYear, month))
            } else if (month == currentMonth - 1) {
                monthList.add(DateItem(getString(R.string.lastMonth), currentYear, month))
            } else {
                monthList.add(DateItem("${month} ${getString(R.string.month)}", currentYear, month))
            }
        }
        // Adds each year from currentYear down to startYear. Every past year also adds its 12
        // months labelled "year - month", newest first. With currentYear 2024 this gives 14 years
        // and 156 past-year months. If currentYear were below startYear, both lists would get
        // nothing from this loop.
        var year = currentYear
        if (year >= startYear) {
            do {
                yearList.add(DateItem(year.toString(), year, 0))
                if (year != currentYear) {
                    for (month in 12 downTo 1) {
                        monthList.add(DateItem("$year - $month", year, month))
                    }
                }
                year -= 1
            } while (year >= startYear)
        }
        // The strip starts with the year list, and selectedPosition 0 marks the newest year.
        refreshList()

        // labelTwo and iconTwo share one listener type, told apart by the first argument, 0 or 1.
        ui.labelTwo.setOnClickListener(EnergyConsumeClickListener(0, this))

        ui.containerView.setOnClickListener(ShowPopupClickListener(this))

        ui.iconTwo.setOnClickListener(EnergyConsumeClickListener(1, this))

        val mv = MyMarkerView(this)
        ui.energyChart.marker = mv
        // The marker needs the chart reference to keep its popup inside the chart bounds.
        mv.chartView = ui.energyChart // For bounds control
        ui.energyChart.setNoDataText(getString(R.string.chart_no_data_text))
        ui.energyChart.description.isEnabled = false
        ui.energyChart.setDrawBarShadow(false)
        ui.energyChart.setDrawGridBackground(false)
        ui.energyChart.isHighlightFullBarEnabled = false
        ui.energyChart.legend.isEnabled = false
        ui.energyChart.axisRight.setDrawGridLines(false)
        ui.energyChart.axisRight.isEnabled = false
        ui.energyChart.axisLeft.isEnabled = false

        ui.energyChart.axisLeft.spaceTop = 10f
        ui.energyChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        ui.energyChart.xAxis.setDrawGridLines(false)
        // Only a starting value; onMonthEnergyEvent replaces both axis limits with the data
        // bounds.
        ui.energyChart.xAxis.axisMinimum = 1f

        ui.energyChart.xAxis.granularity = 1f

        ui.energyChart.xAxis.labelCount = 6

        // Draws the zero totals right away so the summary is not empty while data loads.
        updateSummaryTexts()

        // Checked only above API 23. It needs the VALIDATED capability. With no active network,
        // the capabilities are null and isConnected stays false. Returning early skips both the
        // loading dialog and the reload task, so no data is requested.
        if (Build.VERSION.SDK_INT > 23) {
            val connManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isConnected = false
            connManager.getNetworkCapabilities(connManager.activeNetwork)?.let {
                isConnected = it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            if (!isConnected) {
                showContentDialog(getString(R.string.pleaseConnectToNetwork))
                return
            }
        }
        showLoading()
        // Uses the handler from BaseActivity. ReloadChartTask runs 1500 ms later, and its result
        // arrives through the EventBus handlers below.
        handler.postDelayed(ReloadChartTask(this), 1500)
    }

    override fun onDestroy() {
        super.onDestroy()
        prefHelper.defaultPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Uses the default thread mode, so it runs on the poster's thread. This is why every UI change
     * below is wrapped in runOnUiThread.
     */
    @Subscribe
    fun onMonthEnergyEvent(event: EnergyUsageRecord) {
        runOnUiThread { loadingDialog?.dismiss();loadingDialog = null }
        // 柱状图条目，与曲线图条目
        val yVals1 = ArrayList<Entry>()
        val yVals2 = ArrayList<BarEntry>()
        val xValList = ArrayList<String>()
        // A placeholder at position 0, so the label for the i-th record sits at position i + 1.
        xValList.add("0")

        var endF = 0
        var energyF = 0
        // beforeUseList must have at least as many items as energyList, because both are read with
        // the same index i.
        for (i in event.energyList.indices) {
            val energy = event.energyList[i]
            if (energy.value == 0f) endF++
            val beforeUse = event.beforeUseList[i]
            if (beforeUse.value == 0f) energyF++

            xValList.add("${energy.index}")
            // Line points use beforeUse.index as x and bars use energy.index. Both carry the same
            // Position (before value, energy value, label) for the marker popup.
            yVals1.add(Entry(beforeUse.index.toFloat(), beforeUse.value, Position(beforeUse.value, energy.value, "${energy.index}")))
            yVals2.add(
                BarEntry(
                    energy.index.toFloat(),
                    energy.value,
                    Position(beforeUse.value, energy.value, "${energy.index}")
                )
            )
        }
        // If every value in both lists is 0, both entry lists are cleared so the chart shows its
        // no-data text instead of a flat chart.
        if (energyF == event.beforeUseList.size && endF == event.energyList.size) {
            yVals2.clear()
            yVals1.clear()
        }

        totalUsed = event.endPower
        // Example: startPower 120 and endPower 100 give totalSaved 20. startPower 80 and endPower
        // 100 give totalSaved 0.
        if (event.startPower < event.endPower) {
            totalSaved = 0f
        } else {
            totalSaved = event.startPower - event.endPower
        }
        runOnUiThread {
            if (yVals1.size == 0 && yVals2.size == 0) {
                ui.energyChart.clear()
            } else {
                // The old formatter is dropped before the new label list is attached.
                ui.energyChart.xAxis.valueFormatter = null
                ui.energyChart.xAxis.valueFormatter = ListLabelFormatter(xValList)
                val data = CombinedData()
                val set1 = LineDataSet(yVals1, "")
                set1.setDrawCircles(false)
                val linkBlue = ThemeColors.linkBlue
                set1.color = linkBlue
                set1.lineWidth = 1f
                set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                set1.enableDashedLine(6f, 16f, 0f)
                set1.highLightColor = linkBlue
                set1.enableDashedHighlightLine(6f, 16f, 0f)
                set1.setDrawCircleHole(false)
                set1.valueFormatter = ZeroBlankDecimalAxisFormatter()
                val lineData = LineData()
                lineData.setDrawValues(false)
                lineData.addDataSet(set1)
                data.setData(lineData)
                val barData = BarData()
                val barDataSet = BarDataSet(yVals2, "")
                barDataSet.color = linkBlue
                // Bars are highlighted in white when tapped.
                barDataSet.highLightColor = Color.parseColor("#ffffff")
                barDataSet.valueFormatter = ZeroBlankDecimalFormatter()
                barData.addDataSet(barDataSet)
                // set custom bar space
                barData.barWidth = 0.1f
                // 不显示数值
                barData.setDrawValues(false)
                data.setData(barData)
                // X 轴两侧各留 0.25 的余量

                ui.energyChart.xAxis.axisMinimum = data.xMin - 0.25f

                // A 0.25 margin on each side keeps the edge bars inside the axis. For indices 1 to
                // 31 the axis runs from 0.75 to 31.25.
                ui.energyChart.xAxis.axisMaximum = data.xMax + 0.25f
                ui.energyChart.data = data
                // The data recomputes its bounds before the chart is told to refresh its own
                // state.
                data.notifyDataChanged()
                ui.energyChart.notifyDataSetChanged()
            }
            ui.energyChart.invalidate()
            // Runs after totalUsed and totalSaved are set, so the kWh and bill texts match the new
            // record.
            updateSummaryTexts()
        }
    }

    // 远程指令回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoteGetEleStateTimeOutEvent(event: StateHolder) {
        // Runs on the main thread, so it touches the dialog directly. Only the two year and month
        // timeout codes show a toast; any other state just dismisses the dialog.
        loadingDialog?.dismiss();loadingDialog = null
        when (event.state) {
            GatewayResultCode.GET_ALL_DEVICE_YEAR_ELE_TIME_OUT -> {
                showLongToast(this, getString(R.string.getCloudDataTimeOut))
            }
            GatewayResultCode.GET_ALL_DEVICE_MONTH_ELE_TIME_OUT -> {
                showLongToast(this, getString(R.string.getCloudDataTimeOut))
            }
            else -> {
            }
        }
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        // Only these three keys re-read the price and currency; any other key is ignored.
        if (key == "5" || key == "6" || key == "7") {
            unitPrice = prefHelper.scale
            moneyUnit = prefHelper.getLanguage(getString(R.string.moneyChinaUnit))
            runOnUiThread {
                updateSummaryTexts()
            }
        }
    }

    /**
     * Each text pairs a value with its unit. The bills are the totals times unitPrice: totalUsed
     * 12.5 with unitPrice 0.6 gives a bill amount of 7.5, shown with moneyUnit.
     */
    private fun updateSummaryTexts() {
        val blackTxtColor = ThemeColors.textPrimary
        ui.totalUsedEnergyTv.text = TextHighlighter(
            this,
            ByteUtils.formatTwoDecimals(totalUsed),
            getString(R.string.kwh),
            blackTxtColor
        ).buildSizedText().spannable
        ui.saveEnergyTv.text = TextHighlighter(
            this,
            ByteUtils.formatTwoDecimals(totalSaved),
            getString(R.string.kwh),
            blackTxtColor
        ).buildSizedText().spannable
        ui.energyBillTv.text = TextHighlighter(
            this,
            ByteUtils.formatTwoDecimals(totalUsed * unitPrice),
            moneyUnit,
            blackTxtColor
        ).buildSizedText().spannable
        ui.energySaveBillTv.text = TextHighlighter(
            this,
            ByteUtils.formatTwoDecimals(totalSaved * unitPrice),
            moneyUnit,
            blackTxtColor
        ).buildSizedText().spannable
    }

    /**
     * Replaces the strip contents with the year entries and redraws every row.
     */
    fun refreshList() {
        showYearOrMonthList.clear()
        showYearOrMonthList.addAll(yearList)
        adapter.notifyDataSetChanged()
    }

    // 内部视图封装类型
    inner class DateItem(val dateString: String, val year: Int, val month: Int)

    // adapter 能否将其抽取出来
    inner class DateAdapter(val mContext: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The row at this position is drawn as selected. Its starting value 0 is the first entry
         * of the list.
         */
        var selectedPosition: Int = 0

        override fun getItemCount(): Int {
            return showYearOrMonthList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as YearMonthViewHolder
            val item = showYearOrMonthList[position]
            // The selected row gets larger black text and its image. Every other row gets small
            // grey text and a hidden image, which resets views that RecyclerView reuses.
            if (selectedPosition == position) {
                viewHolder.yearOrMonthText.setTextColor(Color.parseColor("#000000"))
                viewHolder.yearOrMonthText.textSize = 18F
                viewHolder.yearOrMonthImage.visibility = View.VISIBLE
            } else {
                viewHolder.yearOrMonthText.setTextColor(Color.parseColor("#b3b3b3"))
                viewHolder.yearOrMonthText.textSize = 12F
                viewHolder.yearOrMonthImage.visibility = View.GONE
            }
            viewHolder.yearOrMonthText.text = item.dateString
            // The listener is attached again on each bind, so it always holds the row's current
            // position and item.
            viewHolder.yearOrMonthText.setOnClickListener(ChartItemClickListener(this, position, item))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            val view = LayoutInflater.from(mContext).inflate(R.layout.j_item_year_month, parent, false)
            return YearMonthViewHolder(view)
        }
    }


}
