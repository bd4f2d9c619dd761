package com.soldavel.lms.activity.Scene

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ThemeColors
import app.device.model.SceneInfo
import app.device.model.ScheduleInfo
import app.gateway.handler.GatewayManager
import com.soldavel.lms.R
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import com.soldavel.lms.activity.Test.PictureViewPagerActivity
import com.soldavel.lms.activity.Test.SelectDefaultPictureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import standin.GatewayStandIn
import standin.GatewayState
import standin.SceneFrames
import testing.AppGateway.rows
import testing.AppGateway.waitFor

/**
 * A scene made on the scene tab from the start, against the stand-in. One class a job, so that each starts the
 * app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SceneJobTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected lateinit var main: MainActivity

    /** The view showMessageDialog gives the dialog's onClose (its positive button). */
    protected val messageDialogOk = 2131296628

    /** The lights the gateway has. */
    protected open val lights = listOf(
        GatewayState.Device(byteArrayOf(0, 1), 1, "Light 1"), GatewayState.Device(byteArrayOf(0, 2), 1, "Light 2"))

    @Before
    fun loginToMain() {
        gateway(standIn.state)
        // single-colour lights (the stand-in's default device ID 0x01 0x01)
        standIn.state.devices.addAll(lights)
        main = LoginToMain.start(standIn)
        waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    /** What the gateway is (the stand-in's default: a DALI gateway). */
    protected open fun gateway(state: GatewayState) {}

    @After
    fun stop() {
        standIn.stop()
    }

    /** The add button of the scene tab opens the editor; the editor's device row opens the picker. */
    protected fun newSceneEditor(name: String): SceneAddOrEditActivity {
        main.sceneFragment.binding!!.toolbar.rightAddView.performClick()
        val editor = Robolectric.buildActivity(SceneAddOrEditActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        editor.binding.inputOne.setText(name)
        return editor
    }

    /** Opens the picker from the editor's device row, once it lists the devices. */
    protected fun openPicker(editor: SceneAddOrEditActivity): SceneSelectDeviceActivityNew {
        editor.binding.frameOne.performClick()
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(SceneSelectDeviceActivityNew::class.java.name, intent.component!!.className)
        val picker = Robolectric.buildActivity(SceneSelectDeviceActivityNew::class.java, intent).setup().get()
        waitFor("the picker's devices") { picker.allDevices.takeIf { it.isNotEmpty() } }
        waitFor("the picker's list") { picker.sceneAdapter?.view }
        return picker
    }

    /** The rows the picker's device page shows. */
    protected fun pickerRows(picker: SceneSelectDeviceActivityNew, count: Int): List<View> =
        rows(picker.sceneAdapter!!.requireView().findViewById(R.id.sceneFragmentRecyclerView), count)

    /** Opens the picker from the editor, ticks every device (the select-all box) and taps OK. */
    protected fun pickAll(editor: SceneAddOrEditActivity): SceneSelectDeviceActivityNew {
        val picker = openPicker(editor)
        picker.ui.checkBox.performClick()
        picker.ui.toolbar.toolbar.rightSaveView.performClick()
        return picker
    }

    protected fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** The picture dialog's third entry (showThreeModeDialog's onModeThree): the default pictures. */
    private val defaultPicturesEntry = 2131296660

    /**
     * The editor's picture row, the default pictures, a tap on the third and the viewer's save: the editor takes it.
     * Returns the picture.
     */
    protected fun chooseDefaultPicture(editor: SceneAddOrEditActivity): Bitmap {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        editor.binding.iconTwo.performClick()
        dialogView(defaultPicturesEntry).performClick()
        val grid = Robolectric.buildActivity(SelectDefaultPictureActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        // a tap on the third picture opens the viewer at it, whose save hands it to the editor
        rows(grid.ui.recyclerView, 9)[2].findViewById<View>(R.id.pictureIv).performClick()
        val viewer = Robolectric.buildActivity(PictureViewPagerActivity::class.java, shadowOf(grid).nextStartedActivity).setup().get()
        assertEquals(2, viewer.ui.pictureViewPager.currentItem)
        viewer.ui.toolbar.toolbar.rightSaveView.performClick()
        assertTrue(viewer.isFinishing)
        val picture = BitmapFactory.decodeResource(main.resources, viewer.pictureResIds[2])
        assertEquals(picture.width, editor.sceneBitmap!!.width)
        return picture
    }

    /** A long press on the scene tab's only card, then the menu's edit entry: the editor of that scene. */
    protected fun editScene(): SceneAddOrEditActivity {
        rows(main.sceneFragment.binding!!.list, 1)[0].findViewById<View>(R.id.itemCard).performLongClick()
        dialogView(R.id.defaultBtn).performClick()
        val editor = Robolectric.buildActivity(SceneAddOrEditActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        assertEquals(SceneAddOrEditActivity.DEFAULT_TYPE, editor.sceneType)
        return editor
    }
}

class SceneSaveShowApplyTest : SceneJobTest() {
    @Test
    fun sceneWithTwoDevicesSavedListedShownInDetailAndApplied() {
        val editor = newSceneEditor("Reading")
        editor.binding.inputTwo.setText("3")
        // the picker's tab picked again is in the accent colour, the other in the text colour
        val tabs = openPicker(editor).ui.tabLayout
        waitFor("the tabs' titles") { tabs.getTabAt(1)!!.customView }
        listOf(1, 0).forEach { tabs.getTabAt(it)!!.select() }
        assertEquals(listOf(ThemeColors.linkBlue, ThemeColors.textPrimary),
            (0..1).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTabTitle).currentTextColor })
        val picker = pickAll(editor)
        assertTrue(picker.isFinishing)
        waitFor("the members back in the editor") { editor.deviceList.takeIf { it.size == 2 } }
        editor.binding.toolbar.toolbar.rightSaveView.performClick()
        assertTrue(editor.isFinishing)

        val saved = waitFor("the scene at the gateway") { standIn.state.scenes.singleOrNull() }
        assertEquals("Reading", saved.name)
        assertEquals(listOf(1, 2), saved.records.map { it.id[1].toInt() }.sorted())
        // the fade time, little-endian in bytes 6..7 of each member's state
        assertTrue(saved.records.all { it.data[6] == 3.toByte() && it.data[7] == 0.toByte() })

        val fragment = main.sceneFragment
        val row = rows(fragment.binding!!.list, 1)[0]
        assertEquals("Reading", (fragment.adapter.items[0] as SceneInfo).getSceneName())

        row.findViewById<View>(R.id.itemCard).performLongClick()
        dialogView(R.id.onBtn).performClick()
        val detailIntent: Intent = shadowOf(main).nextStartedActivity
        val detail = Robolectric.buildActivity(SceneDetailActivity::class.java, detailIntent).setup().get()
        waitFor("the detail's members") { detail.deviceById.values.takeIf { it.size == 2 } }
        assertEquals(listOf("Light 1", "Light 2"),
            detail.deviceById.values.map { (it as ScheduleInfo).deviceName }.sorted())

        row.findViewById<View>(R.id.itemCard).performClick()
        dialogView(messageDialogOk).performClick()
        for (record in saved.records) {
            val light = standIn.state.findDevice(record.id, record.flag.toInt())
            waitFor("${light.name} at the scene's level") { light.level.takeIf { it == (record.data[1].toInt() and 0xFF) } }
        }
    }
}

