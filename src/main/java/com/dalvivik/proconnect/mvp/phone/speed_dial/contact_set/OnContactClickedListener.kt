package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.mvp.phone.model.Contact

/**
 * Taps on a contact row, by list mode.
 */
interface OnContactClickedListener {
    fun onContactCall(contact: Contact)
    fun onContactSet(contact: Contact)
}
