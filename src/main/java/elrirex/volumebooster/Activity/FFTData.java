/*
 * Holds a byte array in one public field; the constructor stores the given reference.
 */
package elrirex.volumebooster.Activity;

public class FFTData {

    public byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }
}
