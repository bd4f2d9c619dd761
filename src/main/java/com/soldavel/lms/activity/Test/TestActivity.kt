package com.soldavel.lms.activity.Test

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.core.ui.binding.ActivityTestBinding
import app.privacy.ui.TestActivityFinishListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import unnamed.TestLevelClickListener

class TestActivity : BaseActivity() {
    lateinit var ui: ActivityTestBinding

    override fun createLayout(): ViewBinding {
        ui = ActivityTestBinding.inflate(layoutInflater)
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

        // These are eight years in descending order, 2020 down to 2013.
        ui.selectedView.setData(listOf(
                *arrayOf("2020", "2019", "2018", "2017", "2016", "2015", "2014", "2013")
        ))
        ui.blueBtn.setOnClickListener(TestLevelClickListener(0, this))
        ui.redBtn.setOnClickListener(TestLevelClickListener(1, this))
        ui.yellowBtn.setOnClickListener(TestLevelClickListener(2, this))
        ui.greenBtn.setOnClickListener(TestLevelClickListener(3, this))
        ui.whiteBtn.setOnClickListener(TestLevelClickListener(4, this))
    }

    /**
     * Levels 1..5 check exactly one button, blue through white. Any other value, including 0,
     * unchecks all five.
     */
    fun updateColorButtons(btnLevel:Int){
        ui.blueBtn.setChecked(btnLevel==1)
        ui.redBtn.setChecked(btnLevel==2)
        ui.yellowBtn.setChecked(btnLevel==3)
        ui.greenBtn.setChecked(btnLevel==4)
        ui.whiteBtn.setChecked(btnLevel==5)
    }
}
