/*
 * Robolectric tests that fix the results callers rely on from Utilities and MyProperties: timer
 * text, progress conversions, quoting, reversible encryption, MD5 text and preference storage. The
 * Robolectric runner supplies the application context that the preference round trip needs.
 */
package com.brideno.kids.song;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The rules of the helpers that the player and other callers rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void utilitiesConvertTimesAndProgress() {
        Utilities utils = new Utilities();
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
        assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
        // The cast drops the fraction of the double, so exactly 25.0 is needed.
        assertEquals(25, (int) utils.getProgressPercentage(30000, 120000));
        assertEquals(30000, utils.progressToTimer(25, 120000));
    }

    @Test
    public void myPropertiesQuotesEncryptsHashesAndStores() {
        MyProperties model = MyProperties.getInstance();
        // qStr passes null through as null and keeps empty text empty. It leaves text already in
        // double quotes as it is, and wraps anything else in single quotes.
        assertNull(model.qStr(null));
        assertEquals("", model.qStr(""));
        assertEquals("\"a b\"", model.qStr("\"a b\""));
        assertEquals("'abc'", model.qStr("abc"));

        // The cipher text must differ from the input, and decrypting with the same key must give
        // the input back.
        String secret = model.myEncrypt("twinkle little star", "zoo");
        assertNotEquals("twinkle little star", secret);
        assertEquals("twinkle little star", model.myDecrypt(secret, "zoo"));
        assertEquals("baa baa", model.myDecrypt(model.myEncrypt("baa baa", " "), ""));

        // MD5 must come back as 32 lowercase hex digits, with no separators.
        assertEquals("5d41402abc4b2a76b9719d911017c592", model.md5("hello"));

        // The Robolectric application gives real shared preferences for this test, so the value
        // set must read back under the same key.
        Context context = RuntimeEnvironment.getApplication();
        model.setDefaults("lagu", "twinkle", context);
        assertEquals("twinkle", model.getDefaults("lagu", context));
    }
}
