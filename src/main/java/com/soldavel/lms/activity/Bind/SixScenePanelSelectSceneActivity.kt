/*
 * Lets the user pick the scene for one control channel of a six-key panel and hands that choice
 * back to the calling screen. onCreate reads the "BindDevice", "Scene" and "Type" extras, fills a
 * searchable RecyclerView with the gateway's scenes, and attaches listeners to the toolbar and
 * list. EventBus handlers react to set-scene and delete-scene results by closing loadingDialog and
 * showing a message. The saving flag decides the result: finishWithResult returns the current
 * scene when it is true and originalScene when it is false, and the set failure and timeout
 * handlers reset it to false.
 */
package com.soldavel.lms.activity.Bind

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.bean.SixTouchPanelDeleteSceneFailEvent
import app.bean.SixTouchPanelDeleteSceneOverTimeEvent
import app.bean.SixTouchPanelDeleteSceneSuccessEvent
import app.bean.SixTouchPanelSetSceneFailEvent
import app.bean.SixTouchPanelSetSceneOverTimeEvent
import app.bean.SixTouchPanelSetSceneSuccessEvent
import app.device.model.DeviceInfo as SimpleBindDevice
import app.device.model.SceneInfo as SimpleScene
import app.ui.panel.SceneLoadClickListener
import app.ui.panel.SixScenePanelSceneClickListener
import app.ui.panel.SixScenePanelSceneFilterWatcher
import app.ui.panel.SixScenePanelSceneSelectListener
import app.list.adapter.SceneAdapter
import app.ui.binding.ListSearchBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe

/**
 *六键面板—选择Control场景ui
 */
class SixScenePanelSelectSceneActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned in createLayout; onCreate reads it only after super.onCreate, so it relies on
     * createLayout having run by then.
     */
    lateinit var binding: ListSearchBinding

    /**
     * Set only when the "BindDevice" extra exists; without that extra, onCreate finishes and
     * returns before anything reads it.
     */
    lateinit var masterDevice: SimpleBindDevice

    lateinit var adapter: SceneAdapter

    /**
     * 未保存或删除失败时恢复的场景
     */
    var originalScene = SimpleScene()

    /**
     * The scene shown as selected; the adapter receives this object, and back without saving, or a
     * delete failure, points it back at originalScene.
     */
    var scene = SimpleScene()

    var sceneList = ArrayList<SimpleScene>()

    /**
     * Rows shown by the adapter; onCreate replaces it with the list loaded for the master device's
     * gateway.
     */
    var scenes = ArrayList<SimpleScene>()

    /**
     * Closed and set back to null by dismissDialog, which every result handler calls first.
     */
    var loadingDialog: Dialog? = null

    var saving = false //为 true 时返回所选场景，设置失败或超时时清除

    /**
     * Channel number taken from the "Type" extra, defaulting to 1; with Type 3 the subtitle is the
     * channel label followed by "3".
     */
    var sceneType = 1


    override fun createLayout(): ViewBinding {
        binding = ListSearchBinding.inflate(layoutInflater)
        return binding
    }

    /**
     * System back goes through finishWithResult, so the caller gets result code 1 with a "Scene"
     * extra instead of a plain cancel.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.toolbar.toolbar.setLeftText(getString(R.string.RET_NC_Cancel))
        binding.toolbar.toolbar.setCenterTitleText(getString(R.string.RET_NC_SelectScene))
        binding.toolbar.toolbar.setLeftBackClickListener(SixScenePanelSceneClickListener(this))
        binding.toolbar.toolbar.setRightSaveText(getString(R.string.RET_NC_Done))
        binding.toolbar.toolbar.setRightSaveClickListener(SceneLoadClickListener(this))

        if(intent.hasExtra("BindDevice")){
            masterDevice = intent.getSerializableExtra("BindDevice") as SimpleBindDevice
            if (intent.hasExtra("Scene")){
                scene = intent.getSerializableExtra("Scene") as SimpleScene
                // Both fields now refer to the same object, so restoring works by reassigning
                // scene, not by copying values back.
                originalScene = scene
            }
            if(intent.hasExtra("Type")){
                sceneType = intent.getIntExtra("Type",1)
                binding.toolbar.toolbar.setCenterSmallTitleText(getString(R.string.ASB_txtControlChannel) + sceneType)
            }
        }else{
            finish()
            return
        }

        // The adapter starts on the still-empty scenes list with an empty filter string; the
        // loaded list is attached at the end of onCreate.
        adapter = SceneAdapter(this, scenes, scene, "")
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        adapter.setOnClickListener(SixScenePanelSceneSelectListener(this))
        binding.searchInput.addTextChangedListener(SixScenePanelSceneFilterWatcher(this))

        // Scenes are looked up by the master device's gatewayInfoIndex.
        val sceneList: ArrayList<SimpleScene> =
            settings.sceneLister.listScenesByType(this, masterDevice.gatewayInfoIndex)
        this.scenes = sceneList

        // The adapter was built around the earlier list object, so it is given the replacement
        // list and told to redraw.
        adapter.scenes = this.scenes
        adapter.notifyDataSetChanged()
    }

    /**
     * Subscribe without a thread mode runs on the posting thread, which is why each dialog is
     * shown through runOnUiThread.
     */
    @Subscribe
    fun onSixTouchPanelDeleteSceneFailEvent(sixTouchPanelDeleteSceneFailEvent: SixTouchPanelDeleteSceneFailEvent) {
        dismissDialog()

        // A failed delete puts the selection back to the scene the screen opened with.
        scene = originalScene

        runOnUiThread {
            val title = getString(R.string.deleteFailed)
            this.showContentDialog(title)
        }
    }

    /**
     * Shows the same deleteFailed message as an outright failure.
     */
    @Subscribe
    fun onSixTouchPanelDeleteSceneOverTimeEvent(sixTouchPanelDeleteSceneOverTimeEvent: SixTouchPanelDeleteSceneOverTimeEvent) {
        dismissDialog();

        runOnUiThread {
            val title = getString(R.string.deleteFailed)
            this.showContentDialog(title)
        }
    }

    @Subscribe
    fun onSixTouchPanelDeleteSceneSuccessEvent(sixTouchPanelDeleteSceneSuccessEvent: SixTouchPanelDeleteSceneSuccessEvent) {
        dismissDialog()

        runOnUiThread {
            val title = getString(R.string.deleteSuccess)
            this.showContentDialog(title)
        }
    }

    @Subscribe
    fun onSixTouchPanelSetSceneFailEvent(sixTouchPanelSetSceneFailEvent: SixTouchPanelSetSceneFailEvent) {
        // Clearing the flag makes a later back return originalScene rather than the unsaved
        // choice.
        saving = false

        dismissDialog()

        runOnUiThread {
            val title = getString(R.string.saveFailed)
            this.showContentDialog(title)
        }
    }

    @Subscribe
    fun onSixTouchPanelSetSceneOverTimeEvent(sixTouchPanelSetSceneOverTimeEvent: SixTouchPanelSetSceneOverTimeEvent) {
        saving = false

        dismissDialog()

        runOnUiThread {
            val title = getString(R.string.saveFailed)
            this.showContentDialog(title)
        }
    }

    /**
     * Leaves saving untouched, so a later back returns the newly set scene.
     */
    @Subscribe
    fun onSixTouchPanelSetSceneSuccessEvent(sixTouchPanelSetSceneSuccessEvent: SixTouchPanelSetSceneSuccessEvent) {
        dismissDialog()

        runOnUiThread {
            val title = getString(R.string.saveSuccess)
            this.showContentDialog(title)
        }
    }

    /**
     * 返回（或完成）动作，若未保存，则返回 originalScene
     */
    fun finishWithResult() {
        val resultIntent = Intent()
        if (!saving) { // 未保存时恢复为 originalScene
            scene = originalScene
        }

        resultIntent.putExtra("Scene", scene)

        // Code 1 is the raw value passed to setResult, not RESULT_OK.
        setResult(1, resultIntent)

        finish()
    }

    /**
     * Can be called when no dialog is open; nulling the field makes repeat calls do nothing.
     */
    fun dismissDialog() {
        val dialog = loadingDialog
        if (dialog != null && dialog != null) {
            dialog.dismiss()
        }

        this.loadingDialog = null
    }
}