class SceneOverMemberLimitTest : SceneJobTest() {
    /** 21 lights on a gateway that is not a DALI one, which takes at most 20 members a scene. */
    override val lights = (1..21).map { GatewayState.Device(byteArrayOf(0, it.toByte()), 1, "Light $it") }

    override fun gateway(state: GatewayState) {
        state.typeId = byteArrayOf(0x00, 0x01)
    }

    @Test
    fun aSceneOverTheMemberLimitIsRefused() {
        val editor = newSceneEditor("Everything")
        val picker = pickAll(editor)
        assertEquals("21", picker.ui.subtitleView.text.toString())
        assertEquals(main.getString(R.string.deviceReachMaxLimit),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogContent).text.toString())
        assertFalse(picker.isFinishing)
        // nothing comes back to the editor, whose save then asks for a device
        assertTrue(editor.deviceList.isEmpty())
        editor.binding.toolbar.toolbar.rightSaveView.performClick()
        assertEquals(main.getString(R.string.pleaseSelectAtLeastOneDevice), ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        assertNull(standIn.awaitCommand(SceneFrames.CMD_SAVE_SCENE, 1000))
        assertTrue(standIn.state.scenes.isEmpty())
    }
}

class ScenePickerCancelTest : SceneJobTest() {
    @Test
    fun pickerCancelShowsItsTextAndChangesNothing() {
        val editor = newSceneEditor("Reading")
        val picker = openPicker(editor)
        val cancel = picker.ui.toolbar.toolbar.leftTextView
        assertEquals(main.getString(R.string.general_cancel), cancel.text.toString())
        picker.ui.checkBox.performClick()
        assertEquals("2", picker.ui.subtitleView.text.toString())
        cancel.performClick()
        assertTrue(picker.isFinishing)
        // nothing comes back to the editor, whose save then asks for a device
        assertTrue(editor.deviceList.isEmpty())
        editor.binding.toolbar.toolbar.rightSaveView.performClick()
        assertEquals(main.getString(R.string.pleaseSelectAtLeastOneDevice), ShadowToast.getTextOfLatestToast())
        assertNull(standIn.awaitCommand(SceneFrames.CMD_SAVE_SCENE, 1000))
    }
}

class ScenePickerSelectAllWithAreaTest : SceneJobTest() {
    /** Light 1 and Light 2 in the area "Hall", Light 3 in none: the picker lists Hall and Light 3. */
    override val lights = (1..3).map { GatewayState.Device(byteArrayOf(0, it.toByte()), 1, "Light $it") }

    override fun gateway(state: GatewayState) {
        state.areas.add(GatewayState.Area(1, "Hall").apply { devices.addAll(lights.take(2)) })
    }

    private fun ticked(rows: List<View>) = rows.map { it.findViewById<CheckBox>(R.id.sceneDeviceCheckbox).isChecked }

    @Test
    fun selectAllWithAnAreaListedTicksAndUnticksRight() {
        val picker = openPicker(newSceneEditor("Reading"))
        val box = picker.ui.checkBox
        val count = picker.ui.subtitleView
        assertEquals("Hall", pickerRows(picker, 2)[0].findViewById<TextView>(R.id.sceneAreaNameTv).text.toString())
        val light3 = { pickerRows(picker, 2)[1] }

        box.performClick()
        assertEquals("3", count.text.toString())
        assertTrue(box.isChecked)
        // 2 of 3, then 3 of 3 again, by Light 3's own box
        light3().findViewById<View>(R.id.sceneDeviceCheckboxLL).performClick()
        assertEquals("2", count.text.toString())
        assertFalse(box.isChecked)
        light3().findViewById<View>(R.id.sceneDeviceCheckboxLL).performClick()
        assertEquals("3", count.text.toString())
        assertTrue(box.isChecked)

        box.performClick()
        assertEquals("0", count.text.toString())
        assertFalse(box.isChecked)
        assertEquals(listOf(false), ticked(listOf(light3())))
        pickerRows(picker, 2)[0].findViewById<View>(R.id.sceneAreaFL).performClick()
        assertEquals(listOf(false, false), ticked(pickerRows(picker, 2)))
    }
}
