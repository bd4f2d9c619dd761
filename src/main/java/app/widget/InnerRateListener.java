/*
 * Passes each animation frame's value to IOSSwitch.setInnerContentRate. The animator must produce
 * Float values, since any other boxed type fails the cast.
 */
package app.widget;

import android.animation.ValueAnimator;

import com.soldavel.lms.view.IOSSwitch;

/**
 * 动画更新监听器：内部进度
 */
public class InnerRateListener implements ValueAnimator.AnimatorUpdateListener{

    public final IOSSwitch switchView;

    public InnerRateListener(IOSSwitch switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
            switchView.setInnerContentRate((float)animation.getAnimatedValue());
    }
}
