package com.soldavel.lms.activity.Scene

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import app.device.model.SceneInfo
import com.soldavel.lms.R
import com.soldavel.lms.activity.Test.PictureViewPagerActivity
import com.soldavel.lms.activity.Test.SelectDefaultPictureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import testing.AppGateway.rows
import testing.AppGateway.waitFor

class ScenePictureTest : SceneJobTest() {
    /** The picture dialog's third entry (showThreeModeDialog's onModeThree): the default pictures. */
    private val defaultPicturesEntry = 2131296660

    @Test
    fun j23ASceneSavedWithADefaultPictureShowsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val editor = newSceneEditor("Dinner")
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

        pickAll(editor)
        waitFor("the members back in the editor") { editor.deviceList.takeIf { it.size == 2 } }
        editor.binding.toolbar.toolbar.rightSaveView.performClick()
        assertTrue(editor.isFinishing)
        waitFor("the scene at the gateway") { standIn.state.scenes.singleOrNull() }
        // the picture is kept under the scene's name, where the scene tab's card reads it
        val scene = waitFor("the scene listed") { main.sceneFragment.adapter.items.singleOrNull() as SceneInfo? }
        rows(main.sceneFragment.binding!!.list, 1)
        val kept = BitmapFactory.decodeFile(scene.sceneImagePath)
        assertEquals(picture.width, kept.width)
        assertEquals(picture.height, kept.height)
    }
}
