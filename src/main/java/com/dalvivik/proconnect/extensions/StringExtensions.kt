package com.dalvivik.proconnect.extensions

/**
 * The number with separators (spaces, dashes, brackets, dots...) removed: its digits, after a
 * "+" if it starts with one.
 */
fun String.validatePhoneNumber(): String {
    val digits = filter { it.isDigit() }
    return if (trim().startsWith("+")) "+$digits" else digits
}

/**
 * True when the name does not start with a letter, so the contact goes under the special "#"
 * header.
 */
fun String.isFirstCharacterOfContactNameSpecialSymbol(): Boolean = firstOrNull()?.isLetter() != true
