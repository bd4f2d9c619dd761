/*
 * Inflates a search screen with a toolbar, a radar view and several number and title labels, and
 * exposes only the root LinearLayout through rootView and getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavel.lms.R;
import com.soldavel.lms.view.CustomToolbar;
import com.soldavel.lms.view.RadarView;

import androidx.viewbinding.ViewBinding;

public final class RadarBinding2 implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * The binding keeps only the root; any other child has to be found again through getRoot and
     * findViewById.
     */
    public RadarBinding2(LinearLayout linearLayout, CustomToolbar customToolbar, Button button, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, RadarView radarView, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11) {
        this.rootView = linearLayout;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The gateway search screen (activity_gateway_search); the views go to the constructor in the
     * order of their ids.
     */
    public static RadarBinding2 inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the caller receives a detached tree.
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_gateway_search, null, false);
        // The lookups use the generic findViewById and none is null-checked, so a missing id
        // passes null to the constructor rather than throwing.
        return new RadarBinding2(root, root.findViewById(R.id.activityToolbar), root.findViewById(R.id.loginGatewayTv),
                root.findViewById(R.id.newAddNumberTv), root.findViewById(R.id.newAddTitleTv),
                root.findViewById(R.id.offlineNumberTv), root.findViewById(R.id.offlineTitleTv),
                root.findViewById(R.id.onlineNumberTv), root.findViewById(R.id.onlineTitleTv),
                root.findViewById(R.id.radarView), root.findViewById(R.id.remoteOnlineNumberTv),
                root.findViewById(R.id.remoteOnlineTitleTv), root.findViewById(R.id.searchResultNumTv),
                root.findViewById(R.id.searchResultTitleTv), root.findViewById(R.id.viewDetailTv));
    }
}
