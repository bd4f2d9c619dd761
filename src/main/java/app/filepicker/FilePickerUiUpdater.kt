/*
 * Runs a step on the UI thread, chosen by type.
 */
package app.filepicker

import com.soldavel.lms.R

// type 0 warns about too many files, type 1 shows the loaded file list
class FilePickerUiUpdater(private val type: Int, val task: Any) : Runnable{
    override fun run() {
        when (type) {
            0 -> {
                // task must be a FilePickerInitTask, or this cast throws.
                task as FilePickerInitTask
                val msg: String = task.activity.getString(R.string.tooManyFilesTips)
                task.activity.showShortToast(task.activity, msg)
            }

            1 -> {
                task as FilePickerInitTask
                task.activity.logInfo("updateListUI -------- ${task.activity.listDataList!!.size}")

                (task.activity.createAdapter(task.activity.listDataList!!)).let {
                    task.activity.listAdapter = it

                    (task.activity.ui.rvListFilePicker.run {
                        adapter = task.activity.listAdapter
                    })
                    task.activity.listAdapter!!.notifyDataSetChanged()
                }
            }

            else -> throw NullPointerException()
        }
    }
}
