/*
 * Shows which scene is bound to each of the six keys of a panel device and, for some
 * screen-equipped panels, which scene device is bound. The device arrives as the "BindDevice"
 * extra. onCreate spreads its bind list over six scene slots and a device slot, then fills the
 * rows and sets which rows show. startSelectScene opens the scene picker with a request code, and
 * onActivityResult writes the returned scene or device back into the matching slot and row.
 */
package com.soldavel.lms.activity.Bind

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity

import androidx.viewbinding.ViewBinding
import app.gateway.DeviceInfo
import app.device.model.SceneInfo
import app.device.model.DeviceInfo as SimpleBindDevice
import app.ui.panel.SixScenePanelBindClickListener
import app.ui.panel.SixScenePanelFinishClickListener
import app.ui.binding.SixScenePanelBindBinding

class SixScenePanelBindActivity : BaseActivity() {

    /**
     * Assigned only in createLayout; as a lateinit property, any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SixScenePanelBindBinding

    var bindDevice = SimpleBindDevice()

    /**
     * One slot per key, numbered like the view rows; a slot is replaced from the bind list in
     * onCreate or from a picker result in onActivityResult.
     */
    var scene1 = SceneInfo()
    var scene2 = SceneInfo()
    var scene3 = SceneInfo()
    var scene4 = SceneInfo()
    var scene5 = SceneInfo()
    var scene6 = SceneInfo()
    /**
     * Keeps its default value unless the bound device carries a scene device or a device result
     * arrives under code 70.
     */
    var sceneDevice = DeviceInfo()

    override fun createLayout(): ViewBinding {
        binding = SixScenePanelBindBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.hasExtra("BindDevice")) {
            bindDevice = intent.getSerializableExtra("BindDevice") as SimpleBindDevice
        } else {
            finish()
        }

        binding.toolbar.toolbar.setLeftText(getString(R.string.back))
        binding.toolbar.toolbar.setCenterTitleText(getString(R.string.six_touch_panel_bind_title))
        binding.toolbar.toolbar.setLeftBackClickListener(SixScenePanelFinishClickListener(this))

        // Scenes whose beBindNumber is outside 1..6 are skipped. For duplicates the later entry
        // wins: two scenes both numbered 3 leave scene3 holding the second one.
        if (bindDevice.bindSceneList.isNotEmpty()) {
            // Each bound scene carries the key number (1..6) it is assigned to
            bindDevice.bindSceneList.forEach {
                when (it.beBindNumber) {
                    1 -> scene1 = it
                    2 -> scene2 = it
                    3 -> scene3 = it
                    4 -> scene4 = it
                    5 -> scene5 = it
                    6 -> scene6 = it
                }
            }
        }

        if (bindDevice.bindSceneDevice != null) {
            sceneDevice = bindDevice.bindSceneDevice
        }

        binding.scene1Tv.text = getSceneText(scene1)
        binding.scene2Tv.text = getSceneText(scene2)
        binding.scene3Tv.text = getSceneText(scene3)
        binding.scene4Tv.text = getSceneText(scene4)
        binding.scene5Tv.text = getSceneText(scene5)
        binding.scene6Tv.text = getSceneText(scene6)

        // An index above zero counts as a bound device; 0 or below shows the bindNothing text
        // instead.
        if (sceneDevice.deviceInfoIndex > 0) {
            binding.sceneDeviceFL.visibility = View.VISIBLE
            binding.sceneDeviceTv.text = sceneDevice.getDisplayName(this)
        } else {
            binding.sceneDeviceTv.text = getString(R.string.bindNothing)
        }

        // This block runs after the text above, so it has the last word on sceneDeviceFL
        // visibility. A four-scene screen panel hides keys 5, 6 and the device row. A panel
        // without a screen hides only the device row, even if it was made visible above.
        if (bindDevice.isSixSceneTouchPanelWithScreen) {
            when (bindDevice.isSixSceneTouchPanelWithScreenButOnlyHasFourScene) {
                true -> {
                    binding.scene5FL.visibility = View.GONE
                    binding.scene6FL.visibility = View.GONE
                    binding.sceneDeviceFL.visibility = View.GONE
                }
                false -> {
                    binding.sceneDeviceFL.visibility = View.VISIBLE
                }
            }
        } else {
            binding.sceneDeviceFL.visibility = View.GONE
        }

