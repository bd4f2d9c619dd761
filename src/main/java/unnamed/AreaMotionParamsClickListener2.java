/*
 * Handles two buttons on the motion-parameter screen, picked by the id given at construction: id 0
 * rotates the read-lux icon and sends a mode change for the screen's current device, and id 1
 * opens the bind-device picker carrying a copy of that device's details. The activity is held as a
 * plain Object and cast on each click, so the listener must be built with an
 * AreaSetMotionParamsActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.device.status.ItemKind;
import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity;
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity;
import kotlin.jvm.internal.Intrinsics;

public final class AreaMotionParamsClickListener2 implements View.OnClickListener {
    public final int $id;
    public final Object $this;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$id;
        if (i == 0) {
            AreaSetMotionParamsActivity activity = (AreaSetMotionParamsActivity) this.$this;
            // The Kotlin null check throws NullPointerException if the bound view is missing, so
            // then nothing is rotated and no mode is sent.
            ImageView imageView = activity.ui.motionReadLuxIv;
            Intrinsics.checkNotNullExpressionValue(imageView, "ui.motionReadLuxIv");
            activity.rotateImage(imageView);
            ((AreaSetMotionParamsActivity) this.$this).getSettings().deviceControl.setMode(((AreaSetMotionParamsActivity) this.$this).currentDevice(), ItemKind.UNKNOWN);
        } else if (i == 1) {
            Intent intent = new Intent((AreaSetMotionParamsActivity) this.$this, BindSelectDeviceActivity.class);
            // Each field is read from currentDevice() into a new DeviceInfo; putExtra can only
            // take it because DeviceInfo is Parcelable or Serializable.
            app.device.model.DeviceInfo deviceInfo = new app.device.model.DeviceInfo();
            deviceInfo.deviceType = ((AreaSetMotionParamsActivity) this.$this).currentDevice().getDeviceType();
            deviceInfo.gatewayInfoIndex = ((AreaSetMotionParamsActivity) this.$this).currentDevice().getGatewayInfoIndex();
            deviceInfo.endpoint = ((AreaSetMotionParamsActivity) this.$this).currentDevice().getEndpoint();
            deviceInfo.deviceAddress = ((AreaSetMotionParamsActivity) this.$this).currentDevice().getDeviceAddress();
            deviceInfo.deviceInfoIndex = ((AreaSetMotionParamsActivity) this.$this).currentDevice().getDeviceInfoIndex();
            deviceInfo.deviceName = ((AreaSetMotionParamsActivity) this.$this).currentDevice().getDisplayName((AreaSetMotionParamsActivity) this.$this);
            deviceInfo.deviceDisplayImage = ((AreaSetMotionParamsActivity) this.$this).currentDevice().getDisplayImage();
            deviceInfo.isGatewayRemoteOnline = ((AreaSetMotionParamsActivity) this.$this).currentDevice().isGatewayRemoteOnline();
            deviceInfo.isGroup = ((AreaSetMotionParamsActivity) this.$this).currentDevice().isGroup();
            // bindList comes from the settings' linked-device lookup for the same device, not from
            // the device object.
            deviceInfo.bindList = ((AreaSetMotionParamsActivity) this.$this).getSettings().getLinkedDevices(((AreaSetMotionParamsActivity) this.$this).currentDevice());
            intent.putExtra("BindDevice", deviceInfo);
            ((AreaSetMotionParamsActivity) this.$this).startActivity(intent);
        } else {
            // Any id other than 0 or 1 throws NullPointerException.
            throw null;
        }
    }

    public AreaMotionParamsClickListener2(int i, Object obj) {
        this.$id = i;
        this.$this = obj;
    }
}
