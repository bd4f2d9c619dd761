/*
 * Runs the login screen: it picks a layout by language, sends a first launch through a privacy
 * dialog or straight to the location permission request and GPS prompt, fills the form from saved
 * preferences, and reacts to login results posted as EventBus events. The activity adds itself to
 * the application's LocationStateReceiver listeners in onCreate and removes itself in onDestroy,
 * so while it lives, each provider change re-runs the GPS check. Preference key "4" marks the
 * first startup, "0" holds the last successful login time, "1" and "2" hold the secure account and
 * password, and "3" holds the remember flag. Only a success event writes keys "0" to "3". The
 * companion enters the main screen with a locally built offline gateway instead of a network
 * login.
 */
package com.soldavel.lms.activity.Login

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.text.Selection
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.viewbinding.ViewBinding

import com.soldavel.lms.R
import com.soldavel.lms.activity.MainActivity
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.utils.LocationStateReceiver

import java.util.Locale

import app.bean.GatewayName
import app.bean.StateCodeHolder
import app.common.PrefHelper
import app.gateway.AccountInfo
import app.gateway.Gateway
import app.login.listener.FileUploadTask
import app.login.listener.LoginCheckedListener
import app.login.listener.LoginNetworkCallback
import app.ui.binding.ActivityLoginBinding
import app.ui.binding.ActivityLoginOtherBinding
import app.ui.control.ChannelListener
import app.util.ByteUtils
import ui.dialog.LinkClickableSpan

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.DialogButtonClickListener
import unnamed.LoginClickListener

class LoginActivity : BaseActivity(), LocationStateReceiver.ProviderListener {
    /**
     * Request code shared by both permission requests and checked in onRequestPermissionsResult.
     */
    val locationRequestCode: Int = 1
    // default credentials shown before the first successful login
    val defaultAccount: String = "Admin"
    val defaultPassword: String = "00000000"
    @JvmField
    val testAccountName: String = "test"
    @JvmField
    val testGatewayPassword: String = "8888"
    lateinit var gatewayLogo: ImageView
    lateinit var gatewayFindTip: TextView
    lateinit var accountInput: EditText
    lateinit var passwordInput: EditText
    lateinit var passwordVisibleToggle: ImageView
    lateinit var loginHint: TextView
    lateinit var loginProgress: ProgressBar
    lateinit var loginButton: Button
    lateinit var rememberCheckbox: CheckBox
    lateinit var searchGatewayText: TextView
    lateinit var versionText: TextView
    @JvmField
    var requestState: Int = 0
    lateinit var prefHelper: PrefHelper
    lateinit var emphasizeAnim: Animation
    @JvmField
    var passwordVisible: Boolean = false
    /**
     * Set while the GPS dialog is up so repeated provider changes don't stack dialogs; it is
     * cleared only when the user confirms.
     */
    var gpsPromptShowing: Boolean = false

    /**
     * Switches the form to its busy state when the private action is "login"; any other action is
     * ignored.
     */
    override fun onPrivateActionHandled(action: String) {
        if (action == "login") {
            showLoginInProgress()
        }
    }

    /**
     * Hides the buttons and locks both inputs while a login is pending; state code 0 in
     * onLoginStateEvent reverses each of these changes.
     */
    fun showLoginInProgress() {
        loginButton.visibility = View.GONE
        rememberCheckbox.visibility = View.GONE
        searchGatewayText.visibility = View.GONE
        accountInput.isEnabled = false
        passwordInput.isEnabled = false
        loginHint.visibility = View.VISIBLE
        loginProgress.visibility = View.VISIBLE
    }

