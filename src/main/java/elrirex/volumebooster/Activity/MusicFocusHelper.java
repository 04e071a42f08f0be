/*
 * Connects the system audio-focus API to a MusicFocusable. requestFocus and abandonFocus turn the
 * AudioManager result into a boolean, and focus-change callbacks are routed to the listener's two
 * methods.
 */
package elrirex.volumebooster.Activity;

import android.content.Context;
import android.media.AudioManager;

public class MusicFocusHelper implements AudioManager.OnAudioFocusChangeListener  {
    AudioManager mAM;
    MusicFocusable mFocusable;

    public MusicFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    public boolean requestFocus() {
        // Asks for lasting focus on the music stream; true only when granted.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    public void onAudioFocusChange(int focusChange) {
        // Without a listener, focus changes are ignored.
        if (null == mFocusable) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Full and transient losses both report that ducking is not possible.
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            // Other values, such as transient gains, are ignored.
            default:
                break;
        }
    }
}
