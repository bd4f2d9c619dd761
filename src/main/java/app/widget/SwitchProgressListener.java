/*
 * Passes each animation frame's value to CustomIOSSwitch.setProcess. The animator must produce
 * Float values, since any other boxed type fails the cast.
 */
package app.widget;

import android.animation.ValueAnimator;

import com.soldavel.lms.view.CustomIOSSwitch;

/**
 * 动画更新监听器：进度变化
 */
public class SwitchProgressListener implements ValueAnimator.AnimatorUpdateListener {

    public final CustomIOSSwitch switchView;

    public SwitchProgressListener(CustomIOSSwitch switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
            switchView.setProcess((float)animation.getAnimatedValue());
    }
}
