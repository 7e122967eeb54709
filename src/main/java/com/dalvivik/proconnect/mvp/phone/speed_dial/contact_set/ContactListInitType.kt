package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

/**
 * What a tap on a contact does: pick it for a headset number, or call it.
 */
enum class ContactListInitType {
    SET_CONTACT,
    CALL_CONTACT
}
