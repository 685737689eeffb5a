/*
 * The setters only store values; redraw() invalidates, and the next draw floods the view with the
 * colour at that opacity.
 */
package comm.scrn.blulightfilter.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * One overlay layer: fills itself with a colour at an opacity from 0 to 100 percent.
 */
public class OverlayView extends View {
    private int color;
    private int opacityPercent;

    public OverlayView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOpacityPercent(int opacityPercent) {
        this.opacityPercent = opacityPercent;
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Percent turns to alpha with integer maths, 50 giving 127; the colour's own alpha is
        // replaced.
        canvas.drawColor(ColorUtils.setAlphaComponent(color, opacityPercent * 255 / 100));
    }
}
