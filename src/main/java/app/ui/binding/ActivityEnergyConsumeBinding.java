/*
 * Binds the energy consumption screen by looking views up under a given RelativeLayout root in the
 * constructor. inflate inflates the layout with no parent and hands its root, cast to
 * RelativeLayout, to that constructor. Each field comes from findViewById with no check, so a
 * missing id leaves that field null. The chart is an MPAndroidChart CombinedChart.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.CombinedChart;
import com.soldavel.lms.R;

/**
 * Binding for the activity_energy_consume layout: the title bar (back, year/month switch with its
 * arrow, settings), the period list, the chart, the four totals and the mask shown under the popup.
 */
public final class ActivityEnergyConsumeBinding implements ViewBinding
{
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final LinearLayout containerView;

    @NonNull
    public final TextView centerTitleTv;

    @NonNull
    public final TextView centerSmallTitleTv;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final RecyclerView recycleListView;

    @NonNull
    public final CombinedChart energyChart;

    @NonNull
    public final TextView totalUsedEnergyTv;

    @NonNull
    public final TextView saveEnergyTv;

    @NonNull
    public final TextView energyBillTv;

    @NonNull
    public final TextView energySaveBillTv;

    /**
     * Typed as plain View, so any view class under this id fits, and only View methods are
     * reachable through this field.
     */
    @NonNull
    public final View maskLayout;

    /**
     * Any RelativeLayout containing these ids can be bound here, not only one produced by inflate.
     */
    public ActivityEnergyConsumeBinding(@NonNull RelativeLayout _root)
    {
        this.rootView = _root;
        this.frameLayout = _root.findViewById(R.id.frameLayout);
        this.labelTwo = _root.findViewById(R.id.labelTwo);
        this.containerView = _root.findViewById(R.id.containerView);
        this.centerTitleTv = _root.findViewById(R.id.centerTitleTv);
        this.centerSmallTitleTv = _root.findViewById(R.id.centerSmallTitleTv);
        this.iconTwo = _root.findViewById(R.id.iconTwo);
        this.recycleListView = _root.findViewById(R.id.recycleListView);
        this.energyChart = _root.findViewById(R.id.energyChart);
        this.totalUsedEnergyTv = _root.findViewById(R.id.totalUsedEnergyTv);
        this.saveEnergyTv = _root.findViewById(R.id.saveEnergyTv);
        this.energyBillTv = _root.findViewById(R.id.energyBillTv);
        this.energySaveBillTv = _root.findViewById(R.id.energySaveBillTv);
        this.maskLayout = _root.findViewById(R.id.maskLayout);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityEnergyConsumeBinding inflate(@NonNull LayoutInflater inflater)
    {
        // The layout's outermost element must be a RelativeLayout, or this cast throws
        // ClassCastException.
        return new ActivityEnergyConsumeBinding((RelativeLayout) inflater.inflate(R.layout.activity_energy_consume, null, false));
    }
}
