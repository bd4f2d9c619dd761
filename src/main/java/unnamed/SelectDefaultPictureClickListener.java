/*
 * Handles the back and confirm buttons of the default-picture picker. Action 0 closes the picker.
 * Action 1 decodes the picture resource at the activity's selected index, posts it wrapped in a
 * BitmapHolder, and closes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.soldavel.lms.activity.Test.SelectDefaultPictureActivity;

import app.model.holder.BitmapHolder;

public final class SelectDefaultPictureClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((SelectDefaultPictureActivity) this.target).finish();
                return;
            case 1: {
                SelectDefaultPictureActivity activity = (SelectDefaultPictureActivity) this.target;
                int selectedIndex = activity.getSelectedIndex();
                // An index at or past the end of the resource list leaves the screen open and does
                // nothing.
                if (selectedIndex < SelectDefaultPictureActivity.Companion.getPictureResIds().length) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                            SelectDefaultPictureActivity.Companion.getPictureResIds()[selectedIndex]);
                    // A failed decode posts no event, but the screen still closes.
                    if (bitmap != null) {
                        activity.postEvent(new BitmapHolder(bitmap));
                    }
                    activity.finish();
                }
                return;
            }
            default:
                // Throwing null raises a NullPointerException for any action code other than 0 or
                // 1.
                throw null;
        }
    }

    public SelectDefaultPictureClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
