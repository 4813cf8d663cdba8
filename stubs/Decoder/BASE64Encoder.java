// Stand-in for Decoder.BASE64Encoder (the sun.misc.BASE64Encoder copy shipped as a jar that no
// registry serves): Base64 through java.util.Base64, in lines of 76 characters as the original
// writes them.
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {
    private static final Base64.Encoder ENCODER = Base64.getMimeEncoder(76, new byte[] {'\n'});

    public String encode(byte[] data) {
        return new String(ENCODER.encode(data), StandardCharsets.US_ASCII);
    }
}
