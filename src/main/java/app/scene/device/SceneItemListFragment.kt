/*
 * Shows the given schedules as a list in a dialog, one row per ScheduleInfo, with a checkbox, an
 * on/off switch, start and end times and repeat text. The list and readOnly are fixed at
 * construction. readOnly hides the checkboxes and disables the switch and row clicks; otherwise
 * each row gets click and switch listeners that hold its entry. The view binding lives from
 * onCreateView to onDestroyView, and onViewCreated wires up the adapter and sets the title's
 * visibility.
 */
package app.scene.device

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scene.holder.ScheduleViewHolder
import app.device.model.ScheduleInfo
import app.ui.ViewHelpers
import app.ui.binding.FrameRecyclerBinding
import app.util.ByteUtils
import com.soldavel.lms.R
import ui.dialog.OptionDialogFragment

class SceneItemListFragment(
    private val scheduleList: ArrayList<ScheduleInfo>,
    val listener: SceneDeviceCallback?,
    private val readOnly: Boolean
) : OptionDialogFragment() {


    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep destroyed
     * views. Each !! use assumes the view exists.
     */
    private var binding: FrameRecyclerBinding? = null
    private lateinit var adapter: SceneItemAdapter

    /**
     * The adapter is an inner class so it can read the fragment's scheduleList and readOnly. The
     * fragment field exposes the outer fragment to code that holds the adapter.
     */
    inner class SceneItemAdapter(val context: Context) : RecyclerView.Adapter<ScheduleViewHolder>() {
        val fragment = this@SceneItemListFragment

        override fun getItemCount(): Int {
            return scheduleList.size
        }

        override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
            val vo = scheduleList[position]
            if (!readOnly) {
                holder.scheduleCheckBox.visibility = View.VISIBLE

            } else {
                holder.scheduleCheckBox.visibility = View.GONE
            }
            holder.scheduleNameText.text = vo.scheduleName
            holder.scheduleCheckBox.isChecked = vo.isChecked
            holder.scheduleSwitch.setCheck(vo.scheduleOnOff)
            holder.startTimeText.text = vo.startTime
            holder.endTimeText.text = vo.endingTime
            // readOnly never changes, so every row takes the same branch and recycled rows cannot
            // mix the two modes.
            if (readOnly) {
                holder.scheduleSwitch.isClickable = false
                holder.scheduleSwitch.alpha = 0.5f
                holder.infoLayout.setOnClickListener(null)
            } else {
                holder.scheduleSwitch.isClickable = true
                holder.infoLayout.setOnClickListener(DeviceToggleClickListener(this, vo, holder))
                holder.scheduleSwitch.setOnCheckChangeListener(DeviceScheduleSwitchListener(this, vo))
            }
            // repeatFlag: 0 = once, 1 = weekly, 2 = every N days
            when (vo.repeatFlag.toInt()) {
                // Any repeatFlag value other than 0, 1 or 2 sets neither the day text nor the
                // image.
                0 -> {
                    holder.dayParamsText.text = this.context.getString(R.string.once)
                    holder.repeatTypeImage.setImageResource(R.drawable.loop_once)
                }
                1 -> {
                    // Weekly rows list the enabled days from Sunday to Saturday, joined by three
                    // spaces.
                    val sb = StringBuffer()
                    if (vo.isShowSun)
                        ViewHelpers.appendResString(this.context, R.string.sunday, sb, "   ")
                    if (vo.isShowMon)
                        ViewHelpers.appendResString(this.context, R.string.monday, sb, "   ")
                    if (vo.isShowTue)
                        ViewHelpers.appendResString(this.context, R.string.tuesday, sb, "   ")
                    if (vo.isShowWen)
                        ViewHelpers.appendResString(this.context, R.string.Wednesday, sb, "   ")
                    if (vo.isShowThu)
                        ViewHelpers.appendResString(this.context, R.string.Thursday, sb, "   ")
                    if (vo.isShowFri)
                        ViewHelpers.appendResString(this.context, R.string.friday, sb, "   ")
                    if (vo.isShowSat)
                        ViewHelpers.appendResString(this.context, R.string.saturday, sb, "   ")
                    holder.dayParamsText.text = sb.toString()
                    holder.repeatTypeImage.setImageResource(R.drawable.loop_week)
                }
                2 -> {
                    // repeatCycle is the low byte of a big-endian short whose high byte is zero,
                    // so it reads as unsigned: a byte of -56 shows as 200 days.
                    val days: ByteArray = byteArrayOf(0, vo.repeatCycle)
                    holder.dayParamsText.text = String.format(this.context.getString(R.string.every_day_cycle, ByteUtils.toShortBigEndian(days)))
                    holder.repeatTypeImage.setImageResource(R.drawable.loop_day)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
            // attachToRoot is false so that RecyclerView adds the row to the list itself.
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_common_time, parent, false)
            return ScheduleViewHolder(itemView)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is shown only when there are no schedules.
        if (scheduleList.isEmpty()) {
            binding!!.title.visibility = View.VISIBLE
        } else {
            binding!!.title.visibility = View.GONE
        }
        binding!!.list.layoutManager = LinearLayoutManager(requireContext())
        // The adapter is created here with the fragment's context, after the view exists.
        adapter = SceneItemAdapter(requireContext())
        binding!!.list.adapter = adapter
        adapter.notifyDataSetChanged()
    }

}
