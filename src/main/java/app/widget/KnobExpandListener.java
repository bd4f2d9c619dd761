/*
 * Passes each animation frame's value to IOSSwitch.setKnobExpandRate. The animator must produce
 * Float values, since any other boxed type fails the cast.
 */
package app.widget;

import android.animation.ValueAnimator;

import com.soldavel.lms.view.IOSSwitch;

/**
 * 动画更新监听器：小圆（knob）扩大变化
 */
public class KnobExpandListener implements ValueAnimator.AnimatorUpdateListener{

    public final IOSSwitch switchView;

    public KnobExpandListener(IOSSwitch switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switchView.setKnobExpandRate((float)animation.getAnimatedValue());
    }
}
