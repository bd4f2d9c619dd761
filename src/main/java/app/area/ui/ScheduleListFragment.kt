/*
 * Shows the schedule list in a toolbar screen and keeps it in step with the manager. onCreateView
 * inflates the binding, and onViewCreated wires up the toolbar, the tips footer, the recycler view
 * and the adapter listeners. It then loads the data through refreshSchedules, which swaps in the
 * list returned by manager.listAll() and redraws the adapter. Update events run the same refresh,
 * while delete events only show a success or failure message.
 */
package app.area.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.bean.ScheduleDeleteEvent
import app.bean.ScheduleUpdateEvent
import app.device.model.Schedule
import app.list.adapter.ScheduleAdapter
import ui.dialog.OptionDialogFragment
import app.ui.binding.ToolbarListBinding
import app.common.PrefHelper
import com.soldavel.lms.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Collections

class ScheduleListFragment : OptionDialogFragment() {
    var binding: ToolbarListBinding? = null

    private lateinit var adapter: ScheduleAdapter

    /**
     * Each refresh replaces this list wholesale, so this initial empty list only backs the adapter
     * until the first refresh.
     */
    private var scheduleList: MutableList<Schedule> =
        Collections.synchronizedList(
            ArrayList()
        )

    lateinit var prefHelper: PrefHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ToolbarListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears whichever list the last refresh assigned, and the adapter references that same
        // list.
        scheduleList.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // binding is non-null only between onCreateView and onDestroyView, so it is set during
        // view setup.
        val b = binding!!
        b.toolbar.setCenterTitleText(getString(R.string.schedule))
        b.toolbar.setRightAddImage(R.drawable.icon_title_add)
        b.toolbar.setRightAddClickListener(AddScheduleListener(this))

        prefHelper = PrefHelper.getInstance(baseActivity)

        b.title.text = getString(R.string.slide)
        // The tips bar stays visible while the stored count is below 3
        if (prefHelper.retryCount < 3) {
            b.footer.visibility = View.VISIBLE
        } else {
            b.footer.visibility = View.GONE
        }
        b.image.setOnClickListener(TipsCloseListener(this))

        b.list.layoutManager = LinearLayoutManager(baseActivity)
        // The adapter must exist before refreshSchedules runs, because that method writes to this
        // lateinit field.
        adapter = ScheduleAdapter(baseActivity, scheduleList, false)
        b.list.adapter = adapter
        refreshSchedules()
        adapter.setOnLongClickListener(ScheduleClickListener(this))
        adapter.setOnSwitchStateChangeListener(ScheduleSwitchListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleDeleteEvent(event: ScheduleDeleteEvent) {
        if (event.success) {
            showError(getString(R.string.deleteSuccess))
        } else {
            showError(getString(R.string.deleteFailed))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleUpdateEvent(event: ScheduleUpdateEvent) {
        refreshSchedules()
    }

    /**
     * Needs onViewCreated to have run first, because calling it earlier throws while adapter is
     * still uninitialized.
     */
    fun refreshSchedules() {
        scheduleList = manager.listAll()
        adapter.schedules = scheduleList
        adapter.notifyDataSetChanged()
    }
}
