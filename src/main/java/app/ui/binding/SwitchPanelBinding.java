/*
 * Binds a panel that holds two switches, two frames, a label and two container layouts under an
 * existing root view. bind finds seven children in a fixed order and keeps the root as a plain
 * View of any type. It throws NullPointerException naming the first child it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldavel.lms.view.FixIOSSwitch;

import androidx.viewbinding.ViewBinding;

public final class SwitchPanelBinding implements ViewBinding {
    public final LinearLayout panelOne;
    public final RelativeLayout panelTwo;
    public final FixIOSSwitch switchOne;
    public final FixIOSSwitch switchTwo;
    public final TextView label;
    public final FrameLayout rowOne;
    public final View rootView;

    /**
     * Arguments follow the lookup order in bind; the two FrameLayouts and the two switches are
     * told apart only by position.
     */
    public SwitchPanelBinding(View root, LinearLayout panelOne, RelativeLayout panelTwo, TextView label, FrameLayout rowOne, FixIOSSwitch switchOne, FrameLayout rowTwo, FixIOSSwitch switchTwo) {
        this.rootView = root;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.label = label;
        this.rowOne = rowOne;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
    }

    public static SwitchPanelBinding bind(View view) {
        // i is moved to each id just before its lookup, so at the throw it names the view that
        // came back null. If only the second switch is missing, i is 2131297412.
        int i = 2131296586;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(2131296586);
        if (linearLayout != null) {
            i = 2131297147;
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(2131297147);
            if (relativeLayout != null) {
                i = 2131297148;
                TextView textView = (TextView) view.findViewById(2131297148);
                if (textView != null) {
                    i = 2131297409;
                    FrameLayout frameLayout = (FrameLayout) view.findViewById(2131297409);
                    if (frameLayout != null) {
                        i = 2131297410;
                        FixIOSSwitch fixIOSSwitch = (FixIOSSwitch) view.findViewById(2131297410);
                        if (fixIOSSwitch != null) {
                            i = 2131297411;
                            FrameLayout frameLayout2 = (FrameLayout) view.findViewById(2131297411);
                            if (frameLayout2 != null) {
                                i = 2131297412;
                                FixIOSSwitch fixIOSSwitch2 = (FixIOSSwitch) view.findViewById(2131297412);
                                if (fixIOSSwitch2 != null) {
                                    return new SwitchPanelBinding(view, linearLayout, relativeLayout, textView, frameLayout, fixIOSSwitch, frameLayout2, fixIOSSwitch2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a null lookup; getResourceName converts the id in i into its readable
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        // Returns the root exactly as given to bind, which need not be a layout.
        return this.rootView;
    }
}
