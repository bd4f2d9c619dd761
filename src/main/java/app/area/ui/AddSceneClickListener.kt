/*
 * Handles the add button on the scene list. While the device store's isSaving() is true it only
 * shows the scene limit toast; otherwise it opens the scene editor with Type 1.
 */
package app.area.ui

import android.content.Intent
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Scene.SceneAddOrEditActivity

class AddSceneClickListener(private val fragment: SceneListFragment) : View.OnClickListener 
{
    override fun onClick(v: View?) {
        if (fragment.manager.deviceStore.isSaving()) {
            fragment.showToast(fragment.getString(R.string.sceneReachMaxLimit))
        } else {
            val intent = Intent(
                fragment.baseActivity, SceneAddOrEditActivity::class.java
            )
            intent.putExtra("Type", 1)
            fragment.startActivity(intent)
        }
    }
}
