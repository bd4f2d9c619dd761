package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.activity.Gateway.GatewayInfoActivity;
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity;

/**
 * Click handler for the gateway info screen, by $id: 0 checks the STM32 firmware, 1 the CC2538
 * firmware (their progress comes back as the screen's events), 3 replaces this offline gateway with
 * another one, chosen on the select-gateway screen. $owner must be a GatewayInfoActivity.
 */
public final class GatewayClickListener implements View.OnClickListener {
    public final int $id;
    public final Object $owner;

    public GatewayClickListener(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }

    @Override
    public final void onClick(View view) {
        GatewayInfoActivity activity = (GatewayInfoActivity) this.$owner;
        switch (this.$id) {
            case 0:
                activity.getSettings().deviceStore.refreshGroup(activity.gateway);
                break;
            case 1:
                activity.getSettings().deviceStore.selectGroup(activity.gateway);
                break;
            case 3:
                Intent intent = new Intent(activity, (Class<?>) SelectGatewayActivity.class);
                intent.putExtra("GatewayBackup", true);
                intent.putExtra("Gateway", activity.gateway);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
