/*
 * Inflates activity_six_scene_panel_bind and resolves its fields once by id in the constructor,
 * including the toolbar view wrapped by ToolbarCardBinding.bind. Each row is held as a FrameLayout
 * and TextView pair whose ids share a stem, from scene1FL/scene1Tv to sceneDeviceFL/sceneDeviceTv.
 * Adding a row means a new pair of fields and a new pair of lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

/**
 * Binding for the activity_six_scene_panel_bind layout: the toolbar and, for keys 1-6 and the screen
 * device, a clickable row (…FL) with the text of what is bound (…Tv).
 */
public final class SixScenePanelBindBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final FrameLayout scene1FL;

    @NonNull
    public final TextView scene1Tv;

    @NonNull
    public final FrameLayout scene2FL;

    @NonNull
    public final TextView scene2Tv;

    @NonNull
    public final FrameLayout scene3FL;

    @NonNull
    public final TextView scene3Tv;

    @NonNull
    public final FrameLayout scene4FL;

    @NonNull
    public final TextView scene4Tv;

    @NonNull
    public final FrameLayout scene5FL;

    @NonNull
    public final TextView scene5Tv;

    @NonNull
    public final FrameLayout scene6FL;

    @NonNull
    public final TextView scene6Tv;

    @NonNull
    public final FrameLayout sceneDeviceFL;

    @NonNull
    public final TextView sceneDeviceTv;

    public SixScenePanelBindBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.toolbar = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar));
        this.scene1FL = _root.findViewById(R.id.scene1FL);
        this.scene1Tv = _root.findViewById(R.id.scene1Tv);
        this.scene2FL = _root.findViewById(R.id.scene2FL);
        this.scene2Tv = _root.findViewById(R.id.scene2Tv);
        this.scene3FL = _root.findViewById(R.id.scene3FL);
        this.scene3Tv = _root.findViewById(R.id.scene3Tv);
        this.scene4FL = _root.findViewById(R.id.scene4FL);
        this.scene4Tv = _root.findViewById(R.id.scene4Tv);
        this.scene5FL = _root.findViewById(R.id.scene5FL);
        this.scene5Tv = _root.findViewById(R.id.scene5Tv);
        this.scene6FL = _root.findViewById(R.id.scene6FL);
        this.scene6Tv = _root.findViewById(R.id.scene6Tv);
        this.sceneDeviceFL = _root.findViewById(R.id.sceneDeviceFL);
        this.sceneDeviceTv = _root.findViewById(R.id.sceneDeviceTv);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach the view, so the caller attaches getRoot(). The
     * cast throws if the layout's root is not a LinearLayout.
     */
    @NonNull
    public static SixScenePanelBindBinding inflate(@NonNull LayoutInflater inflater)
    {
        return new SixScenePanelBindBinding((LinearLayout) inflater.inflate(R.layout.activity_six_scene_panel_bind, null, false));
    }
}
