// Stand-in for Decoder.BASE64Decoder (the sun.misc.BASE64Decoder copy shipped as a jar that no
// registry serves): Base64 through java.util.Base64, line breaks allowed.
package Decoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
