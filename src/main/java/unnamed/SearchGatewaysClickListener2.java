/*
 * Handles the start/stop button and the view-results button of the gateway search screen. Id 0
 * toggles a search on the activity's isSearching flag: stopping halts the radar, cancels the
 * per-second task and calls showDetailIfResults, while starting resets the countdown from
 * searchDuration, shows it on the radar and schedules a fresh task. Id 1 opens the gateway list
 * with a detail-view extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soldavel.lms.activity.Gateway.GatewayListActivity;
import com.soldavel.lms.activity.Gateway.SearchGatewaysActivity;
import com.soldavel.lms.view.RadarView;
import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

public final class SearchGatewaysClickListener2 implements View.OnClickListener {
    public final int $id;
    public final Object $this;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$id;
        if (i == 0) {
            // When stopping, radarView is checked first, so a null radar throws
            // UninitializedPropertyAccessException before the task is cancelled or the flag
            // cleared.
            if (((SearchGatewaysActivity) this.$this).isSearching) {
                RadarView radarView = ((SearchGatewaysActivity) this.$this).radarView;
                if (radarView != null) {
                    radarView.stop();
                    TimerTask timerTask = ((SearchGatewaysActivity) this.$this).timerTask;
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    ((SearchGatewaysActivity) this.$this).isSearching = false;
                    TextView textView = ((SearchGatewaysActivity) this.$this).loginGatewayTv;
                    if (textView != null) {
                        textView.setText(((SearchGatewaysActivity) this.$this).getString(2131821267));
                        SearchGatewaysActivity.showDetailIfResults((SearchGatewaysActivity) this.$this);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("loginGatewayTv");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("radarView");
                throw null;
            }
            // Starting sets the button label before checking radarView, so a null radar leaves the
            // label changed but no search running.
            TextView textView2 = ((SearchGatewaysActivity) this.$this).loginGatewayTv;
            if (textView2 != null) {
                textView2.setText(((SearchGatewaysActivity) this.$this).getString(2131821281));
                ((SearchGatewaysActivity) this.$this).countdown = ((SearchGatewaysActivity) this.$this).searchDuration;
                RadarView radarView2 = ((SearchGatewaysActivity) this.$this).radarView;
                if (radarView2 != null) {
                    // The countdown starts at searchDuration and is shown as text on the radar, so
                    // a duration of 30 shows 30.
                    radarView2.setText(String.valueOf(((SearchGatewaysActivity) this.$this).countdown));
                    RadarView radarView3 = SearchGatewaysActivity.getRadarView((SearchGatewaysActivity) this.$this);
                    // start the radar animation if it is not already running
                    if (!radarView3.isScanning) {
                        radarView3.isScanning = true;
                        radarView3.invalidate();
                    }
                    ((SearchGatewaysActivity) this.$this).timerTask = ((SearchGatewaysActivity) this.$this).new SearchTimerTask();
                    // A new SearchTimerTask is made on every start because a cancelled TimerTask
                    // cannot be scheduled again; it runs at once (delay 0) and then every 1000 ms.
                    Timer timer = ((SearchGatewaysActivity) this.$this).timer;
                    if (timer != null) {
                        timer.schedule(((SearchGatewaysActivity) this.$this).timerTask, 0, 1000);
                    }
                    ((SearchGatewaysActivity) this.$this).isSearching = true;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("radarView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("loginGatewayTv");
            throw null;
        } else if (i == 1) {
            // The extra's key and value are the same string.
            Intent intent = new Intent((SearchGatewaysActivity) this.$this, GatewayListActivity.class);
            intent.putExtra("ViewGatewayDetail", "ViewGatewayDetail");
            ((SearchGatewaysActivity) this.$this).startActivity(intent);
        } else {
            // Other ids throw NullPointerException.
            throw null;
        }
    }

    public SearchGatewaysClickListener2(int i, Object obj) {
        this.$id = i;
        this.$this = obj;
    }
}
