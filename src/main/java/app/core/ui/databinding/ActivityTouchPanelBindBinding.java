/*
 * Keeps direct references to the views of the activity_touch_panel_bind layout: a toolbar binding,
 * plus a FrameLayout and a TextView for each of the four channels. inflate builds the view tree
 * and passes its root to the constructor, which looks up each child once; getRoot hands that same
 * root back.
 */
package app.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for the activity_touch_panel_bind layout: the toolbar and, for channels 1-4, a clickable
 * row (…FL) with the name of the bound device (…Tv).
 */
public final class ActivityTouchPanelBindBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final FrameLayout channel1FL;

    @NonNull
    public final TextView channel1Tv;

    @NonNull
    public final FrameLayout channel2FL;

    @NonNull
    public final TextView channel2Tv;

    @NonNull
    public final FrameLayout channel3FL;

    @NonNull
    public final TextView channel3Tv;

    @NonNull
    public final FrameLayout channel4FL;

    @NonNull
    public final TextView channel4Tv;

    public ActivityTouchPanelBindBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.toolbar = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar));
        this.channel1FL = _root.findViewById(R.id.channel1FL);
        this.channel1Tv = _root.findViewById(R.id.channel1Tv);
        this.channel2FL = _root.findViewById(R.id.channel2FL);
        this.channel2Tv = _root.findViewById(R.id.channel2Tv);
        this.channel3FL = _root.findViewById(R.id.channel3FL);
        this.channel3Tv = _root.findViewById(R.id.channel3Tv);
        this.channel4FL = _root.findViewById(R.id.channel4FL);
        this.channel4Tv = _root.findViewById(R.id.channel4Tv);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityTouchPanelBindBinding inflate(@NonNull LayoutInflater inflater)
    {
        // Inflated with no parent and not attached, so the caller attaches the root. The layout's
        // top view must be a LinearLayout, or the cast throws ClassCastException.
        return new ActivityTouchPanelBindBinding((LinearLayout) inflater.inflate(R.layout.activity_touch_panel_bind, null, false));
    }
}
