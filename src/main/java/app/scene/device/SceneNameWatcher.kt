/*
 * Checks the scene name after each edit and shows or hides a warning label. A name longer than 24
 * UTF-8 bytes sets isDeviceChanged, an empty or blank name sets isImageChanged, and either one
 * shows the label with the matching message.
 */
package app.scene.device

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Scene.SceneAddOrEditActivity

class SceneNameWatcher(
    private val activity: SceneAddOrEditActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Any edit switches edit mode on, and nothing here switches it back off.
        if (!activity.isEditMode) {
            activity.isEditMode = true
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // The limit counts bytes, not characters: nine characters of 3 bytes each make 27 bytes
        // and trip it.
        activity.isDeviceChanged = s.toString().toByteArray(Charsets.UTF_8).size > 24
        // Whitespace-only text such as "   " trims to "" and counts as blank.
        activity.isImageChanged = s.toString().toByteArray(Charsets.UTF_8).isEmpty() ||
                s.toString().trim() == ""
        if (activity.isDeviceChanged || activity.isImageChanged) {
            activity.binding.labelOne.visibility = View.VISIBLE
            if (activity.isImageChanged) {
                activity.binding.labelOne
                    .text = activity.getString(
                    R.string.tip_scene_image
                )
            }
            // Checked second so it wins when both hold, e.g. 25 spaces are blank and over 24
            // bytes, and the name message is shown.
            if (activity.isDeviceChanged) {
                activity.binding.labelOne.text = activity.getString(R.string.tip_scene_name)
            }
        } else {
            activity.binding.labelOne.visibility = View.GONE
        }
    }
}
