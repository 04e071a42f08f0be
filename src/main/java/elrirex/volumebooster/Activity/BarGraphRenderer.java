package elrirex.volumebooster.Activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws FFT data as bars: one bar per `divisions` bins, as high as that bin's magnitude, standing
 * on the bottom edge, or hanging from the top edge when top is true.
 */
public class BarGraphRenderer {
    int divisions;
    Paint paint;
    boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        this.divisions = divisions;
        this.paint = paint;
        this.top = top;
    }

    public void render(Canvas canvas, FFTData data, Rect rect) {
        // Bin k is the pair (real, imaginary) at bytes 2k and 2k + 1.
        int bins = data.bytes.length / 2;
        for (int k = 0; k < bins; k += divisions) {
            float magnitude = (float) Math.hypot(data.bytes[2 * k], data.bytes[2 * k + 1]);
            float height = Math.min(1f, magnitude / 128f) * rect.height();
            float x = rect.left + rect.width() * k / (float) bins;
            if (top)
                canvas.drawLine(x, rect.top, x, rect.top + height, paint);
            else
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
        }
    }
}
