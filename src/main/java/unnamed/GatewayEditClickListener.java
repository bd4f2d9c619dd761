/*
 * Serves five buttons of the gateway edit screen, each acting on the gateway held by the
 * GatewayEditActivity in $owner. Ids 1 to 3 open the info, setting and DALI delete screens with
 * that gateway under the key "Gateway". Id 0 deletes the gateway and closes the screen. Id 4
 * starts a self-backup only when the stored copy of the gateway has a usable channel and PAN ID.
 * Any id outside 0 to 4 throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity;
import com.soldavel.lms.activity.Gateway.GatewayEditActivity;
import com.soldavel.lms.activity.Gateway.GatewayInfoActivity;
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity;
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity;
import com.soldavel.lms.base.BaseActivity;

import app.gateway.Gateway;

import java.util.ArrayList;

public final class GatewayEditClickListener implements View.OnClickListener {
    // Selects which button of the gateway edit screen this listener serves.
    public final int $id;
    public final Object $owner;

    public GatewayEditClickListener(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$id) {
            // The loading dialog is shown before deleteGateway is called, and finish runs as soon
            // as that call returns.
            case 0:
                ((GatewayEditActivity) this.$owner).showLoadingDialog();
                ((GatewayEditActivity) this.$owner).getSettings().deleteGateway(((GatewayEditActivity) this.$owner).getGateway());
                ((GatewayEditActivity) this.$owner).finish();
                break;
            case 1:
                Intent intent = new Intent((GatewayEditActivity) this.$owner, (Class<?>) GatewayInfoActivity.class);
                intent.putExtra("Gateway", ((GatewayEditActivity) this.$owner).getGateway());
                ((GatewayEditActivity) this.$owner).startActivity(intent);
                break;
            case 2:
                Intent intent2 = new Intent((GatewayEditActivity) this.$owner, (Class<?>) GatewaySettingActivity.class);
                intent2.putExtra("Gateway", ((GatewayEditActivity) this.$owner).getGateway());
                ((GatewayEditActivity) this.$owner).startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent((GatewayEditActivity) this.$owner, (Class<?>) GatewayDeleteDaliActivity.class);
                intent3.putExtra("Gateway", ((GatewayEditActivity) this.$owner).getGateway());
                ((GatewayEditActivity) this.$owner).startActivity(intent3);
                break;
            case 4:
                BaseActivity baseActivity = (GatewayEditActivity) this.$owner;
                ArrayList<String> arrayList = GatewayEditActivity.Companion.getChannelNumbers();
                // The stored gateway is looked up through routeResolver by the current gateway's
                // getGatewayInfoIndex(). A null result only logs "dataBaseGateway == null".
                Gateway dataBaseGateway = baseActivity.getSettings().routeResolver.getGateway(((GatewayEditActivity) this.$owner).getGateway().getGatewayInfoIndex());
                if (dataBaseGateway != null) {
                    // Both channel and PAN ID must be above 0. For example, channel 0 with PAN ID
                    // 12 only logs "dataBaseGateway 0 dataBaseGateway 12" and opens nothing.
                    if (dataBaseGateway.getGatewayChannel() > 0 && dataBaseGateway.getGatewayPanID() > 0) {
                        Intent intent4 = new Intent((GatewayEditActivity) this.$owner, (Class<?>) SelectGatewayActivity.class);
                        // SelectGatewayActivity receives the GatewayBackupItSelf flag, the current
                        // gateway and the stored gateway as three separate extras.
                        intent4.putExtra("GatewayBackupItSelf", true);
                        intent4.putExtra("Gateway", ((GatewayEditActivity) this.$owner).getGateway());
                        intent4.putExtra("DataBaseGateway", dataBaseGateway);
                        ((GatewayEditActivity) this.$owner).startActivity(intent4);
                    } else {
                        ((GatewayEditActivity) this.$owner).logInfo("dataBaseGateway " + dataBaseGateway.getGatewayChannel() + " dataBaseGateway " + dataBaseGateway.getGatewayPanID());
                    }
                } else {
                    ((GatewayEditActivity) this.$owner).logInfo("dataBaseGateway == null");
                }
                break;
            default:
                throw null;
        }
    }
}
