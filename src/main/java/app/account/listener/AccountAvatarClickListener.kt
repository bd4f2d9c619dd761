/*
 * Lets the user change the account avatar. A tap first checks camera and storage permissions, then
 * opens a three-option dialog: the first option takes a photo with the camera, the second picks an
 * image through content providers, and reset deletes the saved avatar file. Camera and picker
 * results return to the activity under their own request codes, so the activity must handle those
 * codes and read the photo from imageUri. Without permissions, the first tap ever asks for them
 * and every later tap only shows a hint dialog.
 */
package app.account.listener

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import app.bean.AlertEvent
import app.ui.control.ModeListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Account.AccountManagerActivity
import java.io.File
import app.util.DeviceFormatters
import app.common.PrefHelper

class AccountAvatarClickListener(private val activity: AccountManagerActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Every dialog path needs both camera and storage access, so nothing else runs until both
        // are granted.
        if (activity.hasCameraAndStoragePermissions()) {
            val bottomDialog = activity.getString(R.string.selectPicture)
            var show = false
            // show is true only when a saved avatar file exists for the logged-in account. A null
            // path or a missing file leaves it false, and the value goes to the dialog as its
            // third argument.
            val imagePath = DeviceFormatters.getImagePath(
                activity,
                "AccountImage",
                activity.loginAccountName
            )
            if (imagePath != null) {
                if (File(imagePath).exists()) {
                    show = true
                }
            }
            activity.showThreeModeDialog(
                bottomDialog,
                false,
                show,
                object : ModeListener() {
                    override fun onModeOne(modeOne: String) {
                        // Capture is skipped silently when external storage isn't mounted, since
                        // the temp file or media entry could not be written.
                        if (activity.isExternalStorageMounted()) {
                            var capturedImageURI: Uri? = null
                            if (activity.isAndroidQ) {
                                capturedImageURI =
                                    activity.contentResolver.insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        ContentValues()
                                    )
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    capturedImageURI =
                                        FileProvider.getUriForFile(
                                            activity,
                                            activity.packageName + ".fileprovider",
                                            DeviceFormatters.getImageFile(
                                                activity,
                                                "AccountImage",
                                                "temp"
                                            )
                                        )
                                } else {
                                    capturedImageURI =
                                        Uri.fromFile(
                                            DeviceFormatters.getImageFile(
                                                activity,
                                                "AccountImage",
                                                "temp"
                                            )
                                        )
                                }
                            }
                            // The MediaStore insert can return null; then no camera is started and
                            // imageUri keeps its previous value.
                            if (null != capturedImageURI) {
                                // Stored on the activity before launch because the camera writes
                                // the picture to EXTRA_OUTPUT instead of returning it, so the
                                // result handler reads the image from this URI.
                                activity.imageUri = capturedImageURI
                                val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                // Read permission lets the camera app open the content URI passed
                                // in EXTRA_OUTPUT.
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI)
                                activity.startActivityForResult(i, activity.cameraRequestCode)
                            }
                        }
                    }

                    override fun onModeTwo(modeTwo: String) {
                        // Any image MIME type is accepted; the chosen image's URI comes back in
                        // the activity result under pickImageRequestCode.
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "image/*"
                        activity.startActivityForResult(intent, activity.pickImageRequestCode)
                    }

                    override fun onReset() {
                        // 重置头像图片
                        val path = DeviceFormatters.getImagePath(
                            activity,
                            "AccountImage",
                            activity.loginAccountName
                        )
                        if (path != null) {
                            val file = File(path)
                            if (file.exists()) {
                                // The default image and AlertEvent follow only a
                                // successful delete; a missing or undeletable file leaves the
                                // avatar unchanged.
                                if (file.delete()) {
                                    // 文件删除成功，设置默认头像
                                    activity.ui.headIconCV.setImageResource(R.drawable.def_user_male)
                                    activity.postEvent(AlertEvent())
                                }
                            }
                        }
                    }
                })
        } else {
            // 提示用户授权
            val idp = PrefHelper.getInstance(activity)
            // The first-run flag is cleared before the request, so the system prompt appears only
            // once. After that, missing permissions only bring up the pleaseOpenCamera dialog.
            if (idp.isFirstRun()) {
                PrefHelper.getInstance(activity).setFirstRun(false)
                activity.requestPermissionsCompat(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    activity.permissionRequestCode
                )
            } else {
                activity.showContentDialog(activity.getString(R.string.pleaseOpenCamera))
            }
        }
    }
}
