package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.device.model.BindDeviceInfo;
import app.device.status.ItemKind;
import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity;
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Two actions for AreaSetMotionParamsActivity, chosen by $id. 0 refreshes the current lux reading
 * and 1 opens the bind device picker. Any other value throws NullPointerException.
 */
public final class AreaMotionParamsClickListener2 implements View.OnClickListener {
    public final int $id;
    public final Object $this;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$id;
        if (i == 0) {
            AreaSetMotionParamsActivity activity = (AreaSetMotionParamsActivity) this.$this;
            ImageView imageView = AreaSetMotionParamsActivity.getBinding(activity).motionRefreshCurrentLuxIv;
            Intrinsics.checkNotNullExpressionValue(imageView, "ui.motionRefreshCurrentLuxIv");
            // The icon is rotated first as click feedback. setMode is then called for the shown
            // device with ItemKind.UNKNOWN.
            activity.rotateImage(imageView);
            ((AreaSetMotionParamsActivity) this.$this).getGatewayManager().deviceHaManager.setMode(((AreaSetMotionParamsActivity) this.$this).getDeviceInfo(), ItemKind.UNKNOWN);
        } else if (i == 1) {
            Intent intent = new Intent((AreaSetMotionParamsActivity) this.$this, BindSelectDeviceActivity.class);
            // Every field is read from the current device at click time, along with its bind list
            // from the gateway manager. The result is handed to BindSelectDeviceActivity under the
            // "BindDevice" extra.
            BindDeviceInfo deviceInfo = new BindDeviceInfo();
            deviceInfo.deviceType = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().getDeviceType();
            deviceInfo.gatewayInfoIndex = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().getGatewayInfoIndex();
            deviceInfo.endpoint = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().getEndpoint();
            deviceInfo.deviceAddress = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().getDeviceAddress();
            deviceInfo.deviceInfoIndex = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().getDeviceInfoIndex();
            deviceInfo.deviceName = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().getDisplayName((AreaSetMotionParamsActivity) this.$this);
            deviceInfo.deviceDisplayImage = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().getDisplayImage();
            deviceInfo.isGatewayRemoteOnline = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().isGatewayRemoteOnline();
            deviceInfo.isGroup = ((AreaSetMotionParamsActivity) this.$this).getDeviceInfo().isGroup();
            deviceInfo.bindList = ((AreaSetMotionParamsActivity) this.$this).getGatewayManager().getBindList(((AreaSetMotionParamsActivity) this.$this).getDeviceInfo());
            intent.putExtra("BindDevice", deviceInfo);
            ((AreaSetMotionParamsActivity) this.$this).startActivity(intent);
        } else {
            throw null;
        }
    }

    public AreaMotionParamsClickListener2(int i, Object obj) {
        this.$id = i;
        this.$this = obj;
    }
}
