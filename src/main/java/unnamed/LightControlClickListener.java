/*
 * Drives the buttons of a colour-light control panel, one listener per button chosen by id. Ids 0
 * to 6 are preset colour swatches: each paints the preview card, sends a fixed pair of values
 * through onRgbChanged and marks swatch 1 to 7 as selected. Id 7 is shared by four step buttons
 * and works out from the clicked view which brightness or colour-temperature seek bar to nudge,
 * then refreshes that bar's label.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import app.common.ThemeColors;
import app.ui.control.ColorLightPanel;
import kotlin.jvm.internal.Intrinsics;

public final class LightControlClickListener implements View.OnClickListener {
    public final int $id;
    public final Object $this;

    @Override 
    public final void onClick(View view) {
        switch ($id) {
        // Each preset runs preview colour, then the value pair, then the selection index, which is
        // always the id plus one (id 0 selects 1, id 6 selects 7).
        case 0:
            ((ColorLightPanel) $this).getRgbColorCV().setCardBackgroundColor(ThemeColors.colorRed);
            ((ColorLightPanel) $this).onRgbChanged(45684, 19588);
            ((ColorLightPanel) $this).selectRgbColor(1);
            return;
        case 1:
            ((ColorLightPanel) $this).getRgbColorCV().setCardBackgroundColor(ThemeColors.colorPurple);
            ((ColorLightPanel) $this).onRgbChanged(19196, 9424);
            ((ColorLightPanel) $this).selectRgbColor(2);
            return;
        case 2:
            ((ColorLightPanel) $this).getRgbColorCV().setCardBackgroundColor(ThemeColors.colorBlue);
            ((ColorLightPanel) $this).onRgbChanged(8900, 2621);
            ((ColorLightPanel) $this).selectRgbColor(3);
            return;
        case 3:
            ((ColorLightPanel) $this).getRgbColorCV().setCardBackgroundColor(ThemeColors.colorBlueAlt);
            ((ColorLightPanel) $this).onRgbChanged(14999, 19711);
            ((ColorLightPanel) $this).selectRgbColor(4);
            return;
        case 4:
            ((ColorLightPanel) $this).getRgbColorCV().setCardBackgroundColor(ThemeColors.colorGreen);
            ((ColorLightPanel) $this).onRgbChanged(11298, 48522);
            ((ColorLightPanel) $this).selectRgbColor(5);
            return;
        case 5:
            ((ColorLightPanel) $this).getRgbColorCV().setCardBackgroundColor(ThemeColors.colorAmber);
            ((ColorLightPanel) $this).onRgbChanged(30251, 31520);
            ((ColorLightPanel) $this).selectRgbColor(6);
            return;
        case 6:
            ((ColorLightPanel) $this).getRgbColorCV().setCardBackgroundColor(ThemeColors.colorWhite);
            ((ColorLightPanel) $this).onRgbChanged(20480, 21845);
            ((ColorLightPanel) $this).selectRgbColor(7);
            return;
        case 7:
            // Each button view is fetched and null-checked in turn before being compared with the
            // clicked view, so a click on a later button still needs every earlier getter to
            // return non-null; a null one throws UninitializedPropertyAccessException naming the
            // matching field.
            ImageView imageView = ((ColorLightPanel) $this).getBrightnessIv();
            if (imageView != null) {
                // Brightness steps go through adjustLevel with a direction flag (true here, false
                // for the right button); the label and stored level are then read back from the
                // seek bar, so they reflect any clamping it applied.
                if (Intrinsics.areEqual(view, imageView)) {
                    ((ColorLightPanel) $this).getBrightnessSeekBar().setProgress(((ColorLightPanel) $this).adjustLevel(((ColorLightPanel) $this).getBrightnessSeekBar().getProgress(), true));
                    ((ColorLightPanel) $this).getBrightnessTv().setText(((ColorLightPanel) $this).formatPercent(((ColorLightPanel) $this).getBrightnessSeekBar().getProgress()));
                    ((ColorLightPanel) $this).setBrightnessLevel(((ColorLightPanel) $this).getBrightnessSeekBar().getProgress());
                    return;
                }
                ImageView imageView2 = ((ColorLightPanel) $this).getBrightnessRightIv();
                if (imageView2 != null) {
                    if (Intrinsics.areEqual(view, imageView2)) {
                        ((ColorLightPanel) $this).getBrightnessSeekBar().setProgress(((ColorLightPanel) $this).adjustLevel(((ColorLightPanel) $this).getBrightnessSeekBar().getProgress(), false));
                        ((ColorLightPanel) $this).getBrightnessTv().setText(((ColorLightPanel) $this).formatPercent(((ColorLightPanel) $this).getBrightnessSeekBar().getProgress()));
                        ((ColorLightPanel) $this).setBrightnessLevel(((ColorLightPanel) $this).getBrightnessSeekBar().getProgress());
                        return;
                    }
                    ImageView imageView3 = ((ColorLightPanel) $this).getColorTemperatureLeftIv();
                    if (imageView3 != null) {
                        // Colour temperature moves by exactly one per click; SeekBar clamps
                        // progress to its range, so stepping down at the minimum leaves it there,
                        // and the label is formatted with the panel's temperature scale.
                        if (Intrinsics.areEqual(view, imageView3)) {
                            ((ColorLightPanel) $this).getColorTemperatureSeekBar().setProgress(((ColorLightPanel) $this).getColorTemperatureSeekBar().getProgress() - 1);
                            ((ColorLightPanel) $this).getColorTemperatureTv().setText(((ColorLightPanel) $this).formatColorTemperature(((ColorLightPanel) $this).getColorTemperatureSeekBar().getProgress(), ((ColorLightPanel) $this).getColorTemperatureScale()));
                            ((ColorLightPanel) $this).getColorTemperatureSeekBar().getProgress();
                            return;
                        }
                        ImageView imageView4 = ((ColorLightPanel) $this).getColorTemperatureRightIv();
                        if (imageView4 != null) {
                            if (Intrinsics.areEqual(view, imageView4)) {
                                ((ColorLightPanel) $this).getColorTemperatureSeekBar().setProgress(((ColorLightPanel) $this).getColorTemperatureSeekBar().getProgress() + 1);
                                ((ColorLightPanel) $this).getColorTemperatureTv().setText(((ColorLightPanel) $this).formatColorTemperature(((ColorLightPanel) $this).getColorTemperatureSeekBar().getProgress(), ((ColorLightPanel) $this).getColorTemperatureScale()));
                                ((ColorLightPanel) $this).getColorTemperatureSeekBar().getProgress();
                            }
                            // Reached after a right temperature step or when the clicked view is
                            // none of the four buttons, in which case nothing changes.
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("heightColorTemperatureBtn");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("lowColorTemperatureBtn");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("heightBrightnessBtn");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("lowBrightnessBtn");
            throw null;
        default:
            // Ids above 7 throw NullPointerException.
            throw null;
        }
    }

    public LightControlClickListener(int i, Object obj) {
        this.$id = i;
        this.$this = obj;
    }
}
