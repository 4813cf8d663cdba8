/*
 * Round-trips a phone number through MobileEncrypt: the encoded form no longer shows the digits
 * and decodes back to them, while text that is not base64 decodes to null.
 */
package com.quanorio.tougu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Phone numbers as the sign-in requests send them. */
public class MobileEncryptTest {

    @Test
    public void aNumberComesBackFromItsEncodingAndGarbageGivesNull() {
        String sent = MobileEncrypt.encodeMobile("13800138000");
        assertFalse(sent.contains("13800138000"));
        assertEquals("13800138000", MobileEncrypt.decodeMobile(sent));
        assertNull(MobileEncrypt.decodeMobile("not*base64!"));
    }
}
