/*
 * Handles taps on cells of the default-picture grid, each listener bound to one picture index.
 * Mode 0 opens the full-screen viewer at that index and closes the grid screen; mode 1 toggles
 * whether that picture is the selected one.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.activity.Test.PictureViewPagerActivity;
import com.soldavel.lms.activity.Test.SelectDefaultPictureActivity;

public final class PictureSelectClickListener implements View.OnClickListener {
    public final int mode;
    public final int pictureIndex;
    public final Object holder;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Intent intent = new Intent(((SelectDefaultPictureActivity.PictureGridAdapter) this.holder).getActivity(), PictureViewPagerActivity.class);
                intent.putExtra("PictureIndex", this.pictureIndex);
                ((SelectDefaultPictureActivity.PictureGridAdapter) this.holder).getActivity().startActivity(intent);
                ((SelectDefaultPictureActivity.PictureGridAdapter) this.holder).getActivity().finish();
                return;
            case 1:
                // Selecting the current picture again clears the selection.
                if (((SelectDefaultPictureActivity.PictureGridAdapter) this.holder).getActivity().getSelectedIndex() != this.pictureIndex) {
                    ((SelectDefaultPictureActivity.PictureGridAdapter) this.holder).getActivity().setSelectedIndex(this.pictureIndex);
                } else {
                    ((SelectDefaultPictureActivity.PictureGridAdapter) this.holder).getActivity().setSelectedIndex(SelectDefaultPictureActivity.Companion.getPictureResIds().length);
                }
                ((SelectDefaultPictureActivity.PictureGridAdapter) this.holder).notifyDataSetChanged();
                return;
            default:
                throw null;
        }
    }

    public PictureSelectClickListener(int i, int i2, Object obj) {
        this.mode = i;
        this.pictureIndex = i2;
        this.holder = obj;
    }
}
