package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType

/**
 * Tells the hosting activity which contact was picked in the contacts list.
 */
interface OnActivityContactClickListener {
    fun onContactClickedInChildFragment(contact: Contact, contactSetType: SpeedDialSetType)
}
