/*
 * Wraps a layout with a toolbar, a radar view, a button and several label rows, and is built only
 * through its constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavel.lms.view.CustomToolbar;
import com.soldavel.lms.view.RadarView;

import androidx.viewbinding.ViewBinding;

public final class ToolbarFormBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Only the root LinearLayout is kept, so getRoot is the single way this binding exposes its
     * views.
     */
    public ToolbarFormBinding(LinearLayout linearLayout, CustomToolbar customToolbar, Button button, LinearLayout linearLayout2, TextView textView, TextView textView2, LinearLayout linearLayout3, TextView textView3, TextView textView4, LinearLayout linearLayout4, TextView textView5, TextView textView6, RadarView radarView, LinearLayout linearLayout5, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11) {
        this.rootView = linearLayout;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
