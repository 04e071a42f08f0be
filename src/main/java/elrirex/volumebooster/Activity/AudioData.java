/*
 * Holds a byte array in one public field; the constructor stores the given reference.
 */
package elrirex.volumebooster.Activity;

public class AudioData {

    public byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }
}
