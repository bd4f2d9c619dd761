/*
 * Shows the scene list screen: a toolbar with a title and an add button, a tips header and footer,
 * and a three-column vertical grid of scenes backed by AreaAdapter. onViewCreated builds the views
 * and the adapter, then loads scenes through updateSceneList. updateSceneList swaps in a fresh
 * list from manager.sceneLister and tells the adapter to redraw. EventBus delivers scene update
 * events on the main thread to reload the grid, and scene delete events to report the outcome.
 */
package app.area.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bean.SceneDeleteEvent
import app.bean.SceneUpdateEvent
import app.common.PrefHelper
import app.device.model.SceneInfo
import app.list.adapter.AreaAdapter
import app.ui.binding.ToolbarListBinding
import ui.dialog.OptionDialogFragment
import com.soldavel.lms.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Collections

class SceneListFragment : OptionDialogFragment() {

    // Cleared in onDestroyView, so only valid while the view exists
    var binding: ToolbarListBinding? = null

    /**
     * Handed to the adapter in onViewCreated; updateSceneList later replaces this reference with
     * the list it loads.
     */
    private var sceneList: MutableList<SceneInfo> =
        Collections.synchronizedList(ArrayList<SceneInfo>())

    lateinit var prefHelper: PrefHelper
    lateinit var adapter: AreaAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ToolbarListBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties whichever list is current when the fragment is destroyed.
        sceneList.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.toolbar.setCenterTitleText(getString(R.string.scene_list_title))
        binding!!.toolbar.setRightAddImage(R.drawable.ic_add)
        binding!!.toolbar.setRightAddClickListener(AddSceneClickListener(this@SceneListFragment))
        prefHelper = PrefHelper.getInstance(baseActivity)

        binding!!.title.text = getString(R.string.scene_tips_content)
        // The footer shows only for font levels below 3: level 2 shows it, and level 3 hides it.
        if (prefHelper.fontLevel < 3) {
            binding!!.footer.visibility = View.VISIBLE
        } else {
            binding!!.footer.visibility = View.GONE
        }
        binding!!.image.setOnClickListener(SceneTipsCloseListener(this@SceneListFragment))

        binding!!.list.visibility = View.VISIBLE
        binding!!.list.layoutManager =
            GridLayoutManager(baseActivity, 3, RecyclerView.VERTICAL, false)
        // Must be created before updateSceneList runs, since that method assigns to adapter.items.
        adapter = AreaAdapter(baseActivity, sceneList)
        binding!!.list.adapter = adapter

        updateSceneList()

        adapter.setOnSceneItemClickListener(SceneLongClickListener(this@SceneListFragment))
        adapter.setOnSceneItemLongClickListener(SceneMenuListener(this@SceneListFragment))
    }

    /**
     * Both outcomes go through showError, and only the message text differs by event.enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSceneDeleteEvent(event: SceneDeleteEvent) {
        if (event.enabled) {
            showError(getString(R.string.deleteSuccess))
        } else {
            showError(getString(R.string.deleteFailed))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSceneUpdateEvent(event: SceneUpdateEvent) {
        updateSceneList()
    }


    /**
     * Needs adapter to be initialized, so it only works after onViewCreated has run;
     * notifyDataSetChanged redraws every cell rather than diffing the old and new lists.
     */
    fun updateSceneList() {
        sceneList = manager.sceneLister.listSceneSets(baseActivity)
        adapter.items = sceneList
        adapter.notifyDataSetChanged()
    }

    companion object {

        const val emptyFlag = 0
    }


}
