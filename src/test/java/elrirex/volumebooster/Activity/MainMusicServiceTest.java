/*
 * Checks MainMusicService through the running app: effect creation and release, audio focus
 * handling, moving to the next song, shuffle, recovery after player errors, and what happens with
 * no songs or an unreadable one. Tests tap rows or buttons as a user would, then inspect the
 * service's player and state and the effects in EqualizerIntialize.
 */
package elrirex.volumebooster.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import elrirex.volumebooster.R;

public class MainMusicServiceTest extends AppTest {
    @Test
    public void enhancerExistsOnceASongPlays() {
        start("Alpha");
        tap(0);
        assertTrue(EqualizerIntialize.loudnessEnhancer.getEnabled());
        // After the first play the enhancer is enabled and the booster bar is still at 0.
        assertEquals(0, Main2Activity.lr_bar.getProgress());
    }

    @Test
    public void reverbIsThePlayersAuxEffect() {
        start("Alpha");
        tap(0);
        // The reverb is attached to the player as its aux effect, matched by effect id.
        assertEquals(EqualizerIntialize.pReverb.getId(), shadowOf(service.mp).getAuxEffect());
    }

    @Test
    public void playWithNoSongsDoesNothing() {
        start();
        click(R.id.btn_play);
        // With an empty library, play leaves no player and the state Stopped.
        assertNull(service.mp);
        assertEquals(MainMusicService.State.Stopped, service.mState);
    }

    @Test
    public void duckingLowersBothChannelsAndRegainingFocusRestoresTheStreamLevel() {
        start("Alpha");
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The stream volume is set before playing. Ducking drops both channels to 0.1, and
        // regaining focus restores 5 / max; with a maximum of 15 that would be 1/3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        tap(0);
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        ShadowMediaPlayer player = shadowOf(service.mp);
        assertEquals(0.1f, player.getLeftVolume(), 0);
        assertEquals(0.1f, player.getRightVolume(), 0);
        focus(AudioManager.AUDIOFOCUS_GAIN);
        float level = 5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(level, player.getLeftVolume(), 0);
        assertEquals(level, player.getRightVolume(), 0);
    }

    @Test
    public void focusLossWithoutDuckingPausesAndRegainingResumes() {
        start("Alpha");
        tap(0);
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.mp.isPlaying());
        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mp.isPlaying());
    }

    @Test
    public void finishedSongStartsTheNextAndTheLastWrapsToTheFirst() {
        start("Alpha", "Beta", "Gamma");
        tap(1);
        // Advancing the main clock by the song's raw duration lets the player complete. From row 1
        // the next song is row 2, and after the last row it wraps to row 0.
        finishSong();
        assertEquals(2, service.i);
        assertPlaying("Gamma", 2);
        finishSong();
        assertPlaying("Alpha", 0);
    }

    @Test
    public void shuffleNextIsOneOfTheList() {
        start("Alpha", "Beta", "Gamma");
        click(R.id.chk_shuffle);
        tap(0);
        finishSong();
        // Shuffle may pick any index, so this checks only that title, id and source agree with
        // service.i.
        assertPlaying(Main2Activity.songs_array[service.i], service.i);
    }

    @Test
    public void playerErrorStartsTheCurrentSongAgain() {
        start("Alpha", "Beta");
        tap(1);
        MediaPlayer failed = service.mp;
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        settle();
        // After an error a new MediaPlayer replaces the failed one and plays the same song.
        assertNotSame(failed, service.mp);
        assertPlaying("Beta", 1);
    }

    @Test
    public void songThatCannotBeOpenedOrPreparedLeavesThePlayerStopped() {
        start("Alpha", "Beta");
        Uri beta = new MusicSoundFile(Main2Activity.id_array[1]).getUri();
        // setDataSource throws IOException for Beta's URI, so tapping it leaves no player and the
        // state Stopped. An error with MEDIA_ERROR_MALFORMED on Alpha also stops playback instead
        // of restarting it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, beta), new IOException("unreadable"));
        tap(1);
        assertEquals(MainMusicService.State.Stopped, service.mState);
        assertNull(service.mp);
        shadowOf(activity.songList).performItemClick(0);
        shadowOf(service.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        settle();
        assertEquals(MainMusicService.State.Stopped, service.mState);
        assertNull(service.mp);
    }

    @Test
    public void nextSongReleasesTheEffectsOfTheLast() {
        start("Alpha", "Beta");
        tap(0);
        List<AudioEffect> first = Arrays.asList(EqualizerIntialize.equalizer, EqualizerIntialize.loudnessEnhancer,
                EqualizerIntialize.pReverb, EqualizerIntialize.bassBoost, EqualizerIntialize.virtualizer);
        tap(1);
        // Effects from the previous song throw IllegalStateException once released.
        for (AudioEffect effect : first)
            assertThrows(IllegalStateException.class, effect::getEnabled);
    }

    @Test
    public void destroyReleasesThePlayerAndTheEffects() {
        start("Alpha");
        tap(0);
        LoudnessEnhancer enhancer = EqualizerIntialize.loudnessEnhancer;
        PresetReverb reverb = EqualizerIntialize.pReverb;
        // Destroying the service clears the player and nulls the four effects checked below, and
        // the released effects then throw on use.
        phone.service.destroy();
        assertNull(service.mp);
        assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(EqualizerIntialize.loudnessEnhancer,
                EqualizerIntialize.pReverb, EqualizerIntialize.bassBoost, EqualizerIntialize.virtualizer));
        assertThrows(IllegalStateException.class, enhancer::getEnabled);
        assertThrows(IllegalStateException.class, reverb::getEnabled);
    }

    void focus(int change) {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(change);
        settle();
    }

    void finishSong() {
        // The raw duration is the length the library gave the song, 180000 ms.
        advance(Duration.ofMillis(shadowOf(service.mp).getDurationRaw()));
    }

    void assertPlaying(String title, int index) {
        assertEquals(title, MusicSoundFile.song_name);
        assertEquals(Main2Activity.id_array[index], MusicSoundFile.id);
        // The player's source URI ends with "/" and the current song id.
        assertTrue(shadowOf(service.mp).getSourceUri().toString().endsWith("/" + MusicSoundFile.id));
        assertTrue(service.mp.isPlaying());
    }
}
