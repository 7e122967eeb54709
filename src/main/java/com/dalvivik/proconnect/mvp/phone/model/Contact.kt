/*
 * A contact's name and stored number. isUnknownList marks entries shown with the unknown-number
 * label.
 */
package com.dalvivik.proconnect.mvp.phone.model

class Contact(
        val name: String,
        val number: String,
        val isUnknownList: Boolean = false
)
