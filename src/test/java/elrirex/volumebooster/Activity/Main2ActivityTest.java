/*
 * Drives Main2Activity through its views under Robolectric and checks what each control changes:
 * the bound MainMusicService, the static state, the audio effects, the stored presets and the
 * drawn pixels. Each test starts the app with a few titled songs through AppTest, acts on a view,
 * lets the main looper settle, and then reads back the result.
 */
package elrirex.volumebooster.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import java.time.Duration;
import java.util.Arrays;

import elrirex.volumebooster.R;
import elrirex.volumebooster.TokanData.Glob;

public class Main2ActivityTest extends AppTest {
    @Test
    public void listShowsTheSongsNumberedFromOne() {
        start("Alpha", "Beta");
        View row = activity.songList.getChildAt(1);
        // Row 1 shows counter "2.", because counts are numbered from 1.
        assertEquals("2.", text(row, R.id.counter));
        assertEquals("Beta", text(row, R.id.name));
        assertEquals("Artist of Beta", text(row, R.id.artist));
    }

    @Test
    public void tapPlaysThatSongAndPostsItsTitle() {
        start("Alpha", "Beta");
        tap(1);
        assertTrue(service.mp.isPlaying());
        assertEquals(Main2Activity.id_array[1], MusicSoundFile.id);
        // MusicSoundFile's URI is the external audio content URI with the song id appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Main2Activity.id_array[0]),
                new MusicSoundFile(Main2Activity.id_array[0]).getUri());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The service's notification carries the current title as its text.
        Notification posted = shadowOf(manager).getNotification(service.NOTIFICATION_ID);
        assertEquals("Beta", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void playPausePausesAndResumes() {
        start("Alpha");
        click(R.id.btn_play);
        assertTrue(service.mp.isPlaying());
        click(R.id.btn_play);
        assertFalse(service.mp.isPlaying());
        assertEquals(MainMusicService.State.Paused, service.mState);
        click(R.id.btn_play);
        assertTrue(service.mp.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void visualizerDrawsBarsFromCapturedFft() {
        start("Alpha");
        click(R.id.btn_play);
        VisualizerView view = Main2Activity.visualizerView;
        // The Visualizer exists once playback has linked the view. Filling every FFT byte with 127
        // gives each bin a magnitude of hypot(127, 127) ≈ 179.6. That is above 128, so each bar
        // spans the full height, and bin 0's line at x = 0 covers the mid-height pixel.
        ShadowVisualizer visualizer = shadowOf(view.visualizer);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 127);
                return 0;
            }
        });
        visualizer.triggerDataCapture();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(222, Color.green(bitmap.getPixel(0, view.getHeight() / 2)));
    }

    @Test
    public void progressShowsTitleAndTimesAndDraggingSeeks() {
        start("Alpha");
        tap(0);
        advance(Duration.ofSeconds(1));
        String progress = text(activity.getWindow().getDecorView(), R.id.txt_progress);
        // The text is the title, two spaces, a position from 0:00 to 0:09 after one second, then
        // the duration.
        assertTrue(progress, progress.matches("Alpha  0:0\\d / 3:01"));
        SeekBar bar = activity.findViewById(R.id.seek_progress);
        // Calls the listener with fromUser true, the only case that seeks; the position may differ
        // by up to 10 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        settle();
        assertEquals(60000, service.getPosition(), 10);
    }

    @Test
    public void shuffleBoxSetsShuffle() {
        start("Alpha");
        click(R.id.chk_shuffle);
        assertEquals(1, Main2Activity.shffl);
        click(R.id.chk_shuffle);
        assertEquals(0, Main2Activity.shffl);
    }

    @Test
    public void equalizerBoxAndBandBars() {
        start("Alpha");
        tap(0);
        Equalizer equalizer = EqualizerIntialize.equalizer;
        advance(Duration.ofSeconds(1));
        assertEquals(equalizer.getNumberOfBands(), activity.bands.getChildCount());
        ((SeekBar) activity.bands.getChildAt(2)).setProgress(2000);
        // Progress 2000 giving level 500 means this equalizer's lowest level is −1500.
        assertEquals(500, equalizer.getBandLevel((short) 2));
        // The box starts checked, so one click unchecks it: power becomes 1 and the equalizer is
        // disabled.
        click(R.id.chk_equalizer);
        assertEquals(1, Main2Activity.power);
        assertFalse(equalizer.getEnabled());
    }

    @Test
    public void boosterBassVirtualizerAndReverbSetTheEffects() {
        start("Alpha");
        tap(0);
        Main2Activity.lr_bar.setProgress(700);
        // The enhancer's target gain equals the bar's progress exactly.
        assertEquals(700, EqualizerIntialize.loudnessEnhancer.getTargetGain(), 0);
        ((SeekBar) activity.findViewById(R.id.bass_bar)).setProgress(400);
        assertEquals(400, EqualizerIntialize.bassBoost.getRoundedStrength());
        ((SeekBar) activity.findViewById(R.id.virtualizer_bar)).setProgress(300);
        assertEquals(300, EqualizerIntialize.virtualizer.getRoundedStrength());
        ((Spinner) activity.findViewById(R.id.spin_reverb)).setSelection(6);
        // The selection callback is posted, so the looper must run before the reverb is checked.
        // Position 6 is nonzero, so the reverb is enabled.
        settle();
        assertEquals(6, EqualizerIntialize.pReverb.getPreset());
        assertTrue(EqualizerIntialize.pReverb.getEnabled());
    }

    @Test
    public void presetsSavePickUpdateAndDelete() {
        start("Alpha");
        tap(0);
        advance(Duration.ofSeconds(1));
        SeekBar band0 = (SeekBar) activity.bands.getChildAt(0);
        Spinner presets = activity.spinPresets;
        // With a lowest level of −1500, progress 1800 saves a level of 300 as "Rock" and 1500
        // saves 0 as "Flat". Picking position 0 brings back 300.
        band0.setProgress(1800);
        save("Rock");
        band0.setProgress(1500);
        save("Flat");
        assertEquals(2, presets.getCount());
        presets.setSelection(0);
        settle();
        assertEquals(300, EqualizerIntialize.equalizer.getBandLevel((short) 0));

        // Progress 1000 is level −500. The update rewrites the selected row, so "Rock" becomes
        // "Soft" with −500 in column 1.
        band0.setProgress(1000);
        ((EditText) activity.findViewById(R.id.edt_preset_name)).setText("Soft");
        click(R.id.btn_update);
        assertEquals("Soft", presets.getItemAtPosition(0));
        assertEquals(-500, activity.dataStorage.getPreset(presets.getItemIdAtPosition(0)).getInt(1));
        click(R.id.btn_delete);
        assertEquals(1, presets.getCount());
        assertEquals("Flat", presets.getItemAtPosition(0));
    }

    @Test
    public void updateAndDeleteWithNoPresetPickedChangeNothing() {
        // With no presets stored, update and delete are given no row id of a stored preset.
        start("Alpha");
        ((EditText) activity.findViewById(R.id.edt_preset_name)).setText("Rock");
        click(R.id.btn_update);
        click(R.id.btn_delete);
        assertEquals(0, activity.dataStorage.getAllPresets().getCount());
    }

    @Test
    public void fastScrollShowsTheRowAtTouchHeight() {
        start("Alpha", "Beta", "Gamma", "Delta");
        View strip = activity.findViewById(R.id.fast_scroll);
        // Touching at 0.6 of the strip with four songs gives 0.6 × 4 = 2.4, which selects row 2,
        // "Gamma", shown with indicator "G".
        float y = strip.getHeight() * 0.6f;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals(2, activity.songList.getSelectedItemPosition());
        assertEquals("G", activity.txtIndicator.getText().toString());
        assertEquals(View.VISIBLE, activity.txtIndicator.getVisibility());
        strip.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, activity.txtIndicator.getVisibility());
    }

    @Test
    public void appListOpensTheStoreLinks() {
        start();
        RecyclerView apps = appList();
        assertEquals("More apps", text(apps.getChildAt(1), R.id.txtname));
        apps.getChildAt(0).performClick();
        // Clicking entry 0 starts an activity whose data is the app's store link.
        assertEquals(Glob.app_link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appWithNothingToOpenItShowsTheToast() {
        start();
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // adapter shows its toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        RecyclerView apps = appList();
        apps.getChildAt(1).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    void save(String name) {
        ((EditText) activity.findViewById(R.id.edt_preset_name)).setText(name);
        click(R.id.btn_save);
    }

    RecyclerView appList() {
        // The RecyclerView is the only child onCreate adds to the app_list container.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.app_list)).getChildAt(0);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
