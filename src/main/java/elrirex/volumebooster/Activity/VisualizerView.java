package elrirex.volumebooster.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the spectrum of what a MediaPlayer plays: a Visualizer on the player's audio session
 * captures FFT data, and each renderer draws the latest capture over the view's bounds.
 */
public class VisualizerView extends View {
    static final int CAPTURE_SIZE = 256;
    Visualizer visualizer;
    FFTData fftData;
    ArrayList<BarGraphRenderer> renderers = new ArrayList<BarGraphRenderer>();
    Rect rect = new Rect();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Captures FFT data of the player's audio session; mode is the Visualizer's scaling mode.
     */
    public void link(MediaPlayer player, int mode) {
        visualizer = new Visualizer(player.getAudioSessionId());
        visualizer.setScalingMode(mode);
        visualizer.setCaptureSize(CAPTURE_SIZE);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                fftData = new FFTData(bytes);
                postInvalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(BarGraphRenderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        if (fftData != null)
            for (BarGraphRenderer renderer : renderers)
                renderer.render(canvas, fftData, rect);
    }
}
