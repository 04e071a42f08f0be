/*
 * Static fields form one registry of effect objects and capability flags shared across the app.
 * The playback service replaces the effect objects for each song and sets all but the equalizer to
 * null on release, so readers must check for null; all flags start false.
 */
package elrirex.volumebooster.Activity;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

/**
 * Shared audio effect instances and flags for the available effects.
 **/
public class EqualizerIntialize {
    public static PresetReverb pReverb;
    public static BassBoost bassBoost;
    public static Virtualizer virtualizer;
    public static boolean hasLoundnessEnhancer = false;
    public static boolean hasEnvReverb = false;
    public static boolean hasBassBoost = false;
    public static boolean hasVirtualizer = false;
    public static boolean hasEQ = false;
    public static boolean hasPresetReverb = false;
    public static Equalizer equalizer;
    public static LoudnessEnhancer loudnessEnhancer;

}
