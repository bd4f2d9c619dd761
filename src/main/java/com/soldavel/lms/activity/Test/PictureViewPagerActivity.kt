/*
 * Shows the profile pictures as a swipeable, zoomable pager. The toolbar has a cancel action and a
 * save action. The starting page comes from the "PictureIndex" intent extra. Pages are PhotoViews
 * created on demand from pictureResIds, and page changes are reported to a separate listener that
 * receives this activity.
 */
package com.soldavel.lms.activity.Test

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.PagerAdapter
import app.ui.binding.ActivityPictureViewBinding
import app.privacy.ui.PictureViewPagerPageListener
import com.github.chrisbanes.photoview.PhotoView
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import unnamed.PictureViewClickListener

class PictureViewPagerActivity : BaseActivity() {

    lateinit var ui: ActivityPictureViewBinding
    var pictureIndex = 0
    /**
     * The order of this array defines page positions, so "PictureIndex" 0 is the first drawable
     * and 8 is the last of these nine.
     */
    val pictureResIds = intArrayOf(
        R.drawable.ic_device_main_picture_dining_room_01,
        R.drawable.ic_device_main_picture_dining_room_02,
        R.drawable.ic_device_main_picture_dining_room_03,
        R.drawable.ic_device_main_picture_dining_room_04,
        R.drawable.ic_device_main_picture_dining_room_05,
        R.drawable.ic_device_main_picture_dining_room_09,
        R.drawable.ic_device_main_picture_dining_room_10,
        R.drawable.ic_device_main_picture_dining_room_11,
        R.drawable.ic_device_main_picture_dining_room_13
    )

    override fun createLayout(): ViewBinding {
        ui = ActivityPictureViewBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.let {
            // base ui
            it.setLeftText(getString(R.string.app_cancel))
            it.setCenterTitleText(getString(R.string.setting_item_profile_picture_title))
            // One listener class serves both toolbar buttons, with 0 passed for the back action
            // and 1 for the save action.
            it.setLeftBackClickListener(PictureViewClickListener(0, this))
            it.setRightSaveText(getString(R.string.app_save))
            it.setRightSaveClickListener((PictureViewClickListener(1, this)))
        }

        // finish() does not end onCreate, so without the extra the pager below is still built,
        // with pictureIndex left at 0.
        if (intent.hasExtra("PictureIndex")) {
            pictureIndex = intent.getIntExtra("PictureIndex", 0)
        } else {
            finish()
        }

        ui.pictureViewPager.adapter = PicturePagerAdapter()
        ui.pictureViewPager.currentItem = pictureIndex
        ui.pictureViewPager.addOnPageChangeListener(PictureViewPagerPageListener(this))
    }

    inner class PicturePagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return pictureResIds.size
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as stale on
         * notifyDataSetChanged and rebuild it.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * The returned PhotoView is the key object that isViewFromObject compares against and
         * destroyItem removes. Each page fills its container.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = PhotoView(container.context)
            photoView.setImageResource(pictureResIds[position])
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

    }
}
