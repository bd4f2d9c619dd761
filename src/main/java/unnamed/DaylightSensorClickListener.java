/*
 * Responds to taps on the daylight sensor parameters screen, with the action fixed by the mode
 * passed at construction. Mode 0 copies the screen's device and its linked devices into a model
 * object and opens the binding screen with it. Mode 1 sends a mode command for that device and
 * then rotates the tapped view. The screen is held as a plain Object and cast on every use.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.activity.Area.AreaSetDayLightSensorParamsActivity;
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity;
import app.gateway.handler.GatewayManager;
import app.gateway.DeviceInfo;
import app.device.status.ItemKind;

public final class DaylightSensorClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Must be an AreaSetDayLightSensorParamsActivity; any other object passes construction but
     * fails with ClassCastException on the first tap.
     */
    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Copy the sensor's details into the object handed to the bind screen.
                Intent intent = new Intent((AreaSetDayLightSensorParamsActivity) this.activity, BindSelectDeviceActivity.class);
                // The model DeviceInfo is a different type from the gateway DeviceInfo that
                // getDevice returns, so each field is copied separately.
                app.device.model.DeviceInfo deviceInfo = new app.device.model.DeviceInfo();
                deviceInfo.deviceType = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().getDeviceType();
                deviceInfo.gatewayInfoIndex = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().getGatewayInfoIndex();
                deviceInfo.endpoint = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().getEndpoint();
                deviceInfo.deviceAddress = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().getDeviceAddress();
                deviceInfo.deviceInfoIndex = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().getDeviceInfoIndex();
                // Unlike the plain getters around it, the display name is resolved with the
                // activity passed in as its argument.
                deviceInfo.deviceName = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().getDisplayName((AreaSetDayLightSensorParamsActivity) this.activity);
                deviceInfo.deviceDisplayImage = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().getDisplayImage();
                deviceInfo.isGatewayRemoteOnline = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().isGatewayRemoteOnline();
                deviceInfo.isGroup = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice().isGroup();
                GatewayManager settings = ((AreaSetDayLightSensorParamsActivity) this.activity).getSettings();
                DeviceInfo device = ((AreaSetDayLightSensorParamsActivity) this.activity).getDevice();
                // Linked devices are looked up through the screen's GatewayManager for the same
                // device object whose fields were copied above.
                deviceInfo.bindList = settings.getLinkedDevices(device);
                intent.putExtra("BindDevice", deviceInfo);
                ((AreaSetDayLightSensorParamsActivity) this.activity).startActivity(intent);
                return;
            case 1:
                AreaSetDayLightSensorParamsActivity areaSetDayLightSensorParamsActivity = (AreaSetDayLightSensorParamsActivity) this.activity;
                int i = AreaSetDayLightSensorParamsActivity.defaultIndex;
                // The command is sent before the view is rotated, so if setMode throws, the
                // rotation never happens.
                areaSetDayLightSensorParamsActivity.getSettings().deviceControl.setMode(((AreaSetDayLightSensorParamsActivity) this.activity).getDevice(), ItemKind.UNKNOWN);
                ((AreaSetDayLightSensorParamsActivity) this.activity).rotateImage(view);
                return;
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public DaylightSensorClickListener(int i, Object obj) {
        this.mode = i;
        this.activity = obj;
    }
}
