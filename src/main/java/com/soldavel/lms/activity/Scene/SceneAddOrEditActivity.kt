/*
 * Drives the screen that creates or edits a scene, picked by the "Type" extra: 1 means create, 0
 * (DEFAULT_TYPE) means edit. In edit mode onCreate fills the form from the "Scene" extra, decodes
 * any stored scene picture and starts SceneDeviceLoader on a background thread. A picture reaches
 * sceneBitmap and imagePath either through the gallery or camera path, which goes through
 * startCrop and the request-69 branch of onActivityResult, or through the BitmapHolder event.
 * EventBus handlers replace deviceList and scheduleList and set isDataChanged, which onBackPressed
 * reads to decide whether to confirm before leaving.
 */
package com.soldavel.lms.activity.Scene

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.device.model.ScheduleInfo
import app.device.model.SceneInfo
import app.ui.binding.ConstraintFormBinding
import app.ui.control.ChannelListener
import app.model.holder.BitmapHolder
import app.model.holder.DeviceListFlagged
import app.model.holder.DeviceListFlaggedCopy
import app.scene.device.SceneDeviceLoader
import app.scene.device.SceneNameWatcher
import app.scene.device.ScenePictureClickListener
import app.scene.device.SceneSelectDeviceClickListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.io.FileOutputStream
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import app.util.DeviceFormatters
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import unnamed.SceneSaveClickListener

class SceneAddOrEditActivity : BaseActivity() {

    lateinit var binding: ConstraintFormBinding

    var isEditMode = false
    var sceneBitmap: Bitmap? = null

    var sceneIndex = 0
    var imagePath: String? = null
    val PERMISSION_REQUEST_CODE = 1024

    val PICK_IMAGE_REQUEST = 1
    val CAMERA_REQUEST = 2

    var isImageChanged = false

    lateinit var imageUri: Uri

