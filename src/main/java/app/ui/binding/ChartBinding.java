/*
 * Keeps final, non-null references to the views of a RelativeLayout-rooted layout that holds a
 * CombinedChart, a RecyclerView, text labels and two icons, and hands the root to the ViewBinding
 * interface. Callers build it directly by looking the views up themselves and passing them to the
 * constructor in its parameter order. The fields are then fixed for the life of the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import androidx.viewbinding.ViewBinding;

public final class ChartBinding implements ViewBinding
{
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final View dividerView;

    @NonNull
    public final LinearLayout containerView;

    @NonNull
    public final CombinedChart chartView;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final TextView footerView;

    /**
     * Parameter order differs from field order: _textView and _textView2 become titleView and
     * subtitleView, _textView3 to _textView5 become labelOne to labelThree, _textView6 becomes
     * footerView, and _bar becomes containerView.
     */
    public ChartBinding(@NonNull RelativeLayout _root,
                        @NonNull ImageView _imageView,
                        @NonNull TextView _textView,
                        @NonNull TextView _textView2,
                        @NonNull CombinedChart _combinedView,
                        @NonNull TextView _textView3,
                        @NonNull TextView _textView4,
                        @NonNull View _view,
                        @NonNull RecyclerView _list,
                        @NonNull TextView _textView5,
                        @NonNull LinearLayout _bar,
                        @NonNull ImageView _imageView2,
                        @NonNull FrameLayout _frameLayout,
                        @NonNull TextView _textView6)
    {
        this.rootView = _root;
        this.iconOne = _imageView;
        this.titleView = _textView;
        this.subtitleView = _textView2;
        this.chartView = _combinedView;
        this.labelOne = _textView3;
        this.labelTwo = _textView4;
        this.dividerView = _view;
        this.recyclerView = _list;
        this.labelThree = _textView5;
        this.containerView = _bar;
        this.iconTwo = _imageView2;
        this.frameLayout = _frameLayout;
        this.footerView = _textView6;
    }

    /**
     * Satisfies ViewBinding by returning the stored RelativeLayout, the outermost view, which is
     * the same object on every call.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

}
