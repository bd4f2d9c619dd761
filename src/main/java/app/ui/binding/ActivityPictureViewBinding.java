/*
 * Wraps a picture_view tree. inflate finds the pager and the main_toolbar view and hands them,
 * with the root, to the constructor, which only stores them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.soldavel.lms.R;

/**
 * Binding of picture_view: a toolbar over the pager of default pictures.
 */
public final class ActivityPictureViewBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ViewPager pictureViewPager;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Takes the views ready-made and looks nothing up, so all three must come from the same
     * inflated tree.
     */
    public ActivityPictureViewBinding(@NonNull LinearLayout _root,
                                      @NonNull ViewPager _pager,
                                      @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.pictureViewPager = _pager;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityPictureViewBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // Inflated without a parent and kept as a plain View until the cast in the next call,
        // which throws if the root is not a LinearLayout.
        View _root = _inflater.inflate(R.layout.picture_view, null, false);
        return new ActivityPictureViewBinding((LinearLayout) _root, _root.findViewById(R.id.pictureViewPager),
                ToolbarCardBinding.bind(_root.findViewById(R.id.main_toolbar)));
    }
}
