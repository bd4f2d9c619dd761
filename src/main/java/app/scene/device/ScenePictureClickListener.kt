/*
 * On click, either offers a picture dialog or deals with missing camera and storage permissions.
 * With permissions, the dialog offers taking a photo, picking an image, choosing a default
 * picture, and a reset that is enabled only when a saved image for this scene name exists on disk.
 * The camera and gallery results come back to the activity under CAMERA_REQUEST and
 * PICK_IMAGE_REQUEST. Without permissions, the first run asks for them, and every later click
 * shows a dialog asking the user to enable the camera.
 */
package app.scene.device

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import app.common.PrefHelper
import app.ui.control.ModeListener
import app.util.DeviceFormatters
import com.soldavel.lms.R
import com.soldavel.lms.activity.Scene.SceneAddOrEditActivity
import com.soldavel.lms.activity.Test.SelectDefaultPictureActivity
import java.io.File

class ScenePictureClickListener(
    private val activity: SceneAddOrEditActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (activity.hasCameraAndStoragePermissions()) {
            val title = activity.getString(R.string.selectPicture)
            val error = DeviceFormatters.getImagePath(activity, "SceneImage",
                activity.scene.sceneName)
            // A null path or a missing file disables the reset choice.
            val enableReset = error != null && File(error).exists()
            activity.showThreeModeDialog(
                title,
                true,
                enableReset,
                object : ModeListener() {

                    override fun onModeOne(modeOne: String) {
                        // Without mounted external storage the camera option silently does
                        // nothing.
                        if (!activity.isExternalStorageMounted()) return
                        val imageUri: Uri? =
                            if (activity.isAndroidQ) {
                                activity.contentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    ContentValues()
                                )
                            } else {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    FileProvider.getUriForFile(
                                        activity, activity.packageName
                                                + ".fileprovider",
                                        DeviceFormatters.getImageFile(
                                            activity, "SceneImage", "temp"
                                        )
                                    )
                                } else {
                                    Uri.fromFile(
                                        DeviceFormatters.getImageFile(activity,
                                            "SceneImage", "temp")
                                    )
                                }
                            }
                        // With no URI no camera is started, and imageUri keeps its earlier value.
                        if (imageUri != null) {
                            // With EXTRA_OUTPUT the camera writes the photo to this URI, so the
                            // activity needs it to locate the picture.
                            activity.imageUri = imageUri
                            val intent = Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE
                            )
                            // Lets the camera app read the content URI it was given.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                            activity.startActivityForResult(intent, activity.CAMERA_REQUEST)
                        }
                    }

                    override fun onModeTwo(modeTwo: String) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        // Any image type may be picked; no result code distinguishes formats.
                        intent.type = "image/*"
                        activity.startActivityForResult(intent, activity.PICK_IMAGE_REQUEST)
                    }

                    override fun onModeThree(modeThree: String) {
                        // Started without a request code, so no result comes back through
                        // onActivityResult.
                        activity.startActivity(
                            SelectDefaultPictureActivity::class.java
                        )
                    }

                    // Reset recomputes the path from the current scene name instead of reusing the
                    // one taken when the dialog opened.
                    override fun onReset() {
                        val imagePath = DeviceFormatters.getImagePath(
                            activity, "SceneImage",
                            activity.scene.sceneName
                        )
                        if (imagePath != null) {
                            val imageFile = File(imagePath)
                            if (imageFile.exists()) {
                                // The placeholder icon is restored only if the delete succeeds.
                                if (imageFile.delete()) {
                                    activity.binding.iconOne
                                        .setImageResource(R.mipmap.thumbs_up_bg)
                                }
                            }
                        }
                    }
                })
        } else {
            // Handle permissions request
            val prefHelper = PrefHelper.getInstance(activity)
            if (prefHelper.isFirstRun) {
                // The flag is cleared before asking, so a later denial leads to the dialog branch
                // instead of asking again.
                PrefHelper.getInstance(activity).isFirstRun = false
                activity.requestPermissionsCompat(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), activity.PERMISSION_REQUEST_CODE
                )
            } else {
                // Show error as dialog
                val error = activity.getString(R.string.pleaseOpenCamera)
                activity.showContentDialog(error)
            }
        }
    }
}
