package com.dalvivik.proconnect.extensions

/**
 * Call form of String.isFirstCharacterOfContactNameSpecialSymbol().
 */
fun isFirstCharacterOfContactNameSpecialSymbol(name: String): Boolean = name.isFirstCharacterOfContactNameSpecialSymbol()
