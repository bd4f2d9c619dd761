/*
 * Shows the areas as a three-column grid, with a toolbar add button, a tips footer and item click
 * and long-click handlers, all set up in onViewCreated. The list comes from manager.listGroups and
 * is reloaded on each AreaUpdateEvent, while ToggleFlag events become delete result messages.
 * After a group output change, AreaLongClickListener opens loadingDialog and starts
 * SettingPollTask. That task re-checks the manager queue every 500 ms on the UI thread until it is
 * empty, then closes the dialog.
 */
package app.area.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.bean.AreaUpdateEvent
import app.bean.ToggleFlag
import app.common.PrefHelper
import app.device.model.AreaInfo
import app.list.adapter.AreaAdapter
import app.ui.binding.ToolbarListBinding
import com.soldavel.lms.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.dialog.OptionDialogFragment
import java.util.Collections

class AreaListFragment : OptionDialogFragment()
{
    companion object
    {
        // Sent as the editor's "Type" extra when an existing area is edited, while the add button
        // sends 1.
        const val DEFAULT_TYPE = 0
    }

    /**
     * This is null between onDestroyView and the next onCreateView, so the binding!! calls throw
     * if they run outside that window.
     */
    var binding: ToolbarListBinding? = null
    lateinit var adapter: AreaAdapter
    /**
     * Set by AreaLongClickListener and dismissed and cleared by SettingPollTask once the queue
     * drains.
     */
    var loadingDialog: Dialog? = null
    lateinit var prefHelper: PrefHelper
    /**
     * reloadAreas replaces this list rather than refilling it, so each new list must also be
     * handed to the adapter.
     */
    var areaList = Collections.synchronizedList(ArrayList<AreaInfo>())


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ToolbarListBinding.inflate(inflater, container, false)
        return binding!!.root
    }
    override fun onDetach() {
        super.onDetach()
        areaList.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.toolbar.setCenterTitleText(getString(R.string.area_title))
        binding!!.toolbar.setRightAddImage(R.drawable.ic_plus_orange_32dp)
        binding!!.toolbar.setRightAddClickListener(AddAreaClickListener(this))
        prefHelper = PrefHelper.getInstance(baseActivity)
        binding!!.title.text = getString(R.string.area_tips)
        val launchCount = prefHelper.getLaunchCount()
        // The footer shows while the launch count is below 3, so a count of 2 shows it and 3 hides
        // it; AreaTipsCloseListener changes this count.
        if (launchCount < 3)
            binding!!.footer.visibility = View.VISIBLE
        else
            binding!!.footer.visibility = View.GONE
        binding!!.image.setOnClickListener(AreaTipsCloseListener(this))
        binding!!.list.visibility = View.VISIBLE
        binding!!.list.layoutManager = GridLayoutManager(baseActivity, 3, GridLayoutManager.VERTICAL, false)
        // This must come before reloadAreas, which writes to the lateinit adapter and would throw
        // if the adapter were unset.
        adapter = AreaAdapter(baseActivity, areaList)
        binding!!.list.adapter = adapter
        reloadAreas()
        adapter.setOnAreaItemClickListener(AreaClickListener(this))
        adapter.setOnAreaItemLongClickListener(AreaLongClickListener(this))
    }


    // Polls until the pending commands are sent, then closes the loading dialog.
    inner class SettingPollTask : Runnable {
        override fun run() {
            if (!manager.isQueueEmpty()) {
                baseActivity.runOnUiThread(SettingStep(0))
            } else {
                baseActivity.runOnUiThread(SettingStep(1))
            }
        }

        inner class SettingStep(private val step: Int) : Runnable {
            override fun run() {
                when (step) {
                    0 -> baseActivity.postDelayed(SettingPollTask(), 500)
                    1 -> {
                        loadingDialog?.dismiss()
                        loadingDialog = null
                        showError(getString(R.string.settingDone))
                    }
                    else -> throw NullPointerException()
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreaDeleteEvent(event: ToggleFlag)
    {
        if (event.enabled) {
            showError(getString(R.string.deleteSuccess))
        } else {
            showError(getString(R.string.deleteFailed))
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreaUpdateEvent(event: AreaUpdateEvent)
    {
        reloadAreas()
    }


    private fun reloadAreas() {
        areaList = manager.listGroups(baseActivity)
        adapter.items = areaList
        adapter.notifyDataSetChanged()
    }
}
