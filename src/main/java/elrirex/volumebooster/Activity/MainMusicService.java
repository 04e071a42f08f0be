package elrirex.volumebooster.Activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import elrirex.volumebooster.R;

/**
 * MainMusicService
 * MainMusicService of music player act as backend
 */
public class MainMusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MusicFocusable {
    static final String TAG = "Music Player";
    // our media player
    MediaPlayer mp = null;
    // our music focus helper object:
    MusicFocusHelper musicFocusHelper = null;
    Notification mNotification = null;
    LayoutInflater inflater;
    boolean isreadytomergeEffects;
    View view;
    public int s = 0;
    final int NOTIFICATION_ID = 1;
    NotificationManager mNotificationManager;
    /**
     * The possible states of our player
     */
    enum State {
        Stopped,    // media player is stopped and not prepared to play
        Preparing,  // media player is preparing...
        Playing,    // playback active (media player ready!). (but the media player may actually be
        // paused in this state if we don't have audio focus. But we stay in this state
        // so that we know we have to resume playback once we get focus back)
        Paused
    }

    /**
     * Stopped goes to Preparing in playNextSong and to Playing in onPrepared;
     * processPlayPauseRequest switches between Playing or Preparing and Paused.
     */
    State mState = State.Stopped;

    /**
     * Whether we should start playing immediately when we are ready, or not.
     */
    boolean mStartPlayingAfterRetrieve = false;

    /**
     * Volume used while ducking.
     */
    public final float DUCK_VOLUME = 0.1f;

    /**
     * The Uri we should start playing when we are ready. If null, use the
     * default media.
     */
    Uri mWhatToPlayAfterRetrieve = null;

    enum PauseReason {
        UserRequest,  // paused by user request
        FocusLoss,    // paused because of audio focus loss
    }

    PauseReason mPauseReason = PauseReason.UserRequest;

    /**
     * Media player
     */

    void createMediaPlayerIfNeeded() {
        // An existing player is reset to the idle state instead of recreated, so a new data source
        // can be set on it.
        if (mp == null) {
            mp = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            //
            // Remember that to use this, we have to declare the
            // android.permission.WAKE_LOCK permission in AndroidManifest.xml.
            mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing,
            // and when it's done playing:
            mp.setOnPreparedListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            Log.e("", "create player");
        } else
            mp.reset();
        Log.e("", "player reset ");
    }


