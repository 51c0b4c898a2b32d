/*
 * Checks under Robolectric that, once English is chosen, L10N looks up a plain string by key and
 * fills a template with numbers.
 */
package com.cytevo.readingtrainer.meta;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class L10NTest {

    @Test
    public void englishStringsAreLoadedAndFormatted() throws Exception {
        L10N.setCurrentLanguageCode("en");
        assertEquals("Beginner", L10N.loc("rank_0"));
        // The assert expects the arguments 0, 15 and 1 to show up zero-padded as 00:15:01
        // somewhere in the text.
        String text = L10N.loc("Trainingsplan_break_text", 0, 15, 1);
        assertTrue(text, text.contains("00:15:01"));
    }
}
