/*
 * Checks LGSDK.verifySensitiveWords against SensitiveWordFilter's result codes. Ordinary
 * mixed-language text is clean, and listed words are caught despite mixed case and inserted
 * spaces. Input made only of whitespace is reported as empty rather than clean.
 */
package com.ss.union.sdk.article.base;

import static org.junit.Assert.assertEquals;

import com.ss.union.game.sdk.LGSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordFilterTest {

    @Test
    public void listedWordsAreFoundWhateverTheirCaseOrSpacing() {
        assertEquals(SensitiveWordFilter.RESULT_CLEAN, LGSDK.verifySensitiveWords("今天天气很好 nice game"));
        assertEquals(SensitiveWordFilter.RESULT_SENSITIVE, LGSDK.verifySensitiveWords("what the F u C k"));
        assertEquals(SensitiveWordFilter.RESULT_SENSITIVE, LGSDK.verifySensitiveWords("你是傻 逼"));
        assertEquals(SensitiveWordFilter.RESULT_EMPTY, LGSDK.verifySensitiveWords("  "));
    }
}
