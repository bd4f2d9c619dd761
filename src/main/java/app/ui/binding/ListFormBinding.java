/*
 * Binds a LinearLayout-rooted list screen with a RecyclerView, a title and subtitle, a search
 * field with its close icon, a checkbox, LinearLayout rows, bottom text views and a nested toolbar
 * binding. inflate looks up each required view in turn. At the first absent view it stops with a
 * NullPointerException naming that id. The toolbar view is bound and the constructor called only
 * after every lookup succeeds, and the constructor keeps the exposed views as final fields.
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
import androidx.recyclerview.widget.RecyclerView;

import com.soldavel.lms.R;
import androidx.viewbinding.ViewBinding;

public final class ListFormBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final LinearLayout footerContainer;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView footerLabel;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * _hbc becomes recyclerView, _searchClose becomes iconView, _select becomes checkBox,
     * _bottomLayout becomes footerContainer and _bottomText becomes footerLabel. Arguments of the
     * same type must stay in this order.
     */
    public ListFormBinding(@NonNull LinearLayout _root,
                           @NonNull RecyclerView _hbc,
                           @NonNull TextView _title,
                           @NonNull TextView _subTitle,
                           @NonNull EditText _search,
                           @NonNull ImageView _searchClose,
                           @NonNull CheckBox _select,
                           @NonNull LinearLayout _selectLayout,
                           @NonNull LinearLayout _bottomLayout,
                           @NonNull TextView _bottomText,
                           @NonNull TextView _bottomRight,
                           @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.recyclerView = _hbc;
        this.titleView = _title;
        this.subtitleView = _subTitle;
        this.searchInput = _search;
        this.iconView = _searchClose;
        this.checkBox = _select;
        this.footerContainer = _bottomLayout;
        this.footerLabel = _bottomText;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Each view is validated before construction, so the returned binding holds no null field.
     */
    @NonNull
    public static ListFormBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // The layout is inflated without a parent and not attached. The cast to LinearLayout
        // happens only at the final return, after all lookups.
        View _root = _inflater.inflate(R.layout.list_form, null, false);
        // _id is reassigned inside each findViewById call. When a check fails it still holds the
        // id just looked up, so getResourceName can name it in the message.
        int _id;
        RecyclerView _hbc =
                _root.findViewById(_id = R.id.lf_hbc);
        // Example: if lf_hbc is absent, this throws before any other lookup. The message is the
        // fixed text followed by the resource name in package:id/lf_hbc form.
        if (_hbc == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        TextView _title =
                _root.findViewById(_id = R.id.ui_title);
        if (_title == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        TextView _subTitle =
                _root.findViewById(_id = R.id.ui_sub_title);
        if (_subTitle == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        EditText _search =
                _root.findViewById(_id = R.id.ui_search);
        if (_search == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        ImageView _searchClose =
                _root.findViewById(_id = R.id.ui_search_close);
        if (_searchClose == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        CheckBox _select =
                _root.findViewById(_id = R.id.lfs_checkbox);
        if (_select == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        LinearLayout _selectLayout =
                _root.findViewById(_id = R.id.lfs_select_layout);
        if (_selectLayout == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        LinearLayout _bottomLayout =
                _root.findViewById(_id = R.id.lfs_bottom_layout);
        if (_bottomLayout == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        TextView _bottomText =
                _root.findViewById(_id = R.id.lfs_bottom_text);
        if (_bottomText == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        TextView _bottomRight =
                _root.findViewById(_id = R.id.lfs_text_left);
        if (_bottomRight == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        // Fetched as a plain View and handed to ToolbarCardBinding.bind, whose result becomes the
        // toolbar field.
        View _toolbar =
                _root.findViewById(_id = R.id.main_toolbar);
        if (_toolbar == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        ToolbarCardBinding _tmp =
                ToolbarCardBinding.bind(_toolbar);
        // Arguments follow the constructor's order exactly. The same-typed TextView and
        // LinearLayout values would compile in any order, so a swap would only show up at runtime.
        return new ListFormBinding((LinearLayout) _root, _hbc, _title, _subTitle, _search, _searchClose, _select, _selectLayout, _bottomLayout, _bottomText, _bottomRight, _tmp);
    }
}
