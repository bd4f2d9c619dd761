/*
 * Lets the user pick one of three search modes for the gateway passed in the intent. Without the
 * Gateway extra the screen finishes. One SearchModeClickListener is shared by all three frames, so
 * it tells them apart by the clicked view it receives.
 */
package com.soldavel.lms.activity.Device

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import app.gateway.Gateway
import app.ui.binding.ThreeFrameBinding
import app.ui.binding.ToolbarCardBinding
import app.ui.listeners.SearchModeClickListener
import app.ui.listeners.SearchModeCloseListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity

class SelectSearchModeActivity : BaseActivity() {
    lateinit var ui: ThreeFrameBinding
    lateinit var gateway: Gateway

    override fun createLayout(): ViewBinding {
        val view: View = layoutInflater.inflate(R.layout.activity_select_search_mode, null)
        // throws with the resource name of the first view missing from the layout
        fun <T : View> requiredView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // ThreeFrameBinding takes the root as a LinearLayout, so the layout's root view must be
        // one or the cast throws.
        ui = ThreeFrameBinding(
            view as LinearLayout,
            requiredView(R.id.frame_one),
            requiredView(R.id.frame_two),
            requiredView(R.id.frame_three),
            ToolbarCardBinding.bind(requiredView(R.id.toolbar))
        )
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.add_device))
        ui.toolbar.toolbar.setLeftBackClickListener(SearchModeCloseListener(this))
        if (intent.hasExtra("Gateway")) {
            // gateway stays unset if the extra is missing, and finish() does not stop the
            // listeners below from being attached.
            gateway = intent.getSerializableExtra("Gateway") as Gateway
        } else {
            finish()
        }
        val frameClickListener = SearchModeClickListener(this)
        ui.frameThree.setOnClickListener(frameClickListener)
        ui.frameOne.setOnClickListener(frameClickListener)
        ui.frameTwo.setOnClickListener(frameClickListener)
    }
}
