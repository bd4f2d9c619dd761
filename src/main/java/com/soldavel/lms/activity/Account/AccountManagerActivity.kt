/*
 * Runs the personal-center screen: it shows the saved avatar for the logged-in account and
 * switches the password label and sub-account row on a settings flag. It also replaces the avatar
 * through a pick-or-camera, crop and save chain. onActivityResult drives that chain: a picked or
 * captured image goes to startCrop, which launches UCropActivity for a square JPEG. The crop
 * result is decoded, written to the temp image file and shown, then renamed to the file named
 * after loginAccountName before an AlertEvent is posted. loginAccountName is set in onCreate and
 * names the final avatar file, so it must be read before any crop result arrives.
 */
package com.soldavel.lms.activity.Account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.viewbinding.ViewBinding
import app.account.listener.AccountAvatarClickListener
import app.account.listener.AccountBackClickListener
import app.bean.AlertEvent
import app.ui.binding.AccountManagerUi
import app.util.DeviceFormatters
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.io.FileOutputStream
import unnamed.AccountManagerClickListener

class AccountManagerActivity : BaseActivity() {
    lateinit var ui: AccountManagerUi
    /**
     * Records which branch onCreate took; true when the sub-account row is shown.
     */
    var isSubAccount = false
    /**
     * "Admin" only holds until onCreate overwrites it with settings.getCachePath.
     */
    var loginAccountName = "Admin"
    var imageUri: Uri? = null
    var croppedBitmap: Bitmap? = null
    var imagePath: String? = null
    override fun createLayout(): ViewBinding { //界面布局
        ui = AccountManagerUi.inflate(layoutInflater, null, false)
        return ui
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored at every stage of the chain.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickImageRequestCode) {
                if (data != null && data.data != null) {
                    startCrop(data.data!!)
                }
            } else if (requestCode == cameraRequestCode) {
                // On M and above this relies on imageUri having been set before the capture, since
                // !! throws if it is null; older versions read the temp file directly.
                if (isExternalStorageMounted()) {
                    val uri: Uri =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            imageUri!!
                        else
                            Uri.fromFile(DeviceFormatters.getImageFile(this, "AccountImage", "temp"))
                    startCrop(uri)
                }
            } else if (requestCode == 69) {
                if (data != null) {
                    // Reads the output Uri under the same key startCrop used for its destination,
                    // which is the temp image file.
                    val resultUri = data.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                    if (resultUri != null) {
                        // croppedBitmap stays null if the stream cannot be opened; the compress
                        // call below is then skipped through ?.
                        croppedBitmap = contentResolver.openInputStream(resultUri)?.use { BitmapFactory.decodeStream(it) }
                        if (isExternalStorageMounted()) {
                            val imgFile =
                                DeviceFormatters.getImageFile(this, "AccountImage", "temp")
                            // This is the same temp file the crop wrote to, so it is overwritten
                            // with the bitmap re-compressed as JPEG at quality 90.
                            val out: FileOutputStream = FileOutputStream(imgFile)
                            croppedBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, out)
                            Glide.with(this).load(croppedBitmap).apply(glideOptions).into(ui.headIconCV)
                            imagePath = imgFile.path
                            out.flush()
                            out.close()
                            // imagePath was just set from imgFile.path, so this holds whenever
                            // that path is non-empty.
                            if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
                                val fileT =
                                    DeviceFormatters.getImageFile(this, "AccountImage", loginAccountName)
                                val tempImgFile = File(imagePath!!)
                                if (tempImgFile.exists())
                                    // The result of renameTo is not checked, and the AlertEvent is
                                    // posted even when the temp file did not exist.
                                    tempImgFile.renameTo(fileT)
                                postEvent(AlertEvent())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.account_personalCenter))
        ui.toolbar.toolbar.setLeftBackClickListener(AccountBackClickListener(this))
        loginAccountName = settings.getCachePath(this)

        // The sub-account layout's visibility and the password label are switched together from
        // settings.isReady2() (the online gateway's admin login).
        if (settings.isReady2()) {
            // isSubAccount mirrors the visibility chosen for subAccountManagerLayout.
            isSubAccount = true
            ui.subAccountManagerLayout.visibility = View.VISIBLE
            ui.modifyPasswordTv.text = getString(R.string.account_modifyAdminPassword)
        } else {
            isSubAccount = false
            ui.subAccountManagerLayout.visibility = View.GONE
            ui.modifyPasswordTv.text = getString(R.string.account_modifyPassword)
        }
        // If getImagePath returns null, neither the saved avatar nor the default drawable is set,
        // so headIconCV keeps the layout's own image.
        val imgPath: String? = DeviceFormatters.getImagePath(this, "AccountImage", loginAccountName)
        if (imgPath != null) {
            val f = File(imgPath)
            if (f.exists()) {
                val options = BitmapFactory.Options()
                // A sample size of 2 halves each dimension: for example, an 800×800 file decodes
                // as 400×400, a quarter of the pixels.
                options.inSampleSize = 2
                val bm = BitmapFactory.decodeFile(imgPath, options)
                Glide.with(this).load(bm).apply(glideOptions).into(ui.headIconCV)
            } else
                ui.headIconCV.setImageResource(R.mipmap.pic_head_default)
        }
        ui.avatarLayout.setOnClickListener(AccountAvatarClickListener(this))
        // the index tells the shared listener which layout it serves
        ui.modifyPasswordLayout.setOnClickListener(AccountManagerClickListener(0, this))
        ui.subAccountManagerLayout.setOnClickListener(AccountManagerClickListener(1, this))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == permissionRequestCode) {
            // An empty grantResults array counts as denied, and only the first result is checked;
            // a grant does nothing further here.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast(this, getString(R.string.noPermission))
                return
            }
        }
    }

    fun startCrop(uri: Uri) {
        val destinationUri =
            Uri.fromFile(DeviceFormatters.getImageFile(this, "AccountImage", "temp"))
        val intent = Intent()
        val data = Bundle()
        data.putParcelable("com.yalantis.ucrop.InputUri", uri)
        data.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri)
        val options = Bundle()
        // These options are merged into data by putAll, so every crop setting travels in one flat
        // extras bundle.
        options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name)
        options.putInt("com.yalantis.ucrop.CompressionQuality", 90)
        options.putBoolean("com.yalantis.ucrop.HideBottomControls", true)
        options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true)
        // A 1:1 aspect ratio is requested while free-style cropping is also enabled.
        data.putFloat("com.yalantis.ucrop.AspectRatioX", 1F)
        data.putFloat("com.yalantis.ucrop.AspectRatioY", 1F)
        data.putAll(options)
        intent.setClass(this, UCropActivity::class.java)
        intent.putExtras(data)
        startActivityForResult(intent, 69)
    }

    /**
     * Each result callback matches its request code against these values to tell pick, camera and
     * permission results apart.
     */
    val permissionRequestCode = 1024
    val pickImageRequestCode = 1
    val cameraRequestCode = 2
    /**
     * Skipping the memory cache means each load into headIconCV is not served from Glide's
     * in-memory copy of an earlier avatar.
     */
    val glideOptions =
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
