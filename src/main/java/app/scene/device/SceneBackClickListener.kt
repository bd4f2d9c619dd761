/*
 * Closes the scene detail screen when the back view is clicked.
 */
package app.scene.device

import android.view.View
import com.soldavel.lms.activity.Scene.SceneDetailActivity

class SceneBackClickListener(
    private val activity: SceneDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
