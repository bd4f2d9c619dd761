/*
 * Lets each of five buttons on the test screen call TestActivity.updateColorButtons with its own
 * fixed level, chosen by the mode given at construction.
 */
package unnamed;

import android.view.View;

import com.soldavel.lms.activity.Test.TestActivity;

public final class TestLevelClickListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;

    @Override
    public final void onClick(View view) {
        // Mode n selects level n + 1.
        switch (this.mode) {
            case 0:
                ((TestActivity) this.activity).updateColorButtons(1);
                return;
            case 1:
                ((TestActivity) this.activity).updateColorButtons(2);
                return;
            case 2:
                ((TestActivity) this.activity).updateColorButtons(3);
                return;
            case 3:
                ((TestActivity) this.activity).updateColorButtons(4);
                return;
            case 4:
                ((TestActivity) this.activity).updateColorButtons(5);
                return;
            default:
                // A mode outside 0 to 4 throws NullPointerException on the first tap.
                throw null;
        }
    }

    /**
     * The object is cast to TestActivity only on click, so a wrong type fails then, not here.
     */
    public TestLevelClickListener(int i, Object obj) {
        this.mode = i;
        this.activity = obj;
    }
}
