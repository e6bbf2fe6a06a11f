/*
 * Pins down how StringUtils handles null and whitespace, its digits-only check, and the UTF-8 byte
 * limit on names.
 */
package com.galsaza.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {
    @Test
    public void emptyAndBlankDifferOnWhitespace() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        // isEmpty only checks for null or zero length, so a single space is not empty, whereas
        // isBlank treats whitespace-only text as blank.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isNotEmpty(" "));
        assertTrue(StringUtils.isBlank(" \t\n"));
        assertTrue(StringUtils.isBlank(null));
        assertFalse(StringUtils.isBlank(" a "));
    }

    @Test
    public void numericIsOnlyDigits() {
        assertTrue(StringUtils.isNumeric("0123"));
        assertFalse(StringUtils.isNumeric(""));
        assertFalse(StringUtils.isNumeric(null));
        // Signs, decimal points and trailing spaces all make isNumeric false, as do null and "".
        assertFalse(StringUtils.isNumeric("-1"));
        assertFalse(StringUtils.isNumeric("1.5"));
        assertFalse(StringUtils.isNumeric("12 "));
    }

    @Test
    public void lengthCountsUtf8BytesOfTheTrimmedText() {
        StringBuilder ascii = new StringBuilder();
        for (int i = 0; i < StringUtils.MAX_NAME_BYTES; i++) ascii.append('a');
        // Surrounding spaces are trimmed before counting, so exactly MAX_NAME_BYTES ASCII letters
        // pass and one more fails.
        assertTrue(StringUtils.isLengthAllowed("  " + ascii + "  "));
        assertFalse(StringUtils.isLengthAllowed(ascii + "b"));
        // 22 Chinese characters take 66 bytes.
        StringBuilder wide = new StringBuilder();
        for (int i = 0; i < 22; i++) wide.append('\u97f3');
        assertFalse(StringUtils.isLengthAllowed(wide.toString()));
        // Each of these characters takes three UTF-8 bytes: 22 give 66 and fail, 21 give 63 and
        // pass, so the limit lies between 63 and 65 bytes.
        assertTrue(StringUtils.isLengthAllowed(wide.substring(1)));
    }
}
