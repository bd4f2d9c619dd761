/*
 * Binds a LinearLayout-rooted layout holding five ColorButton instances, a HorizontalSelectedView
 * and a nested toolbar binding. The static inflate method builds the view tree, looks each child
 * up by id and passes the results by position to the constructor. The constructor stores them in
 * final fields that callers reach directly or through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.soldavel.lms.R;
import com.soldavel.lms.view.ColorButton;
import com.soldavel.lms.view.HorizontalSelectedView;
import androidx.viewbinding.ViewBinding;

public final class ColorPickerBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ColorButton colorOne;

    @NonNull
    public final ColorButton colorTwo;

    @NonNull
    public final HorizontalSelectedView selectedView;

    @NonNull
    public final ColorButton colorThree;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final ColorButton colorFour;

    @NonNull
    public final ColorButton colorFive;

    /**
     * Positions map blueBtn to colorOne, greenBtn to colorTwo, redBtn to colorThree, whiteBtn to
     * colorFour and yellowBtn to colorFive. All five share a type, so swapping two arguments
     * compiles and swaps the colors without any error.
     */
    public ColorPickerBinding(@NonNull LinearLayout _root,
                              @NonNull ColorButton _panel1,
                              @NonNull ColorButton _view2,
                              @NonNull HorizontalSelectedView _horizontalSelectedView,
                              @NonNull ColorButton _color3,
                              @NonNull ToolbarCardBinding _toolbar,
                              @NonNull ColorButton _color4,
                              @NonNull ColorButton _color5)
    {
        this.rootView = _root;
        this.colorOne = _panel1;
        this.colorTwo = _view2;
        this.selectedView = _horizontalSelectedView;
        this.colorThree = _color3;
        this.toolbar = _toolbar;
        this.colorFour = _color4;
        this.colorFive = _color5;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * The level test screen (activity_test); the views go to the constructor in the order of
     * their ids: blue, green, the selected view, red, the toolbar, white, yellow.
     */
    @NonNull
    public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater)
    {
        // The root is inflated with no parent and is not attached, so the caller must place it,
        // for example through setContentView. The cast throws ClassCastException if the layout's
        // root is not a LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_test, null, false);
        return new ColorPickerBinding(root, root.findViewById(R.id.blueBtn), root.findViewById(R.id.greenBtn),
                root.findViewById(R.id.selectedView), root.findViewById(R.id.redBtn),
                ToolbarCardBinding.bind(root.findViewById(R.id.toolbar)), root.findViewById(R.id.whiteBtn),
                root.findViewById(R.id.yellowBtn));
    }
}
