/*
 * Builds the screen for creating or editing an area. onCreate reads the "Type" and "Area" extras,
 * sets up the toolbar, and hands the activity itself to its toolbar, device, image and name
 * listeners. In edit mode it also preloads the saved image, starts a background device load and
 * fills in the name. An image comes either from the pick or capture results, which go through
 * startCrop to UCropActivity and return under UCrop.REQUEST_CROP, or from a BitmapHolder event.
 * Either way the bitmap is kept in selectedBitmap, saved as a JPEG in the "temp" image file and
 * recorded in imagePath.
 */
package com.soldavel.lms.activity.Area

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.soldavel.lms.R
import app.area.listeners.AreaImagePickClickListener
import app.area.listeners.AreaNameChangedWatcher
import app.area.listeners.LoadAreaDevicesRunnable
import app.area.listeners.OpenSelectDeviceClickListener
import com.soldavel.lms.base.BaseActivity
import app.ui.binding.ActivityAreaAddOrEditBinding
import app.model.holder.BitmapHolder
import app.model.holder.GroupListHolder
import app.gateway.DeviceInfo
import app.device.model.AreaInfo as SimpleArea
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File
import java.io.FileOutputStream

import app.util.DeviceFormatters

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ToolbarClickListener

class AreaAddOrEditActivity : BaseActivity() {

    companion object {
        /**
         * onCreate compares area.areaInGatewayInfoIndex with this value; in edit mode a match
         * counts as no area having been passed in.
         */
        const val DEFAULT_VALUE = 0
    }

    lateinit var ui: ActivityAreaAddOrEditBinding

    /**
     * 1: 创建
     * 0: 编辑
     */
    var editType = -1

    /**
     * While this is false, isAreaNameChanged reports no change whatever the field holds.
     */
    var hasInitialName = false
    var originalName: String = ""

    /**
     * This is set by the edit-mode preload, by the crop result or by a BitmapHolder event,
     * whichever comes last.
     */
    var selectedBitmap: Bitmap? = null
    var imagePath: String? = null
    /**
     * The capture result dereferences this with !! on API 23 and up, so it must be set before the
     * camera is launched.
     */
    var cameraUri: Uri? = null
    /**
     * Glide keeps these images in neither its disk cache nor its memory cache, so each load
     * decodes the bitmap it is given.
     */
    val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
    /**
     * This stays a default SimpleArea unless the intent carries an "Area" extra.
     */
    var area = SimpleArea()
    var selectedDevices = ArrayList<DeviceInfo>()

    var isSaving = false
    var isPicking = false
    /** 权限请求的 request code */
    val permissionRequestCode = 1024
    /** pick image request code */
    val pickImageRequestCode = 1
    /** capture image request code */
    val captureImageRequestCode = 2

    // 区域名称是否被修改
    fun isAreaNameChanged(): Boolean {
        // For example, with hasInitialName true, originalName "Kitchen" and the field showing
        // "Kitchen 2", this returns true.
        return hasInitialName && originalName != ui.areaNameEditTv.text.toString()
    }

    override fun createLayout(): ViewBinding {
        ui = ActivityAreaAddOrEditBinding.inflate(layoutInflater)
        return ui
    }

