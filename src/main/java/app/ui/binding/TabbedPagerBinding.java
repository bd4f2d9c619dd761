/*
 * Binds a LinearLayout-rooted layout with a TabLayout, a ViewPager, a search field and clear icon,
 * a checkbox row, a bottom LinearLayout with text, title text and a nested toolbar binding.
 * inflate looks up each required view in constructor order and throws a NullPointerException
 * naming the id of the first one missing. The toolbar binding and the binding itself are created
 * only after all checks pass, so the result has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.soldavel.lms.R;
import androidx.viewbinding.ViewBinding;

public final class TabbedPagerBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final LinearLayout containerOne;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final LinearLayout containerTwo;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Parameter names do not match field names: _name becomes titleView and _subName becomes
     * subtitleView. Likewise _searchClear becomes iconView, _select becomes checkBox,
     * _selectLayout becomes containerOne and _statusBar becomes containerTwo.
     */
    public TabbedPagerBinding(@NonNull LinearLayout _root,
                              @NonNull TabLayout _tab,
                              @NonNull ViewPager _pager,
                              @NonNull TextView _name,
                              @NonNull EditText _search,
                              @NonNull ImageView _searchClear,
                              @NonNull CheckBox _select,
                              @NonNull LinearLayout _selectLayout,
                              @NonNull LinearLayout _statusBar,
                              @NonNull TextView _subName,
                              @NonNull TextView _subSub,
                              @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.tabLayout = _tab;
        this.viewPager = _pager;
        this.titleView = _name;
        this.searchInput = _search;
        this.iconView = _searchClear;
        this.checkBox = _select;
        this.containerOne = _selectLayout;
        this.containerTwo = _statusBar;
        this.subtitleView = _subName;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Uses several ids that ListFormBinding's inflate also uses (ui_search, ui_search_close,
     * ui_sub_title and the lfs_ ids). tabbed_pager must provide each of them with the same view
     * types.
     */
    @NonNull
    public static TabbedPagerBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // Inflated with no parent and not attached. The cast to LinearLayout comes only at the
        // final return, so a root of another type fails with ClassCastException after the checks.
        View _root = _inflater.inflate(R.layout.tabbed_pager, null, false);
        // Reassigned within each findViewById call so the failure message can name the id just
        // tried via getResourceName.
        int _id;
        TabLayout _tab =
                _root.findViewById(_id = R.id.tp_tab);
        if (_tab == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        ViewPager _pager =
                _root.findViewById(_id = R.id.tp_pager);
        if (_pager == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        // ui_sub_title, not ui_title, is the id whose view ends up in titleView.
        TextView _name =
                _root.findViewById(_id = R.id.ui_sub_title);
        if (_name == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        EditText _search =
                _root.findViewById(_id = R.id.ui_search);
        if (_search == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        ImageView _searchClear =
                _root.findViewById(_id = R.id.ui_search_close);
        if (_searchClear == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        CheckBox _select =
                _root.findViewById(_id = R.id.lfs_checkbox);
        if (_select == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        LinearLayout _selectLayout =
                _root.findViewById(_id = R.id.lfs_select_layout);
        if (_selectLayout == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        LinearLayout _statusBar =
                _root.findViewById(_id = R.id.lfs_bottom_layout);
        if (_statusBar == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        // lfs_bottom_text is passed as _subName and so becomes subtitleView. If it is missing, the
        // message ends with the package:id/lfs_bottom_text resource name.
        TextView _subName =
                _root.findViewById(_id = R.id.lfs_bottom_text);
        if (_subName == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        TextView _subSub =
                _root.findViewById(_id = R.id.lfs_text_left);
        if (_subSub == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        View _toolbar =
                _root.findViewById(_id = R.id.main_toolbar);
        if (_toolbar == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        // Bound only after every lookup succeeded, so bind gets a non-null view.
        ToolbarCardBinding _tmp =
                ToolbarCardBinding.bind(_toolbar);
        // The same-typed arguments, three TextView and three LinearLayout counting the root, must
        // keep this order. A swap compiles and only shows up at runtime.
        return new TabbedPagerBinding((LinearLayout) _root, _tab, _pager, _name, _search, _searchClear, _select, _selectLayout, _statusBar, _subName, _subSub, _tmp);
    }

}
