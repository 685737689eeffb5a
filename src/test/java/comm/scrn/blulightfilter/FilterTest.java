/*
 * Drives the filter controls of the main screen and checks their effect on the two overlay windows
 * that OverlayService adds, reading each window's drawn pixel through AppHost. Most tests switch
 * the filter on first, then move a slider or tap a tile and settle, so the service's broadcasts
 * land before saved flags, indicator texts and pixel colours are compared.
 */
package comm.scrn.blulightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import comm.scrn.blulightfilter.Activities.MainActivity;
import comm.scrn.blulightfilter.Util.RGBConvertereKt;

public class FilterTest extends AppHost {
    private MainActivity main;

    private MainActivity filterOn() {
        main = launch();
        // The tap waits a second first, so it passes the click guard; the switch turns on and
        // settle() runs the started OverlayService.
        tap(main.findViewById(R.id.main_service));
        return main;
    }

    private void seek(int id, int progress) {
        ((SeekBar) main.findViewById(id)).setProgress(progress);
        settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private View tile(int grid, int index) {
        // Index among the grid's attached tile views, which matches the tile's position while
        // every tile from the first is laid out.
        return ((RecyclerView) main.findViewById(grid)).getChildAt(index);
    }

    private boolean marked(int grid, int index) {
        return tile(grid, index).findViewById(R.id.selection_indicator).getVisibility() == View.VISIBLE;
    }

    @Test
    public void mainSwitchAddsAndRemovesBothLayers() {
        filterOn();
        assertTrue(prefs().getBoolean("main_service", false));
        assertNotNull(service);
        assertEquals(2, overlays().size());

        tap(main.findViewById(R.id.main_service));
        assertFalse(prefs().getBoolean("main_service", true));
        assertNull(service);
        assertEquals(0, overlays().size());
    }

    @Test
    public void strengthSetsTheTintAlphaAndZeroDisablesTheFilter() {
        filterOn();
        seek(R.id.sbDarkenIntensity, 50);
        assertEquals("50%", text(R.id.intensity_indicator));
        // 50 percent gives alpha 127 after integer division, as OverlayView computes it.
        assertEquals(50 * 255 / 100, Color.alpha(pixel(overlays().get(0))));
        assertTrue(prefs().getBoolean("filter_enabled", false));

        seek(R.id.sbDarkenIntensity, 0);
        assertEquals(0, Color.alpha(pixel(overlays().get(0))));
        // Zero strength also clears filter_enabled, while the tint layer stays in place with alpha
        // 0.
        assertFalse(prefs().getBoolean("filter_enabled", true));
    }

    @Test
    public void dimmingSetsTheDimLayerAlpha() {
        filterOn();
        seek(R.id.dimming_seek, 60);
        assertEquals("60%", text(R.id.dimming_intensity));
        // The dim layer is black, so the whole pixel, not only its alpha, can be compared: 60
        // gives 153.
        assertEquals(Color.argb(60 * 255 / 100, 0, 0, 0), pixel(overlays().get(1)));
    }

    @Test
    public void movingAControlTurnsTheFilterOn() {
        main = launch();
        // Only the slider moves here; the switch ending checked shows that the app turned the
        // filter on by itself.
        seek(R.id.dimming_seek, 30);
        assertTrue(((CompoundButton) main.findViewById(R.id.main_service)).isChecked());
        assertEquals(2, overlays().size());
    }

    @Test
    public void temperatureSetsTheTintColour() {
        filterOn();
        // Full strength draws the tint at alpha 255, so the pixel can be matched against the
        // converter's colour.
        seek(R.id.sbDarkenIntensity, 100);
        seek(R.id.tempareture_seek3, 100);
        assertEquals("3500k", text(R.id.tempreture_ind));
        assertEquals(RGBConvertereKt.rgbFromColor(100), pixel(overlays().get(0)));
    }

    @Test
    public void presetTilesSetTheColourAndMoveTheMark() {
        filterOn();
        seek(R.id.sbDarkenIntensity, 100);
        assertTrue(marked(R.id.shown_res, 0));

        tap(tile(R.id.shown_res, 1));
        assertEquals("500K", text(R.id.tempreture_ind));
        assertEquals(RGBConvertereKt.rgbFromColor(0), pixel(overlays().get(0)));
        assertTrue(marked(R.id.shown_res, 1));
        assertFalse(marked(R.id.shown_res, 0));

        // More reveals the two hidden grids; the mark is shared, so choosing in one clears it in
        // the others.
        tap(main.findViewById(R.id.expandview));
        tap(tile(R.id.hidden_res, 3));
        assertEquals("-", text(R.id.tempreture_ind));
        assertEquals(Color.BLACK, pixel(overlays().get(0)));
        assertTrue(marked(R.id.hidden_res, 3));
        assertFalse(marked(R.id.shown_res, 1));

        tap(tile(R.id.hidden_res_2, 0));
        assertEquals("8000K", text(R.id.tempreture_ind));
        assertTrue(marked(R.id.hidden_res_2, 0));
        assertFalse(marked(R.id.hidden_res, 3));
    }

    @Test
    public void pickerAppliesTheChosenColourAndCancelChangesNothing() throws Exception {
        filterOn();
        seek(R.id.sbDarkenIntensity, 100);
        tap(main.findViewById(R.id.expandview));
        int before = pixel(overlays().get(0));

        tap(tile(R.id.hidden_res_2, 1));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the picker leaves colour and mark as they were, still on the first preset.
        tap(picker.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(picker.isShowing());
        assertEquals(before, pixel(overlays().get(0)));
        assertTrue(marked(R.id.shown_res, 0));

        tap(tile(R.id.hidden_res_2, 1));
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView palette = picker.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView);
        palette.selectByHsvColor(Color.RED);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Guards against the picker's colour equalling the old tint, which would let the next
        // check pass by chance.
        assertNotEquals(before, palette.getColor());
        assertEquals(palette.getColor(), pixel(overlays().get(0)));
        assertEquals("-", text(R.id.tempreture_ind));
        assertTrue(marked(R.id.hidden_res_2, 1));
    }

    @Test
    public void moreAndLessShowAndHideTheOtherTiles() {
        main = launch();
        View more = main.findViewById(R.id.expandview);
        tap(more);
        assertEquals(View.VISIBLE, main.findViewById(R.id.expanded_view).getVisibility());
        assertEquals("Less", text(R.id.text_expnd));
        tap(more);
        assertEquals(View.GONE, main.findViewById(R.id.expanded_view).getVisibility());
        assertEquals("More", text(R.id.text_expnd));
    }

    @Test
    public void aRepeatedTapIsRefusedAndTheSwitchPutBack() {
        filterOn();
        CompoundButton filter = main.findViewById(R.id.main_service);
        // Unlike tap(), no time passes first, so this falls within AppUtil's 500 ms interval;
        // performClick toggles the switch before its listener runs, so staying checked shows the
        // change was put back.
        filter.performClick();
        settle();
        assertTrue(filter.isChecked());
        assertEquals(2, overlays().size());
    }
}
