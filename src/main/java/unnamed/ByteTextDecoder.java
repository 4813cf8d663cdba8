/*
 * Reverses ByteTextEncoder with the standard Base64 decoder, reading the text as ASCII.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Text written by ByteTextEncoder (Base64) back to its bytes; other text throws.
 */
public class ByteTextDecoder {

    public byte[] decode(String text) throws IOException {
        try {
            return Base64.getDecoder().decode(text.getBytes(StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            // Invalid Base64 becomes an IOException with the cause attached, so callers handle one
            // checked type. A null text throws NullPointerException instead.
            throw new IOException(e);
        }
    }
}
