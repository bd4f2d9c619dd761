/*
 * Lets the user pick one default picture from a three-column grid. The toolbar has cancel and save
 * actions handled by SelectDefaultPictureClickListener. The grid adapter reads the shared
 * companion array and marks the cell whose position equals selectedIndex. Clicks on a cell's image
 * or checkbox go to PictureSelectClickListener, which receives the position and the adapter. When
 * the selection changes, the grid only reflects it once those cells are bound again.
 */
package com.soldavel.lms.activity.Test

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding.RecyclerLayoutBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import unnamed.PictureSelectClickListener
import unnamed.SelectDefaultPictureClickListener

class SelectDefaultPictureActivity : BaseActivity() {

    lateinit var ui: RecyclerLayoutBinding
    /**
     * This holds the position of the chosen picture in pictureResIds. Any value outside 0..size-1
     * means no cell is marked.
     */
    var selectedIndex: Int = 0


    companion object {

        /**
         * The array is kept in the companion, so the same nine drawables can be reached without an
         * activity instance.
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
    }

    override fun createLayout(): ViewBinding {
        ui = RecyclerLayoutBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // base ui
        ui.toolbar.toolbar.let {
            it.setLeftText(getString(R.string.app_cancel))
            it.setCenterTitleText(getString(R.string.setting_item_profile_picture_title))
            it.setLeftBackClickListener(SelectDefaultPictureClickListener(0, this))
            it.setRightSaveText(getString(R.string.app_save))
            it.setRightSaveClickListener((SelectDefaultPictureClickListener(1, this)))
        }

        // Setting this to size (9) places it one past the last index (8), so the grid opens with
        // no picture selected.
        selectedIndex = pictureResIds.size

        val adapter = PictureGridAdapter(this)
        // Three columns over nine pictures gives three rows.
        ui.recyclerView.layoutManager=GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        ui.recyclerView.adapter=adapter
        val mShortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
    }

    inner class PictureGridAdapter(val activity: SelectDefaultPictureActivity) : RecyclerView.Adapter<PictureViewHolder>(){
        override fun getItemCount(): Int {
            return pictureResIds.size
        }

        /**
         * The listeners are set again on every bind, so a recycled holder always carries its
         * current position. The image reports action 0 and the checkbox reports action 1.
         */
        override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
            val item = pictureResIds[position]
            holder.pictureView.setImageResource(item)
            holder.checkBox.setChecked(selectedIndex == position)
            // The cover and the checkbox follow the same test, so only the selected cell shows
            // both.
            holder.coverView.visibility = if (selectedIndex == position) View.VISIBLE else View.GONE
            holder.pictureView.setOnClickListener(PictureSelectClickListener(0, position, this))
            holder.checkBox.setOnClickListener(PictureSelectClickListener(1, position, this))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_picture, parent, false)
            return PictureViewHolder(view)
        }
    }

    /**
     * The three child views are looked up once per holder, not once per bind.
     */
    inner class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pictureView : ImageView = itemView.findViewById<ImageView>(R.id.pictureIv)
        val coverView : ImageView = itemView.findViewById<ImageView>(R.id.pictureCover)
        val checkBox : CheckBox = itemView.findViewById<CheckBox>(R.id.pictureCB)
    }
}