    /**
     * Initialize the ma music focus helper
     **/
    @Override
    public void onCreate() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.activity_main2, null);
        // Create the Audio Focus Helper, if the Build version is correct.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            musicFocusHelper = new MusicFocusHelper(getApplicationContext(), this);
        else
            mAudioFocus = AudioFocus.Focused; // no focus feature, so we always "have" audio focus
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the process is killed, the service is not recreated until it is started
        // again.
        return START_NOT_STICKY;
    }

    /**
     * Toggles playback: starts the next song when stopped, pauses while
     * preparing or playing, and resumes when paused.
     */

    public void processPlayPauseRequest() {

        switch (mState) {
            case Stopped:
                tryToGetAudioFocus();
                playNextSong();
                disPatchVisulizer();
                break;
            // Preparing falls through to the same pause path as Playing.
            case Preparing:
            case Playing:
                mState = State.Paused;
                Log.e("", "prepating");
                // A player still preparing can't be paused; onPrepared leaves it unstarted instead.
                if (mp.isPlaying())
                    mp.pause();
                // relaxResources(false) drops foreground status but keeps the player, so a later
                // resume continues from the same position.
                setUpAsForeground(null);
                relaxResources(false);
                giveUpAudioFocus();
                break;

            // Focus is requested before starting; if it is still NoFocusNoDuck,
            // configAndStartMediaPlayer leaves the player paused.
            case Paused:
                tryToGetAudioFocus();
                mState = State.Playing;
                setUpAsForeground(null);
                configAndStartMediaPlayer();
                Log.e("", "paused");
                break;
            default:
                break;
        }
    }

    /**
     * Requests audio focus and starts playing the current song.
     */

    public void processPlayNowRequest() {
        tryToGetAudioFocus();
        playNextSong();
    }

    /**
     * Does nothing until the first song has created the player.
     */
    public void setPosition(int pos) {
        if (mp != null)
            mp.seekTo(pos);
    }

    /**
     * Releases resources used by the service for playback. This includes the
     * "foreground service" status and notification, and possibly
     * the MediaPlayer.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also be released or not
     */

    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);

        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mp != null) {
            // Reset before release; mp is cleared so createMediaPlayerIfNeeded builds a fresh
            // player next time.
            mp.reset();
            mp.release();
            mp = null;
        }

    }

    /**
     * Gives up audio focus if we currently hold it.
     */

    void giveUpAudioFocus() {
        // The state only moves to NoFocusNoDuck if the system accepted the abandon request.
        if (mAudioFocus == AudioFocus.Focused && musicFocusHelper != null
                && musicFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    /**
     * Reconfigures the Media Player to match the audio focus settings. This
     * method does not acquire or give up audio focus, rather, it acts on
     * whatever focus setting we already have. Without focus the player is
     * paused; otherwise the volume is set and playback is started.
     */

    void configAndStartMediaPlayer() {
        if (mAudioFocus == AudioFocus.NoFocusNoDuck)

        {
            // If we don't have audio focus and can't duck, we have to pause,
            if (mp.isPlaying())

                mp.pause();

        } else {

            // we have full or transient audio focus

            // While ducking use DUCK_VOLUME; otherwise both channels follow the music stream volume
            if (mAudioFocus == AudioFocus.NoFocusCanDuck)
                mp.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            else {


                AudioManager manager;
                manager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // The stream's index as a fraction of its maximum, so index 7 of 15 gives 7/15.
                int max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
                mp.setVolume(volume, volume);

            }


            if (!mp.isPlaying())

            {
                // Effects are attached once per song: playNextSong sets the flag, and it is
                // cleared here on the first start.
                if (isreadytomergeEffects) {
                    setupEffects();
                    Log.e("", "set up effects State" + mState);
                    isreadytomergeEffects = false;
                }
                // Starts about 40 ms later on a separate thread, after the effects above exist, and
                // only if no pause, error or destroy has left the Playing state by then.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mState == State.Playing)
                            mp.start();
                    }
                }).start();

            }

        }
    }

    /**
     * Attempts to acquire audio focus and, if successful, sets the state to
     * Focused.
     */

    void tryToGetAudioFocus() {
        // Skips the request when focus is already held or when no helper exists (SDK below 8).
        if (mAudioFocus != AudioFocus.Focused && musicFocusHelper != null
                && musicFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    /**
     * For reference, these are the possible audio focus states.
     */
    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused           // we have full audio focus
    }

    /**
     * Starts without focus; onCreate sets Focused directly when no focus helper is created.
     */
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    public MainMusicService() {
    }

    private void disPatchVisulizer() {
        Main2Activity.visualizerView.clearRenderers();

    }

    /**
     * Links the shared visualizer to this player; playNextSong calls this only for the first song
     * (isFirstRun_Visulizer).
     */
    private void initilizeVisulizer() {
        Main2Activity.visualizerView.link(mp, 0);
    }

    boolean isFirstRun_Visulizer = true;

    /**
     * Enables the view and adds one bar renderer; rebirthVisulizer clears the renderers first so
     * they do not pile up.
     */
    private void attachVisulizer(boolean fromlast) {
        Main2Activity.visualizerView.setEnabled(true);
        addBarGraphRenderers();
    }


    @SuppressLint("NewApi")
    void playNextSong() {

        // Reset to Stopped first; it becomes Preparing only when the song list is non-empty.
        mState = State.Stopped;


        // Marks the effects to be rebuilt when this song first starts playing.
        isreadytomergeEffects = true;
        relaxResources(false); // release everything except MediaPlayer

        s = 0;
        // Only a non-empty list gets a data source and a prepare call.
        if (Main2Activity.id_array.length != 0) {

            createMediaPlayerIfNeeded();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mp.setDataSource(getApplicationContext(), new MusicSoundFile(MusicSoundFile.id).getUri());
            } catch (IOException e) {
                // A song that can't be opened is handled as a player error, which stops there.
                onError(mp, MediaPlayer.MEDIA_ERROR_IO, 0);
                return;
            }
            if (mp != null) {
                if (isFirstRun_Visulizer) {
                    initilizeVisulizer();
                    attachVisulizer(true);
                    isFirstRun_Visulizer = false;
                }
            }

            try {
                // Album art is looked up with index i, the current playlist position; a missing
                // artwork file falls back to the launcher icon.
                InputStream art = getApplicationContext().getContentResolver().openInputStream(getImageUri(Main2Activity.albmidlong[i]));
                MusicSoundFile.bmp = BitmapFactory.decodeStream(art);
                art.close();
            } catch (IOException e) {
                MusicSoundFile.bmp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            }

            // prepare asynchronously; playback starts in onPrepared
            mState = State.Preparing;
            // Asynchronous: onPrepared runs later and starts playback, so nothing after this line
            // may assume the player is ready.
            mp.prepareAsync();
            // LoudnessEnhancer needs API 19; the seek bar is set to 0 when it is present,
            // otherwise to 501.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && EqualizerIntialize.hasLoundnessEnhancer)
                Main2Activity.lr_bar.setProgress(0);
            else
                Main2Activity.lr_bar.setProgress(501);

            // create the Equalizer
            tryToGetAudioFocus();
            // Each song gets a new Equalizer with priority 0 on the player's audio session, replacing
            // the shared instance, which is released first.
            if (EqualizerIntialize.equalizer != null)
                EqualizerIntialize.equalizer.release();
            EqualizerIntialize.equalizer = new Equalizer(0, mp.getAudioSessionId());

            // enable the Equalizer
            EqualizerIntialize.equalizer.setEnabled(true);
            EqualizerIntialize.equalizer.release();
            EqualizerIntialize.equalizer = new Equalizer(0, mp.getAudioSessionId());
            // Main2Activity.power of 0 enables the equalizer; any other value leaves it disabled.
            if (Main2Activity.power == 0)
                EqualizerIntialize.equalizer.setEnabled(true);
            else
                EqualizerIntialize.equalizer.setEnabled(false);
        }
    }

    /**
     * Index of the current song in Main2Activity.id_array and songs_array; also selects the album
     * art.
     */
    int i = 0;

    /**
     * Expects a non-empty list. Shuffle only applies while i is below the last index, so on the
     * last song the list wraps to 0 even with shuffle on; with 5 songs sequential play goes 3, 4,
     * 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The media player finished playing the current song, so we go ahead
        // and start the next.
        if (Main2Activity.shffl == 1 && (Main2Activity.id_array.length - 1) > i) { // shuffle
            Random r = new Random();
            int low = 0;
            int high = Main2Activity.id_array.length - 1;
            // nextInt(high - low + 1) yields 0 to high, so the pick can repeat the current song.
            i = r.nextInt(high - low + 1) + low;
            MusicSoundFile.id = Main2Activity.id_array[i];
            MusicSoundFile.song_name = Main2Activity.songs_array[i];
        } else if ((Main2Activity.id_array.length - 1) > i) {
            i = i + 1;
            MusicSoundFile.id = Main2Activity.id_array[i];
            MusicSoundFile.song_name = Main2Activity.songs_array[i];
        } else {
            i = 0;
            MusicSoundFile.id = Main2Activity.id_array[i];
            MusicSoundFile.song_name = Main2Activity.songs_array[i];
        }
        playNextSong();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The media player is done preparing. That means we can start playing if we
        // have audio focus, unless play/pause was pressed while it prepared.
        if (mState == State.Paused)
            return;
        mState = State.Playing;
        updateNotification(MusicSoundFile.song_name);

        configAndStartMediaPlayer();
    }

    /**
     * Updates the notification.
     */
    void updateNotification(String text) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
// Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, Main2Activity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent; SINGLE_TOP reuses
        // Main2Activity if it is already on top.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle("Music Player");
        mBuilder.setContentText(MusicSoundFile.song_name);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Replaces MusicSoundFile.bmp with its 72x72 copy, so the stored bitmap shrinks too; bmp
        // must be non-null here.
        MusicSoundFile.bmp = Bitmap.createScaledBitmap(MusicSoundFile.bmp, 72, 72, true);
        mBuilder.setLargeIcon(MusicSoundFile.bmp);
        mBuilder.setContentIntent(pi);
        mBuilder.setOngoing(true);
        // Uses the foreground notification's id, so this replaces it instead of adding a second
        // one.
        mNotificationManager.notify(
                NOTIFICATION_ID,
                mBuilder.build());


    }

    /**
     * Configures service as a foreground service. A foreground service is a
     * service that's doing something the user is actively aware of (such as
     * playing music), and must appear to the user as a notification. That's why
     * we create the notification here.
     */
    void setUpAsForeground(String text) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(icon);
// Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, Main2Activity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle("Music Player");
        mBuilder.setContentText(MusicSoundFile.song_name);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        MusicSoundFile.bmp = Bitmap.createScaledBitmap(MusicSoundFile.bmp, 72, 72, true);
        mBuilder.setLargeIcon(MusicSoundFile.bmp);
        mBuilder.setContentIntent(pi);
        mBuilder.setOngoing(true);
        // Foreground status with this notification keeps the service running during playback;
        // relaxResources removes both.
        startForeground(NOTIFICATION_ID, mBuilder.build());
    }


    /**
     * Drops the failed player and starts over with the current song if it had got ready; a song
     * that fails to open or prepare is not tried again, so the player stays stopped. Returning
     * true keeps onCompletion from also being called for this error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean wasReady = mState == State.Playing || mState == State.Paused;
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        if (wasReady)
            processPlayNowRequest();
        return true;
    }


    /**
     * Restarts only when the state is Playing; a song paused by the user stays paused.
     */
    @Override
    public void onGainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == State.Playing)
            configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (canDuck)
            mAudioFocus = AudioFocus.NoFocusCanDuck;
        else
            mAudioFocus = AudioFocus.NoFocusNoDuck;

        // Acts only while sound is actually playing: NoFocusNoDuck pauses, ducking sets
        // DUCK_VOLUME.
        if (mp != null && mp.isPlaying())
            configAndStartMediaPlayer();
    }

    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        mState = State.Stopped;
        // The player is released first, then the effects, then audio focus.
        relaxResources(true);
        releaseEffects();
        giveUpAudioFocus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Same-process binding only: clients reach this instance through LocalBinder.getService.
        return mBinder;
    }

    public int getPosition() {
        // 0 when no player exists yet.
        if (mp != null)
            return mp.getCurrentPosition();
        else
            return 0;
    }

    public int getDur() {
        if (mp != null) {
            return mp.getDuration();
        } else
            return 0;
    }


    public class LocalBinder extends Binder {
        MainMusicService getService() {
            return MainMusicService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    // set up effects
    private void setupEffects() {
        // The last song's effects are released before new ones are made.
        releaseEffects();
        // Priority Integer.MAX_VALUE asks for control of these effects ahead of lower-priority
        // users; the reverb is created on session 0, the output mix, attached to the player as
        // its aux effect, and the player's aux send level is set to full.
        EqualizerIntialize.virtualizer = new Virtualizer(Integer.MAX_VALUE, mp.getAudioSessionId());
        EqualizerIntialize.bassBoost = new BassBoost(Integer.MAX_VALUE, mp.getAudioSessionId());
        EqualizerIntialize.pReverb = new PresetReverb(Integer.MAX_VALUE, 0);
        mp.attachAuxEffect(EqualizerIntialize.pReverb.getId());
        mp.setAuxEffectSendLevel(1.0f);
        // The booster: Main2Activity.lr_bar sets its target gain.
        if (EqualizerIntialize.hasLoundnessEnhancer) {
            EqualizerIntialize.loudnessEnhancer = new LoudnessEnhancer(mp.getAudioSessionId());
            EqualizerIntialize.loudnessEnhancer.setEnabled(true);
        }
        EqualizerIntialize.pReverb.setEnabled(false);
        EqualizerIntialize.bassBoost.setEnabled(true);
        EqualizerIntialize.virtualizer.setEnabled(true);
        // Bass boost and virtualizer start enabled at strength 0, so they change nothing until a
        // strength is set.
        EqualizerIntialize.bassBoost.setStrength((short) (0));
        EqualizerIntialize.virtualizer.setStrength((short) (0));
    }

    // release effects
    private void releaseEffects() {
        Log.e("", "release effects");
        // The null checks allow a call when setupEffects never ran; clearing the fields makes a
        // second call do nothing.
        if (EqualizerIntialize.bassBoost != null)
            EqualizerIntialize.bassBoost.release();
        if (EqualizerIntialize.virtualizer != null)
            EqualizerIntialize.virtualizer.release();
        if (EqualizerIntialize.pReverb != null)
            EqualizerIntialize.pReverb.release();
        if (EqualizerIntialize.loudnessEnhancer != null)
            EqualizerIntialize.loudnessEnhancer.release();
        EqualizerIntialize.bassBoost = null;
        EqualizerIntialize.virtualizer = null;
        EqualizerIntialize.pReverb = null;
        EqualizerIntialize.loudnessEnhancer = null;
    }

    public void rebirthVisulizer() {
        if (mp != null) {
            disPatchVisulizer();
            attachVisulizer(true);
        }

    }

    /**
     * Add a BarGraphRenderer to the Visualizer
     */
    private void addBarGraphRenderers() {

        // Bars are drawn in cyan at alpha 200 of 255 with a 3 px stroke.
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 0, 222, 255));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(2, paint, false);
        Main2Activity.visualizerView.addRenderer(barGraphRendererBottom);
    }

    public Uri getImageUri(Long albm_id) {
        // The album id is appended to the media store album art URI, so album 12 gives
        // .../albumart/12.
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, albm_id);
    }
}
