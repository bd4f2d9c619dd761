/*
 * Closes the picture pager screen, either plainly for id 0 or, for id 1, after posting the
 * currently shown picture as a decoded bitmap in a BitmapHolder event.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.model.holder.BitmapHolder;
import com.soldavel.lms.activity.Test.PictureViewPagerActivity;

public final class PictureViewClickListener implements View.OnClickListener {
    public final int $id;
    public final Object $this;

    @Override 
    public final void onClick(View view) {
        int i = this.$id;
        if (i != 0) {
            if (i == 1) {
                Bitmap decodeResource = BitmapFactory.decodeResource(((PictureViewPagerActivity) $this).getResources(), ((PictureViewPagerActivity) $this).getPictureResIds()[((PictureViewPagerActivity) $this).getPictureIndex()]);
                // decodeResource returns null when the resource cannot be decoded; then no event
                // is posted but the screen still closes.
                if (decodeResource != null) {
                    ((PictureViewPagerActivity) $this).postEvent(new BitmapHolder(decodeResource));
                }
                ((PictureViewPagerActivity) $this).finish();
            } else {
                // Other ids throw NullPointerException.
                throw null;
            }
        } else {
            ((PictureViewPagerActivity) $this).finish();
        }
    }

    public PictureViewClickListener(int i, Object obj) {
        this.$id = i;
        this.$this = obj;
    }
}
