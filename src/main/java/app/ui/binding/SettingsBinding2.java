/*
 * Holds the views of a settings screen: six rows, a text input, a toggle switch, a submit button,
 * labels and an embedded toolbar binding. It is built only through its constructor, and getRoot
 * returns the LinearLayout given first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavel.lms.view.FixIOSSwitch;

import androidx.viewbinding.ViewBinding;

public final class SettingsBinding2 implements ViewBinding {
    public final FrameLayout container;
    public final EditText input;
    public final TextView label;
    public final TextView subtitle;
    public final Button submitButton;
    public final FrameLayout rowOne;
    public final FrameLayout rowThree;
    public final FrameLayout rowFive;
    public final TextView title;
    public final TextView footer;
    public final FrameLayout rowTwo;
    public final FixIOSSwitch toggleSwitch;
    public final FrameLayout rowFour;
    public final FrameLayout rowSix;
    public final LinearLayout rootView;
    public final ToolbarCardBinding toolbar;

    /**
     * Fields are filled by position, not by type. Of the nine FrameLayout arguments, the second
     * becomes container and the third to eighth become rowOne to rowSix in order. Of the four
     * TextViews, the first is title, the second subtitle, the third label and the fourth footer,
     * so reordering arguments silently rebinds rows.
     */
    public SettingsBinding2(LinearLayout linearLayout, TextView textView, ImageView imageView, FrameLayout frameLayout, FixIOSSwitch fixIOSSwitch, FrameLayout frameLayout2, TextView textView2, FrameLayout frameLayout3, FrameLayout frameLayout4, FrameLayout frameLayout5, EditText editText, FrameLayout frameLayout6, FrameLayout frameLayout7, FrameLayout frameLayout8, FrameLayout frameLayout9, Button button, TextView textView3, TextView textView4, ToolbarCardBinding toolbarCardBinding) {
        this.rootView = linearLayout;
        this.title = textView;
        this.toggleSwitch = fixIOSSwitch;
        this.container = frameLayout2;
        this.subtitle = textView2;
        this.rowOne = frameLayout3;
        this.rowTwo = frameLayout4;
        this.rowThree = frameLayout5;
        this.input = editText;
        this.rowFour = frameLayout6;
        this.rowFive = frameLayout7;
        this.rowSix = frameLayout8;
        this.submitButton = button;
        this.label = textView3;
        this.footer = textView4;
        this.toolbar = toolbarCardBinding;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
