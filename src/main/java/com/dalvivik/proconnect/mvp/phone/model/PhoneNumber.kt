/*
 * A typed phone number with an optional name. isThereName is computed once, when the object is
 * built.
 */
package com.dalvivik.proconnect.mvp.phone.model

class PhoneNumber(
        val type: PhoneNumberType,
        val number: String?,
        val name: String?
){
    val isThereName: Boolean = name != null && name.isNotEmpty()
}
