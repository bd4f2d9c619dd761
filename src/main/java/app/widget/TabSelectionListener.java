package app.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.soldavel.lms.R;

public class TabSelectionListener implements TabLayout.d {

    public final TabIndicatorStyler styler;

    public TabSelectionListener(TabIndicatorStyler styler) {
        this.styler = styler;
    }

    @Override
    public void a(TabLayout.g tab) {
        // Tabs without a custom view are left untouched.
        View customView = tab.e;
        if (customView == null) return;

        TextView tvTitle = customView.findViewById(R.id.tvTabTitle);
        int selectedColor = styler.config.selectedColor;
        // Zero means unset, so the current text colour is kept.
        if (selectedColor != 0) {
            tvTitle.setTextColor(selectedColor);
        }

        // The typeface is reset to normal here.
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        View indicator = tab.e
                .findViewById(R.id.ivIndicator);
        // Hidden here and shown again in b.
        indicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void b(TabLayout.g tab) {
        // Tabs without a custom view are left untouched.
        View customView = tab.e;
        if (customView == null) return;

        TextView tvTitle = customView.findViewById(R.id.tvTabTitle);
        int unselectedColor = styler.config.unselectedColor;
        // Zero means unset, so the current text colour is kept.
        if (unselectedColor != 0) {
            tvTitle.setTextColor(unselectedColor);
        }

        View indicator = tab.e
                .findViewById(R.id.ivIndicator);
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(TabLayout.g tab) {
        // 重新选择时不做处理
    }
}
