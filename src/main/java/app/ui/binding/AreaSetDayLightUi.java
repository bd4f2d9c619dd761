/*
 * Binds the daylight sensor settings screen. inflate builds activity_area_daylight_sensor without
 * a parent, and the constructor resolves every field once by id from that root, wrapping the
 * toolbar_card view in a ToolbarCardBinding. By name, the fields cover a work-mode row, an AD
 * group, a colour temperature group and a bind-device row. Each of the four EditTexts has a
 * matching …RangeTipTv. All fields are final, so they stay tied to the one tree passed in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

/**
 * Binding for the activity_area_daylight_sensor layout (AreaSetDayLightSensorParamsActivity): the toolbar
 * card and the daylight sensor's rows.
 */
public final class AreaSetDayLightUi implements ViewBinding
{
    /**
     * The root cast by inflate, or any LinearLayout a caller passes in; getRoot returns it
     * unchanged.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarCardBinding toolbarLayout;
    @NonNull
    public final FrameLayout dayLightWorkModeFL;
    @NonNull
    public final TextView dayLightWorkModeTv;
    @NonNull
    public final LinearLayout normalDaylightLL;
    @NonNull
    public final TextView dayLightReadCurrentADTv;
    @NonNull
    public final ImageView dayLightRefreshADIv;
    @NonNull
    public final TextView dayLightSetConstantADTv;
    @NonNull
    public final EditText dayLightSetConstantADET;
    @NonNull
    public final TextView dayLightSetConstantADRangeTipTv;
    @NonNull
    public final LinearLayout dayLightSetMinADLL;
    @NonNull
    public final EditText dayLightSetCommandTimeET;
    @NonNull
    public final TextView dayLightSetCommandTimeRangeTipTv;
    @NonNull
    public final LinearLayout specialDaylightLL;
    @NonNull
    public final TextView dayLightReadCurrentColorTemperatureTv;
    @NonNull
    public final ImageView dayLightRefreshColorTemperatureIv;
    @NonNull
    public final EditText dayLightSetMaxColorTemperatureET;
    @NonNull
    public final TextView dayLightSetMaxColorTemperatureRangeTipTv;
    @NonNull
    public final EditText dayLightSetMinColorTemperatureET;
    @NonNull
    public final TextView dayLightSetMinColorTemperatureRangeTipTv;
    @NonNull
    public final FrameLayout dayLightBindDeviceFL;
    @NonNull
    public final TextView dayLightBindDeviceTv;

    public AreaSetDayLightUi(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.toolbarLayout = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar_card));
        this.dayLightWorkModeFL = _root.findViewById(R.id.dayLightWorkModeFL);
        this.dayLightWorkModeTv = _root.findViewById(R.id.dayLightWorkModeTv);
        this.normalDaylightLL = _root.findViewById(R.id.normalDaylightLL);
        this.dayLightReadCurrentADTv = _root.findViewById(R.id.dayLightReadCurrentADTv);
        this.dayLightRefreshADIv = _root.findViewById(R.id.dayLightRefreshADIv);
        this.dayLightSetConstantADTv = _root.findViewById(R.id.dayLightSetConstantADTv);
        this.dayLightSetConstantADET = _root.findViewById(R.id.dayLightSetConstantADET);
        this.dayLightSetConstantADRangeTipTv = _root.findViewById(R.id.dayLightSetConstantADRangeTipTv);
        // For the min AD value only its row is held here. There is no EditText for it, and the
        // EditText that follows belongs to the command time.
        this.dayLightSetMinADLL = _root.findViewById(R.id.dayLightSetMinADLL);
        this.dayLightSetCommandTimeET = _root.findViewById(R.id.dayLightSetCommandTimeET);
        this.dayLightSetCommandTimeRangeTipTv = _root.findViewById(R.id.dayLightSetCommandTimeRangeTipTv);
        this.specialDaylightLL = _root.findViewById(R.id.specialDaylightLL);
        // The colour temperature fields mirror the AD ones: a read-out TextView, a refresh
        // ImageView, then max and min EditTexts, each with a range tip.
        this.dayLightReadCurrentColorTemperatureTv = _root.findViewById(R.id.dayLightReadCurrentColorTemperatureTv);
        this.dayLightRefreshColorTemperatureIv = _root.findViewById(R.id.dayLightRefreshColorTemperatureIv);
        this.dayLightSetMaxColorTemperatureET = _root.findViewById(R.id.dayLightSetMaxColorTemperatureET);
        this.dayLightSetMaxColorTemperatureRangeTipTv = _root.findViewById(R.id.dayLightSetMaxColorTemperatureRangeTipTv);
        this.dayLightSetMinColorTemperatureET = _root.findViewById(R.id.dayLightSetMinColorTemperatureET);
        this.dayLightSetMinColorTemperatureRangeTipTv = _root.findViewById(R.id.dayLightSetMinColorTemperatureRangeTipTv);
        this.dayLightBindDeviceFL = _root.findViewById(R.id.dayLightBindDeviceFL);
        this.dayLightBindDeviceTv = _root.findViewById(R.id.dayLightBindDeviceTv);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static AreaSetDayLightUi inflate(@NonNull LayoutInflater _inflater)
    {
        // Inflated with no parent and not attached, so the caller must attach getRoot(). A root
        // that is not a LinearLayout makes the cast throw ClassCastException.
        return new AreaSetDayLightUi((LinearLayout) _inflater.inflate(R.layout.activity_area_daylight_sensor, null, false));
    }
}
