/*
 * Click handler for the area picture on AreaAddOrEditActivity. It first checks camera and storage
 * permissions. It then opens a three-choice dialog: capture a photo into a uri it prepares, pick
 * an image through ACTION_GET_CONTENT, or delete the stored picture. The capture and pick results
 * return to the activity under the request codes the activity supplies, and the capture target is
 * left in activity.cameraUri.
 */
package app.area.listeners

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import app.ui.control.ModeListener
import app.util.DeviceFormatters
import com.soldavel.lms.R
import com.soldavel.lms.activity.Area.AreaAddOrEditActivity
import java.io.File

/**
 * The area picture: take a photo or pick one from the gallery (both are cropped square by the
 * screen), or delete the stored one.
 */
class AreaImagePickClickListener(private val activity: AreaAddOrEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Without both permissions, this click only raises the request and returns, so the user
        // has to tap again after granting them.
        if (!activity.hasCameraAndStoragePermissions()) {
            activity.requestPermissionsCompat(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                activity.permissionRequestCode
            )
            return
        }
        val stored = DeviceFormatters.getImagePath(activity, "AreaImage", activity.area.areaName)
        // True only when editType is 0 and a file exists at the stored path; the dialog receives
        // it as its third argument.
        val hasStored = activity.editType == 0 && stored != null && File(stored).exists()
        activity.showThreeModeDialog(activity.getString(R.string.selectPicture), false, hasStored, object : ModeListener() {
            override fun onModeOne(modeOne: String) {
                if (!activity.isExternalStorageMounted()) return
                // Picks the capture target by API level. From Android Q it is a new MediaStore
                // row, from API 24 a FileProvider content uri for the temp file, because file uris
                // handed to another app fail there, and below that a plain file uri.
                val imageUri: Uri? = if (activity.isAndroidQ) {
                    activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                } else if (Build.VERSION.SDK_INT >= 24) {
                    FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider",
                        DeviceFormatters.getImageFile(activity, "AreaImage", "temp"))
                } else {
                    Uri.fromFile(DeviceFormatters.getImageFile(activity, "AreaImage", "temp"))
                }
                if (imageUri != null) {
                    // With EXTRA_OUTPUT set, the camera writes the photo to this uri instead of
                    // returning it, so the uri is kept on the activity. A null insert result
                    // starts no capture.
                    activity.cameraUri = imageUri
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    activity.startActivityForResult(intent, activity.captureImageRequestCode)
                }
            }

            override fun onModeTwo(modeTwo: String) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                activity.startActivityForResult(intent, activity.pickImageRequestCode)
            }

            override fun onReset() {
                // The fields and the placeholder image are reset only when delete returns true;
                // otherwise the old picture stays.
                if (stored != null && File(stored).delete()) {
                    activity.selectedBitmap = null
                    activity.imagePath = null
                    activity.ui.areaImage.setImageResource(R.mipmap.thumbs_up_bg)
                }
            }
        })
    }
}