    override fun createLayout(): ViewBinding {
        val selectLanguage: String = Locale.getDefault().language
        // French and Japanese use the alternate binding; every other language falls to the default
        // one.
        return if (selectLanguage == "fr" || selectLanguage == "ja") {
            ActivityLoginOtherBinding.inflate(layoutInflater)
        } else {
            ActivityLoginBinding.inflate(layoutInflater)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val locationStateReceiver: LocationStateReceiver =
            this.myApplication.locationStateReceiver
        // The listener list is shared with the receiver, so additions lock on it, matching the
        // removal in onDestroy.
        synchronized(locationStateReceiver.listeners) {
            locationStateReceiver.listeners.add(this)
        }
        this.prefHelper = PrefHelper.getInstance(this)
        // Key "4" stays true until requestStartupPermissions writes false, so this branch is taken
        // only until the permission request has been made.
        val isFirstStartupRequest: Boolean = prefHelper.prefs.getBoolean("4", true)
        if (isFirstStartupRequest) {
            val locale = Locale.getDefault()
            val strLanguage = locale.language
            // Chinese-language devices skip the privacy dialog and go straight to the permission
            // request.
            if (strLanguage == "zh") {
                requestStartupPermissions()
            } else {
                // One callback object serves the link span and both dialog buttons.
                val dialogListener = LoginNetworkCallback(this)
                val userPrivacyView: View =
                    inflateLayout(R.layout.dialog_user_privacy)
                val dialog: Dialog = createCenterDialog(userPrivacyView)
                val tvContent = userPrivacyView.findViewById<TextView>(R.id.tv_content)
                val btnOk = userPrivacyView.findViewById<TextView>(R.id.btn_ok)
                val btnCancel = userPrivacyView.findViewById<TextView>(R.id.btn_cancel)
                dialog.setCanceledOnTouchOutside(false)
                if (!TextUtils.isEmpty(tvContent.text)) {
                    val mSpannableString = SpannableString(tvContent.text.toString())
                    // The span runs from 《 through 》 inclusive, hence the +1; for "Read 《Terms》"
                    // start is 5 and end is 12.
                    val startIndex = mSpannableString.indexOf("《")
                    val endIndex = mSpannableString.indexOf("》") + 1
                    mSpannableString.setSpan(
                        UnderlineSpan(),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    mSpannableString.setSpan(
                        LinkClickableSpan(dialogListener),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvContent.text = mSpannableString
                    // LinkMovementMethod is what lets the clickable span receive taps.
                    tvContent.movementMethod = LinkMovementMethod.getInstance()
                }
                // 1 is passed for OK and 0 for cancel, so the shared listener can tell the two
                // buttons apart.
                btnOk.setOnClickListener(DialogButtonClickListener(1, dialogListener, dialog))
                btnCancel.setOnClickListener(DialogButtonClickListener(0, dialogListener, dialog))
            }
        } else {
            requestStartupPermissions()
        }
        emphasizeAnim = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big)
        gatewayLogo = findViewById(R.id.gatewayLogo)
        gatewayFindTip = findViewById(R.id.gatewayFindTip)
        accountInput = findViewById(R.id.loginAccountET)
        passwordInput = findViewById(R.id.loginPasswordET)
        passwordVisibleToggle = findViewById(R.id.loginPasswordVisible)
        loginHint = findViewById(R.id.loginHintTv)
        loginProgress = findViewById(R.id.loginProgressBar)
        loginButton = findViewById(R.id.loginBtn)
        rememberCheckbox = findViewById(R.id.loginRememberCheckbox)
        searchGatewayText = findViewById(R.id.searchGatewayTv)
        versionText = findViewById(R.id.appVersionTv)
        val locale = Locale.getDefault()
        val strLanguage = locale.language
        if (strLanguage == "zh") {
            // Wider letter spacing on the login button is applied only for Chinese.
            loginButton.letterSpacing = 2f
        }
        // When isEmpty2 holds, the name from settings is shown in dark 18sp text, the same styling
        // onLoginDetectGatewayBackEvent applies; otherwise the generic find-gateway prompt is
        // shown.
        if (settings.isEmpty2()) {
            gatewayFindTip.setTextColor(Color.parseColor("#1A1A1A"))
            gatewayFindTip.textSize = 18f
            gatewayFindTip.text = settings.getDisplayName()
        } else {
            gatewayFindTip.text = this.getString(R.string.find_gateway)
        }
        // hasLogged is reused three times: first as the remember flag, then as the no-prior-login
        // check, then as whether the network is validated.
        var hasLogged: Boolean = prefHelper.prefs.getBoolean("3", false)
        rememberCheckbox.isChecked = hasLogged
        // The account is always restored, the password only when remember was checked.
        accountInput.setText(prefHelper.getSecureString("1", ""))
        if (hasLogged) {
            passwordInput.setText(prefHelper.getSecureString("2", ""))
        }
        val lastLoginTimestamp: Long = prefHelper.prefs.getLong("0", 0)

        // A zero timestamp means no success event has been stored yet, so the defaults replace
        // whatever was restored above and the password is shown in plain text.
        hasLogged = lastLoginTimestamp == 0L
        if (hasLogged) {
            passwordVisible = true
            accountInput.setText(defaultAccount)
            passwordInput.setText(defaultPassword)
            rememberCheckbox.isChecked = true
        }
        // Applies the initial flag so the toggle icon and input type agree with it.
        setPasswordVisible(passwordVisible)
        // One listener class handles three views, told apart by 0 for login, 1 for the visibility
        // toggle and 2 for gateway search.
        loginButton.setOnClickListener(LoginClickListener(0, this))
        passwordVisibleToggle.setOnClickListener(LoginClickListener(1, this))
        rememberCheckbox.setOnCheckedChangeListener(LoginCheckedListener(this))
        searchGatewayText.setOnClickListener(LoginClickListener(2, this))
        versionText.text = versionName
        // The validated capability is checked only above API 23; a null capability set counts as
        // not validated, and the upload task starts on a new background thread only when the
        // network is validated.
        if (Build.VERSION.SDK_INT > 23) {
            val connectivityManager: ConnectivityManager =
                this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities: NetworkCapabilities? =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())
            hasLogged =
                if ((networkCapabilities != null)) networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) else false
            if (hasLogged) {
                Thread(FileUploadTask(this)).start()
            }
        }
    }

