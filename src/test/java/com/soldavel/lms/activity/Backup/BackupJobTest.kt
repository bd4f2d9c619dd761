/*
 * Drives the backup screen's export and import end to end under Robolectric, with the file picker
 * run as a real activity. Each operation follows the same path: a tap on the backup screen starts
 * the picker for a result, the test opens folders and ticks an entry in it, confirms, and passes
 * the picker's result back to the backup screen. The backup screen then copies the database into a
 * new timestamp-named folder, or restores it from the ticked file. pickerIntent is shared between
 * steps, so openPicker must run before each receiveResult.
 */
package com.soldavel.lms.activity.Backup

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bean.ImportDataEvent
import app.common.ui.filepicker.result.FilePickerResult
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import com.soldavel.lms.R
import com.soldavel.lms.component.FilePickerActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Export the database into a dated folder the picker chose, import it back. */
@RunWith(RobolectricTestRunner::class)
class BackupJobTest {
    /**
     * Clicks and results post work to the main looper, which runs queued tasks only when idled
     * here.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Written by openPicker and read back by receiveResult, so each result is matched to the
     * request that started the picker.
     */
    private var pickerIntent: android.content.Intent? = null

    /** Starts the picker the backup screen asked for and waits for its first listing. */
    private fun openPicker(backup: BackupDataActivity): FilePickerActivity {
        val started = shadowOf(backup).nextStartedActivityForResult
        assertNotNull("the picker was not started", started)
        assertEquals(9527, started.requestCode)
        pickerIntent = started.intent
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, started.intent).setup().get()
        val until = System.currentTimeMillis() + 10000
        // The listing comes after setup, so this polls for up to 10 s in 20 ms steps, idling each
        // time; if it times out the picker is returned anyway and row fails later.
        while (picker.listAdapter == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            idle()
        }
        return picker
    }

    private fun layout(picker: FilePickerActivity): RecyclerView {
        idle()
        val rv = picker.ui.rvListFilePicker
        // RecyclerView binds no view holders until measured and laid out; 4000 px of height lets
        // every listed entry get a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv
    }

    private fun row(picker: FilePickerActivity, name: String): View {
        val rv = layout(picker)
        // Rows are found by file name in the adapter's data, so their order does not matter.
        val index = picker.listDataList!!.indexOfFirst { it.fileName == name }
        assertTrue("$name is not listed in ${picker.currentPath}", index >= 0)
        return rv.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Checks the entry named name (after opening the folders before it) and confirms. */
    private fun pick(backup: BackupDataActivity, vararg names: String) {
        val picker = openPicker(backup)
        // Every name but the last is a folder opened by tapping its row; the last has its checkbox
        // ticked. For example "DB", dated, "iLightsInPro.db" opens two folders, then ticks the
        // file.
        for (dir in names.dropLast(1)) row(picker, dir).performClick()
        row(picker, names.last()).findViewById<View>(R.id.fileCheckBox).performClick()
        idle()
        picker.ui.confirmTv.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(backup).receiveResult(pickerIntent, Activity.RESULT_OK,
            shadowOf(picker).resultIntent)
        idle()
    }

    private fun exportInto(backup: BackupDataActivity, dbDir: File): File {
        // The set difference of listings before and after export must hold exactly one new entry,
        // or single() throws.
        val before = dbDir.listFiles()?.toSet() ?: emptySet()
        backup.ui.exportLayout.performClick()
        pick(backup, "DB")
        assertEquals(dbDir.path, FilePickerResult.selectedPaths[0])
        val dated = (dbDir.listFiles()!!.toSet() - before).single()
        // Six dash-separated number groups: four digits, then five groups of two.
        assertTrue(dated.name.matches(Regex("\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}")))
        return dated
    }

    @Test
    fun exportWritesTheDatabaseIntoANewDatedFolderAndImportRestoresIt() {
        val backup = Robolectric.buildActivity(BackupDataActivity::class.java).setup().get()
        val store = GatewayManager.getInstance().routeResolver
        assertTrue(store.getGateways().isEmpty())
        val dbDir = File(backup.getExternalFilesDir(""), "DB")

        // confirmed with nothing picked, the picker cancels
        backup.ui.exportLayout.performClick()
        val empty = openPicker(backup)
        empty.ui.confirmTv.performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).resultCode)
        shadowOf(backup).receiveResult(pickerIntent, Activity.RESULT_CANCELED, shadowOf(empty).resultIntent)

        val dated = exportInto(backup, dbDir)
        val copy = File(dated, "iLightsInPro.db")
        assertTrue(copy.length() > 0)
        // The copy has the same byte length as the live database.
        assertEquals(backup.getDatabasePath("iLightsInPro.db").length(), copy.length())

        // a change after the backup, then the import of that backup undoes it
        val mac = byteArrayOf(0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F)
        store.insertGateway(Gateway().apply { gatewayMacAddress = mac })
        assertTrue(store.getGateways().any { it.gatewayMacAddress.contentEquals(mac) })
        backup.ui.importLayout.performClick()
        pick(backup, "DB", dated.name, "iLightsInPro.db")
        assertEquals(copy.path, FilePickerResult.selectedPaths[0])
        // The import replaced the database, so the gateway inserted after the backup is gone.
        assertTrue(GatewayManager.getInstance().routeResolver.getGateways().none { it.gatewayMacAddress.contentEquals(mac) })
        assertNotNull(EventBus.getDefault().getStickyEvent(ImportDataEvent::class.java))

        // another .db file, in a folder without a backup of the app's: the import fails and the database stays
        File(dbDir, "other/other.db").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }
        backup.ui.importLayout.performClick()
        pick(backup, "DB", "other", "other.db")
        assertTrue(backup.getDatabasePath("iLightsInPro.db").exists())
    }

    @Test
    fun exportIsRefusedWhileAGatewayLacksAPanId() {
        val backup = Robolectric.buildActivity(BackupDataActivity::class.java).setup().get()
        GatewayManager.getInstance().routeResolver.insertGateway(Gateway())
        backup.ui.exportLayout.performClick()
        idle()
        // The refusal happens before the picker starts, so no result request exists and
        // operationType stays -1.
        assertNull(shadowOf(backup).nextStartedActivityForResult)
        assertEquals(-1, backup.operationType)
    }
}
