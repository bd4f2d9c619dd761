/*
 * Inflates a screen made of a container, two side frames, a title, a list, a search field, an
 * avatar, a check box, footer rows and an embedded toolbar card. inflate builds the whole view
 * tree without a parent and looks up thirteen children in a fixed order. It then binds the toolbar
 * through ToolbarCardBinding.bind, so the card's own inner toolbar is checked too. Any missing
 * view stops the chain and raises NullPointerException naming that view's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ProfileBinding implements ViewBinding {
    public final ImageView avatar;
    public final CheckBox checkBox;
    public final LinearLayout container;
    public final LinearLayout footer;
    public final FrameLayout leftFrame;
    public final RecyclerView list;
    public final EditText searchInput;
    public final TextView note;
    public final TextView subtitle;
    public final TextView title;
    public final FrameLayout rightFrame;
    public final LinearLayout rootView;
    public final ToolbarCardBinding toolbar;

    /**
     * Views are matched by position. footer receives the second of the two LinearLayouts looked up
     * after the check box, and note receives the first of the two TextViews that follow, so those
     * pairs must not be swapped.
     */
    public ProfileBinding(LinearLayout linearLayout, LinearLayout container, FrameLayout leftFrame, FrameLayout rightFrame, TextView title, RecyclerView list, TextView subtitle, EditText searchInput, ImageView avatar, CheckBox checkBox, LinearLayout linearLayout2, LinearLayout footer, TextView note, TextView textView2, ToolbarCardBinding toolbarCardBinding) {
        this.rootView = linearLayout;
        this.container = container;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.title = title;
        this.list = list;
        this.subtitle = subtitle;
        this.searchInput = searchInput;
        this.avatar = avatar;
        this.checkBox = checkBox;
        this.footer = footer;
        this.note = note;
        this.toolbar = toolbarCardBinding;
    }

    public static ProfileBinding inflate(LayoutInflater layoutInflater) {
        // No parent is given, so the root is returned unattached and any layout_ attributes on it
        // are not resolved against a parent.
        View inflate = layoutInflater.inflate(2131492932, null, false);
        // i tracks the id under lookup. Each successful step moves it to the next id before
        // searching, so the final throw names the first missing view. If only the check box were
        // absent, i would be 2131297253 at the throw.
        int i = 2131296338;
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(2131296338);
        if (linearLayout != null) {
            i = 2131296349;
            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(2131296349);
            if (frameLayout != null) {
                i = 2131296350;
                FrameLayout frameLayout2 = (FrameLayout) inflate.findViewById(2131296350);
                if (frameLayout2 != null) {
                    i = 2131297082;
                    TextView textView = (TextView) inflate.findViewById(2131297082);
                    if (textView != null) {
                        i = 2131297136;
                        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(2131297136);
                        if (recyclerView != null) {
                            i = 2131297231;
                            TextView textView2 = (TextView) inflate.findViewById(2131297231);
                            if (textView2 != null) {
                                i = 2131297236;
                                EditText editText = (EditText) inflate.findViewById(2131297236);
                                if (editText != null) {
                                    i = 2131297238;
                                    ImageView imageView = (ImageView) inflate.findViewById(2131297238);
                                    if (imageView != null) {
                                        i = 2131297253;
                                        CheckBox checkBox = (CheckBox) inflate.findViewById(2131297253);
                                        if (checkBox != null) {
                                            i = 2131297255;
                                            LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(2131297255);
                                            if (linearLayout2 != null) {
                                                i = 2131297256;
                                                LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(2131297256);
                                                if (linearLayout3 != null) {
                                                    i = 2131297257;
                                                    TextView textView3 = (TextView) inflate.findViewById(2131297257);
                                                    if (textView3 != null) {
                                                        i = 2131297258;
                                                        TextView textView4 = (TextView) inflate.findViewById(2131297258);
                                                        if (textView4 != null) {
                                                            i = 2131297365;
                                                            // Looked up as a plain View because it goes to
                                                            // ToolbarCardBinding.bind. That method casts it to
                                                            // CardView and checks its inner toolbar, throwing on
                                                            // its own if that toolbar is missing.
                                                            View findViewById = inflate.findViewById(2131297365);
                                                            if (findViewById != null) {
                                                                // The root is cast to LinearLayout only here, after
                                                                // every lookup has succeeded, so a wrong root type
                                                                // surfaces as ClassCastException rather than as the
                                                                // missing-view message.
                                                                return new ProfileBinding((LinearLayout) inflate, linearLayout, frameLayout, frameLayout2, textView, recyclerView, textView2, editText, imageView, checkBox, linearLayout2, linearLayout3, textView3, textView4, ToolbarCardBinding.bind(findViewById));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name of the id held in i
        // identifies the failing view in the crash message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
