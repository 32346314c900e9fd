package com.ss.union.sdk.article.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SensitiveWordFilterTest {

    @Test
    public void listedWordsAreFoundWhateverTheirCaseOrSpacing() {
        assertEquals(SensitiveWordFilter.RESULT_CLEAN, SensitiveWordFilter.check("今天天气很好 nice game"));
        assertEquals(SensitiveWordFilter.RESULT_SENSITIVE, SensitiveWordFilter.check("what the F u C k"));
        assertEquals(SensitiveWordFilter.RESULT_SENSITIVE, SensitiveWordFilter.check("你是傻 逼"));
        assertEquals(SensitiveWordFilter.RESULT_EMPTY, SensitiveWordFilter.check("  "));
    }
}
