/*
 * Checks the app.text extensions on String, StringBuilder and CharBuffer. Prefix and suffix tests
 * fold case only with ignoreCase, and region matches fail for any range outside either sequence.
 * Backward search is checked both with and without a start index.
 */
package com.draronor.hd.gardenphotoframes

import app.text.endsWith
import app.text.lastIndex
import app.text.lastIndexOf
import app.text.regionMatches
import app.text.regionMatchesImpl
import app.text.startsWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.CharBuffer

class TextTest {

    @Test
    fun prefixesAndSuffixesFoldCaseOnlyWhenAsked() {
        assertTrue("Garden.PNG".endsWith(".png", ignoreCase = true))
        assertFalse("Garden.PNG".endsWith(".png"))
        assertTrue("Garden".startsWith("gAR", ignoreCase = true))
        assertFalse("Garden".startsWith("gar"))
        assertFalse("png".endsWith("x.png", ignoreCase = true))
        assertFalse("gar".startsWith("garden", ignoreCase = true))
    }

    @Test
    fun regionsOutsideEitherSequenceNeverMatch() {
        assertFalse("abc".regionMatches(-1, "abc", 0, 1, ignoreCase = true))
        assertFalse(StringBuilder("abc").regionMatchesImpl(-1, "abc", 0, 1, false))
        // Offset 2 plus length 2 runs past the end of abc, so there is no match.
        assertFalse(StringBuilder("abc").regionMatchesImpl(2, "abc", 0, 2, false))
        // A zero-length region at the very end still matches.
        assertTrue(StringBuilder("abc").regionMatchesImpl(3, "", 0, 0, false))
        assertTrue(StringBuilder("aBc").regionMatchesImpl(1, "b", 0, 1, true))
    }

    @Test
    fun lastIndexOfScansBackwards() {
        assertEquals(3, CharBuffer.wrap("a-b-c").lastIndexOf("-"))
        assertEquals(3, "aXbx".lastIndexOf("X", ignoreCase = true))
        assertEquals(1, "aXbx".lastIndexOf("X"))
        // The search starts at index 2 and goes backwards, finding the dash at 1.
        assertEquals(1, "a-b-c".lastIndexOf("-", startIndex = 2, ignoreCase = true))
        assertEquals(2, CharBuffer.wrap("abc").lastIndexOf(""))
        assertEquals(-1, CharBuffer.wrap("abc").lastIndexOf("z"))
        // The search is case-sensitive and goes backwards from index 2, so it finds the B at 1,
        // not the b at 3.
        assertEquals(1, CharBuffer.wrap("aBcb").lastIndexOf("B", startIndex = 2))
        assertEquals(-1, "".lastIndex())
    }
}
