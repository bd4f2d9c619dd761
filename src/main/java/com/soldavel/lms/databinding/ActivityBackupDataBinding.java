/*
 * inflate builds the layout with no parent and hands its root LinearLayout to the constructor,
 * which finds the toolbar card and the two rows by id once. getRoot then gives back that same
 * root, so every field refers to a view inside it.
 */
package com.soldavel.lms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for the activity_backup_data layout: the toolbar and the export and import rows.
 */
public final class ActivityBackupDataBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final LinearLayout exportLayout;

    @NonNull
    public final LinearLayout importLayout;

    public ActivityBackupDataBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        // The toolbar is an included layout, so its view is wrapped in its own ToolbarCardBinding
        // instead of being stored as a plain view.
        this.toolbar = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar));
        this.exportLayout = _root.findViewById(R.id.exportLayout);
        this.importLayout = _root.findViewById(R.id.importLayout);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityBackupDataBinding inflate(@NonNull LayoutInflater inflater)
    {
        // With a null parent, layout attributes on the root in the XML are not applied until the
        // caller adds the view somewhere.
        return new ActivityBackupDataBinding((LinearLayout) inflater.inflate(R.layout.activity_backup_data, null, false));
    }
}
