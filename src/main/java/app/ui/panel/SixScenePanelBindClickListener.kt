/*
 * Routes clicks on the six scene slots and the scene device slot of SixScenePanelBindActivity.
 * Each scene slot calls the activity's startSelectScene with its slot number, the scene the
 * activity now holds for it, and a request code equal to that number. The device slot starts
 * SixScenePanelSelectDeviceActivity for a result with request code 70.
 */
package app.ui.panel

import android.content.Intent
import android.view.View
import com.soldavel.lms.activity.Bind.SixScenePanelBindActivity
import com.soldavel.lms.activity.Bind.SixScenePanelSelectDeviceActivity

class SixScenePanelBindClickListener(private val activity: SixScenePanelBindActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Views are matched against the binding's frames by equality, so a click on any other view
        // does nothing.
        if (v == activity.binding.scene1FL) {
            SixScenePanelBindActivity.startSelectScene(activity, 1, activity.scene1, 1)
        } else if (v == activity.binding.scene2FL) {
            SixScenePanelBindActivity.startSelectScene(activity, 2, activity.scene2, 2)
        } else if (v == activity.binding.scene3FL) {
            SixScenePanelBindActivity.startSelectScene(activity, 3, activity.scene3, 3)
        } else if (v == activity.binding.scene4FL) {
            SixScenePanelBindActivity.startSelectScene(activity, 4, activity.scene4, 4)
        } else if (v == activity.binding.scene5FL) {
            SixScenePanelBindActivity.startSelectScene(activity, 5, activity.scene5, 5)
        } else if (v == activity.binding.scene6FL) {
            SixScenePanelBindActivity.startSelectScene(activity, 6, activity.scene6, 6)
        } else if (v == activity.binding.sceneDeviceFL) {
            val device = activity.sceneDevice
            val intent = Intent(activity, SixScenePanelSelectDeviceActivity::class.java)
            intent.putExtra("BindDevice", activity.bindDevice)
            intent.putExtra("Device", device)
            // Code 70 is kept apart from the scene slot codes 1 to 6.
            activity.startActivityForResult(intent, 70)
        }
    }
}
