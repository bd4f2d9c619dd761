/*
 * Builds the settings screen. onViewCreated hides the management rows unless the manager reports
 * isReady2() or running, then fills in the account name, loads the head image and binds each row
 * to a click listener. The account name set here also keys the image file that loadHeadImage looks
 * up, and that lookup runs again whenever an AlertEvent is delivered. The binding exists only
 * between onCreateView and onDestroyView, and the methods that read it with !! depend on that.
 */
package app.area.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ui.dialog.OptionDialogFragment
import app.area.ui.databinding.FragmentSettingBinding
import app.bean.AlertEvent
import app.util.DeviceFormatters
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.soldavel.lms.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.MainMenuClickListener
import java.io.File

class SettingsFragment : OptionDialogFragment() {
    var binding: FragmentSettingBinding? = null

    /**
     * Stays "Admin" when isReady2() is true and running is false, because neither branch below
     * reassigns it, and the head image is then looked up under that name.
     */
    var accountName: String = "Admin"

    /**
     * Caches decoded results on disk but skips Glide's memory cache on each load.
     */
    val requestOptions: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSettingBinding.bind(inflater.inflate(R.layout.fragment_setting, container, false))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val b = binding!!
        b.toolbar.setCenterTitleText(getString(R.string.setting))

        // Without either login mode the management entries are hidden
        if (!manager.isReady2() && !manager.running) {
            b.addDeviceLayout.visibility = View.GONE
            b.addGroupLayout.visibility = View.GONE
            b.editDeviceLayout.visibility = View.GONE

            b.editGroupLayout.visibility = View.GONE

            b.bindSettingLayout.visibility = View.GONE
            b.gatewaySettingLayout.visibility = View.GONE
            b.powerInfoLayout.visibility = View.GONE
            b.errorInfoLayout.visibility = View.GONE

            b.dataBackupLayout.visibility = View.GONE
            b.privacyLayout.visibility = View.GONE

            accountName = manager.getCachePath(baseActivity)
            b.userNameTv.text = accountName
        }

        // For example, with running true the first branch is skipped because its condition needs
        // running to be false, so only this branch sets the name.
        if (manager.running) {
            accountName = manager.getCachePath(baseActivity)
            b.userNameTv.text = accountName
        }
        loadHeadImage()

        // Rows get distinct MainMenuClickListener indices from 0 to 10, and the hidden rows are
        // wired the same way as the visible ones.
        b.userInfoLayout.setOnClickListener(MainMenuClickListener(2, this))
        b.addDeviceLayout.setOnClickListener(MainMenuClickListener(3, this))
        b.addGroupLayout.setOnClickListener(MainMenuClickListener(4, this))
        b.editDeviceLayout.setOnClickListener(MainMenuClickListener(5, this))

        b.editGroupLayout.setOnClickListener(MainMenuClickListener(6, this))

        b.bindSettingLayout.setOnClickListener(MainMenuClickListener(7, this))
        b.gatewaySettingLayout.setOnClickListener(MainMenuClickListener(8, this))
        b.powerInfoLayout.setOnClickListener(MainMenuClickListener(9, this))
        b.errorInfoLayout.setOnClickListener(MainMenuClickListener(10, this))

        b.dataBackupLayout.setOnClickListener(MainMenuClickListener(0, this))

        b.privacyLayout.setOnClickListener(MainMenuClickListener(1, this))
        b.logoutTv.setOnClickListener(ExitClickListener(this))
        b.appVersionTv.text = baseActivity.versionName

        // The shared no-op listener makes the version text clickable, while a tap does nothing.
        b.appVersionTv.setOnClickListener(NoOpClickListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyUserHeadImageChangeEvent(event: AlertEvent) {
        loadHeadImage()
    }

    private fun loadHeadImage() {
        val photoFile = DeviceFormatters.getImagePath(baseActivity, "AccountImage", accountName)
        if (photoFile != null) {
            // A missing file falls back to the default head image, while a null path leaves the
            // current image untouched.
            if (File(photoFile).exists()) {
                val options = BitmapFactory.Options()
                // Decodes at half width and height, so an 800x600 photo becomes a 400x300 bitmap
                // before Glide displays it.
                options.inSampleSize = 2
                val bitmap = BitmapFactory.decodeFile(photoFile, options)
                Glide.with(this)
                    .load(bitmap)
                    .apply(requestOptions)
                    .into(binding!!.userHeadImage)
            } else {
                binding!!.userHeadImage.setImageResource(R.mipmap.default_head_small)
            }
        }
    }
}
