/*
 * Drives the select-all checkbox and the enter-select-mode button of AccountSelectDeviceActivity.
 * Code 1 hides the two search views and shows the select-all checkbox and footer. Code 0 copies
 * the checkbox state onto devices and feeds each one to onDeviceChecked, which keeps the
 * activity's selection collections. It then updates areasByPosition and the footer count and
 * redraws the list through the adapter. A null ui or adapter raises Kotlin's
 * uninitialized-property error.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldavel.lms.activity.Account.AccountSelectDeviceActivity;

import app.ui.binding.ListFormBinding;
import app.device.model.AreaInfo;
import app.device.model.ScheduleInfo;
import kotlin.jvm.internal.Intrinsics;

public final class AccountSelectDeviceSelectAllListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public AccountSelectDeviceSelectAllListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only codes 0 and 1 are handled; any other code throws a NullPointerException from throw
        // null.
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            AccountSelectDeviceActivity accountSelectDeviceActivity = (AccountSelectDeviceActivity) this.activity;
            // ui is reread from the activity before each view, and every read is null-checked. If
            // any read is null, control falls through to the uninitialized-property error.
            ListFormBinding ui = accountSelectDeviceActivity.ui;
            if (ui != null) {
                ImageView imageView = ui.iconView;
                Intrinsics.checkNotNullExpressionValue(imageView, "ui.searchIcon");
                // 8 is View.GONE and 0 is View.VISIBLE, so the search controls are swapped for the
                // selection controls.
                imageView.setVisibility(8);
                ui = accountSelectDeviceActivity.ui;
                if (ui != null) {
                    TextView textView = ui.subtitleView;
                    Intrinsics.checkNotNullExpressionValue(textView, "ui.searchCancel");
                    textView.setVisibility(8);
                    ui = accountSelectDeviceActivity.ui;
                    if (ui != null) {
                        CheckBox checkBox = ui.checkBox;
                        Intrinsics.checkNotNullExpressionValue(checkBox, "ui.selectAllCheckbox");
                        checkBox.setVisibility(0);
                        ui = accountSelectDeviceActivity.ui;
                        if (ui != null) {
                            LinearLayout linearLayout = ui.footerContainer;
                            Intrinsics.checkNotNullExpressionValue(linearLayout, "ui.selectLayout");
                            linearLayout.setVisibility(0);
                            return;
                        }
                    }
                }
            }
            // Reached only when one of the nested ui reads was null.
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
        AccountSelectDeviceActivity accountSelectDeviceActivity2 = (AccountSelectDeviceActivity) this.activity;
        ListFormBinding ui = accountSelectDeviceActivity2.ui;
        if (ui != null) {
            CheckBox checkBox2 = ui.checkBox;
            Intrinsics.checkNotNullExpressionValue(checkBox2, "ui.selectAllCheckbox");
            // The checkbox has already toggled when the click arrives, so its state is the new
            // select-all value that every device below receives.
            boolean isChecked = checkBox2.isChecked();
            if (!accountSelectDeviceActivity2.isRootLevel) {
                // Below root, only the devices of currentArea are affected, and only when its
                // gateway index is positive. An index of 0 toggles nothing, but the footer and
                // adapter are still updated below.
                int gatewayInfoIndex = accountSelectDeviceActivity2.currentArea.getGatewayInfoIndex();
                if (gatewayInfoIndex > 0) {
                    for (ScheduleInfo it : accountSelectDeviceActivity2.currentArea.getAreaDeviceList()) {
                        it.isChecked = isChecked;
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        accountSelectDeviceActivity2.onDeviceChecked(it);
                    }
                }
            } else {
                // At root the shown list mixes areas and single devices. An AreaInfo passes the
                // value to every device inside it, a ScheduleInfo is set directly, and other
                // entries are skipped.
                for (Object next : accountSelectDeviceActivity2.showList) {
                    if (next instanceof AreaInfo) {
                        for (ScheduleInfo device : ((AreaInfo) next).getAreaDeviceList()) {
                            device.isChecked = isChecked;
                            Intrinsics.checkNotNullExpressionValue(device, "device");
                            accountSelectDeviceActivity2.onDeviceChecked(device);
                        }
                    } else if (next instanceof ScheduleInfo) {
                        ((ScheduleInfo) next).isChecked = isChecked;
                        // Each device is reported after its flag is set, so onDeviceChecked sees
                        // the new state.
                        accountSelectDeviceActivity2.onDeviceChecked((ScheduleInfo) next);
                    }
                }
            }
            // The footer counts differently by level and state. For example, selecting all at root
            // with 12 entries in allDevices shows "12"; below root it shows the size of
            // checkedDevices.
            if (isChecked) {
                if (!accountSelectDeviceActivity2.isRootLevel) {
                    // Records currentArea as fully selected, keyed by its position within its
                    // gateway.
                    accountSelectDeviceActivity2.areasByPosition.put(accountSelectDeviceActivity2.currentArea.getAreaInGatewayInfoIndex(), accountSelectDeviceActivity2.currentArea);
                    ui = accountSelectDeviceActivity2.ui;
                    if (ui != null) {
                        TextView textView2 = ui.footerLabel;
                        Intrinsics.checkNotNullExpressionValue(textView2, "ui.selectNumberTv");
                        textView2.setText(String.valueOf(accountSelectDeviceActivity2.checkedDevices.size()));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                } else {
                    ui = accountSelectDeviceActivity2.ui;
                    if (ui != null) {
                        TextView textView4 = ui.footerLabel;
                        Intrinsics.checkNotNullExpressionValue(textView4, "ui.selectNumberTv");
                        // At root, select-all shows the size of allDevices directly rather than
                        // counting checked devices.
                        textView4.setText(String.valueOf(accountSelectDeviceActivity2.allDevices.size()));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                }
            } else {
                // Unchecking removes currentArea's key even at root level. The key is boxed the
                // same way as in the put above, so it matches.
                accountSelectDeviceActivity2.areasByPosition.remove(Integer.valueOf(accountSelectDeviceActivity2.currentArea.getAreaInGatewayInfoIndex()));
                ui = accountSelectDeviceActivity2.ui;
                if (ui != null) {
                    TextView textView3 = ui.footerLabel;
                    Intrinsics.checkNotNullExpressionValue(textView3, "ui.selectNumberTv");
                    textView3.setText(String.valueOf(accountSelectDeviceActivity2.checkedDevices.size()));
                    // Clearing select-all also clears the checked flag of every area in areas, not
                    // just currentArea.
                    for (AreaInfo areaInfo : accountSelectDeviceActivity2.areas) {
                        areaInfo.setChecked(false);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
            }
            // notifyDataSetChanged redraws every row, so both the device flags and the area flags
            // changed above appear.
            RecyclerView.Adapter adapter = ((AccountSelectDeviceActivity) this.activity).adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        }
        // Reached when ui is null at the start of the select-all path.
        Intrinsics.throwUninitializedPropertyAccessException("ui");
        throw null;
    }
}
