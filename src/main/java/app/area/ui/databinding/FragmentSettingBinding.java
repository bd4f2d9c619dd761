/*
 * View binding for the settings fragment layout, built around an already inflated root
 * LinearLayout. The constructor resolves every child once by its id and keeps it in a final field,
 * so callers reach the views through these fields rather than by repeated lookups. bind is the
 * only factory here and does no inflation of its own.
 */
package app.area.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;
import com.soldavel.lms.view.CustomToolbar;

/**
 * Binding for the fragment_setting layout: the toolbar, the user row, the management entries,
 * logout and the version text.
 */
public final class FragmentSettingBinding implements ViewBinding
{
    /**
     * The view passed to the constructor; getRoot returns this same instance.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CustomToolbar toolbar;

    @NonNull
    public final LinearLayout addDeviceLayout;

    @NonNull
    public final LinearLayout addGroupLayout;

    @NonNull
    public final LinearLayout editDeviceLayout;

    @NonNull
    public final LinearLayout editGroupLayout;

    @NonNull
    public final LinearLayout bindSettingLayout;

    @NonNull
    public final LinearLayout gatewaySettingLayout;

    @NonNull
    public final LinearLayout powerInfoLayout;

    @NonNull
    public final LinearLayout errorInfoLayout;

    @NonNull
    public final LinearLayout dataBackupLayout;

    @NonNull
    public final LinearLayout privacyLayout;

    @NonNull
    public final LinearLayout userInfoLayout;

    @NonNull
    public final ImageView userHeadImage;

    @NonNull
    public final TextView userNameTv;

    @NonNull
    public final TextView logoutTv;

    @NonNull
    public final TextView appVersionTv;

    public FragmentSettingBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        // The toolbar is kept as the CustomToolbar view itself, not wrapped in a nested binding.
        this.toolbar = _root.findViewById(R.id.toolbar);
        this.addDeviceLayout = _root.findViewById(R.id.addDeviceLayout);
        this.addGroupLayout = _root.findViewById(R.id.addGroupLayout);
        this.editDeviceLayout = _root.findViewById(R.id.editDeviceLayout);
        this.editGroupLayout = _root.findViewById(R.id.editGroupLayout);
        this.bindSettingLayout = _root.findViewById(R.id.bindSettingLayout);
        this.gatewaySettingLayout = _root.findViewById(R.id.gatewaySettingLayout);
        this.powerInfoLayout = _root.findViewById(R.id.powerInfoLayout);
        this.errorInfoLayout = _root.findViewById(R.id.errorInfoLayout);
        this.dataBackupLayout = _root.findViewById(R.id.dataBackupLayout);
        this.privacyLayout = _root.findViewById(R.id.privacyLayout);
        this.userInfoLayout = _root.findViewById(R.id.userInfoLayout);
        this.userHeadImage = _root.findViewById(R.id.userHeadImage);
        this.userNameTv = _root.findViewById(R.id.userNameTv);
        this.logoutTv = _root.findViewById(R.id.logoutTv);
        this.appVersionTv = _root.findViewById(R.id.appVersionTv);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static FragmentSettingBinding bind(@NonNull View _root)
    {
        // bind accepts any View, but this cast requires a LinearLayout; any other root type throws
        // ClassCastException here.
        return new FragmentSettingBinding((LinearLayout) _root);
    }
}
