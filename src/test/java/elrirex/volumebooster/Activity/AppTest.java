package elrirex.volumebooster.Activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import elrirex.volumebooster.stubs.Phone;

/**
 * Starts the app as a phone would, with songs from the stand-in media library.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Phone phone;
    ActivityController<Main2Activity> controller;
    Main2Activity activity;
    MainMusicService service;

    @Before
    public void clearSharedState() {
        Main2Activity.shffl = 0;
        Main2Activity.power = 0;
        EqualizerIntialize.equalizer = null;
        EqualizerIntialize.loudnessEnhancer = null;
        EqualizerIntialize.bassBoost = null;
        EqualizerIntialize.virtualizer = null;
        EqualizerIntialize.pReverb = null;
    }

    /** Adds the songs to the media library, then starts Main2Activity, which binds the service. */
    void start(String... titles) {
        phone = new Phone();
        for (String title : titles)
            phone.library.add(title, "Artist of " + title, 180000);
        controller = phone.launch();
        activity = controller.get();
        settle();
        service = activity.musicService;
    }

    /** Taps a row of the song list. */
    void tap(int row) {
        shadowOf(activity.songList).performItemClick(row);
        settle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Lets the given time pass on the main looper's clock, then settles. */
    static void advance(Duration time) {
        shadowOf(getMainLooper()).idleFor(time);
        settle();
    }

    /**
     * Runs what the main looper holds, and again after the player's start, which waits 40 ms on a
     * thread of its own.
     */
    static void settle() {
        shadowOf(getMainLooper()).idle();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(getMainLooper()).idle();
    }
}
