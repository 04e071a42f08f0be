package elrirex.volumebooster.stubs;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Stand-in for a phone's equalizer: 5 bands, no presets of its own, levels from -1500 to 1500
 * millibels, and every band flat at 0 until it is set (Robolectric's own gives a range of [0, 0]
 * and fails to read a band level that was never set).
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends DeviceAudioEffect {
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
            case Equalizer.PARAM_NUM_BANDS:
                return Optional.of(value.putShort((short) 5).flip());
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(value.putShort((short) -1500).putShort((short) 1500).flip());
            case Equalizer.PARAM_BAND_LEVEL:
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of(value.putShort((short) 0).flip());
            default:
                return Optional.empty();
        }
    }
}
