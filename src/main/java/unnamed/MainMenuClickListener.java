/*
 * Sends each settings-menu entry to its screen: the listener's mode, 0 to 10, picks the target,
 * which is started through the fragment's base activity. Most entries use the class-only
 * startActivity, while entries 4 and 8 build an Intent themselves to attach an extra. Any other
 * mode reaches default and ends in a NullPointerException from throw null.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.area.ui.SettingsFragment;
import com.soldavel.lms.activity.Account.AccountManagerActivity;
import com.soldavel.lms.activity.Backup.BackupDataActivity;
import com.soldavel.lms.activity.Bind.BindListActivity;
import com.soldavel.lms.activity.Device.DeviceListActivity;
import com.soldavel.lms.activity.Energy.EnergyDeviceErrorListActivity;
import com.soldavel.lms.activity.Energy.EnergyDeviceListActivity;
import com.soldavel.lms.activity.Gateway.GatewayListActivity;
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity;
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity;
import com.soldavel.lms.activity.Group.GroupListActivity;
import com.soldavel.lms.activity.Setting.PrivacySettingActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    /**
     * Held as Object and cast to SettingsFragment on every click, so a wrong type fails with
     * ClassCastException only when clicked, not when the listener is built.
     */
    public final Object fragment;
    public final int mode;

    public MainMenuClickListener(int mode, Object fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // mode is fixed at construction, so one listener always opens the same screen. Each case
        // returns, so none falls through into the next.
        switch (mode) {
            case 0:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(BackupDataActivity.class);
                return;
            case 1:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(PrivacySettingActivity.class);
                return;
            case 2:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(AccountManagerActivity.class);
                return;
            case 3:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(SelectGatewayActivity.class);
                return;
            // An explicit Intent is used here instead of startActivity(Class) so that the "Type"
            // extra, set to 1, can be passed to GroupAddOrEditActivity.
            case 4:
                // The Intent uses the base activity as its context, the same object that then
                // starts it.
                Intent intent = new Intent(((SettingsFragment) this.fragment).getBaseActivity(), GroupAddOrEditActivity.class);
                intent.putExtra("Type", 1);
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(intent);
                return;
            case 5:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(DeviceListActivity.class);
                return;
            case 6:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(GroupListActivity.class);
                return;
            case 7:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(BindListActivity.class);
                return;
            case 8:
                // The gateway list needs an explicit Intent for the same reason as case 4, here to
                // carry a "Gateway" extra of false.
                Intent intent2 = new Intent(((SettingsFragment) this.fragment).getBaseActivity(), GatewayListActivity.class);
                intent2.putExtra("Gateway", false);
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(intent2);
                return;
            case 9:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(EnergyDeviceListActivity.class);
                return;
            case 10:
                ((SettingsFragment) this.fragment).getBaseActivity().startActivity(EnergyDeviceErrorListActivity.class);
                return;
            default:
                throw null;
        }
    }
}
