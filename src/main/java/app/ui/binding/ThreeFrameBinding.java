/*
 * Holds a LinearLayout root, three FrameLayouts and a nested toolbar binding, all supplied through
 * the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ThreeFrameBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout frameThree;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * All three frames share a type, so their order decides the mapping: _frame1 to frameOne, _bar
     * to frameTwo and _frame3 to frameThree.
     */
    public ThreeFrameBinding(@NonNull LinearLayout _root,
                             @NonNull FrameLayout _frame1,
                             @NonNull FrameLayout _bar,
                             @NonNull FrameLayout _frame3,
                             @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.frameOne = _frame1;
        this.frameTwo = _bar;
        this.frameThree = _frame3;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }
}