        // One listener instance is shared by all seven rows, so it has to tell the clicked row
        // apart by the view it receives.
        val sceneClickListener = SixScenePanelBindClickListener(this)
        binding.scene1FL.setOnClickListener(sceneClickListener)
        binding.scene2FL.setOnClickListener(sceneClickListener)
        binding.scene3FL.setOnClickListener(sceneClickListener)
        binding.scene4FL.setOnClickListener(sceneClickListener)
        binding.scene5FL.setOnClickListener(sceneClickListener)
        binding.scene6FL.setOnClickListener(sceneClickListener)
        binding.sceneDeviceFL.setOnClickListener(sceneClickListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch acts only when resultCode is 1 and data is present; any other result leaves
        // the slot and its row unchanged. The "Scene" extra must be present, since the non-null
        // cast throws otherwise.
        when (requestCode) {
            1 -> {
                if (1 == resultCode) {
                    if (data != null) {
                        scene1 = data.getSerializableExtra("Scene") as SceneInfo
                        binding.scene1Tv.text = getSceneText(scene1)
                    }
                }
            }
            2 -> {
                if (1 == resultCode) {
                    if (data != null) {
                        scene2 = data.getSerializableExtra("Scene") as SceneInfo
                        binding.scene2Tv.text = getSceneText(scene2)
                    }
                }
            }
            3 -> {
                if (1 == resultCode) {
                    if (data != null) {
                        scene3 = data.getSerializableExtra("Scene") as SceneInfo
                        binding.scene3Tv.text = getSceneText(scene3)
                    }
                }
            }
            4 -> {
                if (1 == resultCode) {
                    if (data != null) {
                        scene4 = data.getSerializableExtra("Scene") as SceneInfo
                        binding.scene4Tv.text = getSceneText(scene4)
                    }
                }
            }
            5 -> {
                if (1 == resultCode) {
                    if (data != null) {
                        scene5 = data.getSerializableExtra("Scene") as SceneInfo
                        binding.scene5Tv.text = getSceneText(scene5)
                    }
                }
            }
            6 -> {
                if (1 == resultCode) {
                    if (data != null) {
                        scene6 = data.getSerializableExtra("Scene") as SceneInfo
                        binding.scene6Tv.text = getSceneText(scene6)
                    }
                }
            }
            // Device chosen on the device selection screen
            70 -> {
                if (1 == resultCode) {
                    if (data != null) {
                        // Reads the same "SixSceneDevice" key that the device picker puts in its
                        // result on back press.
                        sceneDevice = data.getSerializableExtra("SixSceneDevice") as DeviceInfo
                        if (sceneDevice.deviceInfoIndex > 0) {
                            binding.sceneDeviceTv.text = sceneDevice.getDisplayName(this)
                        } else {
                            binding.sceneDeviceTv.text = getString(R.string.bindNothing)
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives the scene name when sceneInGatewayIndex is positive, otherwise the bindNothing text.
     * For example, index 0 shows bindNothing and index 3 shows sceneName.
     */
    fun getSceneText(scene: SceneInfo): String {
        return if (scene.sceneInGatewayIndex <= 0) {
            getString(R.string.bindNothing)
        } else {
            scene.sceneName
        }
    }

    companion object {

        // Opens the scene picker for one key; the result comes back under requestCode
        @JvmStatic
        fun startSelectScene(mActivity: SixScenePanelBindActivity, type: Int, sceneInfo: SceneInfo, requestCode: Int) {
            // Passes the whole bound device, the type and the current scene. requestCode should be
            // 1..6 so that onActivityResult updates the matching slot; other codes are ignored
            // there, except 70.
            val intent = Intent(mActivity, SixScenePanelSelectSceneActivity::class.java)
            intent.putExtra("BindDevice", mActivity.bindDevice)
            intent.putExtra("Type", type)
            intent.putExtra("Scene", sceneInfo)
            mActivity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun getBinding(mActivity: SixScenePanelBindActivity): SixScenePanelBindBinding {
            return mActivity.binding
        }

    }

}
