/*
 * Wraps a form of three label and input pairs, an options row, a panel and a toggle switch, all
 * found under an existing root view. bind looks up each child in a fixed order and builds the
 * binding only when all nine are present. Otherwise it throws with the resource name of the first
 * one missing. The root is kept as a plain View, so it may be of any type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldavel.lms.view.FixIOSSwitch;

import androidx.viewbinding.ViewBinding;

public final class EditFormBinding implements ViewBinding {
    public final EditText nameInput;
    public final TextView nameLabel;
    public final EditText emailInput;
    public final TextView emailLabel;
    public final RelativeLayout optionsRow;
    public final LinearLayout panel;
    public final FixIOSSwitch toggleSwitch;
    public final EditText noteInput;
    public final TextView noteLabel;
    public final View rootView;

    /**
     * Argument order matches the lookup order in bind; the three EditText and TextView pairs are
     * told apart only by position.
     */
    public EditFormBinding(View root, EditText nameInput, TextView nameLabel, EditText emailInput, TextView emailLabel, RelativeLayout optionsRow, LinearLayout panel, FixIOSSwitch toggleSwitch, EditText noteInput, TextView noteLabel) {
        this.rootView = root;
        this.nameInput = nameInput;
        this.nameLabel = nameLabel;
        this.emailInput = emailInput;
        this.emailLabel = emailLabel;
        this.optionsRow = optionsRow;
        this.panel = panel;
        this.toggleSwitch = toggleSwitch;
        this.noteInput = noteInput;
        this.noteLabel = noteLabel;
    }

    public static EditFormBinding bind(View view) {
        // i always holds the id currently being searched, so when a lookup returns null the
        // exception at the end names exactly that view. For example, if the first two lookups
        // succeed and the third fails, i is 2131296548 and that resource's name is reported.
        int i = 2131296546;
        EditText editText = (EditText) view.findViewById(2131296546);
        if (editText != null) {
            i = 2131296547;
            TextView textView = (TextView) view.findViewById(2131296547);
            if (textView != null) {
                i = 2131296548;
                EditText editText2 = (EditText) view.findViewById(2131296548);
                if (editText2 != null) {
                    i = 2131296549;
                    TextView textView2 = (TextView) view.findViewById(2131296549);
                    if (textView2 != null) {
                        i = 2131296581;
                        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(2131296581);
                        if (relativeLayout != null) {
                            i = 2131296582;
                            LinearLayout linearLayout = (LinearLayout) view.findViewById(2131296582);
                            if (linearLayout != null) {
                                i = 2131296583;
                                FixIOSSwitch fixIOSSwitch = (FixIOSSwitch) view.findViewById(2131296583);
                                if (fixIOSSwitch != null) {
                                    i = 2131296590;
                                    EditText editText3 = (EditText) view.findViewById(2131296590);
                                    if (editText3 != null) {
                                        i = 2131296591;
                                        TextView textView3 = (TextView) view.findViewById(2131296591);
                                        if (textView3 != null) {
                                            return new EditFormBinding(view, editText, textView, editText2, textView2, relativeLayout, linearLayout, fixIOSSwitch, editText3, textView3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the id into a
        // readable package:type/name string. If the id were not a resource at all, it would throw
        // Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
