/*
 * Abstract base activity that gives every screen the same setup and a shared set of helpers.
 * onCreate inflates the binding returned by createLayout, fetches the vibrator and registers the
 * activity on the default EventBus; onDestroy unregisters it and clears pending handler work.
 * Strings sent through sendCommand or postEvent reach onPrivateAction on every registered
 * activity, which passes them to the overridable onPrivateActionHandled. Each dialog helper
 * inflates a layout, shows it through createBottomDialog or createCenterDialog, stores the views
 * it finds on a panel or listener object, fills them from that object's getters, and wires
 * listeners that call back into the same object. Input helpers reuse validateInput to show or hide
 * an error TextView as the user types.
 */
package com.soldavel.lms.base

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.application.MyApplication
import com.soldavel.lms.view.ColorButton
import com.soldavel.lms.view.ColorPickerView
import com.soldavel.lms.view.CurtainView
import com.soldavel.lms.view.FixIOSSwitch
import com.soldavel.lms.view.IOSSwitch
import com.soldavel.lms.view.picker.HourAndMinutePicker
import com.soldavel.lms.view.picker.PercentPicker
import app.ui.control.ChannelListener
import app.ui.control.ValueListener
import app.ui.control.CloseDialogClickListener
import app.ui.control.ColorLightPanel
import app.ui.control.ColorPickerListener
import app.ui.control.ColorSeekListener
import app.ui.control.ConfirmDialogClickListener
import app.ui.control.CurtainBase
import app.ui.control.CurtainSeekListener
import app.ui.control.ModeListener
import app.ui.control.MultiLightClickListener
import app.ui.control.MultiLightPanel
import app.ui.control.MultiLightSeekListener
import app.ui.control.PairListener
import app.ui.control.SelectListener
import app.ui.control.SingleLightClickListener
import app.ui.control.SingleLightPanel
import app.ui.control.SingleLightSeekListener
import app.ui.control.SingleSwitchListener
import app.ui.control.SwitchBase
import app.ui.control.TextListener
import app.ui.control.TipDialog
import app.util.ByteUtils
import app.gateway.handler.GatewayManager
import unnamed.GatewayPanelClickListener
import unnamed.LightControlClickListener
import unnamed.SettingSwitchListener
import unnamed.SwitchForwardListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 应用所有activity的基类
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on first access only, so an activity that never reads it never calls
     * GatewayManager.getInstance().
     */
    val settings by lazy { GatewayManager.getInstance() }

    /**
     * The no-argument Handler binds to the looper of whichever thread first reads this property.
     * postDelayed queues work on it, and onDestroy clears that queue.
     */
    val handler by lazy { Handler() }

    /**
     * Stays null until onCreate assigns it, and also stays null if the system has no vibrator
     * service. vibrate() handles both cases through a safe call.
     */
    var vibrator: Vibrator? = null

    /**
     * 是否运行在 Android 10+（Q）
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Dim level set by both createBottomDialog and createCenterDialog, so every dialog built here
     * darkens the screen by the same amount.
     */
    val dimAmount = 0.8f

    /**
     * 取得application
     */
    val myApplication: MyApplication
        get() = application as MyApplication

    /**
     * 添加空数据提示监听
     */
    fun addEmptyTipWatcher(etView: EditText, tipTv: TextView) {
        // Each call adds a new watcher. Calling it twice on the same field stacks two listeners,
        // and both toggle the tip.
        etView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Because of the trim, a field that holds only spaces counts as empty and keeps
                // the tip visible.
                val newString = s.toString().trim()
                if (TextUtils.isEmpty(newString)) {
                    tipTv.visibility = View.VISIBLE
                } else {
                    tipTv.visibility = View.GONE
                }
            }

        })
    }

    /**
     * 添加范围数据监听
     *
     * @param min          最小值
     * @param max          最大值
     * @param isTimes0     是否需要是10的倍数
     * @param editText     界面显示值
     * @param tipsTextView 提示框
     */
    fun addRangeWatcher(editText: EditText, tipsTextView: TextView, min: Int, max: Int, isTimes0: Boolean) {
        // After every edit the watcher runs validateInput and ignores its boolean result. Only the
        // visibility and text of tipsTextView change.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed before validation, so " 42 " is checked as "42".
                val newString = s.toString().trim()
                validateInput(newString, tipsTextView, min, max, isTimes0)
            }
        })
    }

    /**
     * 取得版本名称
     */
    val versionName: String
        get() = packageManager.getPackageInfo(packageName, 0).versionName

    /**
     * 实例化View
     *
     * @param layoutID 布局文件id
     */
    fun inflateLayout(layoutID: Int): View {
        // With a null parent, the layout_ attributes on the root view's XML are not applied. The
        // dialog helpers set the window size and gravity themselves instead.
        return layoutInflater.inflate(layoutID, null)
    }

    /**------------------------------------adapt android 6.0 permission start--------------------------------*/
    /**
     * 是否有摄像头和存储
     */
    fun hasCameraAndStoragePermissions(): Boolean {
        // Both checks must pass. Each one goes through hasPermission, so below Android 6.0 this is
        // always true.
        return hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 是否有权限
     */
    fun hasPermission(permissions: String): Boolean {
        // Below Android 6.0, permissions are granted at install time, so the method returns true
        // without checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(permissions) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 请求权限
     */
    fun requestPermissionsCompat(permissions: Array<String>, requestsCode: Int) {
        // Below Android 6.0 nothing is requested and no result callback arrives, so callers should
        // check hasPermission first. On newer versions the answer comes back through
        // onRequestPermissionsResult, tagged with requestsCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, permissions, requestsCode)
        }
    }

    /**
     * 判断外部存储是否加载
     */
    fun isExternalStorageMounted(): Boolean {
        // Only the fully mounted state counts. A read-only mount returns false.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 判断定位是否开启
     */
    val isLocationEnabled: Boolean
        get() {
            // Returns true if either the network provider or the GPS provider is on.
            val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
        }

    /**------------------------------------adapt android 6.0 permission end--------------------------------*/

    /**
     * 以当前类名为Tag输出日志
     */
    fun logInfo(content: String): Int {
        // The tag is the simple name of the runtime subclass, so the log shows which screen wrote
        // each line. The return value is whatever Log.i reports.
        return Log.i(javaClass.simpleName, content)
    }

    /**
     * 发送命令事件
     */
    fun sendCommand(command: String) {
        // The command is posted as a plain String event. It reaches onPrivateAction on every
        // BaseActivity registered at that moment, including the one that sent it.
        postEvent(command)
    }

    /**
     * 延时执行
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        // Runnables queued here are removed in onDestroy, so a delayed task never runs after the
        // activity is destroyed.
        handler.postDelayed(runnable, delayMillis)
    }

    /**
     * 发送事件
     */
    fun postEvent(event: Any) {
        // The event is delivered to each subscriber on the default bus whose parameter type
        // matches the event.
        EventBus.getDefault().post(event)
    }

    /**
     * 发送粘性事件
     */
    fun postStickyEvent(event: Any) {
        // The bus also keeps the latest event of this type, so subscribers that register later
        // with sticky delivery still receive it.
        EventBus.getDefault().postSticky(event)
    }

    /**
     * 短振动
     */
    fun vibrate() {
        // Plays a 50 ms pulse at amplitude 10 on the 1–255 scale. Below Android 8.0, or while
        // vibrator is null, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(50L, 10))
        }
    }

    /**
     * 生命周期方法
     */
    open override fun onCreate(savedInstanceState: Bundle?) {

        // super.onCreate must run first, because setContentView and the window access below depend
        // on it.
        super.onCreate(savedInstanceState)

        // createLayout is called exactly once, here. A subclass that needs its views later should
        // keep the binding it returns.
        setContentView(createLayout().root)

        // The light status bar flag exists only from Android 6.0, so older versions keep the
        // default status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Switches the status bar icons to dark for a light background. This assignment
            // replaces any other system UI flags set earlier.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        }

        // Assigned only after the content view is set. Until this line runs, vibrate() has nothing
        // to call.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

        // 注册EventBus
        EventBus.getDefault().register(this)

    }

    /**
     * 生命周期方法
     */
    open override fun onDestroy() {

        // Unregistering stops String events from reaching onPrivateAction. Because this class
        // already registers every instance in onCreate, a subclass that registers itself again
        // there would make EventBus throw.
        super.onDestroy()

        // 取消注册EventBus
        EventBus.getDefault().unregister(this)

        // Passing null removes every queued callback and message, which covers all work queued
        // through postDelayed.
        handler.removeCallbacksAndMessages(null)

    }

    /**
     * 事件消息
     */
    @Subscribe
    fun onPrivateAction(action: String) {
        // 自己内部的Event
        onPrivateActionHandled(action)
    }

    /**
     * 私有事件
     */
    open fun onPrivateActionHandled(action: String) {
        // 子类处理
    }

    /**
     * 展示Toast
     */
    fun showToast(context: Context, strId: Int) {

        // Uses the application context so the toast does not hold on to the passed activity.
        // getString resolves the id on this activity, so strId must be a valid string resource.
        Toast.makeText(context.applicationContext, getString(strId), Toast.LENGTH_SHORT).show()

    }

    /**
     * 展示Toast
     */
    fun showShortToast(context: Context, content: String) {

        // Same short duration as showToast, but takes ready-made text instead of a resource id.
        Toast.makeText(context.applicationContext, content, Toast.LENGTH_SHORT).show()

    }

    /**
     * 展示Toast
     */
    fun showLongToast(context: Context, content: String) {

        // Long-duration counterpart of showShortToast.
        Toast.makeText(context.applicationContext, content, Toast.LENGTH_LONG).show()

    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        // Only the initial finger-down of a gesture is checked. Moves and lifts pass straight
        // through to super.
        if (ev?.action == MotionEvent.ACTION_DOWN) {

            // When nothing has focus, or the focused view is not an EditText, the keyboard is left
            // alone.
            val v = currentFocus

            if (v != null && v is EditText) {

                val leftTop = intArrayOf(0, 0)

                //获取输入框当前的location位置

                v.getLocationInWindow(leftTop)
                // leftTop now holds the field's position in window coordinates, the same space as
                // ev.x and ev.y for touches dispatched to the activity.
                val left = leftTop[0]
                val top = leftTop[1]
                val bottom = top + v.height
                val right = left + v.width
                // The comparisons are strict, so a touch exactly on an edge counts as outside.
                // Example: a field at left 100 with width 200 spans x 100 to 300; with y inside
                // the field, a touch at x 300 hides the keyboard and a touch at x 250 keeps it.
                if (!(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)) {

                    // 点击的是输入框以外的区域，隐藏软键盘并清除焦点

                    val token = v.windowToken
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // HIDE_NOT_ALWAYS leaves open a keyboard the user forced open explicitly.
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                    // Clearing focus stops the field from reopening the keyboard and lets
                    // currentFocus move away from it.
                    v.clearFocus()
                }
            }
        }
        // The event is always passed on, so the touched view still gets its click after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Spins the view three full turns (1080 degrees) while it grows to 1.5 times its size and
     * shrinks back, all within 1.5 seconds.
     */
    fun rotateImage(view: View) {
        // The rotation keyframes start at 0, so a view that already had a rotation snaps to 0
        // first.
        var rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, 1080f)
        var scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f, 1f)
        var scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f, 1f)

        // A duration set on the AnimatorSet overrides each child's own duration, so all three
        // animators finish together.
        var animSet = AnimatorSet()
        animSet.duration = 1500 // 1.5秒（1500毫秒）
        animSet.playTogether(rotationAnim, scaleXAnim, scaleYAnim) // 同时播放旋转和缩放动画
        animSet.start()

    }

    /**
     * 页面跳转（无Bundle）
     * 简化版：直接传入目标Activity的Class对象，不携带任何数据
     *
     * @param clazz 目标Activity的Class对象（如：MainActivity::class.java）
     */
    fun startActivity(clazz: Class<*>) {
        // Same as the two-argument overload with isFinishCurrent set to false.
        startActivity(clazz, false)
    }

    /**
     * 页面跳转（无Bundle，可选是否结束当前Activity）
     * 增强版：传入目标Activity的Class对象，并可选择是否销毁当前Activity
     *
     * @param clazz           目标Activity的Class对象（如：SettingActivity::class.java）
     * @param isFinishCurrent 是否在跳转后结束当前Activity（true=结束当前页，false=不结束）
     */
    fun startActivity(clazz: Class<*>, isFinishCurrent: Boolean) {
        // 创建Intent对象，指定从当前Activity跳转到目标Activity
        val intent = Intent(this, clazz)
        // 执行跳转动作
        startActivity(intent)

        // finish runs after startActivity, so the next screen is launched before this one leaves
        // the back stack.
        if (isFinishCurrent) {

            finish()

        }

    }

    /**
     * View沿X轴轻微抖动的动画（左右轻微移动一下，500毫秒完成），常用于提示用户操作错误
     * @param view 需要做触发动画的View对象（如错误提示框、输入框等）
     */
    fun translationView(view: View) {

        // 获取当前View的X方向偏移作为基准
        val mOffset = view.translationX
        // The keyframes are current, current + 10 px, then current again. The view moves 10 px
        // right and returns to the offset it had before the call.
        val objectAnimator = ObjectAnimator.ofFloat(view, "translationX", mOffset, mOffset + 10, mOffset)
        // 设置动画时长为500毫秒（0.5秒）
        objectAnimator.duration = 500
        // 启动动画
        objectAnimator.start()
    }

    /**
     * Supplies the ViewBinding whose root becomes the content view in onCreate. It runs before the
     * vibrator is fetched and before the EventBus registration.
     */
    abstract fun createLayout(): ViewBinding

    /**
     * 显示底部Dialog
     * @param dialogView 视图
     * @return Dialog
     */
    fun createBottomDialog(dialogView: View): Dialog {

        // Uses the Dialog_No_Border style. The dialog is already showing when this method returns,
        // so callers configure the content of a visible dialog.
        var dialog = Dialog(this, R.style.Dialog_No_Border)

        dialog.setContentView(dialogView)

        // Screen metrics in pixels, used for the first width value below.
        val systemMetrics = resources.displayMetrics
        // A Dialog has its window as soon as it is constructed, so the non-null assertion holds
        // here.
        val window = dialog.window!!
        // 底部弹出
        window.setGravity(Gravity.BOTTOM)
        // Reads attributes from the same window object held in window.
        val layoutParams = dialog.window!!.attributes

        layoutParams.x = 0
        layoutParams.y = 0

// 宽度铺满屏幕，高度自适应内容

        layoutParams.width = systemMetrics.widthPixels

        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's natural
        // height with no width limit.
        dialogView.measure(0, 0)

        layoutParams.height = dialogView.measuredHeight
        // The setLayout call that follows replaces this width and height with full width and
        // wrap-content height, and that is the size that takes effect.
        window.attributes = layoutParams

// 设置窗口宽高

        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // 0.8 means the content behind the dialog is darkened to 80 percent toward black.
        window.setDimAmount(dimAmount)
        //点击空白处可取消
        dialog.setCanceledOnTouchOutside(true)
        //按返回键可取消
        dialog.setCancelable(true)
        //设置弹出动画
        window.setWindowAnimations(R.style.center_dialog_anim)
        //显示
        dialog.show()
        // Returned while showing and cancelable by an outside tap or the back key. Callers can
        // change either setting on the returned dialog.
        return dialog
    }

    /**
     * Works like createBottomDialog but sets no gravity or size, so placement comes from the
     * dialog style, and it uses a different entry animation. The dialog is also shown before this
     * method returns.
     */
    fun createCenterDialog(dialogView: View): Dialog {

        var dialog = Dialog(this, R.style.Dialog_No_Border)

        dialog.setContentView(dialogView)
        //点击空白处可取消
        dialog.setCanceledOnTouchOutside(true)
        //按返回键可取消
        dialog.setCancelable(true)

        // The same non-null window assertion as in createBottomDialog.
        val window = dialog.window!!
        window.setDimAmount(dimAmount)
        //设置弹出动画
        window.setWindowAnimations(R.style.dialog_anim)

        //显示
        dialog.show()
        // Helpers such as showLoadingDialog turn off outside-tap cancelling afterwards. The back
        // key still cancels unless setCancelable is changed.
        return dialog
    }

    /**
     * 显示彩光调色对话框
     * @param title 标题
     * @param isBottom 是否显示底部彩光
     * @param isColorPickerShow 是否显示色彩
     */
    fun showColorPickerDialog(
        title: String, isBottom: Boolean, isColorPickerShow: Boolean,
        callback: ColorLightPanel
    ) {
        // isBottom picks the dialog type here, and below it also decides whether the RGB section
        // is visible.
        val dialogView = inflateLayout(2131492975)
        val mDialog = if (isBottom) createBottomDialog(dialogView) else createCenterDialog(
            dialogView
        )
        // Every view found here is stored on the callback, so the listeners built at the end read
        // and update the same views through it.
        callback.titleTv = dialogView.findViewById<View>(R.id.titleTv) as TextView
        callback.rgbColorPicker = dialogView.findViewById<View>(R.id.rgbColorPicker) as ColorPickerView
        callback.rgbColorFL = dialogView.findViewById<View>(R.id.rgbColorFL) as FrameLayout
        callback.rgbColorCV = dialogView.findViewById<View>(R.id.rgbColorCV) as CardView
        callback.rgbLineIv = dialogView.findViewById<View>(R.id.rgbLineIv) as ImageView
        callback.rgbAssignColorLL = dialogView.findViewById<View>(R.id.rgbAssignColorLL) as LinearLayout
        callback.rgbRedBtn = dialogView.findViewById<View>(R.id.rgbRedBtn) as ColorButton
        callback.rgbPinkBtn = dialogView.findViewById<View>(R.id.rgbPinkBtn) as ColorButton
        callback.rgbBlueDarkBtn = dialogView.findViewById<View>(R.id.rgbBlueDarkBtn) as ColorButton
        callback.rgbBlueLightBtn = dialogView.findViewById<View>(R.id.rgbBlueLightBtn) as ColorButton
        callback.rgbGreenBtn = dialogView.findViewById<View>(R.id.rgbGreenBtn) as ColorButton
        callback.rgbYellowBtn = dialogView.findViewById<View>(R.id.rgbYellowBtn) as ColorButton
        callback.rgbWhiteBtn = dialogView.findViewById<View>(R.id.rgbWhiteBtn) as ColorButton
        callback.brightnessSeekBar = dialogView.findViewById<View>(R.id.brightnessSeekBar) as SeekBar
        callback.brightnessIv = dialogView.findViewById<View>(R.id.lowBrightnessBtn) as ImageView
        callback.brightnessRightIv = dialogView.findViewById<View>(R.id.heightBrightnessBtn) as ImageView
        callback.brightnessTv = dialogView.findViewById<View>(R.id.brightnessTv) as TextView
        callback.colorTemperatureSeekBar = dialogView.findViewById<View>(R.id.colorTemperatureSeekBar) as SeekBar
        callback.colorTemperatureLeftIv =
            dialogView.findViewById<View>(R.id.lowColorTemperatureBtn) as ImageView
        callback.colorTemperatureRightIv =
            dialogView.findViewById<View>(R.id.heightColorTemperatureBtn) as ImageView
        callback.colorTemperatureTv = dialogView.findViewById<View>(R.id.colorTemperatureTv) as TextView
        callback.colorTemperatureMinRangeTv = dialogView.findViewById<View>(R.id.colorTemperatureMinRangeTv) as TextView
        callback.colorTemperatureMaxRangeTv = dialogView.findViewById<View>(R.id.colorTemperatureMaxRangeTv) as TextView
        //色温测试
        callback.colorTemperatureLL = dialogView.findViewById<View>(R.id.colorTempForTestLL) as LinearLayout
        callback.colorTemperature2Tv = dialogView.findViewById<View>(R.id.colorTemperature2Tv) as TextView
        callback.colorTemperatureSeekBar2 =
            dialogView.findViewById<View>(R.id.colorTemperatureSeekBar2) as SeekBar
        callback.colorTemperature3Tv = dialogView.findViewById<View>(R.id.colorTemperature3Tv) as TextView
        callback.colorTemperatureSeekBar3 =
            dialogView.findViewById<View>(R.id.colorTemperatureSeekBar3) as SeekBar

        callback.titleTv?.text = title
        // A bottom dialog shows the RGB section, and a centre dialog hides it.
        if (isBottom) {
            callback.setRgbVisibility(View.VISIBLE)
        } else {
            callback.setRgbVisibility(View.GONE)
        }
        // isColorPickerShow toggles the block that holds the second and third temperature bars.
        // Those bars still get values and listeners while hidden.
        if (isColorPickerShow) {
            callback.colorTemperatureLL?.visibility = View.VISIBLE
        } else {
            callback.colorTemperatureLL?.visibility = View.GONE
        }
        // The bar receives getCurrentRgbColor after clampLevel, while the label formats the
        // unclamped value. The two match only when the value is already in range.
        callback.brightnessSeekBar
            .setProgress(callback.clampLevel(callback.getCurrentRgbColor()))
        callback.brightnessTv
            .setText(callback.formatPercent(callback.getCurrentRgbColor()))
        // Range 0 to 217. The bar runs inverted, with progress = 370 − level.
        callback.colorTemperatureSeekBar.max = 217
        // Example: a level of 300 gives progress 70, and the next line turns 70 back into 217 − 70
        // + 153 = 300. A level below 153 is clamped by the SeekBar to 217 and reads back as 153; a
        // level above 370 is clamped to 0 and reads back as 370.
        callback.colorTemperatureSeekBar.progress =
            370 - callback.getBrightnessLevel()
        // Recovers the level from the bar, so the label shows the in-range value. The variable
        // called brightness holds this temperature level, which is formatted with toKelvinLabel
        // and the callback's scale.
        val brightness = 217 - callback.colorTemperatureSeekBar.progress + 153
        callback.colorTemperatureTv
            .setText(ByteUtils.toKelvinLabel(brightness, callback.getColorTemperatureScale()))
        // The second bar uses the same inverted mapping, fed by getColorTemperatureLevel instead
        // of getBrightnessLevel.
        callback.colorTemperatureSeekBar2.max = 217
        callback.colorTemperatureSeekBar2.progress =
            370 - callback.getColorTemperatureLevel()
        val colorTemperature2 = 217 - callback.colorTemperatureSeekBar2.progress + 153
        callback.colorTemperature2Tv
            .setText(ByteUtils.toKelvinLabel(colorTemperature2, callback.getColorTemperatureScale()))
        // The third bar takes getRgbBrightness directly, without clampLevel. Its label appends %
        // to the raw value.
        callback.colorTemperatureSeekBar3.progress = callback.getRgbBrightness()
        callback.colorTemperature3Tv
            .setText(callback.getRgbBrightness().toString() + "%")
        val colorPicker = callback.rgbColorPicker
        // A coordinate of zero or below counts as no saved position. In that case the wheel keeps
        // its default point and the card keeps its default color.
        if (callback.getRgbLevel() > 0 && callback.getColorLevel() > 0) {
            val x = callback.getRgbLevel()
            val y = callback.getColorLevel()
            // x and y must lie inside the wheel bitmap, because Bitmap.getPixel throws for points
            // outside it.
            colorPicker.currentX = x
            colorPicker.currentY = y
            val b = colorPicker.wheelBitmap
            // If the wheel bitmap does not exist yet, the card takes whatever color the picker
            // already holds.
            if (b != null) {
                colorPicker.color = b!!.getPixel(x, y)
            }
            // 设置背景颜色
            callback.rgbColorCV.setCardBackgroundColor(colorPicker.color)
        }
        // Chooses the range labels from the scale value: 1 gives 2700K–6000K, 2 gives 3000K–6000K,
        // 3 gives 3000K–5500K, 4 gives 2500K–5500K, 5 gives 2200K–6500K, 6 gives 3000K–6500K, 7
        // gives 3000K–5000K, and any other value gives 2700K–6500K. The same scale value is passed
        // to toKelvinLabel above.
        when (callback.getColorTemperatureScale()) {
            1 -> {
                callback.colorTemperatureMinRangeTv.text = "2700K"
                callback.colorTemperatureMaxRangeTv.text = "6000K"
            }
            5 -> {
                callback.colorTemperatureMinRangeTv.text = "2200K"
                callback.colorTemperatureMaxRangeTv.text = "6500K"
            }
            3 -> {
                callback.colorTemperatureMinRangeTv.text = "3000K"
                callback.colorTemperatureMaxRangeTv.text = "5500K"
            }
            2 -> {
                callback.colorTemperatureMinRangeTv.text = "3000K"
                callback.colorTemperatureMaxRangeTv.text = "6000K"
            }
            7 -> {
                callback.colorTemperatureMinRangeTv.text = "3000K"
                callback.colorTemperatureMaxRangeTv.text = "5000K"
            }
            4 -> {
                callback.colorTemperatureMinRangeTv.text = "2500K"
                callback.colorTemperatureMaxRangeTv.text = "5500K"
            }
            6 -> {
                callback.colorTemperatureMinRangeTv.text = "3000K"
                callback.colorTemperatureMaxRangeTv.text = "6500K"
            }
            else -> {
                callback.colorTemperatureMinRangeTv.text = "2700K"
                callback.colorTemperatureMaxRangeTv.text = "6500K"
            }
        }
        // listener
        val seekbarListener = ColorSeekListener(callback)
        // One ColorSeekListener instance serves all four bars, so it must tell them apart by the
        // SeekBar it receives.
        callback.brightnessSeekBar
            .setOnSeekBarChangeListener(seekbarListener)
        callback.colorTemperatureSeekBar
            .setOnSeekBarChangeListener(seekbarListener)
        callback.colorTemperatureSeekBar2
            .setOnSeekBarChangeListener(seekbarListener)
        callback.colorTemperatureSeekBar3
            .setOnSeekBarChangeListener(seekbarListener)
        // Code 7 is shared by the four end buttons of the brightness and temperature bars. The
        // preset color buttons below use codes 0 to 6.
        val onTouchListener = LightControlClickListener(7, callback)
        callback.brightnessIv
            ?.setOnClickListener(onTouchListener)
        callback.brightnessRightIv
            ?.setOnClickListener(onTouchListener)
        callback.colorTemperatureLeftIv
            .setOnClickListener(onTouchListener)
        callback.colorTemperatureRightIv
            .setOnClickListener(onTouchListener)
        // 调色板Listener
        colorPicker
            .setOnColorChangedListener(ColorPickerListener(callback))
        // Codes 0 to 6 follow the button order red, pink, dark blue, light blue, green, yellow,
        // white.
        callback.rgbRedBtn.setOnClickListener(LightControlClickListener(0, callback))
        callback.rgbPinkBtn.setOnClickListener(LightControlClickListener(1, callback))
        callback.rgbBlueDarkBtn.setOnClickListener(LightControlClickListener(2, callback))
        callback.rgbBlueLightBtn
            .setOnClickListener(LightControlClickListener(3, callback))
        callback.rgbGreenBtn.setOnClickListener(LightControlClickListener(4, callback))
        callback.rgbYellowBtn.setOnClickListener(LightControlClickListener(5, callback))
        // Once the listeners are wired, cancelling the dialog by the back key or an outside tap
        // calls refresh on the callback. Dialog.dismiss would not trigger that cancel listener.
        callback.rgbWhiteBtn.setOnClickListener(LightControlClickListener(6, callback))

        // cancel listener
        mDialog.setOnCancelListener { callback.refresh() }
    }

    /**
     * 显示单灯
     * @param isSwitchShow 是否显示开关
     * @param title 标题
     */
    fun showSingleLightDialog(isSwitchShow: Boolean, title: String, callback: SingleLightPanel) {
        // Always uses a centre dialog. The views are stored on the SingleLightPanel so its
        // listeners can update them.
        val dialogView = inflateLayout(2131492977)
        val mDialog = createCenterDialog(dialogView)
        callback.titleTv = dialogView.findViewById<View>(R.id.titleName) as TextView
        callback.powerSwitch = dialogView.findViewById<View>(R.id.lightSwitch1) as FixIOSSwitch
        callback.singleLightSeekBar = dialogView.findViewById<View>(R.id.singleLightSeekBar) as SeekBar
        callback.singleLightBrightnessPercentTv =
            dialogView.findViewById<View>(R.id.singleLightBrightnessPercentTv) as TextView
        callback.lowBrightnessBtn = dialogView.findViewById<View>(R.id.singleLightLowBtn) as ImageView
        callback.heightBrightnessBtn = dialogView.findViewById<View>(R.id.singleLightHeightBtn) as ImageView
        callback.titleTv?.text = title
        // switch
        if (isSwitchShow) {
            // When isSwitchShow is false the switch is only hidden. It still receives the
            // isPowerOn state and its listener.
            callback.powerSwitch?.visibility = View.VISIBLE
        } else {
            callback.powerSwitch?.visibility = View.GONE
        }
        callback.powerSwitch?.setCheck(callback.isPowerOn())
        //brightness
        val brightness = callback.getBrightnessLevel()
        // The bar takes the brightness level after clampLevel.
        callback.singleLightSeekBar
            .setProgress(callback.clampLevel(brightness))
        // The label formats the bar's progress after clamping, so it never shows a value the bar
        // cannot hold.
        callback.singleLightBrightnessPercentTv
            .setText(callback.formatPercent(callback.singleLightSeekBar.progress))
        // A single seek listener and a single click listener are shared by the bar and both end
        // buttons.
        val seekBarListener = SingleLightSeekListener(callback)
        val clickListener = SingleLightClickListener(callback)
        callback.powerSwitch
            ?.setOnCheckChangeListener(SingleSwitchListener(callback))
        callback.singleLightSeekBar
            .setOnSeekBarChangeListener(seekBarListener)
        callback.lowBrightnessBtn
            .setOnClickListener(clickListener)
        callback.heightBrightnessBtn
            .setOnClickListener(clickListener)
        // Cancelling by the back key or an outside tap calls onReset on the panel.
        mDialog.setOnCancelListener { callback.onReset() }
    }

    /**
     * 显示双控/三控
     * @param title 标题
     * @param isThreeLight 是否为三控
     */
    fun showTwoOrThreeWayDialog(title: String, isThreeLight: Boolean, callback: MultiLightPanel) {
        // Three lights use the bottom dialog, and two lights use the centre dialog.
        val dialogView = inflateLayout(2131492978)
        val mDialog = if (isThreeLight) createBottomDialog(dialogView) else createCenterDialog(
            dialogView
        )
        callback.lightTitleTv = dialogView.findViewById<View>(R.id.titleName) as TextView
        callback.lightSwitch1 = dialogView.findViewById<View>(R.id.lightSwitch1) as IOSSwitch
        callback.lightSeekBar1 = dialogView.findViewById<View>(R.id.lightSeekBar1) as SeekBar
        callback.lightBrightnessPercentTv1 =
            dialogView.findViewById<View>(R.id.lightBrightnessPercentTv1) as TextView
        callback.lightLowBtn1 = dialogView.findViewById<View>(R.id.lightLowBtn1) as ImageView
        callback.lightHeightBtn1 = dialogView.findViewById<View>(R.id.lightHeightBtn1) as ImageView
        callback.lightSwitch2 = dialogView.findViewById<View>(R.id.lightSwitch2) as IOSSwitch
        callback.lightSeekBar2 = dialogView.findViewById<View>(R.id.lightSeekBar2) as SeekBar
        callback.lightBrightnessPercentTv2 =
            dialogView.findViewById<View>(R.id.lightBrightnessPercentTv2) as TextView
        callback.lightLowBtn2 = dialogView.findViewById<View>(R.id.lightLowBtn2) as ImageView
        callback.lightHeightBtn2 = dialogView.findViewById<View>(R.id.lightHeightBtn2) as ImageView
        // Container for the third row. It is hidden for two lights, but its switch, bar and
        // buttons are still filled and wired below.
        callback.lightRowLL = dialogView.findViewById<View>(R.id.threeWayLayout) as LinearLayout
        callback.lightSwitch3 = dialogView.findViewById<View>(R.id.lightSwitch3) as IOSSwitch
        callback.lightSeekBar3 = dialogView.findViewById<View>(R.id.lightSeekBar3) as SeekBar
        callback.lightBrightnessPercentTv3 =
            dialogView.findViewById<View>(R.id.lightBrightnessPercentTv3) as TextView
        callback.lightLowBtn3 = dialogView.findViewById<View>(R.id.lightLowBtn3) as ImageView
        callback.lightHeightBtn3 = dialogView.findViewById<View>(R.id.lightHeightBtn3) as ImageView
        if (isThreeLight) {
            callback.lightRowLL?.visibility = View.VISIBLE
        } else {
            callback.lightRowLL?.visibility = View.GONE
        }

        // data
        callback.lightTitleTv?.text = title
        // Logs the three values fed to the bars under the tag TwoOrThreeWay, although the labels
        // in the message all say brightness.
        Log.i(
            "TwoOrThreeWay", "brightness: " + callback.getLightMode()
                    + "  brightness2: " + callback.getLightColor()
                    + "  brightness3: " + callback.getLightTemperature()
        )
        // Bars 1 to 3 read getLightMode, getLightColor and getLightTemperature in turn. Each bar
        // gets the clamped value, while its label formats the raw value.
        callback.lightSeekBar1
            .setProgress(callback.clampLevel(callback.getLightMode()))
        callback.lightBrightnessPercentTv1
            .setText(callback.formatPercent(callback.getLightMode()))
        callback.lightSeekBar2
            .setProgress(callback.clampLevel(callback.getLightColor()))
        callback.lightBrightnessPercentTv2
            .setText(callback.formatPercent(callback.getLightColor()))
        callback.lightSeekBar3
            .setProgress(callback.clampLevel(callback.getLightTemperature()))
        callback.lightBrightnessPercentTv3
            .setText(callback.formatPercent(callback.getLightTemperature()))
        // A switch is shown on only when its byte equals 1. Zero or any other value shows it off.
        callback.lightSwitch1.applyState(callback.getLightBrightness1() == 1.toByte(), false)
        callback.lightSwitch2.applyState(callback.getLightBrightness2() == 1.toByte(), false)
        callback.lightSwitch3.applyState(callback.getLightBrightness3() == 1.toByte(), false)

        // listener
        val seekBarListener = MultiLightSeekListener(callback)
        // One seek listener and one click listener serve all three rows, so they must identify the
        // row from the view they receive.
        val clickListener = MultiLightClickListener(callback)
        callback.lightSeekBar1.setOnSeekBarChangeListener(seekBarListener)
        callback.lightSeekBar2.setOnSeekBarChangeListener(seekBarListener)
        callback.lightSeekBar3.setOnSeekBarChangeListener(seekBarListener)
        callback.lightLowBtn1.setOnClickListener(clickListener)
        callback.lightLowBtn2.setOnClickListener(clickListener)
        callback.lightLowBtn3.setOnClickListener(clickListener)
        callback.lightHeightBtn1.setOnClickListener(clickListener)
        callback.lightHeightBtn2.setOnClickListener(clickListener)
        callback.lightHeightBtn3.setOnClickListener(clickListener)
        // Indices 0, 1 and 2 tell SettingSwitchListener which row changed.
        callback.lightSwitch1.setOnSwitchStateChangeListener(SettingSwitchListener(0, callback))
        callback.lightSwitch2.setOnSwitchStateChangeListener(SettingSwitchListener(1, callback))
        // After this line, cancelling the dialog by the back key or an outside tap calls refresh
        // on the panel.
        callback.lightSwitch3.setOnSwitchStateChangeListener(SettingSwitchListener(2, callback))

        // cancel listener
        mDialog.setOnCancelListener { callback.refresh() }
    }

    /**
     * 显示窗帘对话框
     * @param title 标题
     * @param isSeekBarShow 是否显示SeekBar
     */
    fun showCurtainDialog(title: String, isSeekBarShow: Boolean, callback: CurtainBase) {
        // Uses a centre dialog. The views are stored on the CurtainBase so its listeners can
        // update them.
        val dialogView = inflateLayout(2131492970)
        val mDialog = createCenterDialog(dialogView)
        callback.titleText = dialogView.findViewById<View>(R.id.titleName) as TextView
        callback.curtainViewDown = dialogView.findViewById<View>(R.id.curtainViewDown) as CurtainView
        callback.curtainViewStop = dialogView.findViewById<View>(R.id.curtainViewStop) as CurtainView
        callback.curtainViewUp = dialogView.findViewById<View>(R.id.curtainViewUp) as CurtainView
        callback.controlLayout = dialogView.findViewById<View>(R.id.curtainSeekBarLL) as LinearLayout
        callback.curtainSeekBar = dialogView.findViewById<View>(R.id.curtainViewSeekBar) as SeekBar
        callback.curtainPercentTv = dialogView.findViewById<View>(R.id.curtainPercentTv) as TextView

        // 标题
        callback.titleText.text = title
        // isSeekBarShow toggles the whole position row, so the bar and its percent label appear or
        // disappear together.
        if (isSeekBarShow) {
            callback.controlLayout.visibility = View.VISIBLE
        } else {
            callback.controlLayout.visibility = View.GONE
        }

        // 控制模式
        val servicModel = callback.getMode()
        // Mode 1 sets only the third flag, mode 2 only the first, and mode 3 only the second. Any
        // other mode leaves the views as the layout defines them.
        when (servicModel.toInt()) {
            1 -> callback.setCurtainStates(false, false, true)
            2 -> callback.setCurtainStates(true, false, false)
            3 -> callback.setCurtainStates(false, true, false)
        }

        // seekBar
        callback.curtainSeekBar.progress = callback.getPosition()
        callback.curtainPercentTv.text = callback.getPosition().toString() + "%"
        // Click codes 0, 1 and 2 go to the down, stop and up views respectively.
        callback.curtainViewDown
            .setOnClickListener(GatewayPanelClickListener(0, callback))
        callback.curtainViewStop
            .setOnClickListener(GatewayPanelClickListener(1, callback))
        callback.curtainViewUp
            .setOnClickListener(GatewayPanelClickListener(2, callback))
        val seekBarListener = CurtainSeekListener(callback)
        callback.curtainSeekBar.setOnSeekBarChangeListener(seekBarListener)
        // Cancelling by the back key or an outside tap calls onReset.
        mDialog.setOnCancelListener { callback.onReset() }
    }

    /**
     * 显示底部选择框
     */
    fun showChoiceDialog(callback: ValueListener) {
        // Bottom dialog that offers two fixed choices.
        val dialogView = inflateLayout(2131492973)
        val mDialog = createBottomDialog(dialogView)
        val firstTv = dialogView.findViewById<View>(2131296634) as TextView
        val secondTv = dialogView.findViewById<View>(2131296633) as TextView
        val cancelTv = dialogView.findViewById<View>(2131296624) as TextView
        // The first option reports 4 and the second reports 10 through onValue. Both then cancel
        // the dialog, which has no cancel listener, so nothing else runs.
        firstTv.setOnClickListener {
            callback.onValue(4)
            mDialog.cancel()
        }
        secondTv.setOnClickListener {
            callback.onValue(10)
            mDialog.cancel()
        }
        // Closes the dialog without calling onValue.
        cancelTv.setOnClickListener { mDialog.cancel() }
    }

    /**
     * 显示ProgressDialog
     * @param title 标题
     */
    fun showLoadingDialog(title: String, callback: TipDialog): Dialog {
        val dialogView = inflateLayout(2131492984)
        val mDialog = createCenterDialog(dialogView)
        // Storing the dialog on the TipDialog lets it close the dialog later on its own.
        callback.dialog = mDialog
        callback.dialogTitle = dialogView.findViewById<View>(R.id.dialogTitle) as TextView
        callback.dialogProgress = dialogView.findViewById<View>(R.id.dialogProgress) as ProgressBar
        callback.dialogTipSmallTv = dialogView.findViewById<View>(R.id.dialogTipSmallTv) as TextView
        callback.dialogTipTv = dialogView.findViewById<View>(R.id.dialogTipTv) as TextView
        callback.diverLineIv = dialogView.findViewById<View>(R.id.diverLineIv) as ImageView
        callback.dialogLoadOk = dialogView.findViewById<View>(R.id.dialogLoadOk) as TextView
        callback.dialogLoadCancel = dialogView.findViewById<View>(R.id.dialogLoadCancel) as TextView

        // 弹框标题
        callback.dialogTitle.text = title
        // Cancel closes through CloseDialogClickListener. OK goes to ConfirmDialogClickListener,
        // which receives both the callback and the dialog.
        callback.dialogLoadCancel.setOnClickListener(CloseDialogClickListener(mDialog))
        callback.dialogLoadOk.setOnClickListener(ConfirmDialogClickListener(callback, mDialog))
        // Outside taps no longer close this dialog, but the back key still cancels it because
        // setCancelable stays true.
        mDialog.setCanceledOnTouchOutside(false)
        // Returned so the caller can also close it or check whether it is showing.
        return mDialog
    }

    /**
     * 显示提示对话框
     * @param hintText 提示文字内容
     * @param listener 按钮点击事件
     */
    fun showHintDialog(hintText: String, listener: View.OnClickListener?): Dialog {
        // Here the text and listener are set before the dialog is created and shown, unlike most
        // helpers in this class.
        val dialogView = inflateLayout(2131492983)
        val titleText = dialogView.findViewById<View>(R.id.dialogTitle) as TextView
        titleText.text = hintText
        val cancelText = dialogView.findViewById<View>(R.id.dialogLoadCancel) as TextView
        // The listener does not close the dialog by itself; it must use the returned dialog to do
        // so. A null listener leaves the button with no action.
        cancelText.setOnClickListener(listener)
        val mDialog = createCenterDialog(dialogView)
        // Outside taps are ignored, but the back key still cancels.
        mDialog.setCanceledOnTouchOutside(false)
        return mDialog
    }

    /**
     * 确认对话框
     *
     * @param content 文本
     */
    fun showContentDialog(content: String) {
        // Uses the same layout as showContentDialogWithCallback.
        val dialogView = inflateLayout(2131492968)
        val mDialog = createCenterDialog(dialogView)
        val contentText = dialogView.findViewById<View>(R.id.dialogContent) as TextView
        val confirmText = dialogView.findViewById<View>(2131296628) as TextView
        contentText.text = content
        // Only the confirm text or the back key can close this dialog.
        mDialog.setCanceledOnTouchOutside(false)
        // cancel() also fires any cancel listener; none is set on this dialog.
        confirmText.setOnClickListener { mDialog.cancel() }
    }

    /**
     * 确认对话框
     * @param content 内容
     */
    fun showContentDialogWithCallback(content: String, callback: ChannelListener) {
        val dialogView = inflateLayout(2131492968)
        val mDialog = createCenterDialog(dialogView)
        val contentText = dialogView.findViewById<View>(R.id.dialogContent) as TextView
        val confirmText = dialogView.findViewById<View>(2131296628) as TextView
        contentText.text = content
        // The back key or an outside tap closes this dialog without calling onConfirm.
        confirmText.setOnClickListener {
            // onConfirm runs first, and the dialog is cancelled after it returns.
            callback.onConfirm()
            mDialog.cancel()
        }
    }

    //确认弹框
    fun showMessageDialog(content: String, cancelable: Boolean, callback: ChannelListener) {
        //提示框
        val dialogView = inflateLayout(2131492967)
        val dialog = createCenterDialog(dialogView)
        val dialogContent = dialogView.findViewById<View>(R.id.dialogContent) as TextView
        // The confirm and cancel views are looked up by raw id, the same confirm id used by the
        // single-button content dialogs.
        val confirmTv = dialogView.findViewById<View>(2131296628) as TextView
        val cancelText = dialogView.findViewById<View>(2131296624) as TextView
        dialogContent.text = content
        // This controls only outside taps. The back key still cancels, and that path calls neither
        // onConfirm nor onCancel.
        dialog.setCanceledOnTouchOutside(cancelable)
        // Each button calls its callback first and then closes the dialog. Exactly one of
        // onConfirm or onCancel runs per button press.
        confirmTv.setOnClickListener {
            callback.onConfirm()
            dialog.cancel()
        }
        cancelText.setOnClickListener {
            callback.onCancel()
            dialog.cancel()
        }
    }

    /**
     * 展示编辑对话框
     * 默认点击空白取消对话框
     * @param title    标题
     * @param callback 回调监听
     */
    fun showEditDialog(
        title: String,
        currentDirName: String,
        callback: SelectListener
    ) {
        val dialogView = inflateLayout(2131492969)
        val mDialog = createCenterDialog(dialogView)
        val createFileTv = dialogView.findViewById<View>(R.id.dialogTitle) as TextView
        // The field is prefilled with currentDirName. Whatever it holds when the user confirms,
        // including empty or untrimmed text, is passed on unchanged.
        val mFileNameEt = dialogView.findViewById<View>(R.id.dialogContent) as EditText
        val backTv = dialogView.findViewById<View>(2131296628) as TextView
        val confirmText = dialogView.findViewById<View>(2131296624) as TextView
        createFileTv.text = title
        mFileNameEt.setText(currentDirName)
        // The view held in backTv is the one that delivers the text to onSelect. The view held in
        // confirmText only closes the dialog.
        backTv.setOnClickListener {
            callback.onSelect(mFileNameEt.text.toString())
            // dismiss() does not fire cancel listeners. An outside tap or the back key also closes
            // the dialog without calling onSelect.
            mDialog.dismiss()
        }
        confirmText.setOnClickListener { mDialog.dismiss() }
    }

    /**
     * 展示设备开关对话框
     * 默认点击空白取消对话框
     * @param title     标题
     * @param isThird   是否显示第三路开关
     */
    fun showDeviceSwitchDialog(
        title: String,
        isThird: Boolean,
        callback: SwitchBase
    ) {
        // Uses a centre dialog. The views are stored on the SwitchBase so its listeners can update
        // them.
        val dialogView = inflateLayout(2131492994)
        val mDialog = createCenterDialog(dialogView)
        callback.titleText = dialogView.findViewById<View>(R.id.titleNameTv) as TextView
        callback.switchOne = dialogView.findViewById<View>(R.id.deviceSwitchOne) as IOSSwitch
        callback.switchTwo = dialogView.findViewById<View>(R.id.deviceSwitchTwo) as IOSSwitch
        callback.switchThree = dialogView.findViewById<View>(R.id.deviceSwitchThree) as IOSSwitch
        callback.switchLayout = dialogView.findViewById<View>(R.id.deviceSwitchThreeFL) as FrameLayout
        // This code only hides the third row. With isThird true, the row keeps whatever visibility
        // the layout gives it.
        if (!isThird) {
            callback.switchLayout.visibility = View.GONE
        }
        callback.titleText.text = title
        // Each switch is shown on only when its state byte equals 1.
        callback.switchOne.applyState(callback.getStateOne() == 1.toByte(), false)
        callback.switchTwo.applyState(callback.getStateTwo() == 1.toByte(), false)
        callback.switchThree.applyState(callback.getStateThree() == 1.toByte(), false)
        // Indices 0, 1 and 2 identify the switch to SwitchForwardListener.
        callback.switchOne.setOnSwitchStateChangeListener(SwitchForwardListener(0, callback))
        callback.switchTwo.setOnSwitchStateChangeListener(SwitchForwardListener(1, callback))
        callback.switchThree.setOnSwitchStateChangeListener(SwitchForwardListener(2, callback))
        // Cancelling by the back key or an outside tap calls onReset.
        mDialog.setOnCancelListener { callback.onReset() }
    }

    /**
     * 模式选择框
     *
     * @param modeTitle 标题
     */
    fun showModeDialog(
        modeTitle: String,
        modeOneString: String,
        modeTwoString: String,
        callback: ModeListener
    ) {
        val dialogView = inflateLayout(2131492986)
        // Bottom dialog with two options.
        val ad = createBottomDialog(dialogView)
        val modeTitleTv =
            dialogView.findViewById<View>(R.id.dialogModeTitleTv) as TextView
        val modeTitleIv =
            dialogView.findViewById<View>(R.id.dialogModeTitleIv) as ImageView
        val modeOneTv = dialogView.findViewById<View>(R.id.dialogMode1Tv) as TextView
        val modeTwoTv = dialogView.findViewById<View>(R.id.dialogMode2Tv) as TextView
        // An empty title hides both the title text and its icon instead of showing a blank header.
        if (TextUtils.isEmpty(modeTitle)) {
            modeTitleTv.visibility = View.GONE
            modeTitleIv.visibility = View.GONE
        } else {
            modeTitleTv.text = modeTitle
        }
        modeOneTv.text = modeOneString
        modeTwoTv.text = modeTwoString
        // Each option passes its own label to the callback and then cancels the dialog.
        modeOneTv.setOnClickListener {
            callback.onModeOne(modeOneString)
            ad.cancel()
        }
        modeTwoTv.setOnClickListener {
            callback.onModeTwo(modeTwoString)
            ad.cancel()
        }
    }

    /**
     * Bottom dialog with a scrolling PercentPicker. Confirm sends the chosen string through
     * onText, and back closes without a callback.
     */
    fun showPercentPicker(
        preSelect: Int,
        percentList: ArrayList<String>,
        callback: TextListener
    ) {
        val dialogView = inflateLayout(2131492987)
        val ad = createBottomDialog(dialogView)
        val pp = dialogView.findViewById<View>(R.id.percentPicker) as PercentPicker
        pp.setList(percentList)
        val backTv = dialogView.findViewById<View>(2131296396) as TextView
        val confirmText = dialogView.findViewById<View>(2131297308) as TextView
        // 越界时使用第一项
        var percentage = percentList[if (preSelect >= percentList.size) 0 else preSelect]
        // Example: preSelect 5 with a 3-item list selects index 0, both for the stored value and
        // in the picker. preSelect must not be negative and the list must not be empty, because
        // the list lookup above throws in either case.
        if (preSelect >= percentList.size) {
            pp.setSelectedPercent(0)
        } else {
            pp.setSelectedPercent(preSelect)
        }
        pp.setOnPercentSelectedListener(object : PercentPicker.OnPercentSelectedListener {
            override fun onPercentSelected(element: String) {
                // The captured local is overwritten on each selection. Confirm sends the last
                // selection, or the initial value if the user never scrolled.
                percentage = element
            }
        })
        backTv.setOnClickListener { ad.dismiss() }
        confirmText.setOnClickListener {
            callback.onText(percentage)
            ad.dismiss()
        }
    }

    /**
     * 展示健康照明模式对话框 默认点击空白取消对话框
     *
     * @param modeTitle     模式名称
     * @param isHealthMode  是否显示健康模式
     * @param isResetButton 是否显示重置按钮
     */
    fun showThreeModeDialog(
        modeTitle: String,
        isHealthMode: Boolean,
        isResetButton: Boolean,
        callback: ModeListener
    ) {
        // Bottom dialog offering up to three modes plus an optional reset.
        val dialogView = inflateLayout(2131492988)
        val mDialog = createBottomDialog(dialogView)
        val titleTv = dialogView.findViewById<View>(2131296670) as TextView
        val normalMode = dialogView.findViewById<View>(2131296663) as TextView
        val sleepMode = dialogView.findViewById<View>(2131296657) as TextView
        val awakenMode = dialogView.findViewById<View>(2131296660) as TextView
        val resetButton = dialogView.findViewById<View>(2131296514) as FrameLayout
        val resetText = dialogView.findViewById<View>(2131296631) as TextView
        val cancel = dialogView.findViewById<View>(R.id.dialogCancel2) as TextView
        // The third mode option appears only when isHealthMode is true.
        if (isHealthMode) {
            awakenMode.visibility = View.VISIBLE
        } else {
            awakenMode.visibility = View.GONE
        }
        // The reset frame's visibility also hides or shows the resetText view inside it, which is
        // the view that handles the click.
        if (isResetButton) {
            resetButton.visibility = View.VISIBLE
        } else {
            resetButton.visibility = View.GONE
        }
        titleTv.text = modeTitle
        // All three mode options pass modeTitle, not their own label. The callback tells them
        // apart by which method is called.
        normalMode.setOnClickListener {
            callback.onModeOne(modeTitle)
            mDialog.cancel()
        }
        sleepMode.setOnClickListener {
            callback.onModeTwo(modeTitle)
            mDialog.cancel()
        }
        awakenMode.setOnClickListener {
            callback.onModeThree(modeTitle)
            mDialog.cancel()
        }
        // Calls onReset on the ModeListener and then cancels the dialog.
        resetText.setOnClickListener {
            callback.onReset()
            mDialog.cancel()
        }
        // Closes the dialog without calling any callback method.
        cancel.setOnClickListener { mDialog.cancel() }
    }

    /**
     * 展示时间选择框
     * @param title 标题
     */
    fun showTimePicker(title: String, hour: Int, minute: Int, callback: PairListener) {
        // Bottom dialog with an hour and minute picker.
        val dialogView = inflateLayout(2131492989)
        val ad = createBottomDialog(dialogView)
        val titleTv = dialogView.findViewById<View>(R.id.titleTv) as TextView
        val hsp = dialogView.findViewById<View>(R.id.timePicker) as HourAndMinutePicker
        val backTv = dialogView.findViewById<View>(2131296396) as TextView
        val confirmText = dialogView.findViewById<View>(2131297308) as TextView
        titleTv.text = title
        // 初始化时间
        hsp.hourPicker.setSelectedItem(hour, true)
        hsp.minutePicker.setSelectedItem(minute, true)
        // 选中的时间
        var mHour = hour
        // Seeded with the inputs, so confirming without scrolling returns the original hour and
        // minute.
        var mMinute = minute
        hsp.setOnTimeSelectedListener(object : HourAndMinutePicker.OnTimeSelectedListener {
            // These parameters shadow the outer hour and minute. The assignments update the
            // captured locals that confirm reads.
            override fun onTimeSelected(hour: Int, minute: Int) {
                mHour = hour
                mMinute = minute
            }
        })
        // Closes the dialog without calling onPair.
        backTv.setOnClickListener { ad.dismiss() }
        confirmText.setOnClickListener {
            callback.onPair(mHour, mMinute)
            ad.dismiss()
        }
    }

    /**
     * 校验输入
     * @return 是否未通过校验
     */
    fun validateInput(
        value: String, textView: TextView, min: Int, max: Int,
        isTimes0: Boolean
    ): Boolean {
        //展示错误信息
        if (!TextUtils.isEmpty(value)) {
            // toIntOrNull returns null for non-digit text and for numbers beyond the Int range, so
            // both "abc" and "99999999999" show the range message.
            val number = value.toIntOrNull()
            // The range test is delegated to ByteUtils.inRange. Whether min and max themselves
            // pass depends on that method.
            if (number == null || !ByteUtils.inRange(number, min, max)) {
                textView.visibility = View.VISIBLE
                // The message is a string resource followed by " min - max". For example, with 1
                // and 100 the text ends in " 1 - 100".
                textView.text = getString(2131821138) + " " + min + " - " + max
                return true
            } else if (isTimes0) {
                // Example with min 0, max 100 and isTimes0 set: "25" passes the range check, but
                // 25 % 10 = 5, so the tens message shows and true is returned. "30" hides the tip
                // and returns false.
                if (number % 10 != 0) {
                    textView.visibility = View.VISIBLE
                    textView.text = getString(R.string.message_tenTimes)
                    return true
                } else {
                    textView.visibility = View.GONE
                }
            } else {
                textView.visibility = View.GONE
            }
        } else {
            // Empty input, which includes whitespace trimmed away by addRangeWatcher, shows its
            // own message and fails validation.
            textView.visibility = View.VISIBLE
            textView.text = getString(2131821103)
            return true
        }
        // Reached only after the tip was hidden: the number is valid and, when required, a
        // multiple of ten.
        return false
    }
}
