package com.dalvivik.proconnect.extensions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactNumberRulesTest {

    @Test
    fun phoneNumbersAreReducedToDigitsKeepingALeadingPlus() {
        assertEquals("+15551234567", "+1 (555) 123-45.67".validatePhoneNumber())
        assertEquals("0521234567", "052-123 4567".validatePhoneNumber())
        assertEquals("5551", "55+51".validatePhoneNumber())
    }

    @Test
    fun namesNotStartingWithALetterGoUnderTheSpecialHeader() {
        assertFalse("Anna".isFirstCharacterOfContactNameSpecialSymbol())
        assertFalse(isFirstCharacterOfContactNameSpecialSymbol("Ñandu"))
        assertTrue("#work".isFirstCharacterOfContactNameSpecialSymbol())
        assertTrue(isFirstCharacterOfContactNameSpecialSymbol("112 Emergency"))
        assertTrue("".isFirstCharacterOfContactNameSpecialSymbol())
    }
}
