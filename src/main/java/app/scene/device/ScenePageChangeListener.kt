package app.scene.device

import androidx.viewpager.widget.ViewPager

class ScenePageChangeListener : ViewPager.j {
    override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun d(position: Int) {
    }

    override fun c(position: Int) {
    }

}
