/*
 * Closes the backup data screen by finishing its activity when the bound view is clicked.
 */
package app.filters

import android.view.View
import com.soldavel.lms.activity.Backup.BackupDataActivity

class BackupCloseListener(private val activity: BackupDataActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
