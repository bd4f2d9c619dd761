/*
 * Runs once, posted by TabIndicatorStyler, to replace each tab's view with the item_tab layout,
 * copy the tab's title into it, style tab 0 as selected and tint every indicator. Any exception is
 * printed and ends the pass, so tabs already done keep their new views and the rest keep the stock
 * ones.
 */
package app.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.soldavel.lms.R;

public class TabStyleApplier implements Runnable {

    public final TabIndicatorStyler styler;
    public final TabLayout tabLayout;

    public TabStyleApplier(TabIndicatorStyler styler, TabLayout tabLayout) {
        this.styler = styler;
        this.tabLayout = tabLayout;
    }

    @Override
    public void run() {
        try {
            // The TabLayout's first child is taken as the strip that holds one view per tab, and
            // its child count bounds the loop.
            LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < slidingTabStrip.getChildCount(); ++i) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // A missing tab or custom view ends the whole pass, not just this tab.
                if(tab==null){
                    return;
                }
                // The title is read before setCustomView(R.layout.item_tab) swaps the view, then copied into
                // tvTitle.
                CharSequence title = tab.getText();

                // 用自定义布局替换标签视图，并保留原标题
                tab.setCustomView(R.layout.item_tab);
                View customView = tab.getCustomView();
                if (customView ==null) return;

                TextView tvTitle = customView.findViewById(R.id.tvTabTitle);
                tvTitle.setText(title);

                ImageView indicator = customView
                        .findViewById(R.id.ivIndicator);

                // Only tab 0, the selected one, gets selectedColor (black when zero) and a visible
                // indicator. Other tabs keep the layout defaults.
                if (i == 0) {
                    int selectedColor = styler.config.selectedColor;
                    if (selectedColor == 0) selectedColor = Color.BLACK;

                    tvTitle.setTextColor(selectedColor);

                    indicator.setVisibility(View.VISIBLE);
                }

                // Applied to every tab, selected or not, so an indicator already has its color
                // when a later selection shows it. Zero leaves the layout's background.
                int indicatorColor = styler.config.indicatorColor;
                if (indicatorColor != 0) {
                    indicator.setBackgroundColor(indicatorColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
