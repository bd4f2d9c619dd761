/*
 * Restyles a TabLayout. StyleConfig holds the layout and the colors, and building it removes the
 * stock indicator, queues TabStyleApplier to swap in custom tab views, and adds a
 * TabSelectionListener. Both read config when they run, and they treat a color of zero as unset.
 */
package app.widget;

import com.google.android.material.tabs.TabLayout;

public class TabIndicatorStyler {

    public StyleConfig config;

    public TabIndicatorStyler(StyleConfig styleConfig, TabSelectionListener selectionListener) {
        this.config = styleConfig;

        TabLayout tabLayout = styleConfig.tabLayout;
        // With no layout, nothing is styled and no listener is added.
        if (tabLayout == null) return;

        // 去掉默认指示器
        tabLayout.setSelectedTabIndicator(null);
        tabLayout.setTabIndicatorFullWidth(false);

        config.tabLayout.post(new TabStyleApplier(this, tabLayout));

        // 设置选中监听
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
    }

    public static class StyleConfig {
        public TabLayout tabLayout;
        public int unselectedColor;
        public int selectedColor;
        public int indicatorColor;

        public StyleConfig(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        public TabIndicatorStyler build() {
            return new TabIndicatorStyler(this,(TabSelectionListener) null);
        }
    }

}