    /**
     * Only RESULT_OK results are handled; cancelled or failed picks, captures and crops are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                pickImageRequestCode -> {
                    // pick
                    val selectedImage = data?.data ?: return
                    // Picked images are cropped as well, so every image from the gallery or camera
                    // ends up in the UCrop.REQUEST_CROP branch.
                    startCrop(selectedImage)
                }
                captureImageRequestCode -> {
                    // capture
                    if (!isExternalStorageMounted()) {
                        return
                    }
                    // On API 23 and up the camera wrote to cameraUri; older versions read the
                    // fixed "temp" file instead.
                    val sourceUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraUri!!
                    } else {
                        Uri.fromFile(DeviceFormatters.getImageFile(this, "AreaImage", "temp"))
                    }
                    startCrop(sourceUri)
                }
                UCrop.REQUEST_CROP -> {
                    // crop
                    data ?: return
                    val resultUri = UCrop.getOutput(data) ?: return
                    // This is null if the stream cannot be opened, and then nothing is written to
                    // the file.
                    selectedBitmap = contentResolver.openInputStream(resultUri)?.use { BitmapFactory.decodeStream(it) }
                    // When storage is not mounted this returns after selectedBitmap is set but
                    // before the file is written, the image is shown or imagePath is updated.
                    val imagePath = if (isExternalStorageMounted()) {
                        DeviceFormatters.getImageFile(this, "AreaImage", "temp")
                    } else {
                        return
                    }
                    val outputStream = imagePath.outputStream()
                    selectedBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                    Glide.with(this).load(selectedBitmap).apply(requestOptions).into(ui.areaImage)
                    this.imagePath = imagePath.path
                    // The stream is flushed and closed only after the bitmap has been compressed
                    // into it and the preview started.
                    outputStream.flush()
                    outputStream.close()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化数据
        editType = intent.getIntExtra("Type", -1)
        // Without this extra, area stays the default instance and its name is used for the image
        // lookup below.
        if (intent.hasExtra("Area")) {
            area = intent.getSerializableExtra("Area") as SimpleArea
        }

        // 标题 右按钮的文字
        if (editType == 1) {
            // 添加区域
            ui.toolbarCard.toolbar.setCenterTitleText(getString(R.string.create_area_title_text))
        } else if (editType == 0) {
            ui.toolbarCard.toolbar.setCenterTitleText(getString(R.string.edit_area_title_text))
        }
        ui.toolbarCard.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbarCard.toolbar.setLeftBackClickListener(ToolbarClickListener(0, this))
        ui.toolbarCard.toolbar.setRightSaveText(getString(R.string.done))
        ui.toolbarCard.toolbar.setRightSaveClickListener(ToolbarClickListener(1, this))

        // 区域图片
        if (editType == 0) {
            // The image is looked up by area name, and a null path or a missing file skips it.
            // inSampleSize 2 halves each side, so a 1200×800 file decodes as 600×400.
            DeviceFormatters.getImagePath(this, "AreaImage", area.areaName)
                .takeIf { it != null && File(it).exists() }
                ?.let {
                    val options = BitmapFactory.Options()
                    options.inSampleSize = 2
                    selectedBitmap = BitmapFactory
                        .decodeFile(it, options)
                    Glide.with(this).load(selectedBitmap).apply(requestOptions).into(ui.areaImage)
                }
            // Devices load on a separate thread so that onCreate does not wait for them.
            Thread(LoadAreaDevicesRunnable(this)).start()
        }

        // 区域名称
        if (editType == 0) {
            // This returns before the name is filled in and before the device, name and image
            // listeners below are attached.
            if (area.areaInGatewayInfoIndex == DEFAULT_VALUE) {
                logInfo("AreaAddOrEditActivity, Type Edit 传递过来的 Area 为空!!!")
                return
            }
            originalName = area.areaName
            ui.areaNameEditTv.setText(area.areaName)
        }

        // 设备
        ui.selectDeviceLayout.setOnClickListener(OpenSelectDeviceClickListener(this))

        // 区域名称
        addEmptyTipWatcher(ui.areaNameEditTv, ui.areaNameTipTv)
        // Added after setText, so the initial edit-mode name is not delivered to
        // AreaNameChangedWatcher.
        ui.areaNameEditTv.addTextChangedListener(AreaNameChangedWatcher(this))

        // 图片
        ui.pickImageLayout.setOnClickListener(AreaImagePickClickListener(this))
    }

    /**
     * Only the 1024 request is handled. An empty grantResults array, as when the request is
     * interrupted, is treated as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode
            && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
        ) {
            showShortToast(this, getString(R.string.noPermission))
        }
    }

    /**
     * This runs on EventBus's default thread, the one that posts the event, and it replaces the
     * list reference rather than merging.
     */
    @Subscribe
    fun onSelectDeviceBackEvent(event: GroupListHolder) {
        selectedDevices = event.list
    }

    /**
     * It runs on the main thread because it updates ui.areaImage. The file is written at quality
     * 100, while the crop path uses 90.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectPictureEvent(event: BitmapHolder) {
        selectedBitmap = event.bitmap
        val imagePath = DeviceFormatters.getImageFile(this, "AreaImage", "temp")
        val outputStream = FileOutputStream(imagePath)
        selectedBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        Glide.with(this).load(selectedBitmap).apply(requestOptions).into(ui.areaImage)
        this.imagePath = imagePath.path
        outputStream.flush()
        outputStream.close()
    }

    // crop
    fun startCrop(uri: Uri) {
        // The crop writes its result into the same "temp" image name that the result handlers
        // write to.
        val imagePathNew = DeviceFormatters.getImageFile(this, "AreaImage", "temp")
        val outputUri = Uri.fromFile(imagePathNew)

        val intent = Intent()
        val uCropBundle = Bundle()
        uCropBundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri)
        uCropBundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, outputUri)
        val options = Bundle()
        options.putString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name)
        options.putInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90)
        // 是否隐藏底部容器，默认显示
        options.putBoolean(UCrop.Options.EXTRA_HIDE_BOTTOM_CONTROLS, true)
        // 是否能调整裁剪框
        options.putBoolean(UCrop.Options.EXTRA_FREE_STYLE_CROP, true)
        // 裁剪框比例
        options.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, 1f)
        options.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 1f)
        // The style options are merged into the same bundle, so UCropActivity reads the input and
        // output URIs and the options from one set of intent extras.
        uCropBundle.putAll(options)
        intent.setClass(this, UCropActivity::class.java)
        intent.putExtras(uCropBundle)
        // The result comes back to onActivityResult under UCrop.REQUEST_CROP.
        startActivityForResult(intent, UCrop.REQUEST_CROP)
    }

}
