package elrirex.volumebooster.Activity;

/**
 * Implemented by MainMusicService; MusicFocusHelper calls it when the system changes audio focus.
 */
public interface MusicFocusable {
    /**
     * Signals that audio focus was gained.
     */
    public void onGainedAudioFocus();

    /**
     * Signals that audio focus was lost.
     *
     * @param canDuck If true, audio focus was lost but it's possible to duck (i.e.: play
     *                quietly). If false, playback must not continue even at a low volume.
     */
    public void onLostAudioFocus(boolean canDuck);
}
