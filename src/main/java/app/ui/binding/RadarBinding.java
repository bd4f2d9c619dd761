/*
 * Keeps final references to a ConstraintLayout-rooted layout's title and footer text views, a
 * RadarView, a button and a nested toolbar binding. Callers supply the views to the constructor in
 * parameter order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldavel.lms.view.RadarView;
import androidx.viewbinding.ViewBinding;

public final class RadarBinding implements ViewBinding
{
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView footerView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final RadarView radarView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Among the TextView parameters, _textView becomes titleView and _hintText, the eighth
     * parameter, becomes footerView.
     */
    public RadarBinding(@NonNull ConstraintLayout _root,
                        @NonNull ImageView _imageView,
                        @NonNull TextView _textView,
                        @NonNull TextView _resultText,
                        @NonNull RadarView _radar,
                        @NonNull Button _button,
                        @NonNull ToolbarCardBinding _toolbar,
                        @NonNull TextView _hintText,
                        @NonNull TextView _textView2)
    {
        this.rootView = _root;
        this.titleView = _textView;
        this.radarView = _radar;
        this.actionButton = _button;
        this.toolbar = _toolbar;
        this.footerView = _hintText;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        // Returns the stored ConstraintLayout root.
        return rootView;
    }

}
