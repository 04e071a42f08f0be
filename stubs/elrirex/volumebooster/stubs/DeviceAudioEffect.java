package elrirex.volumebooster.stubs;

import android.media.audiofx.AudioEffect;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

/**
 * Stand-in for a phone's audio effect engine: as on a phone, every effect it sets up gets an id
 * of its own (Robolectric's gives them all 0), so a player can be told which one to attach.
 */
@Implements(AudioEffect.class)
public class DeviceAudioEffect extends ShadowAudioEffect {
    static int lastId;

    @Implementation
    protected int native_setup(Object audioEffect, String type, String uuid, int priority, int audioSession,
                               int deviceType, String deviceAddress, int[] id, Object[] desc,
                               Parcel attributionSource, boolean probe) {
        id[0] = ++lastId;
        return AudioEffect.SUCCESS;
    }
}
