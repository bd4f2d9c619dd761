// Stand-in for PhotoView (no registry here serves it): an image view that shows its picture whole and
// centred, with the members the app calls only (the constructor; setImageResource is ImageView's).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
