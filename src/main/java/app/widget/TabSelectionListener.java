/*
 * Updates the custom tab views that TabStyleApplier installs when the selection changes. The
 * selected tab gets selectedColor and a visible indicator; the unselected one gets
 * unselectedColor, normal weight and a hidden indicator. Tabs without a custom view are skipped,
 * so selection events before the applier runs change nothing.
 */
package app.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.soldavel.lms.R;

public class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final TabIndicatorStyler styler;

    public TabSelectionListener(TabIndicatorStyler styler) {
        this.styler = styler;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) return;

        // The custom view must hold both tvTabTitle and ivIndicator, as the item_tab layout does.
        TextView tvTitle = customView.findViewById(R.id.tvTabTitle);
        int unselectedColor = styler.config.unselectedColor;
        // Zero is treated as unset and leaves the current text color.
        if (unselectedColor != 0) {
            tvTitle.setTextColor(unselectedColor);
        }

        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        View indicator = customView
                .findViewById(R.id.ivIndicator);
        // Hidden here and shown again in onTabSelected.
        indicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) return;

        TextView tvTitle = customView.findViewById(R.id.tvTabTitle);
        int selectedColor = styler.config.selectedColor;
        if (selectedColor != 0) {
            tvTitle.setTextColor(selectedColor);
        }

        View indicator = customView
                .findViewById(R.id.ivIndicator);
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // 重新选择时不做处理
    }
}