    /**
     * Glide caches these loads on disk but skips the memory cache.
     */
    val requestOptions: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)

    override fun createLayout(): ViewBinding {
        binding = ConstraintFormBinding.inflate(layoutInflater)
        return binding
    }

    var isDeviceChanged = false
    var isDataChanged = false //记录是否被修改了

    /**
     * If the extra is missing, -1 matches neither branch below, so no title is set and no scene is
     * loaded.
     */
    var sceneType = -1 // 1 新增    0 编辑
    var scene = SceneInfo()

    var deviceList = ArrayList<ScheduleInfo>()
    var scheduleList = ArrayList<ScheduleInfo>()
    var sceneName: String = ""

    var pendingList = ArrayList<ScheduleInfo>()

    /**
     * Returns true only when isEditMode is set and the name field no longer equals the sceneName
     * captured in onCreate, so create mode always yields false.
     */
    fun isNameChanged(): Boolean {
        if (isEditMode) {
            if (sceneName != binding.inputOne.text.toString()) return true
        }
        return false
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        sceneType = intent.getIntExtra("Type", -1)
        if (intent.hasExtra("Scene")) {
            scene = intent.getSerializableExtra("Scene") as SceneInfo
        }

        if (sceneType == 1) {
            binding.toolbar.toolbar.setCenterTitleText(getString(R.string.scene_create))
        } else if (sceneType == DEFAULT_TYPE) {
            binding.toolbar.toolbar.setCenterTitleText(getString(R.string.scene_edit))
        }
        binding.toolbar.toolbar.setLeftText(getString(R.string.genericCancel))
        binding.toolbar.toolbar.setLeftBackClickListener(
            SceneSaveClickListener(0, this))
        binding.toolbar.toolbar.setRightSaveText(getString(R.string.genericSave))
        binding.toolbar.toolbar.setRightSaveClickListener(
            SceneSaveClickListener(1, this))


        if (sceneType == DEFAULT_TYPE) {
            // The index comes from the scene list held in settings, and is shown in inputTwo
            // below.
            sceneIndex = settings.sceneLister.countScenes(scene)

            val path: String? = DeviceFormatters.getImagePath(this, "SceneImage", scene.sceneName)
            if (path != null) {
                val file = File(path)
                if (file.exists()) {
                    val opt = BitmapFactory.Options()
                    // An inSampleSize of 2 halves each side, so an 800x600 file decodes to
                    // 400x300, which cuts memory for the preview.
                    opt.inSampleSize = 2
                    sceneBitmap = BitmapFactory.decodeFile(path, opt)
                    Glide.with(this).load(sceneBitmap).apply(requestOptions)
                        .into(binding.iconOne)
                    // the picture kept: the save moves it to a new name
                    imagePath = path
                }
            }

            // The loader runs on a plain thread, so onCreate carries on without waiting for it.
            Thread(SceneDeviceLoader(this)).start()
        }

        if (sceneType == DEFAULT_TYPE) {
            // When the scene's gateway index is 0, onCreate ends here, so the name, inputTwo text,
            // click listeners, text watcher and range watcher below are not set up.
            if (scene.sceneInGatewayIndex == 0) return
            sceneName = scene.sceneName
            binding.inputOne.setText(scene.sceneName)
        }

        // In create mode sceneIndex is still 0 here.
        binding.inputTwo.setText(sceneIndex.toString())
        binding.frameOne.setOnClickListener(SceneSelectDeviceClickListener(this))
        binding.inputOne.addTextChangedListener(SceneNameWatcher(this))

        val gradualTimeEt =
            binding.inputTwo
        val gradualTimeTip =
            binding.labelTwo
        // Binds inputTwo and its label to the range 0 to 65530, with false as the last flag.
        addRangeWatcher(
            gradualTimeEt,
            gradualTimeTip, 0, 65530, false
        )

        binding.iconTwo.setOnClickListener(ScenePictureClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE_REQUEST) {
                if (intent != null && intent.data != null) {
                    val sourceUri = intent.data
                    startCrop(sourceUri!!)
                }
            } else if (requestCode == CAMERA_REQUEST) {
                // On API 23 and above the crop reads imageUri, which must already be assigned,
                // because reading an unassigned lateinit throws; older versions read the "temp"
                // file in SceneImage instead.
                if (isExternalStorageMounted()) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startCrop(imageUri)
                } else {
                    val sourceUri = Uri.fromFile(
                        DeviceFormatters.getImageFile(
                            this,
                            "SceneImage",
                            "temp"
                        )
                    )
                    startCrop(sourceUri)
                }
            } else if (requestCode == 69) if (intent != null) {
                // result of the crop screen started in startCrop
                val resultUri =
                    intent.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                if (null != resultUri) {
                    // The stream is closed by use; a null stream leaves sceneBitmap null and the
                    // compress call below is skipped.
                    sceneBitmap =
                        contentResolver.openInputStream(resultUri)?.use { BitmapFactory.decodeStream(it) }
                    if (isExternalStorageMounted()) {
                        val file = DeviceFormatters.getImageFile(
                            this,
                            "SceneImage",
                            "temp"
                        )
                        val fos = FileOutputStream(file)
                        // The cropped image is written again as JPEG at quality 90 into the same
                        // "temp" file, and imagePath points there.
                        sceneBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        Glide.with(this).load(sceneBitmap).apply(requestOptions)
                            .into(binding.iconOne)
                        imagePath = file.path
                        fos.flush()
                        fos.close()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Only edit mode with changes asks for confirmation; create mode always leaves at once.
        if (isDataChanged && sceneType == DEFAULT_TYPE) {
            showMessageDialog(getString(R.string.exitWithoutSave),
                false,
                object : ChannelListener() {
                    override fun onConfirm() {
                        finish()
                    }
                })
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        deviceList.clear()
        scheduleList.clear()
        pendingList.clear()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // A grant does nothing here, and a denial only shows a toast.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast(this, getString(R.string.noPermission))
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectPictureEvent(event: BitmapHolder) {
        sceneBitmap = event.bitmap
        // This path writes to the "AreaImage" folder at quality 100, while the crop path writes to
        // "SceneImage" at quality 90.
        val file = DeviceFormatters.getImageFile(this, "AreaImage", "temp")
        val fos = FileOutputStream(file)
        sceneBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        Glide.with(this).load(sceneBitmap).apply(requestOptions).into(binding.iconOne)
        imagePath = file.path
        fos.flush()
        fos.close()
    }

    /**
     * With no threadMode, EventBus calls this on the poster's thread.
     */
    @Subscribe
    fun onSelectSceneDeviceBackEvent(event: DeviceListFlagged) {
        deviceList.clear()
        // Each event overwrites the flag, so a later event whose enabled is false clears a change
        // that was recorded earlier.
        isDataChanged = event.enabled
        deviceList = event.list
        logInfo("event.list " + event.list.size + " isChangeData " + isDataChanged)
    }

    @Subscribe
    fun onSelectSceneScheduleBackEvent(event: DeviceListFlaggedCopy) {
        scheduleList.clear()
        isDataChanged = event.enabled
        scheduleList = event.list
    }

    /**
     * Sends the image to UCropActivity with a square 1:1 ratio, free-style cropping, hidden bottom
     * controls and JPEG quality 90. The output always goes to the SceneImage "temp" file. The 69
     * request code must match the crop branch in onActivityResult.
     */
    fun startCrop(uri: Uri) {
        val destinationFileUri = Uri.fromFile(
            DeviceFormatters.getImageFile(
                this,
                "SceneImage", "temp"
            )
        )
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable("com.yalantis.ucrop.InputUri", uri)
        bundle.putParcelable("com.yalantis.ucrop.OutputUri", destinationFileUri)
        val options = Bundle()
        options.putString(
            "com.yalantis.ucrop.CompressionFormatName",
            Bitmap.CompressFormat.JPEG.name
        )
        options.putInt("com.yalantis.ucrop.CompressionQuality", 90)
        options.putBoolean(
            "com.yalantis.ucrop.HideBottomControls",
            true
        )
        options.putBoolean(
            "com.yalantis.ucrop.FreeStyleCrop",
            true
        )
        bundle.putFloat("com.yalantis.ucrop.AspectRatioX", 1f)
        bundle.putFloat("com.yalantis.ucrop.AspectRatioY", 1f)
        // Merges the option keys into the same extras bundle, so the crop screen reads them from
        // one set of extras.
        bundle.putAll(options)
        intent.setClass(this, UCropActivity::class.java)
        intent.putExtras(bundle)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, 69)
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
