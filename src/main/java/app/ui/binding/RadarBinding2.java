package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavel.lms.view.CustomToolbar;
import com.soldavel.lms.view.RadarView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for a screen with a custom toolbar and a radar view under a linear-layout root; a()
 * returns that root.
 */
public final class RadarBinding2 implements ViewBinding {
    public final LinearLayout rootView;

    public RadarBinding2(LinearLayout linearLayout, CustomToolbar customToolbar, Button button, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, RadarView radarView, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11) {
        this.rootView = linearLayout;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
