/*
 * Round-trip tests for AESUtil: sealed text must differ from the input and decrypt back only under
 * the same user id, and sealing with a user id must give a different result than the default.
 */
package com.fennono.gminputdetection.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

    @Test
    public void encryptThenDecryptReturnsTheTextOnlyForTheSameUserId() {
        // Mixed CJK text and punctuation check that every character survives the round trip.
        String text = "角色 role=42 & score:100%";
        String sealed = AESUtil.encrypt(text);
        assertNotNull(sealed);
        assertNotEquals(text, sealed);
        assertEquals(text, AESUtil.decrypt(sealed));

        String forUser = AESUtil.encrypt(text, "user-7");
        assertNotEquals(sealed, forUser);
        assertEquals(text, AESUtil.decrypt(forUser, "user-7"));
        assertNotEquals(text, AESUtil.decrypt(forUser, "user-8"));
    }
}