    fun requestStartupPermissions() {
        val isFirstRequest = prefHelper.prefs.getBoolean("4", true)
        if (isFirstRequest) {
            // The flag is written false before the request, so later calls, including the one
            // onCreate makes on non-first starts, go to requestLocationEnable.
            prefHelper.prefs.edit().putBoolean("4", false).apply()
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), locationRequestCode
            )
        } else {
            requestLocationEnable()
        }
    }

    fun requestLocationEnable() {
        // isLocationEnabled comes from the base class; when it is false, one dialog at a time
        // sends the user to the location settings screen.
        if (!(isLocationEnabled)) {
            if (gpsPromptShowing) {
                return
            }
            if (!gpsPromptShowing) {
                gpsPromptShowing = true
                showMessageDialog(getString(R.string.pleaseOpenGPS),
                    false, object : ChannelListener() {
                        override fun onConfirm() {
                            val intent: Intent =
                                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivity(intent)
                            // After opening settings, coarse location is requested again on
                            // Android M and above, where runtime permissions exist.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(
                                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                                    locationRequestCode
                                )
                            }
                            gpsPromptShowing = false
                        }
                    })
            }
        } else {
            // Location is already on, so the last location is saved without prompting.
            myApplication.saveLastLocation()
        }
    }

    override fun onProviderChanged() {
        // Called by LocationStateReceiver on provider changes; re-running the check saves the last
        // location when location is on and re-prompts when it is off.
        logInfo("isLocationEnabled " + isLocationEnabled)
        requestLocationEnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        val locationStateReceiver: LocationStateReceiver =
            this.myApplication.locationStateReceiver
        synchronized(locationStateReceiver.listeners) {
            locationStateReceiver.listeners.remove(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        if (requestCode == locationRequestCode) {
            // 0 is PackageManager.PERMISSION_GRANTED; only the first result, coarse location, is
            // checked, and an empty array, as when the request is interrupted, counts as a denial.
            val grant1 = grantResults.isEmpty() || (grantResults.isNotEmpty() && grantResults[0] != 0)
            if (grant1) {
                showShortToast(this, getString(R.string.noPermission))
            }
            // For any result array exactly one of the two branches fires.
            val grant2 = grantResults.isNotEmpty() && grantResults[0] == 0
            if (grant2) {
                myApplication.saveLastLocation()
            }
        }
    }

    override fun onBackPressed() {
        // Back press asks for confirmation instead of leaving; on confirm this activity and every
        // activity the application tracks are finished.
        showMessageDialog(getString(R.string.areYouSureToExitApplication), false, object : ChannelListener() {
            override fun onConfirm() {
                finish()
                myApplication.finishAllActivities()
            }
        });
    }

    /**
     * Stores the flag and swaps both the icon and the input type; the caret is then placed at the
     * end of the text so typing continues after it.
     */
    fun setPasswordVisible(passwordVisible: Boolean) {
        if (passwordVisible) {
            this.passwordVisible = true
            passwordVisibleToggle.setImageResource(R.drawable.ic_eye_open_selected)
            // TYPE_CLASS_TEXT is combined with the visible-password variation.
            passwordInput.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            this.passwordVisible = false
            passwordVisibleToggle.setImageResource(R.drawable.ic_eye_open_normal)
            passwordInput.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        Selection.setSelection(passwordInput.text, passwordInput.text.length)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateEvent(stateCode: StateCodeHolder) {
        // branches follow the declaration order of the login state codes
        when (stateCode.stateCode.ordinal) {
            0 -> {
                // login failed: bring the login form back
                loginButton.visibility = View.VISIBLE
                rememberCheckbox.visibility = View.VISIBLE
                searchGatewayText.visibility = View.VISIBLE
                accountInput.isEnabled = true
                passwordInput.isEnabled = true
                loginHint.visibility = View.GONE
                loginProgress.visibility = View.GONE

                showShortToast(this, getString(R.string.loginFailed))
            }

            // Codes 1 to 3 only show a toast and leave the form's views as they are.
            1 -> showShortToast(
                this,
                getString(R.string.remoteGatewayOffline)
            )

            2 -> showShortToast(
                this,
                getString(R.string.loginFailedPassword)
            )

            3 -> showShortToast(
                this,
                getString(R.string.accountIsNoHave)
            )

            // Success: the timestamp written to key "0" stops the default-credential path in
            // onCreate on later launches.
            4 -> {
                prefHelper.prefs.edit().putLong("0", System.currentTimeMillis()).apply()
                prefHelper.putSecureString("1", accountInput.text.toString())
                prefHelper.prefs.edit().putBoolean("3", rememberCheckbox.isChecked).apply()
                // An unchecked box overwrites the stored password with an empty string, so the
                // next launch leaves the field blank.
                if (rememberCheckbox.isChecked) {
                    prefHelper.putSecureString("2", passwordInput.text.toString())
                } else {
                    prefHelper.putSecureString("2", "")
                }
                showShortToast(this, getString(R.string.loginSuccess))
                startActivity(MainActivity::class.java)
                finish()
            }

            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginDetectGatewayBackEvent(gatewayName: GatewayName) {
        // Pulses the logo and shows the label, a colon and the reported name, in the same dark
        // 18sp style onCreate uses for a stored name.
        gatewayLogo.startAnimation(emphasizeAnim)
        val string =
            getString(R.string.label_gateway_name) + ": " + gatewayName.gatewayName
        gatewayFindTip.setTextColor(Color.parseColor("#1A1A1A"))
        gatewayFindTip.textSize = 18f
        gatewayFindTip.text = string
    }

    companion object {
        const val INITIAL_STATE: Int = 0

        /**
         * Enters the main screen without a network login: the typed credentials and fixed test
         * values are packed into an AccountInfo and a Gateway marked offline, then handed to
         * settings before this activity finishes. The parameter is forced non-null, so a null
         * activity throws before anything is changed.
         */
        fun startOfflineTestLogin(loginActivity: LoginActivity?) {
            val accountInfo = AccountInfo()
            accountInfo.accountInfoIndex = 1
            // Each field is converted with its own fixed length: 24 for names, 16 for the password
            // and 30 for the server address.
            accountInfo.accountName = ByteUtils.stringToBytes(
                loginActivity!!.accountInput.text.toString(), 24
            )
            accountInfo.accountPassword = ByteUtils.stringToBytes(
                loginActivity.passwordInput.text.toString(), 16
            )
            val gateway = Gateway()
            gateway.gatewayInfoIndex = 1
            gateway.account = accountInfo
            gateway.gatewayAccount = ByteUtils.stringToBytes("Test", 24)
            gateway.gatewayName = ByteUtils.stringToBytes("Test", 24)
            gateway.serverIp1 = ByteUtils.stringToBytes("192.168.1.1", 30)
            gateway.serverPort = 11001
            gateway.setOffline(true)
            // settings is flagged running and given the gateway through markRead before
            // MainActivity starts.
            loginActivity.settings.running = true
            loginActivity.settings.markRead(gateway, true)
            loginActivity.startActivity(MainActivity::class.java)
            loginActivity.finish()
        }
    }
}
