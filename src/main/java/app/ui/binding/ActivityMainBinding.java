/*
 * Holds the activity_main root and six views found under it by id, so callers reach the pager, the
 * radio group and its buttons without their own lookups. inflate builds the tree, and the
 * constructor resolves every field once from that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.soldavel.lms.R;

/**
 * Binding for the activity_main layout: the page container and the four tab buttons below it.
 */
public final class ActivityMainBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RadioButton button;

    @NonNull
    public final RadioButton button1;

    @NonNull
    public final RadioButton button2;

    @NonNull
    public final RadioButton button3;

    @NonNull
    public final ViewPager mainViewPager;

    @NonNull
    public final RadioGroup tabGroup;

    public ActivityMainBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.button = _root.findViewById(R.id.button);
        this.button1 = _root.findViewById(R.id.button1);
        this.button2 = _root.findViewById(R.id.button2);
        this.button3 = _root.findViewById(R.id.button3);
        this.mainViewPager = _root.findViewById(R.id.mainViewPager);
        this.tabGroup = _root.findViewById(R.id.tabGroup);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach the view, so the caller attaches getRoot(). The
     * cast throws ClassCastException if the layout's root is not a LinearLayout.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater _inflater)
    {
        return new ActivityMainBinding((LinearLayout) _inflater.inflate(R.layout.activity_main, null, false));
    }
}
