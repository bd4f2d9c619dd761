/*
 * Two Robolectric jobs check where a scene's picture is kept on disk, using the SceneJobTest
 * helpers. In each, chooseDefaultPicture puts the third default picture into the editor, and the
 * kept file is then compared by size with that picture. The first saves a new scene and reads the
 * file that the listed SceneInfo points to. The second gives a stored scene a picture, then
 * renames the scene and checks that the new path holds the picture and the old file is gone.
 */
package com.soldavel.lms.activity.Scene

import android.graphics.BitmapFactory
import app.device.model.SceneInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.GatewayState
import testing.AppGateway.rows
import testing.AppGateway.waitFor
import java.io.File

class ScenePictureTest : SceneJobTest() {
    @Test
    fun aSceneSavedWithADefaultPictureShowsIt() {
        val editor = newSceneEditor("Dinner")
        val picture = chooseDefaultPicture(editor)

        pickAll(editor)
        // pickAll returns once OK is tapped, but the two members reach the editor later; saving
        // before they arrive would be refused for having no device.
        waitFor("the members back in the editor") { editor.deviceList.takeIf { it.size == 2 } }
        editor.binding.toolbar.toolbar.rightSaveView.performClick()
        assertTrue(editor.isFinishing)
        waitFor("the scene at the gateway") { standIn.state.scenes.singleOrNull() }
        // the picture is kept under the scene's name, where the scene tab's card reads it
        val scene = waitFor("the scene listed") { main.sceneFragment.adapter.items.singleOrNull() as SceneInfo? }
        // Lays out the list's single card before the kept file is decoded.
        rows(main.sceneFragment.binding!!.list, 1)
        val kept = BitmapFactory.decodeFile(scene.sceneImagePath)
        assertEquals(picture.width, kept.width)
        assertEquals(picture.height, kept.height)
    }
}

class SceneRenameKeepsPictureTest : SceneJobTest() {
    /** The gateway keeps the scene "Evening Glow" with both lights. */
    override fun gateway(state: GatewayState) {
        // Scene number 1 with one record per light; byte 1 of each record's data, 60, is the level
        // the apply path compares lights against.
        state.scenes.add(GatewayState.Scene(1, "Evening Glow").apply {
            for (light in lights) records.add(GatewayState.SceneRecord(0, light.address, 1, byteArrayOf(0, 60, 0, 0, 0, 0, 0, 0, 0, 0)))
        })
    }

    /** The scene tab's card, once it shows the scene named name. */
    private fun listed(name: String) = waitFor("the scene $name listed") {
        (main.sceneFragment.adapter.items.singleOrNull() as SceneInfo?)?.takeIf { it.sceneName == name }
    }

    @Test
    fun aRenamedSceneKeepsItsPicture() {
        // a picture given to the scene, saved under its name
        listed("Evening Glow")
        val first = editScene()
        val picture = chooseDefaultPicture(first)
        waitFor("the scene's members in the editor") { first.deviceList.takeIf { it.size == 2 } }
        first.binding.toolbar.toolbar.rightSaveView.performClick()
        assertTrue(first.isFinishing)
        // The old path is kept here so the file can be checked as removed after the rename.
        val old = File(listed("Evening Glow").sceneImagePath)
        assertTrue(old.exists())
        assertEquals(picture.width, BitmapFactory.decodeFile(old.path).width)

        // renamed with no new picture: the picture moves to the new name
        val second = editScene()
        waitFor("the scene's members in the editor") { second.deviceList.takeIf { it.size == 2 } }
        second.binding.inputOne.setText("Night Glow")
        second.binding.toolbar.toolbar.rightSaveView.performClick()
        assertTrue(second.isFinishing)
        waitFor("the scene renamed at the gateway") { standIn.state.scenes.single().takeIf { it.name == "Night Glow" } }
        val kept = File(listed("Night Glow").sceneImagePath)
        assertTrue(kept.exists())
        assertEquals(picture.width, BitmapFactory.decodeFile(kept.path).width)
        // The rename moves the file rather than copying it.
        assertFalse(old.exists())
    }
}
