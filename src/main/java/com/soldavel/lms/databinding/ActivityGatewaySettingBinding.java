/*
 * Gives the gateway settings screen typed fields for its rows: IP mode, switch type, on/off time
 * and menu. It also covers the gatewayCCTRangeTv text, the power input with its tip, the
 * cloud-report switch, and the upload, restart and reset rows. inflate builds the tree from
 * activity_gateway_setting and binds the toolbar from activity_gateway_setting_toolbar. It passes
 * both to the private constructor, which resolves the rest by id. The toolbar field is named
 * toolbarCard here, not toolbar as in the sibling bindings.
 */
package com.soldavel.lms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.ToolbarCardBinding;
import com.soldavel.lms.R;
import com.soldavel.lms.view.FixIOSSwitch;

/**
 * Gateway settings screen: IP mode, DALI switch type, on/off time, power, cloud report, menu, upload, restart, reset (ActivityGatewaySettingBinding)
 */
public final class ActivityGatewaySettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout gatewayIpLayout;

    @NonNull
    public final TextView gatewaySetIpModeTv;

    @NonNull
    public final LinearLayout gatewaySwitchTypeLayout;

    @NonNull
    public final TextView gatewaySwitchTypeTv;

    @NonNull
    public final LinearLayout gatewayOnOffTimeLayout;

    @NonNull
    public final TextView gatewayOnOffTimeTv;

    @NonNull
    public final LinearLayout gatewayMenuLayout;

    @NonNull
    public final TextView gatewayCCTRangeTv;

    @NonNull
    public final LinearLayout gatewayPowerFL;

    @NonNull
    public final EditText gatewayPowerET;

    @NonNull
    public final TextView gatewayPowerTipTv;

    @NonNull
    public final LinearLayout reportRow;

    @NonNull
    public final FixIOSSwitch reportGatewayDataToCloudSwitch;

    @NonNull
    public final LinearLayout gatewayUploadLayout;

    @NonNull
    public final LinearLayout gatewayRestartLayout;

    @NonNull
    public final LinearLayout gatewayResetLayout;

    @NonNull
    public final ToolbarCardBinding toolbarCard;

    /**
     * Both arguments come from inflate. The toolbar is bound before this call, and the sixteen
     * remaining fields are looked up here. Each id must be present, as findViewById returns null
     * for an absent id and the final fields cannot be set afterwards.
     */
    private ActivityGatewaySettingBinding(@NonNull LinearLayout rootView, @NonNull ToolbarCardBinding toolbarCard) {
        this.rootView = rootView;
        this.toolbarCard = toolbarCard;
        this.gatewayIpLayout = rootView.findViewById(R.id.gatewayIpLayout);
        this.gatewaySetIpModeTv = rootView.findViewById(R.id.gatewaySetIpModeTv);
        this.gatewaySwitchTypeLayout = rootView.findViewById(R.id.gatewaySwitchTypeLayout);
        this.gatewaySwitchTypeTv = rootView.findViewById(R.id.gatewaySwitchTypeTv);
        this.gatewayOnOffTimeLayout = rootView.findViewById(R.id.gatewayOnOffTimeLayout);
        this.gatewayOnOffTimeTv = rootView.findViewById(R.id.gatewayOnOffTimeTv);
        this.gatewayMenuLayout = rootView.findViewById(R.id.gatewayMenuLayout);
        this.gatewayCCTRangeTv = rootView.findViewById(R.id.gatewayCCTRangeTv);
        // gatewayPowerFL is typed LinearLayout, so the element with that id must be a LinearLayout
        // or a subclass. findViewById's generic return is cast at this assignment and throws
        // ClassCastException otherwise.
        this.gatewayPowerFL = rootView.findViewById(R.id.gatewayPowerFL);
        this.gatewayPowerET = rootView.findViewById(R.id.gatewayPowerET);
        this.gatewayPowerTipTv = rootView.findViewById(R.id.gatewayPowerTipTv);
        this.reportRow = rootView.findViewById(R.id.reportRow);
        this.reportGatewayDataToCloudSwitch = rootView.findViewById(R.id.reportGatewayDataToCloudSwitch);
        this.gatewayUploadLayout = rootView.findViewById(R.id.gatewayUploadLayout);
        this.gatewayRestartLayout = rootView.findViewById(R.id.gatewayRestartLayout);
        this.gatewayResetLayout = rootView.findViewById(R.id.gatewayResetLayout);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGatewaySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast expects a LinearLayout as the layout's root element. Inflating without a parent
        // keeps the tree detached until the activity attaches it.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_gateway_setting, null, false);
        // The toolbar is found under its screen-specific id and bound before the constructor runs,
        // because the constructor takes it as an argument.
        return new ActivityGatewaySettingBinding(root, ToolbarCardBinding.bind(root.findViewById(R.id.activity_gateway_setting_toolbar)));
    }
}
