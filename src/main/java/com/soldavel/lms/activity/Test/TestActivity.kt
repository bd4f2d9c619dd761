/*
 * Test screen: a value selector filled with year strings, plus five colour buttons. Each button
 * reports a distinct code from 0 to 4 to TestLevelClickListener. updateColorButtons then checks
 * the button that matches a level, so that at most one is checked at a time.
 */
package com.soldavel.lms.activity.Test

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.ui.binding.ColorPickerBinding
import app.privacy.ui.TestActivityFinishListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import unnamed.TestLevelClickListener

class TestActivity : BaseActivity() {
    lateinit var ui: ColorPickerBinding

    override fun createLayout(): ViewBinding {
        ui = ColorPickerBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // base ui
        ui.toolbar.toolbar.let {
            it.setLeftText(getString(R.string.app_cancel))
            it.setCenterTitleText("测试界面")
            it.setLeftBackClickListener(TestActivityFinishListener(this))
        }

        // The years are listed from newest to oldest, from 2020 down to 2013.
        ui.selectedView.setData(listOf(
                *arrayOf("2020", "2019", "2018", "2017", "2016", "2015", "2014", "2013")
        ))
        // The codes follow on-screen order rather than the view names: colorOne 0, colorThree 1,
        // colorFive 2, colorTwo 3, colorFour 4.
        ui.colorOne.setOnClickListener(TestLevelClickListener(0, this))
        ui.colorThree.setOnClickListener(TestLevelClickListener(1, this))
        ui.colorFive.setOnClickListener(TestLevelClickListener(2, this))
        ui.colorTwo.setOnClickListener(TestLevelClickListener(3, this))
        ui.colorFour.setOnClickListener(TestLevelClickListener(4, this))
    }

    /**
     * Levels run from 1 to 5 in the same order as the codes above. For example, level 2 checks
     * only colorThree, and any value outside 1..5, such as 0, unchecks all five buttons.
     */
    fun updateColorButtons(btnLevel:Int){
        ui.colorOne.setChecked(btnLevel==1)
        ui.colorThree.setChecked(btnLevel==2)
        ui.colorFive.setChecked(btnLevel==3)
        ui.colorTwo.setChecked(btnLevel==4)
        ui.colorFour.setChecked(btnLevel==5)
    }
}
