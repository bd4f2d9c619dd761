/*
 * View binding for the privacy settings screen. It keeps the root LinearLayout, looks up the
 * cloud-report switch and two row layouts by id, and wraps the included toolbar in its own
 * binding. inflate builds it from a LayoutInflater.
 */
package app.core.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;
import com.soldavel.lms.view.FixIOSSwitch;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for the activity_privacy_setting layout: the toolbar, the cloud-report switch and the
 * delete-cloud-data and privacy-page rows.
 */
public final class ActivityPrivacySettingBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final FixIOSSwitch reportGatewayDataToCloudSwitch;

    @NonNull
    public final LinearLayout deleteCloudDataLayout;

    @NonNull
    public final LinearLayout appPrivacyLayout;

    public ActivityPrivacySettingBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        // The toolbar id marks an included layout, so its view goes to ToolbarCardBinding.bind,
        // which resolves the views inside it.
        this.toolbar = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar));
        this.reportGatewayDataToCloudSwitch = _root.findViewById(R.id.reportGatewayDataToCloudSwitch);
        this.deleteCloudDataLayout = _root.findViewById(R.id.deleteCloudDataLayout);
        this.appPrivacyLayout = _root.findViewById(R.id.appPrivacyLayout);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater)
    {
        // The layout is inflated with no parent and attachToRoot false, so the caller has to
        // attach getRoot() itself.
        return new ActivityPrivacySettingBinding((LinearLayout) inflater.inflate(R.layout.activity_privacy_setting, null, false));
    }
}
