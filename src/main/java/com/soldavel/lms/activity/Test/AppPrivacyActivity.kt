/*
 * Shows the privacy policy in a WebView under a toolbar whose back action goes to a separate
 * finish listener. The page is chosen by the device language. The inner WebViewClient drives the
 * progress bar, which is reset when a page starts and filled and hidden when it finishes.
 */
package com.soldavel.lms.activity.Test

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.viewbinding.ViewBinding
import app.ui.binding.WebLayoutBinding
import app.privacy.ui.AppPrivacyFinishListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import java.util.Locale

class AppPrivacyActivity : BaseActivity() {

    lateinit var ui: WebLayoutBinding

    override fun createLayout(): ViewBinding {
        ui = WebLayoutBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // base ui
        ui.toolbar.toolbar.let {
            it.setLeftText(getString(R.string.app_cancel))
            it.setCenterTitleText(getString(R.string.view_user_agreement_title))
            it.setLeftBackClickListener(AppPrivacyFinishListener(this))
        }
        // web view usage
        ui.webView.webViewClient = ProgressWebViewClient()
        // JavaScript and DOM storage are enabled before the first load, so the loaded page can run
        // its scripts and use local storage.
        ui.webView.settings.javaScriptEnabled = true
        ui.webView.settings.domStorageEnabled = true
        // privacy link
        var privacyWeb = if (Locale.getDefault().getLanguage() == "zh") {
            "https://www.vendor.example/#/privacy-CN"
        } else {
            "https://www.vendor.example/#/privacy-EN"
        }
        // A language code of exactly "zh" selects the Chinese page. Every other language, and
        // every "zh" region variant alike, gets the English one.
        ui.webView.loadUrl(privacyWeb)
    }

    /**
     * It is an inner class so that it can reach the activity's progress bar through ui.
     */
    inner class ProgressWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            ui.progressBar.progress = 0
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            ui.progressBar.setProgress(100)
            ui.progressBar.visibility = View.GONE
        }
    }
}
