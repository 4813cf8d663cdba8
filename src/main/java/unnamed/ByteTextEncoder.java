/*
 * Standard Base64 with padding and no line breaks; the output is pure ASCII.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Bytes as text (Base64), for values the app sends in requests (MobileEncrypt).
 */
public class ByteTextEncoder {

    public String encode(byte[] data) {
        return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
    }
}
